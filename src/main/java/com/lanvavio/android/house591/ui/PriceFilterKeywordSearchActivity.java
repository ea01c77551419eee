/*
 * Provides a keyword search screen whose only output is a text handed back to the caller through
 * setResult. The title bar is turned into a search box that is prefilled from the "keyword" extra.
 * The "from" extra selects which activity class the result intent names. The right button returns
 * an empty text when its label is the cancel string, otherwise it returns the trimmed input. The
 * clear button resets the box and empties the suggestion list.
 */
package com.lanvavio.android.house591.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.widget.TitleBar;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 成交小区搜索页
 */
public class PriceFilterKeywordSearchActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listView;
	private Context context;
	/**
	 * Holds the "from" extra, which can be null. returnResult uses it to choose between the map
	 * and list targets.
	 */
	private String from_page = "";
	/**
	 * Backing list of the SimpleAdapter; each row map must use the "item_name" key.
	 */
	List<Map<String, String>> suggestions;
	SimpleAdapter adapter;
	
	TitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Opens the keyboard on entry and resizes the window, rather than panning it, so the list
		// stays visible above the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE 
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		setContentView(R.layout.activity_community_house_keywords_search);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarTint tint = new StatusBarTint(this);
			// 激活状态栏
			tint.setStatusBarTintEnabled(true);
			// 激活导航栏
			tint.setNavigationBarTintEnabled(false);
			tint.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
	        tint.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		// 初始化控件 
		initViews();
		// 初始化数据 
		initData();
		// 初始化监听 
		initListeners();
	}

	/**
	 * 初始化控件 
	 */
	private void initViews() {
		titleBar = new TitleBar(this);
		titleBar.setRightText("取消");
		// The search input is given a fixed height, a left margin and a position left of the
		// right-button divider, so it fills the title bar up to the right button.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int)getResources().getDimension(R.dimen.margin_sizey21dp));
		lp.setMargins((int)getResources().getDimension(R.dimen.margin_sizey9dp), 0, 0, 0);
        lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.LEFT_OF, R.id.head_right_btn_line);
        titleBar.searchInput.setLayoutParams(lp);
		titleBar.backButton.setVisibility(View.GONE);
		titleBar.setSearchText("請輸入街道名、路名", true);
		listView = (ListView) findViewById(R.id.search_listView); // 小区
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		context = PriceFilterKeywordSearchActivity.this;
		String keywords = getIntent().getStringExtra("keyword"); 
		from_page = getIntent().getStringExtra("from");
		
		// Prefills the box with the keyword, moves the cursor to its end, relabels the right
		// button as search and shows the clear button.
		if(!TextUtils.isEmpty(keywords)) {
			titleBar.setSearchText(keywords, false);
			//光标移动到文字尾部
			titleBar.searchInput.setSelection(keywords.length());
			titleBar.setRightText(getString(R.string.search));
			titleBar.clearButton.setVisibility(View.VISIBLE);
		}
		suggestions = new ArrayList<Map<String, String>>();
		// SimpleAdapter copies each map's "item_name" value into the row's list_item_name view.
		adapter = new SimpleAdapter(context, suggestions,
				R.layout.list_search_item, new String[] { "item_name" },
				new int[] { R.id.list_item_name }); // 填充数据
		listView.setAdapter(adapter); // 设置适配器
	}

	/**
	 * 初始化监听 
	 */
	private void initListeners() {
		titleBar.clearButton.setOnClickListener(this);
		titleBar.rightButton.setOnClickListener(this);
		titleBar.searchInput.addTextChangedListener(new SearchTextWatcher(this));
		listView.setOnItemClickListener(new SearchItemClickListener(this));
		titleBar.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_right:
			// When no view has focus, getCurrentFocus() returns null and the resulting exception
			// is caught, so the result is still returned.
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			} catch (Exception e) { }
			String text_tip = titleBar.rightButton.getText().toString().trim();
			// The right button doubles as cancel and search. When its label equals the cancel
			// string, an empty text is returned so the caller clears its filter.
			if(StringUtil.isNotEmpty(text_tip) && text_tip.equals(getString(R.string.price_filter_cancel))) {
				//清空
				returnResult("");
			} else {
				returnResult(titleBar.searchInput.getText().toString().trim());
			}
			break;

		case R.id.bt_clear:
			// Restores the placeholder and empties the suggestion rows. notifyDataSetChanged is
			// needed so the list redraws the now-empty data.
			titleBar.setSearchText("請輸入街道名、路名", true);
			suggestions.clear();
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 将搜索小区结果返回
	 * 
	 * @param text
	 */
	final void returnResult(String text) {
		// With setResult the intent is not started; it only travels back to the caller's
		// onActivityResult. Example: from "map" names PriceMapActivity, while any other value or
		// null names QueryPriceActivity.
		Intent intent = new Intent();
		//查看從哪個頁面進搜尋，地圖頁
		if (from_page != null && from_page.equals("map") ) {
			intent.setClass(PriceFilterKeywordSearchActivity.this,
					PriceMapActivity.class);
		} else {//列表頁
			intent.setClass(PriceFilterKeywordSearchActivity.this,
					QueryPriceActivity.class);
		}
		
		Bundle extras = new Bundle(); // 用它来保存数据
		extras.putString("search_text", text); // 将小区名字放入
		intent.putExtras(extras);
		setResult(Activity.RESULT_OK, intent);
		finish(); // 关闭
	}

	@Override
	protected void onDestroy() {
		// Guarded in case onDestroy runs before initViews has assigned titleBar.
		if(null != titleBar) titleBar.release();
		super.onDestroy();
	}

}
