/*
 * Shows groups of property listings as labelled markers on a Google map, each labelled with its
 * listing count or name, and fetches them again from the server whenever the camera moves or a
 * filter tab changes. Tapping a marker opens a bottom-sheet list of that group's listings, and a
 * popup toggles overlays of nearby places such as schools or banks. Four query fragments in
 * paramets come from the launch extras (initFilterItem) and the filter widget's callback
 * (onItemClickListener); doCollectTask joins them with the visible bounds and zoom into the
 * map-search request. Marker and selection state lives in static collections shared by every
 * instance, and the map arrives later through onMapReady, so map work first checks that mMap is
 * set.
 */
package com.lanvavio.android.newhouse.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.entity.Collect;
import com.lanvavio.android.house591.tool.HouseAreaHelper;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.tool.HouseSubwayHelper;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.LocationMapWidget;
import com.lanvavio.android.house591.widget.SupportPopupWindow;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.adapter.NewHouseOldListAdapter;
import com.lanvavio.android.newhouse.interfaces.ListSearchActionListener;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.NewHouseList;
import com.lanvavio.android.newhouse.model.Urls;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.request.HttpClientHelper;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.lanvavio.android.newhouse.view.manager.ListFilterWidget;
import com.lanvavio.log.ALog;
import com.android.dialog.CustomDialog;
import com.android.dialog.MyToast;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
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
 * Acts as the map's marker-click, info-window-click and camera-change listener once
 * setUpMapIfNeeded registers it, and as the ListSearchActionListener that ListFilterWidget calls
 * back through onItemClickListener and closePopwindow.
 */
