/*
 * Shows a Google map of priced properties around a given point, fetched once from the server by
 * doCollectTask and split into three categories whose combined list backs both the map markers and
 * a swipeable gallery of cards. onCreate checks for the Maps app and Play services, reads the
 * centre coordinates from the intent and starts the fetch, while onMapReady configures the map and
 * draws the current-location marker. Markers and gallery stay in step through a per-item click
 * state and the Marker stored on each MapPrice: tapping a marker selects its card, and selecting a
 * card simulates a marker tap. cachePriceList records which items already have a marker drawn, and
 * curClickType picks which list is shown (0 all, 1 build, 2 sale, 3 real sale). Tab switches and
 * zoom changes across 15 clear the map and redraw the markers.
 */
package com.lanvavio.android.newhouse.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.UserPermissionsUtil;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.adapter.MapPriceAdapter;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.MapPrice;
import com.lanvavio.android.newhouse.model.Urls;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.request.HttpClientHelper;
import com.lanvavio.android.newhouse.view.dialog.MapPriceHelpDialog;
import com.lanvavio.android.newhouse.view.view.CircleIcon;
import com.lanvavio.android.newhouse.view.view.MyGallery;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.android.dialog.CustomDialog;
import com.android.dialog.MyToast;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the map's marker, info-window and camera listener in setUpMapIfNeeded, as
 * the map-ready callback in initView, and as the click handler for the four tab rows.
 */
