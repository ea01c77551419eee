/*
 * Shows sale listings on a Google map as labelled collection markers, and lets the user narrow
 * them with a four-tab filter bar: region or subway station, type, price and more. Every camera
 * move or filter change runs the same chain: clearMarkers empties the drawn state,
 * updateCurrentMapInfo and updateCurrentCollect copy zoom and visible bounds into mCurrentCollect,
 * and loadData queries the server and draws one marker per collection id not already in listHouse.
 * Tapping a collection marker restyles it, stores its id, title and count in mCurrentCollect, and
 * opens a bottom dialog whose paged list clickMapLoadData fills with the same filters plus that
 * id. Nearby places of six types are fetched by doPlacesTask, kept per type in mListPalces and
 * switched on and off by the static MAP_PLACE_SELECT flags. Marker and camera work is skipped
 * until onMapReady sets mMap.
 */
package com.lanvavio.android.sale.ui;

import android.Manifest;
import android.app.Activity;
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
import android.view.View.OnClickListener;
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
import com.lanvavio.android.sale.view.SingleGridViewMoreFilterBySaleHouseView;
import com.lanvavio.android.sale.view.SingleListFilterBySaleHouseView;
import com.lanvavio.android.sale.view.SingleListFilterViewBySaleHouse;
import com.lanvavio.android.sale.view.ThreeListFilterViewByDanXuan;
import com.lanvavio.log.ALog;
import com.android.dialog.CustomDialog;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.google.android.gms.common.GoogleApiAvailability;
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
import com.google.android.gms.maps.model.VisibleRegion;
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

/**
 * The map listener interfaces are registered on the GoogleMap in setUpMapIfNeeded, and onMapReady
 * is reached through getMapAsync in initViews. The View.OnClickListener method onClick has an
 * empty body, so clicks routed to the activity itself do nothing.
 */
public class SaleHouseMapActivity extends BaseActivity implements OnMarkerClickListener, OnInfoWindowClickListener, OnCameraChangeListener, View.OnClickListener, OnMapReadyCallback {

    /**
     * Position last picked in the type tab, stored at the end of the type listener. Both the type
     * and region listeners compare it with the new choice to decide whether the price list must be
     * swapped.
     */
    private int lastSectType = 0;
    /**
     * Which branch of the region tab was used last: 1 for an area choice and 2 for a subway
     * choice. It is set only when the listener receives a non-empty sectionid.
     */
    private int lastSect = 1;
    /**
     * The sectionid from the previous region choice, saved after the price-list decision so that
     * the next call compares against it. It starts as "0".
     */
    private String lastSectRegionid = "0";
    /**
     * Mirrors lastSect after each region choice: true after a subway pick and false after an area
     * pick. The type listener reads it to tell subway mode from area mode.
     */
    private boolean lastSectIsSubw = false;

    // Kind values sent to the server, indexed by the type filter position
    private String[] typeValue = {"0", "9", "10", "5", "6", "12", "7", "8", "11", "0", "24"};
    /**
     * Filter values copied into the request parameters of both loadData and clickMapLoadData, so
     * the marker query and the dialog list always use the same filters. An empty string means no
     * value has been chosen for that filter.
     */
    private String selectKind = "";
    private String saletype = "";
    private String selectPrice = "";
    private String nearby = "";
    private String selectPattern = "";
    private String selectHouseAge = "";
    private String selectArea = "";
    private String selectSource = "";
    private String m_recom = "";
    private String selectShape = "";
    private String selectFloor = "";
    private String tagParking = "";
    private String tagBalcony = "";
    /**
     * Region and section ids, sent as regionid and sectionid. An area choice sets them from the
     * filter. A subway choice blanks both, and onCreate starts them from the last saved city with
     * section "0".
     */
    private String cityValue = "0";
    private String townValue = "0";
    /**
     * Station id from a subway choice. getInitLatLng1 reads this field directly, not a parameter,
     * when it centres the map on a station.
     */
    private String mrt_station = "";
    /**
     * Sent as newlat and newlng in loadData. Every region choice resets both to empty strings.
     */
    private String lat = "";
    private String lng = "";
    private LinearLayout ll_region;
    private LinearLayout ll_rent;
    private LinearLayout ll_order;
    private LinearLayout ll_more;
    private ExpandTabViewOtherByBusiness mEtvRent;
    private SingleListFilterViewBySaleHouse rentListFilterView;
    private SingleGridViewMoreFilterBySaleHouseView moreListFilterMoreView;
    /**
     * Tab views and their titles, handed together to mEtvRent.setValue. The order in which views
     * are added (region, type, price, more) is what the tab numbers 0 to 3 given to setExpandTitle
     * refer to.
     */
    private ArrayList<View> mViewArray;
    private ArrayList<String> mTextArray;
    /**
     * Alternative option lists for the price tab, built in initExpandTabView from paired name and
     * key string arrays. The region and type listeners replace the price tab's list with one of
     * these whenever the region or type moves to a different price scale.
     */
    private ArrayList<Map<String, String>> normalTotalPriceList;
    private ArrayList<Map<String, String>> normalTotalPriceListOther;
    private ArrayList<Map<String, String>> normalTotalPriceListCarPrice;
    private ArrayList<Map<String, String>> residenceSuiteToalPriceOne;
    private ArrayList<Map<String, String>> residenceSuiteToalPriceTwo;
    private ArrayList<Map<String, String>> residenceSuiteToalPriceThree;
    private SingleListFilterBySaleHouseView typeSingleListFilterView;
    private List<TopEntity> allCitys;
    private ThreeListFilterViewByDanXuan cityFilterView;


    private RadioGroup mRadioGroup;
    private LinearLayout loadingLayout;
    private LinearLayout ll_bottom;
    private TextView headTitleText;
    private TextView mMapCollectTv;
    private TextView headTitle;
    private TextView bottom_gap;
    private TextView tvArea;
    private TextView tvMap;
    private TextView tv_type;
    private ImageView imgArea;
    private ImageView imgMap;
    private Context mContext;
    private RelativeLayout rl_bottom;
    private ImageButton ib_search;
    /**
     * Created in onCreate only after the Google checks pass. onResume returns before using it when
     * isHasGoogleService is false.
     */
    private SharedPreferencesUtils mPrefs = null;
    /**
     * Camera target as a "lat,lng" string, refreshed by updateCurrentMapInfo. buildNearbySearchUrl
     * uses it as the centre of the nearby-place search.
     */
    private String mCenterLocation;
    /**
     * Starts as "2" in onCreate and becomes "6" when the launching type is "ding". It picks the
     * header text, the analytics suffix in onStart and the adapter mode, and addSingleMarker
     * compares it with the housing channel key to choose the marker label.
     */
    private String mCurrentChannelId = null;
    /**
     * The single Collect instance, reused for the whole session. updateCurrentCollect writes
     * bounds and zoom into it, and onMarkerClick writes the tapped collection's id, title and
     * count. Both server requests read their map parameters from it.
     */
    private Collect mCurrentCollect;
    /**
     * Bounds from the last getBounds call. It is null while the map is not ready, and
     * updateCurrentCollect then leaves mCurrentCollect untouched.
     */
    private Map<String, Double> mapBonds = null;
    private float zoom = 0;
    /**
     * The collection marker currently in focus. When the list dialog is dismissed, markerPressed
     * gives this marker the visited style.
     */
    private Marker mCurrentMarker;
    /**
     * Collections already drawn, used by loadData to skip collect ids it has seen. clearMarkers
     * empties it, so after each camera move every collection in the new response is drawn again.
     */
    private List<Map<String, Object>> listHouse = new ArrayList<Map<String, Object>>();
    private Dialog mPopWinDialog;
    private LinearLayout listListViewLayout;
    private View listEmptyLayout;
    private LinearLayout listLoadingLayout;
    private PageListView mListView;
    private BaseBaseAdapter<House> mAdapter;
    private TextView mMapOrderbyTv;
    private Marker mMyLocation;
    private GoogleMap mMap;
    public boolean isActive;
    private boolean isInitNearby = false;
    /**
     * Ids of collections the user has tapped, in tap order. The same id can appear more than once,
     * because isCollectClicked only tests membership. loadData draws these collections with icon
     * style 8 instead of 5.
     */
    public ArrayList<String> mClickedCollects = new ArrayList<String>();
    /**
     * One entry per drawn collection, holding title, number, collectId, photoSrc and, when the add
     * succeeded, the Marker under "marker". markerOnfocus and markerPressed swap that reference,
     * and onMarkerClick finds the entry by matching it.
     */
    public List<Map<String, Object>> mListCollects = new ArrayList<Map<String, Object>>();
    private String type = "";
    private boolean isSubway = false;

    /**
     * Header titles. initViews picks them by channel id "1", "2" or "8", and doChanelClick picks
     * them by popup row 0 to 2.
     */
    private String[] channelTextArr = new String[]{"附近租屋", "附近中古屋","附近新建案"
    };
    private String[] channelIdArr = new String[]{"1", "2", "8"
    };

    /**
     * Paging state for the dialog list. onScrollStateChanged increments mPageIndex, doOrderbyClick
     * resets both values, and clickMapLoadData sets mItemTotal from the server's records field.
     */
    private int mPageIndex = 1;
    private int mItemTotal = 0;
    public List<House> mListData = new ArrayList<House>();

    /**
     * Sort codes for the dialog list, sent as o in loadData and as p13 in clickMapLoadData. In the
     * order popup, row 01 selects DEFAULT_ORDERBY, rows 11 and 12 select the PRICE codes, and rows
     * 21 and 22 select the AREA codes.
     */
    private String DEFAULT_ORDERBY = "90";
    private String AREA_ORDERBY_0 = "11";
    private String AREA_ORDERBY_1 = "12";
    private String PRICE_ORDERBY_0 = "21";
    private String PRICE_ORDERBY_1 = "22";
    private String mMapListOrderBy = DEFAULT_ORDERBY;

    /**
     * Static, so a single executor is shared by every instance of the activity.
     */
    private static ThreadPoolExecutor threadPool;
    /**
     * Set to false when isHasGoogleMap fails or when inflating the map layout throws. onResume
     * then returns at once.
     */
    private boolean isHasGoogleService = true;

