/*
 * Shows a Google map centred on a location from the launching intent and lets the user pick one of
 * seven place categories, whose nearby results are fetched in the background and drawn as icon
 * markers. onCreate first checks that the Maps app and Play services are present, then builds the
 * views; the map arrives later through onMapReady, which reads the intent extras and places the
 * centre marker. A category tap highlights its label and calls searchNearby, which records the
 * type, removes old result markers and starts PlacesSearchTask. Each later camera move repeats the
 * search for that recorded type around the new camera target, and the title bar's right button
 * opens the Maps app.
 */
package com.lanvavio.android.house591.ui.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.dialog.CustomDialog;
import com.android.util.AppInstallChecker;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;
import com.android.util.ViewRecycler;
import com.umeng.analytics.MobclickAgent;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the click, camera, marker and info-window listener, and as the map-ready
 * callback, so all map and UI events come back to this one object.
 */
public class MapAndRimActivity extends BaseActivity implements View.OnClickListener,  GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMarkerClickListener,OnMapReadyCallback {
    Context context;
    private TitleBar titleBar;
    private GoogleMap map;
    private double centerLat = 25.060834,centerLng = 121.544183;//預設中心座標
    /**
     * Holds "lat,lng" of the camera target at the last camera change; buildRequestUrl uses it as
     * the search location, so results follow the camera rather than the intent's centre.
     */
    private String centerLatLngText;
    /**
     * Category of the last search that passed the network check; empty until the user picks one,
     * and onCameraChange searches only when it is set.
     */
    private String currentPlaceType = "";
    /**
     * Snippet put on every search-result marker so onMarkerClick can tell result markers apart
     * from others.
     */
    private String resultSnippetTag = "places";
    /**
     * Result markers currently on the map; searchNearby and showMarkers remove and clear them
     * before adding new ones.
     */
    private List<Marker> placeMarkers = new ArrayList<Marker>();
    private LinearLayout busStationLayout, hospitalLayout, subwayLayout, restaurantLayout, schoolLayout, supermarketLayout, bankLayout;
    private LinearLayout loadingLayout;
    private TextView busStationLabel, hospitalLabel, subwayLabel, restaurantLabel, schoolLabel, supermarketLabel, bankLabel;
    /**
     * These strings are both the search types sent in the request and the keys of placeIconMap,
     * and PlacesSearchTask compares against these exact objects to pick its analytics label.
     */
    private static String schoolType = "school";
    private static String bankType = "bank";
    private static String restaurantType = "restaurant";
    private static String supermarketType = "grocery_or_supermarket";
    private static String hospitalType = "hospital";
    private static String busStationType = "bus_station";
    private static String subwayStationType = "subway_station";
    /**
     * Filled from the "choose_type" extra in initMap; onMapReady checks it to pre-select a
     * category.
     */
    private String chooseType = "";
    /**
     * Holds the most recently created activity; it is assigned in onCreate and cleared in onDestroy.
     */
    public static MapAndRimActivity instance = null;
    /**
     * PLACE -> ICON
     */
    public static final Map<String, Integer> placeIconMap = new HashMap<String, Integer>();