public class MapPriceActivity extends BaseActivity implements
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnCameraChangeListener, OnMapReadyCallback,
        View.OnClickListener {
    private Context mContext;
    private GoogleMap mMap;
    /**
     * Parsed from the intent extras in onCreate and left at 0 when the extras are absent or
     * unparsable. doLocation always places the current-location marker here, whatever the camera
     * shows.
     */
    private double mLatitude, mLongitude;
    private MyGallery mGallery;
    private MapPriceAdapter mapPriceAdapter;
    private FavDbHelper favDbHelper;

    /**
     * Camera target for moveLocation. It starts at the intent position and is replaced by the
     * tapped marker's position in imitateMarkerClick.
     */
    private double moveLatitude, moveLongitude;
    /**
     * Starts at 15.1, is set to 16 on a marker tap, and is overwritten with the live camera zoom
     * by every onCameraChange.
     */
    private float zoom = 15.1f;
    /**
     * 2 draws price-label buttons and 1 draws small circles, the mode used below zoom 15. It
     * starts at 2 to match the initial zoom of 15.1, so the first camera move does not trigger a
     * redraw.
     */
    private int zoomGrade = 2;
    /**
     * Kept so that doLocation can remove the previous marker and keep only one. onMarkerClick also
     * uses it to tell taps on this marker from taps on price markers.
     */
    private Marker curLocationMarker = null;

    private MapPriceHelpDialog mapPriceHelpDialog;
    private SharedPreferencesUtil mSharePrefer;
    // google Map
    private boolean isHasGoogleService = true;

    /**
     * Each key names one JSON array inside the response's data object and is also stored on every
     * MapPrice built from that array. The key is later compared to choose the detail screen, the
     * marker colour and the house-code prefix.
     */
    private String key_ware_build = "ware_build";
    private String key_ware_sale = "ware_sale";
    private String key_ware_real_sale = "ware_real_sale";

    private LinearLayout ll_map_loading;
    private TextView tv_all, tv_new_build, tv_sale_house, tv_price_search;
    private TextView tv_all_slid, tv_new_build_slid, tv_sale_house_slid,
            tv_price_search_slid;

    /**
     * Holds the three category lists joined in the order build, sale, real sale, sharing the same
     * MapPrice objects. It is rebuilt in onPostExecute and clickSwitchChannel, so indices in it
     * match the gallery when curClickType is 0.
     */
    private List<MapPrice> mAllList = new ArrayList<MapPrice>();
    private List<MapPrice> mListBuild = new ArrayList<MapPrice>();
    private List<MapPrice> mListSale = new ArrayList<MapPrice>();
    private List<MapPrice> mListRealSale = new ArrayList<MapPrice>();

    /**
     * Items whose marker is currently on the map. addMapMarker skips any item already in it unless
     * asked to clear it first. Every mMap.clear() in this class is paired with clearing this list,
     * so the list and the map stay in agreement.
     */
    private List<MapPrice> cachePriceList = new ArrayList<MapPrice>();
    /**
     * Selected tab, from 0 to 3. Every switch on it handles only these four values.
     */
    private int curClickType = 0;
    /**
     * doMapMarker sets this to false while it moves the gallery selection itself. That stops
     * onItemSelected from turning the programmatic move into another simulated marker click.
     */
    private boolean isRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 去除标题 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        mContext = this;
        // Without Maps or Play services the method returns before setContentView, so no view
        // fields are set. onResume checks the same flag so that it does not touch the help dialog
        // or the preferences.
        isHasGoogleService = isHasGoogleMap();
        if (!isHasGoogleService) {
            return;
        }
        // A failure here only shows a toast; the layout is still loaded and the map is still
        // requested.
        try {
            MapsInitializer.initialize(mContext);
        } catch (Exception e) {
            ToastUtil.showBaseToast(mContext, "缺少Google Play服務");
        }
        setContentView(R.layout.activity_map_price);
        StatusBarSpecial.applyViewTop(this);
        /* 拿到屏幕大小 */
        ScreenSize.initScreenSize(getWindowManager());
        favDbHelper = new FavDbHelper(this);
        mSharePrefer = new SharedPreferencesUtil(
                "map_survey_follow", mContext);
        // The preferences helper and the help dialog must exist before initView, because initView
        // passes both, together with favDbHelper, to the MapPriceAdapter constructor.
        mapPriceHelpDialog = new MapPriceHelpDialog(this);
        mapPriceHelpDialog.init(this, mSharePrefer);
        Bundle extras = getIntent().getExtras();
        initView(extras);
        if (extras != null) {
            // The coordinates arrive as strings, and a missing key parses as "0". Any parse error
            // resets all four coordinates to 0, so the camera and the location marker then sit at
            // latitude 0, longitude 0.
            try {
                mLatitude = Double.parseDouble(extras
                        .containsKey("latitude") ? extras.getString("latitude")
                        : "0");
                mLongitude = Double.parseDouble(extras
                        .containsKey("longitude") ? extras
                        .getString("longitude") : "0");
                moveLatitude = mLatitude;
                moveLongitude = mLongitude;
            } catch (Exception e) {
                mLatitude = 0d;
                mLongitude = 0d;
                moveLatitude = 0d;
                moveLongitude = 0d;
            }
            // The fetch runs only when there is a connection, sending the hid extra or an empty
            // string. Offline, only a toast is shown and the lists stay empty. With no extras at
            // all, nothing is fetched and the coordinates stay 0.
            if (NetWorkType.isNetworkConnected(mContext)) {
                new doCollectTask().execute(extras.containsKey("hid") ? extras
                        .getString("hid") : "");
            } else {
                MyToast.showToastShort(
                        MapPriceActivity.this,
                        getString(R.string.sys_network_error),
                        2);
            }
        }
    }

    /**
     * Wires the map fragment, the header, the tabs and the gallery. If finding the fragment or
     * requesting the map throws, a dialog that cannot be cancelled is shown, and its only button
     * finishes the activity.
     */
    private void initView(Bundle extras) {

        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            Dialog alertDialog = new AlertDialog.Builder(this).setTitle("溫馨提示").setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。").setPositiveButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        TextView tv_map_title = (TextView) findViewById(R.id.map_title);
        TextView tv_map_price = (TextView) findViewById(R.id.map_price);
        // Title and price text come from the extras, and each is empty when its key is missing.
        if (extras != null) {
            String title = extras.containsKey("title") ? extras
                    .getString("title") : "";
            String price = extras.containsKey("price") ? extras
                    .getString("price") : "";
            tv_map_title.setText(title);
            tv_map_price.setText(price);
        }
        ImageButton btn_right = (ImageButton) findViewById(R.id.map_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // The isFinishing guard keeps repeated taps from calling finish again.
                if (!isFinishing()) {
                    finish();
                }
            }
        });

        findViewById(R.id.ll_map_all).setOnClickListener(this);
        findViewById(R.id.ll_map_new_build).setOnClickListener(this);
        findViewById(R.id.ll_map_sale_house).setOnClickListener(this);
        findViewById(R.id.ll_map_price_search).setOnClickListener(this);

        // Drawable alpha runs from 0 to 255, so 210 leaves the top tab bar slightly see-through
        // over the map.
        findViewById(R.id.ll_map_top_item).getBackground().setAlpha(210);

        tv_all = (TextView) findViewById(R.id.tv_map_all);
        tv_new_build = (TextView) findViewById(R.id.tv_map_new_build);
        tv_sale_house = (TextView) findViewById(R.id.tv_map_sale_house);
        tv_price_search = (TextView) findViewById(R.id.tv_map_price_search);

        tv_all_slid = (TextView) findViewById(R.id.tv_map_all_slid);
        tv_new_build_slid = (TextView) findViewById(R.id.tv_map_new_build_slid);
        tv_sale_house_slid = (TextView) findViewById(R.id.tv_map_sale_house_slid);
        tv_price_search_slid = (TextView) findViewById(R.id.tv_map_price_search_slid);

        ll_map_loading = (LinearLayout) findViewById(R.id.ll_map_loading);
        // The loading panel stays hidden until doCollectTask.onPreExecute shows it.
        ll_map_loading.setVisibility(View.GONE);

        mGallery = (MyGallery) findViewById(R.id.map_gallery);
        mapPriceAdapter = new MapPriceAdapter(mContext, mSharePrefer,
                mapPriceHelpDialog, favDbHelper);
        mGallery.setAdapter(mapPriceAdapter);
        mGallery.setCallbackDuringFling(false);
        mGallery.setSpacing(ScreenSize.dipToPx(mContext, 10));
        mGallery.setSelection(0);
        // The gallery stays hidden until doMapMarker shows it after a marker is chosen. A map tap
        // or a tab switch hides it again.
        mGallery.setVisibility(View.GONE);
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getMapPrice can return null for a position it does not hold, and such taps are
                // ignored.
                MapPrice mapPrice = mapPriceAdapter.getMapPrice(position);
                if (mapPrice == null) {
                    return;
                }
                // While the "survey" flag is unset, each opened card raises browse_count by one.
                // onResume reads this count when the user comes back, to decide whether to show
                // the help dialog.
                if (!mSharePrefer
                        .getBoolean("survey")) {
                    mSharePrefer.setInt("browse_count",
                            mSharePrefer.getInt("browse_count", 0) + 1);
                }
                Intent intent = new Intent();
                // 建案
                if (mapPrice.getKey().equals(key_ware_build)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("post_id", mapPrice.getId());
                    bundle.putString("detail_source", "housing");
                    intent.putExtras(bundle);
                    intent.setClass(MapPriceActivity.this,
                            NewHouseDetailPlusActivity.class);
                    mContext.startActivity(intent);
                    MobclickAgent.onEvent(mContext, "xinjiananxiangqingye",
                            "zhoubianfangjia_jianandianji");
                    NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "周邊房價",
                            "建案點擊");
                } else if (mapPrice.getKey().equals(key_ware_sale)) {
                    // 在售中古屋
                    Bundle bundle = new Bundle();
                    bundle.putString("detail_from", "newhouse_map_price");
                    House house = new House();
                    house.setHouseCode("S" + mapPrice.getId());
                    bundle.putSerializable("house", house);
                    bundle.putInt("resource", 21);
                    intent.putExtras(bundle);
                    intent.setClass(MapPriceActivity.this,
                            SaleHouseDetailActivity.class);
                    mContext.startActivity(intent);
                    MobclickAgent.onEvent(mContext, "xinjiananxiangqingye",
                            "zhoubianfangjia_zaishouwujiandianji");
                    NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "周邊房價",
                            "在售物件點擊");
                } else if (mapPrice.getKey().equals(key_ware_real_sale)) {
                    // 實價
                    Bundle bundle = new Bundle();
                    bundle.putString("title", mapPrice.getBuild_name());
                    bundle.putString("sid", mapPrice.getId());
                    intent.putExtras(bundle);
                    intent.setClass(MapPriceActivity.this,
                            AlreaSaleHouseActivity.class);
                    mContext.startActivity(intent);
                    MobclickAgent.onEvent(mContext, "xinjiananxiangqingye",
                            "zhoubianfangjia_shijiadianji");
                    NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "周邊房價",
                            "實價點擊");
                }
            }
        });
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // When isRun is false, the selection came from doMapMarker and is skipped, then
                // the flag is re-armed. A user swipe to a card other than the adapter's current
                // one triggers imitateMarkerClick, which moves the camera and highlights that
                // card's marker.
                if (isRun) {
                    if (mapPriceAdapter.getCurPosition() != position
                            && mapPriceAdapter.getMapPrice(position) != null) {
                        imitateMarkerClick(mapPriceAdapter.getMapPrice(
                                position).getMarker());
                    }
                }
                isRun = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Listeners are set in setUpMapIfNeeded before the camera moves, so the initial move
        // already reaches onCameraChange. At zoom 15.1 the grade stays 2, so that first call
        // redraws nothing. The location marker is added last.
        mMap = googleMap;
        setUpMapIfNeeded();
        moveLocation(moveLatitude, moveLongitude, zoom);
        doLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isHasGoogleService) {
            return;
        }
        // The help dialog is suppressed once "survey" is set. Example: with cancel_count 0, a
        // single browsed card shows it. With cancel_count 2, browse_count must reach 4 before it
        // shows. Each time it shows, browse_count goes back to 0.
        if (!mSharePrefer.getBoolean("survey")) {
            int browseCount = mSharePrefer.getInt(
                    "browse_count", 0);
            int cancelCount = mSharePrefer.getInt(
                    "cancel_count", 0);
            if (browseCount > 0 && cancelCount == 0) {
                mapPriceHelpDialog.showDialog();
                mSharePrefer.setInt("browse_count", 0);
            } else if (cancelCount > 0 && browseCount >= cancelCount * 2) {
                mapPriceHelpDialog.showDialog();
                mSharePrefer.setInt("browse_count", 0);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the markers and empties the list fields when the activity is destroyed.
        if (mMap != null) {
            mMap.clear();
        }
        MemoryUtil.releaseTextView(tv_all);
        MemoryUtil.releaseTextView(tv_new_build);
        MemoryUtil.releaseTextView(tv_sale_house);
        MemoryUtil.releaseTextView(tv_price_search);
        MemoryUtil.releaseTextView(tv_all_slid);
        MemoryUtil.releaseTextView(tv_new_build_slid);
        MemoryUtil.releaseTextView(tv_sale_house_slid);
        MemoryUtil.releaseTextView(tv_price_search_slid);
        MemoryUtil.releaseViewGroup(ll_map_loading);
        if (mAllList != null) {
            mAllList.clear();
        }
        if (mListBuild != null) {
            mListBuild.clear();
        }
        if (mListSale != null) {
            mListSale.clear();
        }
        if (mListRealSale != null) {
            mListRealSale.clear();
        }
        if (cachePriceList != null) {
            cachePriceList.clear();
        }
        System.gc();
    }

    /**
     * Runs two checks in order. If the Maps app package is missing, it shows a dialog that cannot
     * be cancelled: "later" finishes the activity and "install" opens the store listing. It
     * returns false at once while that dialog is still showing. If the app is present, any Play
     * services status other than SUCCESS shows the library's own error dialog and returns false.
     * Any exception also gives false.
     */
    private boolean isHasGoogleMap() {
        if (!AppUtil.isAppInstalled(this, "com.google.android.apps.maps")) {
            final CustomDialog customDialog = new CustomDialog(this,
                    R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog);
            customDialog.setCancelable(false);
            customDialog.showDialog();
            customDialog.getTitleTv().setText("安裝 Google Maps");
            customDialog.getMessageTv().setText("使用地圖功能需安裝Google Maps");
            customDialog.getCancelBtn().setText("以後安裝");
            customDialog.getConfirmBtn().setText("立即安裝");
            customDialog.getCancelBtn().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewGaUtils.doSendEvent(v);
                            customDialog.cancel();
                            MapPriceActivity.this.finish();
                        }
                    });
            customDialog.getConfirmBtn().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                NewGaUtils.doSendEvent(v);
                                customDialog.cancel();
                                AppUtil.findAppFromGooglePlay(
                                        MapPriceActivity.this,
                                        "com.google.android.apps.maps",
                                        "HouseMapActivity");
                            } catch (Exception e) {
                            }
                        }
                    });
            return false;
        } else {
            try {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                    // 已安装谷歌服务
                    return true;
                } else {
                    GoogleApiAvailability.getInstance().getErrorDialog(this, GoogleApiAvailability.getInstance()
                                    .isGooglePlayServicesAvailable(this),
                            7).show();
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Location permissions are requested only when neither fine nor coarse is granted. When either
     * one is granted, the built-in my-location layer is switched off; the user's position is shown
     * by the marker from doLocation instead.
     */
    private void setUpMapIfNeeded() {
        if (mMap != null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                UserPermissionsUtil.requestUserPermissions(this, 2);
            } else {
                mMap.setMyLocationEnabled(false);
            }
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            // The selected marker calls showInfoWindow in addMapMarker, and MapWindowAdapter
            // supplies an empty view for that window.
            mMap.setInfoWindowAdapter(new MapWindowAdapter());
            mMap.setOnMarkerClickListener(this);
            mMap.setOnInfoWindowClickListener(this);
            mMap.setOnCameraChangeListener(this);
            // A tap on empty map hides the gallery but leaves the click states and markers as they
            // are.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (mGallery != null) {
                        mGallery.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The position is applied instantly and the zoom is then animated as a separate update, so the
     * zoom animation starts from the new centre.
     */
    private void moveLocation(double latitude, double longitude, float zoom) {
        if (mMap != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
            CameraUpdate cameraUpdateZoomTo = CameraUpdateFactory.zoomTo(zoom);
            mMap.moveCamera(cameraUpdate);
            // Zoom in, animating the camera.
            mMap.animateCamera(cameraUpdateZoomTo);
        }
    }

    /**
     * Posts hid and the device id, then parses the reply on the UI thread. With status "1" and a
     * data object, it replaces the three lists, rebuilds mAllList, draws the current tab's markers
     * and hands that same list to the adapter. Any non-empty "info" text is toasted whatever the
     * status. The loading panel is shown before the request and hidden after it on every path.
     */
    public class doCollectTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> nameValuePair = new HashMap<String, String>();
            // onCreate always passes one argument, so hid is always sent, possibly as an empty
            // string.
            if (params != null && params.length > 0) {
                nameValuePair.put("hid", params[0]);
            }
            nameValuePair.put("mobile_id", MobileUtil.getSoleId(mContext));
            return HttpClientHelper.doPost(mContext, Urls.URL_NEW_HOUSE_MAP_PRICE,
                    nameValuePair);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                JSONObject obj = JSONAnalyze.getJSONObject(result);
                if (obj != null) {
                    String status = JSONAnalyze.getJSONValue(obj, "status");
                    if (status.equals("1")) {
                        JSONObject objs = JSONAnalyze.getJSONObject(obj, "data");
                        if (objs != null) {
                            mListBuild = getMapPriceList(
                                    JSONAnalyze.getJSONArray(objs, key_ware_build),
                                    key_ware_build);
                            mListSale = getMapPriceList(
                                    JSONAnalyze.getJSONArray(objs, key_ware_sale),
                                    key_ware_sale);
                            mListRealSale = getMapPriceList(
                                    JSONAnalyze.getJSONArray(objs, key_ware_real_sale),
                                    key_ware_real_sale);
                            mAllList.clear();
                            mAllList.addAll(mListBuild);
                            mAllList.addAll(mListSale);
                            mAllList.addAll(mListRealSale);

                            // Markers are drawn with isClear false, so items already in
                            // cachePriceList keep their existing markers.
                            switch (curClickType) {
                                case 0:
                                    updateMapMark(mAllList, false);
                                    if (mapPriceAdapter != null) {
                                        mapPriceAdapter.setListData(mAllList);
                                    }
                                    break;
                                case 1:
                                    updateMapMark(mListBuild, false);
                                    if (mapPriceAdapter != null) {
                                        mapPriceAdapter.setListData(mListBuild);
                                    }
                                    break;
                                case 2:
                                    updateMapMark(mListSale, false);
                                    if (mapPriceAdapter != null) {
                                        mapPriceAdapter.setListData(mListSale);
                                    }
                                    break;
                                case 3:
                                    updateMapMark(mListRealSale, false);
                                    if (mapPriceAdapter != null) {
                                        mapPriceAdapter
                                                .setListData(mListRealSale);
                                    }
                                    break;
                            }
                        }
                    }
                    String info = JSONAnalyze.getJSONValue(obj, "info");
                    if (!TextUtils.isEmpty(info)) {
                        MyToast.showToastShort(MapPriceActivity.this, info,
                                2);
                    }
                }
            }
            if (ll_map_loading != null) {
                ll_map_loading.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (ll_map_loading != null) {
                ll_map_loading.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Turns one JSON array into MapPrice items tagged with the given key, and returns an empty
     * list for a null array. Each item also carries a House built from the same JSON object. The
     * contains check uses MapPrice.equals, so an entry equal to one already added is dropped and
     * only the first is kept.
     */
    private synchronized List<MapPrice> getMapPriceList(JSONArray array,
                                                        String key) {
        if (array == null) {
            return new ArrayList<MapPrice>();
        }
        List<MapPrice> list = new ArrayList<MapPrice>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = JSONAnalyze.getJSONObject(array, i);
            MapPrice mapPrice = new MapPrice();
            String id = JSONAnalyze.getJSONValue(object, "id");
            String build_name = JSONAnalyze.getJSONValue(object, "build_name");
            String house_age = JSONAnalyze.getJSONValue(object, "house_age");
            String build_status = JSONAnalyze.getJSONValue(object, "build_status");
            String price = JSONAnalyze.getJSONValue(object, "price");
            String price_unit = JSONAnalyze.getJSONValue(object, "price_unit");
            String cha_price = JSONAnalyze.getJSONValue(object, "cha_price");
            String cha_price_text = JSONAnalyze.getJSONValue(object,
                    "cha_price_text");
            String lat = JSONAnalyze.getJSONValue(object, "lat");
            String lng = JSONAnalyze.getJSONValue(object, "lng");
            String show_status = JSONAnalyze.getJSONValue(object, "show_status");
            String cover = JSONAnalyze.getJSONValue(object, "cover");
            String address = JSONAnalyze.getJSONValue(object, "address");
            String area = JSONAnalyze.getJSONValue(object, "area");
            String layout = JSONAnalyze.getJSONValue(object, "layout");
            String purpose = JSONAnalyze.getJSONValue(object, "purpose");
            String house_rule = JSONAnalyze.getJSONValue(object, "house_rule");
            String map_price = JSONAnalyze.getJSONValue(object, "map_price");
            mapPrice.setId(id);
            mapPrice.setBuild_name(build_name);
            mapPrice.setHouse_age(house_age);
            mapPrice.setBuild_status(build_status);
            mapPrice.setPrice(price);
            mapPrice.setPrice_unit(price_unit);
            mapPrice.setCha_price(cha_price);
            mapPrice.setCha_price_text(cha_price_text);
            mapPrice.setLat(lat);
            mapPrice.setLng(lng);
            mapPrice.setShow_status(show_status);
            mapPrice.setCover(cover);
            mapPrice.setKey(key);
            mapPrice.setArea(area);
            mapPrice.setLayout(layout);
            mapPrice.setPurpose(purpose);
            mapPrice.setHouse_rule(house_rule);
            mapPrice.setMap_price(map_price);
            mapPrice.setAddress(address);

            // The house code is "H" plus the id for build items and "S" plus the id for the
            // others. The same code is used for the favourite lookup below, so the two categories
            // never share a favourite entry. Price text joins price and price_unit with no
            // separator, so "35" and "/m" give "35/m".
            House house = new House();
            if (key.equals(key_ware_build)) {
                house.setHouseCode("H" + id);
            } else {
                house.setHouseCode("S" + id);
            }
            house.setPhotoSrc(cover);
            house.setBuild_type_name(build_status);
            house.setPrice(price + price_unit);
            house.setAddress(JSONAnalyze.getJSONValue(object, "address"));
            house.setPrice_value(JSONAnalyze.getJSONValue(object, "price_min"));
            house.setTitle(JSONAnalyze.getJSONValue(object, "build_name"));
            house.setPrice_value(JSONAnalyze.getJSONValue(object, "price_min"));
            house.setArea(JSONAnalyze.getJSONValue(object, "area"));
            house.setArea_value(JSONAnalyze.getJSONValue(object, "area_min"));
            house.setLayout(JSONAnalyze.getJSONValue(object, "layout"));
            house.setRoom("" + house.getLayout());
            house.setKind(JSONAnalyze.getJSONValue(object, "kind"));
            house.setPublish_time(JSONAnalyze.getJSONValue(object, "posttime"));
            house.setIs_expired("0");
            String call_num = JSONAnalyze.getJSONValue(object, "call_num");
            String browsenum = JSONAnalyze.getJSONValue(object, "browsenum");
            String open_sell_time = JSONAnalyze.getJSONValue(object,
                    "open_sell_time");
            // Empty counters default to "0", and is_expired is always "0" for houses built here.
            if (TextUtils.isEmpty(open_sell_time)) {
                house.setOpen_sales("0");
            } else {
                house.setOpen_sales(open_sell_time);
            }
            if (TextUtils.isEmpty(browsenum)) {
                house.setBrowse_number("0");
            } else {
                house.setBrowse_number(browsenum);
            }
            if (TextUtils.isEmpty(call_num)) {
                house.setDial_number("0");
            } else {
                house.setDial_number(call_num);
            }
            // The tag array is copied string by string, and a missing array gives an empty list.
            JSONArray build_tagjson = JSONAnalyze.getJSONArray(object, "tag");
            List<String> build_tag = new ArrayList<String>();
            if (build_tagjson != null) {
                for (int j = 0; j < build_tagjson.length(); j++) {
                    String tagStr = JSONAnalyze.getJSONValue(build_tagjson, j);
                    build_tag.add(tagStr);
                }
            }
            house.setBuild_tags(build_tag);
            // favDbHelper is created in onCreate before the fetch starts, so each item's favourite
            // flag is read from the database at parse time.
            if (favDbHelper != null) {
                mapPrice.setFav(favDbHelper.isFav(house.getHouseCode()));
            }
            mapPrice.setHouse(house);
            if (!list.contains(mapPrice)) {
                list.add(mapPrice);
            }
        }
        return list;
    }

    /**
     * Adds or refreshes a marker for every item, then calls doLocation so the location marker is
     * re-added after the price markers. A null list does nothing, not even the location redraw.
     */
    private void updateMapMark(List<MapPrice> priceList, boolean isClear) {
        if (priceList != null) {
            for (int i = 0; i < priceList.size(); i++) {
                addMapMarker(priceList.get(i), isClear);
            }
            doLocation();
        }
    }

    /**
     * Removing the old marker first keeps exactly one location marker, including after
     * mMap.clear() has already wiped it.
     */
    private void doLocation() {
        // 当前定位显示
        if (mMap != null) {
            if (curLocationMarker != null) {
                curLocationMarker.remove();
            }
            LatLng latLng = new LatLng(mLatitude, mLongitude);
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_map_cur_location));
            curLocationMarker = mMap.addMarker(options);
        }
    }

    /**
     * A tap on the location marker returns false, so the map does its default handling. Any other
     * tap is consumed by returning true, and imitateMarkerClick handles the camera move and the
     * highlighting itself.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        if (marker.equals(curLocationMarker)) {
            return false;
        }
        imitateMarkerClick(marker);
        return true;
    }

    /**
     * Centres on the marker at zoom 16 and updates the current tab's list. Example: at zoom 14
     * (grade 1), tapping a circle animates to 16. onCameraChange then sees grade 2, clears the map
     * and the cache, and redraws every item as a price label, keeping the click states set here.
     */
    private void imitateMarkerClick(Marker marker) {
        if (marker == null) {
            return;
        }
        zoom = 16.0f;
        moveLatitude = marker.getPosition().latitude;
        moveLongitude = marker.getPosition().longitude;
        moveLocation(moveLatitude, moveLongitude, zoom);
        if (curClickType == 0) {
            doMapMarker(mAllList, marker, false);
        } else if (curClickType == 1) {
            doMapMarker(mListBuild, marker, false);
        } else if (curClickType == 2) {
            doMapMarker(mListSale, marker, false);
        } else if (curClickType == 3) {
            // Only the real-sale tab logs an analytics event on a marker tap.
            NewGaUtils.doSendEvent(mContext, "新建案", "周邊比價", "點擊實價登錄標籤");
            doMapMarker(mListRealSale, marker, false);
        }
    }

    /**
     * Click states: 0 is default, 1 was selected earlier, and 2 is selected now. The previous 2
     * becomes 1, and the item holding the tapped marker becomes 2. Both are removed from the
     * cache, so updateMapMark redraws only those two with new icons. curPostion is the tapped
     * item's index in the tab's list; it stays 0 if no item matches. Null entries are skipped.
     */
    private void doMapMarker(List<MapPrice> priceList, Marker marker,
                             boolean needClear) {
        if (priceList != null && priceList.size() > 0) {
            List<MapPrice> list = new ArrayList<MapPrice>();
            int curPostion = 0;
            for (int i = 0; i < priceList.size(); i++) {
                MapPrice mapPrice = priceList.get(i);
                if (mapPrice == null) {
                    continue;
                }
                if (mapPrice.getClickState() == 2) {
                    if (cachePriceList.contains(mapPrice)) {
                        cachePriceList.remove(mapPrice);
                    }
                    mapPrice.setClickState(1);
                }
                if (mapPrice.getMarker() != null
                        && marker.equals(mapPrice.getMarker())) {
                    if (cachePriceList.contains(mapPrice)) {
                        cachePriceList.remove(mapPrice);
                    }
                    mapPrice.setClickState(2);
                    curPostion = i;
                }
                list.add(mapPrice);
            }
            // Refilling the same list object keeps its order but drops nulls, so indices here stay
            // aligned with the adapter's data.
            priceList.clear();
            priceList.addAll(list);
            if (mGallery != null) {
                mGallery.setVisibility(View.VISIBLE);
            }
            isRun = false;
            mGallery.setSelection(curPostion);
            // Selecting the position already shown fires no onItemSelected, so isRun is reset here
            // too. A later event for curPostion finds it current in the adapter and is skipped.
            isRun = true;
            mapPriceAdapter.setCurPosition(curPostion);
            updateMapMark(priceList, needClear);
        }
    }

    /**
     * Called on every camera move. The grade is 1 below zoom 15 and 2 otherwise, and only a change
     * of grade redraws. Example: 15.1 to 14.8 changes the grade from 2 to 1, so the cache and map
     * are cleared and every item is redrawn as a circle; a later 14.8 to 14.2 redraws nothing. The
     * clear also removes the location marker, which updateMapMark restores.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        zoom = cameraPosition.zoom;
        int grade = 2;
        if (zoom < 15.0f) {
            grade = 1;
        }
        if (zoomGrade != grade) {
            zoomGrade = grade;
            if (cachePriceList != null) {
                cachePriceList.clear();
            }
            if (mMap != null) {
                mMap.clear();
            }
            switch (curClickType) {
                case 0:
                    updateMapMark(mAllList, true);
                    break;
                case 1:
                    updateMapMark(mListBuild, true);
                    break;
                case 2:
                    updateMapMark(mListSale, true);
                    break;
                case 3:
                    updateMapMark(mListRealSale, true);
                    break;
            }
        }
    }

    /**
     * Resets every item to click state 0, drops nulls, and clears both the cache and the map.
     * After this, the next updateMapMark call draws all markers fresh.
     */
    private void recoveryDefaultMarker(List<MapPrice> priceList) {
        if (priceList != null && priceList.size() > 0) {
            List<MapPrice> list = new ArrayList<MapPrice>();
            for (int i = 0; i < priceList.size(); i++) {
                MapPrice mapPrice = priceList.get(i);
                if (mapPrice == null) {
                    continue;
                }
                mapPrice.setClickState(0);
                list.add(mapPrice);
            }
            priceList.clear();
            priceList.addAll(list);
        }
        if (cachePriceList != null) {
            cachePriceList.clear();
        }
        if (mMap != null) {
            mMap.clear();
        }
    }

    /**
     * Each item has at most one marker: a cached item is skipped, and otherwise any older marker
     * is removed before the new one is added. needClear forces a redraw even for cached items.
     * When lat or lng is empty, a fixed fallback position is used. A non-numeric value makes
     * parseDouble throw NumberFormatException, which this method does not catch.
     */
    private void addMapMarker(MapPrice mapPrice, boolean needClear) {
        if (mapPrice == null) {
            return;
        }

        if (needClear) {
            if (cachePriceList.contains(mapPrice)) {
                cachePriceList.remove(mapPrice);
            }
        }

        if (cachePriceList.contains(mapPrice)) {
            return;
        }

        if (mapPrice.getMarker() != null) {
            mapPrice.getMarker().remove();
        }
        MarkerOptions options = new MarkerOptions();
        if (!TextUtils.isEmpty(mapPrice.getLat())
                && !TextUtils.isEmpty(mapPrice.getLng())) {
            options.position(new LatLng(Double.parseDouble(mapPrice.getLat()),
                    Double.parseDouble(mapPrice.getLng())));
        } else {
            options.position(new LatLng(25.091075, 121.5598345));
        }
        options.title("");
        options.snippet("");

        Button button;
        CircleIcon circleIcon;
        View icon = LayoutInflater.from(mContext).inflate(
                R.layout.item_newhouse_map_mark, null);
        button = (Button) icon.findViewById(R.id.btn_map_mark);
        circleIcon = (CircleIcon) icon.findViewById(R.id.v_map_icon);
        // In grade 1 only the circle is used, and it is hidden when show_status is "0". Its text
        // is show_status, except that "1" gives empty text. The selected colour for state 2
        // overrides the per-key colour. In grade 2 the button shows map_price. State 2 uses one
        // shared background; otherwise state 1 picks the key's "click" drawable and state 0 the
        // plain one.
        if (zoomGrade == 1) {
            button.setVisibility(View.GONE);
            if (mapPrice.getShow_status().equals("0")) {
                circleIcon.setVisibility(View.GONE);
            } else {
                circleIcon.setVisibility(View.VISIBLE);
            }
            circleIcon.setFocusable(false);
            circleIcon.setEnabled(false);
            String show_status = mapPrice.getShow_status();
            if (mapPrice.getClickState() == 2) {
                circleIcon.init(show_status.equals("1") ? "" : show_status, ScreenSize.dipToPx(mContext, 20),
                        Color.parseColor("#e15151"));
            } else if (mapPrice.getKey().equals(key_ware_build)) {
                circleIcon.init(show_status.equals("1") ? "" : show_status, ScreenSize.dipToPx(mContext, 20),
                        Color.parseColor("#2478d2"));
            } else if (mapPrice.getKey().equals(key_ware_sale)) {
                circleIcon.init(show_status.equals("1") ? "" : show_status, ScreenSize.dipToPx(mContext, 20),
                        Color.parseColor("#249c6e"));
            } else if (mapPrice.getKey().equals(key_ware_real_sale)) {
                circleIcon.init(show_status.equals("1") ? "" : show_status, ScreenSize.dipToPx(mContext, 20),
                        Color.parseColor("#efa340"));
            }
        } else {
            button.setVisibility(View.VISIBLE);
            circleIcon.setVisibility(View.GONE);
            button.setText(mapPrice.getMap_price());
            if (mapPrice.getClickState() == 2) {
                button.setBackgroundResource(R.drawable.icon_map_cur_click);
            } else if (mapPrice.getKey().equals(key_ware_build)) {
                button.setBackgroundResource(mapPrice.getClickState() == 1 ? R.drawable.icon_map_build_click
                        : R.drawable.icon_map_build);
            } else if (mapPrice.getKey().equals(key_ware_sale)) {
                button.setBackgroundResource(mapPrice.getClickState() == 1 ? R.drawable.icon_map_sale_click
                        : R.drawable.icon_map_sale);
            } else if (mapPrice.getKey().equals(key_ware_real_sale)) {
                button.setBackgroundResource(mapPrice.getClickState() == 1 ? R.drawable.icon_map_real_sale_click
                        : R.drawable.icon_map_real_sale);
            }
        }
        // The inflated view is rendered to a bitmap over bg_map_mark, and the generator's anchor
        // places that bitmap correctly on the coordinate. If rendering throws, no icon is set and
        // the marker keeps the map's default pin.
        IconGenerator iconFactory = new IconGenerator(mContext);
        iconFactory.setColor(Color.TRANSPARENT);
        iconFactory.setBackground(mContext.getResources().getDrawable(
                R.drawable.bg_map_mark));
        iconFactory.setContentView(icon);
        try {
            options.icon(BitmapDescriptorFactory.fromBitmap(iconFactory
                    .makeIcon("")));
            options.anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
        } catch (Exception e) {
        }
        if (mMap != null) {
            Marker marker = mMap.addMarker(options);
            // Only the item in click state 2 opens its info window.
            if (mapPrice.getClickState() == 2) {
                if (!marker.isInfoWindowShown()) {
                    marker.showInfoWindow();
                }
            }
            mapPrice.setMarker(marker);
        }
        if (null != cachePriceList && !cachePriceList.contains(mapPrice)) {
            cachePriceList.add(mapPrice);
        }
    }

    /**
     * Tapping an info window simply closes it.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }

    /**
     * Because getInfoWindow returns a non-null blank view, the map uses that view as the whole
     * window and never calls getInfoContents.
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

    /**
     * Each of the four tab rows switches to its tab index and logs two analytics events; other
     * view ids fall through and are ignored.
     */
    @Override
    public void onClick(View v) {
        NewGaUtils.doSendEvent(v);
        switch (v.getId()) {
            case R.id.ll_map_all:
                clickSwitchChannel(0);
                MobclickAgent.onEvent(mContext, "xinjiananxiangqingye",
                        "zhoubianfangjia_quanbufenye");
                NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "周邊房價", "全部分頁");
                break;
            case R.id.ll_map_new_build:
                clickSwitchChannel(1);
                MobclickAgent.onEvent(mContext, "xinjiananxiangqingye",
                        "zhoubianfangjia_xinjiananfenye");
                NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "周邊房價", "新建案分頁");
                break;
            case R.id.ll_map_sale_house:
                clickSwitchChannel(2);
                MobclickAgent.onEvent(mContext, "xinjiananxiangqingye",
                        "zhoubianfangjia_zaishouzhongguwufenye");
                NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "周邊房價", "在售中古屋分頁");
                break;
            case R.id.ll_map_price_search:
                clickSwitchChannel(3);
                MobclickAgent.onEvent(mContext, "xinjiananxiangqingye",
                        "zhoubianfangjia_shijiachaxunfenye");
                NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "周邊房價", "實價查詢分頁");
                break;
        }

    }

    /**
     * Re-tapping the current tab does nothing. Otherwise, all three lists are reset to state 0,
     * with the map and cache cleared, before mAllList is rebuilt. mAllList shares those same
     * objects, so it is reset too. The chosen list is then drawn with needClear, handed to the
     * adapter, its tab is highlighted, and the gallery is hidden until the next marker tap.
     */
    private void clickSwitchChannel(int ClickType) {
        if (curClickType == ClickType) {
            return;
        }
        curClickType = ClickType;
        tv_all_slid.setVisibility(View.INVISIBLE);
        tv_new_build_slid.setVisibility(View.INVISIBLE);
        tv_sale_house_slid.setVisibility(View.INVISIBLE);
        tv_price_search_slid.setVisibility(View.INVISIBLE);

        tv_all.setTextColor(Color.parseColor("#666666"));
        tv_new_build.setTextColor(Color.parseColor("#666666"));
        tv_sale_house.setTextColor(Color.parseColor("#666666"));
        tv_price_search.setTextColor(Color.parseColor("#666666"));
        mapPriceAdapter.setCurPosition(0);

        recoveryDefaultMarker(mListBuild);
        recoveryDefaultMarker(mListSale);
        recoveryDefaultMarker(mListRealSale);

        mAllList.clear();
        mAllList.addAll(mListBuild);
        mAllList.addAll(mListSale);
        mAllList.addAll(mListRealSale);

        switch (curClickType) {
            case 0:
                updateMapMark(mAllList, true);
                mapPriceAdapter.setListData(mAllList);
                tv_all.setTextColor(Color.parseColor("#2478d2"));
                tv_all_slid.setVisibility(View.VISIBLE);
                break;
            case 1:
                updateMapMark(mListBuild, true);
                mapPriceAdapter.setListData(mListBuild);
                tv_new_build.setTextColor(Color.parseColor("#2478d2"));
                tv_new_build_slid.setVisibility(View.VISIBLE);
                break;
            case 2:
                updateMapMark(mListSale, true);
                mapPriceAdapter.setListData(mListSale);
                tv_sale_house.setTextColor(Color.parseColor("#2478d2"));
                tv_sale_house_slid.setVisibility(View.VISIBLE);
                break;
            case 3:
                updateMapMark(mListRealSale, true);
                mapPriceAdapter.setListData(mListRealSale);
                tv_price_search.setTextColor(Color.parseColor("#2478d2"));
                tv_price_search_slid.setVisibility(View.VISIBLE);
                break;
        }
        if (mGallery != null) {
            mGallery.setVisibility(View.GONE);
        }
    }
}