    static {
        // Five core threads, at most 128, and a SynchronousQueue that holds no backlog: when all
        // 128 are busy the discard policy drops the new task instead of blocking the caller.
        threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Snippet given to every nearby-place marker. MapWindowAdapter and onMarkerClick compare
     * against it to tell place markers from collection markers.
     */
    String placeMarkerSnippet = "places";
    /**
     * Drawable for each place type key. doPlacesTask reads it to pick the marker icon.
     */
    public static final Map<String, Integer> MAP_PLACE_ICON = new HashMap<String, Integer>();
    /**
     * These keys also go into the nearby search URL as the types value, and they key
     * MAP_PLACE_ICON, MAP_PLACE_SELECT and mListPalces alike.
     */
    static String schoolKey = "school";
    static String bankKey = "bank";
    static String restaurantKey = "restaurant";
    static String supermarketKey = "grocery_or_supermarket";
    static String hospitalKey = "hospital";
    static String busStationKey = "bus_station";
    static {
        MAP_PLACE_ICON.put(schoolKey, R.drawable.ic_map_school);
        MAP_PLACE_ICON.put(bankKey, R.drawable.ic_map_bank);
        MAP_PLACE_ICON.put(restaurantKey, R.drawable.ic_map_restaurant);
        MAP_PLACE_ICON.put(supermarketKey, R.drawable.ic_map_supermarket);
        MAP_PLACE_ICON.put(hospitalKey, R.drawable.ic_map_hospital);
        MAP_PLACE_ICON.put(busStationKey, R.drawable.ic_map_busstation);
    }
    /**
     * "1" means the place type is shown and "0" means it is hidden. Because the map is static, the
     * flags outlive the activity; the back button and onBackPressed set all six back to "0" before
     * finishing.
     */
    public static HashMap<String, String> MAP_PLACE_SELECT = new HashMap<String, String>();

    static {
        MAP_PLACE_SELECT.put(schoolKey, "0");
        MAP_PLACE_SELECT.put(bankKey, "0");
        MAP_PLACE_SELECT.put(restaurantKey, "0");
        MAP_PLACE_SELECT.put(supermarketKey, "0");
        MAP_PLACE_SELECT.put(hospitalKey, "0");
        MAP_PLACE_SELECT.put(busStationKey, "0");
    }

    /**
     * Built in onCreate with a callback that forwards each location fix to handleLocation.
     */
    private LocationMapWidget locationMapWidget;
    /**
     * Draws one collection marker whose icon text and snippet are both the label: the title when
     * the channel equals the housing key, otherwise the count followed by "間". For example, a
     * count of "12" gives "12間". The snippet is kept equal to the label because markerOnfocus and
     * markerPressed rebuild the icon from it. The method returns null when the map is not ready or
     * building the icon throws.
     */
    private Marker addSingleMarker(IconGenerator icong, int zIndex,
                                   LatLng point, String title, String snippet, String number) {
        String hintText = title;
        if (mCurrentChannelId != null && mCurrentChannelId.equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
            hintText = title;
        } else {
            hintText = number + "間";
        }
        // The icon is anchored at the generator's anchor point, so the bubble's tip rather than
        // its corner sits on the coordinate.
        try {
            MarkerOptions opt = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(icong
                            .makeIcon(hintText)))
                    .position(point).snippet(hintText).title(title)
                    .anchor(icong.getAnchorU(), icong.getAnchorV());
            if (checkReady()) {
                return mMap.addMarker(opt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every map call in this class is guarded by this check. mMap is set in onMapReady and set
     * back to null in onDestroy.
     */
    private boolean checkReady() {
        return mMap != null;
    }

    /**
     * Removes every collection marker and prunes the place markers, then empties listHouse and
     * mListCollects so the next loadData redraws from scratch. The two lists are emptied even when
     * the map is not ready.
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
            // Place markers are pruned rather than wiped: those of a shown type that still lie
            // inside the new visible region stay on the map.
            clearPlaces(schoolKey);
            clearPlaces(bankKey);
            clearPlaces(restaurantKey);
            clearPlaces(supermarketKey);
            clearPlaces(hospitalKey);
            clearPlaces(busStationKey);
        }
        // Emptying listHouse is what lets loadData draw a collection id again after the camera
        // moves.
        if (listHouse != null) {
            listHouse.clear();
        }
        if (mListCollects != null) {
            mListCollects.clear();
        }
    }

    // Keeps only the markers of a shown place type that are still inside the visible region
    private void clearPlaces(String key) {
        // A type counts as shown unless its flag is exactly "0", so a key missing from
        // MAP_PLACE_SELECT is treated as shown.
        boolean isShown = true;
        if (MAP_PLACE_SELECT.get(key) != null && MAP_PLACE_SELECT.get(key).equals("0")) {
            isShown = false;
        }
        // Removed markers leave the list too.
        List<Marker> list = mListPalces.get(key);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Marker marker = list.get(i);
                boolean needClear = true;
                // isInBounds depends on getBounds, which is safe here only because clearMarkers
                // calls this method inside its checkReady block.
                if (isShown && isInBounds(marker.getPosition())) {
                    needClear = false;
                }
                if (needClear) {
                    marker.remove();
                    // Stepping the index back after a removal keeps the loop from skipping an
                    // element. With five markers, removing index 2 shifts the old index 3 into
                    // slot 2; i-- followed by the loop's i++ visits slot 2 again.
                    list.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Fetches one page of listings for the tapped collection and appends it to the dialog adapter.
     * It sends the same filters as loadData, plus the collection id and number, the page
     * mPageIndex under p and the sort code under p13.
     */
    private void clickMapLoadData() {
        if (!NetWorkType.isNetworkConnected(this)) {
            ToastUtil.showBaseToast(this, getString(R.string.sys_network_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // Assumes onMarkerClick has already filled the collection fields of mCurrentCollect.
            // loadMapListHouse and doOrderbyClick both call this method only after that.
            params.put("collectId", "" + mCurrentCollect.getCollectId());
            params.put("collectNumber", mCurrentCollect.getCollectNumber());
            params.put("type", "sale");
            params.put("regionid", cityValue);
            params.put("sectionid", townValue);
            params.put("kind", selectKind);
            params.put("price", selectPrice);
            params.put("room", selectPattern);
            params.put("area", selectArea);
            params.put("shape", selectShape);
            params.put("role", selectSource);
            params.put("cartplace", tagParking);
            params.put("balcony", tagBalcony);
            params.put("houseage", selectHouseAge);
            params.put("newfloor", selectFloor);
            params.put("saletype", saletype);
            params.put("keywords", "");
            params.put("newlist", "1");
            // Zoom and bounds come from the last updateCurrentCollect, not from the live camera.
            params.put("zoom", "" + mCurrentCollect.getZoom());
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

                    // Any exception thrown while handling the response, such as a bad cast or a
                    // non-numeric records value, is caught and dropped. The views keep whatever
                    // state was set before the throw.
                    try {
                        // The list is made visible and the load-more footer shown before parsing;
                        // the checks after parsing hide the footer or switch to the empty view
                        // when needed.
                        listListViewLayout.setVisibility(View.VISIBLE);
                        listEmptyLayout.setVisibility(View.GONE);
                        listLoadingLayout.setVisibility(View.GONE);
                        mListView.showFooterToGetMore();
                        if (!NetWorkType.isNetworkConnected(mContext)) {
                            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
                        }
                        HashMap<String, Object> map = JsonUtils.mapperJson(result);
                        if (map != null && !map.equals("null") && !map.equals("")) {

                            String status = "";
                            HashMap<String, Object> data = new HashMap<String, Object>();

                            if (map.containsKey("status")) {
                                status = (String) map.get("status");
                                if (map.containsKey("data")) {
                                    data = (HashMap<String, Object>) map.get("data");
                                }
                                // On status "1", the items are turned into House objects by the
                                // adapter's mapperItems and appended, so later pages add to
                                // earlier ones. A null or empty records value counts as a total of
                                // 0; for example "35" sets mItemTotal to 35.
                                if (status != null && status.equals("1")) {
                                    List<HashMap<String, Object>> listItem = (List<HashMap<String, Object>>) data.get("items");
                                    String records = (String) data.get("records");
                                    mItemTotal = (records == null || records
                                            .equals("")) ? 0 : Integer
                                            .parseInt(records);
                                    mListView.setItemTotal(mItemTotal);
                                    List<House> items = ((HouseListAdapter) mAdapter).mapperItems(listItem);
                                    mAdapter.addList(items);
                                } else if (status != null && status.equals("0")) {
                                    String msg = "";
                                    if (data.containsKey("msg")) {
                                        msg = (String) data.get("msg");
                                    }
                                    String error_code = null;
                                    if (data.containsKey("error_code")) {
                                        error_code = (String) data.get("error_code");
                                    }
                                    if (error_code != null && error_code.equals("nologin")) {
                                    } else {
                                    }
                                }
                            }
                        }

                        // Once the adapter holds at least the server total, the footer goes. With
                        // a total of 35 and 35 rows loaded, it is removed and further scrolling
                        // requests nothing.
                        if (mAdapter.getCount() >= mItemTotal) {
                            mListView.removeFooterGetMoreView();
                        }

                        // A count of zero after the response, including when the status was not
                        // "1", switches the dialog to its empty layout.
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
    }

    /**
     * Reads the visible region's bounds: the southwest corner gives the From values and the
     * northeast corner the To values. It returns null while the map is not ready.
     */
    private Map<String, Double> getBounds() {
        if (!checkReady()) {
            return null;
        }
        Map<String, Double> map = new HashMap<String, Double>();
        VisibleRegion region = mMap.getProjection().getVisibleRegion();
        LatLngBounds bounds = region.latLngBounds;
        double slatFrom = bounds.southwest.latitude;
        double slngFrom = bounds.southwest.longitude;
        double slatTo = bounds.northeast.latitude;
        double slngTo = bounds.northeast.longitude;
        map.put("slatFrom", slatFrom);
        map.put("slatTo", slatTo);
        map.put("slngFrom", slngFrom);
        map.put("slngTo", slngTo);
        return map;
    }

    /**
     * Chooses the camera target: the station in the mrt_station field when isSubway is true,
     * otherwise the area for cityId and areaId. isFromSearch is not consulted.
     */
    private Map<String, String> getInitLatLng1(boolean isFromSearch,
                                               boolean isSubway, String cityId, String areaId) {
        Map<String, String> latlngMap = null;
        if (isSubway) {
            latlngMap = getSubwayLatLng(mCurrentChannelId, this.mrt_station);
        } else {
            latlngMap = getAreaLatLng(mCurrentChannelId, cityId, areaId);
        }
        return latlngMap;
    }


    /**
     * Concatenates the station lists of the five raw subway files in a fixed order. The files are
     * parsed again on every call, and getSubwayLatLng calls this each time a station is resolved.
     */
    private ArrayList<List<Map<String, String>>> getStationListData() {
        ArrayList<List<Map<String, String>>> stationList1 = new ArrayList<List<Map<String, String>>>();
        int[] file_subways = new int[]{R.raw.subway_taipei,
                R.raw.subway_gaoxiong,
                R.raw.subway_taoyuan,
                R.raw.subway_xinbei,
                R.raw.subway_taizhong,
        };
        List<List<Map<String, String>>> stationList = CityUtils.getSubwayStations(mContext, file_subways[0]);
        for (List<Map<String, String>> list : stationList) {
            stationList1.add(list);
        }
        List<List<Map<String, String>>> stationList2 = CityUtils.getSubwayStations(mContext, file_subways[1]);
        for (List<Map<String, String>> list : stationList2) {
            stationList1.add(list);
        }
        List<List<Map<String, String>>> stationList3 = CityUtils.getSubwayStations(mContext, file_subways[2]);
        for (List<Map<String, String>> list : stationList3) {
            stationList1.add(list);
        }
        List<List<Map<String, String>>> stationList4 = CityUtils.getSubwayStations(mContext, file_subways[3]);
        for (List<Map<String, String>> list : stationList4) {
            stationList1.add(list);
        }
        List<List<Map<String, String>>> stationList5 = CityUtils.getSubwayStations(mContext, file_subways[4]);
        for (List<Map<String, String>> list : stationList5) {
            stationList1.add(list);
        }
        return stationList1;
    }


    /**
     * Flattens the line groups of the same five subway files into one list, in the same file order
     * as getStationListData.
     */
    private ArrayList<Map<String, String>> getSubwayListData() {
        ArrayList<Map<String, String>> subwayList = new ArrayList<Map<String, String>>();
        int[] file_subways = new int[]{R.raw.subway_taipei,
                R.raw.subway_gaoxiong,
                R.raw.subway_taoyuan,
                R.raw.subway_xinbei,
                R.raw.subway_taizhong,
        };
        List<Map<String, String>> subwayList1 = CityUtils.getSubwayGroup(mContext, file_subways[0]);
        List<Map<String, String>> subwayList2 = CityUtils.getSubwayGroup(mContext, file_subways[1]);
        List<Map<String, String>> subwayList3 = CityUtils.getSubwayGroup(mContext, file_subways[2]);
        List<Map<String, String>> subwayList4 = CityUtils.getSubwayGroup(mContext, file_subways[3]);
        List<Map<String, String>> subwayList5 = CityUtils.getSubwayGroup(mContext, file_subways[4]);
        subwayList.addAll(subwayList1);
        subwayList.addAll(subwayList2);
        subwayList.addAll(subwayList3);
        subwayList.addAll(subwayList4);
        subwayList.addAll(subwayList5);
        return subwayList;
    }

    /**
     * Returns 0 while the map is not ready; updateCurrentMapInfo stores that value in zoom.
     */
    private float getZoom() {
        if (!checkReady()) {
            return 0;
        }
        return mMap.getCameraPosition().zoom;
    }

    /**
     * Handles a result from the location widget. A latitude or longitude of -1 marks a failed fix
     * and opens the first filter tab instead. Otherwise it places the my-location marker, saves
     * the fix under gps_lat_lng and moves the camera to it at zoom 14.
     */
    private void handleLocation(double latitude, double longitude) {

        if (latitude == -1 || longitude == -1) {
            mEtvRent.showPopupwindow(0);
        } else {
            ALog.v("snamon", "定位成功了~ 经纬度：" + latitude + " , " + longitude);
            Marker marker = myLocation(latitude, longitude);
            // Stored as "lat,lng"; a fix at 25.03, 121.56 is saved as "25.03,121.56".
            String state = latitude + "," + longitude;
            mPrefs.set("gps_lat_lng", state);
            mPrefs.save();
            Map<String, String> latLngMap = new HashMap<String, String>();
            latLngMap.put("lat", latitude + "");
            latLngMap.put("lng", longitude + "");
            latLngMap.put("zoom", "14");
            // Moving the camera fires onCameraChange, which reloads the collections and places
            // around the new position.
            moveCurrentLatLng(latLngMap);
        }
    }


    /**
     * Builds the four filter tabs and their listeners. Each listener ends with the same refresh:
     * move the camera to the chosen area, clearMarkers, capture the map state,
     * updateCurrentCollect, hide the keyboard and loadData. Must run after initViews, because it
     * uses mEtvRent.
     */
    private void initExpandTabView() {

        String sectionArray[] = getResources().getStringArray(R.array.sort_rent_by_business);
        String totalsection[] = getResources().getStringArray(R.array.totalprice_key);
        String[] sectionArray4 = getResources().getStringArray(R.array.type_sale_by_house);
        String[] sectionArray4key = getResources().getStringArray(R.array.type_sale_by_house_key);

        String[] sall_house_price = getResources().getStringArray(R.array.sall_house_price);
        String[] sall_house_type_key = getResources().getStringArray(R.array.totalprice_other_key);
        // Each list pairs the name at index j with the key at index j. The loop bound is the key
        // array, so every name array must be at least as long as its key array.
        normalTotalPriceList = new ArrayList<Map<String, String>>();
        for (int j = 0; j < sall_house_type_key.length; j++) {
            Map<String, String> item6 = new HashMap<String, String>();
            item6.put("name", sall_house_price[j]);
            item6.put("value", sall_house_type_key[j]);
            normalTotalPriceList.add(item6);
        }

        String[] sall_house_price_other = getResources().getStringArray(R.array.sall_house_price_other);
        String[] sall_house_type_other_key = getResources().getStringArray(R.array.totalprice_key);
        normalTotalPriceListOther = new ArrayList<Map<String, String>>();
        for (int j = 0; j < sall_house_type_other_key.length; j++) {
            Map<String, String> item6 = new HashMap<String, String>();
            item6.put("name", sall_house_price_other[j]);
            item6.put("value", sall_house_type_other_key[j]);
            normalTotalPriceListOther.add(item6);
        }

        String[] sall_house_price_car = getResources().getStringArray(R.array.sall_house_price_car);
        String[] sall_house_car_key = getResources().getStringArray(R.array.sall_house_price_car_key);
        normalTotalPriceListCarPrice = new ArrayList<Map<String, String>>();
        for (int j = 0; j < sall_house_car_key.length; j++) {
            Map<String, String> item6 = new HashMap<String, String>();
            item6.put("name", sall_house_price_car[j]);
            item6.put("value", sall_house_car_key[j]);
            normalTotalPriceListCarPrice.add(item6);
        }

        String[] sall_house_suite_price_one = getResources().getStringArray(R.array.sall_house_suite_price_one);
        String[] sall_house_suite_price_one_key = getResources().getStringArray(R.array.totalprice_other_key);
        residenceSuiteToalPriceOne = new ArrayList<Map<String, String>>();
        // This bound uses sall_house_type_key, which is read from the same resource as
        // sall_house_suite_price_one_key, so the two lengths match.
        for (int j = 0; j < sall_house_type_key.length; j++) {
            Map<String, String> item6 = new HashMap<String, String>();
            item6.put("name", sall_house_suite_price_one[j]);
            item6.put("value", sall_house_suite_price_one_key[j]);
            residenceSuiteToalPriceOne.add(item6);
        }

        String[] sall_house_suite_price_two = getResources().getStringArray(R.array.sall_house_suite_price_two);
        String[] sall_house_suite_price_two_key = getResources().getStringArray(R.array.totalprice_other_key);
        residenceSuiteToalPriceTwo = new ArrayList<Map<String, String>>();
        for (int j = 0; j < sall_house_suite_price_two_key.length; j++) {
            Map<String, String> item6 = new HashMap<String, String>();
            item6.put("name", sall_house_suite_price_two[j]);
            item6.put("value", sall_house_suite_price_two_key[j]);
            residenceSuiteToalPriceTwo.add(item6);
        }
        String[] sall_house_suite_price_three = getResources().getStringArray(R.array.sall_house_suite_price_three);
        String[] sall_house_suite_price_three_key = getResources().getStringArray(R.array.totalprice_other_key);
        residenceSuiteToalPriceThree = new ArrayList<Map<String, String>>();
        for (int j = 0; j < sall_house_suite_price_three_key.length; j++) {
            Map<String, String> item6 = new HashMap<String, String>();
            item6.put("name", sall_house_suite_price_three[j]);
            item6.put("value", sall_house_suite_price_three_key[j]);
            residenceSuiteToalPriceThree.add(item6);
        }
        // Views are added to mViewArray in the order region, type, price, more; the tab numbers
        // passed to setExpandTitle rely on that order.
        mViewArray = new ArrayList<View>();
        String sale_house[] = getResources().getStringArray(R.array.sale_house);
        mTextArray = new ArrayList<String>(Arrays.asList(sale_house));


        // The region tree is parsed by NewhouseXMLPraser; mockCitys returns null if parsing
        // throws. cityFilterView is created only for a non-empty tree, but the listener below is
        // attached to it unconditionally.
        allCitys = mockCitys();
        if (allCitys != null && allCitys.size() > 0) {
            cityFilterView = new ThreeListFilterViewByDanXuan(this, "區域", allCitys, 1, 0, 0);
        }
        if (cityFilterView != null) {
            mViewArray.add(cityFilterView);
        }

        // regionid "1" marks an area choice with sectionid as region and childId as section.
        // regionid "2" marks a subway choice with childId as station. The first block decides
        // whether the price tab's list must change, comparing the new choice with lastSect,
        // lastSectType and lastSectRegionid; the second block stores the new choice.
        cityFilterView.setOnSelectListener(new ThreeListFilterViewByDanXuan.OnSelectListener() {

            @Override
            public void getValue(String showText, String regionid, String sectionid, String childId) {
                // Switches the price filter list when the selected region changes the price scale
                if (lastSect == 2 && regionid.equals("1")) {
                    // The six ids 1, 3, 6, 15, 8 and 17 recur throughout: regions in that set use
                    // normalTotalPriceList, and regions outside it use normalTotalPriceListOther.
                    // Every swap resets the price title to its default colour, reselects the
                    // default row, clears selectPrice and writes a tag under selectcar_or_liudu.
                    if (!(sectionid.equals("1") || sectionid.equals("3") || sectionid.equals("6") || sectionid.equals("15") || sectionid.equals("8") || sectionid.equals("17"))) {
                        setExpandTitle(2, "售價", true);
                        rentListFilterView.setListData(normalTotalPriceListOther);
                        rentListFilterView.setDefSortSelected();
                        sharePrefUtil.setString("selectcar_or_liudu", "sale");
                        selectPrice = "";
                    }
                } else if (lastSect == 1 && regionid.equals("1")) {
                    if (lastSectIsSubw) {
                        if (!(sectionid.equals("1") || sectionid.equals("3") || sectionid.equals("6") || sectionid.equals("15") || sectionid.equals("8") || sectionid.equals("17"))) {
                            setExpandTitle(2, "售價", true);
                            rentListFilterView.setListData(normalTotalPriceListOther);
                            rentListFilterView.setDefSortSelected();
                            sharePrefUtil.setString("selectcar_or_liudu", "sale");
                            selectPrice = "";
                        }
                    } else if (sectionid.equals("0")) {
                        if (lastSectType == -1 || lastSectType == 1 || lastSectType == 2 || lastSectType == 9 || lastSectType == 10 || lastSectType == 0) {
                            setExpandTitle(2, "售價", true);
                            rentListFilterView.setListData(residenceSuiteToalPriceTwo);
                            rentListFilterView.setDefSortSelected();
                            sharePrefUtil.setString("selectcar_or_liudu", "suite_two");
                            selectPrice = "";
                        }
                    } else if (lastSectType != 7 && lastSectType != 1 && lastSectType != 2 && lastSectType != 0 && lastSectType != 9 && lastSectType != 10
                            && !(sectionid.equals("1") || sectionid.equals("3") || sectionid.equals("6") || sectionid.equals("15") || sectionid.equals("8") || sectionid.equals("17"))
                            && (lastSectRegionid.equals("1") || lastSectRegionid.equals("3") || lastSectRegionid.equals("6") || lastSectRegionid.equals("15") || lastSectRegionid.equals("8") || lastSectRegionid.equals("17"))) {
                        setExpandTitle(2, "售價", true);
                        rentListFilterView.setListData(normalTotalPriceListOther);
                        rentListFilterView.setDefSortSelected();
                        sharePrefUtil.setString("selectcar_or_liudu", "sale");
                        selectPrice = "";
                    } else if (lastSectType != 7 && lastSectType != 1 && lastSectType != 2 && lastSectType != 0 && lastSectType != 9 && lastSectType != 10
                            && (sectionid.equals("1") || sectionid.equals("3") || sectionid.equals("6") || sectionid.equals("15") || sectionid.equals("8") || sectionid.equals("17"))
                            && !(lastSectRegionid.equals("1") || lastSectRegionid.equals("3") || lastSectRegionid.equals("6") || lastSectRegionid.equals("15") || lastSectRegionid.equals("8") || lastSectRegionid.equals("17"))) {
                        setExpandTitle(2, "售價", true);
                        rentListFilterView.setListData(normalTotalPriceList);
                        rentListFilterView.setDefSortSelected();
                        sharePrefUtil.setString("selectcar_or_liudu", "liudu");
                        selectPrice = "";
                    } else if ((lastSectType == 1 || lastSectType == 2 || lastSectType == 0 || lastSectType == 9 || lastSectType == 10) && sectionid.equals("1") && !lastSectRegionid.equals("1")) {
                        setExpandTitle(2, "售價", true);
                        rentListFilterView.setListData(residenceSuiteToalPriceOne);
                        rentListFilterView.setDefSortSelected();
                        sharePrefUtil.setString("selectcar_or_liudu", "suite_one");
                        selectPrice = "";
                    } else if ((lastSectType == 1 || lastSectType == 2 || lastSectType == 0 || lastSectType == 9 || lastSectType == 10)
                            && (sectionid.equals("3") || sectionid.equals("4") || sectionid.equals("5") || sectionid.equals("6") || sectionid.equals("8"))
                            && !(lastSectRegionid.equals("3") || lastSectRegionid.equals("4") || lastSectRegionid.equals("5") || lastSectRegionid.equals("6") || lastSectRegionid.equals("8"))) {
                        setExpandTitle(2, "售價", true);
                        rentListFilterView.setListData(residenceSuiteToalPriceTwo);
                        rentListFilterView.setDefSortSelected();
                        sharePrefUtil.setString("selectcar_or_liudu", "suite_two");
                        selectPrice = "";
                    } else if ((lastSectType == 1 || lastSectType == 2 || lastSectType == 0 || lastSectType == 9 || lastSectType == 10)
                            && !(sectionid.equals("3") || sectionid.equals("4") || sectionid.equals("1") || sectionid.equals("5") || sectionid.equals("6") || sectionid.equals("8"))
                            && (lastSectRegionid.equals("3") || lastSectRegionid.equals("4") || lastSectRegionid.equals("5") || lastSectRegionid.equals("6") || lastSectRegionid.equals("8") || lastSectRegionid.equals("1") || lastSectRegionid.equals("0"))) {
                        setExpandTitle(2, "售價", true);
                        rentListFilterView.setListData(residenceSuiteToalPriceThree);
                        rentListFilterView.setDefSortSelected();
                        sharePrefUtil.setString("selectcar_or_liudu", "suite_three");
                        selectPrice = "";
                    }
                } else if (lastSect == 1 && regionid.equals("2")) {
                    if ((lastSectRegionid.equals("1") || lastSectRegionid.equals("3") || lastSectRegionid.equals("6") || lastSectRegionid.equals("15") || lastSectRegionid.equals("8") || lastSectRegionid.equals("17"))) {
                    } else {
                        setExpandTitle(2, "售價", true);
                        rentListFilterView.setListData(normalTotalPriceList);
                        rentListFilterView.setDefSortSelected();
                        sharePrefUtil.setString("selectcar_or_liudu", "liudu");
                        selectPrice = "";
                    }
                } else if (lastSect == 1 && regionid.equals("2") && lastSectType != 7 && !lastSectIsSubw) {
                    setExpandTitle(2, "售價", true);
                    rentListFilterView.setListData(normalTotalPriceList);
                    rentListFilterView.setDefSortSelected();
                    sharePrefUtil.setString("selectcar_or_liudu", "liudu");
                    selectPrice = "";
                }
                // An empty sectionid leaves every stored value, including lastSect, as it was. An
                // area choice clears the station, and a subway choice blanks the region and
                // section, so each request carries only one kind of location.
                if (!TextUtils.isEmpty(sectionid) && "1".equals(regionid)) {
                    isSubway = false;
                    lastSect = 1;
                    cityValue = sectionid;
                    townValue = childId;
                    mrt_station = "";
                    lat = "";
                    lng = "";
                } else if (!TextUtils.isEmpty(sectionid) && "2".equals(regionid)) {
                    isSubway = true;
                    lastSect = 2;
                    mrt_station = childId;
                    cityValue = "";
                    townValue = "";
                    lat = "";
                    lng = "";
                }
                // sectionid is passed as the city, and townValue has already been updated above.
                moveCurrentLatLng(getInitLatLng1(true, isSubway, sectionid, townValue));
                clearMarkers();
                updateCurrentMapInfo();
                // The region title keeps the default colour only for an area choice with section
                // "0"; any other choice is highlighted.
                setExpandTitle(0, showText, regionid.equals("1") && sectionid.equals("0"));
                updateCurrentCollect();
                // is_from_search is passed on to the list screen when the user switches to it from
                // the bottom bar.
                is_from_search = true;
                hideKeyboard();
                loadData();
                // lastSectRegionid and lastSectIsSubw are updated only after the refresh, so the
                // price-list decision above compared against the previous choice.
                lastSectRegionid = sectionid;
                if (lastSect == 1) {
                    lastSectIsSubw = false;
                } else if (lastSect == 2) {
                    lastSectIsSubw = true;
                }
            }
        });


        // Type options come as name and value pairs from two parallel arrays of the same length,
        // added in array order so that each row's position matches an index in typeValue.
        ArrayList<Map<String, String>> keyList4 = new ArrayList<Map<String, String>>();
        typeSingleListFilterView = new SingleListFilterBySaleHouseView(this, keyList4, "类型");
        for (int j = 0; j < sectionArray4key.length; j++) {
            Map<String, String> item4 = new HashMap<String, String>();
            item4.put("name", sectionArray4[j]);
            item4.put("value", sectionArray4key[j]);
            keyList4.add(item4);
        }
        sharePrefUtil.setString("sale_type", "不限");
        if (typeSingleListFilterView != null) {
            mViewArray.add(typeSingleListFilterView);
        }
        typeSingleListFilterView.setOnSelectListener(new SingleListFilterBySaleHouseView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position, String typeValue1) {
                setExpandTitle(1, showText, false);
                // Entering type 7 from any other type swaps the price tab to the car price list
                // and clears the price.
                if (lastSectType != 7 && position == 7) {
                    selectPrice = "";
                    setExpandTitle(1, showText, false);
                    setExpandTitle(2, "售價", true);
                    rentListFilterView.setListData(normalTotalPriceListCarPrice);
                    rentListFilterView.setDefSortSelected();
                    selectKind = typeValue[position];
                    saletype = "0";
                } else {
                    // Leaving type 7 while in subway mode returns the price tab to
                    // normalTotalPriceList.
                    if ((lastSectType == 7 && position != 7 && lastSectIsSubw)) {
                        setExpandTitle(2, "售價", true);
                        rentListFilterView.setListData(normalTotalPriceList);
                        rentListFilterView.setDefSortSelected();
                        selectKind = typeValue[position];
                        saletype = "0";
                        selectPrice = "";
                    } else {
                        // Leaving type 7 for a non-suite type in area mode picks the list from the
                        // last region: normalTotalPriceList inside the six-id set,
                        // normalTotalPriceListOther outside it.
                        if (((lastSectType == 7 && position != 7) && position != 1 && position != 2 && position != 0 && position != 9 && position != 10) && !lastSectIsSubw) {
                            if ((lastSectRegionid.equals("1") || lastSectRegionid.equals("3") || lastSectRegionid.equals("6") || lastSectRegionid.equals("15") || lastSectRegionid.equals("8") || lastSectRegionid.equals("17"))) {
                                setExpandTitle(2, "售價", true);
                                rentListFilterView.setListData(normalTotalPriceList);
                                rentListFilterView.setDefSortSelected();
                                selectPrice = "";
                            } else if (!(lastSectRegionid.equals("1") || lastSectRegionid.equals("3") || lastSectRegionid.equals("6") || lastSectRegionid.equals("15") || lastSectRegionid.equals("8") || lastSectRegionid.equals("17"))) {
                                setExpandTitle(2, "售價", true);
                                rentListFilterView.setListData(normalTotalPriceListOther);
                                rentListFilterView.setDefSortSelected();
                                selectPrice = "";
                            }
                            selectKind = typeValue[position];
                            saletype = "0";
                        } else {
                            // The next four checks handle a move from a non-suite type to one of
                            // the suite types 0, 1, 2, 9 or 10 in area mode. Region "0" selects
                            // suite list two, "1" selects list one, 3 to 6 and 8 select list two,
                            // and any other region selects list three, matching the region
                            // listener.
                            if (((!lastSectIsSubw && lastSectRegionid.equals("0")) && (position == 1 || position == 2 || position == 0 || position == 9 || position == 10))
                                    && (lastSectType != 1 && lastSectType != 2 && lastSectType != 0 && lastSectType != 9 && lastSectType != 10)) {
                                setExpandTitle(2, "售價", true);
                                rentListFilterView.setListData(residenceSuiteToalPriceTwo);
                                rentListFilterView.setDefSortSelected();
                                selectPrice = "";
                                selectKind = typeValue[position];
                                saletype = "0";
                            } else {
                                if ((!lastSectIsSubw && (position == 1 || position == 2 || position == 0 || position == 9 || position == 10))
                                        && (lastSectType != 1 && lastSectType != 2 && lastSectType != 0 && lastSectType != 9 && lastSectType != 10)
                                        && (lastSectRegionid.equals("1"))) {
                                    setExpandTitle(2, "售價", true);
                                    rentListFilterView.setListData(residenceSuiteToalPriceOne);
                                    rentListFilterView.setDefSortSelected();
                                    selectPrice = "";
                                    selectKind = typeValue[position];
                                    saletype = "0";
                                } else {
                                    if (((!lastSectIsSubw) && (position == 1 || position == 2 || position == 0 || position == 9 || position == 10))
                                            && (lastSectType != 1 && lastSectType != 2 && lastSectType != 0 && lastSectType != 9 && lastSectType != 10)
                                            && (lastSectRegionid.equals("3") || lastSectRegionid.equals("4") || lastSectRegionid.equals("5") || lastSectRegionid.equals("6") || lastSectRegionid.equals("8"))
                                            && (lastSectType != 1 && lastSectType != 2)) {
                                        setExpandTitle(2, "售價", true);
                                        rentListFilterView.setListData(residenceSuiteToalPriceTwo);
                                        rentListFilterView.setDefSortSelected();
                                        selectPrice = "";
                                        selectKind = typeValue[position];
                                        saletype = "0";
                                    } else {
                                        if (((!lastSectIsSubw) && (position == 1 || position == 2 || position == 0 || position == 9 || position == 10))
                                                && (lastSectType != 1 && lastSectType != 2 && lastSectType != 0 && lastSectType != 9 && lastSectType != 10)
                                                && (!lastSectRegionid.equals("1") && !lastSectRegionid.equals("3") && !lastSectRegionid.equals("4") && !lastSectRegionid.equals("5") && !lastSectRegionid.equals("0") && !lastSectRegionid.equals("6") && !lastSectRegionid.equals("8"))) {

                                            setExpandTitle(2, "售價", true);
                                            rentListFilterView.setListData(residenceSuiteToalPriceThree);
                                            rentListFilterView.setDefSortSelected();
                                            selectPrice = "";
                                            selectKind = typeValue[position];
                                            saletype = "0";
                                        } else {
                                            // A non-suite type in area mode falls back to the
                                            // six-id set rule: outside the set the Other list is
                                            // used, inside it the normal list.
                                            if ((!lastSectIsSubw) && !(position == 1 || position == 2 || position == 0 || position == 9 || position == 10) && !(lastSectRegionid.equals("1") || lastSectRegionid.equals("3") || lastSectRegionid.equals("6") || lastSectRegionid.equals("15") || lastSectRegionid.equals("8") || lastSectRegionid.equals("17"))) {
                                                setExpandTitle(2, "售價", true);
                                                rentListFilterView.setListData(normalTotalPriceListOther);
                                                rentListFilterView.setDefSortSelected();
                                                selectPrice = "";
                                                selectKind = typeValue[position];
                                                saletype = "0";
                                            } else {
                                                if (((!lastSectIsSubw) && !(position == 1 || position == 2 || position == 0 || position == 9 || position == 10))
                                                        && ((lastSectRegionid.equals("1") || lastSectRegionid.equals("3") || lastSectRegionid.equals("6") || lastSectRegionid.equals("15") || lastSectRegionid.equals("8") || lastSectRegionid.equals("17")))) {
                                                    setExpandTitle(2, "售價", true);
                                                    rentListFilterView.setListData(normalTotalPriceList);
                                                    rentListFilterView.setDefSortSelected();
                                                    selectPrice = "";
                                                    selectKind = typeValue[position];
                                                    saletype = "0";
                                                } else {
                                                    // Reached when no list change is needed, for example
                                                    // in subway mode between two non-7 types. Only the
                                                    // title and kind change here; position 0 restores
                                                    // the default "類型" title.
                                                    if (position == 0) {
                                                        setExpandTitle(1, "類型", true);
                                                        selectKind = "0";
                                                        saletype = "0";
                                                    } else if (position == 7) {
                                                        setExpandTitle(1, showText, false);
                                                        setExpandTitle(2, "售價", true);
                                                        rentListFilterView.setListData(normalTotalPriceListCarPrice);
                                                        rentListFilterView.setDefSortSelected();
                                                        selectKind = typeValue[position];
                                                        saletype = "0";
                                                    } else {
                                                        setExpandTitle(1, showText, false);
                                                        selectKind = typeValue[position];
                                                        saletype = "0";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The type tab keeps the current region and section, so the camera returns to that
                // area before reloading.
                moveCurrentLatLng(getInitLatLng1(true, isSubway, cityValue, townValue));
                clearMarkers();
                updateCurrentMapInfo();
                updateCurrentCollect();
                is_from_search = true;
                hideKeyboard();
                loadData();
                // Stored after loadData, so the next call compares against this choice.
                lastSectType = position;
            }
        });

        // The price tab starts with normalTotalPriceList; onCreate later reselects its default
        // row.
        rentListFilterView = new SingleListFilterViewBySaleHouse(this, normalTotalPriceList, "售價", false, false);
        if (rentListFilterView != null) {
            mViewArray.add(rentListFilterView);
            rentListFilterView.setSelfDialogShow(getResources().getColor(com.lanvavio.im.R.color.colorPrimary), com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other, " ");
        }
        moreListFilterMoreView = new SingleGridViewMoreFilterBySaleHouseView(this);
        if (moreListFilterMoreView != null) {
            mViewArray.add(moreListFilterMoreView);
        }

        // id 100 only closes the panel, but the refresh below still runs. Other ids carry a
        // comma-separated selection string.
        moreListFilterMoreView.setOnSelectListener(new SingleGridViewMoreFilterBySaleHouseView.OnSelectListener() {

            @Override
            public void getValue(String showText, int id, String selectedValue) {
                if (id == 100) {
                    mEtvRent.closeView();
                } else {
                    // At least ten fields are needed and field 0 is ignored. For example
                    // "x,2,0,0,0,0,0,0,0,0" sets the room filter to "2" and the rest to "0". A
                    // shorter string keeps all previous values.
                    String[] vals = selectedValue.split(",");
                    if (vals.length > 9) {
                        selectPattern = vals[1];
                        selectHouseAge = vals[2];
                        selectArea = vals[3];
                        selectSource = vals[4];
                        m_recom = vals[5];
                        selectShape = vals[6];
                        selectFloor = vals[7];
                        tagParking = vals[8];
                        tagBalcony = vals[9];
                    }
                    // With all nine values at "0", the "更多" title uses the default colour only
                    // when id is 0. With any other value, it uses the default colour only when id
                    // is nonzero.
                    boolean isDefault = selectPattern.equals("0") && selectHouseAge.equals("0") && selectArea.equals("0") && selectSource.equals("0") && m_recom.equals("0") && selectShape.equals("0") && selectFloor.equals("0") && tagParking.equals("0") && tagBalcony.equals("0");

                    if (isDefault) {
                        setExpandTitle(3, "更多", id == 0);
                    } else {
                        setExpandTitle(3, "更多", id != 0);
                    }
                }
                moveCurrentLatLng(getInitLatLng1(true, isSubway, cityValue, townValue));
                clearMarkers();
                updateCurrentMapInfo();
                updateCurrentCollect();
                is_from_search = true;
                hideKeyboard();
                loadData();
            }
        });
        List<String> keyValuesListAll = new ArrayList<String>();
        // Hands the titles and the four views to the tab bar. The price listener is attached after
        // this call.
        mEtvRent.setValue(mTextArray, mViewArray, true, false);
        rentListFilterView.setOnSelectListener(new SingleListFilterViewBySaleHouse.OnSelectListener() {

            @Override
            public void getValue(String showText, int position, String priceVal) {
                String value;
                if (position == 0) {
                    selectPrice = "";
                    value = "";
                } else if (position != 100) {
                    // Dashes become underscores. "500萬以下" gives "0_500", "3000萬以上" gives "3000_0",
                    // and "500-1000萬" splits into "500" and "1000" for "500_1000". A label without
                    // a dash or either suffix throws at valArr[1].
                    value = showText.trim().replace("-", "_");
                    if (value.contains("以下")) {
                        value = value.replace("萬以下", "萬");
                        String maxPrice = value.replace("萬", "");
                        selectPrice = "0_" + maxPrice;
                    } else if (value.contains("以上")) {
                        value = value.replace("萬以上", "萬");
                        String minPrice = value.replace("萬", "");
                        selectPrice = minPrice + "_0";
                    } else {
                        String[] valArr = value.split("_");
                        String minPrice = valArr[0].replace("萬", "");
                        String maxPrice = valArr[1].replace("萬", "");
                        selectPrice = minPrice + "_" + maxPrice;
                    }
                } else {
                    value = "";
                }
                if (position == 100) {
                    mEtvRent.closeView();
                    return;
                }
                // Only position 0 keeps the default title colour; any chosen price is highlighted.
                if (position == 0) {
                    setExpandTitle(2, "售價", position == 0);
                } else if (position == 99) {
                    priceVal.replace("萬", "").replace("~", "_");
                    setExpandTitle(2, value + "萬", position == 0);
                } else {
                    setExpandTitle(2, value, position == 0);
                }
                moveCurrentLatLng(getInitLatLng1(true, isSubway, cityValue, townValue));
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
     * Binds the header, filter bar, map buttons and bottom bar, then asks the map fragment for the
     * map asynchronously. The loading layout stays visible until setUpMapIfNeeded hides it. Needs
     * mPrefs to be created first.
     */
    private void initViews() {
        mEtvRent = findViewById(R.id.ex_expand);
        loadingLayout = findViewById(R.id.loadingLayout);
        ll_order = findViewById(R.id.ll_order);

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        headTitleText = findViewById(R.id.head_title_text);
        tv_type=findViewById(R.id.tv_type);
        ll_more = findViewById(R.id.ll_more);
        ll_region = findViewById(R.id.ll_region);
        ll_rent = findViewById(R.id.ll_rent);

        String isHomeNearby = mPrefs.get("current_is_near_mode", "0");
        // Channel "6" matches none of these ids, so the header keeps its layout text.
        if (mCurrentChannelId != null && mCurrentChannelId.equals("1")) {
            headTitleText.setText(channelTextArr[0]);
        } else if (mCurrentChannelId != null && mCurrentChannelId.equals("2")) {
            headTitleText.setText(channelTextArr[1]);
        }else if(mCurrentChannelId !=null && mCurrentChannelId.equals("8")){
            headTitleText.setText(channelTextArr[2]);

        }
        // Opens the channel popup. onResume removes this listener and the header's drawables
        // unless current_is_near_mode is "1".
        headTitleText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                showPopupWindowChannel(0, 0);
            }
        });
        findViewById(R.id.head_right_btn_line).setVisibility(View.GONE);

        mRadioGroup = findViewById(R.id.group_head);
        // Colours the checked button and the others white. Checking the list button opens the
        // matching list screen (NewHouseListActivity for "housing", HouseListActivity otherwise)
        // and finishes this one.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) group.getChildAt(i);
                    if (radioButton.isChecked()) {
                        radioButton.setTextColor(getResources().getColor(
                                R.color.head_layout_bg));
                        if (radioButton.getText() != null && radioButton.getText().equals(getResources().getString(R.string.head_radiogroup_list))) {
                            Intent intent = new Intent();
                            if (type.equals("housing")){
                                intent.setClass(SaleHouseMapActivity.this, NewHouseListActivity.class);
                            }else{
                                intent.setClass(SaleHouseMapActivity.this, HouseListActivity.class);
                            }

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("is_from_search", true);
                            bundle.putBoolean("is_subway", isSubway);
                            intent.putExtras(bundle);

                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.remain, R.anim.push_right_out);
                        }
                    } else {
                        radioButton.setTextColor(getResources().getColor(
                                R.color.white));
                    }
                }
            }
        });
        // Checking the map button fires the listener above, which recolours the buttons but does
        // not navigate, because only the list button's text starts an activity.
        if (mRadioGroup.getChildCount() > 0) {
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
                if (radioButton.getText() != null && radioButton.getText().equals(getResources().getString(R.string.head_radiogroup_map))) {
                    radioButton.setChecked(true);
                }
            }
        }
        // MAP_PLACE_SELECT is static, so the flags are reset here; otherwise the next map screen
        // would start with the same place types switched on.
        ImageButton back = (ImageButton) findViewById(R.id.head_back);
        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                MAP_PLACE_SELECT.put(schoolKey, "0");
                MAP_PLACE_SELECT.put(bankKey, "0");
                MAP_PLACE_SELECT.put(restaurantKey, "0");
                MAP_PLACE_SELECT.put(supermarketKey, "0");
                MAP_PLACE_SELECT.put(hospitalKey, "0");
                MAP_PLACE_SELECT.put(busStationKey, "0");
                finish();
                overridePendingTransition(R.anim.remain, R.anim.push_right_out);
            }
        });

        // Goes to MainActivity with entrance "search" and finishes this screen.
        ib_search = findViewById(R.id.head_right_search);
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
                overridePendingTransition(R.anim.remain, R.anim.push_right_out);
            }
        });
        Button schoolBt = (Button) findViewById(R.id.places_bt);
        schoolBt.setVisibility(View.VISIBLE);
        schoolBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                showPopupWindowPlaces();
            }

        });

        // The widget reports its fix back through the lambda set in onCreate, which calls
        // handleLocation.
        Button location = (Button) findViewById(R.id.location_bt);
        location.setVisibility(View.VISIBLE);
        location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                locationMapWidget.handleLocation();
            }
        });
        headTitle = (TextView) findViewById(R.id.head_title);
        ll_bottom = (LinearLayout) findViewById(R.id.house_bottom_layout);
        bottom_gap = (TextView) findViewById(R.id.house_bottom_gap);
        tvArea = (TextView) findViewById(R.id.house_bottom_area_text);
        tvMap = (TextView) findViewById(R.id.house_bottom_map_text);
        rl_bottom = (RelativeLayout) findViewById(R.id.map_layout_bottom);
        imgArea = (ImageView) findViewById(R.id.img_area);
        imgMap = (ImageView) findViewById(R.id.img_map);
        // When the fragment is missing or getMapAsync throws, a non-cancelable dialog asks the
        // user to reinstall from Google Play, and its button finishes the activity.
        try {

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            final AlertDialog alert = new AlertDialog.Builder(mContext).setTitle("溫馨提示").setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。")
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create();
            alert.setCancelable(false);
            alert.show();
            return;
        }
    }

    /**
     * Requires the Google Maps app and available Google Play services. A missing app shows a
     * dialog whose later button finishes the screen and whose install button opens the store page.
     * A nonzero availability code shows the services error dialog. Each failure returns false, and
     * onCreate stops there.
     */
    private boolean isHasGoogleMap() {
        if (!AppUtil.isAppInstalled(this, "com.google.android.apps.maps")) {
            final CustomDialog dialogExit = new CustomDialog(this, R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog);
            dialogExit.setCancelable(false);
            dialogExit.showDialog();
            dialogExit.getTitleTv().setText("安裝 Google Maps");
            dialogExit.getMessageTv().setText("使用地圖功能需安裝Google Maps");
            dialogExit.getCancelBtn().setText("以後安裝");
            dialogExit.getConfirmBtn().setText("立即安裝");

            dialogExit.getCancelBtn().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogExit.cancel();
                    finish();
                }
            });

            dialogExit.getConfirmBtn().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dialogExit.cancel();
                        AppUtil.findAppFromGooglePlay(SaleHouseMapActivity.this, "com.google.android.apps.maps", "HouseMapActivity");
                    } catch (Exception e) {

                    }
                }
            });
            return false;
        } else {
            int availableCode = 0;
            try {
                availableCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            } catch (Exception e) {
                return false;
            }
            // Zero is the success result of isGooglePlayServicesAvailable; any other code is
            // handed back to the library's own error dialog.
            if (availableCode != 0) {
                try {
                    GoogleApiAvailability.getInstance().getErrorDialog(this, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this), 7).show();
                } catch (Exception e) {
                }
                return false;
            }

            return true;
        }
    }

    /**
     * Uses exact LatLng equality, so a place returned again by a later search is not drawn twice.
     * An unknown key yields false.
     */
    private boolean hasPlaceAt(String key, LatLng latLng) {
        List<Marker> list = mListPalces.get(key);
        if (list == null) {
            return false;
        }
        for (Marker marker : list) {
            if (marker.getPosition().equals(latLng)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inclusive on every edge: with latitudes 25.0 to 25.1 in view, a point at 25.1 counts as
     * inside. Only safe while the map is ready, because getBounds returns null otherwise and the
     * lookups below then throw.
     */
    private boolean isInBounds(LatLng point) {
        boolean isIn = false;
        double lat = point.latitude;
        double lng = point.longitude;
        Map<String, Double> boundsMap = getBounds();
        if (lat >= boundsMap.get("slatFrom") && lat <= boundsMap.get("slatTo") && lng >= boundsMap.get("slngFrom") && lng <= boundsMap.get("slngTo")) {
            isIn = true;
        }
        return isIn;
    }

    /**
     * Queries the collections for the current filters and the bounds stored in mCurrentCollect, so
     * updateCurrentCollect must run first. New collection ids are recorded in listHouse and
     * mListCollects and drawn as markers; ids already present are skipped.
     */
    private void loadData() {
        // Shown before the network check; each outcome (offline, failure or response) hides it
        // again.
        loadingLayout.setVisibility(View.VISIBLE);
        if (!NetWorkType.isNetworkConnected(this)) {
            loadingLayout.setVisibility(View.GONE);
            ToastUtil.showBaseToast(this, getString(R.string.sys_network_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "sale");
            params.put("regionid", cityValue);
            params.put("sectionid", townValue);
            params.put("kind", selectKind);
            params.put("price", selectPrice);
            params.put("room", selectPattern);
            params.put("area", selectArea);
            params.put("shape", selectShape);
            params.put("role", selectSource);
            params.put("cartplace", tagParking);
            params.put("balcony", tagBalcony);
            params.put("houseage", selectHouseAge);
            params.put("newfloor", selectFloor);
            params.put("saletype", saletype);
            params.put("newlat", "" + lat);
            params.put("newlng", "" + lng);
            params.put("o", mMapListOrderBy);
            params.put("keywords", "");
            params.put("newlist", "1");
            // Before the first updateCurrentCollect with a ready map, these are whatever a fresh
            // Collect holds.
            params.put("zoom", "" + mCurrentCollect.getZoom());
            params.put("slatFrom", "" + mCurrentCollect.getSlatFrom());
            params.put("slatTo", "" + mCurrentCollect.getSlatTo());
            params.put("slngFrom", "" + mCurrentCollect.getSlngFrom());
            params.put("slngTo", "" + mCurrentCollect.getSlngTo());

            HttpHelper.getUrlCommon(this, Urls.URL_HOUSE_MAP_COLLECT, params, new CommonResultCallBack() {
                @Override
                public void onFailed() {
                    super.onFailed();
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        HashMap<String, Object> map = JsonUtils.mapperJson(result);
                        // A missing status or a status other than "1" returns early, leaving the
                        // current markers as they are.
                        if (map == null || map.equals("null") || map.equals("") || !map.containsKey("status"))
                            return;
                        String status = (String) map.get("status");
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        if (map.containsKey("data")) {
                            data = (HashMap<String, Object>) map.get("data");
                        }
                        if (status == null || !status.equals("1")) {
                            return;
                        }
                        List<HashMap<String, String>> list = (List<HashMap<String, String>>) data.get("items");
                        List<Map<String, Object>> collections = new ArrayList<Map<String, Object>>();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                HashMap<String, String> map1 = list.get(i);
                                Map<String, Object> collection = new HashMap<String, Object>();
                                // Concatenating "" turns a missing name into the text "null",
                                // which the check rejects together with empty names and empty
                                // coordinates. An item without a lat or lng key throws, and the
                                // outer catch then drops the rest of the response.
                                String title = map1.get("collect_name") + "";
                                if (title != null && !title.equals("null") && !title.equals("") && !map1.get("lat").equals("") && !map1.get("lng").equals("")) {
                                    collection.put("point", new LatLng(Double.parseDouble(map1.get("lat")), Double.parseDouble(map1.get("lng"))));
                                    collection.put("collectId", map1.get("collect_id"));
                                    collection.put("title", title);
                                    collection.put("number", map1.get("number"));
                                    collection.put("snippet", map1.get("number") + "筆符合要求的物件");
                                    collection.put("photoSrc", map1.get("photo_src"));
                                    collections.add(collection);
                                } else {
                                    continue;
                                }
                            }
                        }
                        // One generator serves the whole batch; its style is reset to 5 for each
                        // marker and raised to 8 for collections the user has tapped before.
                        IconGenerator icong = new IconGenerator(mContext);
                        Boolean isExist = false;
                        if (collections != null && collections.size() > 0) {
                            for (int i = 0; i < collections.size(); i++) {
                                Map<String, Object> collection = collections.get(i);
                                Map<String, Object> markerMap = new HashMap<String, Object>();
                                isExist = false;
                                // Compares against every collection drawn since the last
                                // clearMarkers, so repeated responses cannot stack markers on one
                                // collection.
                                for (int j = 0; j < listHouse.size(); j++) {
                                    Map<String, Object> collection1 = listHouse.get(j);
                                    if (collection.get("collectId") != null && collection.get("collectId").equals(collection1.get("collectId"))) {
                                        isExist = true;
                                    }
                                }
                                if (isExist != true) {
                                    listHouse.add(collection);
                                    markerMap.put("title", collection.get("title"));
                                    markerMap.put("number", collection.get("number"));
                                    markerMap.put("collectId", collection.get("collectId"));
                                    markerMap.put("photoSrc", collection.get("photoSrc"));
                                    Marker marker;
                                    icong.setStyle(5);
                                    Boolean clicked = isCollectClicked((String) collection.get("collectId"));
                                    if (clicked) {
                                        icong.setStyle(8);
                                    }
                                    Boolean isexsit = false;
                                    for (int k = 0; k < mListCollects.size(); k++) {
                                        String collectId1 = (String) mListCollects.get(k).get("collectId");
                                        String collectId2 = (String) markerMap.get("collectId");
                                        if (collectId1 != null && collectId1.equals(collectId2)) {
                                            isexsit = true;
                                            break;
                                        }
                                    }

                                    // The entry is kept even when the marker could not be added;
                                    // it then has no "marker" key, which clearMarkers and the
                                    // lookups tolerate.
                                    marker = addSingleMarker(icong, i, (LatLng) collection.get("point"), (String) collection.get("title"), (String) collection.get("snippet"), (String) collection.get("number"));
                                    if (marker != null) {
                                        markerMap.put("marker", marker);
                                    }
                                    mListCollects.add(markerMap);

                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Returns null when the parser throws, after printing the stack trace.
     */
    private List<TopEntity> mockCitys() {
        List<TopEntity> cityList = null;
        NewhouseXMLPraser newhouseParser = new NewhouseXMLPraser();
        try {
            cityList = newhouseParser.parser(SaleHouseMapActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityList;
    }

    /**
     * Needs non-empty lat and lng strings, or it returns without moving. A zoom entry must also be
     * present, since Float.valueOf throws on null; getAreaLatLng and handleLocation always supply
     * one. The move fires onCameraChange, which reloads the map content.
     */
    private void moveCurrentLatLng(Map<String, String> map) {
        if (map == null || map.get("lat") == null || map.get("lng") == null
                || map.get("lat").equals("") || map.get("lng").equals("")) {
            return;
        }
        double latitude = Double.parseDouble(map.get("lat"));
        double longitude = Double.parseDouble(map.get("lng"));
        float zoom = Float.valueOf(map.get("zoom"));
        if (checkReady()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                    latitude, longitude), zoom));
        }
    }

    /**
     * Removes the previous my-location marker first, so at most one is on the map.
     */
    private Marker myLocation(double latitude, double longitude) {
        if (mMyLocation != null) {
            mMyLocation.remove();
        }
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(latitude, longitude));
        markerOption.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_map_mylocation));
        if (checkReady()) {
            mMyLocation = mMap.addMarker(markerOption);
        }
        return mMyLocation;
    }


    private void restoreBg() {
        tvArea.setTextColor(Color.BLACK);
        tvMap.setTextColor(Color.BLACK);
        imgArea.setImageResource(R.drawable.bottom_house_area001);
        imgMap.setImageResource(R.drawable.bottom_house_map001);
    }

    /**
     * isDefText true paints the tab title in the plain title colour, false in the highlight
     * colour. The tab's popup is always closed afterwards.
     */
    private void setExpandTitle(int tabNumber, String text, Boolean isDefText) {
        if (isDefText) {
            mEtvRent.setselectedTextColor(tabNumber, getResources().getColor(R.color.color_title));
        } else {
            mEtvRent.setselectedTextColor(tabNumber, getResources().getColor(com.lanvavio.im.R.color.colorPrimary));
        }
        mEtvRent.setTitle(text, tabNumber);
        mEtvRent.closeView();
    }

    /**
     * Runs from onMapReady and again from every onResume, so the listeners are re-registered each
     * time. Hides the loading layout even when mMap is null.
     */
    private void setUpMapIfNeeded() {
        if (mMap != null) {
            // setMyLocationEnabled may only be called with a location permission granted, hence
            // the check; the built-in layer stays off and myLocation draws its own marker.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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
     * Nearby mode shows only the channel header. Otherwise an empty type shows the map and list
     * radio header, and a set type shows the plain title and the bottom bar with the map tab
     * highlighted.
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
                // For "rent" and "sale" the bottom map bar is hidden again, the search button is
                // made invisible and the order layout is shown.
                if (type != null && type.equals("rent")) {
                    headTitle.setText("租屋");
                    rl_bottom.setVisibility(View.GONE);
                    ib_search.setVisibility(View.INVISIBLE);
                    ll_order.setVisibility(View.VISIBLE);
                } else if (type != null && type.equals("sale")) {
                    headTitle.setText("中古屋");
                    rl_bottom.setVisibility(View.GONE);
                    ib_search.setVisibility(View.INVISIBLE);
                    ll_order.setVisibility(View.VISIBLE);
                } else if (type != null && type.equals("housing")) {
                    headTitle.setText("新房屋");
                } else if (type != null && type.equals("ding")) {
                    headTitle.setText("頂讓");
                }
                restoreBg();
                tvMap.setTextColor(Color.parseColor("#ff6600"));
                imgMap.setImageResource(R.drawable.bottom_house_map002);
            }
        }
    }


    /**
     * Copies zoom and the four bounds into mCurrentCollect only when all four are present;
     * otherwise it returns the collect unchanged. The channel id is copied too.
     */
    private Collect updateCurrentCollect() {
        if (mapBonds == null || mapBonds.get("slatFrom") == null
                || mapBonds.get("slatTo") == null
                || mapBonds.get("slngFrom") == null
                || mapBonds.get("slngTo") == null) {
            return mCurrentCollect;
        }

        mCurrentCollect.setChannelId(mCurrentChannelId);
        mCurrentCollect.setZoom(zoom);
        mCurrentCollect.setSlatFrom(mapBonds.get("slatFrom"));
        mCurrentCollect.setSlatTo(mapBonds.get("slatTo"));
        mCurrentCollect.setSlngFrom(mapBonds.get("slngFrom"));
        mCurrentCollect.setSlngTo(mapBonds.get("slngTo"));

        return mCurrentCollect;
    }

    /**
     * Before the map is ready, zoom becomes 0, mapBonds null and mCenterLocation keeps its old
     * value.
     */
    private void updateCurrentMapInfo() {
        zoom = getZoom();
        mapBonds = getBounds();
        if (checkReady()) {
            mCenterLocation = mMap.getCameraPosition().target.latitude + "," + mMap.getCameraPosition().target.longitude;
        }
    }


    protected void hideKeyboard() {
        InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = inputMethod.isActive();
        if (isOpen) {
            try {
                // getCurrentFocus can be null, which throws here; the catch ignores it.
                inputMethod.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Starts one background search per place type whose flag is "1". Runs on every camera change,
     * and doPlacesTask skips positions already marked.
     */
    protected void loadSelectedPlaces() {
        if ((MAP_PLACE_SELECT.get(schoolKey) != null && MAP_PLACE_SELECT.get(schoolKey).equals("1"))) {
            new doPlacesTask(schoolKey).execute();
        }
        if ((MAP_PLACE_SELECT.get(bankKey) != null && MAP_PLACE_SELECT.get(bankKey).equals("1"))) {
            new doPlacesTask(bankKey).execute();
        }
        if ((MAP_PLACE_SELECT.get(restaurantKey) != null && MAP_PLACE_SELECT.get(restaurantKey).equals("1"))) {
            new doPlacesTask(restaurantKey).execute();
        }
        if ((MAP_PLACE_SELECT.get(supermarketKey) != null && MAP_PLACE_SELECT.get(supermarketKey).equals("1"))) {
            new doPlacesTask(supermarketKey).execute();
        }
        if ((MAP_PLACE_SELECT.get(hospitalKey) != null && MAP_PLACE_SELECT.get(hospitalKey).equals("1"))) {
            new doPlacesTask(hospitalKey).execute();
        }
        if ((MAP_PLACE_SELECT.get(busStationKey) != null && MAP_PLACE_SELECT.get(busStationKey).equals("1"))) {
            new doPlacesTask(busStationKey).execute();
        }
    }

    /**
     * Appends the query fields to the base URL. With a centre of "25.03,121.56" and type bank, it
     * adds "&location=25.03,121.56&radius=5000&types=bank&sensor=false&language=utf-8". Before the
     * first map capture the location is "null".
     */
    protected String buildNearbySearchUrl(String placeType) {
        StringBuilder googlePlaceUrl = new StringBuilder(Urls.URL_GOOGLE_NEARBYSEARCH);
        googlePlaceUrl.append("&location=" + mCenterLocation);
        googlePlaceUrl.append("&radius=" + 5000);
        googlePlaceUrl.append("&types=" + placeType);
        googlePlaceUrl.append("&sensor=false");
        googlePlaceUrl.append("&language=" + "utf-8");
        return googlePlaceUrl.toString();
    }

    /**
     * Changes only the header text and closes the popup; the channel id and the markers stay as
     * they are.
     */
    public void doChanelClick(int position) {
        headTitleText.setText(channelTextArr[position]);
        if (channelPopupWindow != null) {
            channelPopupWindow.dismiss();
            channelPopupWindow = null;
        }
    }

    /**
     * Restarts the dialog list at page 1 with the sort code just chosen in the order popup, then
     * closes that popup.
     */
    public void doOrderbyClick() {
        mPageIndex = 1;
        mItemTotal = 0;
        mListData.clear();
        mAdapter.clearData();

        clickMapLoadData();

        if (orderbyPopupWindow != null) {
            if (orderbyPopupWindow.isShowing()) {
                orderbyPopupWindow.dismiss();
            }
            orderbyPopupWindow = null;
        }
    }

    /**
     * Toggles one place type. Turning it on starts a search; turning it off removes and forgets
     * all its markers. Finally the places popup is closed.
     */
    public void doPlaceClick(String key) {
        if (MAP_PLACE_SELECT.get(key) != null && MAP_PLACE_SELECT.get(key).equals("0")) {
            MAP_PLACE_SELECT.put(key, "1");
            new doPlacesTask(key).execute();
        } else if (MAP_PLACE_SELECT.get(key) != null && MAP_PLACE_SELECT.get(key).equals("1")) {
            MAP_PLACE_SELECT.put(key, "0");
            // The per-type lists are created in onCreate for all six keys, so the list fetched
            // here exists for every key the popup sends.
            if (mListPalces != null && mListPalces.size() > 0) {
                List<Marker> list = mListPalces.get(key);
                for (int i = 0; i < list.size(); i++) {
                    Marker marker = list.get(i);
                    marker.remove();
                }
                list.clear();
            }
        }
        if (placesPopupWindow != null) {
            placesPopupWindow.dismiss();
            placesPopupWindow = null;
        }
    }

    /**
     * Looks up a centre in the area helper's data, keyed "rid_<city>" for regions and "sid_<city>"
     * for their sections. A comma in areaId centres on the region at zoom 14; a positive region
     * and section use the section at 13; a positive region alone uses the region at 14; anything
     * else falls back to "rid_1" at 10. Non-numeric ids throw.
     */
    public Map<String, String> getAreaLatLng(String channelId, String cityId, String areaId) {

        Map<String, String> latlngMap = null;
        Map latlngData = HouseAreaHelper.getHouseAreaHelper(mContext).getLatlngData();
        // A zoom is put into the map the helper returned only when that map has none, so one
        // already present is kept.
        if (!TextUtils.isEmpty(cityId) && Integer.parseInt(cityId) > 0 && areaId.contains(",")) {
            latlngMap = (Map<String, String>) latlngData.get("rid_" + cityId);
            if (latlngMap != null && !latlngMap.containsKey("zoom")) {
                latlngMap.put("zoom", "14");
            }
        } else if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(areaId) && Integer.parseInt(cityId) > 0 && Integer.parseInt(areaId) > 0) {
            Map area = (Map) latlngData.get("sid_" + cityId);
            if (area != null) {
                latlngMap = (Map<String, String>) area.get(areaId);
                if (latlngMap != null && !latlngMap.containsKey("zoom")) {
                    latlngMap.put("zoom", "13");
                }
            }
        } else if (!TextUtils.isEmpty(cityId) && Integer.parseInt(cityId) > 0) {
            latlngMap = (Map<String, String>) latlngData.get("rid_" + cityId);
            if (latlngMap != null && !latlngMap.containsKey("zoom")) {
                latlngMap.put("zoom", "14");
            }
        } else {
            latlngMap = (Map<String, String>) latlngData.get("rid_1");
            if (latlngMap != null && !latlngMap.containsKey("zoom")) {
                latlngMap.put("zoom", "10");
            }
        }
        return latlngMap;
    }


    /**
     * The cityId argument is a station id here. The scan takes the "_id" of the matching station
     * entry; a match in a later file overrides an earlier one. That _id then selects the
     * "subway_<_id>" group and its entry. When nothing is found, a fixed fallback centre at zoom
     * 16 is returned.
     */
    public Map<String, String> getSubwayLatLng(String channelId, String cityId) {
        Map<String, String> latlngMap = null;
        Map subwayList = HouseSubwayHelper.getHouseSubwayHelper(mContext).getSubwayList();
        List<List<Map<String, String>>> stationList = getStationListData();
        String _id = "";
        // The inner break leaves only the current list; the outer loop still runs over the
        // remaining files.
        for (int i = 0; i < stationList.size(); i++) {
            List<Map<String, String>> map = stationList.get(i);
            for (int j = 0; j < map.size(); j++) {
                Map<String, String> m = map.get(j);
                if (m.get("id").equals(cityId)) {
                    getSubwayListData();
                    _id = m.get("_id");
                    break;
                }
            }
        }
        Map mSubway = (Map) subwayList.get("subway_" + _id);
        latlngMap = null;
        if (mSubway != null && mSubway.containsKey(_id)) {
            latlngMap = (Map<String, String>) mSubway.get(_id);
        } else {
            latlngMap = null;
        }
        if (latlngMap == null) {
            latlngMap = new HashMap<String, String>();
            latlngMap.put("lat", "25.0608340");
            latlngMap.put("lng", "121.5441830");
            latlngMap.put("zoom", "16");
            latlngMap.put("name", "台北捷運");
            latlngMap.put("id", "1");
            latlngMap.put("_id", "1");
        }
        return latlngMap;
    }

    /**
     * Builds the bottom sheet that lists a collection's houses: full screen width, anchored at the
     * bottom, closed by touching outside. Dismissal restyles the focused marker as visited. Must
     * run before loadMapListHouse, which sets mMapCollectTv.
     */
    public void initDialog() {
        mPopWinDialog = new Dialog(mContext, R.style.MapListSheet);
        mPopWinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCurrentMarker != null) {
                    markerPressed(mCurrentMarker);
                }
            }
        });
        LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_dialog_map_list, null);
        layout.setMinimumWidth(10000);
        mPopWinDialog.setCanceledOnTouchOutside(true);
        mPopWinDialog.setContentView(layout);
        // The window attributes are applied through onWindowAttributesChanged after gravity and
        // width are set.
        WindowManager.LayoutParams lp = mPopWinDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ScreenSize.getScreenWidth(mContext);
        mPopWinDialog.onWindowAttributesChanged(lp);


        mMapCollectTv = (TextView) mPopWinDialog.findViewById(R.id.map_collect_tv);
        mMapOrderbyTv = mPopWinDialog.findViewById(R.id.map_orderby_tv);
        mMapOrderbyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                showPopupWindowOrderBy(0, 0);
            }
        });
        listListViewLayout = (LinearLayout) mPopWinDialog.findViewById(R.id.list_view_layout);
        listEmptyLayout = mPopWinDialog.findViewById(R.id.loadingo);
        listLoadingLayout = (LinearLayout) mPopWinDialog.findViewById(R.id.loadingLayout);
        listListViewLayout.setVisibility(View.GONE);
        listEmptyLayout.setVisibility(View.GONE);
        listLoadingLayout.setVisibility(View.VISIBLE);
        // The adapter is created with the channel id current at this point; later channel changes
        // do not reach it.
        mListView = (PageListView) mPopWinDialog.findViewById(R.id.listview);
        mAdapter = new HouseListAdapter(this, mCurrentChannelId);
        mAdapter.setListView(mListView);
        mListView.setAdapter(mAdapter);
        if (mListView != null) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The House object is read from the tag on the row's title view; rows without
                    // that view or tag are ignored.
                    TextView mTextView = (TextView) view.findViewById(com.lihang.R.id.title);
                    if (mTextView == null) {
                        return;
                    }
                    Object item = mTextView.getTag();
                    if (item == null) {
                        return;
                    }
                    House house = (House) item;
                    Intent intent = new Intent();
                    Bundle bunlde = new Bundle();
                    intent.setClass(mContext, SaleHouseDetailActivity.class);
                    if (house != null) {
                        String price = house.getPrice();
                        // The price text is stripped of "萬", "元" and commas, so "1,280萬" is passed
                        // on as "1280".
                        bunlde.putString("sale_price", price.replace("萬", "").replace("元", "").replace(",", ""));
                        bunlde.putSerializable("house", house);
                    }
                    bunlde.putString("post_id", house.getHouseCode());
                    bunlde.putInt("resource", 18);
                    bunlde.putSerializable("house", house);
                    intent.putExtras(bunlde);
                    mContext.startActivity(intent);
                }
            });
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = mAdapter.getCount();
                // Requests the next page when scrolling comes to rest at the end while fewer items are loaded than the
                // server total; once the count reaches the total the footer is removed.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() >= view.getCount() - 1
                        && mAdapter.getCount() <= mItemTotal) {
                    if (mAdapter.getCount() >= mItemTotal) {
                        mListView.removeFooterGetMoreView();
                    } else {
                        mPageIndex++;
                        clickMapLoadData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Linear scan of the tapped ids; a null collectId never matches.
     */
    public boolean isCollectClicked(String collectId) {
        boolean found = false;
        for (int i = 0; i < mClickedCollects.size(); i++) {
            if (mClickedCollects.get(i) != null && mClickedCollects.get(i).equals(collectId)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Starts a fresh list for the collection just tapped: page 1, default order, the collection
     * title, an empty adapter, then the dialog and the first request. The dialog is left closed
     * when the activity is finishing.
     */
    public void loadMapListHouse() {
        mPageIndex = 1;
        mMapListOrderBy = DEFAULT_ORDERBY;
        mMapCollectTv.setText(mCurrentCollect.getCollectTitle());

        // If the dialog is still showing, cancelling it runs its dismiss listener, which restyles
        // mCurrentMarker before the dialog is shown again.
        if (mPopWinDialog != null) {
            mPopWinDialog.cancel();
        }
        if (mListData != null) {
            mListData.clear();
        }
        if (mAdapter != null) {
            mAdapter.clearData();
        }

        if (!SaleHouseMapActivity.this.isFinishing()) {
            if (mPopWinDialog != null && !mPopWinDialog.isShowing()) {
                mPopWinDialog.show();
            }
            clickMapLoadData();
        }
        return;
    }

    /**
     * Collection markers get an empty View as their whole info window. Place markers return null
     * here, so the map draws its default frame around the title text from getInfoContents.
     */
    public class MapWindowAdapter implements InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            if (placeMarkerSnippet.equals(marker.getSnippet())) {
                return null;
            }
            View view = new View(mContext);
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            if (placeMarkerSnippet.equals(marker.getSnippet())) {
                TextView titleView = new TextView(mContext);
                titleView.setText(marker.getTitle());
                return titleView;
            }
            return null;
        }
    }

    /**
     * Replaces a collection marker with one in focus style 7, rebuilt from the old marker's
     * snippet, position and title. The old marker is removed first, and its entry in mListCollects
     * is pointed at the new one. Returns null when the map is not ready, in which case the old
     * marker is already gone.
     */
    public Marker markerOnfocus(Marker marker) {
        IconGenerator icong = new IconGenerator(this);
        icong.setStyle(7);
        MarkerOptions opt = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(icong.makeIcon(marker.getSnippet())))
                .position(marker.getPosition())
                .snippet(marker.getSnippet())
                .title(marker.getTitle()).anchor(icong.getAnchorU(), icong.getAnchorV());
        marker.remove();
        if (checkReady()) {
            Marker marker2 = mMap.addMarker(opt);
            for (int i = 0; i < mListCollects.size(); i++) {
                Marker marker1 = (Marker) mListCollects.get(i).get("marker");
                if (marker != null && marker.equals(marker1)) {
                    mListCollects.get(i).put("marker", marker2);
                    break;
                }
            }
            return marker2;
        } else {
            return null;
        }
    }

    /**
     * Same replacement with style 8, the style loadData gives to tapped collections, so a visited
     * marker looks the same before and after a reload.
     */
    public Marker markerPressed(Marker marker) {
        IconGenerator icong = new IconGenerator(this);
        icong.setStyle(8);
        MarkerOptions opt = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(icong.makeIcon(marker.getSnippet())))
                .position(marker.getPosition())
                .snippet(marker.getSnippet())
                .title(marker.getTitle()).anchor(icong.getAnchorU(), icong.getAnchorV());
        marker.remove();
        if (checkReady()) {
            Marker marker2 = mMap.addMarker(opt);
            for (int i = 0; i < mListCollects.size(); i++) {
                Marker marker1 = (Marker) mListCollects.get(i).get("marker");
                if (marker != null && marker.equals(marker1)) {
                    mListCollects.get(i).put("marker", marker2);
                    break;
                }
            }
            return marker2;
        } else {
            return null;
        }

    }


    /**
     * True after any filter change in this screen or when the launching extras say so;
     * onBottomLayoutClick passes it to the list screen.
     */
    private boolean is_from_search=false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 100:
                locationMapWidget.checkLocation();
                break;
            case 1001:
                if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtil.showBaseToast(mContext, "獲取失敗，請手動安裝Google Play服務和Google Play商店");
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs super first and then resets the place flags, as the back button does, before finishing
     * with the slide-out transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MAP_PLACE_SELECT.put(schoolKey, "0");
        MAP_PLACE_SELECT.put(bankKey, "0");
        MAP_PLACE_SELECT.put(restaurantKey, "0");
        MAP_PLACE_SELECT.put(supermarketKey, "0");
        MAP_PLACE_SELECT.put(hospitalKey, "0");
        MAP_PLACE_SELECT.put(busStationKey, "0");
        finish();
        overridePendingTransition(R.anim.remain, R.anim.push_right_out);
    }

    /**
     * The area tab opens the list screen for the current type with the search and subway flags,
     * and finishes this one. The map tab only recolours the bar.
     */
    public void onBottomLayoutClick(View v) {
        int id = v.getId();
        if (id == R.id.house_bottom_area) {

            Intent intent = new Intent();
            if (type.equals("housing")){
                intent.setClass(this, NewHouseListActivity.class);
            }else{
                intent.setClass(this, HouseListActivity.class);
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("is_from_search", is_from_search);
            bundle.putBoolean("is_subway", isSubway);
            bundle.putString("type",type);
            intent.putExtras(bundle);

            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.remain, R.anim.remain);
            restoreBg();


            tvArea.setTextColor(Color.parseColor("#ff6600"));
            imgArea.setImageResource(R.drawable.bottom_house_area002);
        } else if (id == R.id.house_bottom_map) {
            restoreBg();
            tvMap.setTextColor(Color.parseColor("#ff6600"));
            imgMap.setImageResource(R.drawable.bottom_house_map002);
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Every camera change reloads the whole view: markers cleared, state captured, collections
     * requested again and the selected place types searched again. No comparison with the previous
     * position is made.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        clearMarkers();
        updateCurrentMapInfo();
        updateCurrentCollect();
        loadData();
        loadSelectedPlaces();
    }

    private SharedPreferencesUtil sharePrefUtil;

    /**
     * The location widget and list preferences are set up before the Google check, everything else
     * after it. Order matters: mPrefs before initViews, initViews before initExpandTabView, and
     * the per-type place lists before any place click. cityValue and townValue get their start
     * values just before onMapReady uses them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Preferences file "listselect", shared with the list screens through the
        // selectcar_or_liudu and sale_type keys written by the filters.
        sharePrefUtil = new SharedPreferencesUtil("listselect", BaseApplication.getInstance().getApplicationContext());
        locationMapWidget = new LocationMapWidget(this, (latitude, longitude) -> {
            handleLocation(latitude, longitude);
            return null;
        });
        mContext = this;
        // A false result leaves the activity without a content view. The dialogs shown by
        // isHasGoogleMap decide whether it finishes.
        isHasGoogleService = isHasGoogleMap();
        if (!isHasGoogleService) {
            return;
        }
        try {
            MapsInitializer.initialize(mContext);
        } catch (Exception e) {
            ToastUtil.showBaseToast(mContext, "缺少Google Play服務");
        }
        mPrefs = new SharedPreferencesUtils(mContext, "house591");
        mClickedCollects.clear();
        // One list per place type; doPlacesTask and doPlaceClick expect these entries to exist.
        mListPalces.put(schoolKey, new ArrayList<Marker>());
        mListPalces.put(bankKey, new ArrayList<Marker>());
        mListPalces.put(restaurantKey, new ArrayList<Marker>());
        mListPalces.put(supermarketKey, new ArrayList<Marker>());
        mListPalces.put(hospitalKey, new ArrayList<Marker>());
        mListPalces.put(busStationKey, new ArrayList<Marker>());

        try {
            StatusBarSpecial.applyStatusBarStyle(this);
            setContentView(R.layout.activity_house_sale_rent_map);
            StatusBarSpecial.applyViewTop(this);
        } catch (Exception e) {
            final AlertDialog alert = new AlertDialog.Builder(mContext).setTitle("溫馨提示").setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。")
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create();
            alert.show();
            isHasGoogleService = false;
            return;
        }

        mCurrentCollect = new Collect();
        // Extras read: isHomeNearby ("1" turns on nearby mode), is_subway, is_from_search and
        // type, where "ding" switches the channel id to "6".
        Bundle bundle1 = getIntent().getExtras();
        mCurrentChannelId = "2";
        if (bundle1 != null) {
            String isHomeNearby = bundle1.containsKey("isHomeNearby") ? bundle1.getString("isHomeNearby") : "0";
            if (isHomeNearby != null && isHomeNearby.equals("1")) {
                isInitNearby = true;
            }
            isSubway = bundle1.containsKey("is_subway") ? bundle1.getBoolean("is_subway") : false;
            // Whatever the extra says, the map starts in area mode.
            isSubway = false;
            is_from_search = bundle1.containsKey("is_from_search") ? bundle1.getBoolean("is_from_search") : false;
            type = bundle1.containsKey("type") ? bundle1.getString("type") : "";
            if (type.equals("ding")){
                mCurrentChannelId="6";
            }
        }
        initViews();
        initExpandTabView();
        Map<String, String> lastCity = PrefUtils.getLastCity(mContext);
        String lastName = lastCity.get("name");
        String lastRid = lastCity.get("id");
        setExpandTitle(0, lastName, true);
        cityFilterView.setHistoryNameSelected(0, lastName, "");

        // If mMap is still null, this move does nothing; onMapReady repeats it with the cityValue
        // and townValue set just below.
        moveCurrentLatLng(getInitLatLng1(true, isSubway, lastRid, "0"));
        cityValue = lastRid;
        townValue = "0";
        rentListFilterView.setDefSortSelected();
        showOrHideView();
        initDialog();
        // Writes the "sale" tag through a second instance on the same preferences file as the
        // field sharePrefUtil.
        if ("sale".equals(type)) {
            SharedPreferencesUtil sharePrefUtil = new SharedPreferencesUtil("listselect", BaseApplication.getInstance().getApplicationContext());
            sharePrefUtil.setString("selectcar_or_liudu", "sale");
        }
        if (type.equals("rent")) {
        } else if (type.equals("sale")) {

        }
        isActive = true;
    }


    /**
     * Releases the views, closes the dialog, clears the map and all collection and place lists,
     * and releases the location widget. mMap is set to null, so later callbacks fail checkReady
     * and skip map work.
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

        if (listEmptyLayout != null) {
            listEmptyLayout.destroyDrawingCache();
        }
        if (mPopWinDialog != null && mPopWinDialog.isShowing()) {
            mPopWinDialog.cancel();
        }
        if (mMap != null) {
            mMap.clear();
            mMap = null;
        }
        if (mListData != null) {
            mListData.clear();
        }
        if (listHouse != null) {
            listHouse.clear();
        }
        if (mClickedCollects != null) {
            mClickedCollects.clear();
        }
        if (mListCollects != null) {
            mListCollects.clear();
        }
        if (mListPalces != null) {
            mListPalces.clear();
        }
        if (locationMapWidget != null) {
            locationMapWidget.onRelease();
        }
        System.gc();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }

    /**
     * The first point at which markers can be drawn: registers the listeners, moves to the start
     * area, captures bounds and loads the collections.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setUpMapIfNeeded();

        moveCurrentLatLng(getInitLatLng1(isInitNearby, isSubway, cityValue, townValue));

        updateCurrentMapInfo();

        updateCurrentCollect();
        loadData();
    }

    /**
     * Place markers, and markers without a snippet such as the my-location marker, return false,
     * so the map's default click handling applies. A collection marker is put in focus; its entry
     * is found by the new marker; its id, title and count go into mCurrentCollect; and the list
     * dialog opens.
     */
    @Override
    public boolean onMarkerClick(Marker maker) {
        String snippet = maker.getSnippet();
        if (snippet != null && !maker.getSnippet().equals(placeMarkerSnippet)) {
            Marker marker = markerOnfocus(maker);
            if (marker != null) {
                mCurrentMarker = marker;
            }
            // The search matches on the marker returned by markerOnfocus, which replaced the old
            // reference in mListCollects. When that returned null, mCurrentMarker keeps the
            // earlier marker.
            for (int i = 0; i < mListCollects.size(); i++) {
                Map<String, Object> map = mListCollects.get(i);
                Marker marker2 = (Marker) map.get("marker");
                if (mCurrentMarker != null && mCurrentMarker.equals(marker2)) {
                    mCurrentCollect.setCollectId((String) map.get("collectId"));
                    mCurrentCollect.setCollectTitle((String) map.get("title"));
                    mCurrentCollect.setCollectNumber((String) map.get("number"));
                    mClickedCollects.add((String) map.get("collectId"));
                    break;
                }
            }
            updateCurrentCollect();
            loadMapListHouse();
            // Returning true consumes the click, so the map neither opens an info window nor
            // recentres on a collection marker.
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (!isHasGoogleService) {

        }
    }

    /**
     * Skipped entirely when the Google checks failed in onCreate, since mPrefs and the views were
     * never set up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isHasGoogleService) {
            return;
        }
        setUpMapIfNeeded();
        // Records map mode in the house591 preferences each time the screen resumes.
        mPrefs.set("current_list_mode", "map_mode");
        mPrefs.save();
        String isHomeNearby = mPrefs.get("current_is_near_mode", "0");
        if (isHomeNearby != null && !isHomeNearby.equals("1")) {
            headTitleText.setOnClickListener(null);
            headTitleText.setCompoundDrawables(null, null, null, null);
        }
        if (!isActive) {
            isActive = true;
        }
    }

    /**
     * Logs a screenName event whose name is the class's toString with "592" and "593" replaced by
     * "591", plus a suffix for channel 1, 2 or 6. The class name here contains neither, so channel
     * "2" logs it unchanged followed by "_sale".
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (!TextUtils.isEmpty(SaleHouseMapActivity.class.toString()) && !TextUtils.isEmpty(mCurrentChannelId)) {
            if (mCurrentChannelId.equals("1")) {
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", SaleHouseMapActivity.class.toString().replace("592", "591").replace("593", "591") + "_rent");
                FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
            } else if (mCurrentChannelId.equals("2")) {
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", SaleHouseMapActivity.class.toString().replace("592", "591").replace("593", "591") + "_sale");
                FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
            } else if (mCurrentChannelId.equals("6")) {
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", SaleHouseMapActivity.class.toString().replace("592", "591").replace("593", "591") + "_ding");
                FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private LinearLayout channelDialogLayout;
    private PopupWindow channelPopupWindow;

    /**
     * Measures the popup content with unspecified specs to get its natural size, then shows it
     * below the header, centred horizontally. The xPos and yPos arguments are not used.
     */
    public void showPopupWindowChannel(int xPos, int yPos) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        channelDialogLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_dialog_map_channel, null);
        channelPopupWindow = new PopupWindow(this);
        channelPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        LinearLayout channelLin = (LinearLayout) channelDialogLayout.findViewById(R.id.pop_channel_layout);
        channelLin.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = channelLin.getMeasuredHeight();
        int popupWidth = channelLin.getMeasuredWidth();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Centring: on a 1080-pixel display with a 400-pixel popup, x is 540 - 200 = 340.
        int x = width / 2 - popupWidth / 2;
        channelPopupWindow.setWidth(popupWidth);
        channelPopupWindow.setHeight(popupHeight);
        channelPopupWindow.setOutsideTouchable(true);
        channelPopupWindow.setFocusable(true);
        channelPopupWindow.setContentView(channelDialogLayout);
        channelPopupWindow.showAsDropDown(findViewById(R.id.head_layout), x, 0);
        LinearLayout rentLayout = (LinearLayout) channelDialogLayout.findViewById(R.id.channel_rent_layout);
        rentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                doChanelClick(0);
            }
        });
        LinearLayout saleLayout = (LinearLayout) channelDialogLayout.findViewById(R.id.channel_sale_layout);
        saleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                doChanelClick(1);

            }
        });

        LinearLayout housingLayout = (LinearLayout) channelDialogLayout.findViewById(R.id.channel_housing_layout);
        housingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                doChanelClick(2);

            }
        });
    }

    private LinearLayout orderbyDialogLayout;
    private PopupWindow orderbyPopupWindow;

    /**
     * Shows the sort menu at the top right of the dialog, 22 dp wider than its measured content
     * and at a y offset equal to the order label's bottom. The tick follows mMapListOrderBy, and
     * each row sets its code and calls doOrderbyClick, which reloads and closes the popup.
     */
    public void showPopupWindowOrderBy(int xPos, int yPos) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        orderbyDialogLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_popup_map_orderby, null);
        orderbyPopupWindow = new PopupWindow(this);
        orderbyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        LinearLayout channelLin = (LinearLayout) orderbyDialogLayout.findViewById(R.id.pop_orderby_layout);
        channelLin.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = channelLin.getMeasuredHeight();
        int popupWidth = channelLin.getMeasuredWidth();


        orderbyPopupWindow.setWidth(popupWidth + CommonUtils.dip2px(mContext, 22f));
        orderbyPopupWindow.setHeight(popupHeight);

        int y = mMapOrderbyTv.getBottom();
        orderbyPopupWindow.setOutsideTouchable(true);
        orderbyPopupWindow.setFocusable(true);
        orderbyPopupWindow.setContentView(orderbyDialogLayout);
        orderbyPopupWindow.showAtLocation((View) mPopWinDialog.findViewById(R.id.map_orderby_tv), Gravity.TOP | Gravity.RIGHT, 10, y);
        final ImageView orderby01Iv = (ImageView) orderbyDialogLayout.findViewById(R.id.orderby_01_iv);
        final ImageView orderby11Iv = (ImageView) orderbyDialogLayout.findViewById(R.id.orderby_11_iv);
        final ImageView orderby12Iv = (ImageView) orderbyDialogLayout.findViewById(R.id.orderby_12_iv);
        final ImageView orderby21Iv = (ImageView) orderbyDialogLayout.findViewById(R.id.orderby_21_iv);
        final ImageView orderby22Iv = (ImageView) orderbyDialogLayout.findViewById(R.id.orderby_22_iv);
        // Exactly one tick is visible when the code matches one of the five constants; otherwise
        // the ticks keep their layout visibility.
        if (mMapListOrderBy != null && mMapListOrderBy.equals(DEFAULT_ORDERBY)) {
            orderby01Iv.setVisibility(View.VISIBLE);
            orderby11Iv.setVisibility(View.GONE);
            orderby12Iv.setVisibility(View.GONE);
            orderby21Iv.setVisibility(View.GONE);
            orderby22Iv.setVisibility(View.GONE);
        } else {
            if (mMapListOrderBy != null && mMapListOrderBy.equals(PRICE_ORDERBY_0)) {
                orderby01Iv.setVisibility(View.GONE);
                orderby11Iv.setVisibility(View.VISIBLE);
                orderby12Iv.setVisibility(View.GONE);
                orderby21Iv.setVisibility(View.GONE);
                orderby22Iv.setVisibility(View.GONE);
            } else {
                if (mMapListOrderBy != null && mMapListOrderBy.equals(PRICE_ORDERBY_1)) {
                    orderby01Iv.setVisibility(View.GONE);
                    orderby11Iv.setVisibility(View.GONE);
                    orderby12Iv.setVisibility(View.VISIBLE);
                    orderby21Iv.setVisibility(View.GONE);
                    orderby22Iv.setVisibility(View.GONE);
                } else {
                    if (mMapListOrderBy != null && mMapListOrderBy.equals(AREA_ORDERBY_0)) {
                        orderby01Iv.setVisibility(View.GONE);
                        orderby11Iv.setVisibility(View.GONE);
                        orderby12Iv.setVisibility(View.GONE);
                        orderby21Iv.setVisibility(View.VISIBLE);
                        orderby22Iv.setVisibility(View.GONE);
                    } else {
                        if (mMapListOrderBy != null && mMapListOrderBy.equals(AREA_ORDERBY_1)) {
                            orderby01Iv.setVisibility(View.GONE);
                            orderby11Iv.setVisibility(View.GONE);
                            orderby12Iv.setVisibility(View.GONE);
                            orderby21Iv.setVisibility(View.GONE);
                            orderby22Iv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        LinearLayout orderby01Layout = (LinearLayout) orderbyDialogLayout.findViewById(R.id.orderby_01_layout);
        orderby01Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                mMapListOrderBy = DEFAULT_ORDERBY;
                orderby01Iv.setVisibility(View.VISIBLE);
                orderby11Iv.setVisibility(View.GONE);
                orderby12Iv.setVisibility(View.GONE);
                orderby21Iv.setVisibility(View.GONE);
                orderby22Iv.setVisibility(View.GONE);
                doOrderbyClick();
            }
        });
        LinearLayout orderby11Layout = (LinearLayout) orderbyDialogLayout.findViewById(R.id.orderby_11_layout);
        orderby11Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                mMapListOrderBy = PRICE_ORDERBY_0;
                orderby01Iv.setVisibility(View.GONE);
                orderby11Iv.setVisibility(View.VISIBLE);
                orderby12Iv.setVisibility(View.GONE);
                orderby21Iv.setVisibility(View.GONE);
                orderby22Iv.setVisibility(View.GONE);
                doOrderbyClick();
            }
        });
        LinearLayout orderby12Layout = (LinearLayout) orderbyDialogLayout.findViewById(R.id.orderby_12_layout);
        orderby12Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                mMapListOrderBy = PRICE_ORDERBY_1;
                orderby01Iv.setVisibility(View.GONE);
                orderby11Iv.setVisibility(View.GONE);
                orderby12Iv.setVisibility(View.VISIBLE);
                orderby21Iv.setVisibility(View.GONE);
                orderby22Iv.setVisibility(View.GONE);
                doOrderbyClick();
            }
        });
        LinearLayout orderby21Layout = (LinearLayout) orderbyDialogLayout.findViewById(R.id.orderby_21_layout);
        orderby21Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                mMapListOrderBy = AREA_ORDERBY_0;
                orderby01Iv.setVisibility(View.GONE);
                orderby11Iv.setVisibility(View.GONE);
                orderby12Iv.setVisibility(View.GONE);
                orderby21Iv.setVisibility(View.VISIBLE);
                orderby22Iv.setVisibility(View.GONE);
                doOrderbyClick();
            }
        });
        LinearLayout orderby22Layout = (LinearLayout) orderbyDialogLayout.findViewById(R.id.orderby_22_layout);
        orderby22Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                mMapListOrderBy = AREA_ORDERBY_1;
                orderby01Iv.setVisibility(View.GONE);
                orderby11Iv.setVisibility(View.GONE);
                orderby12Iv.setVisibility(View.GONE);
                orderby21Iv.setVisibility(View.GONE);
                orderby22Iv.setVisibility(View.VISIBLE);
                doOrderbyClick();
            }
        });
    }

    private LinearLayout placesDialogLayout;
    private SupportPopupWindow placesPopupWindow;

    /**
     * Shows the place-type menu next to the places button, positioned by
     * ScreenSize.calculatePopWindowPos, with a tick for each type whose flag is "1". Each row
     * toggles its type through doPlaceClick, which also closes the popup.
     */
    public void showPopupWindowPlaces() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        placesDialogLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_popup_map_places, null);
        placesPopupWindow = new SupportPopupWindow(this);
        placesPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        LinearLayout channelLin = (LinearLayout) placesDialogLayout.findViewById(R.id.pop_place_layout);
        channelLin.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = channelLin.getMeasuredHeight();
        int popupWidth = channelLin.getMeasuredWidth();
        placesPopupWindow.setWidth(popupWidth + CommonUtils.dip2px(mContext, 22f));
        placesPopupWindow.setHeight(popupHeight);
        placesPopupWindow.setOutsideTouchable(true);
        placesPopupWindow.setFocusable(true);
        placesPopupWindow.setContentView(placesDialogLayout);
        int[] loc = ScreenSize.calculatePopWindowPos(findViewById(R.id.places_bt), placesDialogLayout);
        placesPopupWindow.showAtLocation((View) findViewById(R.id.places_bt), Gravity.LEFT | Gravity.TOP, loc[0], loc[1]);
        final ImageView schoolImg = (ImageView) placesDialogLayout.findViewById(R.id.place_school_iv);
        final ImageView bankImg = (ImageView) placesDialogLayout.findViewById(R.id.place_bank_iv);
        final ImageView restaurantImg = (ImageView) placesDialogLayout.findViewById(R.id.place_restaurant_iv);
        final ImageView supermarketImg = (ImageView) placesDialogLayout.findViewById(R.id.place_supermarket_iv);
        final ImageView hospitalImg = (ImageView) placesDialogLayout.findViewById(R.id.place_hospital_iv);
        final ImageView busStationImg = (ImageView) placesDialogLayout.findViewById(R.id.place_bus_station_iv);
        if ((MAP_PLACE_SELECT.get(schoolKey) != null && MAP_PLACE_SELECT.get(schoolKey).equals("1"))) {
            schoolImg.setVisibility(View.VISIBLE);
        } else {
            schoolImg.setVisibility(View.GONE);
        }
        if ((MAP_PLACE_SELECT.get(bankKey) != null && MAP_PLACE_SELECT.get(bankKey).equals("1"))) {
            bankImg.setVisibility(View.VISIBLE);
        } else {
            bankImg.setVisibility(View.GONE);
        }
        if ((MAP_PLACE_SELECT.get(restaurantKey) != null && MAP_PLACE_SELECT.get(restaurantKey).equals("1"))) {
            restaurantImg.setVisibility(View.VISIBLE);
        } else {
            restaurantImg.setVisibility(View.GONE);
        }
        if ((MAP_PLACE_SELECT.get(supermarketKey) != null && MAP_PLACE_SELECT.get(supermarketKey).equals("1"))) {
            supermarketImg.setVisibility(View.VISIBLE);
        } else {
            supermarketImg.setVisibility(View.GONE);
        }
        if ((MAP_PLACE_SELECT.get(hospitalKey) != null && MAP_PLACE_SELECT.get(hospitalKey).equals("1"))) {
            hospitalImg.setVisibility(View.VISIBLE);
        } else {
            hospitalImg.setVisibility(View.GONE);
        }
        if ((MAP_PLACE_SELECT.get(busStationKey) != null && MAP_PLACE_SELECT.get(busStationKey).equals("1"))) {
            busStationImg.setVisibility(View.VISIBLE);
        } else {
            busStationImg.setVisibility(View.GONE);
        }

        LinearLayout schoolLayout = (LinearLayout) placesDialogLayout.findViewById(R.id.place_school_layout);
        schoolLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                doPlaceClick(schoolKey);
            }
        });
        LinearLayout bankLayout = (LinearLayout) placesDialogLayout.findViewById(R.id.place_bank_layout);
        bankLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                doPlaceClick(bankKey);
            }
        });
        LinearLayout restaurantLayout = (LinearLayout) placesDialogLayout.findViewById(R.id.place_restaurant_layout);
        restaurantLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                doPlaceClick(restaurantKey);
            }
        });
        LinearLayout supermarketLayout = (LinearLayout) placesDialogLayout.findViewById(R.id.place_supermarket_layout);
        supermarketLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                doPlaceClick(supermarketKey);
            }
        });
        LinearLayout hospitalLayout = (LinearLayout) placesDialogLayout.findViewById(R.id.place_hospital_layout);
        hospitalLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                doPlaceClick(hospitalKey);
            }
        });
        LinearLayout busStationLayout = (LinearLayout) placesDialogLayout.findViewById(R.id.place_bus_station_layout);
        busStationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                doPlaceClick(busStationKey);
            }
        });
    }

    /**
     * Per-type lists of drawn place markers. clearPlaces prunes them, doPlaceClick empties them,
     * and hasPlaceAt reads them to prevent duplicates.
     */
    public HashMap<String, List<Marker>> mListPalces = new HashMap<String, List<Marker>>();

    /**
     * Fetches nearby places of one type around mCenterLocation on a background thread, then adds a
     * marker for each position not yet drawn for that type. Each marker carries placeMarkerSnippet
     * and the type's icon.
     */
    public class doPlacesTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {
        String placeType = "";

        public doPlacesTask(String placeType) {
            this.placeType = placeType;
        }

        @Override
        protected List<HashMap<String, String>> doInBackground(
                String... paramArr) {
            // A JSONException stops parsing and returns the places collected so far, so a bad
            // response yields an empty or partial list rather than an error.
            List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
            String urls = buildNearbySearchUrl(placeType);
            String responseString = HttpUtils.GetContentFromUrl(mContext, urls);
            try {
                JSONObject googlePlacesObj = new JSONObject(responseString);
                JSONArray placesarray = googlePlacesObj.getJSONArray("results");
                int placesCount = placesarray.length();
                for (int n = 0; n < placesCount; n++) {
                    HashMap<String, String> placelocation = new HashMap<String, String>();
                    JSONObject googlepalcesjson = (JSONObject) placesarray.get(n);
                    // A null name or vicinity is replaced by "-NA-"; the marker title then reads
                    // "<name> : <vicinity>".
                    String placeName = (googlepalcesjson.isNull("name")) ? "-NA-" : googlepalcesjson.getString("name");
                    String vicinity = (googlepalcesjson.isNull("vicinity")) ? "-NA-" : googlepalcesjson.getString("vicinity");
                    String latitude = googlepalcesjson.getJSONObject("geometry").getJSONObject("location").getString("lat");
                    String longitude = googlepalcesjson.getJSONObject("geometry").getJSONObject("location").getString("lng");
                    placelocation.put("place_name", placeName);
                    placelocation.put("vicinity", vicinity);
                    placelocation.put("lat", latitude);
                    placelocation.put("lng", longitude);
                    places.add(placelocation);
                }
            } catch (JSONException e) {
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> list) {
            // The offline toast is only a notice; whatever the background step returned is still
            // drawn.
            if (!NetWorkType.isNetworkConnected(mContext)) {
                ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
            }
            for (int i = 0; i < list.size(); i++) {
                MarkerOptions markerOptions = new MarkerOptions();
                HashMap<String, String> googlePlace = list.get(i);
                if (googlePlace == null || googlePlace.get("lat").equals("") || googlePlace.get("lng").equals("")) {
                    continue;
                }
                double lat = Double.parseDouble(googlePlace.get("lat"));
                double lng = Double.parseDouble(googlePlace.get("lng"));
                String placeName = googlePlace.get("place_name");
                String vicinity = googlePlace.get("vicinity");
                LatLng latLng = new LatLng(lat, lng);
                markerOptions.position(latLng);
                markerOptions.title(placeName + " : " + vicinity);
                markerOptions.snippet(placeMarkerSnippet);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(MAP_PLACE_ICON.get(placeType)));
                // Markers are added only while the map exists, and only at positions not already
                // drawn for this type, so repeated searches after camera moves do not stack
                // markers.
                if (checkReady() && !hasPlaceAt(placeType, latLng)) {
                    Marker marker = mMap.addMarker(markerOptions);
                    mListPalces.get(placeType).add(marker);
                }
            }

        }
    }

}