    static {
        // One icon per category; showMarkers looks up the icon by the task's place type, so a type
        // without an entry here has no icon to draw.
        placeIconMap.put(schoolType, R.drawable.ic_map_school);
        placeIconMap.put(bankType, R.drawable.ic_map_bank);
        placeIconMap.put(restaurantType, R.drawable.ic_map_restaurant);
        placeIconMap.put(supermarketType, R.drawable.ic_map_supermarket);
        placeIconMap.put(hospitalType, R.drawable.ic_map_hospital);
        placeIconMap.put(busStationType, R.drawable.ic_map_busstation);
        placeIconMap.put(subwayStationType, R.drawable.ic_map_metro);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the keyboard hidden on entry and lets the window resize if it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Both fields are set before checkMapServices, which reads the context field when sizing
        // its dialog text.
        context = this;
        instance = this;

        // When the Maps app or Play services are missing, a dialog is shown instead and no layout,
        // views or clicks are set up.
        if (checkMapServices()){
            try {
                MapsInitializer.initialize(this);
            }catch (Exception e){
                ToastUtil.show(context,"缺少Google Play服務");
            }

            // The translucent status flag is set before the content view so the layout is inflated
            // under it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            try {
                // Inflating the layout builds the map fragment, so a failure here shows a notice
                // and returns before initViews and bindClicks, which need those views.
                setContentView(R.layout.activity_map_and_rim);
            }catch (Exception e){
                new AlertDialog.Builder(context)
                        .setTitle("溫馨提示")
                        .setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。")
                        .setPositiveButton("確定",new MapErrorOkListener(this))
                        .create()
                        .show();
                return;
            }

            // 沉浸式狀態欄
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                // Tints the status bar with the header colour; the navigation tint colour is set
                // although navigation tinting is turned off.
                StatusBarTint statusBarTint = new StatusBarTint(this);
                statusBarTint.setStatusBarTintEnabled(true);
                statusBarTint.setNavigationBarTintEnabled(false);
                statusBarTint.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
                statusBarTint.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
            }
            initViews();
            bindClicks();
        }
    }

    /**
     * Looks up every label and category row, then asks the map fragment for its map; the map
     * arrives asynchronously in onMapReady, so map stays null until then.
     */
    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("地圖及周邊");
        titleBar.setRightText("導航");

        busStationLabel = (TextView)findViewById(R.id.tv_place_busstation);
        hospitalLabel = (TextView)findViewById(R.id.tv_place_hospital);
        subwayLabel = (TextView)findViewById(R.id.tv_place_metro);
        restaurantLabel = (TextView)findViewById(R.id.tv_place_restaurant);
        schoolLabel = (TextView)findViewById(R.id.tv_place_school);
        supermarketLabel = (TextView)findViewById(R.id.tv_place_supermarket);
        bankLabel = (TextView)findViewById(R.id.tv_place_bank);

        busStationLayout = (LinearLayout)findViewById(R.id.place_busstation_layout);
        hospitalLayout = (LinearLayout)findViewById(R.id.place_hospital_layout);
        subwayLayout = (LinearLayout)findViewById(R.id.place_metro_layout);
        restaurantLayout = (LinearLayout)findViewById(R.id.place_restaurant_layout);
        schoolLayout = (LinearLayout)findViewById(R.id.place_school_layout);
        supermarketLayout = (LinearLayout)findViewById(R.id.place_supermarket_layout);
        bankLayout = (LinearLayout)findViewById(R.id.place_bank_layout);

        // If the fragment is missing or not a SupportMapFragment, a dialog that can't be cancelled
        // is shown instead of starting the map.
        try{
            ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }catch (Exception e){
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle("溫馨提示")
                    .setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。")
                    .setPositiveButton("確定",new MapErrorDismissListener(this))
                    .create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        loadingLayout = (LinearLayout)findViewById(R.id.body_loading_layout);
        // The loading view starts hidden; PlacesSearchTask shows it before a search and hides it
        // when results are drawn.
        if(loadingLayout != null){
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化地圖
     */
    private void initMap() {
        // Reads the extras, then sets up the map. A missing "lat" or "lng" keeps the default
        // centre, e.g. no "lat" leaves centerLat at 25.060834; a missing "choose_type" gives an
        // empty string.
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                centerLat = bundle.containsKey("lat") ? bundle.getDouble("lat")
                        : centerLat;
                centerLng = bundle.containsKey("lng") ? bundle.getDouble("lng")
                        : centerLng;
                chooseType = bundle.containsKey("choose_type") ? bundle.getString("choose_type") : "";
            }
        }
        // Runs only after onMapReady has set map; the camera goes to the centre at zoom 15, and
        // the centre marker gets no snippet, so onMarkerClick lets its default click run.
        if (map != null) {
            map.setMyLocationEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setZoomGesturesEnabled(true);
            // Every info window is replaced by a blank view; see EmptyInfoWindowAdapter.
            map.setInfoWindowAdapter(new EmptyInfoWindowAdapter());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerLat,centerLng), 15));

            LatLng latLng = new LatLng(centerLat, centerLng);
            MarkerOptions markerOpt = new MarkerOptions();
            markerOpt.position(latLng);
            markerOpt.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ico_location));
            map.addMarker(markerOpt);
        }
    }

    /**
     * Sends every tap to onClick, which tells them apart by view id; it needs initViews to have
     * run first so none of these fields is null.
     */
    private void bindClicks() {
        titleBar.backButton.setOnClickListener(this);
        titleBar.rightButton.setOnClickListener(this);
        busStationLayout.setOnClickListener(this);
        hospitalLayout.setOnClickListener(this);
        subwayLayout.setOnClickListener(this);
        restaurantLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        supermarketLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Records the new camera target as the search centre before the search is re-run below.
        if(map!=null){
            if(map.getCameraPosition()!=null){
                centerLatLngText = map.getCameraPosition().target.latitude + ","
                        + map.getCameraPosition().target.longitude;
            }
        }

        // 地圖移動後依目前選取的類別重新搜尋周邊
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.show(context, getString(R.string.sys_network_error));
        } else {
            // Starts a new search for the same category around the moved centre; old markers stay
            // until showMarkers replaces them with the results.
            if (StringUtil.isNotEmpty(currentPlaceType)) {
                new PlacesSearchTask(currentPlaceType).execute();
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * Returning true consumes the click so no info window opens; false lets the map's default
     * action run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        //返回false表示执行默认点击事件,显示信息
        if (marker != null) {
            //判断点击到查询的结果
            if (marker.getSnippet() != null && !marker.getSnippet().equals(resultSnippetTag)) {
                return true;
            }
            return false;
        }
        // A null marker is treated as consumed.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each category row passes its number to highlightCategory, which maps it back to a type:
        // 1 bus, 2 metro, 3 supermarket, 4 restaurant, 5 bank, 6 hospital, 7 school.
        int id = v.getId();
        switch (id) {
            case R.id.place_busstation_layout:
                highlightCategory(1);
                break;

            case R.id.place_hospital_layout:
                highlightCategory(6);
                break;

            case R.id.place_metro_layout:
                highlightCategory(2);
                break;

            case R.id.place_restaurant_layout:
                highlightCategory(4);
                break;

            case R.id.place_school_layout:
                highlightCategory(7);
                break;

            case R.id.place_supermarket_layout:
                highlightCategory(3);
                break;

            case R.id.place_bank_layout:
                highlightCategory(5);
                break;

            case R.id.ib_back:
                finish();
                break;

            case R.id.bt_right:
                openGoogleMaps();
                // Logs an analytics event with the event id and label given here.
                MobclickAgent.onEvent(this,"map_rightTop","navigation");
                break;

            default:
                break;
        }
    }

    /**
     * All seven labels are first reset to white so only the chosen one stays orange; a number
     * outside 1 to 7 would leave all white and start no search.
     */
    private void highlightCategory(int id){
        busStationLabel.setTextColor(Color.WHITE);
        subwayLabel.setTextColor(Color.WHITE);
        supermarketLabel.setTextColor(Color.WHITE);
        restaurantLabel.setTextColor(Color.WHITE);
        bankLabel.setTextColor(Color.WHITE);
        hospitalLabel.setTextColor(Color.WHITE);
        schoolLabel.setTextColor(Color.WHITE);

        switch(id){
            case 1:
                busStationLabel.setTextColor(Color.parseColor("#ff9500"));
                searchNearby(busStationType);
                break;
            case 2:
                subwayLabel.setTextColor(Color.parseColor("#ff9500"));
                searchNearby(subwayStationType);
                break;
            case 3:
                supermarketLabel.setTextColor(Color.parseColor("#ff9500"));
                searchNearby(supermarketType);
                break;
            case 4:
                restaurantLabel.setTextColor(Color.parseColor("#ff9500"));
                searchNearby(restaurantType);
                break;
            case 5:
                bankLabel.setTextColor(Color.parseColor("#ff9500"));
                searchNearby(bankType);
                break;
            case 6:
                hospitalLabel.setTextColor(Color.parseColor("#ff9500"));
                searchNearby(hospitalType);
                break;
            case 7:
                schoolLabel.setTextColor(Color.parseColor("#ff9500"));
                searchNearby(schoolType);
                break;
        }
    }

    /**
     * Without network only a toast is shown, and currentPlaceType and the markers stay as they
     * were.
     */
    private void searchNearby(String placeType) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.show(context, getString(R.string.sys_network_error));
        } else {
            // The type is stored before the search so later camera moves repeat this category.
            currentPlaceType = placeType;
            if (placeMarkers != null) {
                // Old result markers are removed from the map and the list cleared at once, so the
                // map is empty while the new search runs.
                synchronized (placeMarkers) {
                    if (placeMarkers.size() > 0) {
                        for (int i = 0; i < placeMarkers.size(); i++) {
                            placeMarkers.get(i).remove();
                        }
                        placeMarkers.clear();
                    }
                }
            }
            new PlacesSearchTask(placeType).execute();
        }
    }

    /**
     * Appends the search parameters to the base URL; each starts with "&", so they join onto the
     * base's own query. Example: centre "25.06,121.54" and type bank give
     * "&location=25.06,121.54&radius=800&types=bank&sensor=false&language=utf-8" after the base.
     */
    protected String buildRequestUrl(String placeType) {

        StringBuilder googlePlacesUrl = new StringBuilder(ApiUrls.PLACES_SEARCH_URL);
        // centerLatLngText is set only in onCameraChange, so the location sent is the camera
        // target at the last camera change.
        googlePlacesUrl.append("&location=" + centerLatLngText);
        googlePlacesUrl.append("&radius=800");
        googlePlacesUrl.append("&types=" + placeType);
        googlePlacesUrl.append("&sensor=false");
        googlePlacesUrl.append("&language=utf-8");

        return googlePlacesUrl.toString();
    }

    /**
     * BackgroundTask to search nearby places.
     */
    public class PlacesSearchTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {
        /**
         * The category searched, fixed at construction; doInBackground and showMarkers both use
         * it, and the execute() arguments are ignored.
         */
        String placeType = "";

        public PlacesSearchTask(String placeType) {
            this.placeType = placeType;
            // These are reference comparisons, so a label is logged only when the caller passes
            // one of the static type fields, as highlightCategory and onCameraChange do; any other
            // string logs nothing.
            if(this.placeType == MapAndRimActivity.busStationType){
                MobclickAgent.onEvent(MapAndRimActivity.this, "map_bottom", "bus");
            }else if(this.placeType == MapAndRimActivity.bankType){
                MobclickAgent.onEvent(MapAndRimActivity.this, "map_bottom", "bank");
            }else if(this.placeType == MapAndRimActivity.subwayStationType){
                MobclickAgent.onEvent(MapAndRimActivity.this, "map_bottom", "subway");
            }else if(this.placeType == MapAndRimActivity.hospitalType){
                MobclickAgent.onEvent(MapAndRimActivity.this, "map_bottom", "hospital");
            }else if(this.placeType == MapAndRimActivity.restaurantType){
                MobclickAgent.onEvent(MapAndRimActivity.this, "map_bottom", "eat");
            }else if(this.placeType == MapAndRimActivity.schoolType){
                MobclickAgent.onEvent(MapAndRimActivity.this, "map_bottom", "school");
            }else if(this.placeType == MapAndRimActivity.supermarketType){
                MobclickAgent.onEvent(MapAndRimActivity.this, "map_bottom", "supermarket");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading view on the UI thread before the request starts.
            if(loadingLayout != null){
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Fetches the URL and turns each entry of "results" into a map with keys place_name,
         * vicinity, lat and lng, all strings.
         */
        protected List<HashMap<String, String>> doInBackground(String... params) {
            List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();

            String strJson = HttpUtil.get(buildRequestUrl(placeType));
            JSONObject jsonObj;
            try {
                // Any exception while parsing stops the loop, and the places parsed so far are
                // still returned, so bad input yields a partial or empty list rather than an
                // error.
                jsonObj = new JSONObject(strJson);
                JSONArray jsonResults = jsonObj.getJSONArray("results");

                int nObjsLenght = jsonResults.length();

                for (int i = 0; i < nObjsLenght; i++) {
                    HashMap<String, String> place = new HashMap<String, String>();

                    JSONObject jsonPlace = (JSONObject) jsonResults.get(i);
                    // A null or missing name or vicinity falls back to "-NA-", while a missing
                    // geometry location throws and ends the loop.
                    String strName = "-NA-";
                    String vicinity = "-NA-";

                    if (!jsonPlace.isNull("name")) {
                        strName = jsonPlace.getString("name");
                    }

                    if (!jsonPlace.isNull("vicinity")) {
                        vicinity = jsonPlace.getString("vicinity");
                    }
                    String latitude = jsonPlace.getJSONObject("geometry").getJSONObject("location").getString("lat");
                    String longitude = jsonPlace.getJSONObject("geometry").getJSONObject("location").getString("lng");

                    place.put("place_name", strName);
                    place.put("vicinity", vicinity);
                    place.put("lat", latitude);
                    place.put("lng", longitude);

                    places.add(place);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return places;
        }


        /**
         * Runs on the UI thread from onPostExecute; it hides the loading view first, then replaces
         * the result markers, and does nothing else when list or map is null.
         */
        protected void showMarkers(List<HashMap<String, String>> list) {
            if(loadingLayout != null){
                loadingLayout.setVisibility(View.GONE);
            }
            try {
                if (list != null) {
                    if (map != null) {
                        if (placeMarkers != null) {
                            synchronized (placeMarkers) {
                                // Markers are cleared again here because a camera-move search
                                // doesn't clear them, and a second task could have finished first.
                                if (placeMarkers.size() > 0) {
                                    for (int i = 0; i < placeMarkers.size(); i++) {
                                        placeMarkers.get(i).remove();
                                    }
                                    placeMarkers.clear();
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    MarkerOptions options = new MarkerOptions();
                                    HashMap<String, String> hmPlace = list.get(i);
                                    // Coordinates were kept as strings in doInBackground and are
                                    // parsed back here; a value that isn't a number throws and
                                    // ends the drawing, leaving the markers already added.
                                    double lat = Double.parseDouble(hmPlace.get("lat"));
                                    double lng = Double.parseDouble(hmPlace.get("lng"));
                                    String name = hmPlace.get("place_name");
                                    String vicinity = hmPlace.get("vicinity");
                                    LatLng latLng = new LatLng(lat, lng);
                                    options.position(latLng);
                                    // The title joins name and vicinity, e.g. "Bank A : Road 5";
                                    // the snippet marks the marker as a search result for
                                    // onMarkerClick.
                                    options.title(name + " : " + vicinity);
                                    options.snippet(resultSnippetTag);

                                    // The icon comes from placeIconMap by this task's type.
                                    options.icon(BitmapDescriptorFactory.fromResource(placeIconMap.get(placeType)));

                                    Marker marker = map.addMarker(options);
                                    placeMarkers.add(marker);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> list) {
            showMarkers(list);
        }

    }

    /**
     * Returning a blank view from getInfoWindow makes the map use it as the whole info window, so
     * getInfoContents is not used and tapped markers show nothing.
     */
    public class EmptyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return new View(context);
        }
    }

    /**
     * 打開google地圖進行路線規劃
     */
    private void openGoogleMaps() {
        // Starts the installed Maps app; if the launch intent can't be started and an exception is
        // thrown, a browser view of a fixed map page is opened instead.
        try {
            startActivity(getPackageManager().getLaunchIntentForPackage("com.google.android.apps.maps"));
        }catch (Exception e){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.google.com.tw/maps/place/%E5%8F%B0%E7%81%A3/@23.553118,121.0211023,8z/data=!3m1!4b1!4m2!3m1!1s0x346ef3065c07572f:0xe711f004bf9c5469"));
            startActivity(intent);
        }
    }

    /**
     * 检测Google Play情况，以及用戶是否安装Google Map
     */
    private boolean checkMapServices() {
        // Returns true only when the Maps app is installed and Play services report SUCCESS; in
        // every other case a dialog is shown and false is returned.
        boolean flag = false;
        if(!AppInstallChecker.isAppInstalled(this, "com.google.android.apps.maps")){
            // The dialog can't be cancelled, so the user must pick one of its two buttons, whose
            // listeners get both the activity and the dialog.
            final CustomDialog customDialog = new CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog);
            customDialog.setCancelable(false);

            customDialog.show();
            // Text sizes are applied after show(), once the dialog's views exist.
            customDialog.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.margin_size14dp));
            customDialog.getMessageTv().setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.margin_size14dp));
            customDialog.getCancelBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.margin_size14dp));
            customDialog.getConfirmBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.margin_size14dp));

            customDialog.getTitleTv().setText("安裝 Google Maps");
            customDialog.getMessageTv().setText("使用地圖功能需安裝Google Maps");
            customDialog.getCancelBtn().setText("以後安裝");
            customDialog.getConfirmBtn().setText("立即安裝");

            customDialog.getCancelBtn().setOnClickListener(new InstallDialogLaterListener(this,customDialog));
            customDialog.getConfirmBtn().setOnClickListener(new InstallDialogNowListener(this,customDialog));
        }else {
            if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)!= ConnectionResult.SUCCESS) {
                // Shows Play services' own error dialog for the returned status code, with 7
                // passed as the request code.
                GoogleApiAvailability.getInstance().getErrorDialog(this,GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this), 7).show();
            }else{
                flag = true;
            }
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this page as started for analytics; onPause ends it.
        MobclickAgent.onPageStart("MapAndRimActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MapAndRimActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the static reference if it still points to this activity, so a newer
        // instance set in its onCreate is kept.
        if(instance == this)
            instance = null;
        if(titleBar != null)
            titleBar.release();

        // These fields are null when onCreate returned early, so recycling must handle null views.
        ViewRecycler.recycle(busStationLabel);
        ViewRecycler.recycle(hospitalLabel);
        ViewRecycler.recycle(subwayLabel);
        ViewRecycler.recycle(restaurantLabel);
        ViewRecycler.recycle(schoolLabel);
        ViewRecycler.recycle(supermarketLabel);
        ViewRecycler.recycle(bankLabel);

        ViewRecycler.recycle(busStationLayout);
        ViewRecycler.recycle(hospitalLayout);
        ViewRecycler.recycle(subwayLayout);
        ViewRecycler.recycle(restaurantLayout);
        ViewRecycler.recycle(schoolLayout);
        ViewRecycler.recycle(supermarketLayout);
        ViewRecycler.recycle(bankLayout);
        ViewRecycler.recycle(loadingLayout);

        // Clearing the map removes all its markers, and nulling the field stops any later code
        // from using it.
        if(map!=null){
            map.clear();
            map = null;
        }
        System.gc();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Listeners are attached before initMap moves the camera, so that first camera move also
        // reaches onCameraChange.
        map = googleMap;
        if(map != null){
            //聽眾設置
            map.setOnMarkerClickListener(this);
            map.setOnInfoWindowClickListener(this);
            map.setOnCameraChangeListener(this);
        }

        initMap();
        // chooseType is filled in initMap, so the bus category is chosen only once the map is
        // ready. performClick goes through onClick, so it is highlighted and searched just as on
        // a tap.
        if("buss".equals(chooseType) && busStationLayout != null){
            busStationLayout.performClick();
        }
    }
}
