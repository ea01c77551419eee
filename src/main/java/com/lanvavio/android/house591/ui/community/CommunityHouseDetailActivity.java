/*
 * Shows one community's detail screen. onCreate binds the views and reads the cid, title and where
 * extras. When a network is available and a cid was passed, it starts two HTTP loads in parallel:
 * DetailTask for the community data and TrendTask for the price chart. parseDetail turns the
 * detail response into a CommunityDetail and fills shared fields (sale/rent counts, share texts,
 * first image URL, nearby list); showDetail renders them and onClick reads them later. The
 * favourite toggle goes to the server through FavoriteTask and copies a confirmed change into
 * CommunityCollectSQLHelper. A connectivity receiver retries the load when the device comes back
 * online; onDestroy unregisters it, cancels running tasks and releases views.
 */
package com.lanvavio.android.house591.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.CommunityHouseAdapter;
import com.lanvavio.android.house591.adapter.HouseDetailPageAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.database.CommunityCollectSQLHelper;
import com.lanvavio.android.house591.entity.CommunityDetail;
import com.lanvavio.android.house591.entity.CommunityHouse;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.view.JazzyViewPager;
import com.lanvavio.android.house591.view.RemarkLayout;
import com.lanvavio.android.house591.view.VerticalScrollView;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.FavoriteDialog;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.BitmapUtil;
import com.android.util.ChatSession;
import com.android.util.DeviceInfo;
import com.android.util.NetworkUtil;
import com.android.util.ScreenUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;
import com.android.util.ViewRecycler;
import com.android.util.ViewUtil;
import com.android.view.CommunityTrendView;
import com.umeng.analytics.MobclickAgent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社区找房详情页
 */
