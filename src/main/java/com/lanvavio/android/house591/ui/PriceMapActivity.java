/*
 * Shows real-estate deal prices as markers on a Google Map, fetched for whatever area the camera
 * shows and narrowed by region, section, kind, room, shape and keyword filters. Setup runs in a
 * fixed order: onCreate checks map services and loads the layout, initViews asks for the map
 * asynchronously, and onMapReady (or the permission result that follows it) registers the map
 * listeners and moves the camera. Each camera move reaches onCameraChange, which clears the
 * markers and starts a PriceFetchTask with the visible bounds plus the current queryString. The
 * task parses the JSON reply on the UI thread into two parallel lists, priceList and markerList,
 * whose entries must stay index-aligned because marker clicks, the bottom sheet and the info
 * window all look up a marker's data by its position in markerList.
 */
package com.lanvavio.android.house591.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.util.CityXmlPraser;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SecondEntity;
import com.lanvavio.android.house591.util.PermissionHelper;
import com.lanvavio.android.house591.util.SubscribeStore;
import com.lanvavio.android.house591.widget.FilterPopupWindow;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.dialog.CustomDialog;
import com.android.util.AppInstallChecker;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as its own location, click, camera, marker and map-ready listener, so the
 * callbacks below all share the fields declared here.
 */
