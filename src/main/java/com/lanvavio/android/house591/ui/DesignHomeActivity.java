/*
 * Builds a menu screen of four design sections and hands their descriptions to a HomeHelper for
 * layout. onCreate sets up the status bar, creates the helper and preferences, and calls
 * initViews, which stores the wrapper layout before calling initItemView. As a result
 * getWrapperLayout, the ItemInterface method this class implements, already returns this screen's
 * layout during that call. The helper, preferences and layout live in static fields shared across
 * instances, and getHomeHelper exposes the helper inside the package.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.tool.HomeHelper;
import com.lanvavio.android.house591.tool.HomeHelper.ItemInterface;
import com.android.util.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DesignHomeActivity extends BaseActivity implements ItemInterface{
	final static String TAG = "DesignHomeActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//透明狀態列
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} 
		setContentView(R.layout.activity_design_home);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			//狀態列顯示
			mTintManager.setStatusBarTintEnabled(true);
			//導航列不著色
			mTintManager.setNavigationBarTintEnabled(false);
			//顯示顏色
			mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			//底層顏色
			mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		mContext = this;
		mApp = (BaseApplication) getApplication();
		// Created with this activity as context and published through the static field for
		// getHomeHelper.
		homeHelper = new HomeHelper(mContext);
		mPrefs = new SharedPreferencesUtils(mContext, "house591");
		initViews();
	}
	
	private void initViews(){
		//設定到左邊頁
		headLeftBtn = (ImageButton) findViewById(R.id.head_left_btn);
		headLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wrapperLayout = (LinearLayout) findViewById(R.id.wrapper_layout);
		// Runs after wrapperLayout is assigned, so getWrapperLayout returns this instance's layout
		// while the items are set up.
		homeHelper.initItemView(2,getItemData());
	} 
	
	/**
	 * Each entry holds a display title, a drawable reference written as text, a tag, the fully
	 * qualified class name of a target activity and an empty argument map under "bundle"; the four
	 * entries are returned in a fixed order.
	 */
	public ArrayList<HashMap<String,Object>> getItemData(){
		ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object> item = new HashMap<String,Object>();
		item.put("title","設計圖庫");
		item.put("photoSrc","R.drawable.ic_design_works");
		item.put("tag","works");
		item.put("view","com.lanvavio.android.house591.ui.WorksListActivity");
		HashMap<String,String> args = new HashMap<String,String>();
		item.put("bundle",args);
		list.add(item);
		HashMap<String,Object> photoItem2 = new HashMap<String,Object>();
		photoItem2.put("title","設計公司");
		photoItem2.put("photoSrc","R.drawable.ic_design_company");
		photoItem2.put("tag","company");
		photoItem2.put("view","com.lanvavio.android.house591.ui.CompanyListActivity");
		HashMap<String,String> args2 = new HashMap<String,String>();
		photoItem2.put("bundle",args2);
		list.add(photoItem2);
		HashMap<String,Object> photoItem5 = new HashMap<String,Object>();
		photoItem5.put("title","裝潢知識");
		photoItem5.put("photoSrc","R.drawable.ic_design_knowledge");
		photoItem5.put("tag","knowledge");
		photoItem5.put("view","com.lanvavio.android.house591.ui.KnowledgeListActivity");
		HashMap<String,String> args5 = new HashMap<String,String>();
		photoItem5.put("bundle",args5);
		list.add(photoItem5);
		HashMap<String,Object> item6 = new HashMap<String,Object>();
		item6.put("title","免費設計");
		item6.put("photoSrc","R.drawable.ic_design_post");
		item6.put("tag","post");
		item6.put("view","com.lanvavio.android.house591.ui.DesignPostActivity");
		HashMap<String,String> args6 = new HashMap<String,String>();
		item6.put("bundle",args6);
		list.add(item6);
		return list;
	}
	
	
	/**
	 * These fields are static, so a new instance of this activity overwrites them, and the instance
	 * that set them last clears them when it is destroyed. The layout kept here holds a reference to its activity.
	 */
	private static LinearLayout wrapperLayout;
	private Context mContext;
	private BaseApplication mApp ;
	private ImageButton headLeftBtn;
	private static SharedPreferencesUtils mPrefs = null;
	private static HomeHelper homeHelper;

	/**
	 * The helper built by the last onCreate; null before any DesignHomeActivity was created and
	 * after that instance was destroyed.
	 */
	static HomeHelper getHomeHelper() {
		return homeHelper;
	}
	
	@Override
	public LinearLayout getWrapperLayout() {
		return wrapperLayout;
	}

	@Override
	protected void onDestroy() {
		// Clears the statics only when they still belong to this instance: findViewById returns
		// this activity's own layout, so destroying an older instance after a newer one was
		// created leaves the newer one's helper, preferences and layout in place.
		if (wrapperLayout != null && wrapperLayout == findViewById(R.id.wrapper_layout)) {
			wrapperLayout = null;
			homeHelper = null;
			mPrefs = null;
		}
		super.onDestroy();
	}
}
