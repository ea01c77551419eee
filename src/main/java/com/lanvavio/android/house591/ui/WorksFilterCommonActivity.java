/*
 * Lists the options of one works filter category and returns the one tapped to the screen that
 * started it. The caller supplies the raw resource id, the category key and a title as extras.
 * initViews reads that resource through DesEncryptUtil and XmlParser into a data section, which
 * maps values to names, and an order section, which maps positions to values, then lists the
 * category's options in that order. Tapping a row sets RESULT_OK with the key, value and name and
 * closes the screen.
 */
package com.lanvavio.android.house591.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.Logger;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.tool.XmlParser;
import com.android.util.DesEncryptUtil;
import com.android.util.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 作品篩選條件選項頁
 */
public class WorksFilterCommonActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	static final String TAG = "WorksFilterCommonActivity";
	private Context mContext;
	private BaseApplication mApp;
	private SharedPreferencesUtils mPrefs = null;
	private ImageButton headLeftBtn;
	private TextView headLayoutTitle;
	
	private ListView mListView;
	private SimpleAdapter mAdapter;
	private ArrayList<Map<String, String>> mList;
	
	protected static final int SHOW_EDITOR = 0;
	
	private int fileName;
	private String filterKey;
	private String filterName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_house_filter_common);
		
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(false);
			mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}

		mContext = this;
		mApp = (BaseApplication) this.getApplication();
		mPrefs = new SharedPreferencesUtils(mContext, "house591");
		
		// fileName, filterKey and filterName are all expected here; WorksFilterActivity sends all
		// three.
		Bundle bundle = getIntent().getExtras();
        if(bundle != null){
        	fileName = bundle.getInt("fileName");
        	filterKey = bundle.getString("filterKey");
        	filterName = bundle.getString("filterName");
        }
        
        Logger.initialize(mContext).i(TAG, fileName+"##"+filterKey+"##"+filterName);
		
		initViews();
	}

	private void initViews() {
		headLeftBtn = (ImageButton)findViewById(R.id.head_left_btn);
		headLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		headLayoutTitle = (TextView) findViewById(R.id.head_laout_title);
		
		mListView = (ListView)findViewById(R.id.list_view);
		mList = new ArrayList<Map<String,String>>();
		
		// The parsed map has a data section (category key, then option value, then display name)
		// and an order section (category key, then position "1" to "n", then option value).
		HashMap<String, HashMap<String, HashMap<String, String>>> bdOptions = XmlParser.parser(DesEncryptUtil.getTextInputStream(this, fileName));
		HashMap<String, HashMap<String, String>> bdOptionsData = bdOptions.get("data");
		HashMap<String, HashMap<String, String>> bdOptionsOrder = bdOptions.get("order");
		
		
	    HashMap<String, String> dist = bdOptionsData.get(filterKey);
	    HashMap<String, String> order = bdOptionsOrder.get(filterKey);
	    
		// Options are listed by position, not by map order. With three options, the loop asks
		// order for "1", "2" and "3" and looks up each value's name in data, so order must cover
		// every position from 1 to the size of the data map.
		int count = dist.size();
		for (int i=0;i<count;i++){
		   HashMap<String, String> map = new HashMap<String, String>();
	       String filterVal = order.get(String.valueOf(i+1));
	       String filterName = dist.get(filterVal);
	       
	    	map.put("filterVal", filterVal);
	       map.put("filterName", filterName);
	       
	       mList.add(map);
		}
	       
	    // Only filterName is displayed; filterVal is kept in the row map for onItemClick.
	    mAdapter = new SimpleAdapter(getApplicationContext(), mList,
	    		R.layout.item_house_filter_region,new String[]{"filterName"},new int[]{R.id.filter_item_text});
	    mListView.setAdapter(mAdapter);
	    mListView.setOnItemClickListener(this);
	    
	    // The header shows the category title passed by the caller.
	    headLayoutTitle.setText(filterName);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent();
		// setResult only hands this intent's extras back to the caller's onActivityResult; the
		// class set here is not started.
		intent.setClass(WorksFilterCommonActivity.this, HouseFilterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("filterKey", filterKey);
		bundle.putString("filterVal", mList.get(pos).get("filterVal"));
		bundle.putString("filterName", mList.get(pos).get("filterName"));
		intent.putExtras(bundle);
		
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
