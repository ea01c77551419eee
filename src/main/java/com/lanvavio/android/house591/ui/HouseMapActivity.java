/*
 * Shows a Google map of house clusters for one listing channel and lets the user tap a cluster to
 * open a paged list of its houses in a bottom sheet, with optional nearby-place markers from a
 * nearby-search URL. Every camera move runs updateCurrentMapInfo to capture zoom, visible bounds
 * and center, then clearMarkers, then doCollectTask to fetch clusters for those bounds, then
 * searchSelectedPlaces for each place category switched on in the static MAP_PLACE_SELECT. Tapping
 * a cluster restyles its marker, copies its id, title and count into mCurrentCollect and starts
 * doMapListTask, which pages through the cluster's houses as the list scrolls. Shared state lives
 * in mCurrentCollect, mListCollects (cluster maps holding their marker) and mListPalces (place
 * markers per category). Every step that draws or reads the map waits for onMapReady to set mMap.
 */
package com.lanvavio.android.house591.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HouseListAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.entity.Collect;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.LocationMapWidget;
import com.lanvavio.android.house591.widget.PageListView;
import com.lanvavio.android.house591.widget.SupportPopupWindow;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.log.ALog;
import com.android.dialog.CustomDialog;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map's ready, marker-click, info-window-click and camera-change listener;
 * setUpMapIfNeeded attaches the last three once a map exists.
 */