public class PriceMapActivity extends BaseActivity implements LocationListener, View.OnClickListener,
        OnCameraChangeListener, OnInfoWindowClickListener, OnMarkerClickListener, OnMapReadyCallback {
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy only while it
     * still points at that same instance.
     */
    public static PriceMapActivity instance = null;
    Context context;
    private GoogleMap googleMap;
    private TitleBar searchHeader;
    private LinearLayout loadingLayout;
    private LinearLayout typeLayout;
    private LinearLayout regionLayout;
    private LinearLayout roomLayout;
    private LinearLayout shapeLayout;
    private TextView typeText;
    private TextView regionText;
    private TextView roomText;
    private TextView shapeText;
    private ImageView typeArrow;
    private ImageView regionArrow;
    private ImageView roomArrow;
    private ImageView shapeArrow;
    /**
     * Created in onCreate before initViews registers the click listeners, so the filter tab cases
     * in onClick can use it without a null check.
     */
    private FilterPopupWindow filterPopup;
    private LocationManager locationManager;
    /**
     * Filter part of the price URL; it stays empty until reloadPrices builds it, and
     * onCameraChange appends it only when it is non-empty.
     */
    private String queryString = "";
    /**
     * Row i holds the deal data for the marker at index i of markerList; both lists are filled
     * together in showPrices and emptied together in clearMarkers.
     */
    private List<Map<String, String>> priceList = new ArrayList<>();
    private List<Marker> markerList = new ArrayList<>();
    /**
     * Kept so that a newer camera move can cancel a fetch that has not finished yet.
     */
    private PriceFetchTask currentFetchTask;
    /**
     * Set from checkMapServices; when it is false, onCreate loads no layout and onPause leaves the
     * location manager alone.
     */
    private boolean mapAvailable = true;
    /**
     * Which filter tab opened the popup last: 1 region, 2 type, 3 room, 4 shape, and -1 before any
     * tab is tapped.
     */
    int selectedFilter = -1;

    /**
     * Every filter value is a string where "0" means no restriction; sectionId may also hold a
     * comma-separated list, which loadRegionCamera handles as a separate case.
     */
    String regionId = "0";
    String sectionId = "0";
    String kind = "0";
    String room = "0";
    String shape = "0";
    private String keyword = "";
    /**
     * These coordinates are overwritten by loadRegionCamera before each region move, and
     * moveToDefaultCamera reads whatever they hold at the time, which is these initial values on
     * the first setup.
     */
    private String lng = "121.5598345000";   // A.K.A. longitude
    private String lat = "25.0910750000";    // A.K.A. latitude

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When mapAvailable is false, none of the layout, views or popup are created, so later
        // code that touches them relies on this early branch having set them up.
        super.onCreate(savedInstanceState);
        context = PriceMapActivity.this;
        instance = this;
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        mapAvailable = checkMapServices();
        if (mapAvailable) {
            try {
                // A failure here only shows a toast and does not stop setup, so the layout is
                // still loaded afterward.
                MapsInitializer.initialize(this);
            } catch (Exception e1) {
                ToastUtil.showToast(context, "缺少Google Play服務");
            }
            if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            try {
                setContentView(R.layout.activity_price_map);
            } catch (Exception e2) {
                // The dialog cannot be cancelled and the method returns, so initViews never runs
                // and the map is never requested.
                AlertDialog dialog = new AlertDialog.Builder(context).setTitle("溫馨提示")
                        .setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。")
                        .setPositiveButton("確定", new MapInitErrorListener(this)).create();
                dialog.setCancelable(false);
                dialog.show();
                return;
            }

            if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                StatusBarTint tint = new StatusBarTint(this);
                tint.setStatusBarTintEnabled(true);
                tint.setNavigationBarTintEnabled(false);
                tint.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
                tint.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
            }
            filterPopup = new FilterPopupWindow(this);
            // Restores the region chosen in the last search so that the first camera move and
            // fetch use it; the saved map's "id" entry becomes regionId.
            Map lastSearchMap = SubscribeStore.getLastSearch(context);
            this.regionId = (String) lastSearchMap.get("id");
            initViews();
            // Registered after initViews because the filter choices eventually update the views
            // and filter fields that initViews and onCreate set up.
            filterPopup.setOnFilterSelectListener(new FilterSelectListener(this));

            // Marks the region tab as active by finding the restored id in the filter list. For
            // example, with regionId "3" the entry whose filter_val is "3" supplies the tab text,
            // then the text colour and arrow switch to the pressed look; ids that are not in the
            // list leave the tab unchanged.
            if (!TextUtils.isEmpty(this.regionId) && !this.regionId.equals("0")) {
                ArrayList<Map<String, String>> regionList = buildFilterList();
                for (int i = 0; i < regionList.size(); i++) {
                    if (regionList.get(i).get("filter_val").equals(this.regionId)) {
                        regionText.setText(regionList.get(i).get("filter_name"));
                        regionText.setTextColor(context.getResources().getColor(R.color.base_color));
                        regionArrow.setBackgroundResource(R.drawable.arrow_down_presssed);
                    }
                }
            }
        }
    }

    private void initViews() {
        searchHeader = new TitleBar(this);
        searchHeader.setRightText("列表");
        searchHeader.setSearchHint("請輸入街道名、路名", true);
        // The loading layer stays visible until hideLoading runs from the map setup or a price
        // fetch finishes.
        loadingLayout = (LinearLayout) findViewById(R.id.body_loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        regionLayout = (LinearLayout) findViewById(R.id.ll_region);
        roomLayout = (LinearLayout) findViewById(R.id.ll_room);
        shapeLayout = (LinearLayout) findViewById(R.id.ll_shape);
        typeText = (TextView) findViewById(R.id.tv_type);
        roomText = (TextView) findViewById(R.id.tv_room);
        regionText = (TextView) findViewById(R.id.tv_region);
        shapeText = (TextView) findViewById(R.id.tv_shape);
        typeArrow = (ImageView) findViewById(R.id.iv_type);
        roomArrow = (ImageView) findViewById(R.id.iv_room);
        regionArrow = (ImageView) findViewById(R.id.iv_region);
        shapeArrow = (ImageView) findViewById(R.id.iv_shape);
        searchHeader.leftButton.setOnClickListener(this);
        searchHeader.rightButton.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        roomLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        shapeLayout.setOnClickListener(this);
        searchHeader.searchEdit.setOnClickListener(this);
        // With no key listener and no focus, the search field cannot be typed into; a tap only
        // reaches onClick, which opens the keyword search screen instead.
        searchHeader.searchEdit.setKeyListener(null);
        searchHeader.searchEdit.setFocusable(false);
        searchHeader.searchEdit.setOnClickListener(this);
        try {
            SupportMapFragment googleMapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // The map arrives later in onMapReady, which is where the rest of the setup continues.
            googleMapFragment.getMapAsync(this);
        } catch (Exception e2) {
            // Unlike the one in onCreate, this dialog can be cancelled and the method simply
            // returns without a map callback.
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle("溫馨提示")
                    .setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。").setPositiveButton("確定", new MapFragmentErrorListener(this))
                    .create();
            dialog.show();
        }
    }

    /**
     * The list starts with a "0" entry for no region, then the regions of R.raw.location in their
     * order there (CityXmlPraser.parserCityMapLocation, whose own first entry is that "不限").
     */
    private ArrayList<Map<String, String>> buildFilterList() {
        ArrayList<Map<String, String>> filterList = new ArrayList<>();
        List<Map<String, String>> regions = new CityXmlPraser().parserCityMapLocation(context);
        Map<String, String> rootFilter = new HashMap<String, String>();

        Map<String, String> defaultFilterChildItem = new HashMap<String, String>();
        defaultFilterChildItem.put("filter_val", "0");
        defaultFilterChildItem.put("filter_name", "不限");
        filterList.add(defaultFilterChildItem);

        int size = regions.size();
        // Starts at 1 to skip the first parsed entry, since the "0" item added above already
        // stands for no region. With parsed regions [不限, A=1, B=3], the result is [0 不限, 1 A, 3
        // B].
        for (int i = 1; i < size; i++) {
            Map<String, String> filterChildItem = new HashMap<String, String>();
            String filterId = regions.get(i).get("value");
            String filterName = regions.get(i).get("name");
            filterChildItem.put("filter_val", filterId);
            filterChildItem.put("filter_name", filterName);
            filterList.add(filterChildItem);
        }
        return filterList;
    }

    private void hideLoading() {
        // setupMap registers the marker, camera and info window listeners, so it must run before
        // the camera moves that follow in the setup sequence.
        if (googleMap != null) {
            setupMap();
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            // Looks the layout up again if initViews has not stored it yet.
            loadingLayout = (LinearLayout) findViewById(R.id.body_loading_layout);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the filter query and moves the camera to the filtered area. The camera move then
     * triggers onCameraChange, which fetches prices with the new query. The keyword is URL-encoded
     * before it is appended.
     */
    final void reloadPrices() {
        // With regionId 1, other filters "0" and keyword "a b", this gives
        // "&regionid=1&sectionid=0&kind=0&room=0&shape=0&keywords=a%20b".
        this.queryString = "&regionid=" + this.regionId + "&sectionid=" + this.sectionId + "&kind=" + this.kind + "&room="
                + this.room + "&shape=" + this.shape + "&keywords=" + Uri.encode(this.keyword);
        // The fetch itself happens when the resulting camera move reaches onCameraChange, which
        // reads the queryString built above.
        this.loadRegionCamera();
    }

    private void moveToZoom(Map<String, String> cityPos) {
        // Reads the lat and lng fields, not the passed map, so callers must store the target
        // coordinates in those fields first; only the zoom value comes from cityPos.
        double lat = Double.parseDouble(this.lat);
        double lng = Double.parseDouble(this.lng);
        float zoomLevel = Float.valueOf(cityPos.get("zoom"));
        CameraUpdate cameraPos = CameraUpdateFactory.newLatLng(new LatLng(lat, lng));
        CameraUpdate cameraZoom = CameraUpdateFactory.zoomTo(zoomLevel);
        // When the map is not ready, no camera move happens, but the lat and lng fields that the
        // caller already set still keep the new position.
        if (this.isMapReady()) {
            // The centre jumps at once and then the zoom animates; both changes reach
            // onCameraChange, which fetches prices for the final view.
            this.googleMap.moveCamera(cameraPos);
            this.googleMap.animateCamera(cameraZoom);
        }
    }

    private boolean isMapReady() {
        return googleMap != null;
    }

    private void loadRegionCamera() {
        // The positions are rebuilt for every call, so writing a default zoom into the chosen map
        // below changes nothing that is shared.
        Map<String, Object> regionDataList = buildCameraPositions();
        if (regionDataList != null) {
            Map<String, String> cameraPos = null;
            // Picks the centre and default zoom from the filters. Region 3 with sections "12,15"
            // uses region 3's centre at zoom 14; region 3 with section "12" uses that section's
            // centre at zoom 13; region 3 with section "0" uses region 3's centre at zoom 14;
            // region "0" uses region 1's centre at zoom 10.
            if (Integer.parseInt(this.regionId) > 0 && this.sectionId.contains(",")) {
                cameraPos = (Map<String, String>) regionDataList.get("rid_" + this.regionId);
                // buildCameraPositions stores only lat and lng, so this default zoom is the one
                // that always takes effect.
                if (!cameraPos.containsKey("zoom")) {
                    cameraPos.put("zoom", "14");
                }
            } else if (Integer.parseInt(this.regionId) > 0 && Integer.parseInt(this.sectionId) > 0) {
                Map<String, Map<String, String>> sectionCameraList = (Map<String, Map<String, String>>) regionDataList
                        .get("sid_" + this.regionId);
                cameraPos = sectionCameraList.get(this.sectionId);
                if (!cameraPos.containsKey("zoom")) {
                    cameraPos.put("zoom", "13");
                }
            } else if (Integer.parseInt(this.regionId) > 0) {
                cameraPos = (Map<String, String>) regionDataList.get("rid_" + this.regionId);
                if (!cameraPos.containsKey("zoom")) {
                    cameraPos.put("zoom", "14");
                }
            } else {
                cameraPos = (Map<String, String>) regionDataList.get("rid_1");
                if (!cameraPos.containsKey("zoom")) {
                    cameraPos.put("zoom", "10");
                }
            }
            // These fields must be set before moveToZoom, which reads them instead of cameraPos.
            this.lng = cameraPos.get("lng");
            this.lat = cameraPos.get("lat");
            this.moveToZoom(cameraPos);
        }
    }

    /**
     * Camera centres from R.raw.location: "rid_<regionId>" → {lat, lng} of the region, and
     * "sid_<regionId>" → {sectionId → {lat, lng}} of its sections. The "不限" entries are left out.
     */
    private Map<String, Object> buildCameraPositions() {
        Map<String, Object> positions = new HashMap<String, Object>();
        for (FirstEntity region : new CityXmlPraser().parserLocation(context)) {
            // Entries with the value "0" have no usable centre, so only real regions and sections
            // get keys.
            if ("0".equals(region.getValue())) {
                continue;
            }
            Map<String, String> regionPos = new HashMap<String, String>();
            regionPos.put("lat", region.getLat());
            regionPos.put("lng", region.getLng());
            positions.put("rid_" + region.getValue(), regionPos);
            Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();
            for (SecondEntity section : region.getSecondEntityList()) {
                if ("0".equals(section.getValue())) {
                    continue;
                }
                Map<String, String> sectionPos = new HashMap<String, String>();
                sectionPos.put("lat", section.getLat());
                sectionPos.put("lng", section.getLng());
                sections.put(section.getValue(), sectionPos);
            }
            // Every kept region gets a section map, even an empty one, so the "sid_" key exists
            // for each "rid_" key.
            positions.put("sid_" + region.getValue(), sections);
        }
        return positions;
    }

    private void moveToDefaultCamera() {
        // Uses the lat and lng fields at a fixed zoom of 14 and, unlike moveToZoom, does not check
        // that the map is ready; it is only called from the setup paths that run after onMapReady
        // has stored the map.
        double lat = Double.parseDouble(this.lat);
        double lng = Double.parseDouble(this.lng);
        CameraUpdate cameraPos = CameraUpdateFactory.newLatLng(new LatLng(lat, lng));
        CameraUpdate cameraZoom = CameraUpdateFactory.zoomTo(14f);
        this.googleMap.moveCamera(cameraPos);
        this.googleMap.animateCamera(cameraZoom);
    }

    private boolean checkMapServices() {
        // Maps services count as available only when the Google Maps app is installed and Play
        // services report success; each failing case shows its own dialog and returns false.
        if (!AppInstallChecker.isAppInstalled(this, "com.google.android.apps.maps")) {
            CustomDialog customDialog = new CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog);
            customDialog.setCancelable(false);//使用者不能按空白處離開 也不能按手機返回
            customDialog.show();
            customDialog.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.margin_size14dp));//彈窗title文字大小
            customDialog.getMessageTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.margin_size14dp));//彈窗content文字大小
            customDialog.getCancelBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.margin_size14dp));//以後安裝文字大小
            customDialog.getConfirmBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.margin_size14dp));//立即安裝文字大小
            customDialog.getTitleTv().setText("安裝 Google Maps");//彈窗Title文字
            customDialog.getMessageTv().setText("使用地圖功能需安裝Google Maps");//彈窗content文字
            customDialog.getCancelBtn().setText("以後安裝");
            customDialog.getConfirmBtn().setText("立即安裝");
            // What the two buttons do after that is left to these listener objects, which also
            // receive the dialog.
            customDialog.getCancelBtn().setOnClickListener(new LaterInstallListener(this, customDialog));//以後安裝監聽事件
            customDialog.getConfirmBtn().setOnClickListener(new InstallNowListener(this, customDialog));//立即安裝監聽事件
            return false;
        } else {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            if (apiAvailability.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
                apiAvailability
                        .getErrorDialog(this, apiAvailability.isGooglePlayServicesAvailable(this), 7).show();
                return false;
            }
            return true;
        }
    }

    private void initLocationManager() {
        // The stored manager is what onPause checks before removing this activity as a location
        // listener.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mapAvailable && this.locationManager != null) {
            // removeUpdates is skipped when neither fine nor coarse location permission has been
            // granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            this.locationManager.removeUpdates(this);
        }
    }

    private void setupMap() {
        // Runs from hideLoading once the map exists, before any camera move, so the camera
        // listener registered below already sees the first move.
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.googleMap.getUiSettings().setCompassEnabled(true);
        this.googleMap.setOnMarkerClickListener(this);

        // One adapter view is inflated when the adapter is created and reused for every marker.
        InfoWindowAdapter infoWindowAdapter = new PriceInfoAdapter();
        this.googleMap.setInfoWindowAdapter(infoWindowAdapter);

        this.googleMap.setOnCameraChangeListener(this);
        // setMyLocationEnabled needs a location permission; without one the method returns here,
        // which also leaves the info window click listener unset.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.setOnInfoWindowClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The four filter tabs share one pattern: tapping the tab whose code is already in
        // selectedFilter only dismisses the popup; any other tab dismisses the current popup,
        // binds the new filter with the current values of all five filters, shows it and records
        // its code.
        switch (v.getId()) {
            case R.id.et_search:
                if (filterPopup != null) {
                    this.filterPopup.dismiss();
                }
                Intent intentKeyWord = new Intent();
                intentKeyWord.putExtra("keyword", this.keyword);
                intentKeyWord.putExtra("from", "map");
                intentKeyWord.setClass(PriceMapActivity.this, PriceFilterKeywordSearchActivity.class);
                // Request code 100 is the one onActivityResult handles to read back the keyword.
                startActivityForResult(intentKeyWord, 100);
                break;
            case R.id.bt_right:
                if (filterPopup != null) {
                    this.filterPopup.dismiss();
                }
                Intent i = new Intent();
                i.setClass(PriceMapActivity.this, QueryPriceActivity.class);
                startActivity(i);
                // Switches to the list screen and closes the map screen instead of keeping it on
                // the back stack.
                finish();
                break;
            case R.id.ll_type:
                if (selectedFilter == 2) {
                    this.filterPopup.dismiss();
                } else {
                    this.filterPopup.dismiss();
                    this.filterPopup
                            .bindFilter("price_kind", typeLayout, typeText, typeArrow, regionId, sectionId, kind, room, shape);
                    this.filterPopup.show();
                    selectedFilter = 2;
                }
                break;
            case R.id.ll_region:
                if (selectedFilter == 1) {
                    this.filterPopup.dismiss();
                } else {
                    this.filterPopup.dismiss();
                    this.filterPopup
                            .bindFilter("price_city", regionLayout, regionText, regionArrow, regionId, sectionId, kind, room,
                                    shape);
                    this.filterPopup.show();
                    selectedFilter = 1;
                }
                break;
            case R.id.ll_room:
                if (selectedFilter == 3) {
                    this.filterPopup.dismiss();
                } else {
                    this.filterPopup.dismiss();
                    this.filterPopup
                            .bindFilter("price_room", roomLayout, roomText, roomArrow, regionId, sectionId, kind, room, shape);
                    this.filterPopup.show();
                    selectedFilter = 3;
                }
                break;
            case R.id.ll_shape:
                if (selectedFilter == 4) {
                    this.filterPopup.dismiss();
                } else {
                    this.filterPopup.dismiss();
                    this.filterPopup
                            .bindFilter("price_shape", shapeLayout, shapeText, shapeArrow, regionId, sectionId, kind, room,
                                    shape);
                    this.filterPopup.show();
                    selectedFilter = 4;
                }
                break;
            case R.id.ib_back:
                if (filterPopup != null) {
                    this.filterPopup.dismiss();
                }
                // Back goes to the main screen with is_post set to false and finishes this screen.
                Intent intent = new Intent(PriceMapActivity.this, MainActivity.class);
                intent.putExtra("is_post", false);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        this.highlightMarker(marker);
        // Returning true consumes the click, so the map's default centring and info window do not
        // happen; the highlight and bottom sheet replace them.
        return true;
    }

    private void highlightMarker(Marker marker) {
        IconGenerator iconGenerator = new IconGenerator(this);
        // Uses a different icon style from the one showPrices uses for new markers and the one
        // resetMarkerIcon uses, so the tapped marker stands out.
        iconGenerator.setStyle(7);
        MarkerOptions markerOptions = new MarkerOptions();
        // The marker's position in markerList is also its data row in priceList; a marker that is
        // not in the list (index -1) is ignored.
        int markerIndex = markerList.indexOf(marker);
        if (markerIndex >= 0 && markerIndex <= markerList.size()) {
            Map<String, String> priceDataSet = priceList.get(markerIndex);
            LatLng position = new LatLng(Double.parseDouble(priceDataSet.get("lat")), Double.parseDouble(priceDataSet
                    .get("lng")));
            String address = priceDataSet.get("addr");
            markerOptions.position(position);
            markerOptions.title(address);
            Bitmap iconBitMap = iconGenerator.makeIcon(priceDataSet.get("totalPrice"));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconBitMap));
            float anchorU = iconGenerator.getAnchorU();
            float anchorV = iconGenerator.getAnchorV();
            markerOptions.anchor(anchorU, anchorV);

            // The old marker is removed and a new one is added with the new icon; set() puts it at
            // the same index, so the two lists stay aligned.
            marker.remove();
            Marker m = googleMap.addMarker(markerOptions);
            markerList.set(markerIndex, m);
            // The new marker is passed on so the sheet and its dismiss listener refer to the
            // marker that is now on the map.
            this.showListSheet(m);
        }
    }

    private void showListSheet(Marker marker) {
        View priceInfoView = this.getLayoutInflater().inflate(R.layout.list_item_query_price, null);
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MapListSheet);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        // The dismiss listener receives the highlighted marker, so the marker's look can be
        // handled when the sheet closes.
        mBottomSheetDialog.setOnDismissListener(new MarkerSheetDismissListener(this, marker));
        mBottomSheetDialog.setContentView(priceInfoView);

        TextView addrField = (TextView) priceInfoView.findViewById(R.id.tv_item_addr);
        TextView doneTimeField = (TextView) priceInfoView.findViewById(R.id.tv_age);
        TextView districtField = (TextView) priceInfoView.findViewById(R.id.tv_area);
        TextView dealTimeField = (TextView) priceInfoView.findViewById(R.id.tv_deal_time);
        TextView typeField = (TextView) priceInfoView.findViewById(R.id.tv_layout);
        TextView totalPriceField = (TextView) priceInfoView.findViewById(R.id.tv_total_price);
        TextView shapeField = (TextView) priceInfoView.findViewById(R.id.tv_type);
        TextView avgPriceField = (TextView) priceInfoView.findViewById(R.id.tv_unit_price);
        TextView usageField = (TextView) priceInfoView.findViewById(R.id.tv_usage);

        Map<String, String> priceDataSet = null;
        // Looks the marker up again in markerList; when it is not found, the sheet still shows,
        // with the layout's unfilled fields.
        int markerIndex = markerList.indexOf(marker);
        if (markerIndex >= 0 && markerIndex <= markerList.size()) {
            priceDataSet = priceList.get(markerIndex);
        }
        if (priceDataSet != null) {
            addrField.setText(priceDataSet.get("addr"));
            totalPriceField.setText(priceDataSet.get("totalPrice"));
            avgPriceField.setText(priceDataSet.get("unitPrice"));
            dealTimeField.setText(priceDataSet.get("dealTime"));
            usageField.setText(priceDataSet.get("usage"));
            typeField.setText(priceDataSet.get("layout"));
            shapeField.setText(priceDataSet.get("shape"));
            districtField.setText(priceDataSet.get("area"));
        }
        mBottomSheetDialog.show();
    }

    /**
     * Rebuilds the marker the same way highlightMarker does but with another icon style, and it
     * keeps index alignment through set() in the same way; unlike highlightMarker, it opens no
     * sheet.
     */
    final void resetMarkerIcon(Marker marker) {
        IconGenerator iconGenerator = new IconGenerator(this);
        iconGenerator.setStyle(8);
        MarkerOptions markerOptions = new MarkerOptions();
        int markerIndex = markerList.indexOf(marker);
        if (markerIndex >= 0 && markerIndex <= markerList.size()) {
            Map<String, String> priceDataSet = priceList.get(markerIndex);
            LatLng position = new LatLng(Double.parseDouble(priceDataSet.get("lat")), Double.parseDouble(priceDataSet
                    .get("lng")));
            String address = priceDataSet.get("addr");
            markerOptions.position(position);
            markerOptions.title(address);
            Bitmap iconBitMap = iconGenerator.makeIcon(priceDataSet.get("totalPrice"));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconBitMap));
            float anchorU = iconGenerator.getAnchorU();
            float anchorV = iconGenerator.getAnchorV();
            markerOptions.anchor(anchorU, anchorV);
            marker.remove();
            Marker m = googleMap.addMarker(markerOptions);
            markerList.set(markerIndex, m);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Closes the window on tap; the listener is only registered when setupMap gets past its
        // location permission check.
        marker.hideInfoWindow();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The request covers exactly the visible area: with south-west (25.0, 121.5), north-east
        // (25.1, 121.6) and zoom 14.0, the URL gets
        // "&l41=25.0&l43=25.1&l42=121.5&l44=121.6&l21=14.0", followed by the filter query if there
        // is one.
        LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        double l41 = bounds.southwest.latitude;     // south (bottom) latitude
        double l42 = bounds.southwest.longitude;    // west (left) longitude
        double l43 = bounds.northeast.latitude;     // north (top) latitude
        double l44 = bounds.northeast.longitude;    // east (right) longitude
        double zoom = cameraPosition.zoom;
        String url = "";
        if (StringUtil.isNotEmpty(this.queryString)) {
            url = ApiUrls.PRICE_MAP_URL + "&l41=" + l41 + "&l43=" + l43 + "&l42=" + l42 + "&l44=" + l44 + "&l21=" + zoom + this.queryString;
        } else {
            url = ApiUrls.PRICE_MAP_URL + "&l41=" + l41 + "&l43=" + l43 + "&l42=" + l42 + "&l44=" + l44 + "&l21=" + zoom;
        }

        // Old markers are removed before the new fetch, so the map only holds markers from the
        // most recent reply.
        this.clearMarkers();
        if (currentFetchTask != null) {
            // Cancelling an AsyncTask stops onPostExecute from running for it, so a slow earlier
            // reply that has not finished yet cannot add its markers to the new view.
            currentFetchTask.cancel(true);
        }
        currentFetchTask = new PriceFetchTask();
        currentFetchTask.execute(new String[]{url});
    }

    private void clearMarkers() {
        if (googleMap != null && markerList != null) {
            for (int i = 0; i < markerList.size(); i++) {
                Marker m = markerList.get(i);
                m.remove();
            }
            markerList.clear();
            priceList.clear();
        }
    }

    /**
     * Runs one GET for the URL built in onCameraChange: downloadText runs in the background and
     * showPrices runs on the UI thread, which is where priceList and markerList are also cleared.
     */
    private class PriceFetchTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return downloadText((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showPrices((String) result);
        }

        /**
         * The whole body is joined without line breaks; on any failure the text read so far is
         * returned, possibly empty, and the empty case then fails JSON parsing in showPrices.
         */
        protected String downloadText(String... urls) {
            StringBuilder jsonContent = new StringBuilder();
            HttpURLConnection urlConnection = null;
            BufferedReader br = null;
            try {
                URL _urL = new URL(urls[0]);
                urlConnection = (HttpURLConnection) _urL.openConnection();
                InputStream is = urlConnection.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));
                String line = null;
                // Loop through the text stream and append the text to jsonContent string
                while ((line = br.readLine()) != null) {
                    jsonContent.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return jsonContent.toString();
        }

        protected void showPrices(String jsonText) {
            // All markers from one reply share this generator and its icon style.
            IconGenerator iconGenerator = new IconGenerator(getApplicationContext());
            iconGenerator.setStyle(5);
            try {
                // Malformed or empty text, a missing "status" or a short row throws JSONException,
                // which is caught below; the markers added before the failure stay, and the
                // loading layer is still hidden.
                JSONObject jsonResult = new JSONObject(jsonText);
                boolean isQuerySuccess = false;
                // Only a status of "1" is treated as success; any other status adds no markers.
                if (jsonResult.getString("status").equals("1")) {
                    isQuerySuccess = true;
                }
                if (isQuerySuccess) {
                    JSONArray items = jsonResult.getJSONArray("data");
                    for (int i = 0; i < items.length(); i++) {
                        // Each row is a positional array of 12 values. For a row whose second and
                        // third values are 1200 and 35.5, totalPrice becomes "1200萬" and unitPrice
                        // becomes "35.5萬/坪", and the total price is also the marker label.
                        JSONArray subItem = items.getJSONArray(i);
                        String addr = subItem.get(0) + "";
                        String totalPrice = subItem.get(1) + "萬";
                        String unitPrice = subItem.get(2) + "萬/坪";
                        String dealTime = subItem.get(3) + "";
                        String usage = subItem.get(4) + "";
                        String area = subItem.get(5) + "";
                        String layout = subItem.get(6) + "";
                        String shape = subItem.get(7) + "";
                        String doneTime = subItem.get(8) + "";
                        String source = subItem.get(9) + "";
                        String lat = subItem.get(10) + "";
                        String lng = subItem.get(11) + "";
                        Map<String, String> priceDataList = new HashMap<String, String>();
                        priceDataList.put("addr", addr);
                        priceDataList.put("totalPrice", totalPrice);
                        priceDataList.put("unitPrice", unitPrice);
                        priceDataList.put("dealTime", dealTime);
                        priceDataList.put("usage", usage);
                        priceDataList.put("area", area);
                        priceDataList.put("layout", layout);
                        priceDataList.put("shape", shape);
                        priceDataList.put("doneTime", doneTime);
                        priceDataList.put("source", source);
                        priceDataList.put("lat", lat);
                        priceDataList.put("lng", lng);
                        // The data row and its marker are appended in the same step, which keeps
                        // each index in priceList matching the same index in markerList.
                        priceList.add(priceDataList);
                        Marker m = createMarker(iconGenerator, priceDataList);
                        markerList.add(m);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown at the start of every fetch and hidden at the end of showPrices.
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Moves the camera to the reported fix at zoom 14, which also starts a price fetch for
        // that area, and stores the position through SubscribeStore.
        this.moveToLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void moveToLocation(Location location) {
        CameraUpdate cameraPos = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude
                ()));
        CameraUpdate cameraZoom = CameraUpdateFactory.zoomTo(14f);
        this.googleMap.moveCamera(cameraPos);
        this.googleMap.animateCamera(cameraZoom);
        SubscribeStore.saveLocation(getApplicationContext(), new LatLng(location.getLatitude(),
                location.getLongitude()));
    }

    /**
     * Places the icon so that its anchor point, given by the generator, sits on the deal's
     * coordinates, with the address as the title.
     */
    private Marker createMarker(IconGenerator iconGenerator, Map<String, String> priceDataSet) {
        MarkerOptions markerOptions = new MarkerOptions();
        LatLng position = new LatLng(Double.parseDouble(priceDataSet.get("lat")), Double.parseDouble(priceDataSet
                .get("lng")));
        String address = priceDataSet.get("addr");
        markerOptions.position(position);
        markerOptions.title(address);
        Bitmap iconBitMap = iconGenerator.makeIcon(priceDataSet.get("totalPrice"));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconBitMap));
        float anchorU = iconGenerator.getAnchorU();
        float anchorV = iconGenerator.getAnchorV();
        markerOptions.anchor(anchorU, anchorV);

        Marker m = googleMap.addMarker(markerOptions);

        return m;
    }


    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A denied or empty result closes the screen, since the map cannot be set up without the
        // permission requested with code 2.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                // Code 2 is the request made in onMapReady, and this case runs the same setup
                // sequence that onMapReady runs when permission is already granted.
                case 2:
                    mapAvailable = checkMapServices();
                    if (mapAvailable) {
                        ((RelativeLayout) this.findViewById(R.id.map_layout)).setVisibility(View.VISIBLE);
                        hideLoading();
                        moveToDefaultCamera();
                        initLocationManager();
                        loadRegionCamera();
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            finish();
        }
    }

    private class PriceInfoAdapter implements InfoWindowAdapter {
        View infoView = null;

        @SuppressLint("InflateParams")
        public PriceInfoAdapter() {
            // The view is inflated once, so every info window shows this single view after it has
            // been refilled.
            infoView = getLayoutInflater().inflate(R.layout.list_item_query_price, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            int markerIndex = markerList.indexOf(marker);
            // When the index check fails, the view keeps whatever the last fill wrote.
            if (markerIndex > 0 && markerIndex < priceList.size()) {
                Map<String, String> priceDataSet = priceList.get(markerIndex);
                fillInfoWindow(priceDataSet);
            }
            return infoView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            int markerIndex = markerList.indexOf(marker);
            if (markerIndex > 0 && markerIndex < priceList.size()) {
                Map<String, String> priceDataSet = priceList.get(markerIndex);
                fillInfoWindow(priceDataSet);
            }
            return infoView;
        }

        void fillInfoWindow(Map<String, String> priceDataSet) {
            TextView addrField = (TextView) infoView.findViewById(R.id.tv_item_addr);
            TextView doneTimeField = (TextView) infoView.findViewById(R.id.tv_age);
            TextView districtField = (TextView) infoView.findViewById(R.id.tv_area);
            TextView dealTimeField = (TextView) infoView.findViewById(R.id.tv_deal_time);
            TextView typeField = (TextView) infoView.findViewById(R.id.tv_layout);
            TextView totalPriceField = (TextView) infoView.findViewById(R.id.tv_total_price);
            TextView shapeField = (TextView) infoView.findViewById(R.id.tv_type);
            TextView avgPriceField = (TextView) infoView.findViewById(R.id.tv_unit_price);
            TextView usageField = (TextView) infoView.findViewById(R.id.tv_usage);
            addrField.setText(priceDataSet.get("addr"));
            totalPriceField.setText(priceDataSet.get("totalPrice"));
            avgPriceField.setText(priceDataSet.get("unitPrice"));
            dealTimeField.setText(priceDataSet.get("dealTime"));
            usageField.setText(priceDataSet.get("usage"));
            typeField.setText(priceDataSet.get("layout"));
            shapeField.setText(priceDataSet.get("shape"));
            districtField.setText(priceDataSet.get("area"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {
                    case 100:
                        // A result without "search_text" clears the keyword; either way the search
                        // field shows the new value and the prices are reloaded.
                        this.keyword = bundle.containsKey("search_text") ? bundle
                                .getString("search_text") : "";
                        searchHeader.searchEdit.setText(keyword);
                        reloadPrices();
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchHeader != null) {
            searchHeader.release();
        }
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
        // Clears the static handle only when it still points at this activity, so destroying an
        // older instance does not clear a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored first because hideLoading, setupMap and the camera moves all use this
        // field.
        this.googleMap = googleMap;
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Only Android 6.0 and later need a runtime check; when the permission is missing, the
        // setup below is postponed to onRequestPermissionsResult with request code 2.
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(PriceMapActivity.this,
                    PermissionHelper.permissions[2])
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(PriceMapActivity.this,
                        PermissionHelper.permissions[2])) {

                }
                PermissionHelper.request(this, 2);
            } else {
                mapAvailable = checkMapServices();
                // Setup order: show the map, register listeners through hideLoading, move to the
                // default centre, get the location manager, then move to the filtered region, and
                // each camera move leads to a price fetch.
                if (mapAvailable) {
                    ((RelativeLayout) this.findViewById(R.id.map_layout)).setVisibility(View.VISIBLE);
                    hideLoading();
                    this.moveToDefaultCamera();
                    this.initLocationManager();
                    this.loadRegionCamera();
                }
            }
        } else {
            mapAvailable = this.checkMapServices();
            if (mapAvailable) {
                ((RelativeLayout) this.findViewById(R.id.map_layout)).setVisibility(View.VISIBLE);
                hideLoading();
                this.moveToDefaultCamera();
                this.initLocationManager();
                this.loadRegionCamera();
            }
        }
    }
}
