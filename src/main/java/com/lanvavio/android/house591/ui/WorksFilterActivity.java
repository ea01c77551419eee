/*
 * Shows the five works filter categories and the option currently chosen for each. Tapping a
 * category opens WorksFilterCommonActivity for a result, passing the raw options resource, the
 * category key and its title. The chosen option comes back through onActivityResult, which shows
 * its name and saves it through DesignHelper. onResume reloads every saved value from DesignHelper
 * and writes its name into the matching text view. The header confirm button opens
 * WorksListActivity and closes this screen.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.Logger;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.tool.DesignHelper;
import com.android.util.SystemBarTintManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 作品篩選分類來源頁
 */
public class WorksFilterActivity extends BaseActivity {
	
	static final String TAG = "WorksFilterActivity";
	private Context mContext;
	private ImageButton headLeftBtn;
	private Button headRightBtn;
	
	/**
	 * All five category requests share this code; the result's filterKey extra tells which
	 * category came back.
	 */
	protected static final int REQUEST_CODE = 0;
	
	/**
	 * Raw resource holding the filter options; it is passed to the option screen and to
	 * DesignHelper, so both read the same file.
	 */
	private int mFileName = R.raw.works_filter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_works_filter);
		
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(false);
			mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}

		mContext = this;
		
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
		// Opens the works list with no extras and finishes this screen, so going back from the
		// list skips it.
		headRightBtn = (Button)findViewById(R.id.head_right_btn);
		headRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
     	 	    	intent.setClass(WorksFilterActivity.this, WorksListActivity.class);
     	 	    	Bundle bundle = new Bundle();
     	   	    intent.putExtras(bundle);
     	   	    startActivity(intent);
     	   	    finish();
			}
		});
		
		//風格
		LinearLayout styleLayout = (LinearLayout)findViewById(R.id.style_layout);
		// Every category row sends the same three extras and differs only in filterKey, which must
		// name a category in the options file, and in the title shown on the option screen.
		styleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
	 	    		intent.setClass(WorksFilterActivity.this,WorksFilterCommonActivity.class);
	 	    		Bundle bundle = new Bundle();
	 	    		bundle.putInt("fileName", mFileName);
	 	    		bundle.putString("filterKey", "style");
	 	    		bundle.putString("filterName", "風格");
	 	    		intent.putExtras(bundle);
	 	    		startActivityForResult(intent, REQUEST_CODE);
			}
		});
		
		//戶型
		LinearLayout patternLayout = (LinearLayout)findViewById(R.id.pattern_layout);
		patternLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
	 	    		intent.setClass(WorksFilterActivity.this,WorksFilterCommonActivity.class);
	 	    		Bundle bundle = new Bundle();
	 	    		bundle.putInt("fileName", mFileName);
	 	    		bundle.putString("filterKey", "pattern");
	 	    		bundle.putString("filterName", "戶型");
	 	    		intent.putExtras(bundle);
	 	    		startActivityForResult(intent, REQUEST_CODE);
			}
		});
		
		//預算
		LinearLayout costLayout = (LinearLayout)findViewById(R.id.cost_layout);
		costLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
	 	    		intent.setClass(WorksFilterActivity.this,WorksFilterCommonActivity.class);
	 	    		Bundle bundle = new Bundle();
	 	    		bundle.putInt("fileName", mFileName);
	 	    		bundle.putString("filterKey", "cost");
	 	    		bundle.putString("filterName", "預算");
	 	    		intent.putExtras(bundle);
	 	    		startActivityForResult(intent, REQUEST_CODE);
			}
		});
		
		//空間
		LinearLayout spaceLayout = (LinearLayout)findViewById(R.id.space_layout);
		spaceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
	 	    		intent.setClass(WorksFilterActivity.this,WorksFilterCommonActivity.class);
	 	    		Bundle bundle = new Bundle();
	 	    		bundle.putInt("fileName", mFileName);
	 	    		bundle.putString("filterKey", "space");
	 	    		bundle.putString("filterName", "空間");
	 	    		intent.putExtras(bundle);
	 	    		startActivityForResult(intent, REQUEST_CODE);
			}
		});
		
		//色系
		LinearLayout colorLayout = (LinearLayout)findViewById(R.id.color_layout);
		colorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
	 	    		intent.setClass(WorksFilterActivity.this,WorksFilterCommonActivity.class);
	 	    		Bundle bundle = new Bundle();
	 	    		bundle.putInt("fileName", mFileName);
	 	    		bundle.putString("filterKey", "color");
	 	    		bundle.putString("filterName", "色系");
	 	    		intent.putExtras(bundle);
	 	    		startActivityForResult(intent, REQUEST_CODE);
			}
		});
		
	}
	
	//初始化已選篩選條件的顯示
	private void initFilterViews() {
		// getFilterValues gives saved key-to-value pairs. Each value is turned into its display
		// name from the same file and written to the view named key plus "_con_tv"; for example,
		// cost goes to cost_con_tv.
		DesignHelper mDesignHelper = new DesignHelper(mContext);
		HashMap<String, String> filterValues = mDesignHelper.getFilterValues(mFileName);
	    
	    Logger.initialize(mContext).i(TAG, filterValues.toString()+"##");
	    TextView filterItemValText;
	    
	    Set<String> mapSet = filterValues.keySet();
	    Iterator<String> itor = mapSet.iterator();
     	// Only keys with a saved value are drawn; views for other categories keep the text they
     	// already show.
     	while (itor.hasNext()) {
     		String filterKey = itor.next();
     		String filterValue = filterValues.get(filterKey);
     		String filterName = DesignHelper.getInstance(mContext).getFilterItemName(mFileName,filterKey,filterValue);
     		
     		filterItemValText = (TextView)DesignHelper.getInstance(mContext).findViewById(filterKey+"_con_tv");
     		filterItemValText.setText(filterName);
     	}
	 }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Leaving the option screen with back gives RESULT_CANCELED, which leaves the shown and
		// saved filter unchanged.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			Bundle bundle = new Bundle();
			bundle = intent.getExtras();
			if (bundle != null) {
				
				String filterKey = bundle.getString("filterKey");
				String filterVal = bundle.getString("filterVal");
				String filterName = bundle.getString("filterName");
				
				HashMap<String, Integer> data = new HashMap<String, Integer>();
				data.put("style", R.id.style_con_tv);
				data.put("pattern", R.id.pattern_con_tv);
				data.put("cost", R.id.cost_con_tv);
				data.put("space", R.id.space_con_tv);
				data.put("color", R.id.color_con_tv);
				int resId = data.get(filterKey);
				
				// The returned name is shown at once, and the key and value are saved through
				// DesignHelper with an empty third argument. Android runs onResume after this
				// callback, which redraws all saved values.
				TextView filterItemValText = (TextView)DesignHelper.getInstance(mContext).findViewById(filterKey+"_con_tv");
				filterItemValText.setText(filterName);
				DesignHelper.getInstance(mContext).setWorksFilter(filterKey, filterVal, "");
		      }
		}
	}
	 
	 @Override
	protected void onResume() {
	 	super.onResume();
	 	// Runs on first display and on every return to the front, including after a filter result.
	 	initFilterViews();
	 }
}
