/*
 * Lets the user type or pick a house search keyword, keeps a history of recent keywords, and hands
 * the chosen keyword back to the calling screen. onCreate reads the extras and builds keywordStore
 * and repository, initViews sets up the title bar, and loadKeywords fills the history list and
 * installs the input listeners. A search from the right button or the keyboard goes through
 * saveKeyword, which rewrites the "&"-joined history string. Each search and each history tap ends
 * in returnSearchResult, which records the keyword through repository, starts SaveHistoryTask,
 * sets the result intent and finishes the activity.
 */
package com.lanvavio.android.house591.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;
import com.android.util.ChatSession;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HouseListNewKeywordSearchActivity extends BaseActivity implements
		OnClickListener {
	Context context;
	TitleBar searchBar;
	PopupWindow popupWindow;
	ListView sortListView;
	MatchAdapter matchAdapter;
	/**
	 * Either "rent" or "sale" picks the analytics event name in returnSearchResult; any other
	 * value sends no event.
	 */
	String type;
	private ChatSession keywordStore;
	/**
	 * History as one string whose entries are joined by "&", e.g. "&a&b"; loadKeywords reads it
	 * from keywordStore and the clear button resets it.
	 */
	private String keywordHistory = "";
	/**
	 * Number of non-empty history entries counted at load; saveKeyword compares it with 5 to
	 * decide whether the oldest entry is dropped.
	 */
	private int keywordCount;
	private Button clearButton;
	private ListView historyListView;
	private HistoryAdapter historyAdapter;
	/**
	 * Holds the history entries newest first, with empty entries removed; HistoryAdapter displays
	 * this same list.
	 */
	private List<String> keywords;
	/**
	 * Passed on to repository.search2db by SaveHistoryTask.
	 */
	private boolean isSubway;
	private View emptyLayout;
	private ImageView emptyImage;
	private TextView emptyText;
	/**
	 * Key under which repository stores the chosen keyword; it is also the only parameter given to
	 * SaveHistoryTask.
	 */
	String houseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The keyboard opens with the screen, and the window content is resized rather than
		// covered by it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		context = this;

		setContentView(R.layout.activity_house_list_new_keyword_search);

		// Tinting is applied only from KitKat on, which is the same condition as the translucent
		// status flag set above.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			StatusBarTint tintManager = new StatusBarTint(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		searchBar = new TitleBar(this);
		houseId = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		isSubway = getIntent().getBooleanExtra("isSubway", false);
		keywordStore = new ChatSession("HouseFilterKeyword", this);
		// Must be assigned before returnSearchResult or SaveHistoryTask can run, since both call
		// repository.
		repository = new HouseHelper(this);
		initViews();
		loadKeywords();
	}

	private void initViews() {
		searchBar.setRightText("取消");
		// Input width fills the bar and its height comes from a dimension resource; it is centred
		// vertically and placed left of head_right_btn_line.
		RelativeLayout.LayoutParams ed_keywordParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.margin_sizey21dp));

		ed_keywordParams.setMargins((int) getResources().getDimension(R.dimen.margin_sizey9dp), 0, 0, 0);
		ed_keywordParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		ed_keywordParams.addRule(RelativeLayout.LEFT_OF, R.id.head_right_btn_line);

		searchBar.keywordInput.setLayoutParams(ed_keywordParams);
		searchBar.backButton.setVisibility(View.GONE);
		// Starts with the prompt string and the flag set to true; loadKeywords later replaces this
		// when the caller passes a keyword.
		searchBar.setKeyword("請輸入社區、街道、商圈、編號", true);
		historyListView = (ListView) findViewById(R.id.search_listView);
		clearButton = (Button) findViewById(R.id.bt_clear_search_record);
		searchBar.clearButton.setOnClickListener(this);
		searchBar.rightButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		emptyLayout = findViewById(R.id.body_empty_layout);
		emptyImage = (ImageView) emptyLayout.findViewById(R.id.iv_empty_holder);
		emptyText = (TextView) emptyLayout.findViewById(R.id.tv_empty_holder);
	}

	/**
	 * 搜尋記錄
	 */
	private void loadKeywords() {
		//get shared preferences
		context = this;
		keywordHistory = keywordStore.getString("keyword");
		// A keyword passed by the caller pre-fills the input, puts the cursor at its end and
		// switches the right button to search, because the text watcher is not installed yet and
		// would not do this itself.
		String text = getIntent().getStringExtra("keyword");
		if (text != null && !text.equals("")) {
			searchBar.setKeyword(text, false);
			searchBar.keywordInput.setSelection(text.length());
			searchBar.setRightText("搜尋");
			searchBar.clearButton.setVisibility(View.VISIBLE);
		} else {
			searchBar.clearButton.setVisibility(View.GONE);
		}
		//無搜尋記錄
		if (TextUtils.isEmpty(keywordHistory)) {
			clearButton.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.ic_empty_search);
			emptyText.setText(getText(R.string.no_search_record));
			historyListView.setVisibility(View.GONE);
		} else {
			historyListView.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.VISIBLE);
			// Example: "&a&b" splits into "", "a", "b"; reversing gives "b", "a", ""; removing the
			// empty entry leaves "b", "a", so keywordCount becomes 2 and the newest keyword shows
			// first.
			String[] values = keywordHistory.split("&");
			keywords = new ArrayList<>();
			keywords.clear();
			for (int i = 0; i < values.length; i++) {
				keywords.add(values[values.length - i - 1]);
			}
			for (int i = 0; i < values.length; i++) {
			}
			// Removing an item shifts the next one into index i, so i steps back to check it too.
			for (int i = 0; i < keywords.size(); i++) {
				if (keywords.get(i).equals("")) {
					keywords.remove(i);
					i--;
				}
			}
			keywordCount = keywords.size();
			historyAdapter = new HistoryAdapter(keywords);
		}
		// With no history, historyAdapter is never created and the adapter set here is null; the
		// list is hidden in that case.
		historyListView.setAdapter(historyAdapter);
		searchBar.keywordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// The text is trimmed, so spaces alone count as empty and the right button reverts
				// to cancel; saveKeyword reads this label to choose between cancelling and
				// searching.
				String text = searchBar.keywordInput.getText().toString().trim();
				if (text != null && !TextUtils.isEmpty(text)) {
					searchBar.setRightText("搜尋");
					searchBar.clearButton.setVisibility(View.VISIBLE);
				} else {
					searchBar.setRightText("取消");
					searchBar.clearButton.setVisibility(View.GONE);
				}
			}
		});
		searchBar.keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action saves; returning false lets the editor go on
				// with its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					saveKeyword(searchBar.keywordInput.getText().toString().trim());
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The right button is either cancel or search depending on its label, and saveKeyword
			// makes that choice.
			case R.id.bt_right: {
				saveKeyword(searchBar.keywordInput.getText().toString().trim());
				break;
			}
			case R.id.bt_clear: {
				// Puts the input back into the same state initViews gives it, using the prompt
				// string with the flag set to true.
				searchBar.setKeyword("請輸入社區、街道、商圈、編號", true);
				break;
			}
			// Empties the stored history and resets the counters; the list is hidden instead of
			// being emptied and the empty placeholder is shown.
			case R.id.bt_clear_search_record: {
				clearButton.setVisibility(View.GONE);
				historyListView.setVisibility(View.GONE);
				keywordStore.putString("keyword", "");
				keywordHistory = "";
				keywordCount = 0;
				emptyLayout.setVisibility(View.VISIBLE);
				emptyImage.setImageResource(R.drawable.ic_empty_search);
				emptyText.setText(getText(R.string.no_search_record));
				break;
			}
		}
	}

	/**
	 * 儲存搜尋記錄
	 */
	private void saveKeyword(String keyword) {
		try {
			// getCurrentFocus may return null; any exception while hiding the keyboard is ignored
			// so that the search still goes ahead.
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);//强制隐藏键盘
		} catch (Exception e) {
		}
		String text = searchBar.rightButton.getText().toString();
		// When the label equals the cancel string resource, the screen closes with an empty
		// keyword and the history is left unchanged.
		boolean isReplaceTitle = StringUtil.isNotEmpty(text) && text.equals(getString(R.string.price_filter_cancel));
		if (isReplaceTitle) {
			returnSearchResult("", false);
		} else {
			// "&" separates stored entries, so it is kept out of the stored copy of the keyword.
			String storedKeyword = keyword.replace("&", "＆");
			// At five entries the oldest is dropped before the new one is appended. Example:
			// "&a&b&c&d&e" gives a, b, c, d, e after empties are removed; dropping "a" and
			// appending "f" stores "&b&c&d&e&f".
			if (keywordCount == 5) {
				String[] values = keywordHistory.split("&");
				List<String> newKeywords = new ArrayList<>();
				newKeywords.clear();
				String newValues = "";
				for (String value : values) {
					newKeywords.add(value);
				}
				// Removes every empty element, as loadKeywords does, so that remove(0) below drops a
				// real keyword.
				for (int i = 0; i < newKeywords.size(); i++) {
					if (newKeywords.get(i).equals("")) {
						newKeywords.remove(i);
						i--;
					}
				}
				//最先刪除第一個
				newKeywords.remove(0);
				//重排列加入關鍵字資料
				for (String value : newKeywords) {
					newValues += ("&" + value);
				}
				// The new keyword always goes last, so the reversal in loadKeywords shows it
				// first.
				newValues = newValues + "&" + storedKeyword;

				keywordStore.putString("keyword", newValues.trim());
			} else {
				// With fewer than five entries the keyword is simply appended, so an empty history
				// becomes "&kw" and its leading empty entry is dropped when the string is read
				// back. A keyword already in the history is added again rather than merged.
				String newValues = new StringBuilder(keywordHistory).append("&").append(storedKeyword).toString();
				keywordStore.putString("keyword", newValues.trim());
			}
			// The caller gets the keyword as typed, with any "&" intact, not the stored copy.
			returnSearchResult(keyword, false);
		}
	}

	/**
	 * 回傳查詢結果
	 *
	 * @param keyword
	 */
	final void returnSearchResult(String keyword, boolean isSearchHistory) {
		// Any match popup still showing is closed before the activity finishes.
		if (!isFinishing() && popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (isSearchHistory) {
			if (type.equals("rent")) {
				MobclickAgent.onEvent(context, "rent_filter", "search_history");
			} else if (type.equals("sale")) {
				MobclickAgent.onEvent(context, "sale_filter", "search_history");
			}
		} else {
			if (type.equals("rent")) {
				MobclickAgent.onEvent(context, "rent_filter", "search");
			} else if (type.equals("sale")) {
				MobclickAgent.onEvent(context, "sale_filter", "search");
			}
		}
		//回傳關鍵字
		repository.setFilterKeyword(houseId, "" + keyword);
		// search2db runs on a background thread, and the activity finishes right away without
		// waiting for it.
		new SaveHistoryTask().execute(houseId);
		Intent intent = new Intent(context, HouseListNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_from_search", true);
		bundle.putString("keyword", keyword);
		intent.putExtras(bundle);
		// The extras "is_from_search" and "keyword" are sent with RESULT_CANCELED, not RESULT_OK.
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * 搜尋記錄
	 */
	class HistoryViewHolder {
		TextView textView;
		LinearLayout layout;
		ImageView arrowView;
	}

	/**
	 * Lists the history entries in the order given, newest first, and returns a tapped entry with
	 * isSearchHistory set to true.
	 */
	class HistoryAdapter extends BaseAdapter {
		private List<String> keywords;

		protected LayoutInflater inflater;

		public HistoryAdapter(List<String> keywords) {
			this.keywords = keywords;
			this.inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return keywords.size();
		}

		@Override
		public Object getItem(int i) {
			return keywords.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HistoryViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new HistoryViewHolder();
				convertView = inflater.inflate(R.layout.item_house_filter_history, parent, false);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.filter_item_text);
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.filter_item_layout);
				viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HistoryViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(keywords.get(position));
			// The listener is set again on every call because a recycled row may have shown
			// another position. The tapped text has "＆" mapped back to "&", undoing the
			// replacement done in saveKeyword.
			viewHolder.textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					//回傳查詢結果
					returnSearchResult(viewHolder.textView.getText().toString().replace("＆", "&"), true);
				}
			});
			return convertView;
		}
	}

	/**
	 * 查询内容自动补全
	 */
	class MatchViewHolder {
		TextView nameText;
		TextView numberText;
		RelativeLayout rowLayout;
	}

	/**
	 * Row i reads the inner map stored under the key of 2*i (row 3 reads "6") and shows its "name"
	 * and "value". Any exception while filling a row is swallowed, so the row keeps its inflated
	 * or recycled text. Tapping a row only fills the name into the input and does not search.
	 */
	class MatchAdapter extends BaseAdapter {
		private int selectedIndex = -1;
		List<HashMap<String, HashMap<String, String>>> matches;

		protected LayoutInflater inflater;

		public MatchAdapter(List<HashMap<String, HashMap<String, String>>> matches) {
			this.matches = matches;
			this.inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return matches.size();
		}

		@Override
		public Object getItem(int i) {
			return matches.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			MatchViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new MatchViewHolder();
				convertView = inflater.inflate(R.layout.item_match, parent, false);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_match_name);
				viewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_match_number);
				viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_match);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MatchViewHolder) convertView.getTag();
			}
			try {
				viewHolder.nameText.setText(matches.get(i).get("" + i * 2).get("name"));
				viewHolder.numberText.setText(matches.get(i).get("" + i * 2).get("value"));
				viewHolder.rowLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							//填入匹配字段
							searchBar.setKeyword(matches.get(i).get("" + i * 2).get("name"), false);
						} catch (Exception ignored) {
						}
					}
				});
			} catch (Exception ignored) {
			}
			return convertView;
		}
	}

	/**
	 * 顯示搜尋提示
	 *
	 * @param matchResult
	 */
	private void showMatchPopup(List<HashMap<String, HashMap<String, String>>> matchResult) {
		View matchLayout = LayoutInflater.from(this).inflate(R.layout.dialog_sort_select, null);
		sortListView = (ListView) matchLayout.findViewById(R.id.lv_sort);
		matchLayout.findViewById(R.id.v_zhezhao).setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sortListView.setLayoutParams(params);
		matchLayout.findViewById(R.id.ll_popup_guide).setVisibility(View.GONE);
		matchAdapter = new MatchAdapter(matchResult);
		sortListView.setAdapter(matchAdapter);
		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
			}
		});
		popupWindow = new PopupWindow(matchLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// The popup is not focusable, so the input underneath keeps focus and the keyboard.
		popupWindow.setFocusable(false);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets touches go on to the popup's normal handling.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionsheet_top_normal));
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//顯示動畫
		popupWindow.setAnimationStyle(R.style.popupwindow_animation);
		// The popup is not shown once the activity is finishing.
		if (!isFinishing()) {
			popupWindow.showAsDropDown(searchBar.headLayout);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the title bar before the popup is checked.
		if (searchBar != null) {
			searchBar.release();
		}
		// A popup still showing is dismissed so it does not leak its window.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	HouseHelper repository = null;

	/**
	 * Saves the search in the background using only params[0] as houseId; the result is always
	 * null and onPostExecute does nothing with it.
	 */
	private class SaveHistoryTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return uploadKeyword(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onUploaded(result);
		}

		protected String uploadKeyword(String... params) {
			String houseId = params[0];
			// Runs on the background thread and reads isSubway as it stands at that moment.
			repository.search2db(houseId, isSubway);
			return null;
		}

		protected void onUploaded(String result) {
		}
	}
}