public class HouseMapActivity extends BaseActivity implements
		GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener,
		GoogleMap.OnCameraChangeListener ,OnMapReadyCallback {

	/**
	 * Opened in onCreate only after the Google services check passes; onResume returns before
	 * using it when that check failed.
	 */
	private SharedPreferencesUtils mPrefs = null;

	/**
	 * Supplies the channel id, the per-channel filters, start coordinates and the request strings
	 * that the two tasks hand to JsonUtils.mapperJson.
	 */
	private HouseHelper mHouseHelper = null;

	private ImageButton ib_search;

	private HistoryDBHelper historyDBHelper;

	private TextView headTitleText;
	private RadioGroup mRadioGroup;

	// gogle map
	private GoogleMap mMap;
	/**
	 * Device-position marker; myLocation removes the previous one before adding a new one, so at
	 * most one is on the map.
	 */
	private Marker mMyLocation;
	/**
	 * Channel id string; "1", "2" and "8" pick the matching entry of channelTextArr for the title,
	 * and an intent type of "ding" forces "6".
	 */
	private String mCurrentChannelId = null;
	/**
	 * Visible bounds keyed slatFrom, slatTo, slngFrom and slngTo, refreshed by
	 * updateCurrentMapInfo; while it is null, updateCurrentCollect leaves mCurrentCollect
	 * untouched.
	 */
	private Map<String, Double> mapBonds = null;
	/**
	 * Camera zoom captured together with mapBonds; stays 0.0 while mMap is null.
	 */
	private float zoom = 0.0f;

	/**
	 * Clusters already drawn for the current camera; doCollectTask skips any collectId found here,
	 * and clearMarkers empties it on every camera change so each fetch redraws all clusters.
	 */
	private List<Map<String, Object>> listHouse = new ArrayList<Map<String, Object>>();

	private PopupWindow channelPopupWindow;
	private LinearLayout channelDialogLayout;
    /**
     * Parallel with channelIdArr: index 1 shows the second title and switches to channel "2".
     */
    private String[] channelTextArr = new String[] { "附近租屋", "附近中古屋", "附近新建案" };
	private String[] channelIdArr = new String[] { "1", "2", "8" };

	private LinearLayout loadingLayout;

	/**
	 * Place type keys, used as the types value of the nearby-search URL and as keys of
	 * MAP_PLACE_ICON, MAP_PLACE_SELECT and mListPalces.
	 */
	static String placeSchool = "school";
	static String placeBank = "bank";
	static String placeRestaurant = "restaurant";
	static String placeSupermarket = "grocery_or_supermarket";
	static String placeHospital = "hospital";
	static String placeBusStation = "bus_station";

	/**
	 * Icon resource per place type, read when doPlacesTask builds place markers.
	 */
	public static final Map<String, Integer> MAP_PLACE_ICON = new HashMap<String, Integer>();

	/**
	 * "1" means the category is shown, "0" hidden. Being static, a selection carries over to the
	 * next instance of this screen unless the back button or onBackPressed resets every entry to
	 * "0".
	 */
	public static HashMap<String, String> MAP_PLACE_SELECT = new HashMap<String, String>();
	static {
		MAP_PLACE_ICON.put(placeSchool, R.drawable.ic_map_school);
		MAP_PLACE_ICON.put(placeBank, R.drawable.ic_map_bank);
		MAP_PLACE_ICON.put(placeRestaurant, R.drawable.ic_map_restaurant);
		MAP_PLACE_ICON.put(placeSupermarket, R.drawable.ic_map_supermarket);
		MAP_PLACE_ICON.put(placeHospital, R.drawable.ic_map_hospital);
		MAP_PLACE_ICON.put(placeBusStation, R.drawable.ic_map_busstation);

		MAP_PLACE_SELECT.put(placeSchool, "0");
		MAP_PLACE_SELECT.put(placeBank, "0");
		MAP_PLACE_SELECT.put(placeRestaurant, "0");
		MAP_PLACE_SELECT.put(placeSupermarket, "0");
		MAP_PLACE_SELECT.put(placeHospital, "0");
		MAP_PLACE_SELECT.put(placeBusStation, "0");
	}

	/**
	 * Bottom sheet holding the cluster's house list; built once in initDialog and re-shown by
	 * loadMapListHouse for each tapped cluster.
	 */
	private Dialog mPopWinDialog;

	// the main ui elements
	private TextView headTitle;
	private LinearLayout ll_bottom;
	private TextView bottom_gap;
	private TextView tvArea, tvMap;
	private RelativeLayout rl_bottom;
	private ImageView imgArea, imgMap;

	private LinearLayout listListViewLayout;
	private View listEmptyLayout;
	private LinearLayout listLoadingLayout;
	/**
	 * Shows the tapped cluster's title, set in loadMapListHouse.
	 */
	private TextView mMapCollectTv;
	private TextView mMapOrderbyTv;

	private PopupWindow orderbyPopupWindow;
	private LinearLayout orderbyDialogLayout;
	private SupportPopupWindow placesPopupWindow;
	private LinearLayout placesDialogLayout;
	/**
	 * A HouseListAdapter; its count compared with mItemTotal decides whether the scroll listener
	 * asks for another page or removes the footer.
	 */
	private BaseBaseAdapter<House> mAdapter;
	private PageListView mListView;

	/**
	 * Cluster marker currently in focus style, as returned by markerOnfocus; the sheet's dismiss
	 * listener redraws it through markerPressed.
	 */
	private Marker mCurrentMarker;

	/**
	 * Camera target as "lat,lng", used as the location value of the nearby-search URL; null until
	 * updateCurrentMapInfo runs with a ready map.
	 */
	private String mCenterLocation;

	private Context mContext;

	/**
	 * Reports a location fix to handleLocation through the callback set in onCreate;
	 * handleLocation treats -1.0 as a failed fix.
	 */
	private LocationMapWidget locationMapWidget ;

	/**
	 * Shared across screens; a SynchronousQueue holds nothing, so each task needs a free thread,
	 * up to 128. When all are busy, DiscardPolicy drops the new task.
	 */
	private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5,
			128, Long.MAX_VALUE, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
			new ThreadPoolExecutor.DiscardPolicy());

	/**
	 * Page number for the next scroll-triggered request; loadMapListHouse and doOrderbyClick reset
	 * it to 1.
	 */
	private int mPageIndex = 1;
	/**
	 * Record count from the last successful list response; once the adapter holds this many rows,
	 * paging stops and the footer is removed.
	 */
	private int mItemTotal = 0;

	/**
	 * Cleared together with the adapter whenever the list restarts.
	 */
	public List<House> mListData = new ArrayList<House>();

	/**
	 * Order codes sent as the p13 value by doMapListTask; loadMapListHouse resets the order to
	 * DEFAULT_ORDERBY for each newly tapped cluster.
	 */
	private String DEFAULT_ORDERBY = "90";// 排序
	private String AREA_ORDERBY_0 = "11";
	private String AREA_ORDERBY_1 = "12";

	private String PRICE_ORDERBY_0 = "21";
	private String PRICE_ORDERBY_1 = "22";
	private String mMapListOrderBy = DEFAULT_ORDERBY;
	/**
	 * False stops onCreate before the layout is set and makes onResume return at once.
	 */
	private boolean isHasGoogleService = true ;

	/**
	 * Snippet tag that sets place markers apart from cluster markers; MapWindowAdapter and
	 * onMarkerClick branch on it.
	 */
	String placeSnippet = "places";
	/**
	 * True when the extra isHomeNearby equals "1"; showOrHideView then shows the channel title and
	 * hides the tabs and the places button.
	 */
	private boolean isInitNearby = false;

	/**
	 * Ids of tapped clusters; doCollectTask draws these with style 8 instead of 5. The same id can
	 * be added more than once, and isCollectClicked only tests for presence.
	 */
	public ArrayList<String> mClickedCollects = new ArrayList<String>();

	/**
	 * Place markers per category; onCreate gives each category an empty list, doPlacesTask
	 * appends, and clearPlaces and doPlaceClick remove.
	 */
	public HashMap<String, List<Marker>> mListPalces = new HashMap<String, List<Marker>>();

	/**
	 * One map per drawn cluster holding title, number, collectId, photoSrc and, when drawing
	 * succeeded, its marker; markerPressed and markerOnfocus swap that marker in place.
	 */
	public List<Map<String, Object>> mListCollects = new ArrayList<Map<String, Object>>();
	
	/**
	 * Intent type; empty selects the radio-tab header, while "rent", "sale", "housing" and "ding"
	 * select the bottom-bar layout, and "housing" routes the list view to NewHouseListActivity.
	 */
	private String type = "";
	private boolean is_from_search = false;
	private boolean isSubway = false;

	/**
	 * Request state shared by both tasks: channel, zoom and bounds from updateCurrentCollect, plus
	 * the tapped cluster's id, title and number from onMarkerClick.
	 */
	private Collect mCurrentCollect;

	/**
	 * Runs in order: register the location callback, check Maps and Play services and stop if
	 * missing, set the layout, read the channel and extras, then build the views, their visibility
	 * and the list sheet. The map arrives later in onMapReady, so nothing here may use mMap.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;

		// The callback type returns a value, so the lambda returns null after passing the fix on.
		locationMapWidget = new LocationMapWidget(this, (latitude, longitude) -> {
			handleLocation(latitude,longitude);
			return null;
		});
		isHasGoogleService = isHasGoogleMap();
		// Fetched before the early return because onBackPressed calls resetFilterData even when
		// the screen never built its views; mHouseHelper stays null on that path, which
		// resetFilterData checks.
		historyDBHelper = HistoryDBHelper.getInstance(mContext);
		// With no Maps app or Play services, no layout is set and a dialog from isHasGoogleMap
		// takes over.
		if (!isHasGoogleService) {
			return;
		}

		// A failed initialization only shows a toast; setup continues.
		try {
			MapsInitializer.initialize(mContext);
		} catch (Exception e) {
			ToastUtil.showBaseToast(mContext, "缺少Google Play服務");
		}

		mPrefs = new SharedPreferencesUtils(mContext, "house591");

		// Each category gets an empty list here so doPlacesTask can append to
		// mListPalces.get(type) without a null check.
		mClickedCollects.clear();
		mListPalces.put(placeSchool, new ArrayList<Marker>());
		mListPalces.put(placeBank, new ArrayList<Marker>());
		mListPalces.put(placeRestaurant, new ArrayList<Marker>());
		mListPalces.put(placeSupermarket, new ArrayList<Marker>());
		mListPalces.put(placeHospital, new ArrayList<Marker>());
		mListPalces.put(placeBusStation, new ArrayList<Marker>());

		// 设置布局
		try {
			StatusBarSpecial.applyStatusBarStyle(this);
			setContentView(R.layout.activity_house_map);
			StatusBarSpecial.applyViewTop(this);
		} catch (Exception e) {
			new AlertDialog.Builder(mContext)
					.setTitle("溫馨提示")
					.setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。")
					.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									finish();
								}
							}).create().show();
			isHasGoogleService = false;
			return;
		}

		mCurrentCollect = new Collect();

		// 取数据
		mHouseHelper = new HouseHelper(this);
		// Reads the channel from the extras key channelId. Channel "6" clears only its price
		// filter; any other channel also clears its select and subway filters.
		mCurrentChannelId = mHouseHelper.getCurrentChannelId(getIntent()
				.getExtras(), "channelId");
		if ("6".equals(mCurrentChannelId)) {// 頂讓
			mHouseHelper.cleanPriceFilter(mCurrentChannelId);

		} else {
			mHouseHelper.cleanPriceFilter(mCurrentChannelId);
			mHouseHelper.cleanSelectFilter(mCurrentChannelId);
			mHouseHelper.cleanSelectSubwayFilter(mCurrentChannelId);
		}

		// Missing keys fall back to false, "0" and the empty string.
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			String isHomeNearby = "0";
			if( extra.containsKey("isHomeNearby")){
				isHomeNearby = extra.getString("isHomeNearby");
			}
			if (isHomeNearby != null && isHomeNearby.equals("1")) {
				isInitNearby = true;
			}
			
			isSubway = extra.containsKey("is_subway")?extra.getBoolean("is_subway"):false;
			is_from_search = extra.containsKey("is_from_search")?extra.getBoolean("is_from_search"):false;
			String type = extra.containsKey("type") ? extra.getString("type") : "";
			this.type = type;
			// A "ding" type forces channel "6" after the filters were already cleared for the
			// intent's channel.
			if(type.equals("ding")){
				mCurrentChannelId = "6";
			}
		}

		// Order matters: initViews finds the views that showOrHideView toggles, and initDialog
		// builds the adapter with the now-final channel id.
		initViews();

		showOrHideView();

		initDialog();

		// A "sale" type is recorded in the listselect preferences under the key
		// selectcar_or_liudu.
		if("sale".equals(type)){
			SharedPreferencesUtil util = new SharedPreferencesUtil("listselect", BaseApplication.getInstance().getApplicationContext());
			util.setString("selectcar_or_liudu", "sale");
		}
		this.isActive = true;

	}

	// 解决google play 无法使用的情况
	private boolean isHasGoogleMap() {
        // Returns false in three cases: the Maps app is missing, so a non-cancelable prompt
        // appears whose buttons either finish the screen or open the store listing; the Play
        // services check throws; or the check returns anything but 0, the success code, in which
        // case the services error dialog with request code 1001 is shown and doExtra finishes the
        // screen on a canceled result.
        if (!AppUtil.isAppInstalled(this,"com.google.android.apps.maps")) {
            CustomDialog customDialog = new CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog);
			customDialog.setCancelable(false);
			customDialog.showDialog();
			customDialog.getTitleTv().setText("安裝 Google Maps");
			customDialog.getMessageTv().setText("使用地圖功能需安裝Google Maps");
			customDialog.getCancelBtn().setText("以後安裝");
			customDialog.getConfirmBtn().setText("立即安裝");
			customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.cancel();
					HouseMapActivity.this.finish();
				}
			});

			customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						customDialog.cancel();
						AppUtil.findAppFromGooglePlay(HouseMapActivity.this, "com.google.android.apps.maps", "HouseMapActivity");
					} catch (Exception e) {
					}
				}
			});
			// Returns while the prompt is still showing; onCreate then stops before setting a
			// layout.
			return false;
        } else {
            int isAvailable;
            try {
				isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
			} catch (Exception e) {
				return false;
			}
            if (isAvailable != 0) {
                try {
					GoogleApiAvailability.getInstance().getErrorDialog(this, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this), 1001).show();
				} catch (Exception e) {
                }
                return false;
            }
        }
        return true;
	}

	/**
	 * Wires the header, radio tabs, buttons and bottom bar, then asks for the map asynchronously.
	 * mPrefs and mCurrentChannelId must already be set.
	 */
	private void initViews() {
		loadingLayout = ((LinearLayout) findViewById(R.id.listview_layout_loading));
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}

		headTitleText = ((TextView) findViewById(R.id.head_title_text));

		mPrefs.get("current_is_near_mode", "0");

		// Only channels "1", "2" and "8" change the title; any other id keeps the layout's text.
		if (mCurrentChannelId != null && mCurrentChannelId.equals("1")) {
			headTitleText.setText(this.channelTextArr[0]);
		} else if (mCurrentChannelId != null && mCurrentChannelId.equals("2")) {
			headTitleText.setText(this.channelTextArr[1]);
		} else if (mCurrentChannelId != null && mCurrentChannelId.equals("8")) {
			headTitleText.setText(this.channelTextArr[2]);
		}

		// Tapping the title opens the channel popup; onResume removes this listener unless the
		// current_is_near_mode preference is "1".
		headTitleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				showPopupWindowChannel(0, 0);
			}
		});

		// ****************************附近地图部分****************************

		findViewById(R.id.head_right_btn_line)
				.setVisibility(View.GONE);

		mRadioGroup = ((RadioGroup) findViewById(R.id.group_head));

		// The checked button takes head_layout_bg as its text color and the rest turn white;
		// checking the list tab opens the list screen and finishes this one.
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton radioButton = (RadioButton) group.getChildAt(i);
					if (radioButton.isChecked()) {
						radioButton.setTextColor(getResources().getColor(
								R.color.head_layout_bg));

						if (radioButton.getText() != null
								&& radioButton
								.getText()
								.equals(getResources().getString(
										R.string.head_radiogroup_list))) {
							Intent intent = new Intent();
							if(type.equals("housing")){
								intent.setClass(HouseMapActivity.this,
										NewHouseListActivity.class);
							}else{
								intent.setClass(HouseMapActivity.this,
										HouseListActivity.class);
							}
							
							Bundle bundle = new Bundle();
							// This path always sends is_from_search as true and sends no type,
							// unlike onBottomLayoutClick.
							bundle.putBoolean("is_from_search", true);
							bundle.putBoolean("is_subway", isSubway);
							intent.putExtras(bundle);
							
							HouseMapActivity.this.startActivity(intent);
							HouseMapActivity.this.finish();
							overridePendingTransition(
									com.lanvavio.android.house591.R.anim.remain,
									com.lanvavio.android.house591.R.anim.push_right_out);
						}
					} else {
						radioButton.setTextColor(getResources().getColor(
								R.color.white));
					}

				}
			}
		});

		// Checks the map tab at start; the listener above then only recolors, since the list
		// branch needs the list tab's text.
		if (mRadioGroup.getChildCount() > 0) {
			for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton) mRadioGroup
						.getChildAt(i);
				if (radioButton.getText() != null
						&& radioButton
						.getText()
						.equals(getResources().getString(
								R.string.head_radiogroup_map))) {
					radioButton.setChecked(true);
				}
			}
		}

		// back
		((ImageButton) findViewById(R.id.back_bt)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				MAP_PLACE_SELECT.put(placeSchool, "0");
				MAP_PLACE_SELECT.put(placeBank, "0");
				MAP_PLACE_SELECT.put(placeRestaurant, "0");
				MAP_PLACE_SELECT.put(placeSupermarket, "0");
				MAP_PLACE_SELECT.put(placeHospital, "0");
				MAP_PLACE_SELECT.put(placeBusStation, "0");

				resetFilterData();
				HouseMapActivity.this.finish();
				overridePendingTransition(com.lanvavio.android.house591.R.anim.remain,
						com.lanvavio.android.house591.R.anim.push_right_out);
			}
		});

		// search
		ib_search = (ImageButton) findViewById(R.id.btn_search);
		ib_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				Intent intent = new Intent();
				intent.setClass(mContext, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("entrance", "search");

				intent.putExtras(bundle);

				mContext.startActivity(intent);
				finish();

				overridePendingTransition(
						com.lanvavio.android.house591.R.anim.remain,
						com.lanvavio.android.house591.R.anim.push_right_out);
			}
		});

		Button buttonPlace = ((Button) findViewById(R.id.places_bt));
		buttonPlace.setVisibility(View.VISIBLE);
		buttonPlace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				showPopupWindowPlaces();
			}
		});

		// The widget's fix or failure comes back through the callback set in onCreate into
		// handleLocation.
		Button buttonLocation = ((Button) findViewById(R.id.location_bt));
		buttonLocation.setVisibility(View.VISIBLE);
		buttonLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				locationMapWidget.handleLocation();
			}
		});


		// bottom
		headTitle = ((TextView) findViewById(R.id.head_title));
		ll_bottom = ((LinearLayout) findViewById(R.id.house_bottom_layout));
		bottom_gap = ((TextView) findViewById(R.id.house_bottom_gap));
		tvArea = ((TextView) findViewById(R.id.house_bottom_area));
		tvMap = ((TextView) findViewById(R.id.house_bottom_map));
		rl_bottom = (RelativeLayout) findViewById(R.id.map_layout_bottom);
		imgArea = ((ImageView) findViewById(R.id.img_area));
		imgMap = ((ImageView) findViewById(R.id.img_map));

		// 加载地图
		try {
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			mapFragment.getMapAsync(this);
		} catch (Exception e) {
			AlertDialog dialog;
			dialog = new AlertDialog.Builder(mContext)
					.setTitle("溫馨提示")
					.setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。")
					.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create();
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * The map tab only restyles the bar. The area tab starts the list screen with is_from_search,
	 * is_subway and type, then finishes this one.
	 */
	public void onBottomLayoutClick(View view) {
		int id = view.getId();
		if (id == R.id.house_bottom_map) {// 地圖找房
			restoreBg();
			tvMap.setTextColor(Color.parseColor("#ff6600"));
			imgMap.setImageResource(R.drawable.bottom_house_map002);
		} else if (id == R.id.house_bottom_area) {// 框型找房
			Intent intent = new Intent();
			if(type.equals("housing")){
				intent.setClass(HouseMapActivity.this,
						NewHouseListActivity.class);
			}else{
				intent.setClass(HouseMapActivity.this,
						HouseListActivity.class);
			}
			
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_from_search", is_from_search);
			bundle.putBoolean("is_subway", isSubway);
			bundle.putString("type", type);
			intent.putExtras(bundle);
			
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.remain, R.anim.remain);
			
			restoreBg();
			tvArea.setTextColor(Color.parseColor("#ff6600"));
			imgArea.setImageResource(R.drawable.bottom_house_area002);
		}
	}

	/**
	 * Resets both bottom tabs to unselected colors and icons; callers then highlight one.
	 */
	private void restoreBg() {
		tvArea.setTextColor(Color.BLACK);
		tvMap.setTextColor(Color.BLACK);
		imgMap.setImageResource(R.drawable.bottom_house_map001);
		imgArea.setImageResource(R.drawable.bottom_house_area001);
	}

	/**
	 * Three header layouts: nearby mode shows the channel title only; an empty type shows the
	 * radio tabs; any other type shows the bottom bar with a title per type, and "rent" and "sale"
	 * also hide rl_bottom and the search button.
	 */
	private void showOrHideView() {
		if (isInitNearby) {
			headTitleText.setVisibility(View.VISIBLE);
			mRadioGroup.setVisibility(View.GONE);
			findViewById(R.id.places_bt).setVisibility(View.GONE);
		} else {
			findViewById(R.id.places_bt).setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(type)) {
				mRadioGroup.setVisibility(View.VISIBLE);
				headTitle.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.GONE);
				bottom_gap.setVisibility(View.GONE);
				rl_bottom.setVisibility(View.GONE);
			} else {
				bottom_gap.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.VISIBLE);
				headTitle.setVisibility(View.VISIBLE);
				mRadioGroup.setVisibility(View.GONE);
				rl_bottom.setVisibility(View.VISIBLE);

				if (type != null && type.equals("rent")) {
					headTitle.setText("租屋");
					rl_bottom.setVisibility(View.GONE);
					ib_search.setVisibility(View.INVISIBLE);
				}
				else if (type != null && type.equals("sale")) {
					headTitle.setText("中古屋");
					rl_bottom.setVisibility(View.GONE);
					ib_search.setVisibility(View.INVISIBLE);
				}
				else if (type != null && type.equals("housing")) {
					headTitle.setText("新房屋");
				}
				else if (type != null && type.equals("ding")) {
					headTitle.setText("頂讓");
				}

				// 底部切换效果
				restoreBg();
				tvMap.setTextColor(Color.parseColor("#ff6600"));
				imgMap.setImageResource(R.drawable.bottom_house_map002);
			}
		}
	}

	/**
	 * Builds the list sheet once; loadMapListHouse later cancels and re-shows it for each tapped
	 * cluster.
	 */
	public void initDialog() {

		mPopWinDialog = new Dialog(mContext, R.style.MapListSheet);

		// On close, the focused marker is redrawn in style 8, the same style doCollectTask gives
		// clusters that were tapped before.
		mPopWinDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (mCurrentMarker != null) {
							markerPressed(mCurrentMarker);
						}
					}
				});

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout detailLayout = (LinearLayout) inflater.inflate(
				R.layout.layout_dialog_map_list, null);

		// The oversized minimum width makes the content ask for more than any screen, so with
		// lp.width set to the screen width the sheet spans the full width.
		detailLayout.setMinimumWidth(10000);

		mPopWinDialog.setCanceledOnTouchOutside(true);
		mPopWinDialog.setContentView(detailLayout);
		Window dialogWindow = mPopWinDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Anchors the sheet to the bottom edge.
		lp.gravity = Gravity.BOTTOM;
		lp.width = ScreenSize.getScreenWidth(mContext);
		mPopWinDialog.onWindowAttributesChanged(lp);

		mMapCollectTv = (TextView) mPopWinDialog
				.findViewById(R.id.map_collect_tv);
		mMapOrderbyTv = (TextView) mPopWinDialog
				.findViewById(R.id.map_orderby_tv);
		mMapOrderbyTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				showPopupWindowOrderBy(0, 0);
			}
		});

		listListViewLayout = ((LinearLayout) mPopWinDialog
				.findViewById(R.id.list_view_layout));
		listEmptyLayout = mPopWinDialog
				.findViewById(R.id.listview_layout_empty);
		listLoadingLayout = ((LinearLayout) mPopWinDialog
				.findViewById(R.id.listview_layout_loading));

		// Starts in the loading state until the first list response arrives.
		listListViewLayout.setVisibility(View.GONE);
		listEmptyLayout.setVisibility(View.GONE);
		listLoadingLayout.setVisibility(View.VISIBLE);

		this.mListView = ((PageListView) mPopWinDialog
				.findViewById(R.id.listview));
		this.mAdapter = new HouseListAdapter(this, mCurrentChannelId);
		((HouseListAdapter) this.mAdapter).setListView(this.mListView);
		this.mListView.setAdapter(this.mAdapter);
		if (this.mListView != null) {
			this.mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position,
						long id) {
					// The house is read from the tag on the row's title view; rows without a tag
					// are ignored.
					TextView housekindView = (TextView) view
							.findViewById(com.lihang.R.id.title);
					House currentHouse = (House) housekindView.getTag();
					if (currentHouse == null)
						return;
					mHouseHelper.redirectDetailActivity(currentHouse, true);
				}
			});
		}

		// Paging runs when scrolling comes to rest at the end of the list: while fewer items are
		// loaded than mItemTotal, the next page is requested; once all are loaded the footer is
		// removed.
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mAdapter.getCount();
				// Both conditions need the scroll to stop with the last row visible. Example: with
				// mItemTotal 45, 30 loaded rows request the next page, while 45 rows remove the
				// footer; a count above the total does neither.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() >= view.getCount() - 1
						&& mAdapter.getCount() <= mItemTotal) {
					// 如果全部显示。则不进行更多获取
					if (mAdapter.getCount() >= mItemTotal) {
						mListView.removeFooterGetMoreView();
					}
					else {
						mPageIndex++;
						new doMapListTask(mPageIndex).execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	// 地圖找房選擇頻道
	public void showPopupWindowChannel(int x, int y) {
		// Builds a new popup on each call, measures its content unconstrained and centers it under
		// the header: on a 1080-px display with a 400-px popup, marginLeft = 540 - 200 = 340.
		LayoutInflater inflater = LayoutInflater.from(this);
		channelDialogLayout = ((LinearLayout) inflater.inflate(
				R.layout.layout_dialog_map_channel, null));

		channelPopupWindow = new PopupWindow(this);
		channelPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		LinearLayout ll_popup = (LinearLayout) channelDialogLayout
				.findViewById(R.id.pop_channel_layout);
		ll_popup.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		int popupHeight = ll_popup.getMeasuredHeight();
		int popupWidth = ll_popup.getMeasuredWidth();

		int width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		int marginLeft = width - popupWidth / 2;

		channelPopupWindow.setWidth(popupWidth);
		channelPopupWindow.setHeight(popupHeight);
		channelPopupWindow.setOutsideTouchable(true);
		channelPopupWindow.setFocusable(true);
		channelPopupWindow.setContentView(this.channelDialogLayout);
		channelPopupWindow.showAsDropDown(findViewById(R.id.head_layout),
				marginLeft, 0);

		LinearLayout rentLayout = (LinearLayout) channelDialogLayout
				.findViewById(R.id.channel_rent_layout);
		rentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doChanelClick(0);
			}
		});

		LinearLayout saleLayout = (LinearLayout) channelDialogLayout
				.findViewById(R.id.channel_sale_layout);
		saleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doChanelClick(1);
			}
		});

		LinearLayout housingLayout = (LinearLayout) channelDialogLayout
				.findViewById(R.id.channel_housing_layout);
		housingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doChanelClick(2);
			}
		});

	}

	/**
	 * Sets the title and closes the popup. Only a different channel id reloads: the helper stores
	 * the id, all markers are cleared, the camera jumps to the channel's start point, camera info
	 * is refreshed and clusters are fetched.
	 */
	public void doChanelClick(int index) {
		headTitleText.setText(this.channelTextArr[index]);
		if (this.channelPopupWindow != null) {
			this.channelPopupWindow.dismiss();
			this.channelPopupWindow = null;
		}

		if ((this.channelIdArr[index] != null)
				&& (!this.channelIdArr[index]
						.equals(this.mCurrentChannelId))) {
			this.mCurrentChannelId = this.mHouseHelper
					.setChannelId(this.channelIdArr[index]);

			clearMarkers();
			moveCurrentLatLng(getInitLatLng(true, isSubway));
			updateCurrentMapInfo();

			// On API 11 and later the task runs on threadPool rather than the default serial
			// executor; when all 128 threads are busy, the pool drops it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)// SDK11以上用自定義Thread
			{
				new doCollectTask().executeOnExecutor(threadPool);
			} else { // 11以下用原本
				new doCollectTask().execute();
			}

		}
	}

	// 列表排序Popup
	public void showPopupWindowOrderBy(int x, int y) {
		// Builds a new popup on each call, widened by 22 dp, and shows it against the top-right
		// corner, 10 px from the right and at the order label's bottom.
		LayoutInflater inflater = LayoutInflater.from(this);
		orderbyDialogLayout = ((LinearLayout) inflater.inflate(
				R.layout.layout_popup_map_orderby, null));
		orderbyPopupWindow = new PopupWindow(this);
		orderbyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		LinearLayout ll_popup = (LinearLayout) orderbyDialogLayout
				.findViewById(R.id.pop_orderby_layout);
		ll_popup.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		int popupHeight = ll_popup.getMeasuredHeight();
		int popupWidth = ll_popup.getMeasuredWidth();

		int paddingRight = CommonUtils.dip2px(mContext, 22);
		int realWidth = popupWidth + paddingRight;

		orderbyPopupWindow.setWidth(realWidth);
		orderbyPopupWindow.setHeight(popupHeight);

		int tvHeight = mMapOrderbyTv.getBottom();

		orderbyPopupWindow.setOutsideTouchable(true);
		orderbyPopupWindow.setFocusable(true);
		orderbyPopupWindow.setContentView(orderbyDialogLayout);
		orderbyPopupWindow.showAtLocation(
				(View) mPopWinDialog.findViewById(R.id.map_orderby_tv),
				Gravity.RIGHT | Gravity.TOP, 10, tvHeight);

		final ImageView ivOrderby01 = (ImageView) orderbyDialogLayout
				.findViewById(R.id.orderby_01_iv);
		final ImageView ivOrderby11 = (ImageView) orderbyDialogLayout
				.findViewById(R.id.orderby_11_iv);
		final ImageView ivOrderby12 = (ImageView) orderbyDialogLayout
				.findViewById(R.id.orderby_12_iv);
		final ImageView ivOrderby21 = (ImageView) orderbyDialogLayout
				.findViewById(R.id.orderby_21_iv);
		final ImageView ivOrderby22 = (ImageView) orderbyDialogLayout
				.findViewById(R.id.orderby_22_iv);
		// Each order code shows exactly one of the five check icons, using the same code-to-icon
		// pairing as the click handlers below.
		if (mMapListOrderBy != null && mMapListOrderBy.equals(DEFAULT_ORDERBY)) {
			ivOrderby01.setVisibility(View.VISIBLE);
			ivOrderby11.setVisibility(View.GONE);
			ivOrderby12.setVisibility(View.GONE);
			ivOrderby21.setVisibility(View.GONE);
			ivOrderby22.setVisibility(View.GONE);
		} else if (mMapListOrderBy != null
				&& mMapListOrderBy.equals(PRICE_ORDERBY_0)) {
			ivOrderby01.setVisibility(View.GONE);
			ivOrderby11.setVisibility(View.VISIBLE);
			ivOrderby12.setVisibility(View.GONE);
			ivOrderby21.setVisibility(View.GONE);
			ivOrderby22.setVisibility(View.GONE);
		} else if (mMapListOrderBy != null
				&& mMapListOrderBy.equals(PRICE_ORDERBY_1)) {
			ivOrderby01.setVisibility(View.GONE);
			ivOrderby11.setVisibility(View.GONE);
			ivOrderby12.setVisibility(View.VISIBLE);
			ivOrderby21.setVisibility(View.GONE);
			ivOrderby22.setVisibility(View.GONE);
		} else if (mMapListOrderBy != null
				&& mMapListOrderBy.equals(AREA_ORDERBY_0)) {
			ivOrderby01.setVisibility(View.GONE);
			ivOrderby11.setVisibility(View.GONE);
			ivOrderby12.setVisibility(View.GONE);
			ivOrderby21.setVisibility(View.VISIBLE);
			ivOrderby22.setVisibility(View.GONE);
		} else if (mMapListOrderBy != null
				&& mMapListOrderBy.equals(AREA_ORDERBY_1)) {
			ivOrderby01.setVisibility(View.GONE);
			ivOrderby11.setVisibility(View.GONE);
			ivOrderby12.setVisibility(View.GONE);
			ivOrderby21.setVisibility(View.GONE);
			ivOrderby22.setVisibility(View.VISIBLE);
		}

		// Each row stores its code, moves the check icon and reloads the list through
		// doOrderbyClick.
		LinearLayout orderby01Layout = (LinearLayout) orderbyDialogLayout
				.findViewById(R.id.orderby_01_layout);
		orderby01Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				mMapListOrderBy = DEFAULT_ORDERBY;
				ivOrderby01.setVisibility(View.VISIBLE);
				ivOrderby11.setVisibility(View.GONE);
				ivOrderby12.setVisibility(View.GONE);
				ivOrderby21.setVisibility(View.GONE);
				ivOrderby22.setVisibility(View.GONE);
				doOrderbyClick();
			}
		});

		LinearLayout orderby11Layout = (LinearLayout) orderbyDialogLayout
				.findViewById(R.id.orderby_11_layout);
		orderby11Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				mMapListOrderBy = PRICE_ORDERBY_0;
				ivOrderby01.setVisibility(View.GONE);
				ivOrderby11.setVisibility(View.VISIBLE);
				ivOrderby12.setVisibility(View.GONE);
				ivOrderby21.setVisibility(View.GONE);
				ivOrderby22.setVisibility(View.GONE);
				doOrderbyClick();
			}
		});

		LinearLayout orderby12Layout = (LinearLayout) orderbyDialogLayout
				.findViewById(R.id.orderby_12_layout);
		orderby12Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				mMapListOrderBy = PRICE_ORDERBY_1;
				ivOrderby01.setVisibility(View.GONE);
				ivOrderby11.setVisibility(View.GONE);
				ivOrderby12.setVisibility(View.VISIBLE);
				ivOrderby21.setVisibility(View.GONE);
				ivOrderby22.setVisibility(View.GONE);
				doOrderbyClick();
			}
		});

		LinearLayout orderby21Layout = (LinearLayout) orderbyDialogLayout
				.findViewById(R.id.orderby_21_layout);
		orderby21Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				mMapListOrderBy = AREA_ORDERBY_0;
				ivOrderby01.setVisibility(View.GONE);
				ivOrderby11.setVisibility(View.GONE);
				ivOrderby12.setVisibility(View.GONE);
				ivOrderby21.setVisibility(View.VISIBLE);
				ivOrderby22.setVisibility(View.GONE);
				doOrderbyClick();
			}
		});

		LinearLayout orderby22Layout = (LinearLayout) orderbyDialogLayout
				.findViewById(R.id.orderby_22_layout);
		orderby22Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				mMapListOrderBy = AREA_ORDERBY_1;
				ivOrderby01.setVisibility(View.GONE);
				ivOrderby11.setVisibility(View.GONE);
				ivOrderby12.setVisibility(View.GONE);
				ivOrderby21.setVisibility(View.GONE);
				ivOrderby22.setVisibility(View.VISIBLE);
				doOrderbyClick();
			}
		});
	}

	/**
	 * Resets paging, the total and both data lists, fetches the first page in the new order, then
	 * closes and drops the popup.
	 */
	public void doOrderbyClick() {
		mPageIndex = 1;
		mItemTotal = 0;

		mListData.clear();
		mAdapter.clearData();

		// 重新获取列表数据
		new doMapListTask(0).execute();

		if (this.orderbyPopupWindow != null) {
			if (this.orderbyPopupWindow.isShowing()) {
				this.orderbyPopupWindow.dismiss();
			}
			this.orderbyPopupWindow = null;
		}
	}

	//數據集合
	public class doMapListTask extends AsyncTask<String, Integer, HashMap<String, Object>> {
		/**
		 * Sent as the p value; fresh lists pass 0 and scroll paging passes mPageIndex.
		 */
		int pageIndex = 0;

		public doMapListTask(int inputIndex) {
			pageIndex = inputIndex;
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			if (NetWorkType.isNetworkConnected(mContext)) {
				String url = mHouseHelper.httpHouseMapListCollect(
						mCurrentCollect, "&p=" + pageIndex + "&p13="
								+ mMapListOrderBy);
				return JsonUtils.mapperJson(url);
			}
			return null;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// Always switches from the loading view to the list with a "more" footer first; the
			// checks below may undo this.
			listListViewLayout.setVisibility(View.VISIBLE);
			listEmptyLayout.setVisibility(View.GONE);
			listLoadingLayout.setVisibility(View.GONE);
			mListView.showFooterToGetMore();

			if (!NetWorkType.isNetworkConnected(mContext)) {
				ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error) );
			}

			// Only status "1" adds rows: records becomes the total, with absent or empty giving 0,
			// and items are mapped by the adapter and appended.
			if ((result != null) && (!result.equals("null"))
					&& (!result.equals("")) && result.containsKey("status")) {
				String status = (String) result.get("status");
				HashMap<String, Object> mapData = result.containsKey("data") ? (HashMap<String, Object>) result
						.get("data") : new HashMap<String, Object>();
				if ((status != null) && (status.equals("1"))) {
					List<HashMap<String, Object>> mapItems = (List<HashMap<String, Object>>) mapData
							.get("items");
					String totalData = (String) mapData.get("records");
					int temp = 0;
					if ((totalData != null) && (!totalData.equals("")))
						temp = Integer.parseInt(totalData);
					mItemTotal = temp;
					mListView.setItemTotal(mItemTotal);

					List<House> mapperData = ((HouseListAdapter) mAdapter)
							.mapperItems(mapItems);
					mAdapter.addList(mapperData);
				} else if ((status != null) && (status.equals("0"))) {
					String msg = mapData.containsKey("msg") ? (String) mapData
							.get("msg") : null;
					String errorCode = mapData.containsKey("error_code") ? (String) mapData
							.get("error_code") : null;

					if (errorCode != null) {
						errorCode.equals("nologin");
					}
				}
			}

			// Removes the footer once every record is loaded; an empty adapter switches to the
			// empty view, as with a total of 0 and no rows.
			if (mAdapter.getCount() >= mItemTotal) {
				mListView.removeFooterGetMoreView();
			}

			if (mAdapter.getCount() == 0) {
				listListViewLayout.setVisibility(View.GONE);
				listEmptyLayout.setVisibility(View.VISIBLE);
				listLoadingLayout.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			mListView.showFooterLoading();
		}
	}

	/**
	 * With the category turned off ("0") every marker of that type is removed; with it on, only
	 * markers outside the current visible bounds are removed, and removed markers leave the list.
	 */
	private void clearPlaces(String key) {
		// True when the category is off, meaning every marker goes.
		Boolean isflag = MAP_PLACE_SELECT.get(key) != null
				&& MAP_PLACE_SELECT.get(key).equals("0");// 是否清除所有旧数据
		List<Marker> markerList = mListPalces.get(key);
		if (markerList != null && markerList.size() > 0) {
			for (int i = 0; i < markerList.size(); i++) {
				Marker item = markerList.get(i);
				// The bounds test only runs when the category is on; isbound false marks the
				// marker for removal.
				boolean isbound = isflag == true ? false : isInBounds(item
						.getPosition());
				boolean isClear = !isbound;
				if (isClear) {
					item.remove();
					markerList.remove(i);
					// Steps back so the element shifted into slot i is checked next.
					i--;
				}
			}
		}
	}

	/**
	 * Removes every cluster marker, but for categories still on it keeps place markers inside the
	 * view. The lists are emptied even when the map is not ready, so the next doCollectTask treats
	 * all clusters as new.
	 */
	private void clearMarkers() {
		if (checkReady()) {
			for(int i = 0; i < mListCollects.size(); i++) {
				Map<String, Object> house = mListCollects.get(i);
				Marker marker = house.containsKey("marker") ? (Marker) house.get("marker") : null;
				if (marker != null){
					marker.remove();
				}
			}

			clearPlaces(placeSchool);
			clearPlaces(placeBank);
			clearPlaces(placeRestaurant);
			clearPlaces(placeSupermarket);
			clearPlaces(placeHospital);
			clearPlaces(placeBusStation);
		}
		if(listHouse != null)listHouse.clear();
		if(mListCollects != null)mListCollects.clear();
	}

	/**
	 * Returns 0.0 before onMapReady.
	 */
	private float getZoom() {
		if (!checkReady()) {
			return 0.0f;
		}
		return mMap.getCameraPosition().zoom;
	}


	/**
	 * Inclusive on all four edges; needs a ready map, because getBounds returns null otherwise.
	 */
	private boolean isInBounds(LatLng centerLatLng) {
		double laSearch = centerLatLng.latitude;
		double loSearch = centerLatLng.longitude;
		Map<String, Double> boundList = getBounds();
		double slatFrom = boundList.get("slatFrom");
		double slatTo = boundList.get("slatTo");
		double slngFrom = boundList.get("slngFrom");
		double slngTo = boundList.get("slngTo");
		return laSearch >= slatFrom && laSearch <= slatTo
				&& loSearch >= slngFrom && loSearch <= slngTo;
	}

	/**
	 * Southwest corner gives the From values and northeast the To values; returns null before
	 * onMapReady.
	 */
	private Map<String, Double> getBounds() {
		if (!checkReady()) {
			return null;
		}
		Map<String, Double> boundList = new HashMap<String, Double>();
		LatLngBounds lbs = mMap.getProjection().getVisibleRegion()
				.latLngBounds;
		double slatFrom = lbs.southwest.latitude;
		double slngFrom = lbs.southwest.longitude;
		double slatTo = lbs.northeast.latitude;
		double slngTo = lbs.northeast.longitude;
		boundList.put("slatFrom", slatFrom);
		boundList.put("slatTo", slatTo);
		boundList.put("slngFrom", slngFrom);
		boundList.put("slngTo", slngTo);
		return boundList;
	}

	/**
	 * Exact LatLng equality keeps a place returned again after a camera move from getting a second
	 * marker.
	 */
	private boolean hasPlaceAt(String key, LatLng latLng) {
		List<Marker> markerList = mListPalces.get(key);
		if (markerList == null) {
			return false;
		}
		for (Marker item : markerList) {
			if (item.getPosition().equals(latLng)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * mMap is set in onMapReady and cleared in onDestroy; every marker or camera operation checks
	 * this first.
	 */
	private boolean checkReady() {
		if (mMap == null) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * Stores the map, attaches listeners, then moves the camera to the channel's subway or area
	 * start point.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		setUpMapIfNeeded();

		moveCurrentLatLng(getInitLatLng(isInitNearby, isSubway));

	}

	/**
	 * Subway mode takes the helper's subway coordinates, otherwise its area coordinates, both for
	 * the current channel.
	 */
	private Map<String, String> getInitLatLng(boolean isNearby, boolean isSubway) {
		if(isSubway){
			return mHouseHelper.getSubwayLatLng(mCurrentChannelId);
		}else{
			return mHouseHelper.getAreaLatLng(mCurrentChannelId);
		}
	}

	/**
	 * 移动当前城市的中心位置，缩放地图zoom值
	 */
	private void moveCurrentLatLng(final Map<String, String> latlng) {
		// Expects string values lat, lng and zoom; missing or empty coordinates return without
		// moving. For example, lat 25.0, lng 121.5 and zoom "14" center there at zoom 14, but only
		// once the map is ready.
		if(latlng == null || latlng.get("lat") == null || latlng.get("lng") == null || latlng.get("lat").equals("")|| latlng.get("lng").equals("")) return;
		double currentLat = Double.parseDouble(latlng.get("lat"));
		double currentLng = Double.parseDouble(latlng.get("lng"));
		float currentZoom = Float.valueOf(latlng.get("zoom"));
		if (checkReady()) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					currentLat, currentLng), currentZoom));
		}
	}

	/**
	 * Fetches and draws one place category; one instance runs per selected category.
	 */
	public class doPlacesTask extends
			AsyncTask<String, Integer, List<HashMap<String, String>>> {
		String placeType = "";

		public doPlacesTask(String type) {
			placeType = type;
		}

		@Override
		protected List<HashMap<String, String>> doInBackground(String... params) {
			List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
			String url = buildNearbyUrl(placeType);
			String mContent = HttpUtils.GetContentFromUrl(mContext, url);

			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(mContent);

				JSONArray mListObject = jsonObj.getJSONArray("results");

				int placesCount = mListObject.length();
				for (int i = 0; i < placesCount; i++) {
					HashMap<String, String> placesMap = new HashMap<String, String>();
					JSONObject latLng = (JSONObject) mListObject.get(i);
					String name = latLng.isNull("name") ? "-NA-" : latLng
							.getString("name");
					String vicinity = latLng.isNull("vicinity") ? "-NA-"
							: latLng.getString("vicinity");

					String lat = latLng.getJSONObject("geometry")
							.getJSONObject("location").getString("lat");
					String lng = latLng.getJSONObject("geometry")
							.getJSONObject("location").getString("lng");

					placesMap.put("place_name", name);
					placesMap.put("vicinity", vicinity);
					placesMap.put("lat", lat);
					placesMap.put("lng", lng);
					result.add(placesMap);
				}
			} catch (JSONException e) {
				return result;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<HashMap<String, String>> list) {
			if (!NetWorkType.isNetworkConnected(mContext)) {
				ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error) );
			}

			for (int i = 0; i < list.size(); i++) {
				// Creating a marker
				MarkerOptions markerOptions = new MarkerOptions();
				// Getting a place from the places list
				HashMap<String, String> hmPlace = list.get(i);
				if(hmPlace != null && !hmPlace.get("lat").equals("")&& !hmPlace.get("lng").equals("")){
					// Getting latitude of the place
					double lat = Double.parseDouble(hmPlace.get("lat"));
					// Getting longitude of the place
					double lng = Double.parseDouble(hmPlace.get("lng"));
					// Getting name
					String name = hmPlace.get("place_name");
					// Getting vicinity
					String vicinity = hmPlace.get("vicinity");
					LatLng latLng = new LatLng(lat, lng);
					// Setting the position for the marker
					markerOptions.position(latLng);
					// Setting the title for the marker.
					// This will be displayed on taping the marker
					markerOptions.title(name + " : " + vicinity);
					markerOptions.snippet(placeSnippet);
					markerOptions.icon(BitmapDescriptorFactory
							.fromResource(MAP_PLACE_ICON.get(placeType)));
					// Placing a marker on the map
					if (checkReady() && !hasPlaceAt(placeType, latLng)) {
    					Marker marker = mMap.addMarker(markerOptions);
    					mListPalces.get(placeType).add(marker);
					}
				}
			}
		}

	}

	/**
	 * Starts one task per category set to "1"; runs after each camera change, once clearPlaces has
	 * dropped markers outside the view.
	 */
	protected void searchSelectedPlaces() {
		if (MAP_PLACE_SELECT.get(placeSchool) != null
				&& MAP_PLACE_SELECT.get(placeSchool).equals("1")) {
			new doPlacesTask(placeSchool).execute();
		}
		if (MAP_PLACE_SELECT.get(placeBank) != null
				&& MAP_PLACE_SELECT.get(placeBank).equals("1")) {
			new doPlacesTask(placeBank).execute();
		}
		if (MAP_PLACE_SELECT.get(placeRestaurant) != null
				&& MAP_PLACE_SELECT.get(placeRestaurant).equals("1")) {
			new doPlacesTask(placeRestaurant).execute();
		}
		if (MAP_PLACE_SELECT.get(placeSupermarket) != null
				&& MAP_PLACE_SELECT.get(placeSupermarket).equals("1")) {
			new doPlacesTask(placeSupermarket).execute();
		}
		if (MAP_PLACE_SELECT.get(placeHospital) != null
				&& MAP_PLACE_SELECT.get(placeHospital).equals("1")) {
			new doPlacesTask(placeHospital).execute();
		}
		if (MAP_PLACE_SELECT.get(placeBusStation) != null
				&& MAP_PLACE_SELECT.get(placeBusStation).equals("1")) {
			new doPlacesTask(placeBusStation).execute();
		}
	}

	/**
	 * 获取某个类型附近场所访问url
	 */

	protected String buildNearbyUrl(String type) {

		// With center "25.03,121.56" and type bank the URL ends in
		// "&location=25.03,121.56&radius=5000&types=bank&sensor=false&language=utf-8". Before
		// camera info is captured, mCenterLocation is null and is appended as the text null.
		StringBuilder locationBuilder = new StringBuilder(
				Urls.URL_GOOGLE_NEARBYSEARCH);

		locationBuilder.append("&location=" + mCenterLocation);// google_map_center

		locationBuilder.append("&radius=5000");// 5 KM

		locationBuilder.append("&types=" + type);

		locationBuilder.append("&sensor=false");

		locationBuilder.append("&language=utf-8");

		return locationBuilder.toString();
	}

	/**
	 * Builds a new popup on each call, widened by 22 dp and placed by
	 * ScreenSize.calculatePopWindowPos next to the places button. Each category set to "1" shows
	 * its check icon, and each row toggles through doPlaceClick.
	 */
	public void showPopupWindowPlaces() {
		LayoutInflater inflater = LayoutInflater.from(this);
		placesDialogLayout = ((LinearLayout) inflater.inflate(
				R.layout.layout_popup_map_places, null));
		placesPopupWindow = new SupportPopupWindow(this);
		placesPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		LinearLayout ll_popup = (LinearLayout) placesDialogLayout
				.findViewById(R.id.pop_place_layout);
		ll_popup.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		int popupHeight = ll_popup.getMeasuredHeight();
		int popupWidth = ll_popup.getMeasuredWidth();

		int paddingLeft = CommonUtils.dip2px(mContext, 22);

		int realWidth = popupWidth + paddingLeft;

		placesPopupWindow.setWidth(realWidth);
		placesPopupWindow.setHeight(popupHeight);

		placesPopupWindow.setOutsideTouchable(true);
		placesPopupWindow.setFocusable(true);
		placesPopupWindow.setContentView(placesDialogLayout);

		int[] xy = ScreenSize
				.calculatePopWindowPos(findViewById(R.id.places_bt),
						placesDialogLayout);
		placesPopupWindow.showAtLocation((View) findViewById(R.id.places_bt),
				Gravity.LEFT | Gravity.TOP, xy[0], xy[1]);

		ImageView imgSchool = (ImageView) placesDialogLayout
				.findViewById(R.id.place_school_iv);
		ImageView imgBank = (ImageView) placesDialogLayout
				.findViewById(R.id.place_bank_iv);
		ImageView imgRestaurant = (ImageView) placesDialogLayout
				.findViewById(R.id.place_restaurant_iv);
		ImageView imgSupermarket = (ImageView) placesDialogLayout
				.findViewById(R.id.place_supermarket_iv);
		ImageView imgHospital = (ImageView) placesDialogLayout
				.findViewById(R.id.place_hospital_iv);
		ImageView imgBusStation = (ImageView) placesDialogLayout
				.findViewById(R.id.place_bus_station_iv);
		if (MAP_PLACE_SELECT.get(placeSchool) != null
				&& MAP_PLACE_SELECT.get(placeSchool).equals("1")) {
			imgSchool.setVisibility(View.VISIBLE);
		} else {
			imgSchool.setVisibility(View.GONE);
		}
		if (MAP_PLACE_SELECT.get(placeBank) != null
				&& MAP_PLACE_SELECT.get(placeBank).equals("1")) {
			imgBank.setVisibility(View.VISIBLE);
		} else {
			imgBank.setVisibility(View.GONE);
		}
		if (MAP_PLACE_SELECT.get(placeRestaurant) != null
				&& MAP_PLACE_SELECT.get(placeRestaurant).equals("1")) {
			imgRestaurant.setVisibility(View.VISIBLE);
		} else {
			imgRestaurant.setVisibility(View.GONE);
		}
		if (MAP_PLACE_SELECT.get(placeSupermarket) != null
				&& MAP_PLACE_SELECT.get(placeSupermarket).equals("1")) {
			imgSupermarket.setVisibility(View.VISIBLE);
		} else {
			imgSupermarket.setVisibility(View.GONE);
		}
		if (MAP_PLACE_SELECT.get(placeHospital) != null
				&& MAP_PLACE_SELECT.get(placeHospital).equals("1")) {
			imgHospital.setVisibility(View.VISIBLE);
		} else {
			imgHospital.setVisibility(View.GONE);
		}
		if (MAP_PLACE_SELECT.get(placeBusStation) != null
				&& MAP_PLACE_SELECT.get(placeBusStation).equals("1")) {
			imgBusStation.setVisibility(View.VISIBLE);
		} else {
			imgBusStation.setVisibility(View.GONE);
		}

		LinearLayout placeSchoolLayout = (LinearLayout) placesDialogLayout
				.findViewById(R.id.place_school_layout);
		placeSchoolLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doPlaceClick(placeSchool);
			}
		});
		LinearLayout placeBankLayout = (LinearLayout) placesDialogLayout
				.findViewById(R.id.place_bank_layout);
		placeBankLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doPlaceClick(placeBank);
			}
		});
		LinearLayout placeRestaurantLayout = (LinearLayout) placesDialogLayout
				.findViewById(R.id.place_restaurant_layout);
		placeRestaurantLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doPlaceClick(placeRestaurant);
			}
		});
		LinearLayout placeSupermarketLayout = (LinearLayout) placesDialogLayout
				.findViewById(R.id.place_supermarket_layout);
		placeSupermarketLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doPlaceClick(placeSupermarket);
			}
		});
		LinearLayout placeHospitalLayout = (LinearLayout) placesDialogLayout
				.findViewById(R.id.place_hospital_layout);
		placeHospitalLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doPlaceClick(placeHospital);
			}
		});
		LinearLayout placeBusStationLayout = (LinearLayout) placesDialogLayout
				.findViewById(R.id.place_bus_station_layout);
		placeBusStationLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doPlaceClick(placeBusStation);
			}
		});
	}

	/**
	 * Toggles one category: "0" becomes "1" and starts a search, "1" becomes "0" and removes all
	 * that type's markers. A type absent from the map changes nothing but still closes the popup.
	 */
	public void doPlaceClick(String type) {
		if (MAP_PLACE_SELECT.get(type) != null
				&& MAP_PLACE_SELECT.get(type).equals("0")) {
			MAP_PLACE_SELECT.put(type, "1");// (0:不显示)(1:显示)

			new doPlacesTask(type).execute();
		} else if (MAP_PLACE_SELECT.get(type) != null
				&& MAP_PLACE_SELECT.get(type).equals("1")) {
			MAP_PLACE_SELECT.put(type, "0");

			// The size check covers the map after onDestroy has cleared it.
			if (mListPalces != null && mListPalces.size() > 0) {
				List<Marker> markerList = mListPalces.get(type);
				for (int i = 0; i < markerList.size(); i++) {
					Marker item = markerList.get(i);
					item.remove();
				}
				markerList.clear();
			}
		}

		if (this.placesPopupWindow != null) {
			this.placesPopupWindow.dismiss();
			this.placesPopupWindow = null;
		}

	}

	/**
	 * Releases views, closes the sheet, clears the map and the lists, and releases the location
	 * widget. Setting mMap to null makes tasks that finish later skip marker work through
	 * checkReady.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		//释放TextView
		MemoryUtil.releaseTextView(headTitleText);
		MemoryUtil.releaseTextView(mMapCollectTv);
		MemoryUtil.releaseTextView(headTitle);
		MemoryUtil.releaseTextView(bottom_gap);
		MemoryUtil.releaseTextView(tvArea);
		MemoryUtil.releaseTextView(tvMap);

		//释放ViewGroup
		MemoryUtil.releaseViewGroup(loadingLayout);
		MemoryUtil.releaseViewGroup(listListViewLayout);
		MemoryUtil.releaseViewGroup(listLoadingLayout);
		MemoryUtil.releaseViewGroup(ll_bottom);
		MemoryUtil.releaseViewGroup(mListView);
		MemoryUtil.releaseViewGroup(rl_bottom);
		MemoryUtil.releaseViewGroup(mRadioGroup);

		//释放ImageView
		MemoryUtil.releaseImageView(imgArea);
		MemoryUtil.releaseImageView(imgMap);

		//释放ImageButton
		MemoryUtil.releaseImageButton(ib_search);

		//destoryDrawingCache
		if(listEmptyLayout!=null){
			listEmptyLayout.destroyDrawingCache();
		}

		if (this.mPopWinDialog != null && this.mPopWinDialog.isShowing()) {
			this.mPopWinDialog.cancel();
		}
		if (mMap != null) {
			mMap.clear();
			mMap = null;
		}

		if(mListData != null)mListData.clear();

		if(listHouse != null)listHouse.clear();

		if(mClickedCollects != null)mClickedCollects.clear();

		if(mListCollects != null)mListCollects.clear();

		if(mListPalces != null)mListPalces.clear();

		if(locationMapWidget !=null)locationMapWidget.onRelease();


		System.gc();
	}

	/**
	 * Set true in onCreate and onResume; nothing here sets it false.
	 */
	public boolean isActive;// 程序是否在前台运行

	/**
	 * Fetches clusters for the current bounds and draws each new one as a labeled marker.
	 */
	public class doCollectTask extends
			AsyncTask<String, Integer, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			// updateCurrentCollect runs first, so the request uses the bounds from the latest
			// updateCurrentMapInfo.
			if (NetWorkType.isNetworkConnected(mContext)) {
				updateCurrentCollect();
				return JsonUtils
						.mapperJson(mHouseHelper.httpHouseMapCollect(mCurrentCollect));
			}
			return null;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// Hides the loading view whatever the outcome.
			loadingLayout.setVisibility(View.GONE);
			if ((result != null) && (!result.equals("null"))
					&& (!result.equals(""))) {
				if (result.containsKey("status")) {
					String status = (String) result.get("status");
					HashMap<String, Object> mapData = result.containsKey("data") ? (HashMap<String, Object>) result
							.get("data") : new HashMap<String, Object>();
					if ((status != null) && (status.equals("1"))) {
						List<HashMap<String, Object>> mapItems = (List<HashMap<String, Object>>) mapData
								.get("items");
						List<Map<String, Object>> listCollect = new ArrayList<Map<String, Object>>();
						if ((mapItems != null) && (mapItems.size() > 0)) {
							for (int i = 0; i < mapItems.size(); i++) {
								HashMap<String, Object> mapObj = mapItems.get(i);

								Map<String, Object> rsMap = new HashMap<String, Object>();

								// 安全性校验collect_name
								String collectName = ""
										+ (String) mapObj.get("collect_name");
								// Items need a collect name other than "" and "null" and non-empty
								// coordinates; a missing name becomes "null" through the string
								// concatenation and is rejected.
								if (collectName != null
										&& !collectName.equals("null")
										&& !collectName.equals("")
										&& !((String) mapObj.get("lat")).equals("")
										&& !((String) mapObj.get("lng"))
												.equals("")) {
									rsMap.put(
											"point",
											new LatLng(Double
													.parseDouble((String) mapObj
															.get("lat")), Double
													.parseDouble((String) mapObj
															.get("lng"))));
									rsMap.put("collectId",
											(String) mapObj.get("collect_id"));
									rsMap.put("title", collectName);
									rsMap.put("number",
											(String) mapObj.get("number"));
									rsMap.put("snippet", (String) mapObj.get("number")
											+ "筆符合要求的物件");
									rsMap.put("photoSrc",(String) mapObj.get("photo_src"));

									listCollect.add(rsMap);
								}
							}
						}

						// Clusters whose collectId is already in listHouse are skipped. New ones
						// use style 5, or style 8 if tapped before, and their marker is stored in
						// the entry added to mListCollects.
						IconGenerator iconGen = new IconGenerator(mContext);
						for (int i = 0; i < listCollect.size(); i++) {
							Map<String, Object> house = listCollect.get(i);
							boolean isFound = false;
							for (int m = 0; m < listHouse.size(); m++) {
								Map<String, Object> item = listHouse.get(m);
								if (house.get("collectId") != null
										&& house.get("collectId").equals(
												item.get("collectId")))
									isFound = true;
							}

							if (!isFound) {
								listHouse.add(house);

								// 每次新增的聚合到mListCollects上進行管理
								Map<String, Object> rsMap = new HashMap<String, Object>();
								rsMap.put("title", house.get("title"));
								rsMap.put("number", house.get("number"));
								rsMap.put("collectId", house.get("collectId"));
								rsMap.put("photoSrc", house.get("photoSrc"));

								iconGen.setStyle(5);
								if (isCollectClicked((String) house
										.get("collectId")) == true) {
									iconGen.setStyle(8);
								}
								for (int m = 0; m < mListCollects.size(); m++) {
									Map<String, Object> item = mListCollects
											.get(m);
									String collectId1 = (String) item
											.get("collectId");
									String collectId2 = (String) rsMap
											.get("collectId");
									if (collectId1 != null
											&& collectId1.equals(collectId2)) {
										break;
									}
								}
								Marker mMarkerA = addSingleMarker(iconGen, i,
										(LatLng) house.get("point"),
										(String) house.get("title"),
										(String) house.get("snippet"),
										(String) house.get("number"));

								if (mMarkerA != null)
									rsMap.put("marker", mMarkerA);

								mListCollects.add(rsMap);

							}
						}
					} else {
						if (status != null && status.equals("0"))
							;
					}

				}
			}
		}

		@Override
		protected void onPreExecute() {
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reattaches the map listeners, records "map_mode" under current_list_mode, and unless
	 * current_is_near_mode is "1", removes the title's click handler and its drawables.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(!isHasGoogleService){
			return;
		}
		setUpMapIfNeeded();
		mPrefs.set("current_list_mode", "map_mode");
		mPrefs.save();

		String isNearMode = mPrefs.get("current_is_near_mode", "0");
		if (isNearMode != null && !isNearMode.equals("1")) {
			headTitleText.setOnClickListener(null);
			headTitleText.setCompoundDrawables(null, null, null, null);
		}
		isActive = true;

	}
	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * Logs a screenName event for channels "1", "2" and "6" with the suffix _rent, _sale or _ding;
	 * the class name text has "592" and "593" replaced by "591".
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!TextUtils.isEmpty(HouseMapActivity.class.toString()) && !TextUtils.isEmpty(mCurrentChannelId)) {
			if (mCurrentChannelId.equals("1")) {
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, HouseMapActivity.class.toString().replace("592", "591").replace("593", "591") + "_rent");
				FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
			} else if (mCurrentChannelId.equals("2")) {
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, HouseMapActivity.class.toString().replace("592", "591").replace("593", "591") + "_sale");
				FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
			} else if (mCurrentChannelId.equals("6")) {
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, HouseMapActivity.class.toString().replace("592", "591").replace("593", "591") + "_ding");
				FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
			}
		}
	}
	/**
	 * 设置地图Marker监听
	 */
	private void setUpMapIfNeeded() {
		// With a map: the my-location layer is off whether or not permission is granted, zoom
		// buttons are off, pinch zoom is on, and the custom info windows and this activity's
		// listeners are set. loadingLayout is hidden even without a map, as when onResume runs
		// before onMapReady.
		if (mMap != null) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
				mMap.setMyLocationEnabled(false);

			}
			mMap.setMyLocationEnabled(false);
			mMap.getUiSettings().setZoomControlsEnabled(false);// zoom button
			mMap.getUiSettings().setZoomGesturesEnabled(true);
			mMap.setInfoWindowAdapter(new MapWindowAdapter());
			mMap.setOnMarkerClickListener(this);
			mMap.setOnInfoWindowClickListener(this);
			mMap.setOnCameraChangeListener(this);
		}

		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * An empty view replaces the default info window for other markers, so tapping them shows no
	 * bubble; place markers show their title.
	 */
	public class MapWindowAdapter implements
			GoogleMap.InfoWindowAdapter {

		@Override
		public View getInfoContents(Marker marker) {
			// Place markers get their title inside the default frame.
			if (placeSnippet.equals(marker.getSnippet())) {
				TextView titleView = new TextView(mContext);
				titleView.setText(marker.getTitle());
				return titleView;
			}
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null for place markers lets the default frame wrap getInfoContents; every
			// other marker gets an empty view.
			if (placeSnippet.equals(marker.getSnippet())) {
				return null;
			}
			return new View(mContext);
		}
	}

	/**
	 * Closes the bubble on tap; no other action.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
	}

	/**
	 * Markers with a null snippet or the place tag return false, leaving default behavior. A
	 * cluster marker is swapped to focus style first; markerOnfocus also replaces it in
	 * mListCollects, so the loop matches the new marker. The collect is then updated and the list
	 * loaded, and returning true suppresses the default.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		boolean isSisPlace = false;
		if (marker.getSnippet() == null
				|| marker.getSnippet().equals(placeSnippet)) {
			return isSisPlace;
		} else {
			Marker mMarkerA = markerOnfocus(marker);
			if (mMarkerA != null) {
				mCurrentMarker = mMarkerA;
			}
			for (int i = 0; i < mListCollects.size(); i++) {
				Map<String, Object> house = mListCollects.get(i);
				Marker currentMarker = (Marker) house.get("marker");
				if (mCurrentMarker != null
						&& mCurrentMarker.equals(currentMarker)) {
					mCurrentCollect.setCollectId((String)house.get("collectId"));
					mCurrentCollect.setCollectTitle((String)house.get("title"));
					mCurrentCollect.setCollectNumber((String)house.get("number"));

					mClickedCollects.add((String) house.get("collectId"));
					break;
				}
			}

			updateCurrentCollect();

			loadMapListHouse();

			return true;
		}
	}

	/**
	 * Linear scan; true if any entry equals collectId.
	 */
	public boolean isCollectClicked(String collectId) {
		boolean flag = false;
		for (int m = 0; m < mClickedCollects.size(); m++) {
			if (mClickedCollects.get(m) != null
					&& mClickedCollects.get(m).equals(collectId)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Resets the page and order, shows the cluster title, cancels and re-shows the sheet, clears
	 * old rows and fetches the first page, skipping the fetch while the activity is finishing.
	 */
	public void loadMapListHouse() {
		mPageIndex = 1;
		mMapListOrderBy = DEFAULT_ORDERBY;
		mMapCollectTv.setText(mCurrentCollect.getCollectTitle());

		if (mPopWinDialog != null) {
			mPopWinDialog.cancel();
		}

		if (mListData != null) {
			mListData.clear();
		}
		if (mAdapter != null) {
			mAdapter.clearData();
		}
		if (!isFinishing()) {
			if (mPopWinDialog != null && !mPopWinDialog.isShowing()) {
				mPopWinDialog.show();
			}
			new doMapListTask(0).execute();
		}
	}

	/**
	 * Order matters: camera info is captured first so the cluster fetch and place searches use the
	 * new bounds and center, and clearMarkers empties listHouse before the fetch so every cluster
	 * is redrawn.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		updateCurrentMapInfo();
		clearMarkers();
		new doCollectTask().execute();
		searchSelectedPlaces();
	}

	/**
	 * The center is stored as text, for example "25.03,121.56", for buildNearbyUrl.
	 */
	private void updateCurrentMapInfo() {
		this.zoom = getZoom();

		this.mapBonds = getBounds();

		if (checkReady()) {
			this.mCenterLocation = mMap.getCameraPosition().target.latitude
					+ "," + mMap.getCameraPosition().target.longitude;
		}
	}

	/**
	 * Any missing bound returns the collect unchanged; otherwise channel, zoom and bounds are
	 * copied in. It is called from doCollectTask's background thread and from onMarkerClick on the
	 * UI thread.
	 */
	private Collect updateCurrentCollect() {
		if (this.mapBonds == null || this.mapBonds.get("slatFrom") == null || this.mapBonds.get("slatTo") == null || this.mapBonds.get("slngFrom") == null || this.mapBonds.get("slngTo") == null)
			return mCurrentCollect;
		mCurrentCollect.setChannelId(mCurrentChannelId);
		mCurrentCollect.setZoom(zoom);
		mCurrentCollect.setSlatFrom(this.mapBonds.get("slatFrom"));
		mCurrentCollect.setSlatTo(this.mapBonds.get("slatTo"));
		mCurrentCollect.setSlngFrom(this.mapBonds.get("slngFrom"));
		mCurrentCollect.setSlngTo(this.mapBonds.get("slngTo"));
		return mCurrentCollect;
	}

	/**
	 * In the housing channel the label is the title, otherwise the count plus "間", for example
	 * "12" gives "12間". The label doubles as the snippet so markerPressed and markerOnfocus can
	 * redraw it. Returns null when the map is not ready or drawing throws.
	 */
	private Marker addSingleMarker(IconGenerator iconGen, int index,
			LatLng latOption, String title, String snippet, String number) {
		String text = "";

		if (mCurrentChannelId != null
				&& mCurrentChannelId.equals(Constants.CHANNEL_KEY_MAP
						.get("housing"))) {
			text = title;
		} else {
			text = number + "間";
		}

		Marker marker = null;

		try {
			Bitmap bitmap = iconGen.makeIcon(text);

			MarkerOptions markerOptions = new MarkerOptions().icon(
					BitmapDescriptorFactory.fromBitmap(bitmap))
					.position(latOption).snippet(text).title(title)
					.anchor(iconGen.getAnchorU(), iconGen.getAnchorV());

			if (checkReady()) {
				marker = mMap.addMarker(markerOptions);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return marker;
	}

	/**
	 * Replaces the marker with a style 8 copy built from its snippet and title, then points the
	 * matching mListCollects entry at the copy. The old marker is removed before the ready check,
	 * so it returns null with nothing drawn if the map is gone.
	 */
	public Marker markerPressed(final Marker marker) {

		IconGenerator iconGen = new IconGenerator(this);

		iconGen.setStyle(8);

		MarkerOptions markerOptions = new MarkerOptions().icon(
				BitmapDescriptorFactory.fromBitmap(iconGen.makeIcon(marker
						.getSnippet()))).position(marker.getPosition())
				.snippet(marker.getSnippet()).title(marker.getTitle())
				.anchor(iconGen.getAnchorU(), iconGen.getAnchorV());

		marker.remove();
		Marker mMarker = null;
		if (checkReady()) {
			mMarker = mMap.addMarker(markerOptions);
			for (int m = 0; m < mListCollects.size(); m++) {
				Map<String, Object> item = mListCollects.get(m);
				Marker currentMarker = (Marker) item.get("marker");
				if (marker != null && marker.equals(currentMarker)) {
					item.put("marker", mMarker);
					break;
				}
			}
		}
		return mMarker;
	}

	/**
	 * Same replacement as markerPressed but in style 7, the focus style used when a cluster is
	 * tapped.
	 */
	public Marker markerOnfocus(final Marker marker) {
		IconGenerator iconGen = new IconGenerator(this);

		iconGen.setStyle(7);
		MarkerOptions markerOptions = new MarkerOptions().icon(
				BitmapDescriptorFactory.fromBitmap(iconGen.makeIcon(marker
						.getSnippet()))).position(marker.getPosition())
				.snippet(marker.getSnippet()).title(marker.getTitle())
				.anchor(iconGen.getAnchorU(), iconGen.getAnchorV());

		marker.remove();
		Marker mMarker = null;
		if (checkReady()) {
			mMarker = mMap.addMarker(markerOptions);
			for (int m = 0; m < mListCollects.size(); m++) {
				Map<String, Object> item = mListCollects.get(m);
				Marker currentMarker = (Marker) item.get("marker");
				if (marker != null && marker.equals(currentMarker)) {
					item.put("marker", mMarker);
					break;
				}
			}
		}
		return mMarker;
	}

	/**
	 * A fix counts only when neither coordinate is -1.0. On success it marks the position, saves
	 * "lat,lng" under gps_lat_lng and moves the camera there at zoom 14; on failure the city
	 * picker opens with request code 1002.
	 */
	private void handleLocation(double latitude, double longitude) {
		
		if (latitude!=-1.0 && longitude!=-1.0) {
			ALog.v("mapdebug", "定位成功了~ 经纬度：" + latitude + " , "+ longitude);

            myLocation(latitude,longitude);

            String lat_lng = latitude+ "," +longitude;
			mPrefs.set("gps_lat_lng", lat_lng);
			mPrefs.save();

			Map<String, String> latlng = new HashMap<>();
			latlng.put("lat", ""+latitude);
			latlng.put("lng", ""+longitude);
			latlng.put("zoom", "14");

			moveCurrentLatLng(latlng); // 移动坐标到当前位置
		}else{
			//定位失敗直接走人工選址
			Intent intent = new Intent(this, ChooseCityActivity.class);
			intent.putExtra("fromWhere", "house_map");
			intent.putExtra("isDialogEnter", true);
			startActivityForResult(intent, 1002);
		}
	}

	/**
	 * 在地圖上標記目前位置
	 */
	private Marker myLocation(double latitude, double longitude) {
        // Removes the previous position marker before adding the new one; returns null, or the old
        // removed marker, when the map is not ready.
        LatLng currentLatLng = new LatLng(latitude, longitude);

        if (mMyLocation != null) {
			mMyLocation.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(currentLatLng);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_mylocation));

		if (checkReady()) {
			mMyLocation = mMap.addMarker(markerOptions);
		}
		return mMyLocation;
	}

	/**
	 * 1001 with a canceled result (0) shows a toast and finishes. 1002 reads the last chosen city
	 * and falls back to fixed coordinates when a value is absent or parsing throws, including a
	 * null map, then calls handleLocation. 100 asks the widget to check location again.
	 */
	private void doExtra(int requestCode, int resultCode, Intent extra) {
		if (requestCode == 1001) {
			if (resultCode == 0) {
				ToastUtil.showBaseToast(mContext, "獲取失敗，請手動安裝Google Play服務和Google Play商店");
				finish();
			}
		}else if (requestCode == 1002) {
			Map<String, String> last = PrefUtils.getLastCity(this);
			double latitude = 25.091075;
			double longitude = 121.5598345;
			try {
				String name = last.get("name");
				String lat = last.get("lat");
				String lng = last.get("lng");
				if (lat != null)
					latitude = Double.parseDouble(lat);
				if (lng != null)
					longitude = Double.parseDouble(lng);
				ALog.v("mapdebug", "选择了【" + name + "】 , 经纬度："+latitude+" , "+longitude);
			} catch (Exception ignore){}
			handleLocation(latitude, longitude);
		}else if (requestCode == 100){
			locationMapWidget.checkLocation();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent extras) {
		// Handles the request codes before passing the result up.
		doExtra(requestCode, resultCode, extras);
		super.onActivityResult(requestCode, resultCode, extras);
	}

	/**
	 * Clears the channel's subway and select filters, not its price filter, then records a search
	 * in which every field holds its default value and issubway is "0".
	 */
	private void resetFilterData() {
		if (mHouseHelper != null) {
			mHouseHelper.cleanSelectSubwayFilter(mCurrentChannelId);
			mHouseHelper.cleanSelectFilter(mCurrentChannelId);
		}
		historyDBHelper.addNewSearch(new String[] {"region", "name", "kind", "price",
						"room", "area", "shape", "role",
						"houseage", "cartplace", "balcony", "pet",
						"cook", "floor", "issubway"},
				new String[] {"", "0#不限#0#不限#0", "不限" ,"不限",
						"不限", "不限", "不限", "不限",
						"不限", "不限", "不限", "不限",
						"不限", "不限", "0"}, true);
	}

	/**
	 * Resets every place category, the filters and the search record, as the header back button
	 * does, then closes with the slide-out animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MAP_PLACE_SELECT.put(placeSchool, "0");
		MAP_PLACE_SELECT.put(placeBank, "0");
		MAP_PLACE_SELECT.put(placeRestaurant, "0");
		MAP_PLACE_SELECT.put(placeSupermarket, "0");
		MAP_PLACE_SELECT.put(placeHospital, "0");
		MAP_PLACE_SELECT.put(placeBusStation, "0");

		resetFilterData();
		HouseMapActivity.this.finish();
		overridePendingTransition(R.anim.remain,
				R.anim.push_right_out);
	}
}