public class HouseMapActivity extends BaseActivity implements
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnCameraChangeListener, ListSearchActionListener, OnMapReadyCallback {

	// 周边场所 marker 的 snippet，其余为周边场所类型
	static String PLACES_TAG = "places";
	/**
	 * Each place-type string is used three ways: as the key in MAP_PLACE_ICON, MAP_PLACE_SELECT
	 * and mListPalces, and as the types value that buildNearbySearchUrl sends in the nearby-search
	 * request.
	 */
	static String SCHOOL_TYPE = "school";
	static String BANK_TYPE = "bank";
	static String RESTAURANT_TYPE = "restaurant";
	static String SUPERMARKET_TYPE = "grocery_or_supermarket";
	static String HOSPITAL_TYPE = "hospital";
	static String BUS_STATION_TYPE = "bus_station";

	public static ArrayList<String> mClickedCollects = new ArrayList<String>(); // 点击过的会館
	public static HashMap<String, List<Marker>> mListPalces = new HashMap<String, List<Marker>>(); // 所有的周边场所
	public static List<Map<String, Object>> mListCollects = new ArrayList<Map<String, Object>>(); // 所有的會館

	/**
	 * Icon resource per place type, read when doPlacesTask draws place markers; the static block
	 * fills it for all six types.
	 */
	public static final Map<String, Integer> MAP_PLACE_ICON = new HashMap<String, Integer>();
	/**
	 * Per place type, "1" means the overlay is switched on and "0" means off. Being static, it
	 * outlives a single activity instance; only the back button handler and onBackPressed reset
	 * every type to "0".
	 */
	public static HashMap<String, String> MAP_PLACE_SELECT = new HashMap<String, String>();
	/**
	 * Up to 128 worker threads with a SynchronousQueue that holds no waiting tasks, so a task
	 * submitted while all 128 are busy is dropped without error by DiscardPolicy. Only the filter
	 * callback submits here; camera-change fetches use AsyncTask.execute, so the two kinds of
	 * fetch can run at the same time.
	 */
	private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
			5,
			128,
			Long.MAX_VALUE,
			TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>(),
			new ThreadPoolExecutor.DiscardPolicy());

	static {
		// All six types start with an icon and switched off, so the first tap in the places popup
		// turns a type on.
		MAP_PLACE_ICON.put(SCHOOL_TYPE, R.drawable.ic_map_school);
		MAP_PLACE_ICON.put(BANK_TYPE, R.drawable.ic_map_bank);
		MAP_PLACE_ICON.put(RESTAURANT_TYPE, R.drawable.ic_map_restaurant);
		MAP_PLACE_ICON.put(SUPERMARKET_TYPE, R.drawable.ic_map_supermarket);
		MAP_PLACE_ICON.put(HOSPITAL_TYPE, R.drawable.ic_map_hospital);
		MAP_PLACE_ICON.put(BUS_STATION_TYPE, R.drawable.ic_map_busstation);
		MAP_PLACE_SELECT.put(SCHOOL_TYPE, "0");
		MAP_PLACE_SELECT.put(BANK_TYPE, "0");
		MAP_PLACE_SELECT.put(RESTAURANT_TYPE, "0");
		MAP_PLACE_SELECT.put(SUPERMARKET_TYPE, "0");
		MAP_PLACE_SELECT.put(HOSPITAL_TYPE, "0");
		MAP_PLACE_SELECT.put(BUS_STATION_TYPE, "0");
	}

	private SharedPreferencesUtils mPrefs = null;
	private HouseHelper mHouseHelper = null;
	private Context mContext = null;
	private GoogleMap mMap = null;
	/**
	 * Starts as "8" and is replaced in onCreate by the value HouseHelper.setChannelId returns;
	 * addSingleMarker compares it with the "housing" channel key to pick the marker label, and
	 * getInitLatLng uses it to pick the starting coordinates.
	 */
	private String mCurrentChannelId = "8";
	private TextView mMapCollectTv = null;
	private LinearLayout listListViewLayout = null; // 列表層
	private View listEmptyLayout = null; // 列表層
	private LinearLayout listLoadingLayout = null;

	/**
	 * Adapter for the bottom-sheet listing list; loadMapListHouse clears its list before each
	 * fetch and doMapListTask fills it.
	 */
	private NewHouseOldListAdapter mAdapter = null;
	/**
	 * Bottom-sheet dialog built once in initDialog and reused for every marker tap.
	 */
	private Dialog mPopWinDialog = null;
	private HeadManage headManage = null;
	private Collect mCurrentCollect = null; // map裡面被點擊的會館
	private Marker mCurrentMarker = null; // 當前被點選的會館的marker
	private Marker mMyLocation = null;
	private LinearLayout loadingLayout = null;

	private LocationMapWidget locationMapWidget;
	/**
	 * Camera centre as a "lat,lng" string, refreshed by updateCurrentMapInfo and sent as the
	 * location of each nearby-places search.
	 */
	private String mCenterLocation = null;
	private ListFilterWidget mListFilterWidget = null;
	/**
	 * Index 0 is the area tab, 1 unit price, 2 total price and 3 "more"; iv_icons uses the same
	 * indexes, and onItemClickListener's position argument indexes both.
	 */
	private TextView tv_tabs[] = null;
	private ImageView iv_icons[] = null;

	// 初始化經緯度
	private Map<String, Map<String, String>> cityLatLng = null;
	/**
	 * Keyed by region id, each value a map with "lat" and "lng" strings; cityLatLng above is keyed
	 * by section id and subwayLatLng by subway id. onItemClickListener looks these up to move the
	 * camera after an area or subway choice.
	 */
	private Map<String, Object> latlngData = null;
	private Map<String, Map<String, String>> subwayLatLng = null;
	/**
	 * zoom and mapBonds are snapshots taken by updateCurrentMapInfo; updateCurrentCollect copies
	 * them into mCurrentCollect, whose getters build the request URL.
	 */
	private float zoom = 0;
	private Map<String, Double> mapBonds = null;
	/**
	 * Collect entries already drawn since the last clearMarkers, used in doCollectTask to skip a
	 * collect id that appears twice.
	 */
	private List<Map<String, Object>> listHouse = new ArrayList<>();
	/**
	 * Set false when the Maps app or Play services check fails or the layout cannot be inflated;
	 * onResume then skips all map setup.
	 */
	private boolean isHasGoogleService = true;
	private boolean isSubway = false;
	/**
	 * Set from the "isHomeNearby" extra equal to "1", and passed as the first argument of
	 * getInitLatLng.
	 */
	private boolean isInitNearby = false;
	/**
	 * Four query fragments, joined in index order into the search query: 0 area or subway, 1 unit
	 * price, 2 total price, 3 the "more" filters.
	 */
	private String[] paramets;

	/**
	 * name_region holds the last chosen city or line name (in the fallback of initFilterItem, a
	 * city id) and is compared with a new choice to decide whether price options must change;
	 * subwayTag keeps the price group of the last subway line chosen.
	 */
	private String name_region = "", subwayTag = "";
	private String name_area = "";
	private boolean is_default_more = false; //更多 是否有内容

	/**
	 * Builds one collect marker and returns it, or null when the map is not ready. On the
	 * "housing" channel the label is the snippet argument; otherwise it is the area argument plus
	 * "間", e.g. "12" gives "12間". The label is drawn into the icon and also stored as the marker
	 * snippet, which markerOnfocus and markerPressed later redraw from; the marker title is set to
	 * the snippet argument. doCollectTask passes the collect name in the snippet position, so the
	 * title ends up as the name.
	 */
	private Marker addSingleMarker(IconGenerator iconGenerator, int number, LatLng latlng, String snippet, String title, String area) {
		MarkerOptions markerOptions = null;
		if (mCurrentChannelId != null && mCurrentChannelId.equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
			title = snippet;
		} else {
			title = area + "間";
		}
		markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(title))).position(latlng)
				.snippet(title).title(snippet).anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
		if (checkReady()) return mMap.addMarker(markerOptions);
		return null;
	}

	/**
	 * Removes a place type's markers when that type is switched off ("0") or when a marker lies
	 * outside the visible region; a marker is kept only when the type is not "0" and it is in
	 * view. Removed markers stay in the mListPalces list. Calls isInBounds, so it needs the map to
	 * be ready.
	 */
	private void clearPlaces(String placeType) {
		boolean isChecked = false;
		if (MAP_PLACE_SELECT.get(placeType) != null
				&& MAP_PLACE_SELECT.get(placeType).equals("0")) {
			isChecked = true;
		}
		List<Marker> mList = mListPalces.get(placeType);
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				Marker m = mList.get(i);
				boolean isRemove = true;
				if (!isChecked && isInBounds(m.getPosition())) {
					isRemove = false;
				}
				if (isRemove) {
					m.remove();
				}
			}
		}
	}

	/**
	 * Removes every collect marker and the place markers clearPlaces rejects, but only when the
	 * map is ready; listHouse and mListCollects are emptied in either case, so the next
	 * doCollectTask redraws every collect it receives.
	 */
	private void clearMarkers() {
		if (checkReady()) {
			for (int i = 0; i < mListCollects.size(); i++) {
				Map<String, Object> collect = mListCollects.get(i);
				Marker m = null;
				if (collect.containsKey("marker"))
					m = (Marker) collect.get("marker");
				if (m != null) m.remove();
			}
			clearPlaces(SCHOOL_TYPE);
			clearPlaces(BANK_TYPE);
			clearPlaces(RESTAURANT_TYPE);
			clearPlaces(SUPERMARKET_TYPE);
			clearPlaces(HOSPITAL_TYPE);
			clearPlaces(BUS_STATION_TYPE);
		}
		if(listHouse != null) listHouse.clear();
		if(mListCollects != null) mListCollects.clear();
	}

	private boolean checkReady() {
		if(mMap==null) return false;
		return true;
	}

	/**
	 * Returns the visible region's south-west corner as slatFrom/slngFrom and its north-east
	 * corner as slatTo/slngTo, or null before the map is ready.
	 */
	private Map<String, Double> getBounds() {
		if (!checkReady()) return null;
		Map<String, Double> map = new HashMap<>();
		LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
		double slatFrom = bounds.southwest.latitude;
		double slngFrom = bounds.southwest.longitude;
		double slatTo = bounds.northeast.latitude;
		double slngTo = bounds.northeast.longitude;
		map.put("slatFrom", slatFrom);// 左下角
		map.put("slatTo", slatTo);
		map.put("slngFrom", slngFrom);
		map.put("slngTo", slngTo);// 右上角
		return map;
	}

	// 地圖經緯度
	private Map<String, String> getInitLatLng(boolean is_region, boolean is_subway) {
		// Picks the subway or the area starting coordinates for the current channel; onMapReady
		// passes the result to moveCurrentLatLng, which ignores a null or empty map.
		Map<String, String> latlng;
		if (is_subway) {
			latlng = mHouseHelper.getSubwayLatLng(mCurrentChannelId);
		} else {
			latlng = mHouseHelper.getAreaLatLng(mCurrentChannelId);
		}
		return latlng;
	}

	/**
	 * Maps a line name to a price group for the filter widget: any of the seven metro lines listed
	 * gives "1", "淡海輕軌" gives "3", anything else "99". For example "板南線" gives "1" and "台北市" gives
	 * "99". A null name would throw from the string switch, so callers pass a non-empty value.
	 */
	private String getNewhousePriceTag(String name_region) {
		//價格分組 1:捷運 3:淡海輕軌 99:其他
		String price = "99";
		switch (name_region){
			case "文湖線":
			case "板南線":
			case "淡水信義線":
			case "松山新店線":
			case "中和新蘆線":
			case "新北投支線":
			case "小碧潭支線":
				price = "1";
				break;
			case "淡海輕軌":
					price = "3";
				break;
		}
		return price;
	}

	/**
	 * Returns 0 before the map is ready.
	 */
	private float getZoom() {
		if (!checkReady()) return 0;
		return mMap.getCameraPosition().zoom;
	}

	/**
	 * Called by LocationMapWidget with the device position; -1 for either coordinate counts as
	 * failure and opens the area picker instead. On success it draws the own-position marker,
	 * saves the position as a "lat,lng" string under "gps_lat_lng" and moves the camera there at
	 * zoom 14.
	 */
	private void handleLocation(double latitude, double longitude) {
		if (latitude != -1 && longitude != -1) {
			ALog.v("HouseMapLog", "定位成功了~ 经纬度：" + latitude + " , " + longitude);
			myLocation(latitude, longitude);
			String cityLatLng = (latitude + "," + longitude);
			mPrefs.set("gps_lat_lng", cityLatLng);
			mPrefs.save();
			Map<String, String> latlng = new HashMap<>();
			latlng.put("lat", latitude + "");
			latlng.put("lng", longitude + "");
			latlng.put("zoom", "14");
			moveCurrentLatLng(latlng);
		} else {
			mListFilterWidget.showAreaPopwindow();
		}
	}

	/**
	 * Writes zoom "14" into the map it is given, so a cached entry from cityLatLng, latlngData or
	 * subwayLatLng keeps that zoom afterwards; any exception, such as an unparsable coordinate, is
	 * swallowed and the camera stays put.
	 */
	private void moveLatLng(Map<String, String> latlng) {
		if (latlng == null) return;
		try {
			latlng.put("zoom", "14");
			moveCurrentLatLng(latlng);
		} catch (Exception e) {
		}
	}

	/**
	 * Restores the filter state passed in the launch extras: paramets 0 to 3, the tab labels and
	 * colours, and the filter widget's selections. It needs initFilterView to have run (paramets,
	 * tv_tabs and mListFilterWidget are used without checks); with null extras nothing changes.
	 */
	private void initFilterItem(Bundle extras) {
		String unit_price = "", total_price = "", searchType = "";
		if (extras != null) {
			paramets[0] = extras.containsKey("value_area") ? extras.getString("value_area") : "";
			paramets[1] = extras.containsKey("value_unit_price") ? extras.getString("value_unit_price") : "";
			paramets[2] = extras.containsKey("value_total_price") ? extras.getString("value_total_price") : "";
			paramets[3] = extras.containsKey("value_more") ? extras.getString("value_more") : "";
			name_area = extras.containsKey("name_area") ? extras.getString("name_area") : "";
			name_region = extras.containsKey("name_region") ? extras.getString("name_region") : "";
			unit_price = extras.containsKey("name_unit_price") ? extras.getString("name_unit_price") : "";
			total_price = extras.containsKey("name_total_price") ? extras.getString("name_total_price") : "";
			searchType = extras.containsKey("searchtype") ? extras.getString("searchtype") : "";
			//处理价格
			if (!TextUtils.isEmpty(name_region) && mListFilterWidget != null) {
				if ("2".equals(searchType)) {
					switch (getNewhousePriceTag(name_region)) {
						case "1":
							mListFilterWidget.setPriceData("1");
							break;
						case "3":
							mListFilterWidget.setPriceData("3");
							break;
						default:
							mListFilterWidget.setPriceData("99");
							break;
					}
				} else if ("1".equals(searchType)) {
					switch (name_region) {
						case "台北市":
						case "不限":
							mListFilterWidget.setPriceData("1");
							break;
						case "新北市":
							mListFilterWidget.setPriceData("3");
							break;
						default:
							mListFilterWidget.setPriceData("99");
							break;
					}
				}
			}

			// If any of area, unit price or total price names is missing, the tabs fall back to
			// the last city from PrefUtils, and the price extras are not applied.
			if (TextUtils.isEmpty(name_area) || TextUtils.isEmpty(unit_price) || TextUtils.isEmpty(total_price)) {
				Map<String, String> city = PrefUtils.getLastCity(mContext);
				name_area = city.get("name");
				name_region = city.get("id");
				// A city id of "0" shows the generic "區域" label, which is also what the next check
				// uses to paint the tab grey rather than in the theme colour.
				name_area = "0".equals(name_region) ? "區域" : name_area;
				tv_tabs[0].setText(name_area);
				if (name_area.equals("區域")) {
					tv_tabs[0].setTextColor(getResources().getColor(R.color.item_name_color));
				} else {
					tv_tabs[0].setTextColor(getResources().getColor(R.color.new_house_theme_color));
				}
				mListFilterWidget.synchFilterAreaValue(name_area, name_area);
			} else {
				tv_tabs[0].setText(name_area);
				tv_tabs[1].setText(unit_price);
				tv_tabs[2].setText(total_price);
				if (!TextUtils.isEmpty(searchType) && searchType.equals("1")) {
					// For area search, an area of "不限" shows the city name on the tab, while the
					// widget is told both region and area.
					if (name_area.equals("不限")) {
						//区域tab的不限显示对应城市
						tv_tabs[0].setText(name_region);
					}
					mListFilterWidget.synchFilterAreaValue(name_region, name_area);
				} else if (!TextUtils.isEmpty(searchType) && searchType.equals("2")) {
					mListFilterWidget.synchFilterSubwayValue(name_region, name_area);
				}
				if (name_area.equals("區域")) {
					tv_tabs[0].setTextColor(getResources().getColor(R.color.item_name_color));
				} else {
					tv_tabs[0].setTextColor(getResources().getColor(R.color.new_house_theme_color));
				}
				// "單價" and "總價" are the default labels, so they stay grey; any other label is
				// highlighted and its value pushed to the widget.
				if (unit_price.equals("單價")) {
					tv_tabs[1].setTextColor(getResources().getColor(R.color.item_name_color));
				} else {
					tv_tabs[1].setTextColor(getResources().getColor(R.color.new_house_theme_color));
					if (!TextUtils.isEmpty(paramets[1])) {
						// Strips the key from the fragment, e.g. "&unitprice=3" becomes "3"; the
						// total price fragment "&price=…" is handled the same way below.
						String unitPrice = paramets[1].replace("&unitprice=", "");
						mListFilterWidget.setFilterPrice(unitPrice, "unit_price");
					}
				}
				if (total_price.equals("總價")) {
					tv_tabs[2].setTextColor(getResources().getColor(R.color.item_name_color));
				} else {
					tv_tabs[2].setTextColor(getResources().getColor(R.color.new_house_theme_color));
					if (!TextUtils.isEmpty(paramets[2])) {
						String price = paramets[2].replace("&price=", "");
						mListFilterWidget.setFilterPrice(price, "total_price");
					}
				}
			}
			// The extra overrides is_default_more only when present; either way the "more" tab
			// colour follows the resulting value.
			is_default_more = extras.containsKey("is_default_more") ? extras.getBoolean("is_default_more") : is_default_more;
			if(!is_default_more) {
				tv_tabs[3].setTextColor(getResources().getColor(R.color.item_name_color));
			} else {
				tv_tabs[3].setTextColor(getResources().getColor(R.color.new_house_theme_color));
			}
		}
	}

	/**
	 * Creates the filter widget, binds the four tabs and their arrow icons, and starts paramets as
	 * four empty strings; it must run before initFilterItem or onItemClickListener touch these
	 * arrays.
	 */
	private void initFilterView() {
		mListFilterWidget = new ListFilterWidget(this, this);
		tv_tabs = new TextView[4];
		tv_tabs[0] = (TextView) findViewById(R.id.tv_area);
		tv_tabs[1] = (TextView) findViewById(R.id.tv_unit_price);
		tv_tabs[2] = (TextView) findViewById(R.id.tv_total_price);
		tv_tabs[3] = (TextView) findViewById(R.id.tv_more);
		iv_icons = new ImageView[4];
		iv_icons[0] = (ImageView) findViewById(R.id.iv_area);
		iv_icons[1] = (ImageView) findViewById(R.id.iv_unit_price);
		iv_icons[2] = (ImageView) findViewById(R.id.iv_total_price);
		iv_icons[3] = (ImageView) findViewById(R.id.iv_more);
		paramets = new String[]{"", "", "", ""};
	}

	/**
	 * Requests the map asynchronously, so onMapReady runs later; if the map fragment cannot be
	 * found or fails, a non-cancelable dialog offers only an OK button that finishes the activity.
	 * Also wires the back, places and locate buttons, and reads headManage, so onCreate creates
	 * HeadManage first.
	 */
	private void initViews() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			SupportMapFragment fragment = (SupportMapFragment)fragmentManager.findFragmentById(R.id.map);
			fragment.getMapAsync(this);
		} catch (Exception e) {
			AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.setTitle("溫馨提示")
					.setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。")
					.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
		// The loading layout stays visible until setUpMapIfNeeded hides it.
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}

		// 前往搜尋列表
		headManage.ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NewGaUtils.doSendEvent(arg0);
				// Leaving through the header back button switches every place overlay off, since
				// MAP_PLACE_SELECT is static and would otherwise carry over to the next map
				// screen.
				MAP_PLACE_SELECT.put(SCHOOL_TYPE, "0");
				MAP_PLACE_SELECT.put(BANK_TYPE, "0");
				MAP_PLACE_SELECT.put(RESTAURANT_TYPE, "0");
				MAP_PLACE_SELECT.put(SUPERMARKET_TYPE, "0");
				MAP_PLACE_SELECT.put(HOSPITAL_TYPE, "0");
				MAP_PLACE_SELECT.put(BUS_STATION_TYPE, "0");
				if (mListFilterWidget != null) {
					mListFilterWidget.dismissPopwindow();
				}
				toHouseListActivity();
			}
		});

		// popup 地圖標記按鈕
		final Button placesBtn = (Button) findViewById(R.id.places_bt);
		placesBtn.setVisibility(View.VISIBLE);
		placesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				showPopupWindowPlaces();
			}
		});

		// Asks LocationMapWidget for the device position; the result comes back through
		// handleLocation.
		Button locationBtn = (Button) findViewById(R.id.location_bt);
		locationBtn.setVisibility(View.VISIBLE);
		locationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NewGaUtils.doSendEvent(view);
				locationMapWidget.handleLocation();
			}
		});

	}

	/**
	 * Returns true only when the Maps app is installed and Play services report SUCCESS. Without
	 * the Maps app it shows a dialog whose cancel button finishes the activity and whose confirm
	 * button opens the Play store page; on a Play services problem it shows the library's error
	 * dialog. Any exception from the check counts as unavailable.
	 */
	private boolean isHasGoogleMap() {
		if (!AppUtil.isAppInstalled(this, "com.google.android.apps.maps")) {
			final CustomDialog dialog = new CustomDialog(this,
					R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog);
			dialog.setCancelable(false);
			dialog.showDialog();
			dialog.getTitleTv().setText("安裝 Google Maps");
			dialog.getMessageTv().setText("使用地圖功能需安裝Google Maps");
			dialog.getCancelBtn().setText("以後安裝");
			dialog.getConfirmBtn().setText("立即安裝");

			dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NewGaUtils.doSendEvent(v);
					dialog.cancel();
					finish();
				}
			});

			dialog.getConfirmBtn().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								NewGaUtils.doSendEvent(v);
								dialog.cancel();
								String marketClass = "HouseMapActivity";
								AppUtil.findAppFromGooglePlay(
										HouseMapActivity.this,
										"com.google.android.apps.maps",
										marketClass);
							} catch (Exception e) {
							}
						}
					});
			return false;
		}
		try {
			// The status is queried again for the error dialog so the dialog matches the actual
			// failure; 7 is the request code passed along with it.
			if (GoogleApiAvailability.getInstance()
					.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
				GoogleApiAvailability.getInstance().getErrorDialog(
						this,
						GoogleApiAvailability.getInstance()
								.isGooglePlayServicesAvailable(this),
						7).show();
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		return true;

	}

	/**
	 * Inclusive rectangle test against the current visible bounds. getBounds returns null before
	 * the map is ready, so callers only use this once mMap is set.
	 */
	private boolean isInBounds(LatLng latlng) {
		double slat = latlng.latitude;
		double slng = latlng.longitude;
		boolean inBounds = false;
		Map<String, Double> mapBounds = getBounds();
		if (slat >= mapBounds.get("slatFrom") && slat <= mapBounds.get("slatTo")) {
			if (slng >= mapBounds.get("slngFrom")
					&& slng <= mapBounds.get("slngTo")) {
				inBounds = true;
			}
		}
		return inBounds;
	}

	/**
	 * Moves the camera at once, without animation, when both "lat" and "lng" are non-empty; the
	 * map must also hold "zoom", which is parsed as a float.
	 */
	private void moveCurrentLatLng(Map<String, String> latlng) {
		if (latlng != null && latlng.get("lat") != null
				&& latlng.get("lng") != null && !latlng.get("lat").equals("")
				&& !latlng.get("lng").equals("")) {
			double lat = Double.parseDouble(latlng.get("lat"));
			double lng = Double.parseDouble(latlng.get("lng"));
			float zoom = Float.valueOf(latlng.get("zoom"));
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom);
			if (checkReady()) mMap.moveCamera(update);
		}
	}

	/**
	 * Keeps only one own-position marker: the previous one is removed before the new one is added.
	 * Returns the old reference if the map is not ready.
	 */
	private Marker myLocation(double latitude, double longitude) {
		if (mMyLocation != null) mMyLocation.remove();
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(latitude, longitude));
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_mylocation));
		if (checkReady()) mMyLocation = mMap.addMarker(markerOptions);
		return mMyLocation;
	}

	/**
	 * Called from doInBackground, so the tab update is posted to the UI thread. A query ending
	 * with all "more" keys empty resets the tab to default; any other query containing "&tag"
	 * highlights it; a query with neither leaves the tab unchanged.
	 */
	private void resetMoreLabel(final String params) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (params.endsWith("buildstatus=&room=&shape=&purpose=&tag=")) {
					iv_icons[3].setBackgroundResource(R.drawable.arrow_down_normal);
					tv_tabs[3].setTextColor(mContext.getResources().getColor(R.color.item_name_color));
					is_default_more = false;
				} else if (params.contains("&tag")) {
					iv_icons[3].setBackgroundResource(R.drawable.arrow_down_presssed_newhouse);
					tv_tabs[3].setTextColor(mContext.getResources().getColor(R.color.new_house_theme_color));
					is_default_more = true;
				}
			}
		});
	}

	/**
	 * Puts both price tabs back to their default labels and grey colour and sets their fragments
	 * to "&unitprice=0" and "&price=0", used when the price option set changes and earlier price
	 * picks no longer apply.
	 */
	private void resetPrice(){
		tv_tabs[1].setText("單價");
		tv_tabs[2].setText("總價");
		paramets[1] = "&unitprice=0";
		paramets[2] = "&price=0";
		iv_icons[1].setBackgroundResource(R.drawable.arrow_down_normal);
		tv_tabs[1].setTextColor(getResources().getColor(R.color.item_name_color));
		iv_icons[2].setBackgroundResource(R.drawable.arrow_down_normal);
		tv_tabs[2].setTextColor(getResources().getColor(R.color.item_name_color));
	}

	/**
	 * Runs from onMapReady and from onResume; before the map exists only the loading layout is
	 * hidden. Listeners are set on every call, which replaces rather than adds them.
	 * setMyLocationEnabled is only called once a location permission is granted.
	 */
	private void setUpMapIfNeeded() {
		if (mMap != null) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				mMap.setMyLocationEnabled(false);
			}
			mMap.getUiSettings().setZoomControlsEnabled(false);
			mMap.getUiSettings().setZoomGesturesEnabled(true);
			mMap.setInfoWindowAdapter(new MapWindowAdapter());
			mMap.setOnMarkerClickListener(this);
			mMap.setOnInfoWindowClickListener(this);
			mMap.setOnCameraChangeListener(this);
		}
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Finishes with a slide-out animation; there is no separate list screen started here.
	 */
	private void toHouseListActivity() {
		finish();
		overridePendingTransition(R.anim.remain, R.anim.push_right_out);
	}

	/**
	 * Copies channel, zoom and the four bounds into mCurrentCollect, but only when all four bounds
	 * exist, so before the map is ready the previous values stay. Runs both on the UI thread
	 * (marker clicks) and in doCollectTask's background thread.
	 */
	private Collect updateCurrentCollect() {
		if (mapBonds != null) {
			if (mapBonds.get("slatFrom") != null && mapBonds.get("slatTo") != null && mapBonds.get("slngFrom") != null && mapBonds.get("slngTo") != null) {
				mCurrentCollect.setChannelId(mCurrentChannelId);
				mCurrentCollect.setZoom(zoom);
				mCurrentCollect.setSlatFrom(mapBonds.get("slatFrom"));
				mCurrentCollect.setSlatTo(mapBonds.get("slatTo"));
				mCurrentCollect.setSlngFrom(mapBonds.get("slngFrom"));
				mCurrentCollect.setSlngTo(mapBonds.get("slngTo"));
			}
		}
		return mCurrentCollect;
	}

	/**
	 * Takes the zoom, bounds and centre used by the next collect fetch and places search.
	 */
	private void updateCurrentMapInfo() {
		zoom = getZoom();
		mapBonds = getBounds();
		if (checkReady()) mCenterLocation = mMap.getCameraPosition().target.latitude + "," + mMap.getCameraPosition().target.longitude;
	}

	@Override
	public void closePopwindow() {
		if (mListFilterWidget != null) {
			mListFilterWidget.dismissPopwindow();
		}
	}

	/**
	 * Every back key event is consumed here; only the first key-down, not repeats, leaves the
	 * screen, and the event never reaches super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getRepeatCount() == 0) {
					toHouseListActivity();
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Toggles a place overlay: "0" becomes "1" and starts a nearby search for that type; "1"
	 * becomes "0" and removes that type's markers from the map, leaving the list itself untouched.
	 * The places popup is closed in every case, including an unknown type.
	 */
	public void doPlaceClick(String placeType) {
		if (MAP_PLACE_SELECT.get(placeType) != null && MAP_PLACE_SELECT.get(placeType).equals("0")) {
			MAP_PLACE_SELECT.put(placeType, "1");
			new doPlacesTask(placeType).execute();
		} else if (MAP_PLACE_SELECT.get(placeType) != null && MAP_PLACE_SELECT.get(placeType).equals("1")) {
			MAP_PLACE_SELECT.put(placeType, "0");
			if (mListPalces != null && mListPalces.size() > 0) {
				List<Marker> markers = mListPalces.get(placeType);
				for (int i = 0; i < markers.size(); i++) {
					Marker m = markers.get(i);
					m.remove();
				}
			}
		}
		if (placesPopupWindow != null) {
			placesPopupWindow.dismiss();
			placesPopupWindow = null;
		}
	}

	/**
	 * Builds the bottom sheet once: a full-screen-width dialog at the bottom of the window that
	 * closes on an outside touch, showing the loading view until doMapListTask decides between
	 * list and empty view.
	 */
	public void initDialog() {
		mPopWinDialog = new Dialog(mContext, R.style.MapListSheet);
		mPopWinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mCurrentMarker != null)
					markerPressed(mCurrentMarker);
			}
		});

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater
				.inflate(R.layout.item_newhouse_map_list, null);
		layout.setMinimumWidth(10000);
		mPopWinDialog.setCanceledOnTouchOutside(true);
		mPopWinDialog.setContentView(layout);
		WindowManager.LayoutParams layoutParams = mPopWinDialog.getWindow().getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = ScreenSize.getScreenWidth(mContext);
		mPopWinDialog.onWindowAttributesChanged(layoutParams);

		mMapCollectTv = (TextView) mPopWinDialog.findViewById(R.id.map_collect_tv);

		listListViewLayout = (LinearLayout) mPopWinDialog
				.findViewById(R.id.list_view_layout);
		listEmptyLayout = mPopWinDialog
				.findViewById(R.id.listEmptyLayout);
		listLoadingLayout = (LinearLayout) mPopWinDialog
				.findViewById(R.id.loadingLayout);

		listListViewLayout.setVisibility(View.GONE);
		listEmptyLayout.setVisibility(View.GONE);
		listLoadingLayout.setVisibility(View.VISIBLE);
		ListView listview = (ListView) mPopWinDialog.findViewById(R.id.listview);
		mAdapter = new NewHouseOldListAdapter(this);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail screen for the tapped listing with its house id as "post_id",
				// after recording banner id "3243", and marks the listing as read in the adapter.
				NewHouseList newHouseList = mAdapter.getList().get(position);
				if (newHouseList != null) {
					BannerTracking.setBannerId(mContext, "3243");
                    Intent intent = new Intent();
                    intent.setClass(HouseMapActivity.this, NewHouseDetailPlusActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("post_id", newHouseList.getHouseid());
                    intent.putExtras(bundle1);
                    mContext.startActivity(intent);
					if (mAdapter != null) {
						mAdapter.addHaveRead(newHouseList.getHouseid());
					}
				}
			}
		});

	}

	/**
	 * Linear search of the static clicked list; null entries are skipped and duplicates do not
	 * matter.
	 */
	public boolean isCollectClicked(String collectId) {
		boolean isClicked = false;
		for (int i = 0; i < mClickedCollects.size(); i++) {
			if (mClickedCollects.get(i) != null) {
				if (mClickedCollects.get(i).equals(collectId)) {
					isClicked = true;
					break;
				}
			}
		}
		return isClicked;
	}

	/**
	 * Shows the bottom sheet for one collect and fetches its listings. It reads mCurrentCollect's
	 * title, so onMarkerClick sets that first. The old list is cleared before the fetch, and
	 * nothing is shown or fetched once the activity is finishing.
	 */
	public void loadMapListHouse(String collectId) {
		mMapCollectTv.setText(mCurrentCollect.getCollectTitle());
		if (mPopWinDialog != null)
			mPopWinDialog.cancel();
		if (mAdapter != null) {
			mAdapter.getList().clear();
		}
		if (!isFinishing()) {
			if (mPopWinDialog != null && !mPopWinDialog.isShowing()) {
				mPopWinDialog.show();
			}
			new doMapListTask(collectId).execute();
		}
	}

	/**
	 * Redraws a tapped marker with icon style 7 from its snippet label. A marker is replaced, not
	 * restyled: the old one is removed, a new one added, and the matching mListCollects entry
	 * updated to point to it so later lookups and clearMarkers find the live marker. If the map is
	 * not ready the old marker is still removed and null is returned.
	 */
	public Marker markerOnfocus(Marker marker) {
		IconGenerator iconGenerator = new IconGenerator(this);
		iconGenerator.setStyle(7);
		MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(marker.getSnippet())))
				.position(marker.getPosition()).snippet(marker.getSnippet()).title(marker.getTitle()).anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
		marker.remove();
		if (checkReady()) {
			Marker newMarker = mMap.addMarker(markerOptions);
			for (int i = 0; i < mListCollects.size(); i++) {
				Map<String, Object> collect = mListCollects.get(i);
				Marker m = (Marker) collect.get("marker");
				if (marker != null && marker.equals(m)) {
					Map<String, Object> ent = mListCollects.get(i);
					ent.put("marker", newMarker);
					break;
				}
			}
			return newMarker;
		}
		return null;
	}

	/**
	 * Same replacement as markerOnfocus but with icon style 8, the style doCollectTask uses for
	 * collects that were already clicked.
	 */
	public Marker markerPressed(Marker marker) {
		IconGenerator iconGenerator = new IconGenerator(this);
		iconGenerator.setStyle(8);
		MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(marker.getSnippet())))
				.position(marker.getPosition()).snippet(marker.getSnippet()).title(marker.getTitle()).anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
		marker.remove();
		if (checkReady()) {
			Marker newMarker = mMap.addMarker(markerOptions);
			for (int i = 0; i < mListCollects.size(); i++) {
				Map<String, Object> collect = mListCollects.get(i);
				Marker m = (Marker) collect.get("marker");
				if (marker != null && marker.equals(m)) {
					Map<String, Object> ent = mListCollects.get(i);
					ent.put("marker", newMarker);
					break;
				}
			}
			return newMarker;
		}
		return null;
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Request code 100 returns from location settings, so the location check is run again.
		if (arg0 == 100) {
			locationMapWidget.checkLocation();
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	/**
	 * super.onBackPressed finishes the activity first; the place overlays are then switched off
	 * for the next map screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MAP_PLACE_SELECT.put(SCHOOL_TYPE, "0");
		MAP_PLACE_SELECT.put(BANK_TYPE, "0");
		MAP_PLACE_SELECT.put(RESTAURANT_TYPE, "0");
		MAP_PLACE_SELECT.put(SUPERMARKET_TYPE, "0");
		MAP_PLACE_SELECT.put(HOSPITAL_TYPE, "0");
		MAP_PLACE_SELECT.put(BUS_STATION_TYPE, "0");
	}

	/**
	 * Each camera move runs, in this order: snapshot of bounds, zoom and centre; removal of
	 * markers; a new collect fetch on AsyncTask's default executor; and a new nearby search for
	 * every switched-on place type. The snapshot must come first because the fetch and searches
	 * read it.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		updateCurrentMapInfo();
		clearMarkers();
		new doCollectTask().execute();
		searchSelectedPlaces();
	}

	/**
	 * Order matters here: the feature request must precede setContentView, the static marker
	 * collections are reset before any map callback, HeadManage exists before initViews wires its
	 * back button, and initFilterView creates the tab arrays that initFilterItem and the filter
	 * callback use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		// Created before the services check so onActivityResult can always reach it; the callback
		// returns null to satisfy the widget's callback type.
		locationMapWidget = new LocationMapWidget(this, (latitude, longitude) -> {
			handleLocation(latitude, longitude);
			return null;
		});

		StatusBarSpecial.applyStatusBarStyle(this);
		// Without the Maps app or Play services the method stops here, leaving no content view;
		// onResume then returns early as well.
		isHasGoogleService = this.isHasGoogleMap();
		if (!isHasGoogleService) return;
		mPrefs = new SharedPreferencesUtils(mContext, "house591");
		// The static collections belong to the class, so a new instance empties the clicked list
		// and gives each place type a fresh marker list.
		mClickedCollects.clear();
		mListPalces.put(SCHOOL_TYPE, new ArrayList<Marker>());
		mListPalces.put(BANK_TYPE, new ArrayList<Marker>());
		mListPalces.put(RESTAURANT_TYPE, new ArrayList<Marker>());
		mListPalces.put(SUPERMARKET_TYPE, new ArrayList<Marker>());
		mListPalces.put(HOSPITAL_TYPE, new ArrayList<Marker>());
		mListPalces.put(BUS_STATION_TYPE, new ArrayList<Marker>());

		try {
			MapsInitializer.initialize(mContext);
		} catch (Exception e) {
			ToastUtil.showBaseToast(mContext, "缺少Google Play服務");
		}
		try {
			// If inflating the map layout throws, a dialog offers to finish and the service flag
			// is cleared so onResume skips map setup.
			setContentView(R.layout.activity_newhouse_map);
		} catch (Exception e) {
			AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.setTitle("溫馨提示")
					.setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。")
					.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create();
			alertDialog.show();
			isHasGoogleService = false;
			return;
		}
		headManage = new HeadManage(this);
		StatusBarSpecial.applyViewTop(this);
		headManage.tv_title.setTextColor(getResources().getColor(R.color.baise));
		headManage.rl_head.setBackgroundColor(getResources().getColor(R.color.new_house_theme_color));
		headManage.ib_back.setImageResource(com.lanvavio.im.R.drawable.ic_arrow_back_white);
		headManage.ib_back.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse);
		headManage.setTitle(getResources().getString(R.string.newhouse_app_name));

		// mCurrentCollect must exist before any marker click or collect fetch, which read and
		// write it.
		mCurrentCollect = new Collect();
		mHouseHelper = new HouseHelper(this);
		mCurrentChannelId = mHouseHelper.setChannelId("8");
		if (HouseAreaHelper.getHouseAreaHelper(this) != null) {// 地区
			cityLatLng = HouseAreaHelper.getHouseAreaHelper(this).getSectionLatLngData();
			latlngData = HouseAreaHelper.getHouseAreaHelper(this).getLatlngData();
		}

		if (HouseSubwayHelper.getHouseSubwayHelper(this) != null) {// 地铁
			subwayLatLng = HouseSubwayHelper.getHouseSubwayHelper(this).getStationLatLngData();
		}

		Bundle extras = getIntent().getExtras();
		// "is_subway" chooses subway rather than area starting coordinates in onMapReady; a
		// missing key counts as false.
		if (extras != null) {
			String is_home_neaby = extras.containsKey("isHomeNearby") ? extras.getString("isHomeNearby") : "0";
			if (is_home_neaby != null && is_home_neaby.equals("1")) {
				isInitNearby = true;
			}
			// 是否以捷运站定位
			isSubway = extras.containsKey("is_subway") ? extras.getBoolean("is_subway") : false;
			if (isSubway) {
				isSubway = extras.getBoolean("is_subway");
			} else {
				isSubway = false;
			}
		}
		initViews();
		initDialog();
		initFilterView();
		NewHouseCountUtil.INSTANCE.addNewHouseCount(this, "1", "", "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the adapter's database and releases views; the map is cleared and dropped so late
		// callbacks see checkReady false.
		if (mAdapter != null) mAdapter.closeDB();
		if (headManage != null) {
			headManage.destroyResource();
		}
		if (mListFilterWidget != null) {
			mListFilterWidget.dismissPopwindow();
		}
		MemoryUtil.releaseTextView(mMapCollectTv);
		MemoryUtil.releaseViewGroup(loadingLayout);
		MemoryUtil.releaseViewGroup(listListViewLayout);
		MemoryUtil.releaseViewGroup(listLoadingLayout);
		if (mMap != null) {
			mMap.clear();
			mMap = null;
		}
		if (listHouse != null)
			listHouse.clear();
		System.gc();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// A collect's info window is never shown because onMarkerClick consumes its tap, so this
		// only hides windows of place markers.
		marker.hideInfoWindow();
	}

	/**
	 * Called by the filter widget when one of the four tabs changes. position picks the tab,
	 * select holds display names, param the new query fragment, and is_other true means the
	 * default option was chosen. Out-of-range positions and an empty param are ignored without any
	 * change. Afterwards the fragment is stored, markers cleared and a new fetch started.
	 */
	@Override
	public void onItemClickListener(int postion, String[] select, String[] filtered_conditions, String param, boolean is_other) {
		String locationName = "", subWayId = "", searchType = "";
		locationName = (select != null && select.length > 0) ? select[0] : "";
		if (tv_tabs == null || postion >= tv_tabs.length) {
			return;
		}
		if (iv_icons == null || postion >= iv_icons.length) {
			return;
		}
		if (postion < 0) return;
		if (TextUtils.isEmpty(param)) return;
		if (is_other) {
			tv_tabs[postion].setTextColor(getResources().getColor(R.color.item_name_color));
		} else {
			tv_tabs[postion].setTextColor(getResources().getColor(R.color.new_house_theme_color));
		}
		switch (postion) {
			case 0:
				locationName = locationName.equals("不限") ? "區域" : locationName;
				tv_tabs[postion].setText(locationName);
				Map<String, String> latlng = null;
				Map<String, String> lat = null;
				Map<String, String> region = new HashMap<>();
				// param is a run of "&key=value" pairs. For example,
				// "&searchtype=1&regionid=3&sectionid=0" gives {searchtype:1, regionid:3,
				// sectionid:0}. Pieces without '=' are ignored.
				String[] paramList = param.toString().split("&");
				if (paramList != null && paramList.length > 0) {
					for (int i = 0; i <paramList.length; i++) {
						String pair = paramList[i];
						if (!TextUtils.isEmpty(pair) && pair.contains("=")) {
							region.put(pair.substring(0, pair.indexOf("=")), pair.substring(pair.indexOf("=") + 1, pair.length()));
						}
					}
				}
				// The area fragment's searchtype chooses the branch: "1" for region and section,
				// "2" for subway.
				if (region.containsKey("searchtype")) searchType = region.get("searchtype");
				if (searchType.equals("1")) {
					String locationId2 = "", sectionId = "";
					if (region.containsKey("regionid")) locationId2 = region.get("regionid");
					if (region.containsKey("sectionid")) sectionId = region.get("sectionid");
					// The first filtered condition is cached under "newhouseCity"; doCollectTask
					// reads it to decide whether to strip "tag=1" from the query.
					ACache.get(mContext).put("newhouseCity",filtered_conditions[0]);

					//新大台北(台北、新北)价格筛选要特殊处理
					if( select.length >= 2 ){
						// select[1] has the form "city-area", e.g. "台北市-大安區" gives name_region
						// "台北市" and name_area "大安區"; with fewer than two parts the names and price
						// options stay as they were.
						String region2_name[] = select[1].split("-");
						if(region2_name.length >= 2) {
							String tmp = "" + region2_name[0];
							// Price options change only when the city changes: "台北市" or "不限"
							// switch to set "1", "新北市" to "3", and any other city to "99" only
							// when coming from one of those three. Every switch also resets the
							// price tabs.
							if (!tmp.equals(name_region) && !TextUtils.isEmpty(tmp) && mListFilterWidget != null) {
								switch (tmp) {
									case "台北市":
									case "不限":
										mListFilterWidget.setPriceData("1");
										resetPrice();
										break;
									case "新北市":
										mListFilterWidget.setPriceData("3");
										resetPrice();
										break;
									default:
										if (!TextUtils.isEmpty(name_region) && (name_region.equals("台北市") || name_region.equals("新北市") || name_region.equals("不限"))) {
											mListFilterWidget.setPriceData("99");
											resetPrice();
										}
										break;
								}
							}
							name_region = "" + region2_name[0];
							name_area = "" + region2_name[1];
						}
					}

					// A section id other than "0" centres on that section; "0" centres on the
					// whole region. A missing sectionid is empty, so it also takes the section
					// lookup, which then finds nothing.
					if (!sectionId.equals("0")) {
						if (cityLatLng != null) {
							if (cityLatLng.containsKey(sectionId)) lat = cityLatLng.get(sectionId);
							if (lat != null) moveLatLng(lat);
						}
					} else if (latlngData != null){
						if (latlngData.containsKey(locationId2)) latlng = (Map<String, String>) latlngData.get(locationId2);
						if (latlng != null) moveLatLng(latlng);
					}
				} else if (searchType.equals("2")) {
					//捷运依线路分组处理价格
					if( select.length >= 2 ){
						String region2_name[] = select[1].split("-");
						if(region2_name.length >= 2) {
							// For subway search the price set follows the line's group from
							// getNewhousePriceTag and changes only when the group differs from
							// subwayTag, e.g. moving from "板南線" to "文湖線" keeps group "1" and
							// leaves the price tabs alone.
							String tmp = getNewhousePriceTag("" + region2_name[0]);
							if (!tmp.equals(subwayTag)&& !TextUtils.isEmpty(tmp)  && mListFilterWidget != null) {
								//根据捷运的分组改变价格的配置
								switch (tmp) {
									case "1":
										mListFilterWidget.setPriceData("1");
										resetPrice();
										break;
									case "3":
										mListFilterWidget.setPriceData("3");
										resetPrice();
										break;
									default:
										if (!TextUtils.isEmpty(name_region)) {
											mListFilterWidget.setPriceData("99");
											resetPrice();
										}
										break;
								}
							}
							subwayTag = tmp;
							name_region = "" + region2_name[0];
							name_area = "" + region2_name[1];
						}
					}
					// Centres on the chosen station when subwayLatLng has its id.
					if (region.containsKey("subway_id")) subWayId = region.get("subway_id");
					if (subwayLatLng != null) {
						if (subwayLatLng.containsKey(subWayId)) lat = subwayLatLng.get(subWayId);
						if (lat != null) moveLatLng(lat);
					}
				}
				break;
			case 1:
				// Choosing "不限" on a price tab puts the default label back.
				locationName = locationName.equals("不限") ? "單價" : locationName;
				tv_tabs[postion].setText(locationName);
				break;
			case 2:
				locationName = locationName.equals("不限") ? "總價" : locationName;
				tv_tabs[postion].setText(locationName);
				break;
			case 3:
				// The "more" tab tracks is_other directly and always shows "更多".
				is_default_more = is_other;
				tv_tabs[postion].setText("更多");
				break;
		}
		// The new fragment replaces the old one at the tab's index, then markers are cleared
		// before the snapshot so the fetch below starts from an empty map.
		paramets[postion] = param;
		clearMarkers();
		updateCurrentMapInfo();
		hideKeyboard();
		// Runs on the class thread pool, which discards the task if all its threads are busy.
		new doCollectTask().executeOnExecutor(threadPool);
	}

	/**
	 * Only after the map exists are listeners set, the camera moved to the starting coordinates
	 * and the launch filters applied; initFilterItem reads the current intent, which onNewIntent
	 * may have replaced.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		setUpMapIfNeeded();
		moveCurrentLatLng(getInitLatLng(isInitNearby, isSubway));
		initFilterItem(getIntent().getExtras());
	}

	/**
	 * Place markers (snippet PLACES_TAG) and markers without a snippet return false, leaving the
	 * map's default handling. For a collect marker the tap is consumed: it is redrawn focused, its
	 * mListCollects entry is found through the new marker, its id, title and count go into
	 * mCurrentCollect, it is added to the clicked list, and its listings are loaded.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		String snippet = marker.getSnippet();
		if (snippet == null || marker.getSnippet().equals(PLACES_TAG))
			return false;
		Marker m = markerOnfocus(marker);
		if (m != null) {
			mCurrentMarker = m;
		}
		for (int i = 0; i < mListCollects.size(); i++) {
			Map<String, Object> collect = mListCollects.get(i);
			Marker mc = (Marker) collect.get("marker");
			if (mCurrentMarker != null && mCurrentMarker.equals(mc)) {
				String activityCollectId = (String) collect.get("collect_id");
				mCurrentCollect.setCollectId(activityCollectId);
				mCurrentCollect.setCollectTitle((String) collect.get("title"));
				mCurrentCollect.setCollectNumber((String) collect.get("number"));
				mClickedCollects.add((String) collect.get("collect_id"));
				updateCurrentCollect();
				loadMapListHouse(activityCollectId);
				break;
			}
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls, such as in onMapReady, see the latest
		// extras.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isHasGoogleService)
			return;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isHasGoogleService) return;
		setUpMapIfNeeded();
		// Records that the map mode was the last one used.
		mPrefs.set("current_list_mode", "map_mode");
		mPrefs.save();
	}

	private LinearLayout placesDialogLayout;
	private SupportPopupWindow placesPopupWindow;

	/**
	 * Builds a fresh places popup on each call and shows it beside the places button. A check icon
	 * appears for every type switched on, and tapping a row calls doPlaceClick, which closes the
	 * popup.
	 */
	public void showPopupWindowPlaces() {
		placesDialogLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_popup_map_places, null);
		placesPopupWindow = new SupportPopupWindow(this);
		placesPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		LinearLayout dialogLayout = placesDialogLayout
				.findViewById(R.id.pop_place_layout);
		// Measuring with UNSPECIFIED gives the layout's natural size; the popup is 22dp wider than
		// that and exactly as tall.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		dialogLayout.measure(w, h);
		int popupHeight = dialogLayout.getMeasuredHeight();
		int popupWidth = dialogLayout.getMeasuredWidth();
		placesPopupWindow.setWidth(CommonUtils.dip2px(mContext, 22) + popupWidth);
		placesPopupWindow.setHeight(popupHeight);
		placesPopupWindow.setOutsideTouchable(true); // 触摸可消失
		placesPopupWindow.setFocusable(true);
		placesPopupWindow.setContentView(placesDialogLayout);
		int[] popupPosition = ScreenSize.calculatePopWindowPos(findViewById(R.id.places_bt), placesDialogLayout);
		placesPopupWindow.showAtLocation((View) findViewById(R.id.places_bt), Gravity.TOP | Gravity.LEFT, popupPosition[0], popupPosition[1]);
		ImageView schoolIv = placesDialogLayout
				.findViewById(R.id.place_school_iv);
		ImageView bankIv = placesDialogLayout
				.findViewById(R.id.place_bank_iv);
		ImageView restaurantIv = placesDialogLayout
				.findViewById(R.id.place_restaurant_iv);
		ImageView supermarketIv = placesDialogLayout
				.findViewById(R.id.place_supermarket_iv);
		ImageView hospitalIv = placesDialogLayout
				.findViewById(R.id.place_hospital_iv);
		ImageView busStationIv = placesDialogLayout
				.findViewById(R.id.place_bus_station_iv);
		if (MAP_PLACE_SELECT.get(SCHOOL_TYPE) != null
				&& MAP_PLACE_SELECT.get(SCHOOL_TYPE).equals("1")) {
			schoolIv.setVisibility(View.VISIBLE);
		} else {
			schoolIv.setVisibility(View.GONE);
		}
		if (MAP_PLACE_SELECT.get(BANK_TYPE) != null
				&& MAP_PLACE_SELECT.get(BANK_TYPE).equals("1")) {
			bankIv.setVisibility(View.VISIBLE);
		} else {
			bankIv.setVisibility(View.GONE);
		}
		if (MAP_PLACE_SELECT.get(RESTAURANT_TYPE) != null
				&& MAP_PLACE_SELECT.get(RESTAURANT_TYPE).equals("1")) {
			restaurantIv.setVisibility(View.VISIBLE);
		} else {
			restaurantIv.setVisibility(View.GONE);
		}
		if (MAP_PLACE_SELECT.get(SUPERMARKET_TYPE) != null
				&& MAP_PLACE_SELECT.get(SUPERMARKET_TYPE).equals("1")) {
			supermarketIv.setVisibility(View.VISIBLE);
		} else {
			supermarketIv.setVisibility(View.GONE);
		}
		if (MAP_PLACE_SELECT.get(HOSPITAL_TYPE) != null
				&& MAP_PLACE_SELECT.get(HOSPITAL_TYPE).equals("1")) {
			hospitalIv.setVisibility(View.VISIBLE);
		} else {
			hospitalIv.setVisibility(View.GONE);
		}
		if (MAP_PLACE_SELECT.get(BUS_STATION_TYPE) != null
				&& MAP_PLACE_SELECT.get(BUS_STATION_TYPE).equals("1")) {
			busStationIv.setVisibility(View.VISIBLE);
		} else {
			busStationIv.setVisibility(View.GONE);
		}

		LinearLayout schoolRl = placesDialogLayout
				.findViewById(R.id.place_school_layout);
		schoolRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doPlaceClick(SCHOOL_TYPE);
			}
		});

		LinearLayout bankRl = placesDialogLayout
				.findViewById(R.id.place_bank_layout);
		bankRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doPlaceClick(BANK_TYPE);
			}
		});

		LinearLayout restaurantRl = placesDialogLayout
				.findViewById(R.id.place_restaurant_layout);
		restaurantRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doPlaceClick(RESTAURANT_TYPE);
			}
		});

		LinearLayout supermarketRl = placesDialogLayout
				.findViewById(R.id.place_supermarket_layout);
		supermarketRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doPlaceClick(SUPERMARKET_TYPE);
			}
		});

		LinearLayout hospitalRl = placesDialogLayout
				.findViewById(R.id.place_hospital_layout);
		hospitalRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doPlaceClick(HOSPITAL_TYPE);
			}
		});

		LinearLayout busStationRl = placesDialogLayout
				.findViewById(R.id.place_bus_station_layout);
		busStationRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				doPlaceClick(BUS_STATION_TYPE);
			}
		});
	}

	/**
	 * A null current focus throws inside the try and is swallowed, so hiding the keyboard without
	 * a focused view does nothing.
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			try {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts one nearby search per type switched on ("1"), each on AsyncTask's default executor,
	 * after a camera move has updated mCenterLocation.
	 */
	protected void searchSelectedPlaces() {
		if (MAP_PLACE_SELECT.get(SCHOOL_TYPE) != null
				&& MAP_PLACE_SELECT.get(SCHOOL_TYPE).equals("1")) {
			new doPlacesTask(SCHOOL_TYPE).execute();
		}
		if (MAP_PLACE_SELECT.get(BANK_TYPE) != null
				&& MAP_PLACE_SELECT.get(BANK_TYPE).equals("1")) {
			new doPlacesTask(BANK_TYPE).execute();
		}
		if (MAP_PLACE_SELECT.get(RESTAURANT_TYPE) != null
				&& MAP_PLACE_SELECT.get(RESTAURANT_TYPE).equals("1")) {
			new doPlacesTask(RESTAURANT_TYPE).execute();
		}
		if (MAP_PLACE_SELECT.get(SUPERMARKET_TYPE) != null
				&& MAP_PLACE_SELECT.get(SUPERMARKET_TYPE).equals("1")) {
			new doPlacesTask(SUPERMARKET_TYPE).execute();
		}
		if (MAP_PLACE_SELECT.get(HOSPITAL_TYPE) != null
				&& MAP_PLACE_SELECT.get(HOSPITAL_TYPE).equals("1")) {
			new doPlacesTask(HOSPITAL_TYPE).execute();
		}
		if (MAP_PLACE_SELECT.get(BUS_STATION_TYPE) != null
				&& MAP_PLACE_SELECT.get(BUS_STATION_TYPE).equals("1")) {
			new doPlacesTask(BUS_STATION_TYPE).execute();
		}
	}

	/**
	 * Fetches the collects inside the visible bounds for the current filters and draws a marker
	 * for each. With no network it returns an empty string, and onPostExecute only hides the
	 * loading view.
	 */
	public class doCollectTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			loadingLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String jsonString = "";
			if (!NetWorkType.isNetworkConnected(mContext)) {
				return jsonString;
			}
			updateCurrentCollect();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < paramets.length; i++) {
				buffer.append(paramets[i]);
			}
			String query = buffer.toString();
			String cityPos = ACache.get(mContext).getAsString("newhouseCity");
			//城市不在 0、1、3、6、8、17 之列时去掉 tag=1
			if (!TextUtils.isEmpty(cityPos) && !cityPos.equals("1") && !cityPos.equals("3") && !cityPos.equals("6") && !cityPos.equals("8") && !cityPos.equals("17") && !cityPos.equals("0")) {
				if (query.contains("tag=1")) {
					query = query.replace("tag=1,","tag=").replace("tag=1","tag=");
				}
			}
			// The "more" tab is updated from the final query, after any tag stripping.
			resetMoreLabel(query);
			// Zoom and bounds come from mCurrentCollect as just updated, so a fetch before the map
			// is ready sends the previous or default values.
			String url = Urls.URL_NEW_HOUSE_MAP_SEARCH + "&type=housing" + query + "&zoom=" + mCurrentCollect.getZoom()
					+ "&latFrom=" + mCurrentCollect.getSlatFrom() + "&latTo=" + mCurrentCollect.getSlatTo()
					+ "&lngFrom=" + mCurrentCollect.getSlngFrom() + "&lngTo=" + mCurrentCollect.getSlngTo() + "&edition ="
					+ InfoUtils.getInstance().getVersion();
			jsonString = HttpClientHelper.doGet(mContext, url);
			return jsonString;
		}

		@Override
		protected void onPostExecute(String json) {
			loadingLayout.setVisibility(View.GONE);
			if (TextUtils.isEmpty(json))
				return;
			JSONObject obj = null;
			try {
				obj = new JSONObject(json);
			} catch (JSONException e) {
				obj = null;
			}
			if (obj == null) return;
			String status = JSONAnalyze.getJSONValue(obj, "status");
			// Only status "1" with a non-empty items array draws anything; any other response
			// leaves the map without collect markers, since clearMarkers already removed them.
			if (status.equals("1")) {
				JSONObject data = JSONAnalyze.getJSONObject(obj, "data");
				if (data != null) {
					JSONArray items = JSONAnalyze.getJSONArray(data, "items");
					if (items != null && items.length() > 0) {
						List<Map<String, Object>> listCollect = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < items.length(); i++) {
							Map<String, Object> collect = new HashMap<String, Object>();
							JSONObject item = JSONAnalyze.getJSONObject(items, i);
							if (item != null) {
								String collectId = JSONAnalyze.getJSONValue(item, "collect_id");
								String title = JSONAnalyze.getJSONValue(item, "collect_name");
								String lat = JSONAnalyze.getJSONValue(item, "lat");
								String lng = JSONAnalyze.getJSONValue(item, "lng");
								String one_price = JSONAnalyze.getJSONValue(item, "one_price");
								String photoSrc = JSONAnalyze.getJSONValue(item, "photo_src");
								String number = JSONAnalyze.getJSONValue(item, "number");
								// An item with an empty or missing lat or lng gets no marker, as on
								// the rent and sale maps. Double.parseDouble still throws on a
								// non-numeric value, and that exception is not caught here.
								if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
									continue;
								}
								collect.put("point", new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
								collect.put("collect_id", collectId);
								collect.put("title", title);
								collect.put("number", number);
								collect.put("snippet", number + "筆符合要求的物件");
								collect.put("photo_src", photoSrc);
								collect.put("one_price", one_price);
								listCollect.add(collect);
							}
						}
						// One generator is reused, with its style set again for each collect: 5
						// for new collects and 8 for those in mClickedCollects.
						IconGenerator iconGenerator = new IconGenerator(mContext);
						for (int i = 0; i < listCollect.size(); i++) {
							Map<String, Object> collect = listCollect.get(i);
							boolean existed = false;
							// A collect id already in listHouse, from earlier in this response or
							// from another fetch since the last clear, is skipped.
							for (int j = 0; j < listHouse.size(); j++) {
								Map<String, Object> ent = listHouse.get(j);
								if (collect.get("collect_id") != null && collect.get("collect_id").equals(ent.get("collect_id"))) {
									existed = true;
								}
							}
							if (existed != true) {
								listHouse.add(collect);
								Map<String, Object> house_data = new HashMap<String, Object>();
								house_data.put("title", collect.get("title"));
								house_data.put("number", collect.get("number"));
								house_data.put("collect_id", collect.get("collect_id"));
								house_data.put("photo_src", collect.get("photo_src"));
								iconGenerator.setStyle(5);
								if (isCollectClicked((String) collect.get("collect_id"))) {
									iconGenerator.setStyle(8);
								}
								boolean isMatched = false;
								for (int j = 0; j < mListCollects.size(); j++) {
									Map<String, Object> ent = mListCollects.get(j);
									String collect_id = (String) house_data.get("collect_id");
									String existed_id = (String) ent.get("collect_id");
									if (existed_id != null && existed_id.equals(collect_id)) {
										isMatched = true;
										break;
									}
								}
								// The collect name goes in the snippet position and the count in
								// the area position, so addSingleMarker labels by name on the
								// housing channel and by "<count>間" otherwise.
								Marker m = addSingleMarker(iconGenerator, i, (LatLng) collect.get("point"),
										(String) collect.get("title"),
										(String) collect.get("snippet"),
										(String) collect.get("number"));
								if (m != null) house_data.put("marker", m);
								// The entry is stored even when no marker was added, in which case
								// it has no "marker" key.
								mListCollects.add(house_data);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Nearby-search request centred on mCenterLocation with a radius of 5000 and the place type as
	 * types, so it needs updateCurrentMapInfo to have run first.
	 */
	protected String buildNearbySearchUrl(String postType) {
		StringBuilder url = new StringBuilder(Urls.URL_GOOGLE_NEARBYSEARCH);
		url.append("&location=" + mCenterLocation);
		url.append("&radius=" + "5000");
		url.append("&types=" + postType);
		url.append("&sensor=false");
		url.append("&language=utf-8");
		url.append("&mobile_id=" + MobileUtil.getSoleId(mContext));
		return url.toString();
	}

	/**
	 * Posts the collect id as "hid" and fills the bottom-sheet list. Results are appended to the
	 * adapter's list, which loadMapListHouse cleared beforehand.
	 */
	public class doMapListTask extends AsyncTask<String, Integer, String> {
		private String houseId;

		public doMapListTask(String collectId) {
			this.houseId = collectId;
		}

		@Override
		protected String doInBackground(String... params) {
			String jsonString = "";
			if (!NetWorkType.isNetworkConnected(mContext)) {
				return jsonString;
			}
			Map<String, String> post = new HashMap<String, String>();
			post.put("hid", houseId);
			post.put("mobile_id", MobileUtil.getSoleId(mContext));
			jsonString = HttpClientHelper.doPost(mContext, Urls.URL_NEW_HOUSE_MAP_LIST, post);
			return jsonString;
		}

		@Override
		protected void onPostExecute(String json) {
			// The list view is shown before parsing; the empty view replaces it at the end when
			// the adapter ends up with no items.
			listListViewLayout.setVisibility(View.VISIBLE);
			listEmptyLayout.setVisibility(View.GONE);
			listLoadingLayout.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = null;
				try {
					obj = new JSONObject(json);
				} catch (JSONException e) {
					obj = null;
				}
				if (obj != null) {
					String status = JSONAnalyze.getJSONValue(obj, "status");
					if (status.equals("1")) {
						try {
							// Commas are removed before parsing, e.g. "1,234" becomes 1234; a
							// value that still fails to parse leaves the total unchanged.
							String total = JSONAnalyze.getJSONValue(obj, "totalRows");
							total = total.replace(",", "");
							if (!TextUtils.isEmpty(total))
								mAdapter.setItemTotal(Integer.parseInt(total));
						} catch (Exception e) {
						}
						// data
						JSONArray data = JSONAnalyze.getJSONArray(obj, "data");
						if (data != null && data.length() > 0) {
							List<NewHouseList> items = new ArrayList<NewHouseList>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = JSONAnalyze.getJSONObject(data, i);
								String build_name = JSONAnalyze.getJSONValue(item, "build_name");
								String build_type_name = JSONAnalyze.getJSONValue(item, "build_type");
								String area = JSONAnalyze.getJSONValue(item, "area");
								String room = JSONAnalyze.getJSONValue(item, "room");
								String house_id = JSONAnalyze.getJSONValue(item, "hid");
								String photo_src = JSONAnalyze.getJSONValue(item, "photo_src");
								String price = JSONAnalyze.getJSONValue(item, "price");
								String price_unit = JSONAnalyze.getJSONValue(item, "price_unit");
								String tel_num = JSONAnalyze.getJSONValue(item, "tel_num");
								String address = JSONAnalyze.getJSONValue(item, "address");
								String is_article = JSONAnalyze.getJSONValue(item, "is_article");
								String is_vip = JSONAnalyze.getJSONValue(item, "is_vip");
								String is_full = JSONAnalyze.getJSONValue(item, "is_full");
								String is_full_sky = JSONAnalyze.getJSONValue(item, "is_full_sky");
								String is_video = JSONAnalyze.getJSONValue(item, "is_video");
								String regionId = JSONAnalyze.getJSONValue(item, "regionid");
								String region = JSONAnalyze.getJSONValue(item, "region");
								String stutas = JSONAnalyze.getJSONValue(item, "status");
								JSONArray tags = JSONAnalyze.getJSONArray(item, "tag");
								List<String> tagList = new ArrayList<>();
								if (tags != null) {
									for(int j = 0; j < tags.length(); j++) {
										tagList.add(JSONAnalyze.getJSONValue(tags, j));
									}
								}

								NewHouseList list = new NewHouseList();
								list.setBuild_name(build_name);
								list.setBuild_type_name(build_type_name);
								list.setArea(area);
								list.setRoom(room);
								list.setHouseid(house_id);
								list.setPhoto_src(photo_src);
								list.setPrice(price);
								list.setPrice_unit(price_unit);
								list.setTel_num(tel_num);
								list.setAddress(address);
								list.setTags(tagList);
								list.setStatus(stutas);
								list.setIsVip(is_vip);
								list.setRegionid(regionId);
								list.setRegionName(region);
								list.setIs_full(is_full);
								list.setIs_video(is_video);
								list.setIs_full_sky(is_full_sky);
								list.setIs_article(is_article);

								items.add(list);
							}
							// Items are added only when the task was not cancelled and the adapter
							// list does not already contain all of them.
							if (items.size() > 0 && !mAdapter.getList().containsAll(items)
									&& !isCancelled()) {
								mAdapter.getList().addAll(items);
								mAdapter.notifyDataSetChanged();
							}
						}
					} else {
						String info = JSONAnalyze.getJSONValue(obj, "info");
						// For a non-"1" status the server's info text, if any, is shown as a
						// toast.
						if (!TextUtils.isEmpty(info))
							MyToast.showToastShort(HouseMapActivity.this, info, Constants.TOAST_LOCATION);
					}
				}
			}

			// show empty view
			if (mAdapter.getCount() == 0) {
				listListViewLayout.setVisibility(View.GONE);
				listEmptyLayout.setVisibility(View.VISIBLE);
				listLoadingLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs one nearby search for a place type and adds a marker for each result to the map and to
	 * mListPalces for that type.
	 */
	public class doPlacesTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {
		String placeType = "";

		public doPlacesTask(String placeType) {
			this.placeType = placeType;
		}

		@Override
		protected List<HashMap<String, String>> doInBackground(String... params) {
			List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
			String url = buildNearbySearchUrl(placeType);
			String json = HttpClientHelper.doGet(mContext, url);
			// A JSON error stops parsing but keeps the places read before it, so a broken response
			// gives a partial or empty list.
			try {
				JSONObject obj = new JSONObject(json);
				JSONArray items = obj.getJSONArray("results");
				int itemLength = items.length();
				for (int i = 0; i < itemLength; i++) {
					HashMap<String, String> item = new HashMap<String, String>();
					JSONObject place = (JSONObject) items.get(i);
					String place_name = "";
					if (!place.isNull("name")) {
						place_name = place.getString("name");

					} else {
						place_name = "-NA-";
					}
					String vicinity = "";
					if (!place.isNull("vicinity")) {
						vicinity = place.getString("vicinity");
					} else {
						vicinity = "-NA-";
					}
					String lat = place.getJSONObject("geometry") .getJSONObject("location").getString("lat");
					String lng = place.getJSONObject("geometry") .getJSONObject("location").getString("lng");
					item.put("place_name", place_name);
					item.put("vicinity", vicinity);
					item.put("lat", lat);
					item.put("lng", lng);
					results.add(item);
				}
			} catch (JSONException e) {
			}
			return results;
		}

		@Override
		protected void onPostExecute(List<HashMap<String, String>> list) {
			// The network check runs after the request, only to show a toast; the markers for any
			// results are still added.
			if (!NetWorkType.isNetworkConnected(mContext)) {
				ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
			}
			for (int i = 0; i < list.size(); i++) {
				MarkerOptions markerOptions = new MarkerOptions();
				HashMap<String, String> hmPlace = list.get(i);
				if (hmPlace != null && !hmPlace.get("lat").equals("") && !hmPlace.get("lng").equals("")) {
					double lat = Double.parseDouble(hmPlace.get("lat"));
					double lng = Double.parseDouble(hmPlace.get("lng"));
					String name = hmPlace.get("place_name");
					String vicinity = hmPlace.get("vicinity");
					LatLng latLng = new LatLng(lat, lng);
					markerOptions.position(latLng);
					markerOptions.title(name + " : " + vicinity);
					// The snippet marks the marker as a place, which makes onMarkerClick return
					// false, and its title reads "name : vicinity", with "-NA-" for a missing
					// part.
					markerOptions.snippet(PLACES_TAG);
					markerOptions.icon(BitmapDescriptorFactory.fromResource(MAP_PLACE_ICON.get(placeType)));
					if (checkReady()) {
						Marker m = mMap.addMarker(markerOptions);
						mListPalces.get(placeType).add(m);
					}
				}
			}
		}
	}

	/**
	 * Returns an empty View as the whole window for every marker, so the map never calls
	 * getInfoContents and the window shows no text.
	 */
	public class MapWindowAdapter implements GoogleMap.InfoWindowAdapter {
		@Override
		public View getInfoWindow(Marker marker) {
			return new View(mContext);
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
	}
}
