/*
 * Shows the surroundings details of one new-house listing, with favourite and share actions in the
 * header. initViews takes the house, share texts, id and source tag from the intent extras and
 * sets the favourite icon, which needs favDbHelper to exist first. getBuildSupport then sends the
 * device, mobile id and, if present, hid, and turns the reply into two keyed lists. Each non-empty
 * list is drawn by updateUI as rows of name and content in its own section, and the loading view
 * is dismissed whether the reply is parsed, rejected or fails. The favourite button toggles the
 * stored house through FavDbHelper, and the share button opens a dialog and posts a share
 * statistics request.
 */
package com.lanvavio.android.newhouse.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.Urls;
import com.lanvavio.android.newhouse.request.ApiRequest;
import com.lanvavio.android.newhouse.view.view.LayoutGap;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 周边明细
 *
 */
public class NewHouseAroundActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private LinearLayout ll_newhouse_around_traffic;//交通
	private LinearLayout ll_newhouse_traffic_content;//交通内容
	private View v_newhouse_traffic_content_gap;//交通的间隙
	private LinearLayout ll_newhouse_around_name;//名称
	private LinearLayout ll_newhouse_around_content;//内容
	private ImageButton ib_back;
	private ImageButton ibCollect;
	/**
	 * Mirrors whether mHouse is stored as a favourite; updateFavState draws the icon from it.
	 */
	private boolean isFav = false;
	private RelativeLayout rl_loading;//加载动画
	private House mHouse;
	private FavDbHelper favDbHelper;
	/**
	 * Passed to the house through setIv_full just before each favourite toggle.
	 */
	private String isFull = "";
	private String shareContent1 = "";//分享的内容
	private String shareContent2 = "";//分享的内容
	private String shareContent3 = "";//分享的内容
	private String shareImageUrl = "";//分享的内容
	private String hid="";//房屋id
	/**
	 * Compared with "list_ad" to choose the source sent with the share statistics.
	 */
	private String where_from = "";//从哪进的
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarSpecial.applyStatusBarStyle(this);
		setContentView(R.layout.activity_newhouse_around);
		// Made before initViews, which queries it to set the initial favourite state.
		favDbHelper = new FavDbHelper(NewHouseAroundActivity.this);

		StatusBarSpecial.applyViewTop(this);

		mContext = this;
		
		// initViews must run before getBuildSupport, since it fills hid from the extras and finds
		// the section views the reply is drawn into.
		initViews();

		if(rl_loading!=null){
			// The loading view stays up until the request callback dismisses it.
			showLoading(rl_loading);
		}

		getBuildSupport();
	}

	/**
	 * 请求数据
	 */
	private void getBuildSupport() {
		Map<String, String> mHaspMap = new HashMap<String, String>();

		mHaspMap.put("device", "android");
		mHaspMap.put("mobile_id", MobileUtil.getSoleId(mContext));

		// hid is sent only when TextUtil.isNotNull accepts it; otherwise the request carries just
		// device and mobile_id.
		if (TextUtil.isNotNull(hid))
			mHaspMap.put("hid", hid);

		HttpHelper.getUrlCommon(mContext, "https://api.newhomes.example/api/housing/getBuildSupport", mHaspMap,
				new CommonResultCallBack() {
					@Override
					public void onFailed() {
						super.onFailed();
						// A failed request only hides the loading view; the sections keep the
						// state the layout gives them.
						dismissLoading();
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject mResultJsonObject = new JSONObject(result);

							String mStatus = "";

							// A missing or null status leaves mStatus empty, so nothing is parsed
							// and only the loading view is dismissed.
							if (!mResultJsonObject.isNull("status")) {
								mStatus = mResultJsonObject.getString("status");
							}

							if (!TextUtils.isEmpty(mStatus)) {
								if (mStatus.equals("1")) {
									String mData = null;

									if (!mResultJsonObject.isNull("data")) {
										// The data value is taken as a string and parsed again as
										// an object, so it may be a nested object or its text.
										mData = mResultJsonObject.getString("data");
									}
									if (!TextUtils.isEmpty(mData)) {

										JSONObject mDataJsonObject = new JSONObject(mData);

										// 交通内容
										List<HashMap<String, String>> mCommunityList = getListData(mDataJsonObject, "community_key");
										// 名称内容
										List<HashMap<String, String>> mMatchingList = getListData(mDataJsonObject, "matching_key");

										// A section is drawn only when its list has entries; an
										// empty list leaves that section as the layout defines it.
										if (mCommunityList != null && mCommunityList.size() > 0) {
											updateUI(mCommunityList, ll_newhouse_around_traffic, ll_newhouse_traffic_content, v_newhouse_traffic_content_gap);
										}

										if (mMatchingList != null && mMatchingList.size() > 0) {
											// The name section has no gap view, so null is passed.
											updateUI(mMatchingList, ll_newhouse_around_name, ll_newhouse_around_content, null);
										}
									}
								}
							}
							// Also reached on non-success statuses. If parsing throws, this line
							// is skipped and the catch hides the loading view.
							dismissLoading();
						} catch (Exception e) {
							e.printStackTrace();
							dismissLoading();
						}
					}
				});
	}

	/**
	 * Builds one map per entry of the array under key: the entry's key and name are copied, and
	 * content is looked up in the outer object under that entry's key. For example, data
	 * {"community_key":[{"key":"bus","name":"Bus"}],"bus":"Route 5"} gives one map with key bus,
	 * name Bus and content Route 5. Returns an empty list, not null, when getJSONArray yields
	 * null.
	 */
	private List<HashMap<String, String>> getListData(JSONObject objOne, String key) {
		JSONArray oneArray = JSONAnalyze.getJSONArray(objOne, key);

		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		if (oneArray != null) {
			for (int i = 0; i < oneArray.length(); i++) {
				JSONObject objTwo = JSONAnalyze.getJSONObject(oneArray, i);
				String zhubian = JSONAnalyze.getJSONValue(objTwo, "key");
				String saleId = JSONAnalyze.getJSONValue(objTwo, "name");
				String saleTitle = JSONAnalyze.getJSONValue(objOne, zhubian);

				HashMap<String, String> mHashMap = new HashMap<String, String>();

				mHashMap.put("key", zhubian);
				mHashMap.put("name", saleId);
				mHashMap.put("content", saleTitle);

				list.add(mHashMap);
			}
		}

		return list;
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// 获取布局控件
		ib_back = (ImageButton) findViewById(R.id.ib_newhouse_around_back);
		ibCollect = (ImageButton) findViewById(R.id.ib_newhouse_around_collect);
		// ibShare is not kept in a field, so onDestroy does not release it.
		ImageButton ibShare = (ImageButton) findViewById(R.id.ib_newhouse_around_share);

		ll_newhouse_around_traffic = (LinearLayout) this.findViewById(R.id.ll_newhouse_around_traffic);
		ll_newhouse_traffic_content = (LinearLayout) this.findViewById(R.id.ll_newhouse_traffic_content);
		v_newhouse_traffic_content_gap = findViewById(R.id.v_newhouse_traffic_content_gap);
		ll_newhouse_around_name = (LinearLayout) this.findViewById(R.id.ll_newhouse_around_name);
		ll_newhouse_around_content = (LinearLayout) this.findViewById(R.id.ll_newhouse_around_content);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		// 设置控制事件
		ib_back.setOnClickListener(this);
		ibCollect.setOnClickListener(this);
		ibShare.setOnClickListener(this);

		// 起始
		Bundle mBundle = getIntent().getExtras();

		if (mBundle != null) {
			// Each value is null when its key is missing, so the empty-string defaults above hold
			// only when there are no extras at all.
			mHouse = (House) mBundle.getSerializable("house");
			isFull = mBundle.getString("isFull");
			shareContent1 = mBundle.getString("shareContent1");
			shareContent2 = mBundle.getString("shareContent2");
			shareContent3 = mBundle.getString("shareContent3");
			shareImageUrl = mBundle.getString("shareImageUrl");
			where_from = mBundle.getString("where_from");
			hid = mBundle.getString("hid");

			if (mHouse != null) {
				// The favourite state is read only when a house was passed; otherwise the icon
				// keeps its layout image and favourite clicks show the failure message.
				isFav = favDbHelper.isFav(mHouse.getHouseCode());

				updateFavState();
			}
		}
	}

	private void updateFavState() {
		if (isFav) {
			ibCollect.setImageResource(R.drawable.ic_favorite_white);
		} else {
			ibCollect.setImageResource(R.drawable.ic_favorite_border_white);
		}
	}

	/**
	 * 更新UI
	 */
	private void updateUI(List<HashMap<String, String>> list, LinearLayout title, LinearLayout content, View gap) {
		if (list != null && list.size() > 0) {
			title.setVisibility(View.VISIBLE);

			// Rows from any earlier call are removed first, so each call rebuilds the section from
			// scratch.
			content.removeAllViews();
			content.setVisibility(View.VISIBLE);

			for (int i = 0; i < list.size(); i++) {
				HashMap<String, String> mHashMap = list.get(i);

				if (mHashMap != null) {

					// 取出指定的值
					String titleStr = "";
					String textStr = "";

					if (mHashMap.containsKey("key")) {
						String keyStr = mHashMap.get("key");
					}

					if (mHashMap.containsKey("name")) {
						titleStr = mHashMap.get("name");
					}
					if (mHashMap.containsKey("content")) {
						textStr = mHashMap.get("content");
					}

					// 添加内容,文本内容
					LinearLayout mLinearLayout = new LinearLayout(this);
					mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
					mLinearLayout.setWeightSum(1);
					mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

					// A row gets its title, a 5 dp spacer and the content text only when the name
					// is non-empty; with an empty name an empty row is still added.
					if (!TextUtils.isEmpty(titleStr)) {
						TextView mTextViewTitle = new TextView(this);
						mTextViewTitle.setText(titleStr);
						mTextViewTitle.setSingleLine(true);
						mTextViewTitle.setTextSize(15);
						mTextViewTitle.setTextColor(getResources().getColor(R.color.choose_textcolor));
						mTextViewTitle.setGravity(Gravity.CENTER_VERTICAL);
						mLinearLayout.addView(mTextViewTitle);

						mLinearLayout.addView(LayoutGap.getViewGapWidth(this, ScreenSize.dipToPx(this, 5)));

						TextView mTextViewText = new TextView(this);
						if (!TextUtils.isEmpty(textStr)) {
							mTextViewText.setText(textStr);
						} else {
							// Empty content falls back to a fixed placeholder text, so a title
							// never stands alone.
							mTextViewText.setText("暫無");
						}
						mTextViewText.setSingleLine(false);
						mTextViewText.setTextSize(16);
						mTextViewText.setTextColor(getResources().getColor(com.lanvavio.log.R.color.color_222222));
						mTextViewText.setGravity(Gravity.CENTER_VERTICAL);

						LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						// A 20 dp left margin separates the content from the spacer and title.
						mLayoutParams.setMargins(ScreenSize.dipToPx(this, 20), 0, 0, 0);

						mLinearLayout.addView(mTextViewText);
						mTextViewText.setLayoutParams(mLayoutParams);
					}

					content.addView(mLinearLayout);
					// 添加间隙
					if (i != list.size() - 1) {
						// Spacers go only between rows: 3 rows get 2 gaps of 14 dp, none after the
						// last.
						content.addView(LayoutGap.getViewHorizontalGap(this, ScreenSize.dipToPx(this, 14), getResources().getColor(R.color.white)));
					}
				}
			}

			if (gap != null) {
				// The traffic section's gap view is shown once its rows are added.
				gap.setVisibility(View.VISIBLE);
			}
		} else {
			title.setVisibility(View.GONE);

			if (gap != null) {
				gap.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		NewGaUtils.doSendEvent(view);

		switch (view.getId()) {
		case R.id.ib_newhouse_around_back:
			finish();
			break;
		case R.id.ib_newhouse_around_collect:
			if (mHouse != null) {
				// isFull from the extras is copied into the house before onClickFav, so the entry
				// being toggled carries it.
				mHouse.setIv_full(isFull);

				int mResult = favDbHelper.onClickFav(mHouse);

				// 0 sets isFav false and 1 sets it true; -2, -1 and any other code leave it
				// unchanged, and only -2 and -1 show a message.
				switch (mResult) {
				case 0:
					isFav = false;
					ToastUtil.showBaseToast(NewHouseAroundActivity.this, "取消收藏!");
					break;
				case 1:
					isFav = true;
					// Logged-in users get a one-line toast; others get an extra grey second line.
					if(BaseApplication.getInstance().isHouseUserLogin()){
						ToastUtil.showBaseToast(NewHouseAroundActivity.this, "收藏成功!");
					}else{
						ToastUtil.showBaseToast(NewHouseAroundActivity.this, "收藏成功!", "(登錄后可永久收藏)", 0xFF999999);
					}
					break;
				case -2:
					ToastUtil.showBaseToast(NewHouseAroundActivity.this, "收藏上限，請先取消物件后再進行收藏!");
					break;
				case -1:
					ToastUtil.showBaseToast(NewHouseAroundActivity.this, "收藏失敗，请稍后重试!");
					break;
				default:
					break;
				}

				// The icon is redrawn from the current isFav after every result, including
				// failures.
				updateFavState();
			}else{
				ToastUtil.showBaseToast(NewHouseAroundActivity.this, "收藏失敗，请稍后重试!");
			}
			break;
		case R.id.ib_newhouse_around_share:
			// The dialog gets the share strings from the extras, which are null if their keys were
			// absent.
			new ShareDialog(NewHouseAroundActivity.this, "新房屋", shareContent1, shareContent2,shareContent3,shareImageUrl).showDialog();

			Map<String, String> mHashMap = new HashMap<String, String>();

			if (TextUtil.isNotNull(hid))
				mHashMap.put("hid", hid);

			// source is 2 only for where_from "list_ad"; any other value, including null, sends 1.
			mHashMap.put("source", "list_ad".equals(where_from) ? "2" : "1");

			// The statistics request goes out on every share tap, whether or not the dialog is
			// then used.
			new ApiRequest(mContext, Urls.URL_NEW_HOUSE_SHARE_STATISTICS, mHashMap).execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		MemoryUtil.releaseImageButton(ib_back);
		MemoryUtil.releaseImageButton(ibCollect);
		MemoryUtil.releaseViewGroup(ll_newhouse_around_traffic);
		MemoryUtil.releaseViewGroup(ll_newhouse_traffic_content);
		MemoryUtil.releaseViewGroup(ll_newhouse_around_name);
		MemoryUtil.releaseViewGroup(ll_newhouse_around_content);
		MemoryUtil.releaseViewGroup(rl_loading);
	}
}
