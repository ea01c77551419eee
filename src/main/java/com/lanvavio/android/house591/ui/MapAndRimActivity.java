/*
 * Shows a house's location on a Google map with one marker and lets the user plot nearby places of
 * a chosen type around it, or start turn-by-turn directions from the user's position. onCreate
 * checks for the Maps app and Play services, inflates the layout and asks for the map
 * asynchronously. onMapReady then runs initData, which places the house marker and starts a
 * one-shot location fix. Each category button goes through onClick, doPlaceTask and doPlaceClick,
 * and then a doPlacesTask fetches the results off the main thread and redraws the markers.
 * markerList is the shared set of category markers, and it is cleared before each new search.
 */
package com.lanvavio.android.house591.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.LocationUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.dialog.CustomDialog;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地圖及周邊頁面
 */
public class MapAndRimActivity extends BaseActivity implements View.OnClickListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnCameraChangeListener, OnMapReadyCallback {
	// 周邊地點類型
	private static String PLACE_BANK = "bank";
	private static String PLACE_BUSSTATION = "bus_station";
	private static String PLACE_HOSPITAL = "hospital";
	private static String PLACE_METRO = "subway_station";
	private static String PLACE_RESTAURANT = "restaurant";
	private static String PLACE_SCHOOL = "school";
	private static String PLACE_SUPERMARKET = "grocery_or_supermarket";
	// 顯示在地圖上的Marker ICON
	public static final Map<String, Integer> MAP_PLACE_ICON = new HashMap<String, Integer>();
	static {
		// Each place type passed to doPlaceClick needs an entry here, because onPostExecute looks
		// up every marker's icon by the task's placeType.
		MAP_PLACE_ICON.put(PLACE_SCHOOL, R.drawable.ic_map_school);
		MAP_PLACE_ICON.put(PLACE_BANK, R.drawable.ic_map_bank);
		MAP_PLACE_ICON.put(PLACE_RESTAURANT, R.drawable.ic_map_restaurant);
		MAP_PLACE_ICON.put(PLACE_SUPERMARKET, R.drawable.ic_map_supermarket);
		MAP_PLACE_ICON.put(PLACE_HOSPITAL, R.drawable.ic_map_hospital);
		MAP_PLACE_ICON.put(PLACE_BUSSTATION, R.drawable.ic_map_busstation);
		MAP_PLACE_ICON.put(PLACE_METRO, R.drawable.ic_map_metro);
	}
	// 用於存放Marker
	private List<Marker> markerList;
	// 用於使用者位置的API
	private LocationUtil locationUtil;
	// Google Map
	private GoogleMap mMap;
	/**
	 * Builds the header bar; its back and right buttons are wired in registListener and released
	 * in onDestroy.
	 */
	private HeadManage headManage;
	private Context mContext;

	/**
	 * The seven category buttons; onClick maps each layout id to a doPlaceTask number, and the tv_
	 * labels beside them are recolored there.
	 */
	private LinearLayout layout_buss, layout_hospital, layout_metro,
			layout_restaurant, layout_school, layout_supermarket, layout_bank;
	private TextView tv_buss, tv_hospital, tv_metro, tv_restaurant, tv_school,
			tv_supermarket, tv_bank;
	private LinearLayout loading_layout;
	// 房屋座標資訊
	private double mAddressLat = 25.060834 , mAddressLng = 121.544183;
	// 使用者座標資訊
	private double mLocationLat = 25.060834, mLocationLng = 121.544183;
	/**
	 * Records the last type requested in doPlaceClick; each doPlacesTask carries its own copy in
	 * placeType.
	 */
	private String place_type = "";
	/**
	 * Tag set as the snippet of every nearby-place marker, so onMarkerClick can tell them apart
	 * from the house marker, which has no snippet.
	 */
	private String PLACE_SNIPPET = "places";
	private static ThreadPoolExecutor threadPool;

	/**
	 * Filled from the "choose_type" extra in initData; the value "buss" preselects bus stations
	 * once the map is ready.
	 */
	private String chooseType = "";

