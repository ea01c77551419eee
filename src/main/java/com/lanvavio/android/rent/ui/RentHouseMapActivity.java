/*
 * Drives a map screen that shows groups of rental listings as labelled count markers, lets the
 * user narrow them with a four-tab filter bar, and opens a bottom sheet that pages through the
 * houses of a tapped group. onCreate checks for the Maps app and Play services, builds the views,
 * filters and sheet, and asks for the map asynchronously; onMapReady then moves the camera,
 * captures the visible bounds into mCurrentCollect and calls loadData. Every camera change,
 * including those caused by filter choices and location fixes, repeats one cycle: clearMarkers,
 * updateCurrentMapInfo, updateCurrentCollect, loadData. A marker tap copies its group into
 * mCurrentCollect and loads its houses through clickMapLoadData. Optional nearby-place layers are
 * fetched by doPlacesTask, switched by the static MAP_PLACE_SELECT and tracked in mListPalces.
 */
package com.lanvavio.android.rent.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lanvavio.android.house591.entity.Collect;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.tool.HouseAreaHelper;
import com.lanvavio.android.house591.tool.HouseSubwayHelper;
import com.lanvavio.android.house591.ui.HouseListActivity;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.CityUtils;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.NewhouseXMLPraser;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.house591.widget.LocationMapWidget;
import com.lanvavio.android.house591.widget.PageListView;
import com.lanvavio.android.house591.widget.SupportPopupWindow;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.rent.view.SingleGridViewMoreFilterByRentHouseView;
import com.lanvavio.android.rent.view.SingleListFilterViewByRentHouse;
import com.lanvavio.android.sale.view.SingleListFilterBySaleHouseView;
import com.lanvavio.android.sale.view.ThreeListFilterViewByDanXuan;
import com.lanvavio.log.ALog;
import com.android.dialog.CustomDialog;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentHouseMapActivity extends BaseActivity implements
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnCameraChangeListener, View.OnClickListener, OnMapReadyCallback
{

    /**
     * The six place-type strings are sent unchanged as the types parameter of the nearby search,
     * and they are also the keys of MAP_PLACE_ICON, MAP_PLACE_SELECT and mListPalces, so any new
     * type has to be added to all four in the same spelling.
     */
    static String placeSchool = "school";
    static String placeBank = "bank";
    static String placeRestaurant = "restaurant";
    static String placeGrocery = "grocery_or_supermarket";
    static String placeHospital = "hospital";
    static String placeBusStation = "bus_station";
    /**
     * Icon per place type, read by doPlacesTask.onPostExecute when it draws a place marker; the
     * lookup is unboxed there, so every type that can be switched on needs an entry here.
     */
    public static final Map<String, Integer> MAP_PLACE_ICON = new HashMap<>();


    static {
        MAP_PLACE_ICON.put(placeSchool, R.drawable.ic_map_school);
        MAP_PLACE_ICON.put(placeBank, R.drawable.ic_map_bank);
        MAP_PLACE_ICON.put(placeRestaurant, R.drawable.ic_map_restaurant);
        MAP_PLACE_ICON.put(placeGrocery, R.drawable.ic_map_supermarket);
        MAP_PLACE_ICON.put(placeHospital, R.drawable.ic_map_hospital);
        MAP_PLACE_ICON.put(placeBusStation, R.drawable.ic_map_busstation);
    }

    /**
     * On/off switch per place type, "1" meaning its markers are shown and "0" hidden. Because the
     * map is static it outlives this activity, which is why the header back button and
     * onBackPressed put every entry back to "0" before finishing.
     */
    public static HashMap<String, String> MAP_PLACE_SELECT;

    static {
        MAP_PLACE_SELECT = new HashMap<>();
        MAP_PLACE_SELECT.put(placeSchool, "0");
        MAP_PLACE_SELECT.put(placeBank, "0");
        MAP_PLACE_SELECT.put(placeRestaurant, "0");
        MAP_PLACE_SELECT.put(placeGrocery, "0");
        MAP_PLACE_SELECT.put(placeHospital, "0");
        MAP_PLACE_SELECT.put(placeBusStation, "0");
    }

    private static ThreadPoolExecutor threadPool;

    static {
        threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    private Context mContext;
    private ThreeListFilterViewByDanXuan cityFilterView;
    private ExpandTabViewOtherByBusiness mEtvRent;
    /**
     * mViewArray and mTextArray are handed together to mEtvRent.setValue, so the view at each
     * index belongs to the tab title at the same index; setExpandTitle addresses the tabs as 0
     * area, 1 type, 2 rent and 3 more.
     */
    private ArrayList<View> mViewArray;
    private ArrayList<String> mTextArray;
    /**
     * Each entry pairs a display text ("name") with a key ("value"), built index by index from two
     * string arrays in initExpandTabView and shown by the rent filter.
     */
    private ArrayList<Map<String, String>> normalTotalPriceList;
    public boolean isActive;// 判断程序是否正处在前台运行状态
    private LinearLayout loadingLayout;
    private RadioGroup mRadioGroup;
    private TextView headTitle, bottom_gap, tv_type, headTitleText, tvArea, tvMap;
    private LinearLayout channelDialogLayout, orderbyDialogLayout, placesDialogLayout, ll_more, ll_region, ll_rent, ll_order;
    private PopupWindow channelPopupWindow, orderbyPopupWindow;
    private SupportPopupWindow placesPopupWindow;
    private Dialog mPopWinDialog;
    private TextView mMapCollectTv;
    private TextView mMapOrderbyTv;

    private LocationMapWidget locationMapWidget;
    private Marker mMyLocation;
    /**
     * Camera target as "lat,lng", written by updateCurrentMapInfo and read by
     * buildNearbySearchUrl; it stays null until the map has reported its first camera position.
     */
    private String mCenterLocation;
    /** 当前选中的Marker */
    private Marker mCurrentMarker;
    /**
     * Holds two kinds of state: the visible bounds and zoom written by updateCurrentCollect, and
     * the tapped group's id, title and count written by onMarkerClick. loadData reads only the
     * bounds, while clickMapLoadData reads both.
     */
    private Collect mCurrentCollect;

    private boolean isSubway = false;
    /**
     * Kind codes indexed by the type filter's list position, so their order must match
     * R.array.type_rent_by_house; for example position 7 gives "12", and position 9 gives "8"
     * together with saletype "2".
     */
    private String[] typeValue = {"0","1","2","3","4","5","6", "12", "7","8","11","24"};
    /**
     * Filter state sent with every group and list request; both "" and "0" appear as "no filter".
     * cityValue and townValue are emptied when a subway station is chosen, and lat and lng are
     * emptied on any area choice.
     */
    private String selectKind = "", saletype = "", selectPrice = "", selectPattern = "", selectHouseAge = "", selectArea = "",
            selectSource = "", m_recom = "", selectShape = "", selectFloor = "", tagParking = "", tagBalcony = "",
             tagCook = "", tagPet = "",cityValue = "0", townValue= "0",mrt_station = "",lat = "", lng = "";

    private SingleListFilterBySaleHouseView typeSingleListFilterView;
    private SingleListFilterViewByRentHouse rentListFilterView;
    private SingleGridViewMoreFilterByRentHouseView moreListFilterMoreView;

    private SharedPreferencesUtils mPrefs=null;
    /**
     * Channel id, "1" by default and "6" when the screen is opened with type "ding"; it selects
     * the header text, the marker label format, the list adapter and the analytics screen name.
     */
    private String mCurrentChannelId = null;


    private ImageView imgArea,imgMap;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_bottom;

    private String type = "";
    private ImageButton ib_search;
    private PageListView mListView;

    private View listEmptyLayout;
    private LinearLayout listListViewLayout;
    private LinearLayout listLoadingLayout;

    private BaseBaseAdapter<House> mAdapter;

    /**
     * Visible region from getBounds: slatFrom and slatTo are the south and north latitudes,
     * slngFrom and slngTo the west and east longitudes. It stays null while the map is not ready.
     */
    private Map<String, Double> mapBonds = null;
    /**缩放大小*/
    private float zoom = 0;
    /**
     * Groups already drawn since the last clearMarkers; loadData skips any item whose collectId is
     * found here, and clearMarkers empties it so the next load draws every group again.
     */
    private List<Map<String, Object>> listHouse = new ArrayList<>();
    private String[] channelTextArr = {"附近租屋", "附近中古屋", "附近新建案"};

    /**
     * The sheet list is paged from 1; loadMapListHouse and doOrderbyClick reset it to 1, and the
     * scroll listener raises it while fewer rows than mItemTotal are shown.
     */
    private int mPageIndex = 1;
    /**
     * Total record count the server reported for the open group; the footer and paging checks
     * compare the adapter's row count against it.
     */
    private int mItemTotal = 0;
    public List<House> mListData = new ArrayList<>();

    /**
     * Sort codes sent as "p13" by clickMapLoadData and as "o" by loadData; mMapListOrderBy holds
     * the current one and returns to DEFAULT_ORDERBY whenever a new group's sheet is opened.
     */
    private String DEFAULT_ORDERBY = "90";
    private String AREA_ORDERBY_0 = "11";
    private String AREA_ORDERBY_1 = "12";
    private String PRICE_ORDERBY_0 = "21";
    private String PRICE_ORDERBY_1 = "22";

    private String mMapListOrderBy = DEFAULT_ORDERBY;
    /**
     * False when onCreate stopped early; onResume and onPause test it because the layout, mPrefs
     * and the other views were never created in that case.
     */
    private boolean isHasGoogleService = true;


    /**
     * Snippet given to every nearby-place marker; onMarkerClick compares against it to tell place
     * markers from group markers, whose snippets carry their count text.
     */
    String placeMarkerSnippet = "places";
    private boolean isInitNearby = false;

    /**
     * Ids of groups tapped on this screen; loadData draws these in the clicked style so they keep
     * that look after a reload. Each tap appends, so an id can appear more than once, and
     * isCollectClicked needs only one match.
     */
    public ArrayList<String> mClickedCollects = new ArrayList<String>();
    /**
     * Markers drawn for each place type, filled by doPlacesTask.onPostExecute and taken off the
     * map by doPlaceClick and clearPlaces.
     */
    public HashMap<String, List<Marker>> mListPalces = new HashMap<String, List<Marker>>();
    /**
     * One entry per drawn group with title, number, collectId, photoSrc and, when drawing
     * succeeded, marker. markerPressed and markerOnfocus swap the marker entry when they redraw,
     * and clearMarkers removes group markers by walking this list.
     */
    public List<Map<String, Object>> mListCollects = new ArrayList<Map<String, Object>>();


    /**地图*/
    private GoogleMap mMap;
    /**
     * Shared preferences file "listselect"; initExpandTabView writes the default type label into
     * it.
     */
    private SharedPreferencesUtil sharePrefUtil;


    // 初始化城市列表

    private List<TopEntity> allCitys;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, otherwise Android throws, so
        // this call sits between super.onCreate and the layout inflation further down.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sharePrefUtil = new SharedPreferencesUtil("listselect",BaseApplication.getInstance().getApplicationContext());
        // The widget reports a position through this callback; handleLocation treats -1 in either
        // coordinate as a failed fix.
        locationMapWidget = new LocationMapWidget(this, (lat, lng) -> {
            handleLocation(lat, lng);
            return null;
        });
        mContext = this;

        // When the Maps app or Play services are missing, isHasGoogleMap has already shown its
        // dialog and onCreate returns before inflating anything; all the code below assumes that
        // check passed.
        isHasGoogleService = isHasGoogleMap();
        if (!isHasGoogleService) return;


        try {
            // Initializing the maps library prepares BitmapDescriptorFactory and
            // CameraUpdateFactory for use; a failure only shows a toast and setup continues.
            MapsInitializer.initialize(mContext);
        } catch (Exception e1) {
            ToastUtil.showBaseToast(mContext, "缺少Google Play服務");
        }


        mPrefs=new SharedPreferencesUtils(mContext, "house591");
        mClickedCollects.clear();
        // An empty list must exist for every place type before any doPlacesTask finishes, because
        // onPostExecute appends to mListPalces.get(type) without a null check.
        mListPalces.put(placeSchool, new ArrayList<Marker>());
        mListPalces.put(placeBank, new ArrayList<Marker>());
        mListPalces.put(placeRestaurant, new ArrayList<Marker>());
        mListPalces.put(placeGrocery, new ArrayList<Marker>());
        mListPalces.put(placeHospital, new ArrayList<Marker>());
        mListPalces.put(placeBusStation, new ArrayList<Marker>());

        try {
            StatusBarSpecial.applyStatusBarStyle(this);
            setContentView(R.layout.activity_house_sale_rent_map);
            StatusBarSpecial.applyViewTop(this);
        } catch (Exception e) {
            // If inflating the map layout fails, this dialog lets the user close the screen; its
            // button finishes the activity, and the rest of onCreate is skipped.
            new AlertDialog.Builder(mContext)
                    .setTitle("溫馨提示")
                    .setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。")
                    .setPositiveButton("確定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
            isHasGoogleService = false;
            return;
        }

        // Starts empty; updateCurrentCollect fills in the bounds once the map can report them.
        mCurrentCollect = new Collect();
        mCurrentChannelId = "1";


        // Extras read here: "isHomeNearby" equal to "1" turns on nearby mode; "is_from_search" is
        // forwarded later; "type" ("rent", "sale", "housing" or "ding") controls the header and
        // bottom bar in showOrHideView. type keeps "" when the key is absent.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            String homeNearby="0";
            if(bundle.containsKey("isHomeNearby")){
                homeNearby=bundle.getString("isHomeNearby");
            }

            if(homeNearby!=null && homeNearby.equals("1")){
                isInitNearby=true;
            }
            if(bundle.containsKey("is_subway")){
                isSubway = bundle.getBoolean("is_subway");
            }
            isSubway = false;
            if(bundle.containsKey("is_from_search")){
                is_from_search = bundle.getBoolean("is_from_search");
            }
            if(bundle.containsKey("type")){
                type = bundle.getString("type");
            }
            if(type.equals("ding")){
                mCurrentChannelId = "6";
            }
        }
        // initViews must run first because initExpandTabView uses mEtvRent found there and
        // showOrHideView needs the header views; initDialog builds the sheet's adapter with the
        // channel id chosen above.
        initViews();
        initExpandTabView();
        showOrHideView();
        initDialog();

        // Restores the last chosen city: its name labels the area tab and is preselected in the
        // city filter. The camera move here is normally skipped because the map has not arrived
        // yet, so the cityValue and townValue set below are what onMapReady uses for the first
        // real move.
        Map<String, String> lastCity = PrefUtils.getLastCity(mContext);
        String cityName  = lastCity.get("name");
        String cityId  = lastCity.get("id");
        setExpandTitle(0, cityName, true);
        cityFilterView.setHistoryNameSelected(0, cityName,"");
        moveCurrentLatLng(getInitLatLng(true, isSubway, cityId, "0"));
        cityValue = cityId;
        townValue = "0";
        if("sale".equals(type)){
            new SharedPreferencesUtil("listselect",BaseApplication.getInstance().getApplicationContext()).setString("selectcar_or_liudu", "sale");
        }
        if(!type.equals("rent")){
            type.equals("sale");
        }
        isActive = true;
    }

    /**
     * Returns true only when the Maps app is installed and Play services report SUCCESS. A missing
     * app shows a non-cancelable dialog whose buttons either open the store page or finish the
     * screen; a failed or throwing services check shows the services error dialog where possible
     * and returns false.
     */
    private boolean isHasGoogleMap(){
        if (!AppUtil.isAppInstalled(this, "com.google.android.apps.maps"))
        {

            final CustomDialog dialog = new CustomDialog(this, R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog);
            dialog.setCancelable(false);
            dialog.showDialog();
            dialog.getTitleTv().setText("安裝 Google Maps");
            dialog.getMessageTv().setText("使用地圖功能需安裝Google Maps");
            dialog.getCancelBtn().setText("以後安裝");
            dialog.getConfirmBtn().setText("立即安裝");
            dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    finish();
                }
            });
            dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.cancel();
                        AppUtil.findAppFromGooglePlay(RentHouseMapActivity.this, "com.google.android.apps.maps", "HouseMapActivity");
                    }catch (Exception err){

                    }
                }
            });
            return false;
        }

        int req = 0;
        try {
            req = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        }catch (Exception err){
            return false;
        }

        if (req != ConnectionResult.SUCCESS) {
            try {
                // The error dialog takes a fresh availability result rather than req; any
                // exception while showing it is ignored and false is still returned.
                GoogleApiAvailability.getInstance().getErrorDialog(this, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this), 1001).show();
            }catch (Exception err){

            }

            return false;
        }
        return true;
    }


    /**
     * Finds the views and wires the header, radio group, back, search, places and location
     * buttons, then requests the map asynchronously. It relies on mPrefs, mCurrentChannelId and
     * type having been set in onCreate.
     */
    private void initViews() {
        mEtvRent = (ExpandTabViewOtherByBusiness) findViewById(R.id.ex_expand);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        ll_order = findViewById(R.id.ll_order);
        if (loadingLayout != null)
        {
            // The loading overlay stays up until setUpMapIfNeeded hides it.
            loadingLayout.setVisibility(View.VISIBLE);
        }

        headTitleText = (TextView) findViewById(R.id.head_title_text);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_more = findViewById(R.id.ll_more);
        ll_region = findViewById(R.id.ll_region);
        ll_rent = findViewById(R.id.ll_rent);

        // 附近
        mPrefs.get("current_is_near_mode","0");
        // Header text follows the channel: "1" picks index 0, "2" index 1 and "8" index 2 of
        // channelTextArr; any other id, such as "6", keeps the text from the layout.
        if(mCurrentChannelId!=null && mCurrentChannelId.equals("1")  ){
            headTitleText.setText(channelTextArr[0]);
        }else if(mCurrentChannelId!=null && mCurrentChannelId.equals("2") ){
            headTitleText.setText(channelTextArr[1]);
        }else if(mCurrentChannelId!=null && mCurrentChannelId.equals("8")  ){
            headTitleText.setText(channelTextArr[2]);
        }

        headTitleText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                showPopupWindowChannel(0,0);
            }
        });
        findViewById(R.id.head_right_btn_line).setVisibility(View.GONE);

        mRadioGroup = (RadioGroup) findViewById(R.id.group_head);
        // The checked button gets the head_layout_bg color and the rest white. Checking the list
        // button leaves the map for a list screen (the new-house list when type is "housing",
        // otherwise the house list), passes is_from_search true and the subway flag, and finishes
        // this activity.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                for (int i = 0; i < group.getChildCount(); i++)
                {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb.isChecked())
                    {
                        rb.setTextColor(getResources().getColor(R.color.head_layout_bg));
                        if (rb.getText() != null && rb.getText().equals(getResources().getString(R.string.head_radiogroup_list)))
                        {
                            Intent intent = new Intent();

                            if( type.equals("housing")){
                                intent.setClass(RentHouseMapActivity.this, NewHouseListActivity.class);
                            }else{
                                intent.setClass(RentHouseMapActivity.this, HouseListActivity.class);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("is_from_search", true);
                            bundle.putBoolean("is_subway", isSubway);
                            intent.putExtras(bundle);

                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.remain, R.anim.push_right_out);
                        }
                    } else
                    {
                        rb.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });


        // Checks the map button at start so the header shows map mode; this fires the listener
        // above, which only recolors the buttons because the text is not the list button's.
        if (mRadioGroup.getChildCount() > 0)
        {
            for (int i = 0; i < mRadioGroup.getChildCount(); i++)
            {
                RadioButton rb = (RadioButton) mRadioGroup.getChildAt(i);
                if (rb.getText() != null && rb.getText().equals(getResources().getString(R.string.head_radiogroup_map)))
                {
                    rb.setChecked(true);
                }
            }
        }

        // Header back button: resets every place switch, which is static and would otherwise still
        // be on the next time the map opens, then finishes with the slide-out animation.
        ImageButton mFavoriteBtn = (ImageButton) findViewById(R.id.favorite_btn);
        mFavoriteBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);

                MAP_PLACE_SELECT.put(placeSchool, "0");
                MAP_PLACE_SELECT.put(placeBank, "0");
                MAP_PLACE_SELECT.put(placeRestaurant, "0");
                MAP_PLACE_SELECT.put(placeGrocery, "0");
                MAP_PLACE_SELECT.put(placeHospital, "0");
                MAP_PLACE_SELECT.put(placeBusStation, "0");

                finish();
                overridePendingTransition(R.anim.remain, R.anim.push_right_out);
            }
        });

        // Search button: opens MainActivity with entrance "search" and finishes this screen.
        ib_search = (ImageButton) findViewById(R.id.right);
        ib_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NewGaUtils.doSendEvent(view);
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("entrance","search");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.remain, R.anim.push_right_out);
            }
        });


        Button mBtnPlaces = (Button) findViewById(R.id.places_bt);
        mBtnPlaces.setVisibility(View.VISIBLE);
        // 点击显示地图元素的popuwindow
        mBtnPlaces.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                showPopupWindowPlaces();
            }
        });
        // Asks the widget for a position; the result comes back through the handleLocation
        // callback registered in onCreate.
        Button mBtnLocation = (Button) findViewById(R.id.location_bt);
        mBtnLocation.setVisibility(View.VISIBLE);
        mBtnLocation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                locationMapWidget.handleLocation();
            }
        });

        headTitle = (TextView) findViewById(R.id.head_title);
        ll_bottom = (LinearLayout) findViewById(R.id.house_bottom_layout);
        bottom_gap = (TextView) findViewById(R.id.house_bottom_gap);
        tvArea = (TextView) findViewById(R.id.house_bottom_area_txt);
        tvMap = (TextView) findViewById(R.id.house_bottom_map_txt);
        rl_bottom = (RelativeLayout) findViewById(R.id.map_layout_bottom);
        imgArea = (ImageView) findViewById(R.id.img_area);
        imgMap = (ImageView) findViewById(R.id.img_map);


        try {
            // getMapAsync hands the map to onMapReady later; until then mMap is null, checkReady
            // returns false and every marker and camera call is skipped. If the fragment cannot be
            // found or cast, the non-cancelable dialog below leaves finish as the only way out.
            SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            fragment.getMapAsync(this);
        }catch (Exception err){
            Dialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle("溫馨提示")
                    .setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。")
                    .setPositiveButton("確定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }


    /**
     * Fetches the groups matching the current filters inside the visible bounds from
     * URL_HOUSE_MAP_COLLECT and draws one labelled marker per group not drawn yet. Without a
     * connection it only shows a toast. The bounds and zoom come from mCurrentCollect, so every
     * caller runs updateCurrentCollect just before this.
     */
    private void loadData() {
        if(!NetWorkType.isNetworkConnected(this)){
            ToastUtil.showBaseToast(this, getString(R.string.sys_network_error));
        }else{
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "rent");
            params.put("regionid", cityValue);
            params.put("sectionid", townValue);//區域 id
            params.put("kind", selectKind);//租屋類型
            params.put("price", selectPrice);//金額
            params.put("room", selectPattern);//格局
            params.put("area", selectArea);//坪數
            params.put("shape", selectShape);
            params.put("role", selectSource);//屋主 0/1
            params.put("cartplace", tagParking);
            params.put("cook", tagCook);
            params.put("pet", tagPet);
            params.put("balcony", tagBalcony);
            params.put("houseage", selectHouseAge);
            params.put("newfloor", selectFloor);
            params.put("saletype", saletype);
            params.put("newlat", ""+ lat);
            params.put("newlng", ""+ lng);
            params.put("o", mMapListOrderBy);
            params.put("keywords", "");
            params.put("newlist", "1");

            // These values stay at the Collect defaults until updateCurrentCollect has seen all
            // four bounds at least once.
            params.put("zoom", "" + mCurrentCollect.getZoom());
            params.put("slatFrom", "" + mCurrentCollect.getSlatFrom());
            params.put("slatTo", "" + mCurrentCollect.getSlatTo());
            params.put("slngFrom", "" + mCurrentCollect.getSlngFrom());
            params.put("slngTo", "" + mCurrentCollect.getSlngTo());

            HttpHelper.getUrlCommon(this, Urls.URL_HOUSE_MAP_COLLECT, params, new CommonResultCallBack() {
                @Override
                public void onFailed() {
                    super.onFailed();
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    try {
                        // The initial loading overlay is hidden on any successful response, before
                        // the body is parsed.
                        loadingLayout.setVisibility(View.GONE);
                        HashMap<String, Object> map = JsonUtils.mapperJson(result);
                        if (map == null || map.equals("null") || map.equals("")) return;
                        if (!map.containsKey("status")) return;

                        // Only status "1" continues; a response without "data" is treated as an
                        // empty map, so items is null and nothing is drawn.
                        String status = (String) map.get("status");
                        HashMap<String, Object> data = null;
                        if (map.containsKey("data")) {
                            data = (HashMap<String, Object>) map.get("data");
                        }else{
                            data = new HashMap<String, Object>();
                        }

                        if (status == null || !status.equals("1")) return;

                        List<Object> items = (List<Object>) data.get("items");
                        List<Map<String, Object>> data_temp = new ArrayList<Map<String, Object>>();
                        if (items != null && items.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                HashMap<String, Object> item = (HashMap<String, Object>) items.get(i);
                                Map<String, Object> mapTemp = new HashMap<String, Object>();
                                // Concatenating with "" turns a missing collect_name into the text
                                // "null", which the next check rejects; items with an empty lat or
                                // lng are also dropped. For example
                                // {"collect_name":"A","lat":"25.03","lng":"121.56","number":"12"}
                                // becomes point (25.03, 121.56) with snippet "12筆符合要求的物件".
                                String title = "" + (String) item.get("collect_name");
                                if (title != null && !title.equals("null") && !title.equals("")
                                        && !((String) item.get("lat")).equals("") && !((String) item.get("lng")).equals("")) {
                                    mapTemp.put("point", new LatLng(Double.parseDouble((String) item.get("lat")),
                                            Double.parseDouble((String) item.get("lng"))));
                                    mapTemp.put("collectId", (String) item.get("collect_id"));
                                    mapTemp.put("title", title);
                                    mapTemp.put("number", (String) item.get("number"));
                                    mapTemp.put("snippet", (String) item.get("number") + "筆符合要求的物件");
                                    mapTemp.put("photoSrc", (String) item.get("photo_src"));
                                    data_temp.add(mapTemp);
                                }
                            }
                        }

                        try {
                            // One IconGenerator serves every new group; its style is set again for
                            // each item because clicked groups switch it.
                            IconGenerator iconGenerator = new IconGenerator(mContext);
                            for (int i = 0; i < data_temp.size(); i++) {
                                Map<String, Object> mapTemp = data_temp.get(i);
                                boolean isHas = false;
                                // Linear scan of listHouse by collectId, so groups drawn since the
                                // last clearMarkers are not drawn twice when overlapping responses
                                // arrive.
                                for (int k = 0; k < listHouse.size(); k++) {
                                    Map<String, Object> mapHouseTemp = listHouse.get(k);
                                    if (mapTemp.get("collectId") != null && mapTemp.get("collectId").equals(mapHouseTemp.get("collectId"))) {
                                        isHas = true;
                                    }
                                }

                                if (!isHas) {
                                    listHouse.add(mapTemp);

                                    Map<String, Object> mapData = new HashMap<String, Object>();
                                    mapData.put("title", mapTemp.get("title"));
                                    mapData.put("number", mapTemp.get("number"));
                                    mapData.put("collectId", mapTemp.get("collectId"));
                                    mapData.put("photoSrc", mapTemp.get("photoSrc"));

                                    // Style 5 for groups not yet visited and style 8 for ids in
                                    // mClickedCollects; 8 is the same style markerPressed uses, so
                                    // a visited group keeps its clicked look after a reload.
                                    int stickTemp = 5;
                                    iconGenerator.setStyle(stickTemp);
                                    if (isCollectClicked((String) mapTemp.get("collectId"))) {
                                        stickTemp = 8;
                                        iconGenerator.setStyle(stickTemp);
                                    }
                                    for (int j = 0; j < mListCollects.size(); j++) {
                                        Map<String, Object> map1 = mListCollects.get(j);
                                        String collectId1 = (String) map1.get("collectId");
                                        String collectId2 = (String) mapData.get("collectId");
                                        if (collectId1 != null && collectId1.equals(collectId2)) {
                                            break;
                                        }
                                    }
                                    Marker marker = addSingleMarker(iconGenerator, i, (LatLng) mapTemp.get("point"),
                                            (String) mapTemp.get("title"), (String) mapTemp.get("snippet"), (String) mapTemp.get("number"));
                                    // The entry is recorded even when no marker came back because
                                    // the map was not ready; clearMarkers checks for the "marker"
                                    // key before removing anything.
                                    if (marker != null) {
                                        mapData.put("marker", marker);
                                    }
                                    mListCollects.add(mapData);
                                }
                            }
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

    }

    /** 在地图上添加一个物件集合的标记 */
    private Marker addSingleMarker(IconGenerator iconGenerator, int index, LatLng latLng, String title, String snippet, String number)
    {
        // The "housing" channel id from Constants.CHANNEL_KEY_MAP labels the marker with the group
        // title; every other channel shows the count plus "間", so number "12" becomes "12間". The
        // label is also stored as the snippet, which markerPressed and markerOnfocus read back to
        // redraw the bubble with the same text.
        String markerText;
        if (mCurrentChannelId != null && mCurrentChannelId.equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
            markerText = title;
        } else {
            markerText = number + "間";
        }
        try {
            // The anchor comes from the icon generator so the bubble's pointer, not its centre,
            // sits on the position.
            MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(markerText)))
                    .position(latLng).snippet(markerText).title(title).anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
            // Null is returned when the map is not ready or building the icon throws.
            if (checkReady()) {
                return mMap.addMarker(markerOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses the camera target: the station in mrt_station when isSubway is set, otherwise the
     * city or town centre from getAreaLatLng. The result holds lat, lng and zoom as strings for
     * moveCurrentLatLng, or is null, in which case the camera does not move.
     */
    private Map<String,String> getInitLatLng(boolean isHasFilter, boolean isSubway, String cityId,  String townId){
        Map<String,String> map = null;
        if(isSubway){
            map =getSubwayLatLng(mCurrentChannelId, mrt_station);
        }else{
            map =getAreaLatLng(mCurrentChannelId ,cityId ,townId );
        }
        return map;
    }

    /**
     * Looks up a centre from HouseAreaHelper: "rid_<region>" keys city entries and "sid_<region>"
     * holds a map from town id to entry. A zoom is added only when the entry lacks one. Examples:
     * ("3","0") gives rid_3 at zoom 14; ("3","12") gives sid_3 → "12" at 13; ("3","12,15") uses
     * the city entry at 14; region "0" or empty gives rid_1 at 10.
     */
    public Map<String,String> getAreaLatLng(String channelId, String regionId, String sectionId){
        Map<String,String> map = null;
        String key = "";
        HouseAreaHelper houseAreaHelper = HouseAreaHelper.getHouseAreaHelper(mContext);
        Map latListMap = houseAreaHelper.getLatlngData();

        // The comma test must come before the town branch, because that branch parses sectionId
        // and Integer.parseInt("12,15") would throw; non-numeric ids throw in the same way.
        if(!TextUtils.isEmpty(regionId) && Integer.parseInt(regionId) > 0 && sectionId.contains(",")){//多區域共同定位
            key = "rid_"+regionId;
            map = (Map<String,String>) latListMap.get(key);
            if(map!=null && !map.containsKey("zoom")){
                map.put("zoom", "14");
            }

        }else if(!TextUtils.isEmpty(regionId) && !TextUtils.isEmpty(sectionId) &&Integer.parseInt(regionId) > 0 && Integer.parseInt(sectionId) > 0){//選擇區域與鄉鎮
            Map subList = (Map) latListMap.get("sid_"+regionId);
            if(subList!=null){
                key = ""+sectionId;
                map = (Map<String,String>) subList.get(key);
                if(map!=null && !map.containsKey("zoom")){
                    map.put("zoom", "13");
                }
            }
        }else if(!TextUtils.isEmpty(regionId) && Integer.parseInt(regionId) > 0){//單選區域
            key = "rid_"+regionId;
            map = (Map<String,String>) latListMap.get(key);
            if(map!=null && !map.containsKey("zoom")){
                map.put("zoom", "14");
            }
        }else{//全省台灣
            key = "rid_1";
            map = (Map<String,String>) latListMap.get(key);
            if(map!=null && !map.containsKey("zoom")){
                map.put("zoom", "10");
            }
        }
        return map;
    }
    /**
     * Concatenates the line groups of the five raw subway resources, always in the same fixed
     * order.
     */
    private   ArrayList<Map<String, String>> getSubwayListData(){
        ArrayList<Map<String, String>> mockLists = new ArrayList<>();
        int[] subway = {R.raw.subway_taipei, R.raw.subway_gaoxiong, R.raw.subway_taoyuan, R.raw.subway_xinbei, R.raw.subway_taizhong};
        List<Map<String, String>> subway_name1, subway_name2, subway_name3, subway_name4, subway_name5 = null;
        Integer city01 = 0;
        Integer city02 = 1;
        Integer city03 = 2;
        Integer city04 = 3;
        Integer city05 = 4;

        subway_name1= CityUtils.getSubwayGroup(mContext, subway[city01]);
        subway_name2= CityUtils.getSubwayGroup(mContext, subway[city02]);
        subway_name3= CityUtils.getSubwayGroup(mContext, subway[city03]);
        subway_name4= CityUtils.getSubwayGroup(mContext, subway[city04]);
        subway_name5= CityUtils.getSubwayGroup(mContext, subway[city05]);
        mockLists.addAll(subway_name1);
        mockLists.addAll(subway_name2);
        mockLists.addAll(subway_name3);
        mockLists.addAll(subway_name4);
        mockLists.addAll(subway_name5);
        return mockLists;
    }

    /**
     * Flattens the per-line station lists of the same five raw resources, in the same order, into
     * one list of lists that getSubwayLatLng scans.
     */
    private  ArrayList<List<Map<String, String>>> getStationListData(){
        ArrayList<List<Map<String, String>>> mockLists = new ArrayList<>();
        int[] subway = {R.raw.subway_taipei, R.raw.subway_gaoxiong, R.raw.subway_taoyuan, R.raw.subway_xinbei, R.raw.subway_taizhong};
        List<List<Map<String, String>>> subway_name1, subway_name2, subway_name3, subway_name4, subway_name5 = null;
        Integer city01 = 0;
        Integer city02 = 1;
        Integer city03 = 2;
        Integer city04 = 3;
        Integer city05 = 4;

        subway_name1 = CityUtils.getSubwayStations(mContext, subway[city01]);
        subway_name2 = CityUtils.getSubwayStations(mContext, subway[city02]);
        subway_name3 = CityUtils.getSubwayStations(mContext, subway[city03]);
        subway_name4 = CityUtils.getSubwayStations(mContext, subway[city04]);
        subway_name5 = CityUtils.getSubwayStations(mContext, subway[city05]);
        for(List<Map<String, String>> b : subway_name1 ){
            mockLists.add(b);
        }
        for(List<Map<String, String>> b1 : subway_name2 ){
            mockLists.add(b1);
        }
        for(List<Map<String, String>> b2 : subway_name3 ){
            mockLists.add(b2);
        }
        for(List<Map<String, String>> b3 : subway_name4 ){
            mockLists.add(b3);
        }
        for(List<Map<String, String>> b4 : subway_name5 ){
            mockLists.add(b4);
        }
        return mockLists;
    }

    /**
     * Finds the station whose "id" equals id, takes its "_id", then looks up "subway_<_id>" in
     * HouseSubwayHelper's data and the entry stored under that _id. When nothing is found it falls
     * back to fixed coordinates at zoom 16, so the camera always gets a target.
     */
    public Map<String,String> getSubwayLatLng(String channelId, String id){
        Map<String,String> map = null;
        HouseSubwayHelper subwayHelper = HouseSubwayHelper.getHouseSubwayHelper(mContext);
        Map subways = subwayHelper.getSubwayList();
        String dataId ="";
        String key ="";
        String pid = "";
        ArrayList<List<Map<String, String>>> list = getStationListData();
        for(int i = 0 ;i< list.size();i++){
            List<Map<String, String>> subList = list.get(i);
            for(int k = 0;k<subList.size();k++){
                Map<String, String> subwayStation = subList.get(k);
                if(subwayStation.get("id").equals(id)){
                    getSubwayListData();
                    dataId = subwayStation.get("_id");
                    // This break leaves only the inner loop; the outer loop keeps scanning later
                    // groups, and a later match would replace dataId.
                    break;
                }
            }
        }
        key="subway_"+dataId;
        Map subwayMap = (Map) subways.get(key);
        if(subwayMap.containsKey(dataId)){
            pid = dataId;
            map = (Map<String, String>) subwayMap.get(pid);
        }else{
            map = null;
        }
        //如果为空，显示台北市捷运的经纬度
        if(map==null){
            map = new HashMap<String, String>();
            map.put("lat", "25.0608340");
            map.put("lng", "121.5441830");
            map.put("zoom", "16");
            map.put("name", "台北捷運");
            map.put("id", "1");
            map.put("_id", "1");
        }
        return map;
    }

    /**PopupWindow */
    public void initDialog()
    {
        // The sheet is built once and reused for every group tap; dismissing it redraws
        // mCurrentMarker in the clicked style. The list starts in its loading state until the
        // first page arrives.
        mPopWinDialog = new Dialog(mContext, R.style.MapListSheet);
        mPopWinDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (mCurrentMarker != null)
                {
                    markerPressed(mCurrentMarker);
                }
            }
        });
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_dialog_map_list, null);
        // A minimum width larger than any screen makes the inflated layout stretch to the dialog
        // window, which is pinned to the bottom at full screen width below.
        layout.setMinimumWidth(10000);

        mPopWinDialog.setCanceledOnTouchOutside(true);
        mPopWinDialog.setContentView(layout);
        Window dialogWindow = mPopWinDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ScreenSize.getScreenWidth(mContext);
        // Applies the changed gravity and width to the dialog's window.
        mPopWinDialog.onWindowAttributesChanged(lp);

        mMapCollectTv = (TextView)mPopWinDialog.findViewById(R.id.map_collect_tv);
        mMapOrderbyTv = (TextView) mPopWinDialog.findViewById(R.id.map_orderby_tv);
        mMapOrderbyTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                showPopupWindowOrderBy(0,0);
            }
        });

        // 列表
        listListViewLayout = (LinearLayout) mPopWinDialog.findViewById(R.id.list_view_layout);
        listEmptyLayout = mPopWinDialog.findViewById(R.id.loading_empty_layout);
        listLoadingLayout = (LinearLayout) mPopWinDialog.findViewById(R.id.loading_layout);
        listListViewLayout.setVisibility(View.GONE);
        listEmptyLayout.setVisibility(View.GONE);
        listLoadingLayout.setVisibility(View.VISIBLE);
        mListView = (PageListView) mPopWinDialog.findViewById(R.id.listview);
        // The adapter is created with the channel id current at this point; later header channel
        // changes do not rebuild it.
        mAdapter = new HouseListAdapter(this, mCurrentChannelId);
        mAdapter.setListView(mListView);
        mListView.setAdapter(mAdapter);

        if (null != mListView)
        {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The tapped House is taken from the tag on the row's title view; rows without
                    // a tag are ignored. The price loses 萬, 元 and commas, so "12,000元" becomes
                    // "12000", and resource 18 is passed to the detail screen with the house.
                    TextView houseNameTv =(TextView) view.findViewById(com.lihang.R.id.title);
                    House item = (House)houseNameTv.getTag();
                    if(null == item)return;
                    Intent intent=new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mContext, RentDetailActivity.class);
                    if(item!=null){
                        bundle.putString("sale_price", item.getPrice().replace("萬", "").replace("元", "").replace(",", ""));
                        bundle.putSerializable("house", item);
                    }
                    bundle.putString("post_id", item.getHouseCode());
                    bundle.putInt("resource", 18);
                    bundle.putSerializable("house",item);
                    intent.putExtras(bundle);
                    intent.putExtra("post_id", item.getHousePostId());
                    mContext.startActivity(intent);
                }
            });
        }
        // When scrolling comes to rest at the end, while fewer rows are shown than mItemTotal, the next page
        // is requested; once they are equal the load-more footer is removed. With 25 records and
        // 20 rows, mPageIndex goes up and page 2 loads; at 25 rows the footer goes.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                mAdapter.getCount();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() >= view.getCount() - 1
                        && mAdapter.getCount() <= mItemTotal)
                {
                    if (mAdapter.getCount() >= mItemTotal)
                    {
                        mListView.removeFooterGetMoreView();
                    } else
                    {
                        mPageIndex++;
                        clickMapLoadData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });
    }

    /**
     * Linear search through mClickedCollects that skips null entries, so a null collectId always
     * returns false.
     */
    public boolean isCollectClicked(String collectId)
    {
        boolean isClicked = false;
        for (int i = 0; i < mClickedCollects.size(); i++)
        {
            if (mClickedCollects.get(i) != null && mClickedCollects.get(i).equals(collectId))
            {
                isClicked = true;
                break;
            }
        }
        return isClicked;
    }

    // 附近的物件列表
    public void loadMapListHouse()
    {
        // Opens the sheet for the group in mCurrentCollect from the start: page 1, default sort,
        // empty list, then the first page. The isFinishing check keeps a closing activity from
        // showing the dialog; the data request is skipped along with it.
        mPageIndex = 1;
        mMapListOrderBy = DEFAULT_ORDERBY;

        // The sheet title comes from the group title that onMarkerClick just copied into
        // mCurrentCollect.
        mMapCollectTv.setText(mCurrentCollect.getCollectTitle());

        if (mPopWinDialog != null){
            mPopWinDialog.cancel();
        }
        if (mListData != null){
            mListData.clear();
        }
        if (mAdapter != null){
            mAdapter.clearData();
        }

        if (!isFinishing())
        {
            if(mPopWinDialog != null && !mPopWinDialog.isShowing()){
                mPopWinDialog.show();
            }
            clickMapLoadData();
        }
    }
    /**
     * Loads one page of the tapped group's houses from URL_MAP_COLLECT_LIST and appends them to
     * the adapter. Unlike loadData it sends the group id and count, the page number, a fixed zoom
     * of "13.0", empty newfloor and saletype, and the sort as "p13".
     */
    private void clickMapLoadData() {
        if (!NetWorkType.isNetworkConnected(this)) {
            ToastUtil.showBaseToast(this, getString(R.string.sys_network_error));
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("collectId", "" + mCurrentCollect.getCollectId());
        params.put("collectNumber", mCurrentCollect.getCollectNumber());
        params.put("type", "rent");
        params.put("regionid", cityValue);
        params.put("sectionid", townValue);
        params.put("kind", selectKind);
        params.put("price", selectPrice);
        params.put("room", selectPattern);
        params.put("area", selectArea);
        params.put("shape", selectShape);
        params.put("role", selectSource);  // 屋主 0/1
        params.put("cartplace", tagParking);
        params.put("cook", tagCook);
        params.put("pet", tagPet);
        params.put("balcony", tagBalcony);
        params.put("houseage", selectHouseAge);
        params.put("newfloor", "");
        params.put("saletype", "");

        params.put("keywords", "");
        params.put("mobile_id", "");
        params.put("newlist", "1");

        params.put("zoom", "13.0");
        params.put("slatFrom", "" + mCurrentCollect.getSlatFrom());
        params.put("slatTo", "" + mCurrentCollect.getSlatTo());
        params.put("slngFrom", "" + mCurrentCollect.getSlngFrom());
        params.put("slngTo", "" + mCurrentCollect.getSlngTo());
        params.put("p", "" + mPageIndex);
        params.put("p13", mMapListOrderBy);

        HttpHelper.getUrlCommon(this, Urls.URL_MAP_COLLECT_LIST, params, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    // The sheet switches from loading to list before the body is parsed, and the
                    // load-more footer stays until all records are shown.
                    listListViewLayout.setVisibility(View.VISIBLE);
                    listEmptyLayout.setVisibility(View.GONE);
                    listLoadingLayout.setVisibility(View.GONE);
                    mListView.showFooterToGetMore();
                    if (!NetWorkType.isNetworkConnected(mContext)) {
                        ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
                    }
                    HashMap<String, Object> map = JsonUtils.mapperJson(result);
                    if (map != null && !map.equals("null") && !map.equals("") && map.containsKey("status")) {
                        String status = (String) map.get("status");
                        HashMap<String, Object> data = null;
                        if (map.containsKey("data")) {
                            data = (HashMap<String, Object>) map.get("data");
                        } else {
                            data = new HashMap<String, Object>();
                        }
                        if (status != null && status.equals("1")) {
                            List<HashMap<String, Object>> items = (List<HashMap<String, Object>>) data.get("items");
                            String records = (String) data.get("records");
                            // records becomes mItemTotal, with missing or empty text counting as
                            // 0; the footer check below and the scroll listener compare the
                            // adapter count against it.
                            mItemTotal = (records == null || records.equals("")) ? 0 : Integer.parseInt(records);
                            mListView.setItemTotal(mItemTotal);
                            List<House> houses = ((HouseListAdapter) mAdapter).mapperItems(items);
                            mAdapter.addList(houses);
                        } else if (status != null && status.equals("0")) {
                            if (data.containsKey("msg")) {
                                String msg = (String) data.get("msg");
                            }
                            String error_code = null;
                            if (data.containsKey("error_code")) {
                                error_code = (String) data.get("error_code");
                            }
                        }
                    }

                    // Runs whatever the status was: all records shown removes the footer, and an
                    // empty adapter swaps the list for the empty layout.
                    if (mAdapter.getCount() >= mItemTotal) {
                        mListView.removeFooterGetMoreView();
                    }
                    if (mAdapter.getCount() == 0) {
                        listListViewLayout.setVisibility(View.GONE);
                        listEmptyLayout.setVisibility(View.VISIBLE);
                        listLoadingLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * True from onMapReady until onDestroy clears mMap; every camera, marker and projection call
     * goes through it.
     */
    private boolean checkReady() {
        if (mMap == null) {
            return false;
        }
        return true;
    }

    /**
     * Set true after any filter choice and forwarded in the extras when the bottom bar switches to
     * the list screen.
     */
    private boolean is_from_search = false;
    /**
     * Builds the four filter views in tab order (area, type, rent, more) and hands them to
     * mEtvRent. Each listener updates the filter fields, then runs the same refresh: move the
     * camera, clear markers, read the new view, copy it into mCurrentCollect, hide the keyboard
     * and call loadData.
     */
    private void initExpandTabView()
    {
        getResources().getStringArray(R.array.sort_rent_by_business);

        getResources().getStringArray(R.array.totalprice_key);
        String[] types = getResources().getStringArray(R.array.type_rent_by_house);
        String[] types_key = getResources().getStringArray(R.array.type_rent_by_house_key);
        String[] totalprices_value = getResources().getStringArray(R.array.topletting_rent_money);
        String[] totalprices_key = getResources().getStringArray(R.array.totalprice_key);

        normalTotalPriceList = new ArrayList<>();
        // Pairs display text and key by index, so totalprices_value must have at least as many
        // entries as totalprices_key.
        for (int i = 0; i < totalprices_key.length; i++) {
            Map<String, String> map = new HashMap<String,String>();
            map.put("name", totalprices_value[i]);
            map.put("value", totalprices_key[i]);
            normalTotalPriceList.add(map);
        }
        mViewArray = new ArrayList<>();
        String[] house = getResources().getStringArray(R.array.rent_house);
        mTextArray = new ArrayList<>(Arrays.asList(house));
        allCitys  = mockCitys();
        if(allCitys!=null && allCitys.size()>0){
            // The area filter is built from the city tree read by mockCitys, and stays null if
            // that read failed.
            cityFilterView = new ThreeListFilterViewByDanXuan(this, "區域", allCitys , 1, 0, 0);
        }
        if (cityFilterView != null)
        {
            mViewArray.add(cityFilterView);
        }
        cityFilterView.setOnSelectListener(new ThreeListFilterViewByDanXuan.OnSelectListener(){
            @Override
            public void getValue(String districtName, String viewType, String districtValue, String subDistrictValue) {
                // viewType "1" is a district choice: it sets city and town and drops any station
                // and coordinates. viewType "2" is a subway choice: the station id goes into
                // mrt_station and the city and town fields become "". An empty districtValue
                // changes no field.
                if(!TextUtils.isEmpty(districtValue) && "1".equals(viewType) ){
                    isSubway = false;
                    cityValue = districtValue;
                    townValue = subDistrictValue;
                    mrt_station = "";
                    lat = "";
                    lng = "";
                }else if(!TextUtils.isEmpty(districtValue) && "2".equals(viewType) ){
                    isSubway = true;
                    mrt_station = subDistrictValue;
                    cityValue = "";
                    townValue = "";
                    lat = "";
                    lng = "";
                }

                // The camera moves first so updateCurrentMapInfo reads zoom and bounds from the
                // new view, and updateCurrentCollect then copies them into mCurrentCollect for
                // loadData; running these in another order would query the old area.
                moveCurrentLatLng(getInitLatLng(true, isSubway ,districtValue, townValue));
                clearMarkers();
                updateCurrentMapInfo();
                // The neutral title color is used only for the "all" district choice (viewType "1"
                // with value "0"); any other choice is highlighted.
                setExpandTitle(0, districtName,viewType.equals("1") && districtValue.equals("0"));
                updateCurrentCollect();
                is_from_search = true;
                hideKeyboard();
                loadData();
            }

        });

        List<Map<String, String>> type_list = new ArrayList<>();
        typeSingleListFilterView = new SingleListFilterBySaleHouseView(this, type_list, "类型");

        for (int i = 0; i < types_key.length; i++){
            Map<String, String> map = new HashMap<String,String>();
            map.put("name", types[i]);
            map.put("value", types_key[i]);
            type_list.add(map);
        }

        // Writes the default type label "不限" into the list preferences each time the filters are
        // built.
        sharePrefUtil.setString("sale_type", "不限");
        if(typeSingleListFilterView!=null){
            mViewArray.add(typeSingleListFilterView);
        }
        typeSingleListFilterView.setOnSelectListener(new SingleListFilterBySaleHouseView.OnSelectListener() {
            @Override
            public void getValue(String typeName, int position, String typeValue1) {
                setExpandTitle(1, typeName, false);
                selectKind = typeValue[position];
                saletype = "0";
                if(position == 0){
                    setExpandTitle(1, "類型", true);
                    selectKind = "0";
                    saletype = "0";
                }else if(position ==9 ){
                    setExpandTitle(1, typeName, false);
                    selectKind = typeValue[position];
                    saletype = "2";
                } else{
                    setExpandTitle(1, typeName, false);
                    selectKind = typeValue[position];
                    saletype ="0";
                }
                moveCurrentLatLng(getInitLatLng(true, isSubway ,cityValue, townValue));
                clearMarkers();
                updateCurrentMapInfo();

                updateCurrentCollect();
                is_from_search = true;
                hideKeyboard();
                loadData();
            }
        });

        rentListFilterView = new SingleListFilterViewByRentHouse(this, normalTotalPriceList, "租金", false,true);
        if (rentListFilterView != null)
        {
            mViewArray.add(rentListFilterView);
            rentListFilterView.setSelfDialogShow(getResources().getColor(com.lanvavio.im.R.color.colorPrimary), com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other," ");
        }

        moreListFilterMoreView = new SingleGridViewMoreFilterByRentHouseView(this);
        if (moreListFilterMoreView != null)
        {
            mViewArray.add(moreListFilterMoreView);
        }
        moreListFilterMoreView.setOnSelectListener(new SingleGridViewMoreFilterByRentHouseView.OnSelectListener(){
            @Override
            public void getValue(String showText, int position, String values)
            {
                // Position 100 is only a close signal; other positions carry the chosen values as
                // one comma-joined string.
                if(position == 100){
                    mEtvRent.closeView();
                }else{
                    // Needs more than ten items; index 0 is skipped and 1 to 10 fill room, area,
                    // source, recommendation, shape, floor, parking, balcony, pet and cook.
                    // "x,2,3,0,0,0,0,1,0,0,0" gives selectPattern "2", selectArea "3" and
                    // tagParking "1"; a shorter string leaves the previous values.
                    String[] selectedItems = values.split(",");
                    if(selectedItems.length>10){
                        selectPattern = selectedItems[1];
                        selectArea = selectedItems[2];
                        selectSource = selectedItems[3];
                        m_recom =selectedItems[4];
                        selectShape = selectedItems[5];
                        selectFloor = selectedItems[6];
                        tagParking =selectedItems[7];
                        tagBalcony = selectedItems[8];
                        tagPet = selectedItems[9];
                        tagCook = selectedItems[10];
                    }
                    if(selectPattern.equals("0") && selectArea.equals("0") && selectSource.equals("0")
                            && m_recom.equals("0") && selectShape.equals("0") && selectFloor.equals("0")
                            && tagParking.equals("0") && tagBalcony.equals("0") && tagPet.equals("0") && tagCook.equals("0") ){
                        setExpandTitle(3, "更多", position == 0);
                    }else{
                        setExpandTitle(3, "更多", position != 0);
                    }
                }
                // The refresh runs after both branches, so the close signal (position 100) also
                // triggers a reload with unchanged filters.
                moveCurrentLatLng(getInitLatLng(true, isSubway ,cityValue, townValue));
                clearMarkers();
                updateCurrentMapInfo();

                updateCurrentCollect();
                is_from_search = true;
                hideKeyboard();
                loadData();
            }
        });

        // Called after all four views are in mViewArray, so each view lines up with its title in
        // mTextArray.
        mEtvRent.setValue( mTextArray, mViewArray, true, false);
        // Position 0 clears the price and 100 only closes the dropdown. Other positions parse
        // showText: "-" becomes "_", "3000以下" becomes "0_3000", "20000以上" becomes "20000_0", and a
        // range has 元 stripped from both ends, so "5000-10000元" becomes "5000_10000". The text
        // with "_" becomes the tab title, with 元 added for position 99.
        rentListFilterView.setOnSelectListener(new SingleListFilterViewByRentHouse.OnSelectListener(){
            @Override
            public void getValue(String showText, int position, String values)
            {
                String totalprice = "";
                if(position == 0){
                    selectPrice = "";
                } else if (position != 100) {
                    String temp = showText.trim();
                    totalprice = temp.replace("-","_");
                    if(totalprice.contains("以下")){
                        String last_str = totalprice.replace("以下", "");
                        selectPrice =  "0_"+last_str;
                    }else if(totalprice.contains("以上")){
                        String last_str = totalprice.replace("以上", "");
                        selectPrice =  last_str + "_0";
                    }else {
                        String[] items_price = totalprice.split("_");
                        String item_price = items_price[0];
                        String item_price2 = items_price[1];
                        item_price = item_price.replace("元","");
                        item_price2 = item_price2.replace("元","");
                        selectPrice =  item_price+"_"+item_price2;
                    }
                }
                if (position == 100){
                    mEtvRent.closeView();
                    return;
                }else if (position == 0) {
                    setExpandTitle(2, "租金", position == 0);
                 } else if (position == 99 ){
                    values = values.replace("元", "").replace("~", "_");
                    setExpandTitle(2, totalprice+"元", position == 0);
                } else {
                    setExpandTitle(2, totalprice, position == 0);
                }
                // 列表
                moveCurrentLatLng(getInitLatLng(true, isSubway ,cityValue, townValue));
                clearMarkers();
                updateCurrentMapInfo();
                updateCurrentCollect();
                is_from_search = true;
                hideKeyboard();
                loadData();

            }
        });
    }
    /**
     * selectPosition true paints the tab in the neutral color_title and false in the highlight
     * colorPrimary; the tab title is then replaced and the open dropdown closed. The Boolean is
     * unboxed, so it must not be null.
     */
    private void setExpandTitle(int position, String values, Boolean selectPosition){
        if(selectPosition){
            mEtvRent.setselectedTextColor(position, getResources().getColor(R.color.color_title));
        }else{
            mEtvRent.setselectedTextColor(position, getResources().getColor(com.lanvavio.im.R.color.colorPrimary));
        }
        mEtvRent.setTitle(values, position);
        mEtvRent.closeView();
    }

    /**
     * getCurrentFocus can be null when nothing has focus; the exception that causes is caught and
     * the keyboard is left alone.
     */
    protected void hideKeyboard(){
        final InputMethodManager inputMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (inputMgr.isActive()){
            try {
                inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }catch (Exception err){

            }
        }
    }

    /** 将标记重绘为已点击样式 */
    public Marker markerPressed(Marker pMarker)
    {
        // Redraws the marker in style 8, the clicked look. The options are built from the old
        // marker before it is removed because its position, snippet and title are needed; the new
        // marker then replaces the old one in mListCollects so clearMarkers can still remove it.
        // When the map is not ready the old marker is gone and null is returned.
        IconGenerator iconGenerator = new IconGenerator(this);
        iconGenerator.setStyle(8);
        MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(pMarker.getSnippet())))
                .position(pMarker.getPosition()).snippet(pMarker.getSnippet()).title(pMarker.getTitle()).anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
        pMarker.remove();

        Marker marker = null;
        if (checkReady()) {
            marker = mMap.addMarker(markerOptions);

            for (int i = 0; i < mListCollects.size(); i++)
            {
                Map<String, Object> map = mListCollects.get(i);
                Marker marker1 = (Marker) map.get("marker");
                if (pMarker != null && pMarker.equals(marker1))
                {
                    mListCollects.get(i).put("marker", marker);
                    break;
                }
            }
            return marker;
        }

        return null;
    }

    /**
     * 将标记重绘为选中样式
     */
    public Marker markerOnfocus(Marker pMarker) {
        // Same redraw as markerPressed, but with style 7 for the focused marker of the group whose
        // sheet is open.
        IconGenerator iconGenerator = new IconGenerator(this);
        iconGenerator.setStyle(7);
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(pMarker.getSnippet())))
                .position(pMarker.getPosition()).snippet(pMarker.getSnippet()).title(pMarker.getTitle())
                .anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
        pMarker.remove();

        Marker marker = null;
        if (checkReady()) {
            marker = mMap.addMarker(markerOptions);

            for (int i = 0; i < mListCollects.size(); i++) {
                Map<String, Object> map = mListCollects.get(i);
                Marker marker1 = (Marker) map.get("marker");
                if (pMarker != null && pMarker.equals(marker1)) {
                    mListCollects.get(i).put("marker", marker);
                    break;
                }
            }
            return marker;
        }
        return null;
    }


    @Override
    public void onInfoWindowClick(Marker marker)
    {
        // Tapping an info window only hides it.
        marker.hideInfoWindow();
    }

    /**
     * Refresh order on every camera move: remove old group markers and place markers out of view,
     * read the new zoom, bounds and centre, copy them into mCurrentCollect, fetch groups, then
     * fetch the switched-on places; the place search needs the centre that updateCurrentMapInfo
     * has just written.
     */
    @Override
    public void onCameraChange(CameraPosition arg0)
    {
        clearMarkers();
        updateCurrentMapInfo();
        updateCurrentCollect();
        loadData();
        reloadSelectedPlaces();
    }


    /**
     * 重新載入选定的周边
     */
    protected void reloadSelectedPlaces() {
        // One independent AsyncTask per switched-on type; each adds its own markers when it
        // finishes.
        if (MAP_PLACE_SELECT.get(placeSchool) != null && MAP_PLACE_SELECT.get(placeSchool).equals("1"))
            new doPlacesTask(placeSchool).execute();

        if (MAP_PLACE_SELECT.get(placeBank) != null && MAP_PLACE_SELECT.get(placeBank).equals("1"))
            new doPlacesTask(placeBank).execute();
        if (MAP_PLACE_SELECT.get(placeRestaurant) != null && MAP_PLACE_SELECT.get(placeRestaurant).equals("1"))
            new doPlacesTask(placeRestaurant).execute();

        if (MAP_PLACE_SELECT.get(placeGrocery) != null && MAP_PLACE_SELECT.get(placeGrocery).equals("1"))
            new doPlacesTask(placeGrocery).execute();

        if (MAP_PLACE_SELECT.get(placeHospital) != null && MAP_PLACE_SELECT.get(placeHospital).equals("1"))
            new doPlacesTask(placeHospital).execute();

        if (MAP_PLACE_SELECT.get(placeBusStation) != null && MAP_PLACE_SELECT.get(placeBusStation).equals("1"))
            new doPlacesTask(placeBusStation).execute();
    }

    /**
     * Removes every group marker, then place markers that are switched off or outside the view,
     * and empties listHouse and mListCollects so the next loadData draws all groups again. Map
     * removals happen only while the map is ready, but the lists are always emptied.
     */
    private void clearMarkers() {
        if (checkReady()) {

            for (int i = 0; i < mListCollects.size(); i++) {
                Map<String, Object> map = mListCollects.get(i);

                Marker marker = null;
                if (map.containsKey("marker")) {
                    marker = (Marker) map.get("marker");
                }

                if (marker != null) {
                    marker.remove();
                }
            }

            clearPlaces(placeSchool);
            clearPlaces(placeBank);
            clearPlaces(placeRestaurant);
            clearPlaces(placeGrocery);
            clearPlaces(placeHospital);
            clearPlaces(placeBusStation);
        }

        if (listHouse != null) {
            listHouse.clear();
        }
        if (mListCollects != null) {
            mListCollects.clear();
        }
    }


    // 只保留已选中且仍在可视范围内的周边标记
    private void clearPlaces(String placeType) {
        // A marker is kept only when its type is switched on and it lies inside the current view;
        // every other marker of the type is removed from the map.
        boolean isUnselected = false;
        if (MAP_PLACE_SELECT.get(placeType) != null && MAP_PLACE_SELECT.get(placeType).equals("0"))
            isUnselected = true;

        List<Marker> list = mListPalces.get(placeType);
        if(list!=null && list.size()>0){

            for (int i = 0; i < list.size(); i++)
            {
                Marker marker = list.get(i);
                boolean isClear = true;
                if (!isUnselected && isInBounds(marker.getPosition()))
                    isClear = false;

                if (isClear)
                {
                    marker.remove();
                    list.remove(i);
                    i--;
                }
            }
        }

    }
    private boolean hasPlaceAt(String placeType, LatLng latLng)
    {
        List<Marker> list = mListPalces.get(placeType);
        if (list == null)
            return false;
        for (Marker marker : list)
        {
            if (marker.getPosition().equals(latLng))
                return true;
        }
        return false;
    }

    /**
     * Inclusive comparison against the south-west and north-east corners from getBounds. It needs
     * a ready map because getBounds returns null otherwise; clearPlaces only reaches it inside
     * checkReady.
     */
    private boolean isInBounds(LatLng latLng)
    {
        double lat = latLng.latitude;
        double lng = latLng.longitude;

        Map<String, Double> bounds = getBounds();
        return lat >= bounds.get("slatFrom") && lat <= bounds.get("slatTo")
                && lng >= bounds.get("slngFrom") && lng <= bounds.get("slngTo");
    }


    /**
     * Appends the search parameters to URL_GOOGLE_NEARBYSEARCH, e.g.
     * "&location=25.04,121.55&radius=5000&types=bank&sensor=false&language=utf-8"; the location is
     * the camera centre from mCenterLocation.
     */
    protected String buildNearbySearchUrl(String fPlaceType) {
        StringBuilder urlString = new StringBuilder(Urls.URL_GOOGLE_NEARBYSEARCH);
        urlString.append("&location=" + mCenterLocation);
        urlString.append("&radius=5000");
        urlString.append("&types=" + fPlaceType);
        urlString.append("&sensor=false");
        urlString.append("&language=utf-8");

        return urlString.toString();
    }

    /**
     * Fetches nearby places for one type off the main thread, reduces each result to name,
     * vicinity, lat and lng, and draws the markers on the main thread. A JSON error ends parsing
     * early, so only the places read before it are drawn, possibly none.
     */
    public class doPlacesTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {
        String placeType = "";

        public doPlacesTask(String fPlaceType) {
            placeType = fPlaceType;
        }

        @Override
        protected List<HashMap<String, String>> doInBackground(String... placeSpecification) {
            List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();

            String url = buildNearbySearchUrl(placeType);

            // 取得google map内容(json)
            String content = HttpUtils.GetContentFromUrl(mContext, url);
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArrayResult = jsonObject.getJSONArray("results");
                int placesCount = jsonArrayResult.length();

                for (int i = 0; i < placesCount; i++) {
                    HashMap<String, String> placeMap = new HashMap<String, String>();
                    JSONObject jsonObjectPlace = (JSONObject) jsonArrayResult.get(i);

                    // Absent or null fields become "-NA-", so every marker title has text on both
                    // sides of " : ".
                    String name = "-NA-";
                    if(!jsonObjectPlace.isNull("name")){
                        name = jsonObjectPlace.getString("name");
                    }

                    String vicinity="-NA-";
                    if(!jsonObjectPlace.isNull("vicinity")){
                        vicinity =jsonObjectPlace.getString("vicinity");
                    }
                    String latitude = jsonObjectPlace.getJSONObject("geometry").getJSONObject("location")
                            .getString("lat");
                    String longitude = jsonObjectPlace.getJSONObject("geometry").getJSONObject("location")
                            .getString("lng");

                    placeMap.put("place_name", name);
                    placeMap.put("vicinity", vicinity);
                    placeMap.put("lat", latitude);
                    placeMap.put("lng", longitude);

                    places.add(placeMap);
                }
            } catch (JSONException e) {
            }

            return places;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> places) {

            // Without a connection this only shows a toast; whatever was parsed is still drawn.
            if (!NetWorkType.isNetworkConnected(mContext)) {
                ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
            }

            for (int i = 0; i < places.size(); i++) {

                MarkerOptions markerOptions = new MarkerOptions();
                HashMap<String, String> hmPlace = places.get(i);

                if (hmPlace != null && !hmPlace.get("lat").equals("") && !hmPlace.get("lng").equals("")) {

                    double lat = Double.parseDouble(hmPlace.get("lat"));
                    double lng = Double.parseDouble(hmPlace.get("lng"));
                    String name = hmPlace.get("place_name");
                    String vicinity = hmPlace.get("vicinity");

                    LatLng latLng = new LatLng(lat, lng);
                    markerOptions.position(latLng);
                    markerOptions.title(name + " : " + vicinity);
                    // The shared snippet marks the marker as a place marker, so onMarkerClick
                    // returns false for it instead of opening the sheet.
                    markerOptions.snippet(placeMarkerSnippet);
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromResource(MAP_PLACE_ICON.get(this.placeType)));

                    // Each marker is recorded under its type so doPlaceClick and clearPlaces can
                    // remove it later.
                    if (checkReady() && !hasPlaceAt(this.placeType, latLng)) {
                        Marker marker = mMap.addMarker(markerOptions);
                        mListPalces.get(this.placeType).add(marker);
                    }

                }
            }

        }
    }

    /**
     * Toggles one place type: "0" becomes "1" and starts a fetch, "1" becomes "0" and removes the
     * type's markers. A type with no switch entry changes nothing. The places popup is closed in
     * every case.
     */
    public void doPlaceClick(String placeType)
    {
        if (MAP_PLACE_SELECT.get(placeType) != null && MAP_PLACE_SELECT.get(placeType).equals("0"))
        {
            MAP_PLACE_SELECT.put(placeType, "1");

            new doPlacesTask(placeType).execute();
        } else if (MAP_PLACE_SELECT.get(placeType) != null && MAP_PLACE_SELECT.get(placeType).equals("1"))
        {
            MAP_PLACE_SELECT.put(placeType, "0");

            // 清除此类型的周边
            if (mListPalces != null && mListPalces.size() > 0)
            {
                List<Marker> list = mListPalces.get(placeType);
                for (int i = 0; i < list.size(); i++)
                {
                    Marker marker = list.get(i);
                    marker.remove();
                }
                list.clear();
            }
        }

        if (placesPopupWindow != null)
        {
            placesPopupWindow.dismiss();
            placesPopupWindow = null;
        }
    }

    //	初始化城市列表
    private List<TopEntity> mockCitys()
    {
        // 城市
        NewhouseXMLPraser mParser = new NewhouseXMLPraser();
        // Parses the city tree for the area filter and returns null when parsing throws.
        List<TopEntity> mDatas = null;
        try
        {
            mDatas = mParser.parser(this);
            return mDatas;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A failed fix (-1) opens the area tab's dropdown so a city can be picked by hand. A good fix
     * draws the my-location marker, saves "lat,lng" under "gps_lat_lng" and moves the camera there
     * at zoom 14, which through onCameraChange reloads groups for the new view.
     */
    private void handleLocation(double latitude, double longitude)
    {
        if( latitude == -1 || longitude == -1){
            mEtvRent.showPopupwindow(0);
        }else{
            ALog.v("snamon", "定位成功了~ 经纬度：" + latitude + " , " + longitude);
            myLocation(latitude, longitude);
            String latlng = latitude + "," + longitude;
            mPrefs.set("gps_lat_lng", latlng);
            mPrefs.save();
            Map<String,String > params = new HashMap<>();
            params.put("lat" , "" + latitude);
            params.put("lng", "" + longitude);
            params.put("zoom", "14");
            moveCurrentLatLng(params);
        }
    }
    /**
     * 定位
     *
     * @return 当前我的位置标识
     */
    private Marker myLocation(double fLat, double fLng)
    {
        // Keeps at most one my-location marker by removing the previous one first; the field is
        // updated only when the map is ready.
        if (mMyLocation != null)
        {
            mMyLocation.remove();
        }

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(fLat, fLng));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_mylocation));

        if (checkReady()) {
            mMyLocation = mMap.addMarker(markerOptions);
        }

        return mMyLocation;
    }

    /**
     * Sets the header from channelTextArr, so type must be 0, 1 or 2, then closes the channel
     * popup.
     */
    public void doChanelClick(int type)
    {
        headTitleText.setText(channelTextArr[type]);

        if (channelPopupWindow != null)
        {
            channelPopupWindow.dismiss();
            channelPopupWindow = null;
        }
    }


    /**
     * The caller sets mMapListOrderBy first; this resets paging and the total, empties the list,
     * loads page 1 in the new order and closes the sort popup.
     */
    public void doOrderbyClick()
    {
        mPageIndex = 1;
        mItemTotal = 0;
        mListData.clear();
        mAdapter.clearData();

        clickMapLoadData();

        if (orderbyPopupWindow != null)
        {
            if (orderbyPopupWindow.isShowing())
            {
                orderbyPopupWindow.dismiss();
            }
            orderbyPopupWindow = null;
        }
    }
    /** 更新当前搜索集合 */
    private Collect updateCurrentCollect()
    {
        // Copies the channel, zoom and bounds only when all four bounds are present, so a map that
        // cannot report bounds leaves the previous values in place instead of clearing them.
        // Returns the same shared instance.
        if (mapBonds != null && mapBonds.get("slatFrom") != null &&
                mapBonds.get("slatTo") != null && mapBonds.get("slngFrom") != null &&
                mapBonds.get("slngTo") != null)
        {
            mCurrentCollect.setChannelId(mCurrentChannelId);
            mCurrentCollect.setZoom(zoom);
            mCurrentCollect.setSlatFrom(mapBonds.get("slatFrom"));
            mCurrentCollect.setSlatTo(mapBonds.get("slatTo"));
            mCurrentCollect.setSlngFrom(mapBonds.get("slngFrom"));
            mCurrentCollect.setSlngTo(mapBonds.get("slngTo"));
        }
        return mCurrentCollect;
    }

    /**
     * Null when the map is not ready; otherwise the four corner values named as in mapBonds.
     */
    private Map<String, Double> getBounds()
    {
        if (!checkReady()) {
            return null;
        }
        Map<String, Double> bounds = new HashMap<String, Double>();

        LatLngBounds latlngBounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        double slatFrom = latlngBounds.southwest.latitude;
        double slngFrom = latlngBounds.southwest.longitude;
        double slatTo = latlngBounds.northeast.latitude;
        double slngTo = latlngBounds.northeast.longitude;
        bounds.put("slatFrom", slatFrom);
        bounds.put("slatTo", slatTo);
        bounds.put("slngFrom", slngFrom);
        bounds.put("slngTo", slngTo);

        return bounds;
    }
    /**
     * 0 when the map is not ready.
     */
    private float getZoom() {
        if (!checkReady()) {
            return 0;
        }
        return mMap.getCameraPosition().zoom;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 100 lets the widget check location again; request 1001 returning 0
        // (RESULT_CANCELED) shows a toast and closes the screen. super is called in every case.
        if (requestCode == 100){
            locationMapWidget.checkLocation();
        }else if (requestCode == 1001 && resultCode == 0) {
            ToastUtil.showBaseToast(mContext, "獲取失敗，請手動安裝Google Play服務和Google Play商店");
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Resets the static place switches so the next map screen opens with every place layer off.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        MAP_PLACE_SELECT.put(placeSchool, "0");
        MAP_PLACE_SELECT.put(placeBank, "0");
        MAP_PLACE_SELECT.put(placeRestaurant, "0");
        MAP_PLACE_SELECT.put(placeGrocery, "0");
        MAP_PLACE_SELECT.put(placeHospital, "0");
        MAP_PLACE_SELECT.put(placeBusStation, "0");

        finish();
        overridePendingTransition(R.anim.remain, R.anim.push_right_out);
    }

    /**
     * 选择频道弹出框
     */
    public void showPopupWindowChannel(int x, int y)
    {
        // Measures the layout with unspecified specs to get its natural size and sizes the popup
        // to it. x2 centres it under the header: a 1080-pixel screen and a 400-pixel popup give
        // 540 - 200 = 340.
        channelDialogLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_map_channel, null);
        channelPopupWindow = new PopupWindow(this);
        channelPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        LinearLayout mPopupLayout = (LinearLayout)channelDialogLayout.findViewById(R.id.pop_channel_layout);
        mPopupLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height =mPopupLayout.getMeasuredHeight();
        int width = mPopupLayout.getMeasuredWidth();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        int x2 = screenWidth/2 - width/2;
        int y2 = 0;

        channelPopupWindow.setWidth(width);
        channelPopupWindow.setHeight(height);
        channelPopupWindow.setOutsideTouchable(true);
        channelPopupWindow.setFocusable(true);
        channelPopupWindow.setContentView(channelDialogLayout);

        View button = findViewById(R.id.head_layout);
        // 在标题栏下方水平居中显示
        channelPopupWindow.showAsDropDown(button, x2, y2);

        LinearLayout channel_rent_layout = (LinearLayout) channelDialogLayout.findViewById(R.id.channel_rent_layout);
        channel_rent_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                doChanelClick(0);
            }
        });
        LinearLayout channel_sale_layout = (LinearLayout) channelDialogLayout.findViewById(R.id.channel_sale_layout);
        channel_sale_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                doChanelClick(1);
            }
        });
        LinearLayout channel_housing_layout = (LinearLayout) channelDialogLayout.findViewById(R.id.channel_housing_layout);
        channel_housing_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                doChanelClick(2);
            }
        });

    }

    /**
     * Opens the sort menu at the sheet's sort label: 22 dp wider than the measured layout,
     * right-aligned with a 10-pixel offset, its top at the label's bottom. The check icon marks
     * the current sort, and each row sets mMapListOrderBy, moves the check icon and calls
     * doOrderbyClick.
     */
    public void showPopupWindowOrderBy(int x, int y)
    {
        orderbyDialogLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_popup_map_orderby, null);
        orderbyPopupWindow = new PopupWindow(this);
        orderbyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        LinearLayout mPopupLayout = (LinearLayout) orderbyDialogLayout.findViewById(R.id.pop_orderby_layout);
        mPopupLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int height = mPopupLayout.getMeasuredHeight();
        int width = mPopupLayout.getMeasuredWidth();
        orderbyPopupWindow.setWidth(width + CommonUtils.dip2px(mContext, 22));
        orderbyPopupWindow.setHeight(height);

        int y2 = mMapOrderbyTv.getBottom();

        orderbyPopupWindow.setOutsideTouchable(true);
        orderbyPopupWindow.setFocusable(true);
        orderbyPopupWindow.setContentView(orderbyDialogLayout);
        orderbyPopupWindow.showAtLocation((View) mPopWinDialog.findViewById(R.id.map_orderby_tv), Gravity.TOP | Gravity.RIGHT, 10, y2);

        final ImageView orderby_01_iv = (ImageView) orderbyDialogLayout.findViewById(R.id.orderby_01_iv);
        final ImageView orderby_11_iv = (ImageView) orderbyDialogLayout.findViewById(R.id.orderby_11_iv);
        final ImageView orderby_12_iv = (ImageView) orderbyDialogLayout.findViewById(R.id.orderby_12_iv);
        final ImageView orderby_21_iv = (ImageView) orderbyDialogLayout.findViewById(R.id.orderby_21_iv);
        final ImageView orderby_22_iv = (ImageView) orderbyDialogLayout.findViewById(R.id.orderby_22_iv);

        // Shows the check icon for the sort that is current when the menu opens.
        if (mMapListOrderBy != null && mMapListOrderBy.equals(DEFAULT_ORDERBY))
        {
            orderby_01_iv.setVisibility(View.VISIBLE);
            orderby_11_iv.setVisibility(View.GONE);
            orderby_12_iv.setVisibility(View.GONE);
            orderby_21_iv.setVisibility(View.GONE);
            orderby_22_iv.setVisibility(View.GONE);
        } else if (mMapListOrderBy != null && mMapListOrderBy.equals(PRICE_ORDERBY_0))
        {
            orderby_01_iv.setVisibility(View.GONE);
            orderby_11_iv.setVisibility(View.VISIBLE);
            orderby_12_iv.setVisibility(View.GONE);
            orderby_21_iv.setVisibility(View.GONE);
            orderby_22_iv.setVisibility(View.GONE);
        } else if (mMapListOrderBy != null && mMapListOrderBy.equals(PRICE_ORDERBY_1))
        {
            orderby_01_iv.setVisibility(View.GONE);
            orderby_11_iv.setVisibility(View.GONE);
            orderby_12_iv.setVisibility(View.VISIBLE);
            orderby_21_iv.setVisibility(View.GONE);
            orderby_22_iv.setVisibility(View.GONE);
        } else if (mMapListOrderBy != null && mMapListOrderBy.equals(AREA_ORDERBY_0))
        {
            orderby_01_iv.setVisibility(View.GONE);
            orderby_11_iv.setVisibility(View.GONE);
            orderby_12_iv.setVisibility(View.GONE);
            orderby_21_iv.setVisibility(View.VISIBLE);
            orderby_22_iv.setVisibility(View.GONE);
        } else if (mMapListOrderBy != null && mMapListOrderBy.equals(AREA_ORDERBY_1))
        {
            orderby_01_iv.setVisibility(View.GONE);
            orderby_11_iv.setVisibility(View.GONE);
            orderby_12_iv.setVisibility(View.GONE);
            orderby_21_iv.setVisibility(View.GONE);
            orderby_22_iv.setVisibility(View.VISIBLE);
        }

        LinearLayout orderby_01_layout = (LinearLayout) orderbyDialogLayout.findViewById(R.id.orderby_01_layout);
        orderby_01_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                mMapListOrderBy = DEFAULT_ORDERBY;

                orderby_01_iv.setVisibility(View.VISIBLE);
                orderby_11_iv.setVisibility(View.GONE);
                orderby_12_iv.setVisibility(View.GONE);
                orderby_21_iv.setVisibility(View.GONE);
                orderby_22_iv.setVisibility(View.GONE);

                doOrderbyClick();
            }
        });
        LinearLayout orderby_11_layout = (LinearLayout) orderbyDialogLayout.findViewById(R.id.orderby_11_layout);
        orderby_11_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                mMapListOrderBy = PRICE_ORDERBY_0;

                orderby_01_iv.setVisibility(View.GONE);
                orderby_11_iv.setVisibility(View.VISIBLE);
                orderby_12_iv.setVisibility(View.GONE);
                orderby_21_iv.setVisibility(View.GONE);
                orderby_22_iv.setVisibility(View.GONE);

                doOrderbyClick();
            }
        });
        LinearLayout orderby_12_layout = (LinearLayout) orderbyDialogLayout.findViewById(R.id.orderby_12_layout);
        orderby_12_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                mMapListOrderBy = PRICE_ORDERBY_1;

                orderby_01_iv.setVisibility(View.GONE);
                orderby_11_iv.setVisibility(View.GONE);
                orderby_12_iv.setVisibility(View.VISIBLE);
                orderby_21_iv.setVisibility(View.GONE);
                orderby_22_iv.setVisibility(View.GONE);

                doOrderbyClick();
            }
        });
        LinearLayout orderby_21_layout = (LinearLayout) orderbyDialogLayout.findViewById(R.id.orderby_21_layout);
        orderby_21_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                mMapListOrderBy = AREA_ORDERBY_0;

                orderby_01_iv.setVisibility(View.GONE);
                orderby_11_iv.setVisibility(View.GONE);
                orderby_12_iv.setVisibility(View.GONE);
                orderby_21_iv.setVisibility(View.VISIBLE);
                orderby_22_iv.setVisibility(View.GONE);

                doOrderbyClick();
            }
        });
        LinearLayout orderby_22_layout = (LinearLayout) orderbyDialogLayout.findViewById(R.id.orderby_22_layout);
        orderby_22_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                mMapListOrderBy = AREA_ORDERBY_1;

                orderby_01_iv.setVisibility(View.GONE);
                orderby_11_iv.setVisibility(View.GONE);
                orderby_12_iv.setVisibility(View.GONE);
                orderby_21_iv.setVisibility(View.GONE);
                orderby_22_iv.setVisibility(View.VISIBLE);

                doOrderbyClick();
            }
        });
    }

    /**
     * Opens the place menu at the position ScreenSize.calculatePopWindowPos returns for the places
     * button. Each row's check icon reflects MAP_PLACE_SELECT, and a tap calls doPlaceClick, which
     * also closes this popup, so the icons are read afresh the next time it opens.
     */
    public void showPopupWindowPlaces()
    {
        placesDialogLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_popup_map_places, null);
        placesPopupWindow = new SupportPopupWindow(this);
        placesPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        LinearLayout mPopupLayout = (LinearLayout) placesDialogLayout.findViewById(R.id.pop_place_layout);
        mPopupLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = mPopupLayout.getMeasuredHeight();
        int width = mPopupLayout.getMeasuredWidth();

        placesPopupWindow.setWidth(width + CommonUtils.dip2px(mContext, 22));
        placesPopupWindow.setHeight(height);

        placesPopupWindow.setOutsideTouchable(true);
        placesPopupWindow.setFocusable(true);
        placesPopupWindow.setContentView(placesDialogLayout);

        int[] location = ScreenSize.calculatePopWindowPos(findViewById(R.id.places_bt), placesDialogLayout);
        placesPopupWindow.showAtLocation((View) findViewById(R.id.places_bt), Gravity.LEFT | Gravity.TOP, location[0], location[1]);

        final ImageView place_school_iv = (ImageView) placesDialogLayout.findViewById(R.id.place_school_iv);
        final ImageView place_bank_iv = (ImageView) placesDialogLayout.findViewById(R.id.place_bank_iv);
        final ImageView place_restaurant_iv = (ImageView) placesDialogLayout.findViewById(R.id.place_restaurant_iv);
        final ImageView place_supermarket_iv = (ImageView) placesDialogLayout.findViewById(R.id.place_supermarket_iv);
        final ImageView place_hospital_iv = (ImageView) placesDialogLayout.findViewById(R.id.place_hospital_iv);
        final ImageView place_bus_station_iv = (ImageView) placesDialogLayout.findViewById(R.id.place_bus_station_iv);

        if (MAP_PLACE_SELECT.get(placeSchool) != null && MAP_PLACE_SELECT.get(placeSchool).equals("1"))
        {
            place_school_iv.setVisibility(View.VISIBLE);
        } else
        {
            place_school_iv.setVisibility(View.GONE);
        }
        if (MAP_PLACE_SELECT.get(placeBank) != null && MAP_PLACE_SELECT.get(placeBank).equals("1"))
        {
            place_bank_iv.setVisibility(View.VISIBLE);
        } else
        {
            place_bank_iv.setVisibility(View.GONE);
        }
        if (MAP_PLACE_SELECT.get(placeRestaurant) != null && MAP_PLACE_SELECT.get(placeRestaurant).equals("1"))
        {
            place_restaurant_iv.setVisibility(View.VISIBLE);
        } else
        {
            place_restaurant_iv.setVisibility(View.GONE);
        }
        if (MAP_PLACE_SELECT.get(placeGrocery) != null && MAP_PLACE_SELECT.get(placeGrocery).equals("1"))
        {
            place_supermarket_iv.setVisibility(View.VISIBLE);
        } else
        {
            place_supermarket_iv.setVisibility(View.GONE);
        }
        if (MAP_PLACE_SELECT.get(placeHospital) != null && MAP_PLACE_SELECT.get(placeHospital).equals("1"))
        {
            place_hospital_iv.setVisibility(View.VISIBLE);
        } else
        {
            place_hospital_iv.setVisibility(View.GONE);
        }
        if (MAP_PLACE_SELECT.get(placeBusStation) != null && MAP_PLACE_SELECT.get(placeBusStation).equals("1"))
        {
            place_bus_station_iv.setVisibility(View.VISIBLE);
        } else
        {
            place_bus_station_iv.setVisibility(View.GONE);
        }

        LinearLayout place_school_layout = (LinearLayout) placesDialogLayout.findViewById(R.id.place_school_layout);
        place_school_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                doPlaceClick(placeSchool);
            }
        });
        LinearLayout place_bank_layout = (LinearLayout) placesDialogLayout.findViewById(R.id.place_bank_layout);
        place_bank_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                doPlaceClick(placeBank);
            }
        });
        LinearLayout place_restaurant_layout = (LinearLayout) placesDialogLayout.findViewById(R.id.place_restaurant_layout);
        place_restaurant_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                doPlaceClick(placeRestaurant);
            }
        });
        LinearLayout place_supermarket_layout = (LinearLayout) placesDialogLayout.findViewById(R.id.place_supermarket_layout);
        place_supermarket_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                doPlaceClick(placeGrocery);
            }
        });
        LinearLayout place_hospital_layout = (LinearLayout) placesDialogLayout.findViewById(R.id.place_hospital_layout);
        place_hospital_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                doPlaceClick(placeHospital);
            }
        });
        LinearLayout place_bus_station_layout = (LinearLayout) placesDialogLayout.findViewById(R.id.place_bus_station_layout);
        place_bus_station_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                doPlaceClick(placeBusStation);
            }
        });
    }

    /**
     * getInfoWindow returns an empty View, which replaces the default info window frame; because
     * it never returns null, the Maps library does not call getInfoContents.
     */
    public class MapWindowAdapter implements GoogleMap.InfoWindowAdapter
    {
        @Override
        public View getInfoWindow(Marker marker)
        {
            if (placeMarkerSnippet.equals(marker.getSnippet()))
            {
                return null;
            }
            return new View(mContext);
        }

        @Override
        public View getInfoContents(Marker marker)
        {
            if (placeMarkerSnippet.equals(marker.getSnippet()))
            {
                TextView titleView = new TextView(mContext);
                titleView.setText(marker.getTitle());
                return titleView;
            }
            return null;
        }
    }

    @Override
    public void onClick(View v) {

        // No view ids are handled here, so clicks routed to this listener do nothing.
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * Releases the held views, closes the sheet, clears the map and every marker list and releases
     * the location widget. With mMap set to null, checkReady is false for any late callback, so a
     * doPlacesTask finishing now adds no markers and does not read the emptied mListPalces.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemoryUtil.releaseTextView(headTitleText);
        MemoryUtil.releaseTextView(mMapCollectTv);
        MemoryUtil.releaseTextView(headTitle);
        MemoryUtil.releaseTextView(bottom_gap);
        MemoryUtil.releaseTextView(tvArea);
        MemoryUtil.releaseTextView(tvMap);
        MemoryUtil.releaseTextView(tv_type);
        MemoryUtil.releaseViewGroup(loadingLayout);
        MemoryUtil.releaseViewGroup(listListViewLayout);
        MemoryUtil.releaseViewGroup(listLoadingLayout);
        MemoryUtil.releaseViewGroup(ll_bottom);
        MemoryUtil.releaseViewGroup(ll_order);
        MemoryUtil.releaseViewGroup(ll_more);
        MemoryUtil.releaseViewGroup(ll_region);
        MemoryUtil.releaseViewGroup(ll_rent);
        MemoryUtil.releaseViewGroup(mListView);
        MemoryUtil.releaseViewGroup(rl_bottom);
        MemoryUtil.releaseViewGroup(mRadioGroup);
        MemoryUtil.releaseImageView(imgArea);
        MemoryUtil.releaseImageView(imgMap);
        MemoryUtil.releaseImageButton(ib_search);

        if(listEmptyLayout!=null){
            listEmptyLayout.destroyDrawingCache();
        }


        if(mPopWinDialog!=null && mPopWinDialog.isShowing()){
            mPopWinDialog.cancel();
        }

        if(mMap!=null){
            mMap.clear();
            mMap = null;
        }

        if(mListData!=null){
            mListData.clear();
        }

        if(listHouse!=null){
            listHouse.clear();
        }

        if(mClickedCollects!=null){
            mClickedCollects.clear();
        }

        if(mListCollects!=null){
            mListCollects.clear();
        }

        if(mListPalces!=null){
            mListPalces.clear();
        }

        if (locationMapWidget != null) {
            locationMapWidget.onRelease();
        }
        System.gc();

    }

    /**
     * The map tab only recolors the bottom bar. The area tab opens the list screen (the new-house
     * list when type is "housing") with the search flag, subway flag and type, then finishes
     * without a slide animation.
     */
    public void onBottomLayoutClick(View receiver)
    {
        int id = receiver.getId();
        switch (id)
        {
            case R.id.house_bottom_map:
                restoreBg();
                tvMap.setTextColor(Color.parseColor("#ff6600"));
                imgMap.setImageResource(R.drawable.bottom_house_map002);

                break;
            case R.id.house_bottom_area:
            {
                Intent mIntent = new Intent();
                if( type.equals("housing")){
                    mIntent.setClass(this, NewHouseListActivity.class);
                }else{
                    mIntent.setClass(this, HouseListActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_search", is_from_search);
                bundle.putBoolean("is_subway", isSubway);
                bundle.putString("type", type);
                mIntent.putExtras(bundle);

                startActivity(mIntent);
                finish();
                overridePendingTransition(R.anim.remain, R.anim.remain);

                restoreBg();
                tvArea.setTextColor(Color.parseColor("#ff6600"));
                imgArea.setImageResource(R.drawable.bottom_house_area002);
            }
            break;
            default:
                break;
        }
    }
    /**
     * Puts both bottom tabs in the unselected state; callers then highlight the tab they want.
     */
    private void restoreBg()
    {
        tvArea.setTextColor(Color.BLACK);
        tvMap.setTextColor(Color.BLACK);

        imgArea.setImageResource(R.drawable.bottom_house_area001);
        imgMap.setImageResource(R.drawable.bottom_house_map001);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls see it; the extras that onCreate read
        // are not read again.
        setIntent(intent);
    }

    @Override
    protected void onPause(){
        super.onPause();
        if(!isHasGoogleService)return;
    }

    @Override
    protected void onResume() {
        // Applies the map settings again, records "map_mode" under "current_list_mode", and when
        // "current_is_near_mode" is not "1" removes the header's click listener and drawable so
        // the channel popup cannot be opened.
        super.onResume();
        if(!isHasGoogleService)return;

        setUpMapIfNeeded();
        mPrefs.set("current_list_mode", "map_mode");
        mPrefs.save();
        String isNearMode = mPrefs.get("current_is_near_mode","0");
        if(isNearMode!=null && !isNearMode.equals("1")){
            headTitleText.setOnClickListener(null);
            headTitleText.setCompoundDrawables(null, null, null, null);
        }
        if(!isActive){
            isActive = true;
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Logs a Firebase "screenName" event whose name is the class's toString with the digit
        // replacements shown and a channel suffix of _rent, _sale or _ding; other channel ids log
        // nothing.
        if(!TextUtils.isEmpty(RentHouseMapActivity.class.toString()) && !TextUtils.isEmpty(mCurrentChannelId)){
            if(mCurrentChannelId.equals("1")){
                Bundle params = new Bundle();
                params.putString("screen_name",  RentHouseMapActivity.class.toString().replace("592", "591").replace("593", "591") + "_rent");
                FirebaseAnalytics.getInstance(this).logEvent("screenName",  params);
            }else if(mCurrentChannelId.equals("2")){
                Bundle params = new Bundle();
                params.putString("screen_name",  RentHouseMapActivity.class.toString().replace("592", "591").replace("593", "591") + "_sale");
                FirebaseAnalytics.getInstance(this).logEvent("screenName",  params);
            }else if(mCurrentChannelId.equals("6")){
                Bundle params = new Bundle();
                params.putString("screen_name",  RentHouseMapActivity.class.toString().replace("592", "591").replace("593", "591") + "_ding");
                FirebaseAnalytics.getInstance(this).logEvent("screenName",  params);
            }
        }
    }
    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Nearby mode shows the header channel title and hides the radio group and places button.
     * Otherwise an empty type shows the map/list radio group and hides the bottom bar, while a set
     * type shows the title and bottom bar with the map tab highlighted; "rent" and "sale" also
     * hide the bottom tabs and search button and show the order bar.
     */
    private void showOrHideView(){
        if(isInitNearby){
            headTitleText.setVisibility(View.VISIBLE);
            mRadioGroup.setVisibility(View.GONE);
            findViewById(R.id.places_bt).setVisibility(View.GONE);
        }else{
            findViewById(R.id.places_bt).setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(type)){
                mRadioGroup.setVisibility(View.VISIBLE);
                headTitle.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                bottom_gap.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.GONE);
            }else{
                bottom_gap.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                headTitle.setVisibility(View.VISIBLE);
                mRadioGroup.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.VISIBLE);
                if(type!=null && type.equals("rent")){
                    headTitle.setText("租屋");
                    rl_bottom.setVisibility(View.GONE);
                    ib_search.setVisibility(View.INVISIBLE);
                    ll_order.setVisibility(View.VISIBLE);
                }else if(type!=null && type.equals("sale")){
                    headTitle.setText("中古屋");
                    rl_bottom.setVisibility(View.GONE);
                    ib_search.setVisibility(View.INVISIBLE);
                    ll_order.setVisibility(View.VISIBLE);
                }else if(type!=null && type.equals("housing")){
                    headTitle.setText("新房屋");
                }else if(type!=null && type.equals("ding")){
                    headTitle.setText("頂讓");
                }
                restoreBg();
                tvMap.setTextColor(Color.parseColor("#ff6600"));
                imgMap.setImageResource(R.drawable.bottom_house_map002);
            }
        }
    }

    //設置地圖
    private void setUpMapIfNeeded()
    {
        // With a map present: turns off the my-location layer and zoom buttons, keeps pinch zoom,
        // installs the empty info window adapter and the marker, info window and camera listeners.
        // Called from onResume and onMapReady; before the map exists it only hides the loading
        // overlay. The camera listener set here is what makes later camera moves reload groups.
        if (mMap != null)
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                mMap.setMyLocationEnabled(false); // 設定地圖是否可取得使用者當前位置
            }

            mMap.setMyLocationEnabled(false); // 設定地圖是否可取得使用者當前位置
            mMap.getUiSettings().setZoomControlsEnabled(false); // 設定是否顯示Google Map內建的縮放工具
            mMap.getUiSettings().setZoomGesturesEnabled(true); // 設定地圖是否可以用雙指或拉伸縮放，預設是開啟的
            mMap.setInfoWindowAdapter(new MapWindowAdapter());
            mMap.setOnMarkerClickListener(this);
            mMap.setOnInfoWindowClickListener(this);
            mMap.setOnCameraChangeListener(this);

        }

        loadingLayout.setVisibility(View.GONE);
    }


    /**
     * Group markers are redrawn focused, their entry copied into mCurrentCollect and their id
     * recorded as clicked, then the sheet opens; returning true stops the map's default handling.
     * Place markers return false, so the map's default tap behaviour runs and shows the empty view
     * from MapWindowAdapter.
     */
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        if (marker.getSnippet() != null && !marker.getSnippet().equals(placeMarkerSnippet))
        {
            Marker mTemp = markerOnfocus(marker);
            if (mTemp != null)
            {
                mCurrentMarker = mTemp;
            }
            for (int i = 0; i < mListCollects.size(); i++)
            {
                Map<String, Object> map = mListCollects.get(i);
                Marker marker2 = (Marker) map.get("marker");
                // The match uses mCurrentMarker because markerOnfocus has already put the
                // replacement marker into mListCollects; the tapped marker itself no longer
                // appears there.
                if (mCurrentMarker != null && mCurrentMarker.equals(marker2))
                {
                    mCurrentCollect.setCollectId((String) map.get("collectId"));
                    mCurrentCollect.setCollectTitle((String) map.get("title"));
                    mCurrentCollect.setCollectNumber((String) map.get("number"));
                    mClickedCollects.add((String) map.get("collectId"));
                    break;
                }
            }
            updateCurrentCollect();
            loadMapListHouse();
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public void onMapReady(GoogleMap aMap) {
        mMap = aMap;
        setUpMapIfNeeded();
        moveCurrentLatLng(getInitLatLng(isInitNearby, isSubway,cityValue ,townValue));
        updateCurrentMapInfo();
        updateCurrentCollect();
        loadData();
    }

    /**
     * Moves only when lat and lng are non-empty, and zoom must also be present because
     * Float.valueOf would throw on null; {"lat":"25.06","lng":"121.54","zoom":"14"} jumps there
     * without animation. The local zoom shadows the field, which only updateCurrentMapInfo
     * changes.
     */
    private void moveCurrentLatLng(Map<String,String> map)
    {
        if (map != null && map.get("lat") != null && map.get("lng") != null
                && !map.get("lat").equals("") && !map.get("lng").equals("")) {
            double maplat = Double.parseDouble(map.get("lat"));
            double maplng = Double.parseDouble(map.get("lng"));
            float zoom = Float.valueOf(map.get("zoom"));
            if (checkReady()) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(maplat, maplng), zoom));
            }
        }
    }

    /**
     * 更新当前中心点信息
     */
    private void updateCurrentMapInfo()
    {
        // Reads zoom, bounds and centre from the current camera; the centre is stored as "lat,lng"
        // for the place search. When the map is not ready, zoom becomes 0, mapBonds null, and the
        // centre keeps its previous value.
        zoom = getZoom();
        mapBonds = getBounds();

        if (checkReady()) {
            double lat = mMap.getCameraPosition().target.latitude;
            double lng = mMap.getCameraPosition().target.longitude;
            mCenterLocation = lat + "," + lng;
        }
    }


}
