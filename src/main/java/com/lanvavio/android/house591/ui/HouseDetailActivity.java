/*
 * Shows the detail screen for one shop-transfer listing passed in through the intent extras.
 * onCreate binds the views, then reads the extras and loads data. Any cached detail JSON is
 * rendered first through parseJsonAddView. A server request follows, and a good response is
 * rendered again and written back to the cache unless its flag is 0 or 2. Taps on favorite, share,
 * call, ask, map, report and photos go through onClick and set behavior counters.
 * sendNewPushBehavior posts these counters with the browse time when the user leaves or the app
 * goes to the background. A connectivity receiver starts the network load once the network
 * returns, if no request was started yet.
 */
package com.lanvavio.android.house591.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.baselib.util.StatisticsDeviceUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HouseDetailPageAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.HouseDbHelper;
import com.lanvavio.android.house591.database.HouseDetailSQLHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.im.activity.ChatActivity;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnImageClickedListener;
import com.lanvavio.android.house591.record.RecordDbHelper;
import com.lanvavio.android.house591.ui.details.DBoothStrategy;
import com.lanvavio.android.house591.ui.details.DNormalStrategy;
import com.lanvavio.android.house591.ui.details.DStoreStrategy;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PropertyUitls;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.view.JazzyViewPager;
import com.lanvavio.android.house591.view.RemarkLayout;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.mortgage.ui.MortgageCalculatorActivity;
import com.android.dialog.CustomDialog;
import com.android.dialog.SelectPopWindow;
import com.android.myinterface.OnDialListener;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.android.view.BorderScrollView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own image-click and dial callback: the photo pager calls back through
 * onImageClicked and the phone picker popup through onDialClicked.
 */