public class CommunityHouseDetailActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar;
	private RelativeLayout noNetLayout;
	private LinearLayout loadingLayout;
	private VerticalScrollView scrollView;
	private JazzyViewPager picPager;
	private ArrayList<ImageView> headImages;// 顶部图片
	/**
	 * Shows the 1-based index of the visible picture next to totalPicText; showDetail resets it to
	 * "1" on each render, and unlike the other views it is package-private.
	 */
	TextView currentPicText;
	private TextView totalPicText;
	private TextView sellHouseText;
	private TextView rentHouseText;
	private TextView sellNumText;
	private TextView rentNumText;
	private TextView addressText;
	private TextView shapeText;
	private TextView managePriceText;
	private TextView houseNumText;
	private TextView ratioRateText;
	private TextView finishDateText;
	private TextView companyText;
	private TextView priceText;
	private TextView priceRateText;
	/**
	 * Sized in bindViews and fed by TrendTask; it gets its series data and init call only after
	 * TrendTask.onPostExecute parses the whole response.
	 */
	private CommunityTrendView trendView;
	/**
	 * Slots 0 and 2 take the colours of the first and second trend series, slot 1 shows the
	 * community title and slot 3 the second series' name.
	 */
	private TextView[] nameViews;// 社区走势图标题统计
	private RemarkLayout situationLayout;
	private ImageView mapIcon;
	private LinearLayout mediationLayout;// 询问区楼管家button 布局
	private TextView metroText;
	private TextView busText;
	private TextView preschoolText;
	private TextView primarySchoolText;
	private TextView middleSchoolText;
	private TextView collegeText;
	private TextView restaurantText;
	private TextView shoppingText;
	private TextView bankText;
	private TextView hospitalText;
	private TextView entertainmentText;
	private TextView nearbyNoDataText;
	private TextView nearbyNumText;
	private ListView nearbyListView;
	/**
	 * Its tag holds "1" or "0" once showDetail has run, and onClick opens the mediation screen
	 * only for "1".
	 */
	private Button mediationButton;

	private Context context;
	/**
	 * Both tasks are kept so onDestroy can cancel them; each loadData call replaces them with a
	 * fresh pair.
	 */
	private DetailTask detailTask;
	private TrendTask trendTask;
	/**
	 * Null until DetailTask parses a successful response; the share and favourite clicks are
	 * refused while it is null.
	 */
	private CommunityDetail detail;
	private FavoriteDialog tipDialog;
	private CommunityCollectSQLHelper favoriteDao;
	private NetworkChangeReceiver networkReceiver;
	/**
	 * Current favourite state; it decides which URL FavoriteTask calls, which icon the title bar
	 * shows and which failure text is toasted.
	 */
	private boolean isFavorite;
	/**
	 * Set only by loadData; NetworkChangeReceiver reloads only while it is false.
	 */
	private boolean isOnline;// 是否有可用网络

	String communityId = "";// 社区id
	private String communityTitle = "";// 社区名字
	/**
	 * parseDetail fills these, mapping the no_info placeholder back to "0"; onClick treats "0" or
	 * empty as nothing to list, so taps before loading finishes also toast.
	 */
	private String rentCount = "0", saleCount = "0";// 租数量、售数量
	private CommunityHouseAdapter nearbyAdapter;// 附近社区的adapter
	private List<CommunityHouse> nearbyList;
	/**
	 * Taken from the detail response and passed unchanged to ShareDialog; firstImageUrl is the
	 * first entry of the img list.
	 */
	private String share1, share2, share3, firstImageUrl;
	/**
	 * Comes from the "where" extra; the value "attention" marks the community as a favourite
	 * without asking the database.
	 */
	private String fromPage = ""; // 来自于哪个布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so the no-title feature,
		// soft-input mode and translucent status flag all come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_community_house_detail);
		// 透明状态栏的处理（状态栏和导航栏）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// With the status bar translucent, StatusBarTint colours its area with head_layout_bg;
			// navigation-bar tinting stays disabled even though a colour is set for it.
			StatusBarTint statusBarTint = new StatusBarTint(this);
			statusBarTint.setStatusBarTintEnabled(true);
			statusBarTint.setNavigationBarTintEnabled(false);
			statusBarTint.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			statusBarTint.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		tipDialog = new FavoriteDialog(this);
		// The order matters: bindViews creates titleBar and the list view that initData uses, and
		// initData sets context and communityId, which loadData and trackDailyVisit read.
		bindViews();
		initData();
		bindClicks();
		// Runs before the receiver is registered; the isOnline value it sets keeps the receiver
		// from starting a second load.
		loadData(communityId);
		registerNetworkReceiver();
		trackDailyVisit(getClass().getSimpleName());
	}

	/**
	 * 日访量统计
	 */
	private void trackDailyVisit(String activityName) {
		// The last report time is kept under the activity's simple class name, and putLong stores
		// the current time after each report.
		ChatSession chatSession = new ChatSession("house591", this);
		long activityTimer = chatSession.getLong(activityName);
		// Reports the analytics event at most once per 86,400,000 ms (1×24×60×60×1000): a stored
		// time 25 hours old passes, one 3 hours old does not.
		if ((System.currentTimeMillis() - activityTimer) > (1 * 24 * 60 * 60 * 1000)) {
			MobclickAgent.onEvent(context,
					"CommunityTypeHouseDetail",
					"社区找房详情页");
			chatSession.putLong(activityName, System.currentTimeMillis());
		}
	}

	private void registerNetworkReceiver() {
		networkReceiver = new NetworkChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, intentFilter);
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		// TitleBar is built around this activity and exposes the back, share and favourite buttons
		// that bindClicks, initData and toggleFavorite use.
		titleBar = new TitleBar(this);
		titleBar.setIcons(R.drawable.fav_icon,R.drawable.share_icon);
		noNetLayout = (RelativeLayout) findViewById(R.id.body_empty_no_net_layout);
		// The no-network panel and the scroll content both start hidden; loadData and DetailTask
		// decide which of them to show.
		noNetLayout.setVisibility(View.GONE);
		loadingLayout = (LinearLayout) findViewById(R.id.body_loading_layout);
		scrollView = (VerticalScrollView) findViewById(R.id.scrollview_house_detail);
		scrollView.setVisibility(View.GONE);
		picPager = (JazzyViewPager) findViewById(R.id.viewpager_house_detail);
		currentPicText = (TextView) findViewById(R.id.tv_house_detail_currpic);
		totalPicText = (TextView) findViewById(R.id.tv_house_detail_total);
		sellHouseText = (TextView) findViewById(R.id.community_detail_sell_house);
		rentHouseText = (TextView) findViewById(R.id.community_detail_rent_house);
		sellNumText = (TextView) findViewById(R.id.community_detail_sell_house_num);
		rentNumText = (TextView) findViewById(R.id.community_detail_rent_house_num);
		addressText = (TextView) findViewById(R.id.community_detail_address);
		shapeText = (TextView) findViewById(R.id.community_detail_shape);
		managePriceText = (TextView) findViewById(R.id.community_detail_manageprice);
		houseNumText = (TextView) findViewById(R.id.community_detail_house_num);
		ratioRateText = (TextView) findViewById(R.id.community_detail_ratio_rate);
		finishDateText = (TextView) findViewById(R.id.community_detail_finish_date);
		companyText = (TextView) findViewById(R.id.community_detail_company);
		priceText = (TextView) findViewById(R.id.community_detail_price);
		priceRateText = (TextView) findViewById(R.id.community_detail_price_rate);

		trendView = (CommunityTrendView) findViewById(R.id.community_detail_trend_view);
		// 动态计算走势图长宽
		mediationButton = (Button) findViewById(R.id.btn_ask_the_mediation);
		mediationLayout = (LinearLayout) findViewById(R.id.btn_ask_the_mediation_layout);
		// The mediation bar stays hidden until showDetail has set the button's tag.
		mediationLayout.setVisibility(View.GONE);
		// Chart width is the screen width minus a 10dp margin on each side, and height is 0.3125
		// of the screen height. For example, a 1080×1920 screen at 3 px per dp gives 1080−60 =
		// 1020 by 600 px.
		float LayoutWidth = ScreenUtil.screenWidth
				- 2 * ScreenUtil.dipToPx(this, 10.0f);
		float LayoutHeight = ScreenUtil.screenHeight * 0.3125f;
		ViewUtil.setLayoutSize(trendView, ViewGroup.LayoutParams.MATCH_PARENT,
				LayoutHeight);
		trendView.setmWidth(LayoutWidth);
		trendView.setmHeight(LayoutHeight);
		trendView.setBitmap1(BitmapUtil.decodeResource(this, R.drawable.popup1));
		trendView.setBitmap2(BitmapUtil.decodeResource(this, R.drawable.popup2));

		nameViews = new TextView[4];
		nameViews[0] = (TextView) findViewById(R.id.community_detail_name_tag1);
		nameViews[1] = (TextView) findViewById(R.id.community_detail_name1);
		nameViews[2] = (TextView) findViewById(R.id.community_detail_name_tag2);
		nameViews[3] = (TextView) findViewById(R.id.community_detail_name2);
		situationLayout = (RemarkLayout) findViewById(R.id.community_situation_layout);
		mapIcon = (ImageView) findViewById(R.id.map_and_rim_icon);
		metroText = (TextView) findViewById(R.id.community_metro);
		busText = (TextView) findViewById(R.id.community_bus);
		preschoolText = (TextView) findViewById(R.id.community_preschool);
		primarySchoolText = (TextView) findViewById(R.id.community_primary_school);
		middleSchoolText = (TextView) findViewById(R.id.community_middle_school);
		collegeText = (TextView) findViewById(R.id.community_college);
		restaurantText = (TextView) findViewById(R.id.community_restaurant);
		shoppingText = (TextView) findViewById(R.id.community_shopping);
		bankText = (TextView) findViewById(R.id.community_bank);
		hospitalText = (TextView) findViewById(R.id.community_hospital);
		entertainmentText = (TextView) findViewById(R.id.community_entertainment);
		nearbyNoDataText = (TextView) findViewById(R.id.nearby_community_no_data);
		nearbyNumText = (TextView) findViewById(R.id.community_near_num);
		nearbyListView = (ListView) findViewById(R.id.nearby_community_list_view);

	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		context = this;
		favoriteDao = new CommunityCollectSQLHelper(context);
		Intent intent = getIntent();
		// Missing extras leave communityId empty, and loadData then shows the param_please_back
		// toast instead of loading.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				communityId = bundle.containsKey("cid") ? bundle.getString("cid")
						: "";
				communityTitle = bundle.containsKey("title") ? bundle.getString("title") : "";
				fromPage = bundle.containsKey("where")?bundle.getString("where"):"";
				titleBar.setTitle(communityTitle);
			}
		}
		// Coming from the "attention" page, the community is shown as a favourite without a
		// lookup; any other or missing origin asks favoriteDao.
		if(StringUtil.isNotEmpty(fromPage)){
			if(fromPage.equals("attention")){
				isFavorite = true;
			}else{
				isFavorite = favoriteDao.isCommunityFav(favoriteDao, communityId);
			}
		}else{
			//查询本社区是否为收藏
			isFavorite = favoriteDao.isCommunityFav(favoriteDao, communityId);
		}
		// unfav_icon marks an existing favourite and fav_icon marks none, the same pairing
		// toggleFavorite uses.
		titleBar.favoriteButton.setImageResource(isFavorite?R.drawable.unfav_icon:R.drawable.fav_icon);
		// 周边的社区
		nearbyList = new ArrayList<CommunityHouse>();
		// The adapter holds the same nearbyList object that parseDetail refills in place, so
		// showDetail only has to call notifyDataSetChanged.
		nearbyAdapter = new CommunityHouseAdapter(context, nearbyList, false,
				2);
		nearbyListView.setAdapter(nearbyAdapter);
	}

	/**
	 * 绑定点击事件
	 */
	private void bindClicks() {
		// Every click goes to onClick, which switches on the view id; the map row and the map icon
		// share one case.
		titleBar.backButton.setOnClickListener(this);
		titleBar.shareButton.setOnClickListener(this);
		titleBar.favoriteButton.setOnClickListener(this);
		mapIcon.setOnClickListener(this);
		mediationButton.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.community_detail_sell_house_layout))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.community_detail_rent_house_layout))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.map_and_rim_layout))
				.setOnClickListener(this);
	}

	/**
	 * 初始加载数据
	 */
	private void loadData(String communityId) {
		// Without a network only the toast and the no-network panel appear, and no task starts;
		// isOnline = false lets NetworkChangeReceiver retry later.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			isOnline = false;
			ToastUtil.show(context,
					getString(R.string.sys_network_error));
			noNetLayout.setVisibility(View.VISIBLE);
		} else {
			isOnline = true;
			noNetLayout.setVisibility(View.GONE);
			if (StringUtil.isNotEmpty(communityId)) {
				detailTask = new DetailTask(communityId);
				trendTask = new TrendTask(communityId);
				// From Honeycomb on, plain execute() runs tasks one after another, so
				// executeOnExecutor with the thread pool lets the detail and trend requests run at
				// the same time.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					detailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					trendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					detailTask.execute();
					trendTask.execute();
				}
			} else {
				ToastUtil
						.show(context,
								getString(R.string.param_please_back));
			}
		}
	}

	private class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Reloads only on a change from offline to online. While isOnline is already true,
				// broadcasts are ignored, and losing the network here never sets it back to false;
				// only loadData does that.
				if (NetworkUtil.isNetworkAvailable(CommunityHouseDetailActivity.this.context)) {
					// 有可用网络，重新加载数据
					if (!isOnline) {
						isOnline = true;
						loadData(communityId);
					}
				}
			}
		}
	}

	/**
	 * 更新时间的处理
	 * 
	 * @param object
	 */
	private String formatUpdateTime(HashMap<String, Object> object) {
		String returnTime = "";
		// Reads the top-level "update" key of the detail response, not a field inside items.
		String time = object.containsKey("update") ? (String) object
				.get("update") : "";
		SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd");// 时间格式
		try {
			// A missing, empty or "null" value falls back to today's date in yyyy-MM-dd; otherwise
			// only the part before the first space is kept, which drops any time of day.
			if (!TextUtils.isEmpty(time) && !time.equals("null")
					&& !time.equals("")) {
				String[] timeParts = time.split(" ");
				if (timeParts != null) {
					time = timeParts[0];
				}
			} else {
				time = sdfFormat.format(System.currentTimeMillis());
			}
		} catch (Exception e) {
			time = sdfFormat.format(System.currentTimeMillis());
		}
		try {
			// 转换为年月日格式
			returnTime = time;
			// Each dash-separated part gets its unit string, so "A-B-C" becomes A+year, B+month,
			// C+date. A value with no dash is kept as it is, and any part after the third is
			// dropped.
			if (returnTime.contains("-")) {
				String[] dateParts = returnTime.split("-");
				StringBuffer buffer = new StringBuffer();
				if (dateParts != null) {
					for (int i = 0; i < dateParts.length; i++) {
						switch (i) {
						case 0:
							buffer.append(dateParts[i]
									+ getString(R.string.year));
							break;
						case 1:
							buffer.append(dateParts[i]
									+ getString(R.string.month));
							break;
						case 2:
							buffer.append(dateParts[i]
									+ getString(R.string.date));
							break;
						}
					}
					returnTime = buffer.toString();
				}
			}
			// The result is wrapped as "(" + date + gengxin + ")" and later shown as the suffix
			// behind the price-rate text.
			returnTime = "(" + returnTime
					+ getString(R.string.gengxin) + ")";
		} catch (Exception e) {
		}
		return returnTime;
	}

	/**
	 * 设置界面显示的数据
	 */
	private void showDetail(CommunityDetail detail) {
		// Called from DetailTask.onPostExecute right after parseDetail, so nearbyList is already
		// filled when the nearby section below runs.
		if (detail != null) {
			List<String> picList = detail.getImages();
			// 加载房屋图片信息
			ArrayList<View> viewList = new ArrayList<View>();
			if (picList != null && picList.size() > 0) {
				// A new list replaces any earlier one; onDestroy walks it under the same lock to
				// recycle each image.
				headImages = new ArrayList<ImageView>();
				synchronized (headImages) {
					for (int i = 0; i < picList.size(); i++) {
						View detailPic = getLayoutInflater().inflate(
								R.layout.fragment_house_detail_pic, null);
						ImageView headImage = (ImageView) detailPic
								.findViewById(R.id.iv_house_detail_head);
						Glide.with(getApplicationContext())
								.load(picList.get(i))
								.placeholder(R.drawable.no_photo_80x60)
								.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
								.into(headImage);
						// Stores the page index keyed by the image's own view id, so a click
						// handler can tell which picture was tapped.
						headImage.setTag(headImage.getId(), i);
						headImage.setOnClickListener(new PicClickListener(
								this, picList));
						viewList.add(detailPic);
						headImages.add(headImage);
					}
				}
				// With five pictures, the counter starts as "1" next to "/5".
				totalPicText.setText("/" + picList.size());
				currentPicText.setText("1");
				totalPicText.setVisibility(View.VISIBLE);
				currentPicText.setVisibility(View.VISIBLE);
			} else {
				// With no pictures the pager still gets one page showing no_picture, and both
				// counter texts are hidden.
				View detailPic = getLayoutInflater().inflate(
						R.layout.fragment_house_detail_pic, null);
				ImageView headImage = (ImageView) detailPic
						.findViewById(R.id.iv_house_detail_head);
				headImage.setImageResource(R.drawable.no_picture);
				viewList.add(detailPic);
				totalPicText.setVisibility(View.GONE);
				currentPicText.setVisibility(View.GONE);
			}
			picPager.setPageMargin(30);
			picPager
					.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
			HouseDetailPageAdapter pagerAdapter = new HouseDetailPageAdapter(viewList,
					picPager);
			picPager.setAdapter(pagerAdapter);
			picPager.setOnPageChangeListener(new PicPageChangeListener(this));

			// 在售
			sellHouseText.setText(buildColoredText(
					getString(R.string.sell_house),
					detail.getSaleScopePrice()));
			// 在租
			rentHouseText.setText(buildColoredText(
					getString(R.string.rent_house),
					detail.getRentScopePrice()));
			// 在售 间数
			sellNumText.setText(detail.getSaleNum() + "間");
			// 在租 间数
			rentNumText.setText(detail.getRentNum() + "間");
			// 社区地址
			addressText.setText(getString(R.string.address)
					+ detail.getAddress());
			// 社区型态
			shapeText.setText(getString(R.string.shape)
					+ detail.getShape());
			// 管理费用
			managePriceText.setText(getString(R.string.manageprice)
					+ (detail.getManagePrice().trim()
							.equals(getString(R.string.no_info)) ? detail
							.getManagePrice() : detail.getManagePrice() + "元/坪·月"));
			// 社区户数
			houseNumText.setText(getString(R.string.house_num)
					+ (detail.getHouseNum().trim()
							.equals(getString(R.string.no_info)) ? detail
							.getHouseNum() : detail.getHouseNum() + "戶"));
			// Like the management fee and household count above, a value equal to no_info is shown
			// bare and any other value gets its unit; for example "35" becomes "35%", and the fee
			// gets 元/坪·月 and the count 戶.
			ratioRateText.setText(getString(R.string.ratio_rate)
					+ (detail.getRatioRate().trim()
							.equals(getString(R.string.no_info)) ? detail
							.getRatioRate() : detail.getRatioRate() + "%"));
			// 兴建完成年份
			finishDateText.setText(getString(R.string.finish_date)
					+ detail.getFinishDate());
			// 经营公司
			companyText.setText(getString(R.string.company)
					+ detail.getCompany());
			// 平均挂牌价格
			if (detail.getPrice().trim()
					.equals(getString(R.string.no_info))) {
				// A missing price shows the plain title plus no_info; a real one goes through the
				// two-colour builder with the 萬元/坪 unit appended.
				priceText.setText(getString(R.string.hang_price)
						+ detail.getPrice());
			} else {
				priceText.setText(buildColoredText(
						getString(R.string.hang_price),
						detail.getPrice() + "萬元/坪"));
			}
			// 平均挂牌价格涨跌 => 如果不为NULL，显示
			String hangPriceRate = detail.getPriceRate();
			// A missing rate arrives as the no_info string from getStringOrDefault, so this block
			// is skipped and priceRateText keeps its layout text.
			if (!TextUtils.isEmpty(hangPriceRate)
					&& !hangPriceRate.equals(
							getString(R.string.no_info))
					&& !hangPriceRate.equals("")) {
				// Only the spellings "0", "0.0" and "0.00" count as unchanged; they get the
				// flat-month text in dark grey.
				if (hangPriceRate.trim().equals("0")
						|| hangPriceRate.trim().equals("0.0")
						|| hangPriceRate.trim().equals("0.00")) {
					priceRateText.setText("與上月持平");
					priceRateText.setTextColor(Color
							.parseColor("#333333"));
				} else if (hangPriceRate.contains("-")) {
					// A fall such as "-2.5" becomes "↓2.5%" in green (#0E870B) through
					// buildRateText, followed by the formatted update time.
					hangPriceRate = hangPriceRate.replace("-", "↓");
					priceRateText.setText(buildRateText(
							getString(R.string.hang_price_rate),
							hangPriceRate + "%", detail.getUpdateTime(), "#0E870B"));
				} else {
					// A rise such as "3" becomes "↑3%" in orange through the three-argument
					// buildColoredText, also followed by the update time.
					hangPriceRate = "↑" + hangPriceRate;
					priceRateText.setText(buildColoredText(
							getString(R.string.hang_price_rate),
							hangPriceRate + "%", detail.getUpdateTime()));
				}
			}

			// 社区简介
			if (StringUtil.isNotEmpty(detail.getRemark())) {
				situationLayout.setText(detail.getRemark());
			} else {
				situationLayout.setText("暫無說明");
			}

			// 地图及周边图
			String mapImgUrl = detail.getMapImgUrl();
			loadMapImage(mapImgUrl);

			// 询问区楼管家
			if (detail.getHasMedium().equals("1")) {
				// onClick checks the tag, not the button text; any value other than "1", including
				// the no_info placeholder, greys the button out and disables mediation.
				mediationButton.setTag("1");
			} else {
				mediationButton.setText("本社區暂無仲介");
				mediationButton.setBackgroundColor(Color
						.parseColor("#cccccc"));
				mediationButton.setTag("0");
			}

			// 周边设施
			metroText.setText(detail.getMetro() + "");
			busText.setText(detail.getBus() + "");
			preschoolText.setText(detail.getPreschool() + "");
			primarySchoolText.setText(detail.getElementarySchool() + "");
			middleSchoolText.setText(detail.getJuniorSchool() + "");
			collegeText.setText(detail.getUniversity() + "");
			restaurantText.setText(detail.getRestaurant() + "");
			shoppingText.setText(detail.getShopping() + "");
			bankText.setText(detail.getBank() + "");
			hospitalText.setText(detail.getHospital() + "");
			entertainmentText.setText(detail.getEntertainment() + "");

			// 周边社区
			if (nearbyList.size() > 0) {
				nearbyAdapter.notifyDataSetChanged();
				// With two or more rows, the list height is set to twice the first row's measured
				// height, so a 70 px row gives 140 px and only two rows show. With exactly one
				// row, no height is set.
				if (nearbyAdapter.getCount() > 1) {
					View listItem = nearbyAdapter.getView(0, null,
							nearbyListView);
					if (listItem != null) {
						listItem.measure(
								View.MeasureSpec.makeMeasureSpec(0,
										View.MeasureSpec.UNSPECIFIED),
								View.MeasureSpec.makeMeasureSpec(0,
										View.MeasureSpec.UNSPECIFIED));
						int y = listItem.getMeasuredHeight();
						// If measuring gives no height, 3.57% of the screen height is used
						// instead: 1920 px gives 68 px, so the list becomes 136 px.
						if (y <= 0) {
							y = (int) (ScreenUtil.screenHeight * 0.0357f);
						}
						ViewUtil
								.setLayoutSize(nearbyListView,
										ViewGroup.LayoutParams.MATCH_PARENT,
										2 * y);
					}
				}
				// Three neighbouring communities show as "(3個)".
				nearbyNumText.setText("("
						+ nearbyList.size() + "個)");
				nearbyNoDataText.setVisibility(View.GONE);
			} else {
				nearbyNoDataText.setVisibility(View.VISIBLE);
			}
			// mediationLayout becomes visible only here, so the mediation button can't be tapped
			// before its tag is set.
			mediationLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	private void loadMapImage(String url) {
		// Asks Glide for high priority, ahead of the pager pictures, which use the default
		// priority.
		if (StringUtil.isNotEmpty(url)) {
			Glide.with(getApplicationContext())
					.load(url)
					.placeholder(R.drawable.no_photo_80x60).centerCrop()
					.priority(Priority.HIGH)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(mapIcon);
		}
	}

	/**
	 * 构建 "title" + "rate"的内容样式
	 * 
	 * @param title
	 * @param rate
	 * @return
	 */
	private SpannableStringBuilder buildColoredText(String title, String rate) {
		// The title is drawn in #333333 and the rest in #ff6600; for a 2-character title and rate
		// "15-20", the spans cover 0–2 and 2–7.
		StringBuffer buffer = new StringBuffer();
		buffer.append(title).append(rate);
		SpannableStringBuilder sBuilder = new SpannableStringBuilder(
				buffer.toString());
		// 前面字体颜色
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(
				Color.parseColor("#333333"));
		sBuilder.setSpan(blackSpan, 0, title.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				Color.parseColor("#ff6600"));
		sBuilder.setSpan(colorSpan, title.length(), buffer.toString()
				.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sBuilder;
	}

	/**
	 * 构建 "title" + "rate" + "suffix"的内容样式
	 * 
	 * @param title
	 * @param soure
	 * @param suffix
	 * @return
	 */
	private SpannableStringBuilder buildColoredText(String title, String soure,
			String suffix) {
		// A blank, "null" or no_info source becomes "0" before the span bounds are computed. For
		// example, a 6-character title, source "↑3%" and a 10-character suffix give grey 0–6,
		// orange 6–9 and grey 9–19.
		if (TextUtils.isEmpty(soure) || soure.equals("") || soure.equals("null")
				|| soure.equals(getString(R.string.no_info))) {
			soure = "0";
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(title).append(soure).append(suffix);
		SpannableStringBuilder sBuilder = new SpannableStringBuilder(
				buffer.toString());
		// 前面字体颜色
		ForegroundColorSpan blackSpan1 = new ForegroundColorSpan(
				Color.parseColor("#333333"));
		sBuilder.setSpan(blackSpan1, 0, title.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				Color.parseColor("#ff6600"));
		sBuilder.setSpan(colorSpan, title.length(),
				title.length() + soure.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(
				Color.parseColor("#333333"));

		sBuilder.setSpan(blackSpan, title.length() + soure.length(), buffer
				.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sBuilder;
	}

	/**
	 * 构建 涨跌标示文本
	 * 
	 * @param title
	 * @param soure
	 * @param suffix
	 * @param color
	 * @return
	 */
	private SpannableStringBuilder buildRateText(String title, String soure,
			String suffix, String color) {
		// Same three-span layout as the three-argument buildColoredText, except the middle colour
		// comes from the caller's hex string, which Color.parseColor must accept.
		if (TextUtils.isEmpty(soure) || soure.equals("") || soure.equals("null")
				|| soure.equals(getString(R.string.no_info))) {
			soure = "0";
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(title).append(soure).append(suffix);
		SpannableStringBuilder sBuilder = new SpannableStringBuilder(
				buffer.toString());
		// 前面字体颜色
		ForegroundColorSpan blackSpan1 = new ForegroundColorSpan(
				Color.parseColor("#333333"));
		sBuilder.setSpan(blackSpan1, 0, title.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				Color.parseColor(color));
		sBuilder.setSpan(colorSpan, title.length(),
				title.length() + soure.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(
				Color.parseColor("#333333"));
		sBuilder.setSpan(blackSpan, title.length() + soure.length(), buffer
				.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sBuilder;
	}

	/**
	 * Fetches COMMUNITY_DETAIL_URL plus the id on a worker thread, then parses and renders the
	 * result on the UI thread; the varargs parameters are not read.
	 */
	private class DetailTask extends AsyncTask<String, Integer, String> {

		private String communityId;

		public DetailTask(String communityId) {
			this.communityId = communityId;
		}

		@Override
		protected void onPreExecute() {
			// Shows the loading panel over hidden content while the request runs.
			loadingLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {
			String url = ApiUrls.COMMUNITY_DETAIL_URL + communityId;
			String result = HttpUtil.get(url);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The scroll view is shown again on every outcome, including an empty or failed
			// response.
			loadingLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			if (StringUtil.isEmpty(result)) {
				ToastUtil.show(context,
						getString(R.string.load_over_no_data));
			} else {
				try {
					HashMap<String, Object> object = JsonUtils
							.mapperJson(result);
					// Only a response with a status key is parsed; otherwise its msg, if present
					// and not empty, is toasted.
					if (object.containsKey("status")) {
						// 更新时间
						String updateTime = formatUpdateTime(object);
						String status = object.containsKey("status") ? (String) object
								.get("status") : "";
						// Status "1", then data, then items must all be present; a missing level
						// stops silently and leaves detail null. A data or items value that isn't
						// a map throws, and the catch turns that into the no-data toast.
						if (status.equals("1")) {
							HashMap<String, Object> data = object
									.containsKey("data") ? (HashMap<String, Object>) object
									.get("data") : null;
							if (data != null) {
								HashMap<String, Object> items = data
										.containsKey("items") ? (HashMap<String, Object>) data
										.get("items") : null;
								if (items != null) {
									// parseDetail also refreshes rentCount, saleCount,
									// firstImageUrl and nearbyList, which showDetail and onClick
									// read, so it has to run before showDetail.
									detail = parseDetail(items, updateTime);
									share1 = getStringOrDefault(items, "share1");
									share2 = getStringOrDefault(items, "share2");
									share3 = getStringOrDefault(items, "share3");
									showDetail(detail);
								}
							}
						}
					} else {
						String msg = object.containsKey("msg") ? (String) object.get("msg") : "";
						if(StringUtil.isNotEmpty(msg)){
							ToastUtil.show(context, msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(context,
							getString(R.string.load_over_no_data));
				}
			}
		}
	}

	/**
	 * 房屋信息
	 * 
	 * @param object
	 * @return
	 */
	private CommunityDetail parseDetail(HashMap<String, Object> object,
			String updateTime) {
		// Every text field passes through getStringOrDefault, so a missing or "null" value becomes
		// the no_info string rather than null.
		CommunityDetail detail = new CommunityDetail();
		if (object != null) {
			detail.setAddress(getStringOrDefault(object, "address"));
			detail.setBaseArea(getStringOrDefault(object, "base_area"));
			detail.setCid(getStringOrDefault(object, "cid"));
			detail.setCompany(getStringOrDefault(object, "company"));
			detail.setFinishDate(getStringOrDefault(object, "finish_date"));
			detail.setHouseNum(getStringOrDefault(object, "house_num"));
			detail.setLat(getStringOrDefault(object, "lat"));
			detail.setLng(getStringOrDefault(object, "lng"));
			detail.setManagement(getStringOrDefault(object, "management"));
			detail.setManagePrice(getStringOrDefault(object, "manageprice"));
			detail.setName(getStringOrDefault(object, "name"));
			detail.setPrice(getStringOrDefault(object, "price"));
			detail.setPriceRate(getStringOrDefault(object, "price_rate"));
			detail.setRatioRate(getStringOrDefault(object, "ratio_rate"));
			detail.setRemark(getStringOrDefault(object, "remark"));
			detail.setMapImgUrl(getStringOrDefault(object, "map_img_url"));
			detail.setHasMedium(getStringOrDefault(object, "is_has_medium"));

			// The two counts are the exception: no_info is turned back into "0" because onClick
			// and the 間 labels expect a number.
			rentCount = getStringOrDefault(object, "rentnum");
			if(rentCount.equals(getString(R.string.no_info))){
				rentCount = "0";
			}
			detail.setRentNum(rentCount);
			saleCount = getStringOrDefault(object, "salenum");
			if(saleCount.equals(getString(R.string.no_info))){
				saleCount = "0";
			}
			detail.setSaleNum(saleCount);
			detail.setShape(getStringOrDefault(object, "shape"));
			detail.setUpdateTime(updateTime);

			// The img value is cast to a list without a check. Its first entry becomes
			// firstImageUrl for sharing; an absent list leaves firstImageUrl unchanged and images
			// null, which showDetail handles.
			List<String> picList = object.containsKey("img") ? (List<String>) object
					.get("img") : null;
			if (picList != null && picList.size() > 0) {
				firstImageUrl = picList.get(0);
			}
			detail.setImages(picList);
			detail.setSaleScopePrice(getStringOrDefault(object, "sale_scope_price"));
			detail.setRentScopePrice(getStringOrDefault(object, "rent_scope_price"));
			detail.setMetro(getStringOrDefault(object, "metro"));
			detail.setBus(getStringOrDefault(object, "bus"));
			detail.setPreschool(getStringOrDefault(object, "preschool"));
			detail.setElementarySchool(getStringOrDefault(object, "elementary_school"));
			detail.setJuniorSchool(getStringOrDefault(object, "junior"));
			detail.setUniversity(getStringOrDefault(object, "university"));
			detail.setRestaurant(getStringOrDefault(object, "restaurant"));
			detail.setShopping(getStringOrDefault(object, "shopping"));
			detail.setBank(getStringOrDefault(object, "bank"));
			detail.setHospital(getStringOrDefault(object, "hospital"));
			detail.setEntertainment(getStringOrDefault(object, "entertainment"));

			// This local list shadows the field. The field is replaced only when parsing succeeds
			// with at least one item, so a failed or empty parse keeps the previous neighbours.
			List<CommunityHouse> nearbyList = null;
			if (object.containsKey("near_community")) {
				try {
					nearbyList = parseNearby((List<HashMap<String, String>>) object
							.get("near_community"));
				} catch (Exception e) {
					nearbyList = null;
				}
			}
			if (nearbyList != null && nearbyList.size() > 0) {
				this.nearbyList.clear();
				this.nearbyList.addAll(nearbyList);
			}
		}
		return detail;
	}

	/**
	 * 解析周边的社区
	 * 
	 * @param items
	 * @return
	 */
	private List<CommunityHouse> parseNearby(List<HashMap<String, String>> items) {
		// Returns an empty list for null or empty input. Each row copies its keys, with absent
		// text keys as "" and absent counts as "0"; the row keys are rent_num and sale_num, while
		// the detail object uses rentnum and salenum.
		List<CommunityHouse> nearbyList = new ArrayList<CommunityHouse>();
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				CommunityHouse item = new CommunityHouse();
				HashMap<String, String> obj = items.get(i);
				item.setCid(obj.containsKey("cid") ? obj.get("cid") : "");
				item.setAddress(obj.containsKey("address") ? obj.get("address") : "");
				item.setName(obj.containsKey("name") ? obj.get("name") : "");
				item.setPrice(obj.containsKey("price") ? obj.get("price") : "");
				item.setPrice_rate(obj.containsKey("price_rate") ? obj.get("price_rate") : "");
				item.setCover_img(obj.containsKey("cover_img") ? obj.get("cover_img") : "");
				item.setFinish_year(obj.containsKey("finish_year") ? obj.get("finish_year") : "");
				item.setRentnum(obj.containsKey("rent_num") ? obj.get("rent_num") : "0");
				item.setSalenum(obj.containsKey("sale_num") ? obj.get("sale_num") : "0");
				// A nearby row: the adapter is built with fromWhere 2 for these.
				nearbyList.add(item);
			}
		}
		return nearbyList;
	}

	/**
	 * 获得JSON String类型数据，如果不存在使用无资料……占位符处理。
	 * 
	 * @param object
	 * @param key
	 * @return
	 */
	private String getStringOrDefault(HashMap<String, Object> object, String key) {
		// A missing key, an empty string or the text "null" all give R.string.no_info; a value
		// that isn't a String makes the cast throw to the caller.
		String returnStr = object.containsKey(key) ? (String) object.get(key)
				: "";
		if (!TextUtils.isEmpty(returnStr) && !returnStr.equals("")
				&& !returnStr.equals("null")) {
			// 有数据
		} else {
			returnStr = getString(R.string.no_info);
		}
		return returnStr;
	}

	private class TrendTask extends AsyncTask<String, Integer, String> {

		private String communityId;

		public TrendTask(String communityId) {
			this.communityId = communityId;
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs in parallel with DetailTask and neither waits for the other; the only shared
			// input is communityTitle, which initData set before either started.
			String url = ApiUrls.COMMUNITY_TREND_URL + communityId;
			String result = HttpUtil.get(url);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!StringUtil.isEmpty(result)) {
				try {
					JSONObject obj = new JSONObject(result);
					// tick, yMin and yMax must be integer text, and absent ones become 0; a
					// decimal such as "2.5" throws, and the empty catch then abandons the whole
					// chart.
					String sTick = obj.isNull("tick") ? "0" : obj
							.getString("tick");
					trendView.setTick(Integer.parseInt(sTick));

					String sYMin = obj.isNull("yMin") ? "0" : obj
							.getString("yMin");
					trendView.setyMin(Integer.parseInt(sYMin));

					String sYMax = obj.isNull("yMax") ? "0" : obj
							.getString("yMax");
					trendView.setyMax(Integer.parseInt(sYMax));

					String sUnit = obj.isNull("unit") ? "0" : obj
							.getString("unit");
					trendView.setUnit(sUnit);

					JSONArray jsonArray = obj.isNull("series") ? null : obj
							.getJSONArray("series");
					List<Float> list1 = new ArrayList<Float>();
					List<Float> list2 = new ArrayList<Float>();
					// Only the first two series are used. Series 0 colours nameViews[0] and is
					// labelled with the community title; series 1 colours nameViews[2] and
					// supplies its own name. Later series are looped over, but their values are
					// discarded.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						if (i == 0) {
							String color = object.isNull("color") ? "" : object
									.getString("color");
							// An absent colour becomes "", which Color.parseColor rejects, so
							// parsing ends before init.
							nameViews[0].setBackgroundColor(Color
									.parseColor(color + ""));
							trendView.setColor1(color);
							nameViews[1].setText(communityTitle);
						} else if (i == 1) {
							String color = object.isNull("color") ? "" : object
									.getString("color");
							nameViews[2].setBackgroundColor(Color
									.parseColor(color + ""));
							trendView.setColor2(color);
							String name = object.isNull("name") ? "" : object
									.getString("name");
							nameViews[3].setText(name);
						}
						JSONArray data = object.isNull("data") ? null : object
								.getJSONArray("data");
						// Each data point is parsed as a float in series order; for example "32.5"
						// becomes 32.5f.
						for (int j = 0; j < data.length(); j++) {
							if (i == 0) {
								list1.add(Float.parseFloat(data.getString(j)));
							} else if (i == 1) {
								list2.add(Float.parseFloat(data.getString(j)));
							}
						}
					}
					// init is reached only after every value has parsed, so a partly bad response
					// leaves the chart uninitialised rather than half-filled.
					trendView.setList1(list1);
					trendView.setList2(list2);
					trendView.init(context);
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * 获取设备ID
	 * 
	 * @return String
	 */
	private String getDeviceId2() {
		return DeviceInfo.getDeviceId(this);
	}

	public class FavoriteTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String url;
			// isFavorite is read on the worker thread: a current favourite calls
			// CANCEL_FAVORITE_URL, otherwise ADD_FAVORITE_URL, both with device_id and cases_id
			// appended to the base URL.
			if (isFavorite) {
				url = ApiUrls.CANCEL_FAVORITE_URL + 
						"&device_id=" + getDeviceId2() + "&cases_id="
						+ communityId;
			} else {
				url = ApiUrls.ADD_FAVORITE_URL + 
						"&device_id=" + getDeviceId2() +"&cases_id="
						+ communityId;
			}
			String result = HttpUtil.get(url);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			String status = "";
			if (StringUtil.isEmpty(result)) {
				ToastUtil.show(context,
						"收藏失败!");
			} else {
				try {
					JSONObject object = new JSONObject(result);
					status = object.isNull("status") ? "" : object
							.getString("status");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Only status "1" toggles the state. An empty reply, unparsable JSON or any other
			// status leaves isFavorite and the icon unchanged and toasts the failed action, chosen
			// from the unchanged isFavorite.
			if (StringUtil.isNotEmpty(status) && status.equals("1")) {
				// 收藏成功
				toggleFavorite();
			} else {
				ToastUtil.show(context, (!isFavorite?"添加收藏失敗":"取消收藏失敗"));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.community_detail_sell_house_layout:
			// saleCount stays "0" until a detail loads, so a tap before then shows no_sale_house
			// instead of opening the list; the rent case below works the same way.
			if (saleCount.equals("0") || saleCount.equals("")){
				ToastUtil
				.show(context,
						getString(R.string.no_sale_house));
			}else{
				openTypeHouse("sale");
			}
			break;
		case R.id.community_detail_rent_house_layout:
			if (rentCount.equals("0") || rentCount.equals("")){
				ToastUtil
				.show(context,
						getString(R.string.no_rent_house));
			}else{
				openTypeHouse("rent");
			}
			break;
		case R.id.map_and_rim_layout:
		case R.id.map_and_rim_icon:
			// 周边 地图
			openMap();
			break;
		case R.id.btn_ask_the_mediation:
			try {
				// The tag is null before showDetail runs; the resulting exception lands in the
				// catch and toasts the failure.
				String type = (String) mediationButton.getTag();
				if (type.equals("1")) {
					openMediation();
				}
			} catch (Exception e) {
				ToastUtil.show(context, "咨詢中介失敗，請稍後重試!");
			}
			break;
		case R.id.ib_back:
			finish();
			break;
		// detail is null until DetailTask succeeds, so both share and favourite are refused until
		// the page has loaded.
		case R.id.ib_right_2:
			// 分享
			if(detail == null){
				ToastUtil.show(context, "分享失敗！");
			}else{
				ShareDialog shareDialog = new ShareDialog(CommunityHouseDetailActivity.this, "社区", share1, share2, share3, firstImageUrl);
				shareDialog.showDialog();
			}
			break;
		case R.id.ib_right:
			// 到达网络之前，收藏按钮无效
			if(detail == null){
				ToastUtil.show(context, "收藏失敗！");
				return;
			}
			// The favourite request needs a live network, and the analytics event is sent only
			// when the request is.
			if (NetworkUtil.isNetworkAvailable(context)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new FavoriteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new FavoriteTask().execute();
				}
				MobclickAgent.onEvent(context, "CommunityHouseDetail_Head_Click", "社区详情收藏");
			} else {
				ToastUtil.show(context, "當前無可用網絡，收藏失敗！");
			}
			break;
		}
	}

	private void openMap() {
		Bundle bundle = new Bundle();
		// Both coordinates must differ from the literal 暫無信息 before they are parsed as doubles and
		// passed to MapAndRimActivity as the lat and lng extras.
		if (detail != null && !detail.getLat().equals("暫無信息")
				&& !detail.getLng().equals("暫無信息")) {
			bundle.putDouble("lat", Double.parseDouble(detail.getLat()));
			bundle.putDouble("lng", Double.parseDouble(detail.getLng()));
			Intent intent = new Intent();
			intent.setClass(this, MapAndRimActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			ToastUtil.show(context, "暫無信息");
		}
	}

	/**
	 * Passes the type (sale or rent) with cid and title to CommunityTypeHouseActivity.
	 */
	private void openTypeHouse(String type) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("cid", communityId);
		bundle.putString("title", communityTitle);
		Intent intent = new Intent();
		intent.setClass(this, CommunityTypeHouseActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Passes cid and community_name, and uses the remain animation for both the enter and exit
	 * transitions.
	 */
	private void openMediation() {
		Bundle bundle = new Bundle();
		bundle.putString("cid", communityId);
		bundle.putString("community_name", communityTitle);
		Intent intent = new Intent();
		intent.setClass(this, CommunityAskTheMediationActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.remain, R.anim.remain);
	}

	private void toggleFavorite() {
		// Runs only after the server has confirmed. The local row is set to "1" or "0", and
		// isFavorite is then re-read from the database rather than flipped, so the toast follows
		// what was stored.
		if (isFavorite) {
			// 删除收藏
			titleBar.favoriteButton.setImageResource(R.drawable.fav_icon);
			favoriteDao.updateCommunityFav(favoriteDao, communityId, "0");
		} else {
			// 添加到收藏
			titleBar.favoriteButton.setImageResource(R.drawable.unfav_icon);
			favoriteDao.updateCommunityFav(favoriteDao, communityId, "1");
		}
		isFavorite = favoriteDao.isCommunityFav(favoriteDao, communityId);
		ToastUtil.show(context, isFavorite ? "收藏成功" : "已取消收藏");
		// The tip dialog appears only when a favourite was added.
		if (isFavorite) {
			tipDialog.showTip();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (titleBar != null){
			titleBar.release();
		}
		// The receiver registered in onCreate has to be unregistered here, or the activity leaks
		// it.
		if (networkReceiver != null){
			unregisterReceiver(networkReceiver);
		}
		try {
			// Only tasks in the RUNNING state are cancelled; a PENDING or FINISHED task is left
			// alone, and cancel(true) may interrupt the worker thread.
			if (detailTask != null
					&& detailTask.getStatus() == AsyncTask.Status.RUNNING) {
				detailTask.cancel(true);
				detailTask = null;
			}
			if (trendTask != null
					&& trendTask.getStatus() == AsyncTask.Status.RUNNING) {
				trendTask.cancel(true);
				trendTask = null;
			}
		} catch (Exception e) {

		}
		// Locks the same list that showDetail fills, and guards each recycle so that one failing
		// image doesn't stop the rest.
		if (headImages != null) {
			synchronized (headImages) {
				for (int i = 0; i < headImages.size(); i++) {
					try {
						ViewRecycler
								.recycle(headImages.get(i));
					} catch (Exception e) {
					}
				}
			}
		}
		if (trendView != null) {
			trendView.recycle();
			trendView.setDrawingCacheEnabled(false);
			trendView.destroyDrawingCache();
		}
		ViewRecycler.recycle(mapIcon);
		ViewRecycler.recycle(currentPicText);
		ViewRecycler.recycle(totalPicText);
		ViewRecycler.recycle(sellHouseText);
		ViewRecycler.recycle(rentHouseText);
		ViewRecycler.recycle(sellNumText);
		ViewRecycler.recycle(rentNumText);
		ViewRecycler.recycle(addressText);
		ViewRecycler.recycle(shapeText);
		ViewRecycler.recycle(managePriceText);
		ViewRecycler.recycle(houseNumText);
		ViewRecycler.recycle(ratioRateText);
		ViewRecycler.recycle(finishDateText);
		ViewRecycler.recycle(companyText);
		ViewRecycler.recycle(priceText);
		ViewRecycler.recycle(priceRateText);
		ViewRecycler.recycle(loadingLayout);
		ViewRecycler.recycle(situationLayout);
		ViewRecycler
				.recycle(mediationLayout);
		ViewRecycler.recycle(noNetLayout);
	}
}