	static {
		// Core size 5 with a SynchronousQueue means nothing is ever buffered: each task gets its
		// own thread, up to 128 at once. Past that, DiscardPolicy drops the new task. With
		// Long.MAX_VALUE seconds, idle threads above the core size are kept alive for the life of
		// the process.
		threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE,
				TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardPolicy());
	}

	/**
	 * markerList is created here, so it is non-null before any lifecycle callback or task touches
	 * it.
	 */
	public MapAndRimActivity() {
		super();
		markerList = new ArrayList<Marker>();
	}

	/**
	 * Clears the old category markers and then starts a background search for place_type. Offline,
	 * it only shows a network toast and leaves the current markers on the map.
	 */
	private void doPlaceClick(String place_type) {
		if (NetWorkType.isNetworkConnected(mContext)) {
			this.place_type = place_type;
			if (markerList != null) {
				// Locked on the list because onPostExecute rebuilds it under the same lock.
				synchronized (markerList) {
					if (markerList.size() > 0) {
						for (int i = 0; i < markerList.size(); i++) {
							markerList.get(i).remove();
						}
						markerList.clear();
					}
				}
			}
			// executeOnExecutor is available from API 11, so the shared pool lets several searches
			// run at once; older devices use the default execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new doPlacesTask(place_type).executeOnExecutor(threadPool);
			} else {
				new doPlacesTask(place_type).execute();
			}
		} else {
			ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
		}
	}




	/**
	 * Resets all seven labels to white and then highlights the chosen one in orange before
	 * searching. Ids 1 to 7 map to bus, metro, supermarket, restaurant, bank, hospital and school;
	 * any other id leaves every label white and starts no search.
	 */
	private void doPlaceTask(int id) {

		tv_buss.setTextColor(Color.WHITE);
		tv_metro.setTextColor(Color.WHITE);
		tv_supermarket.setTextColor(Color.WHITE);
		tv_restaurant.setTextColor(Color.WHITE);
		tv_bank.setTextColor(Color.WHITE);
		tv_hospital.setTextColor(Color.WHITE);
		tv_school.setTextColor(Color.WHITE);
		switch (id) {
			case 1:
				tv_buss.setTextColor(Color.parseColor("#ff9500"));
				doPlaceClick(PLACE_BUSSTATION);
				break;
			case 2:
				tv_metro.setTextColor(Color.parseColor("#ff9500"));
				doPlaceClick(PLACE_METRO);
				break;
			case 3:
				tv_supermarket.setTextColor(Color.parseColor("#ff9500"));
				doPlaceClick(PLACE_SUPERMARKET);
				break;
			case 4:
				tv_restaurant.setTextColor(Color.parseColor("#ff9500"));
				doPlaceClick(PLACE_RESTAURANT);
				break;
			case 5:
				tv_bank.setTextColor(Color.parseColor("#ff9500"));
				doPlaceClick(PLACE_BANK);
				break;
			case 6:
				tv_hospital.setTextColor(Color.parseColor("#ff9500"));
				doPlaceClick(PLACE_HOSPITAL);
				break;
			case 7:
				tv_school.setTextColor(Color.parseColor("#ff9500"));
				doPlaceClick(PLACE_SCHOOL);
				break;
		}
	}



	/**
	 * Runs from onMapReady, so the map is normally available here; when the callback delivers a
	 * null map, the map setup below is skipped and location updates still start.
	 */
	private void initData() {
		mContext = this;
		Intent intent = getIntent();
		Bundle bundle;
		if (intent != null) {
			bundle = intent.getExtras();
			if (bundle != null) {
				// A missing "lat" or "lng" key keeps the field's initial value, so the house falls
				// back to 25.060834, 121.544183.
				mAddressLat = (bundle.containsKey("lat")) ? bundle.getDouble("lat") : mAddressLat;
				mAddressLng = (bundle.containsKey("lng")) ? bundle.getDouble("lng") : mAddressLng;
				chooseType = (bundle.containsKey("choose_type")) ? bundle.getString("choose_type") : "";
			}
		}

		if (mMap != null) {

			// When neither location permission is granted, only the my-location layer setting is
			// skipped; the camera move, the house marker and location updates still go ahead.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				mMap.setMyLocationEnabled(false);
			mMap.getUiSettings().setZoomControlsEnabled(false);
			mMap.getUiSettings().setZoomGesturesEnabled(true);
			mMap.setInfoWindowAdapter(new MapWindowAdapter());
			// Zoom 15 centres the camera on the house before its marker is added.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mAddressLat, mAddressLng), 15));
			LatLng latLng = new LatLng(mAddressLat, mAddressLng);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_location));
			mMap.addMarker(markerOptions);
		}
		// The listener sets mLocationLat/Lng on the first non-null fix and stops updates; until
		// then, toNavigation uses the initial values.
		locationUtil = new LocationUtil(MapAndRimActivity.this);
		locationUtil.startLocationUpdates();
		locationUtil.setOnGoogleLocationListener(new LocationUtil.OnLocationListener() {
			@Override
			public void onSuccess(Location location) {
				if (location != null) {
					mLocationLat = location.getLatitude();
					mLocationLng = location.getLongitude();
					// 取得一次位置後即停止更新
					locationUtil.stopLocationUpdates();
				}
			}

			@Override
			public void onFail() {

			}
		});
	}

	/**
	 * Needs mContext, which onCreate sets beforehand, for the fallback dialog.
	 */
	private void initView() {
		headManage = new HeadManage(this);
		headManage.setTitle("地圖及周邊");
		headManage.setRightText("導航");

		tv_buss = (TextView) findViewById(R.id.tv_place_busstation);
		tv_hospital = (TextView) findViewById(R.id.tv_place_hospital);
		tv_metro = (TextView) findViewById(R.id.tv_place_metro);
		tv_restaurant = (TextView) findViewById(R.id.tv_place_restaurant);
		tv_school = (TextView) findViewById(R.id.tv_place_school);
		tv_supermarket = (TextView) findViewById(R.id.tv_place_supermarket);
		tv_bank = (TextView) findViewById(R.id.tv_place_bank);

		layout_buss = (LinearLayout) findViewById(R.id.place_busstation_layout);
		layout_hospital = (LinearLayout) findViewById(R.id.place_hospital_layout);
		layout_metro = (LinearLayout) findViewById(R.id.place_metro_layout);
		layout_restaurant = (LinearLayout) findViewById(R.id.place_restaurant_layout);
		layout_school = (LinearLayout) findViewById(R.id.place_school_layout);
		layout_supermarket = (LinearLayout) findViewById(R.id.place_supermarket_layout);
		layout_bank = (LinearLayout) findViewById(R.id.place_bank_layout);
		SupportMapFragment mapFragment;
		try {

			// If the fragment isn't found, getMapAsync throws a NullPointerException on null,
			// which lands in the catch below.
			mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			mapFragment.getMapAsync(this);
		} catch (Exception e) {
			Dialog dialog = new AlertDialog.Builder(mContext)
					.setTitle("溫馨提示")
					.setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。")
					.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									MapAndRimActivity.this.finish();
								}
							}).create();
			// Not cancelable, so the only exit is the button, which finishes the activity.
			dialog.setCancelable(false);
			dialog.show();
		}
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		if (loading_layout != null) {
			loading_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 判斷是否有GoogleMap，如果沒有，引導下載
	 */
	private boolean isHasGoogleMap() {
		// Returns true only when the Maps app is installed and Play services report SUCCESS.
		// Otherwise it shows a dialog and returns false, so onCreate skips setting the layout.
		if (!AppUtil.isAppInstalled(MapAndRimActivity.this,
				"com.google.android.apps.maps")) {// 說明沒有安裝Google Map地圖;
			final CustomDialog customDialog = new CustomDialog(
					MapAndRimActivity.this, R.style.wyq_dialog_style,
					R.layout.custom_dialog);
			customDialog.setCancelable(false);
			customDialog.showDialog();
			customDialog.getTitleTv().setText("安裝 Google Maps");
			customDialog.getMessageTv().setText("使用地圖功能需安裝Google Maps");
			customDialog.getCancelBtn().setText("以後安裝");
			customDialog.getConfirmBtn().setText("立即安裝");
			// Declining closes the activity, since the page can't work without the map.
			customDialog.getCancelBtn().setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialog.cancel();
							MapAndRimActivity.this.finish();
						}
					});
			customDialog.getConfirmBtn().setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								customDialog.cancel();
								// Errors while opening the store listing are swallowed; the dialog
								// is already dismissed either way.
								AppUtil.findAppFromGooglePlay(
										MapAndRimActivity.this,
										"com.google.android.apps.maps",
										"MapAndRimActivity");
							} catch (Exception e) {

							}
						}
					});
			return false;
		} else {
			try {
				// A non-SUCCESS code shows the services' own resolution dialog with request code
				// 7, and any exception from the check counts as unavailable.
				int resultCode = GoogleApiAvailability.getInstance()
						.isGooglePlayServicesAvailable(this);
				if (resultCode == ConnectionResult.SUCCESS) {
					return true;
				} else {
					GoogleApiAvailability
							.getInstance()
							.getErrorDialog(
									this,
									GoogleApiAvailability.getInstance()
											.isGooglePlayServicesAvailable(
													this),
									7).show();
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Must run after initView, because it dereferences every layout and header button found there.
	 */
	private void registListener() {
		headManage.ib_back.setOnClickListener(this);
		headManage.bt_right.setOnClickListener(this);
		layout_buss.setOnClickListener(this);
		layout_hospital.setOnClickListener(this);
		layout_metro.setOnClickListener(this);
		layout_restaurant.setOnClickListener(this);
		layout_school.setOnClickListener(this);
		layout_supermarket.setOnClickListener(this);
		layout_bank.setOnClickListener(this);
		// initData sets chooseType from onMapReady, so this check sees the value only when that
		// callback has already run; onMapReady repeats the preselect.
		if (chooseType.equals("buss")) {
			layout_buss.performClick();
		}
	}

	/**
	 * 開啟到導航頁
	 */
	private void toNavigation() {
			// Sends a directions URI with the user's position as start and the house as
			// destination, aimed explicitly at the Maps app's activity. If that activity can't be
			// started, the exception is swallowed and nothing happens.
			try {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr="
								+ mLocationLat
								+ ","
								+ mLocationLng
								+ "&daddr="
								+ mAddressLat
								+ ","
								+ mAddressLng
								+ "&hl=zh"));
				intent.addFlags(0);
				intent.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				startActivity(intent);
			} catch (Exception e2) {
			}
	}

	/**
	 * 創建GoogleMapUrl
	 *
	 * @param place 地點類型
	 * @return 周邊搜尋的網址
	 */
	protected String buildNearbyUrl(String place) {
		// With the default coordinates and "bank", the appended part reads
		// &location=25.060834,121.544183&radius=800&types=bank&sensor=false&language=utf-8. The
		// search is centred on the house, not on the user.
		StringBuilder url = new StringBuilder(Urls.URL_GOOGLE_NEARBYSEARCH);
		url.append("&location=" + mAddressLat + "," + mAddressLng);
		url.append("&radius=" + "800");
		url.append("&types=" + place);
		url.append("&sensor=false");
		url.append("&language=utf-8");
		return url.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is treated as the outcome of a location-settings prompt: OK turns
		// location requests on and CANCELED turns them off.
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK)
				{
					if (locationUtil != null)
						locationUtil.setRequestingLocationUpdates(true);
				}
				else if (resultCode == Activity.RESULT_CANCELED)
				{
					if (locationUtil != null)
						locationUtil.setRequestingLocationUpdates(false);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Logs the analytics event before dispatching, so every click is recorded, including
		// clicks on unknown ids.
		NewGaUtils.doSendEvent(v);
		switch (v.getId()) {
			case R.id.ib_back:
				this.finish();
				break;
			case R.id.bt_right:
				toNavigation();
				break;
			case R.id.place_bank_layout:
				doPlaceTask(5);
				break;
			case R.id.place_busstation_layout:
				doPlaceTask(1);
				break;
			case R.id.place_hospital_layout:
				doPlaceTask(6);
				break;
			case R.id.place_metro_layout:
				doPlaceTask(2);
				break;
			case R.id.place_restaurant_layout:
				doPlaceTask(4);
				break;
			case R.id.place_school_layout:
				doPlaceTask(7);
				break;
			case R.id.place_supermarket_layout:
				doPlaceTask(3);
				break;
			default:
				break;
		}
	}

	/**
	 * The order matters: window features must be requested before setContentView, and the
	 * availability check decides whether any layout is inflated at all.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隱藏標題
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mContext = this;
		if (isHasGoogleMap()) {
			try {

				// A failed initialize only shows a toast; the layout is still set and the map
				// requested.
				MapsInitializer.initialize(this);
			} catch (Exception e) {
				ToastUtil.showBaseToast(mContext, "缺少Google Play服務");
			}
			try {
				StatusBarSpecial.applyStatusBarStyle(this);

				setContentView(R.layout.activity_map_and_rim);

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
										MapAndRimActivity.this.finish();
									}
								}).create().show();
				// Returning here skips initView and registListener, so no listeners or map
				// callback are set up behind the dialog.
				return;
			}
			initView();
			registListener();
		}
	}

	@Override
	protected void onDestroy() {
		// Each release is null-guarded or tolerant of missing views, because onCreate can stop
		// before initView or before onMapReady ever ran.
		super.onDestroy();
		if (headManage != null) {
			headManage.destroyResource();
		}
		if (locationUtil != null) {
			locationUtil.onRelease();
		}
		MemoryUtil.releaseTextView(tv_buss);
		MemoryUtil.releaseTextView(tv_hospital);
		MemoryUtil.releaseTextView(tv_metro);
		MemoryUtil.releaseTextView(tv_restaurant);
		MemoryUtil.releaseTextView(tv_school);
		MemoryUtil.releaseTextView(tv_supermarket);
		MemoryUtil.releaseTextView(tv_bank);
		MemoryUtil.releaseViewGroup(layout_buss);
		MemoryUtil.releaseViewGroup(layout_hospital);
		MemoryUtil.releaseViewGroup(layout_metro);
		MemoryUtil.releaseViewGroup(layout_restaurant);
		MemoryUtil.releaseViewGroup(layout_school);
		MemoryUtil.releaseViewGroup(layout_supermarket);
		MemoryUtil.releaseViewGroup(layout_bank);
		MemoryUtil.releaseViewGroup(loading_layout);
		if (markerList != null) {
			markerList.clear();
		}
		if (mMap != null) {
			// Clearing the map removes every marker, including the house marker, before the
			// reference is dropped.
			mMap.clear();
			mMap = null;
		}
		System.gc();
	}

	/**
	 * getInfoWindow returns an empty, content-less View, so tapping a place marker shows no
	 * visible info window. Because it never returns null, the Maps API never consults
	 * getInfoContents.
	 */
	public class MapWindowAdapter implements GoogleMap.InfoWindowAdapter {
		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return new View(mContext);
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {

	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The map is stored before initData because initData reads mMap to place the camera and
		// the house marker.
		mMap = googleMap;
		if(googleMap != null){
			mMap.setOnMarkerClickListener(this);
			mMap.setOnInfoWindowClickListener(this);
			mMap.setOnCameraChangeListener(this);
		}
		initData();
		// Clicks the bus button only after initData has read chooseType and the map exists, so the
		// search has a map to draw on.
		if ("buss".equals(chooseType) && layout_buss != null) {
			layout_buss.performClick();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the tap. Nearby-place markers carry the "places" snippet and
		// return false, so the default handling runs for them; the house marker and a null marker
		// return true.
		if (marker != null) {
			return (marker.getSnippet() != null) && (!marker.getSnippet().equals(PLACE_SNIPPET));
		}
		return true;
	}

	/**
	 * The varargs URL parameter is ignored; the URL is rebuilt from placeType and the house
	 * coordinates.
	 */
	public class doPlacesTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {
		String placeType = "";

		public doPlacesTask(String placeType) {
			this.placeType = placeType;
		}

		@Override
		protected List<HashMap<String, String>> doInBackground(String... placesURL) {
			List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
			String url = buildNearbyUrl(placeType);
			// The URL and request are resolved in the background, so the network call stays off
			// the main thread.
			String result = HttpUtils.GetContentFromUrl(mContext, url);
			try {
				// A parse failure anywhere ends the loop, and the method returns the places
				// collected so far, possibly none. A missing name or vicinity becomes "-NA-",
				// while missing geometry throws.
				JSONObject obj = new JSONObject(result);
				JSONArray temp = obj.getJSONArray("results");
				int count = temp.length();
				for (int j = 0; j < count; j++) {
					HashMap<String, String> place = new HashMap<String, String>();
					String placeName = "-NA-";
					String vicinity = "-NA-";
					JSONObject placeJSON = (JSONObject) temp.get(j);
					if (!placeJSON.isNull("name")) {
						placeName = placeJSON.getString("name");
					}
					if (!placeJSON.isNull("vicinity")) {
						vicinity = placeJSON.getString("vicinity");
					}
					String lat = placeJSON.getJSONObject("geometry").getJSONObject("location").getString("lat");
					String lng = placeJSON.getJSONObject("geometry").getJSONObject("location").getString("lng");
					place.put("place_name", placeName);
					place.put("vicinity", vicinity);
					place.put("lat", lat);
					place.put("lng", lng);
					places.add(place);
				}
			} catch (Exception e) {

			}
			return places;
		}

		@Override
		protected void onPostExecute(List<HashMap<String, String>> list) {
			// The loading overlay is hidden first, even when no markers follow.
			if (loading_layout != null) {
				loading_layout.setVisibility(View.GONE);
			}
			try {
				if (list != null) {
					if (mMap != null && markerList != null) {
						// Clears any markers again because overlapping tasks can finish in any
						// order; the last task to finish decides what is shown.
						synchronized ( markerList){
							if (markerList.size()>0){
								for(int i = 0; i < markerList.size(); i++) {
									markerList.get(i).remove();
								}
								markerList.clear();
							}
							for (int i = 0; i < list.size(); i++) {
								MarkerOptions markerOptions = new MarkerOptions();
								// 獲得所有塞進地圖的點位置資訊
								HashMap<String, String> hmPlace = list.get(i);
								double lat = Double.parseDouble(hmPlace.get("lat"));
								double lng = Double.parseDouble(hmPlace.get("lng"));
								String name = hmPlace.get("place_name");
								String vicinity = hmPlace.get("vicinity");
								LatLng latLng = new LatLng(lat, lng);
								markerOptions.position(latLng);
								// For example, a place named A with vicinity B gets the title "A :
								// B".
								markerOptions.title(name + " : " + vicinity);
								markerOptions.snippet(PLACE_SNIPPET);// PLACES
								markerOptions.icon(BitmapDescriptorFactory.fromResource(MAP_PLACE_ICON.get(placeType)));// set icon
								Marker marker = mMap.addMarker(markerOptions);
								markerList.add(marker);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground and shows the loading overlay that
			// onPostExecute hides.
			super.onPreExecute();
			if (loading_layout != null) {
				loading_layout.setVisibility(View.VISIBLE);
			}
		}
	}

		@Override
		protected void onPause() {
			// Stops location updates while the page is hidden; onResume restarts them.
			super.onPause();
			MobclickAgent.onPageEnd("MapAndRimActivity");
			if (locationUtil != null) {
				locationUtil.stopLocationUpdates();
			}
		}

		@Override
		protected void onResume() {
			// locationUtil is null until onMapReady runs initData, so the first resume starts no
			// updates. Updates run again here even after an earlier fix stopped them.
			super.onResume();
			MobclickAgent.onPageStart("MapAndRimActivity");//手动统计页面
			if (locationUtil != null) {
				locationUtil.startLocationUpdates();
			}
		}
}