public class HouseDetailActivity extends BaseActivity implements OnClickListener, OnImageClickedListener,
		OnDialListener {

	private RelativeLayout detailLayout;

	private ImageView img_map_icon;

	private Context mContext;

	private SharedPreferencesUtil spUtil;
	private RecordDbHelper mDialRecordDbHelper;
	private RecordDbHelper mBrowseRecordDbHelper;
	private House mHouse;
	private HouseDbHelper mHouseDbHelper;
	private FavDbHelper favDbHelper;
	private HouseDetailSQLHelper sqlHelper;
	private HeadManage headManage;
	private SelectPopWindow selectPW;

	private TextView tvPageIndicator;
	private TextView tvTotalPic;
	private TextView tvTitle;
	private TextView tvUpdateTime;
	private TextView tvHouseId;
	private TextView tvLinkMan;
	private TextView tv_detail_report;
	private TextView tvTelephone;
	private TextView tvMobile;
	private TextView tvEmail;
	private TextView tvIdentity;
	private TextView tvPanelLinkman;

	private LinearLayout llMainDesc;
	private LinearLayout llContactInfo;
	private LinearLayout llReport;
	private LinearLayout ll_house_detailLayout;

	private RelativeLayout loadingView;
	private RelativeLayout panelLayout;
	private RemarkLayout remarkLayout;
	private NetworkStateListenerReceiver networkReceiver;

	private JazzyViewPager mPager;

	private RelativeLayout rlCall;
	private RelativeLayout rlAsk;

	private LinearLayout ll_map;

	private OnImageClickedListener mListener;

	private BorderScrollView bsView;

	private String telePhone;
	private String mobile;

	private String shareImageUrl;// 分享時的圖片

	private long startTime;
	/**
	 * Read once in onCreate after the extras are loaded. sendNewPushBehavior compares it with
	 * afterFavTag to get the fav change it reports, then resets it after a successful post.
	 */
	private int befoFavTag = 0; // 點擊進入前的fav標識
	private int afterFavTag = 0; // 點擊離開後的fav標識
	/**
	 * call, image, share and message are 0/1 flags (message can also be 2, for chat) sent in the
	 * behavior report. They are cleared only when that post succeeds.
	 */
	private int call = 0; // 是否撥電話
	private int fav = 0; // 收藏狀態變化：0 不變，1 收藏，2 取消收藏
	private int image = 0; // 是否看圖
	private int share = 0; // 是否進行分享
	/**
	 * Left empty unless the user is logged in when asking. Then it holds the current user's id, so
	 * the code can stop users from messaging their own listing.
	 */
	private String im_uid = "";
	/**
	 * Owner IM id taken from the detail data. When it is non-empty, the ask button uses the chat
	 * background and the chat path is offered.
	 */
	private String house_owner_im_uid = "";

	/**
	 * Starts from the extras and is recomputed in parseJsonAddView from cases_id. It controls the
	 * community name row and the source of the coordinates.
	 */
	private boolean is_community = false; // 是否是社區配對成功的物件
	private String communityTitle = "";
	private String sale_price = "";
	private String cid = "";// 社區id
	private String fromCommunity = ""; // 是否是從社區詳情點進來
	/**
	 * Becomes true once a network detail request has been started, so the connectivity receiver
	 * does not start a second one. It stays false only when the device was offline and no cached
	 * copy existed.
	 */
	private boolean isLoadOver = false;
	private String detail_from = "";
	/**
	 * Lets parseJsonAddView build the photo pager only on its first call. The later server
	 * response then updates the text without resetting the pager while the user swipes it.
	 */
	private boolean isFirst = true;
	/**
	 * Photo URLs parsed from maxphoto. The pager pages, the share image and the full-screen viewer
	 * all use it.
	 */
	private ArrayList<String> mMaxPhotoList = new ArrayList<>();

	private ArrayList<ImageView> imgList;
	private ArrayList<View> pvList;
	private String share1, share2, share3;
	/**
	 * Counts distinct kinds of engagement (picture, call, ask). Each kind adds at most one,
	 * guarded by the matching isPicture/isCall/isAsk flag.
	 */
	private int push_num = 0;
	private boolean isPicture = false; // 是否看圖
	private boolean isCall = false; // 是否撥電話
	private boolean isAsk = false; // 是否線上聯繫
	private int message = 0; // 是否線上聯繫
	private boolean isFromFav = false;
	private String feedback = "";
	private int isBuness; // 是否為店業場刊 1:店業、場刊

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or the platform throws.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 //一直常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		StatusBarSpecial.applyStatusBarStyle(this);
		setContentView(R.layout.activity_house_detail_2);
		StatusBarSpecial.applyViewTop(this);
		// headManage and favDbHelper must exist before initView and initData. initView wires the
		// header buttons, and loadData calls updateHouseHeadFavIcon, which reads favorites.
		headManage = new HeadManage(this);
		favDbHelper = new FavDbHelper(this);
		// Starts the browse timer that sendNewPushBehavior turns into browse_time.
		startTime = System.currentTimeMillis();
		// Views are bound before initData because initData may call loadData, and loadData renders
		// into these views right away.
		initView();
		initData();
		addNetworkListener();
		if (favDbHelper != null && mHouse != null) {
			if (favDbHelper.isFav(mHouse.getHouseCode())) {
				befoFavTag = 1;
			} else {
				befoFavTag = 0;
			}
		}
	}

	/**
	 * Registered at runtime for connectivity changes and unregistered in onDestroy. The two calls
	 * must stay paired, or the receiver leaks.
	 */
	private void addNetworkListener() {
		networkReceiver = new NetworkStateListenerReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, intentFilter);
	}
	/**
	 * Records the dial in the background, then opens the dialer with a normalized number. Hyphens
	 * are removed and the extension marker becomes a comma, which dialers treat as a pause. For
	 * example "02-1234-5678轉9" becomes "tel:0212345678,9". ACTION_DIAL only fills in the dialer
	 * and does not place the call. A null or empty number returns before anything is recorded.
	 */
	private void doMobileAction(String phoneNum) {
		if (phoneNum == null || phoneNum.equals(""))
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new AddCallTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new AddCallTask().execute();
		}
		phoneNum = phoneNum.replace("-", "");
		phoneNum = phoneNum.replace("轉", ",");
		phoneNum = "tel:" + phoneNum;
		 startActivity(new Intent(Intent.ACTION_DIAL,
		 Uri.parse(phoneNum)));
	}

	/**
	 * Splits the maxphoto value on the literal "|*|" separator (the regex escapes each symbol) and
	 * drops empty pieces. For example "a.jpg|*||*|b.jpg" gives [a.jpg, b.jpg]. maxPhoto must not
	 * be null, because split is called on it directly.
	 */
	private ArrayList<String> getMaxPhotoList(String maxPhoto) {
		String[] photoUrls = maxPhoto.split("\\|\\*\\|");
		ArrayList<String> list = new ArrayList<String>();
		for (String url : photoUrls) {
			if (TextUtil.isNotNull(url)) {
				list.add(url);
			}
		}
		return list;
	}

	private void initData() {
		mContext = this;
		// Chat preferences. The ask handler later reads chatState from here to choose between chat
		// and the message board.
		spUtil = new SharedPreferencesUtil("591_chat", this);
		// Dial and browse history use separate record tables. AddCallTask and AddHistoryTask write
		// to them.
		mDialRecordDbHelper = new RecordDbHelper(this, "dial_record");
		mBrowseRecordDbHelper = new RecordDbHelper(this, "browse_record");

		mHouseDbHelper = HouseDbHelper.getInstance(mContext);
		sqlHelper = HouseDetailSQLHelper.getInstance(mContext);

		try {
			mListener = this;
		} catch (Exception e) {
			throw new ClassCastException(toString() + "must implement OnImageClickedListener");
		}

		// Each optional extra falls back to a default when its key is absent. isbuness falls back
		// to 0 through getInt. Nothing loads without a serialized house.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			feedback = extras.containsKey("backUrl")?extras.getString("backUrl"):"";
			is_community = extras.containsKey("is_community") ? extras.getBoolean("is_community") : false;
			isFromFav = extras.containsKey("isFromFav") ? extras.getBoolean("isFromFav") : false;
			communityTitle = extras.containsKey("title") ? extras.getString("title") : "";
			cid = extras.containsKey("cid") ? extras.getString("cid") : "";
			sale_price = extras.containsKey("sale_price") ? extras.getString("sale_price") : "";
			fromCommunity = extras.containsKey("from_community") ? extras.getString("from_community") : "";
			mHouse = (House) extras.getSerializable("house");
			isBuness = extras.getInt("isbuness");
			detail_from = extras.containsKey("detail_from") ? extras.getString("detail_from") : "";
			if (mHouse != null) {
				loadData();
			}
		}
		// Hides any soft keyboard left open. getCurrentFocus can be null, and the resulting
		// exception is swallowed on purpose.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	private void initView() {
		detailLayout = findViewById(R.id.house_detail_layout);
		headManage.setTitle("詳細資訊");
		// ib_right is the favorite toggle and ib_right_2 is share. Both are handled in onClick.
		headManage.setRightImg(R.drawable.ic_favorite_border_white, R.drawable.ic_share_white);
		headManage.ib_back.setOnClickListener(this);
		headManage.ib_right.setOnClickListener(this);
		headManage.ib_right_2.setOnClickListener(this);
		try {
			selectPW = new SelectPopWindow(this, this);
		} catch (Exception e) {

		}
		tvPageIndicator = findViewById(R.id.tv_house_detail_currpic);
		tvTotalPic = findViewById(R.id.tv_house_detail_total);
		tvTitle = findViewById(R.id.tv_house_detail_title);
		tvUpdateTime = findViewById(R.id.tv_house_detail_update_time);
		tvHouseId = findViewById(R.id.tv_house_detail_housecode);
		tvLinkMan = findViewById(R.id.tv_house_detail_linkman);
		tvTelephone = findViewById(R.id.tv_house_detail_telephone);
		tvMobile = findViewById(R.id.tv_house_detail_mobile);
		tvEmail = findViewById(R.id.tv_house_detail_email);
		tvPanelLinkman = findViewById(R.id.tv_detail_panel_linkman);
		tvIdentity = findViewById(R.id.tv_detail_panel_identity);

		llMainDesc = findViewById(R.id.ll_house_detail_maindesc);
		llContactInfo = findViewById(R.id.ll_housr_detail_contact_info);
		llReport = findViewById(R.id.ll_house_detail_report);
		ll_house_detailLayout = findViewById(R.id.ll_house_detail);

		loadingView = findViewById(R.id.rl_detail_loading);
		panelLayout = findViewById(R.id.panel_layout);
		rlCall = findViewById(R.id.rl_call);
		rlCall.setOnClickListener(this);
		rlAsk = findViewById(R.id.rl_ask);
		rlAsk.setOnClickListener(this);

		tv_detail_report = findViewById(R.id.tv_detail_report);
		tv_detail_report.getPaint().setDither(true);
		tv_detail_report.getPaint().setAntiAlias(true);
		// ORs the underline flag into the existing paint flags so the report link looks like a
		// link, without clearing dithering or anti-aliasing.
		tv_detail_report.getPaint().setFlags(tv_detail_report.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv_detail_report.setOnClickListener(this);

		remarkLayout = findViewById(R.id.remarkLayout);
		bsView = findViewById(R.id.scrollview_house_detail);

		mPager = findViewById(R.id.viewpager_house_detail);
		ll_map = findViewById(R.id.ll_community_map_detail);

	}

	/**
	 * Offline, only the cached JSON can be shown. If there is none, isLoadOver stays false so the
	 * connectivity receiver loads once the network returns. Online, the cached copy is drawn first
	 * so the screen is not blank, and then the server is asked for fresh data.
	 */
	private void loadData() {
		// 獲取網絡狀態
		if (!NetWorkType.isNetworkConnected(mContext)) {
			JSONObject json = sqlHelper.getHouseDetailJson(sqlHelper, mHouse.getHouseCode());
			if (json != null) {
				// 從緩存中獲取數據
				parseJsonAddView(json);
				// 更新記錄的最新FavTag
				updateHouseHeadFavIcon();
			} else {
				isLoadOver = false;
				ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
			}
		} else {
			/// 請求網絡
			isLoadOver = true;
			JSONObject json = sqlHelper.getHouseDetailJson(sqlHelper, mHouse.getHouseCode());
			if (json != null) {
				parseJsonAddView(json);
			}
			// 從web端獲取數據
			loadHouseDetailsData();
			// 更新記錄的最新FavTag
			updateHouseHeadFavIcon();
		}
	}

	/**
	 * Builds the detail URL from the house code. The community marker takes priority over the
	 * business marker, so a listing opened from a community never gets is_business. mobile_id is
	 * always appended.
	 */
	private void loadHouseDetailsData() {
		String strUrl = "";
		if (fromCommunity.equals("1")) {
			strUrl = Urls.URL_HOUSE_DETAIL_ACTION + mHouse.getHouseCode() + "&fromCommunity=1";
		} else {
			if (isBuness == 1) {
				strUrl = Urls.URL_HOUSE_DETAIL_ACTION + mHouse.getHouseCode() + "&is_business=1";
			} else {
				strUrl = Urls.URL_HOUSE_DETAIL_ACTION + mHouse.getHouseCode();
			}
		}
		if (NetWorkType.isNetworkConnected(this)) {
			HttpHelper.getUrlCommon(mContext,strUrl+"&mobile_id="+MobileUtil.getSoleId(getApplicationContext()), null, new CommonResultCallBack() {

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject json = new JSONObject(result);
						// The response is rendered before the flag check, so an expired or
						// throttled listing is still shown with its toast. It is just not cached.
						parseJsonAddView(json);
						String flag = JsonUtil.getValueByKey(json, "flag");
						// flag 為 0/2 時不緩存數據
						if (!(flag.equals("0") || flag.equals("2"))) {
							// Cache writes run on a separate thread so the database write stays
							// off the callback thread.
							new Thread(new Runnable() {

								@Override
								public void run() {
									sqlHelper.setHouseDetailJson(sqlHelper, mHouse.getHouseCode(), json.toString());
								}
							}).start();
						}
					} catch (JSONException e) {
					}
				}

			});
		} else {
			ToastUtil.showBaseToast(mContext, "網絡請求失敗！");
		}
	}

	/**
	 * Copies the detail fields into mHouse and the views. It runs on the cached JSON and again on
	 * the server response. Any exception aborts the remaining steps silently. isFirst is still
	 * cleared at the end, so the photo block runs at most once per activity.
	 */
	private synchronized void parseJsonAddView(JSONObject json) {
		try {
			String flag = JsonUtil.getValueByKey(json, "flag");
			// Flag 0 means expired and 2 means try again later. Both only show a toast, and
			// parsing continues.
			if (flag.equals("0")) {
				ToastUtil.showBaseToast(mContext, "您查看的物件已過期！");
			} else if (flag.equals("2")) {
				ToastUtil.showBaseToast(mContext, "請三分鐘后查看");
			}

			JSONObject data = json.isNull("data") ? null : json.getJSONObject("data");

			share1 = JsonUtil.getValueByKey(data, "share1");
			share2 = JsonUtil.getValueByKey(data, "share2");
			share3 = JsonUtil.getValueByKey(data, "share3");

			mHouse.setTitle(JsonUtil.getValueByKey(data, "title"));
			mHouse.setPrice(JsonUtil.getValueByKey(data, "price"));
			mHouse.setPrice_value(JsonUtil.getValueByKey(data, "price_value"));
			mHouse.setArea(JsonUtil.getValueByKey(data, "area"));
			mHouse.setLayout(JsonUtil.getValueByKey(data, "layout"));
			mHouse.setArea_value(JsonUtil.getValueByKey(data, "area_value"));
			mHouse.setPublish_time(JsonUtil.getValueByKey(data, "posttime"));
			mHouse.setIs_expired("0");
			// Builds the layout label. Room "3" and hall "2" give "3房2廳", and hall "0" gives "3房".
			// An empty or "0" room is kept as it came, with no suffix.
			String room = JsonUtil.getValueByKey(data, "room");
			String hall = JsonUtil.getValueByKey(data, "hall");
			if (!TextUtils.isEmpty(room) && !room.trim().equals("0")) {
				room += "房";
				if (!TextUtils.isEmpty(hall) && !hall.trim().equals("0")) {
					room += hall + "廳";
				}
			}

			String kind = JsonUtil.getValueByKey(data, "kind");
			// Keeps only the text after the first hyphen, so "A-B" becomes "B". A hyphen in the
			// last position leaves the value whole.
			if (!TextUtils.isEmpty(kind) && kind.contains("-")) {
				int index = kind.indexOf("-") + 1;
				if (kind.length() > index) {
					kind = kind.substring(index);
				}
			}
			mHouse.setKind(kind);
			mHouse.setRoom(room);

			String photo = JsonUtil.getValueByKey(data, "thumb");
			if (!TextUtils.isEmpty(photo)) {
				mHouse.setPhotoSrc(photo);
			}

			// 修改發布時間
			String updateTime = JsonUtil.getValueByKey(json, "update");
			bsView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (bsView.getScrollY() > 0) {
							int scrollViewMeasuredHeight = bsView.getHeight();
							int scrolledY = bsView.getScrollY() + scrollViewMeasuredHeight;
							int height = ll_house_detailLayout.getHeight();
						}
					}
					return false;
				}
			});
			// Shows only the first ten characters of the update time. Shorter or empty values
			// leave the field as it is.
			if (TextUtil.isNotNull(updateTime) && updateTime.length() >= 10) {
				tvUpdateTime.setText(updateTime.subSequence(0, 10));
			}

			mHouse.setWechat_id(JsonUtil.getValueByKey(data, "wechat_id"));
			communityTitle = JsonUtil.getValueByKey(data, "community");
			cid = JsonUtil.getValueByKey(data, "cases_id");
			mHouse.setLat(JsonUtil.getValueByKey(data, "lat"));
			mHouse.setLng(JsonUtil.getValueByKey(data, "lng"));

			// A non-empty cases_id decides community membership ("0" means none). An empty one
			// keeps the value from the extras.
			if (TextUtil.isNotNull(cid)) {
				if (!cid.trim().equals("0")) {
					is_community = true;
				} else {
					is_community = false;
				}
			}
			img_map_icon = findViewById(R.id.map_and_rim_icon);
			img_map_icon.setOnClickListener(this);
			RelativeLayout layout = findViewById(R.id.map_and_rim_layout);
			layout.setOnClickListener(this);
			if (is_community) {

				// Community listings re-read the coordinates straight from data, using an empty
				// string for JSON null.
				mHouse.setLat(data.isNull("lat") ? "" : data.getString("lat"));
				mHouse.setLng(data.isNull("lng") ? "" : data.getString("lng"));
			}
			String title = JsonUtil.getValueByKey(data, "title");
			tvTitle.setText(title);
			String houseCode = JsonUtil.getValueByKey(data, "id");
			tvHouseId.setText("房屋編號：" + houseCode);
			mHouse.setId(houseCode);

			String rc_uid = JsonUtil.getValueByKey(data, "rc_uid");
			mHouse.setRc_uid(rc_uid);
			mHouse.setRc_name(JsonUtil.getValueByKey(data, "rc_name"));
			// Local variable that shadows the im_uid field. The owner id goes only into
			// house_owner_im_uid and mHouse, and the field still means the current user.
			String im_uid = JsonUtil.getValueByKey(data, "im_uid");
			house_owner_im_uid = im_uid;
			mHouse.setIm_uid(im_uid);
			String im_name = JsonUtil.getValueByKey(data, "im_name");
			mHouse.setIm_name(im_name);
			if (TextUtil.isNotNull(im_uid)) {
				rlAsk.setBackgroundResource(R.drawable.img_ask);
			} else {
				rlAsk.setBackgroundResource(R.drawable.img_ask_house);
			}
			String remark = JsonUtil.getValueByKey(data, "remark");
			if (remark != null) {
				// Clears the old remark views first, so the second parse replaces the first
				// instead of adding to it.
				remarkLayout.removeAllViews();
				if (!remark.trim().equals("")) {
					remarkLayout.setText(remark);
				} else {
					remarkLayout.setText("暫無說明");
				}
			}

			if (isFirst) {
				// get picture url from list
				String maxPhotoStr = JsonUtil.getValueByKey(data, "maxphoto");
				if (mMaxPhotoList != null) {
					mMaxPhotoList.clear();
					mMaxPhotoList.addAll(getMaxPhotoList(maxPhotoStr));
					// The indicator starts at page 1 when photos exist and at 0 otherwise. Five
					// photos show "1" and "/5".
					if (mMaxPhotoList.size() > 0) {
						tvPageIndicator.setText("1");
					} else {
						tvPageIndicator.setText("0");
					}
					tvTotalPic.setText("/" + mMaxPhotoList.size());
				}

				mHouse.setmMaxPhotoList(mMaxPhotoList);

				if (mMaxPhotoList.size() > 0) {
					shareImageUrl = mMaxPhotoList.get(0);
				}
				pvList = new ArrayList<>();
				imgList = new ArrayList<>();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				synchronized (pvList) { // 同步代码块
					synchronized (imgList) {
						imgList.clear();
						pvList.clear();
						for (int i = 0; i < mMaxPhotoList.size(); i++) {
							try {
								View pv = inflater.inflate(R.layout.fragment_house_detail_pic, null);

								final ImageView headIV = pv.findViewById(R.id.iv_house_detail_head);
								GlideUtil.INSTANCE.loadImage(getApplicationContext(), mMaxPhotoList.get(i), headIV);

								// Stores the photo index under the view's own id as the tag key.
								// The click handler reads it back to open the full-screen viewer
								// on that page. Because the loop index is stored, a photo whose
								// inflation fails is skipped while the other tags still match
								// mMaxPhotoList positions.
								headIV.setTag(headIV.getId(), i);
								headIV.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										NewGaUtils.doSendEvent(v);
										mListener.onImageClicked((int) v.getTag(v.getId()));
									}
								});

								imgList.add(headIV);
								pvList.add(pv);
							} catch (Exception e) {

							}

						}
						// The page margin is in pixels. The transition effect value is passed to
						// JazzyViewPager as it stands.
						mPager.setPageMargin(30);
						mPager.setTransitionEffect(2);
						mPager.setAdapter(new HouseDetailPageAdapter(pvList, mPager));// 记住setAdapter以后再setOnPageChangeListener，否则不能滑动
						mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								tvPageIndicator.setText("" + (position + 1));
							}

							@Override
							public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
							}

							@Override
							public void onPageScrollStateChanged(int state) {
							}
						});
					}
				}
			}
			String identity = JsonUtil.getValueByKey(data, "identity");
			if (!TextUtils.isEmpty(identity)) {
				tvIdentity.setText("(" + identity + ")");
			}
			String linkman = JsonUtil.getValueByKey(data, "linkman");
			if (linkman != null) {
				if (linkman.equals("")) {
					tvLinkMan.setText("聯繫人：暫無資料");
					tvPanelLinkman.setText(linkman);
				} else {
					// When identity is null the linkman line is not updated. Agents get the
					// isrecmoney note, and owners with warnmsg "1" get the do-not-disturb note.
					if (identity != null) {
						if (identity.equals("仲介")) {
							String isrecmoney = JsonUtil.getValueByKey(data, "isrecmoney");
							if (isrecmoney != null)
								tvLinkMan.setText("聯繫人：" + linkman + "(" + identity + "," + isrecmoney + ")");
						} else {
							if (identity.equals("屋主")) {
								String warnmsg = JsonUtil.getValueByKey(data, "warnmsg");
								if (warnmsg != null) {
									if ("1".equals(warnmsg)) {
										tvLinkMan.setText("聯繫人：" + linkman + "(屋主聲明:請仲介勿擾！)");
									} else {
										tvLinkMan.setText("聯繫人：" + linkman + "(" + identity + ")");
									}
								}
							} else {
								tvLinkMan.setText("聯繫人：" + linkman + "(" + identity + ")");
							}
						}
					}
					tvPanelLinkman.setText(linkman);
				}
			}
			mobile = JsonUtil.getValueByKey(data, "mobile");
			telePhone = JsonUtil.getValueByKey(data, "telephone");
			// When both numbers are the same, only the mobile line is shown. Otherwise each number
			// is shown only if present.
			if (TextUtil.isNotNull(mobile) && mobile.equals(telePhone)) {
				tvMobile.setText("行動電話：" + mobile);
				tvTelephone.setVisibility(View.GONE);
			} else {
				if (TextUtil.isNotNull(mobile)) {
					tvMobile.setText("行動電話：" + mobile);
					tvMobile.setVisibility(View.VISIBLE);
				} else {
					tvMobile.setVisibility(View.GONE);
				}
				if (TextUtil.isNotNull(telePhone)) {
					tvTelephone.setText("固定電話：" + telePhone);
					tvTelephone.setVisibility(View.VISIBLE);
				} else {
					tvTelephone.setVisibility(View.GONE);
				}
			}

			String email = JsonUtil.getValueByKey(data, "email");
			if (email != null) {
				if (email.equals("")) {
					tvEmail.setText("E-mail:暫無資料");
				} else {
					tvEmail.setText("E-mail:" + email);
				}
			}
			llMainDesc.removeAllViews();
			// Codes containing "D" mark this listing type. They get house type "6", which is sent
			// in the behavior report, and the D layout, and the separate map row is hidden. Other
			// codes leave the main description empty.
			if (houseCode.contains("D")) {
				mHouse.setHouseType("6");
				showD(data, llMainDesc);
				ll_map.setVisibility(View.GONE);

			}
			// The loading cover is removed only after parsing gets this far, so a parse that
			// throws earlier leaves it visible.
			loadingView.setVisibility(View.GONE);
			panelLayout.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new AddHistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new AddHistoryTask().execute();
			}

		} catch (Exception e) {

		}
		isFirst = false;
	}

	/**
	 * Adds the D header (community, address, price, deposit) and then the type-specific section.
	 * kind_type "0" uses the store layout, "1" the booth layout, and any other value the normal
	 * layout. A null kind_type returns early, so neither the section nor the map icon is added.
	 */
	private void showD(JSONObject data, LinearLayout llMainDesc) {

		LinearLayout mLayout = (LinearLayout) (getLayoutInflater().inflate(R.layout.layout_detail_d_main, null));
		llMainDesc.addView(mLayout);

		TextView tv_community_name = (TextView) mLayout.findViewById(R.id.tv_detail_community_name);
		if (is_community) {
			tv_community_name.setText("社區：" + communityTitle);
			tv_community_name.setVisibility(View.VISIBLE);
		} else {
			tv_community_name.setVisibility(View.GONE);
		}

		TextView tvPrice = (TextView) mLayout.findViewById(R.id.tv_detail_d_price);
		// 位址
		TextView tvAddr = (TextView) mLayout.findViewById(R.id.tv_detail_d_addr);
		tvAddr.setText(PropertyUitls.getAddress(data));

		TextView tvDeposit = (TextView) mLayout.findViewById(R.id.tv_detail_d_deposite);
		String ding_price = JsonUtil.getValueByKey(data, "dingprice");
		if (ding_price != null) {
			tvPrice.setText(ding_price);
		}
		String deposit = JsonUtil.getValueByKey(data, "deposit");
		// A missing or empty deposit shows "--".
		if (deposit != null) {
			if (deposit.equals("")) {
				tvDeposit.setText("--");
			} else {
				tvDeposit.setText(deposit);
			}
		} else {
			tvDeposit.setText("--");
		}
		String kind_type = JsonUtil.getValueByKey(data, "kind_type");
		if (null == kind_type)
			return;
		if (kind_type.equals("0")) {
			new DStoreStrategy(this).initViews(data, llMainDesc);
		} else if (kind_type.equals("1")) {
			new DBoothStrategy(mContext).initViews(data, llMainDesc);
		} else {
			new DNormalStrategy(mContext).initViews(data, llMainDesc);
		}

		LinearLayout ll = (LinearLayout) mLayout.findViewById(R.id.ll_d_map_addr);
		ImageView img_map = new ImageView(this);
		// The coordinates are captured when the layout is built. The map page gets them as query
		// parameters of its URL.
		final String lat = JsonUtil.getValueByKey(data, "lat");
		final String lng = JsonUtil.getValueByKey(data, "lng");
		img_map.setImageResource(R.drawable.map_icon_detail);
		img_map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				Intent intent = new Intent(HouseDetailActivity.this, MapDetailActivity.class);
				intent.putExtra("map_url",
						"https://m.homefinder.example/mobile-map.html?webview=loadurl&device=android&lat=" + lat
								+ "&lng=" + lng);
				startActivity(intent);
			}
		});
		ll.addView(img_map);
	}

	/**
	 * Passes the sale price from the extras, not from the parsed detail, as the calculator's total
	 * price.
	 */
	private void toCalcLoanActivity() {
		Intent intent = new Intent();
		if (null != mHouse) {
			Bundle extras = new Bundle();
			extras.putString("total_price", sale_price);
			intent.putExtras(extras);
		}
		intent.setClass(this, MortgageCalculatorActivity.class);
		startActivity(intent);
	}

	private void toChatActivity() {
		Map<String, String> params = new HashMap<String, String>();

		// Carries the listing summary to the chat screen. tag_detail "1" and is_from mark this
		// screen as the one that opened it.
		Bundle bundle = new Bundle();
		bundle.putString("houseId", mHouse.getId());
		bundle.putString("is_from", "IM_Detail");
		bundle.putString("target_uid", mHouse.getIm_uid());
		bundle.putString("target_name", mHouse.getIm_name());
		bundle.putString("house_title", mHouse.getTitle());
		bundle.putString("house_price", mHouse.getPrice());
		bundle.putString("house_img", mHouse.getPhotoSrc());
		bundle.putString("tag_detail", "1");

		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void updateHouseHeadFavIcon() {
		if (mHouse == null) {
			return;
		}
		// 更新頂讓管理的fav狀態
		if (favDbHelper != null) {
			// A filled icon means the listing is in favorites, and a border icon means it is not.
			if (favDbHelper.isFav(mHouse.getHouseCode())) {
				headManage.ib_right.setImageResource(R.drawable.ic_favorite_white);
			} else {
				headManage.ib_right.setImageResource(R.drawable.ic_favorite_border_white);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Reports behavior before leaving. feedback equal to "backUrl" returns to the main screen.
		// An app-link entry opens the list with channel 6 and type ding. Anything else just
		// finishes. The ib_back case in onClick repeats this logic, so the two must be changed
		// together.
		sendNewPushBehavior();
		if (TextUtil.isNotNull(feedback) && feedback.equals("backUrl")) {
			startActivity(new Intent(HouseDetailActivity.this, MainActivity.class));
			finish();
		} else {
			if (detail_from != null && detail_from.equals("applink_detail")) {
				Intent intent = new Intent(this, HouseListActivity.class);
				intent.putExtra("channelId", "6");
				intent.putExtra("type", "ding");
				intent.putExtra("from", "applink_detail");
				startActivity(intent);
				finish();

			} else {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		NewGaUtils.doSendEvent(v);
		switch (v.getId()) {
			case R.id.ib_back:
				sendNewPushBehavior();
				if (TextUtil.isNotNull(feedback) && feedback.equals("backUrl")) {
					startActivity(new Intent(HouseDetailActivity.this, MainActivity.class));
					finish();
				} else {
					if (detail_from != null && detail_from.equals("applink_detail")) {
						Intent intent = new Intent(this, HouseListActivity.class);
						intent.putExtra("channelId", "6");
						intent.putExtra("type", "ding");
						intent.putExtra("from", "applink_detail");
						startActivity(intent);
						finish();

					} else {
						finish();
					}
				}

				break;
			case R.id.ib_right:
				if (mHouse != null) {
					// onClickFav toggles the favorite. 1 means added, 0 removed, -1 failed and -2
					// over the limit. Guests get an extra hint that favorites last only after
					// login.
					int result = favDbHelper.onClickFav(mHouse);
					switch (result) {
						case 1:
							headManage.ib_right.setImageResource(R.drawable.ic_favorite_white);
							if (BaseApplication.getInstance().isHouseUserLogin()) {
								ToastUtil.showBaseToast(mContext, "收藏成功!");
							}else{
								ToastUtil.showBaseToast(mContext, "收藏成功!", "(登錄后可永久收藏)",
										Color.rgb(153, 153, 153));
							}
							break;
						case 0:

							headManage.ib_right.setImageResource(R.drawable.ic_favorite_border_white);
							ToastUtil.showBaseToast(mContext, "取消收藏!");
							break;
						case -1:
							ToastUtil.showBaseToast(mContext, "收藏失敗，请稍后重试!");
							break;
						case -2:
							ToastUtil.showBaseToast(mContext, "收藏上限，請先取消物件後再進行收藏!");
							break;
					}
				} else {
					ToastUtil.showBaseToast(mContext, "收藏失敗，请稍后重试!");
				}
				break;
			case R.id.ib_right_2:
				if (mHouse != null) {
					// Marks a share for the behavior report when the dialog opens, whether or not
					// the user completes the share.
					share = 1;
					new ShareDialog(this, "顶让", share1, share2, share3, shareImageUrl).showDialog();
				} else {
					ToastUtil.showBaseToast(mContext, "分享失敗！");

				}
				break;
			case R.id.rl_call:
				NewGaUtils.doSendEvent(mContext, "頂讓詳情頁", "撥打電話", "點擊量");
				call = 1;
				try {
					if (!isCall) {
						push_num += 1;
						isCall = true;
					}
					if (isFromFav) {
						NewGaUtils.doSendEvent(mContext, "收藏列表頁", "收藏詳情頁", "頂讓詳情頁_撥打電話");
					}
					// With both numbers, the popup lets the user choose and calls back through
					// onDialClicked. With one number it dials directly. With none it shows a
					// toast.
					if (TextUtil.isNotNull(mobile) && TextUtil.isNotNull(telePhone) && selectPW != null) {
						if (!isFinishing()) {
							selectPW.showPopupWindow(detailLayout, "撥打以下電話聯絡", mobile, telePhone);
						}
					} else if (TextUtil.isNotNull(mobile)) {
						doMobileAction(mobile);
					} else if (TextUtil.isNotNull(telePhone)) {
						doMobileAction(telePhone);
					} else {
						ToastUtil.showBaseToast(mContext, "您撥打的電話不存在！");
					}
				} catch (Exception e) {
				}
				break;
			case R.id.rl_ask:
				// An owner with an IM id requires login. Guests are sent to login with the chat
				// extras and return before any counter changes.
				if (TextUtil.isNotNull(house_owner_im_uid)) {
					if (!BaseApplication.getInstance().isHouseUserLogin()) {
						Intent intent = new Intent(mContext, UserLoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("houseId", mHouse.getId());
						bundle.putString("target_uid", mHouse.getIm_uid());
						bundle.putString("target_name", mHouse.getIm_name());
						bundle.putString("house_title", mHouse.getTitle());
						bundle.putString("house_price", mHouse.getPrice());
						bundle.putString("house_img", mHouse.getPhotoSrc());
						bundle.putString("tag_detail", "1");
						intent.putExtras(bundle);
						startActivity(intent);
						return;
					}
					NewGaUtils.doSendEvent(mContext, "頂讓詳情頁", "在線咨詢", "點擊量");
				} else {
					NewGaUtils.doSendEvent(mContext, "頂讓詳情頁", "留言問答", "點擊量");
				}
				if (mHouse != null) {
					if (!isAsk) {
						push_num += 1;
						isAsk = true;
					}

					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
						String chatState = spUtil.getString("chatState");// 0是IM,1是RC
						if (!TextUtils.isEmpty(chatState) && !TextUtils.isEmpty(mHouse.getId())) {

							// chatState "1" together with an id without "H" takes the chat route.
							// Any other case goes to the message board with message 1.
							if (chatState.equals("1") && !mHouse.getId().contains("H")) {
								// rc
								String rcUid = mHouse.getIm_uid();
								if (TextUtil.isNotNull(house_owner_im_uid)) {
									if (BaseApplication.getInstance().isHouseUserLogin()) {
										im_uid = BaseApplication.getInstance().getHouseUserInfo().getUserId();
									}
									// After the login check, im_uid holds the current user.
									// Matching the owner blocks contact with the user's own
									// listing.
									if (house_owner_im_uid.equals(im_uid)) {
										ToastUtil.showBaseToast(mContext, "抱歉，不能联系自己刊登的物件！");
										return;
									}
									message = 2;
									toChatActivity();
								} else {
									// If the owner has no IM id, a reminder dialog is shown. Both
									// of its buttons open the message board; only the notify
									// button first sends the push request, when online.
									message = 1;
									final CustomDialog dialog = new CustomDialog(HouseDetailActivity.this,
											R.style.wyq_dialog_style, R.layout.custom_dialog);
									dialog.setCancelable(true);
									dialog.showDialog();
									dialog.getTitleTv().setText("提醒");
									dialog.getMessageTv().setText(
											"對方當前未安裝HomeFinderApp，無法即時接收到您的訊息，建議您在留言的同時選擇“簡訊通知對方下載”");
									dialog.getMessageTv().setTextColor(Color.parseColor("#666666"));
									dialog.getCancelBtn().setText("直接去留言");
									dialog.getCancelBtn().setTextColor(Color.parseColor("#666666"));
									dialog.getConfirmBtn().setText("簡訊通知并留言");
									dialog.getConfirmBtn().setTextColor(Color.parseColor("#fffd8e1b"));
									dialog.getCancelBtn().setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											toHouseReviewActivity();
											dialog.cancel();
										}
									});
									dialog.getConfirmBtn().setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// The push request is sent only when online, but the
											// message board opens either way.
											if (NetWorkType.isNetworkConnected(mContext)) {
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
													new RC_PushTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
												} else {
													new RC_PushTask().execute();
												}
											}
											toHouseReviewActivity();
											dialog.cancel();
										}
									});
								}
							} else {
								message = 1;
								toHouseReviewActivity();
							}
						} else {
							message = 1;
							toHouseReviewActivity();
						}
					} else {
						// rc
						if (!mHouse.getId().contains("H") && TextUtil.isNotNull(mHouse.getRc_uid())) {
							ToastUtil.showBaseToast(mContext, "很抱歉，您的設備暫時不支持即時問答功能，請到留言管理進行留言。");
						}
						toHouseReviewActivity();
					}

				}

				break;
			case R.id.map_and_rim_icon:
			case R.id.map_and_rim_layout:
				// Uses the coordinates stored in mHouse, which come from the parsed detail data.
				toMapAndRimActivity(mHouse.getLat(), mHouse.getLng());
				break;
			case R.id.tv_detail_report:
				if (mHouse != null) {
					Intent intent = new Intent(this, HouseReportActivity.class);
					intent.putExtra("houseId", mHouse.getId());
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Returns without effect when either coordinate is null or empty. A value that does not parse
	 * as a double is swallowed by the catch, and nothing opens.
	 */
	private void toMapAndRimActivity(String lat, String lng) {
		try {
			if (TextUtil.isNull(lat) || TextUtil.isNull(lng)) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putDouble("lat", Double.parseDouble(lat));
			bundle.putDouble("lng", Double.parseDouble(lng));
			Intent intent = new Intent();
			intent.setClass(this, MapAndRimActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	@Override
	public void onDialClicked(String phoneNum) {
		doMobileAction(phoneNum);

	}

	@Override
	public void onImageClicked(int position) {
		if (mHouse != null) {
			if (!isPicture) {
				push_num += 1;
				isPicture = true;
			}
			image = 1;
			Intent intent = new Intent(this, FullImageViewActivity.class);
			// Opens the viewer on the full photo list at the tapped index.
			ArrayList<String> photoList = mHouse.getmMaxPhotoList();
			intent.putStringArrayListExtra("photo_list", photoList);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}

	/**
	 * Writes the listing to the browse record and the history table off the main thread after each
	 * successful parse. The result string is not used.
	 */
	private class AddHistoryTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			if (mBrowseRecordDbHelper != null) {
				mBrowseRecordDbHelper.addHouseRecord(mHouse);
			}
			if (mHouseDbHelper != null) {
				return mHouseDbHelper.addHistory(mHouse);
			}
			return "";
		}
	}

	/**
	 * Posts an rcPush request for this listing, with the wechat id as userId, asking the server to
	 * notify the owner. The response status is parsed but changes nothing in the screen.
	 */
	private class RC_PushTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (mHouse != null) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("module", "android");
				map.put("action", "rcPush");
				map.put("wareId", mHouse.getId());
				map.put("userId", mHouse.getWechat_id());
				result = HttpUtils.GetContentFromPostParams(mContext, "https://www.homefinder.example/api.php", map);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (TextUtil.isNotNull(result)) {
				try {
					JSONObject json = new JSONObject(result);
					if (!json.isNull("status")) {
						String status = json.getString("status");
						if (status.equals("1")) {

						} else if (status.equals("2")) {

						}
					}
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Records the listing in the dial history off the main thread before the dialer opens.
	 */
	private class AddCallTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			if (mDialRecordDbHelper != null) {
				mDialRecordDbHelper.addHouseRecord(mHouse);
			}
			return "";
		}
	}

	private void toHouseReviewActivity() {
		Intent intent = new Intent();
		intent.setClass(this, HouseReviewActivity.class);
		Bundle extras = new Bundle();
		// The review screen gets the whole serialized house, marked as coming from the detail page
		// with list id "01".
		extras.putString("frontPage", "detail");
		extras.putString("listId", "01");
		extras.putSerializable("house", mHouse);
		intent.putExtras(extras);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When detail_active reads "background", the timer restarts, so the next browse_time
		// counts only time since returning.
		if (detail_active.equals("background")) {
			startTime = System.currentTimeMillis();

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 统计设备
		if (!TextUtils.isEmpty(HouseDetailActivity.class.toString())) {
			// Logs a screen event named after the class string with "_ding" appended, and records
			// device statistics for this page.
			String pageName = HouseDetailActivity.class.toString().replace("592", "591").replace("593", "591");

			Bundle bundle = new Bundle();
			bundle.putString("screen_name", pageName + "_ding");
			FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
			StatisticsDeviceUtils.statisticsDevice(this, "rent_rentBusiness");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Reports behavior when the app goes to the background, so time spent away is not counted.
		// onResume then restarts the timer.
		if (detail_active.equals("background")) {
			sendNewPushBehavior();
		}
	}

	/**
	 * Posts the engagement counters and the browse time for this listing. fav is taken from the
	 * favorite state on entry and on exit: not favorited then favorited gives 1, the reverse gives
	 * 2, and no change gives 0. For example, a listing favorited on entry and removed before
	 * leaving reports fav 2.
	 */
	public void sendNewPushBehavior() {
		if (mHouse != null) {
			long endTime = System.currentTimeMillis();
			long timeInterval = endTime - startTime;
			if (favDbHelper != null && mHouse != null) {
				if (favDbHelper.isFav(mHouse.getHouseCode())) {
					afterFavTag = 1;
				} else {
					afterFavTag = 0;
				}
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("device", "android");
			params.put("mobile_id", MobileUtil.getSoleId(mContext));
			params.put("address", "0");
			params.put("call", call + "");
			params.put("image", image + "");
			params.put("browse_time", timeInterval + "");
			params.put("share", share + "");
			params.put("deep", "1");
			params.put("type", mHouse.getHouseType() + "");
			params.put("post_id", mHouse.getHousePostId() + "");
			params.put("friend", "0");
			params.put("message", message + "");
			if (befoFavTag == afterFavTag) {
				fav = 0;
			} else if (befoFavTag == 0 && afterFavTag == 1) {
				fav = 1;
			} else if (befoFavTag == 1 && afterFavTag == 0) {
				fav = 2;
			}
			params.put("fav", fav + "");
			HttpHelper.postUrlCommon(mContext,Urls.URL_COLLECT_BEHAVIOR, params, new CommonResultCallBack() {

				@Override
				public void onSuccess(String result) {
					// Only a successful post resets the counters, the favorite baseline and the
					// timer. Until then the values carry over into the next report.
					fav = 0;
					message = 0;
					share = 0;
					call = 0;
					image = 0;
					befoFavTag = afterFavTag;
					startTime = System.currentTimeMillis();
				}

			});
		}
	}

	private class NetworkStateListenerReceiver extends BroadcastReceiver {

		/**
		 * Starts the network load only when the device is connected and no request was started
		 * yet. isLoadOver is set first so repeated broadcasts do not fire duplicates.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (NetWorkType.isNetworkConnected(mContext)) {
					if (!isLoadOver) {
						isLoadOver = true;
						loadHouseDetailsData();
					}
				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (networkReceiver != null) {
			// Unregisters the receiver that addNetworkListener registered.
			unregisterReceiver(networkReceiver);
		}
		if (imgList != null) {
			// Locks on the same lists that parseJsonAddView locked while building the pages, then
			// releases each photo view. A failure on one view does not stop the others.
			synchronized (imgList) {
				for (int i = 0; i < imgList.size(); i++) {
					try {
						MemoryUtil.releaseImageView(imgList.get(i));
					} catch (Exception e) {

					}
				}
			}
		}
		if (pvList != null) {
			synchronized (pvList) {
				if (mPager != null) {
					// Drops the drawing caches of the pager and each page before the views are
					// released below.
					mPager.setDrawingCacheEnabled(false);
					mPager.destroyDrawingCache();
				}

				for (int i = 0; i < pvList.size(); i++) {
					try {
						View view = pvList.get(i);
						if (view != null) {
							view.setDrawingCacheEnabled(false);
							view.destroyDrawingCache();
						}
					} catch (Exception e) {

					}
				}
			}
		}
		if (mMaxPhotoList != null) {
			mMaxPhotoList.clear();
		}
		if (headManage != null) {
			headManage.destroyResource();
		}
		MemoryUtil.releaseTextView(tvPageIndicator);
		MemoryUtil.releaseTextView(tvTotalPic);
		MemoryUtil.releaseTextView(tvTitle);
		MemoryUtil.releaseTextView(tvUpdateTime);
		MemoryUtil.releaseTextView(tvHouseId);
		MemoryUtil.releaseTextView(tvLinkMan);
		MemoryUtil.releaseTextView(tvTelephone);
		MemoryUtil.releaseTextView(tvMobile);
		MemoryUtil.releaseTextView(tvEmail);
		MemoryUtil.releaseTextView(tvPanelLinkman);
		MemoryUtil.releaseTextView(tvIdentity);
		MemoryUtil.releaseTextView(tv_detail_report);

		MemoryUtil.releaseViewGroup(llMainDesc);
		MemoryUtil.releaseViewGroup(llContactInfo);
		MemoryUtil.releaseViewGroup(llReport);
		MemoryUtil.releaseViewGroup(ll_house_detailLayout);
		MemoryUtil.releaseViewGroup(loadingView);
		MemoryUtil.releaseViewGroup(panelLayout);
		MemoryUtil.releaseViewGroup(rlCall);
		MemoryUtil.releaseViewGroup(rlAsk);
		MemoryUtil.releaseViewGroup(remarkLayout);
		MemoryUtil.releaseViewGroup(detailLayout);
		MemoryUtil.releaseViewGroup(bsView);
		MemoryUtil.releaseViewGroup(ll_map);
		MemoryUtil.releaseViewGroup(mPager);
		MemoryUtil.releaseImageView(img_map_icon);
	}
}
