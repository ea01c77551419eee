/*
 * Shows one article as a scrolling list of typed rows, with a sliding section menu and a bottom
 * bar for praise, share, Line share and favourite. onCreate reads ids and counts from the launch
 * extras, then initView and setListView bind views and seed the section keys. initData fetches the
 * article on the shared threadPool, and parseSata turns the result into rows through
 * createDataForm, which keeps dataList, path_index_array and contentIdList aligned so that menu
 * entry i points at header i. The scroll listener estimates the list's offset and
 * getCheckedSrollIndex maps it to a menu entry, while a menu click scrolls the list to that
 * entry's header. Bottom-bar clicks send requests whose responses update the shared praiseNum,
 * shareNum, isPraise and has_fav fields and their views.
 */
package com.lanvavio.android.newhouse.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.StatisticsDeviceUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.ShareNumListener;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.util.AnimationUtil;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.plugin.share.utils.ShareUtil;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.ViewUtil;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.adapter.HouseNativeOpenBoxGridPicAdapter;
import com.lanvavio.android.newhouse.adapter.NativeOpenBoxAdapter;
import com.lanvavio.android.newhouse.adapter.NativeOpenBoxMenuSilderAdapter;
import com.lanvavio.android.newhouse.model.BaseModel;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.NewHouseArticleModel;
import com.lanvavio.android.newhouse.model.NewHouseList;
import com.lanvavio.android.newhouse.model.NewHouseOpenBoxTotalPicModel;
import com.lanvavio.android.newhouse.model.NewHouseOpenNoteContentModel;
import com.lanvavio.android.newhouse.model.NewHouseOpenNotePicModel;
import com.lanvavio.android.newhouse.model.NewHouseOpenNoteSectionHeaderContentModel;
import com.lanvavio.android.newhouse.model.NewHouseOpenNoteVideoModel;
import com.lanvavio.android.newhouse.model.Urls;
import com.lanvavio.android.newhouse.request.ApiRequest;
import com.lanvavio.android.newhouse.view.view.HouseNoScrollGridView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/newhouse/opennote")
public class NativeOpenBoxActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Horizontal scroller that wraps menuGridView; menuGridMotition and menuGridMotitionClick pan
     * it so the selected cell sits near the middle of the screen.
     */
    private HorizontalScrollView ll_open_box_silder_menu_scroll_horizontal_menu;
    private GridView menuGridView;
    private ListView listView;
    private NativeOpenBoxAdapter adapter;
    /**
     * Menu position currently checked, or -1 before any selection; the menu click handler uses it
     * as an index into path_index_array.
     */
    private int checked_position = -1;

    /**
     * Holds the last menu title TextView that menuGridMotition recoloured, so that onDestroy can
     * release it.
     */
    private TextView Itemtext;
    /**
     * Estimated vertical scroll of the list in pixels, recomputed on each onScroll and read by
     * getCheckedSrollIndex.
     */
    private int content_offset;
    /**
     * dataList indices of the section headers in list order; entry i is the header for menu key i
     * of contentIdList.
     */
    private List<Integer> path_index_array = new ArrayList<>();
    /**
     * Estimated top of each header in pixels from the start of the list, filled by
     * caculateHeaderOffset in the same order as path_index_array.
     */
    private List<Float> path_header_height_array = new ArrayList<>();
    /**
     * Index the next row will get; improveModel keeps it equal to dataList.size().
     */
    private int path_index = 0;
    private Context mContext;
    /**
     * Starts as the nine candidate keys in display order; createDataForm replaces it with the keys
     * that have content, plus "bulid", and those keys then back the menu.
     */
    private List<String> contentIdList = new ArrayList<>();
    /**
     * Typed rows shown by NativeOpenBoxAdapter; the list's item click reads a position straight
     * from here.
     */
    private List<BaseModel> dataList = new ArrayList<>();
    /**
     * Menu and header titles by key; catid_7 has no title.
     */
    private Map<String, String> contentMap = new HashMap<>();
    /**
     * Score text per key, filled by createContentScore and shown on the matching section header.
     */
    private Map<String, String> contentScoreMap = new HashMap<>();
    /**
     * Image URLs passed to the adapter: the article thumbnail first, then each picture's 900_600
     * URL in row order. It is created in setListView, which runs before createDataForm adds to it.
     */
    private ArrayList<String> photoList;
    private ImageView iv_head_share;
    private LinearLayout ll_bottom_praise;
    private LinearLayout ll_bottom_share;
    private LinearLayout ll_bottom_line;
    private ImageView iv_bottom_praise;
    private ImageView iv_bottom_share;
    private TextView tv_bottom_praise;
    private TextView tv_bottom_zan;
    private TextView tv_bottom_fx;
    private TextView tv_bottom_share;
    /**
     * Counts shown in the bottom bar; seeded from the launch extras, then replaced by the server
     * values in parseSata and by the praise and share responses.
     */
    private int praiseNum = 0;
    private int shareNum = 0;
    /**
     * Article id sent with every request; onCreate also sets it from the post_id extra.
     */
    @Autowired(name = "post_id")
    String postId = "";
    /**
     * Praise state from the server, where "0" means not yet praised. It stays "" until the article
     * loads, so before that a praise click only shows the toast.
     */
    private String isPraise = "";
    private LinearLayout menuLineLayout;
    private LinearLayout ll_bottom_praise_share;
    private ImageButton ib_detail_collect;
    // Holds the status value to send on the next favourite toggle
    private int has_fav;
    /**
     * The four share fields hold the article's share1 to share4 values; the share dialog and
     * shareLine read them.
     */
    private String shareImageUrl = "";
    private String shareContent1 = "";
    private String shareContent2 = "";
    private String shareContent3 = "";
    /**
     * Model for the header row; NetBrowseNumAdd updates its view count in place.
     */
    private NewHouseArticleModel articleModel;
    private RelativeLayout loadingView;
    /**
     * Sent as the type parameter of the favourite request; it is "8" unless the launch extras
     * carry a type.
     */
    private String type = "8";
    /**
     * True while a menu click's scroll runs; menuGridMotition then leaves the selection alone so
     * scroll callbacks cannot move it.
     */
    private boolean isClick = false;
    /**
     * Shared across instances. The SynchronousQueue holds no tasks, so work runs on up to 128
     * threads. Once all are busy, DiscardPolicy drops a task instead of blocking.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE,
            TimeUnit.SECONDS, new SynchronousQueue(), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Launch source; "splash" makes back navigation open MainActivity, and the value is passed on
     * as where_from to the detail screen.
     */
    @Autowired(name = "from")
    String from;
    private LinearLayout ll_open_box_head;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_newhouse_native_openbox);
        StatusBarSpecial.applyViewTop(this);
        mContext = this;
        ScreenSize.initScreenSize(getWindowManager());
        // On API 23 and later the layout extends under the status bar and the status bar uses dark
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Extras override the field defaults; a missing key gives "" for post_id and from, and "8"
        // for type.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            postId = bundle.containsKey("post_id") ? bundle.getString("post_id") : "";
            type = bundle.containsKey("type") ? bundle.getString("type") : "8";
            from = bundle.containsKey("from") ? bundle.getString("from") : "";
            // Counts arrive as strings, and a missing key counts as "0".
            String shareNum;
            if (bundle.containsKey("share_num")) {
                shareNum = bundle.getString("share_num");
            } else {
                shareNum = "0";
            }
            String praiseNum;
            if (bundle.containsKey("praise_num")) {
                praiseNum = bundle.getString("praise_num");
            } else {
                praiseNum = "0";
            }
            // One try covers both parses, so the first failure stops the rest: share_num "12" with
            // praise_num "x" leaves shareNum 12 and praiseNum 0, while share_num "x" leaves both
            // at 0.
            try {
                if (!TextUtils.isEmpty(shareNum)) {
                    this.shareNum = Integer.parseInt(shareNum);
                }
                if (!TextUtils.isEmpty(praiseNum)) {
                    this.praiseNum = Integer.parseInt(praiseNum);
                }
            } catch (Exception ignored) {
            }
        }
        // initView must run first: it creates photoList, the menu keys and the list that the data
        // callback fills, and it shows the counts parsed above.
        initView();
        initData();
        StatisticsDeviceUtils.statisticsDevice(this, "news");
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_open_box_title);
        tv_title.setText("開箱文");
        ib_detail_collect = findViewById(R.id.ib_detail_collect);
        iv_bottom_praise = findViewById(R.id.iv_bottom_praise);
        tv_bottom_praise = findViewById(R.id.tv_bottom_praise);
        tv_bottom_zan = findViewById(R.id.tv_bottom_zan);
        tv_bottom_fx = findViewById(R.id.tv_bottom_fx);
        iv_bottom_share = findViewById(R.id.iv_bottom_share);
        tv_bottom_share = findViewById(R.id.tv_bottom_share);
        tv_bottom_share.setText(shareNum + "");
        iv_head_share = findViewById(R.id.iv_head_share);
        iv_head_share.setOnClickListener(this);
        ll_bottom_praise_share = findViewById(R.id.ll_bottom_praise_share);
        // The bottom bar stays hidden until parseSata runs, whatever the response is.
        ll_bottom_praise_share.setVisibility(View.GONE);
        ll_open_box_head = findViewById(R.id.ll_open_box_head);
        ll_open_box_head.setOnClickListener(this);

        tv_bottom_praise.setText(praiseNum + "");
        ll_bottom_praise = findViewById(R.id.ll_bottom_praise);
        ll_bottom_share = findViewById(R.id.ll_bottom_share);
        ll_bottom_line = findViewById(R.id.ll_bottom_line);
        ll_bottom_praise.setOnClickListener(this);
        ll_bottom_line.setOnClickListener(this);
        ll_bottom_share.setOnClickListener(this);
        ib_detail_collect.setOnClickListener(this);
        findViewById(R.id.ib_open_box_back).setOnClickListener(this);
        loadingView = findViewById(R.id.rl_detail_loading);
        menuLineLayout = findViewById(R.id.ll_open_box_silder_menu);
        // The ll_bottom_line button is hidden when the jp.naver.line.android package is missing,
        // since shareLine sends its text there through ShareUtil.doShareLine.
        if (!AppUtil.isAppInstalled(mContext, "jp.naver.line.android")) {
            ll_bottom_line.setVisibility(View.GONE);
        }
        // setListView also seeds photoList, contentIdList and contentMap, which createDataForm
        // needs later.
        setListView();
    }

    /**
     * Requests the article by postId, device and mobile id on the shared threadPool and passes the
     * raw response to parseSata.
     */
    private void initData() {
        Map<String, String> param = new HashMap<>();
        param.put("device", "android");
        param.put("id", postId);
        param.put("mobile_id", MobileUtil.getSoleId(this));
        new ApiRequest(mContext, Urls.URL_NEW_HOUSE_ARTICLE_CONTENT, param, new ApiRequest.OnResultListener() {

            @Override
            public void onResult(String result) {
                parseSata(result);
            }
        }).executeOnExecutor(threadPool);
    }

    /**
     * Hides the loading view and builds the screen from a response whose status is "1". Afterwards
     * the share count, the praise UI and the bottom bar are always refreshed, even when the
     * response is empty, has another status or throws, so the launch-extra counts remain shown in
     * those cases.
     */
    private void parseSata(String string) {
        try {
            loadingView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(string)) {
                JSONObject result = JSONAnalyze.getJSONObject(string);
                String status = JSONAnalyze.getJSONValue(result, "status");
                if (status.equals("1")) {
                    JSONObject data = JSONAnalyze.getJSONObject(result, "data");
                    // createDataForm runs before the info fields are read, so the list is built
                    // even if reading a later field throws.
                    createDataForm(data);
                    JSONObject post_info = JSONAnalyze
                            .getJSONObject(JSONAnalyze.getJSONObject(data, "article"), "info");
                    has_fav = post_info.isNull("has_fav") ? 0 : post_info.getInt("has_fav");
                    shareContent1 = JSONAnalyze.getJSONValue(post_info, "share1");
                    shareContent2 = JSONAnalyze.getJSONValue(post_info, "share2");
                    shareContent3 = JSONAnalyze.getJSONValue(post_info, "share3");
                    shareImageUrl = JSONAnalyze.getJSONValue(post_info, "share4");
                    String share_num = JSONAnalyze.getJSONValue(post_info, "share_num");
                    String praise_num = JSONAnalyze.getJSONValue(post_info, "praise_num");
                    // has_fav is stored inverted, as the status to send next. A server value of 0
                    // (not favourited) becomes 1 with the grey icon, and any other value, for
                    // example 1, becomes 0 with the yellow icon.
                    if (has_fav == 0) {
                        has_fav = 1;
                        ib_detail_collect.setImageResource(R.drawable.ic_favorite_border_gray);
                    } else {
                        ib_detail_collect.setImageResource(R.drawable.ic_favorite_yellow);
                        has_fav = 0;
                    }
                    // Each count is parsed in its own try, so a bad share_num does not stop
                    // praise_num from being applied.
                    try {
                        if (!TextUtils.isEmpty(share_num)) {
                            shareNum = Integer.parseInt(share_num);
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (!TextUtils.isEmpty(praise_num)) {
                            praiseNum = Integer.parseInt(praise_num);
                        }
                    } catch (Exception ignored) {
                    }
                    isPraise = JSONAnalyze.getJSONValue(post_info, "is_praised");
                    // The view count is reported only after a successful load.
                    NetBrowseNumAdd();
                }
            }
        } catch (Exception ignored) {
        }
        if (tv_bottom_share != null) {
            tv_bottom_share.setText(shareNum + "");
        }
        updatePraiseUi();
        if (ll_bottom_praise_share != null) {
            ll_bottom_praise_share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends a row. path_index equals the new row's index, so if a header is the second row
     * added, 1 is recorded in path_index_array.
     */
    private void improveModel(BaseModel boxTitleModel) {
        if (boxTitleModel instanceof NewHouseOpenNoteSectionHeaderContentModel) {
            path_index_array.add(path_index);
        }
        dataList.add(boxTitleModel);
        path_index++;
    }

    /**
     * Builds dataList in a fixed order: the article header row, then each content key's section
     * header and items, then the build header and build row. It then installs the adapter,
     * measures header offsets and sizes the menu grid. A null data adds nothing and leaves the
     * list without an adapter.
     */
    private void createDataForm(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONObject article = JSONAnalyze.getJSONObject(data, "article");
        JSONObject info = JSONAnalyze.getJSONObject(article, "info");
        JSONObject detail = JSONAnalyze.getJSONObject(article, "detail");
        JSONObject build = JSONAnalyze.getJSONObject(data, "build");
        // Without info no article row is added, and createContentScore is not called, so no header
        // gets a score.
        if (info != null) {
            articleModel = new NewHouseArticleModel();
            try {
                articleModel.setTitle(info.getString("title"));
                articleModel.setCreate_date(info.getString("create_date"));
                articleModel.setAuthor_str(info.getString("author_str"));
                articleModel.setAdvantage(info.getString("advantage"));
                articleModel.setDisadvantage(info.getString("disadvantage"));
                articleModel.setDetail_thumb(info.getString("detail_thumb"));
                // The thumbnail goes in first, so photoList index 0 is the header image.
                photoList.add(info.getString("detail_thumb"));
                articleModel.setBrowsenum(info.getString("browsenum"));
                articleModel.setArea_socre(info.getString("area_socre"));
                articleModel.setTraffic_socre(info.getString("traffic_socre"));
                articleModel.setPlan_socre(info.getString("plan_socre"));
                articleModel.setPote_socre(info.getString("pote_socre"));
                articleModel.setComp_socre(info.getString("comp_socre"));
                articleModel.setPrice_socre(info.getString("price_socre"));
                articleModel.setItem_type(0);
            } catch (Exception ignored) {
            }
            // Must come before the key loop, which reads contentScoreMap for the header scores.
            createContentScore(articleModel);
            improveModel(articleModel);
        }
        // Collects only the keys that have an array in detail; these become the menu entries.
        List<String> contentIdLists = new ArrayList<>();
        // One try wraps the whole loop: a JSONException in any item ends processing of all
        // remaining keys, while rows and keys added before it stay.
        try {
            // Keys are visited in the order seeded in setListView, which fixes the section order;
            // a key with no array in detail adds nothing.
            for (String key : contentIdList) {
                JSONArray catidkey = JSONAnalyze.getJSONArray(detail, key);
                if (catidkey != null) {
                    // catid_7 content is shown without its own section header or menu entry
                    if (!key.equals("catid_7")) {
                        contentIdLists.add(key);
                        String title = contentMap.get(key);
                        if (!TextUtils.isEmpty(title)) {
                            NewHouseOpenNoteSectionHeaderContentModel header = new NewHouseOpenNoteSectionHeaderContentModel();
                            header.setTitle(title);
                            header.setItem_type(3);
                            String score = contentScoreMap.get(key);
                            // The score is optional; the header is added with or without one.
                            if (!TextUtils.isEmpty(score)) {
                                header.setScore(score);
                            }
                            improveModel(header);
                        }
                    }
                    // Items of catid_7 are appended too, so they fall under whichever header was
                    // added before them. Type "0" adds a text row (item type 1), "1" a picture
                    // group (2) and "2" a video (5); other types add no row.
                    for (int i = 0; i < catidkey.length(); i++) {
                        JSONObject object2 = catidkey.getJSONObject(i);
                        String type = object2.getString("type");
                        if (!TextUtils.isEmpty(type)) {
                            if (type.equals("0")) {
                                NewHouseOpenNoteContentModel boxCommunityPlanTxtModel = new NewHouseOpenNoteContentModel();
                                boxCommunityPlanTxtModel.setId(object2.getString("id"));
                                boxCommunityPlanTxtModel.setContent(object2.getString("content"));
                                boxCommunityPlanTxtModel.setType(type);
                                boxCommunityPlanTxtModel.setItem_type(1);
                                improveModel(boxCommunityPlanTxtModel);
                            } else if (type.equals("1")) {
                                NewHouseOpenBoxTotalPicModel newHouseOpenBoxTotalPicModel = new NewHouseOpenBoxTotalPicModel();
                                newHouseOpenBoxTotalPicModel.setType(type);
                                newHouseOpenBoxTotalPicModel.setId(object2.getString("id"));
                                JSONArray pics = JSONAnalyze.getJSONArray(object2, "pics");
                                ArrayList<NewHouseOpenNotePicModel> array = new ArrayList<>();
                                // A group with a missing or empty pics array still adds a row,
                                // with an empty list.
                                if (pics != null && pics.length() > 0) {
                                    for (int j = 0; j < pics.length(); j++) {
                                        JSONObject picObj = pics.getJSONObject(j);
                                        if (picObj != null) {
                                            NewHouseOpenNotePicModel newPicModel = new NewHouseOpenNotePicModel();
                                            newPicModel.setPid(picObj.getString("pid"));
                                            newPicModel.setTitle(picObj.getString("title"));
                                            newPicModel.setUrl(JSONAnalyze.getJSONObject(picObj, "url"));
                                            // Collecting each 900_600 URL here keeps photoList in
                                            // the same order as the picture rows.
                                            photoList.add(JSONAnalyze.getJSONValue(
                                                    JSONAnalyze.getJSONObject(picObj, "url"), "900_600"));
                                            array.add(newPicModel);
                                        }
                                    }
                                }
                                newHouseOpenBoxTotalPicModel.setPics(array);
                                newHouseOpenBoxTotalPicModel.setItem_type(2);
                                improveModel(newHouseOpenBoxTotalPicModel);
                            } else if (type.equals("2")) {
                                NewHouseOpenNoteVideoModel newHouseOpenBoxStreetModel = new NewHouseOpenNoteVideoModel();
                                JSONObject videoObject = JSONAnalyze.getJSONObject(object2, "video");
                                newHouseOpenBoxStreetModel.setVideo_url(videoObject.getString("video_url"));
                                newHouseOpenBoxStreetModel.setVideo_pic(videoObject.getString("video_pic"));
                                newHouseOpenBoxStreetModel.setVideo_type(videoObject.getString("video_type"));
                                newHouseOpenBoxStreetModel.setItem_type(5);
                                improveModel(newHouseOpenBoxStreetModel);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // From here contentIdList holds only menu keys. Every kept key has a title and so exactly
        // one header, so menu position i matches path_index_array entry i, and the build header
        // added below matches "bulid".
        contentIdList = contentIdLists;
        // The build section is appended last, with a fixed header title and a row of item type 4.
        if (build != null) {
            NewHouseOpenNoteSectionHeaderContentModel nextHeader = new NewHouseOpenNoteSectionHeaderContentModel();
            nextHeader.setTitle("當前建案");
            nextHeader.setItem_type(3);
            improveModel(nextHeader);
            NewHouseList newHouseItemModel = new NewHouseList();
            // The build row is added even when reading a field throws; fields read before the
            // failure stay set.
            try {
                newHouseItemModel.setAddress(build.getString("address"));
                newHouseItemModel.setArea(build.getString("area"));
                newHouseItemModel.setBuild_name(build.getString("build_name"));
                newHouseItemModel.setBuild_type_name(build.getString("build_type"));
                newHouseItemModel.setIs_article(build.getString("is_article"));
                newHouseItemModel.setIs_full(build.getString("is_full"));
                newHouseItemModel.setIsVip(build.getString("is_vip"));
                newHouseItemModel.setPhoto_src(build.getString("photo_src"));
                newHouseItemModel.setPrice(build.getString("price"));
                newHouseItemModel.setPrice_unit(build.getString("price_unit"));
                newHouseItemModel.setRegionid(build.getString("regionid"));
                newHouseItemModel.setRoom(build.getString("room"));
                newHouseItemModel.setTel_num(build.getString("tel_num"));
                newHouseItemModel.setHouseid(build.getString("hid"));
                newHouseItemModel.setItem_type(4);
                JSONArray bulidtag = JSONAnalyze.getJSONArray(build, "tag");
                if (bulidtag != null) {
                    if (bulidtag.length() > 0) {
                        ArrayList<String> categories = new ArrayList<>();
                        for (int i = 0; i < bulidtag.length(); i++) {
                            String category = bulidtag.getString(i);
                            categories.add(category);
                        }
                        newHouseItemModel.setTags(categories);
                    }
                }
            } catch (Exception ignored) {
            }
            // "bulid" becomes the last menu key, matching the header just added.
            contentIdList.add("bulid");
            improveModel(newHouseItemModel);
        }
        adapter = new NativeOpenBoxAdapter(this, photoList);
        adapter.addList(dataList);
        listView.setAdapter(adapter);
        // Called after setAdapter, because it fetches row views through the list to measure them.
        caculateHeaderOffset();
        // Each menu cell is 80dp wide with a 1dp gap. At density 2 with five keys the grid is 5 ×
        // 160 + 4 × 2 = 808 px wide.
        int width = dp2px(80);
        int space = dp2px(1);
        int size = contentIdList.size();
        int gvMenuWidth = width * size + (size - 1) * space;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gvMenuWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        menuGridView.setLayoutParams(layoutParams);
        menuGridView.setColumnWidth(width);
        menuGridView.setHorizontalSpacing(space);
        menuGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // One column per key keeps all cells in a single row, which the horizontal scroller pans.
        menuGridView.setNumColumns(size);
        NativeOpenBoxMenuSilderAdapter silderAdapter = new NativeOpenBoxMenuSilderAdapter(this, contentIdList,
                contentMap);
        menuGridView.setAdapter(silderAdapter);
    }

    private void setListView() {
        listView = findViewById(R.id.native_listview);
        // Tracks an estimated scroll offset to show or hide the menu bar and to keep the menu
        // selection in step with the list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last seen height and top of each position at the times it was the first visible
            // child.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // While a finger drags the list, image loading is paused and the menu follows
                    // the list.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(getApplicationContext()).pauseRequests();
                        int index = getCheckedSrollIndex(view.getFirstVisiblePosition(),
                                view.getLastVisiblePosition());
                        if (index >= 0) {
                            menuGridMotition(menuGridView, index);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When the list stops, images load again and the menu is set to the
                        // section now in view.
                        Glide.with(getApplicationContext()).resumeRequests();
                        int idleIndex = getCheckedSrollIndex(view.getFirstVisiblePosition(),
                                view.getLastVisiblePosition());
                        if (idleIndex >= 0) {
                            menuGridMotition(menuGridView, idleIndex);
                        }
                        break;
                    // Fling is ignored here; the menu catches up once the list goes idle.
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.mCurrentfirstVisibleItem = firstVisibleItem;
                View currentFirstView = view.getChildAt(0);
                if (currentFirstView != null) {
                    // Records are reused and overwritten, so each position keeps its latest height
                    // and top.
                    ItemRecod itemRecode = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (itemRecode == null) {
                        itemRecode = new ItemRecod();
                    }
                    itemRecode.height = currentFirstView.getHeight();
                    itemRecode.top = currentFirstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecode);
                    content_offset = getScrollY();
                    // The menu bar appears once the offset reaches 48dp + 25dp, about 146 px at
                    // density 2, and hides again below that. This happens only when the list has
                    // more than one row.
                    if (listView.getCount() > 1) {
                        int distance = ScreenSize.dipToPx(mContext, 48) + ScreenSize.dipToPx(mContext, 25);
                        if (content_offset >= distance) {
                            menuLineLayout.setVisibility(View.VISIBLE);
                        } else {
                            menuLineLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Sums the recorded heights of all positions above the first visible one, then
            // subtracts that child's top, which is zero or negative when it is partly scrolled
            // off. With heights 300 and 200 and a top of -50 the result is 550. A position never
            // seen as first visible adds nothing.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (itemRecod == null) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });
        // Only the build row opens a screen; its hid is passed as post_id to
        // NewHouseDetailActivity together with where_from.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                BaseModel itemModel = dataList.get(position);
                if (itemModel instanceof NewHouseList) {
                    Intent intent = new Intent(NativeOpenBoxActivity.this, NewHouseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("post_id", ((NewHouseList) itemModel).getHouseid());
                    bundle.putString("where_from", from);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
        menuGridView = findViewById(R.id.ll_open_box_silder_menu_scroll);
        ll_open_box_silder_menu_scroll_horizontal_menu = findViewById(
                R.id.ll_open_box_silder_menu_scroll_horizontal_menu);
        // Sets isClick before selecting, so scroll callbacks fired by the programmatic scroll
        // cannot change the selection.
        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isClick = true;
                menuGridMotitionClick(parent, position);
                // The header is placed 29dp below the top of the list.
                final int offset = ScreenSize.dipToPx(mContext, 29);
                // menuGridMotitionClick has already set checked_position, so this reads the
                // clicked entry's header index.
                listView.smoothScrollToPositionFromTop(path_index_array.get(checked_position), offset);
                // After 900 ms setSelectionFromTop puts the header at the same offset wherever the
                // smooth scroll ended, and then isClick is cleared.
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.setSelectionFromTop(path_index_array.get(checked_position), offset);
                        isClick = false;
                    }
                }, 900);
            }
        });
        // These seeds must exist before createDataForm runs; their order sets the section order,
        // and catid_7 gets no title.
        photoList = new ArrayList<>();
        contentIdList.add("catid_0");
        contentIdList.add("catid_1");
        contentIdList.add("catid_7");
        contentIdList.add("catid_2");
        contentIdList.add("catid_3");
        contentIdList.add("catid_4");
        contentIdList.add("catid_5");
        contentIdList.add("catid_6");
        contentIdList.add("catid_8");
        contentMap.put("catid_0", "編輯解讀");
        contentMap.put("catid_1", "綜合評分");
        contentMap.put("catid_2", "價格行情");
        contentMap.put("catid_3", "地段環境");
        contentMap.put("catid_4", "交通配套");
        contentMap.put("catid_5", "社區規劃");
        contentMap.put("catid_6", "發展潛力");
        contentMap.put("catid_8", "建案影音");
        contentMap.put("bulid", "當前建案");
    }

    /**
     * Copies per-section scores from the article model into contentScoreMap. catid_0, catid_7 and
     * catid_8 never get a score, and empty values are skipped. It runs while contentIdList still
     * holds all nine keys.
     */
    private void createContentScore(NewHouseArticleModel model) {
        for (String key : contentIdList) {
            String score = null;
            switch (key) {
                case "catid_1":
                    score = model.getComp_socre();
                    break;
                case "catid_2":
                    score = model.getPrice_socre();
                    break;
                case "catid_3":
                    score = model.getArea_socre();
                    break;
                case "catid_4":
                    score = model.getTraffic_socre();
                    break;
                case "catid_5":
                    score = model.getPlan_socre();
                    break;
                case "catid_6":
                    score = model.getPote_socre();
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(score)) {
                contentScoreMap.put(key, score);
            }
        }
    }

    // Measures the cumulative height up to each section header, used to sync the menu with scrolling
    private void caculateHeaderOffset() {
        // Each row's data is bound into the view from ViewUtil.getViewByPosition before that view
        // is measured.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Start of the current span: 0 for the first header, then the previous header's index.
        int startIndex = 0;

        for (Integer index : path_index_array) {
            NewHouseOpenNoteSectionHeaderContentModel header = (NewHouseOpenNoteSectionHeaderContentModel) dataList
                    .get(index);
            float height = 0;
            // Adds up the rows from startIndex up to, but not including, this header. After the
            // first header, startIndex is itself a header and contributes its fixed 144 px.
            for (int i = startIndex; i < index; i++) {
                BaseModel boxTitleModel = dataList.get(i);
                View itemView = ViewUtil.getViewByPosition(i, listView);
                if (boxTitleModel instanceof NewHouseArticleModel) {
                    TextView open_box_header_title = itemView.findViewById(R.id.open_box_header_title);
                    TextView open_box_header_date = itemView.findViewById(R.id.open_box_header_date);
                    TextView open_box_header_author = itemView.findViewById(R.id.open_box_header_author);
                    TextView open_box_header_contain_adv_detail = itemView
                            .findViewById(R.id.open_box_header_contain_adv_detail);
                    TextView open_box_header_contain_dis_detail = itemView
                            .findViewById(R.id.open_box_header_contain_dis_detail);
                    TextView open_box_header_readnum = itemView.findViewById(R.id.open_box_header_readnum);
                    ImageView iv_box_header_area = itemView.findViewById(R.id.open_box_header);
                    NewHouseArticleModel model = (NewHouseArticleModel) boxTitleModel;
                    open_box_header_title.setText(model.getTitle());
                    open_box_header_date.setText(model.getCreate_date());
                    open_box_header_readnum.setText(model.getBrowsenum());
                    open_box_header_author.setText(model.getAuthor_str());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        open_box_header_contain_adv_detail
                                .setText(Html.fromHtml(model.getAdvantage(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        open_box_header_contain_adv_detail.setText(Html.fromHtml(model.getAdvantage()));

                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        open_box_header_contain_dis_detail
                                .setText(Html.fromHtml(model.getDisadvantage(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        open_box_header_contain_dis_detail.setText(Html.fromHtml(model.getDisadvantage()));

                    }
                    try {
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), model.getDetail_thumb(), iv_box_header_area);
                    } catch (Exception ignored) {
                    }
                    // The measured height is also stored in the itemHeight field.
                    int[] viewSize = ViewUtil.getViewSize(itemView);
                    itemHeight = viewSize[1];
                    height += itemHeight;
                } else if (boxTitleModel instanceof NewHouseOpenNoteContentModel) {
                    TextView native_open_box_detail_word = (TextView) itemView.findViewById(R.id.native_open_box_detail_word);
                    String content = ((NewHouseOpenNoteContentModel) boxTitleModel).getContent();
                    TextPaint paint = native_open_box_detail_word.getPaint();
                    // Only the laid-out text height is counted, using the screen width minus 20dp
                    // and no extra line spacing.
                    StaticLayout myStaticLayout = new StaticLayout(content, paint, dm.widthPixels - dp2px(20), Layout.Alignment.ALIGN_NORMAL, 1.0F,
                            0.0F, false);
                    height += myStaticLayout.getHeight();
                } else if (boxTitleModel instanceof NewHouseOpenBoxTotalPicModel) {
                    HouseNoScrollGridView native_open_box_grid = itemView.findViewById(R.id.native_open_box_grid);
                    NewHouseOpenBoxTotalPicModel newHouseOpenBoxTotalPicModel = (NewHouseOpenBoxTotalPicModel) boxTitleModel;
                    Boolean isv = false;
                    // More than one picture uses two columns; a single picture uses one column
                    // with no gap and the adapter's single-item mode.
                    if (newHouseOpenBoxTotalPicModel.getPics().size() > 1) {
                        native_open_box_grid.setNumColumns(2);
                    } else {
                        isv = true;
                        native_open_box_grid.setNumColumns(1);
                        native_open_box_grid.setHorizontalSpacing(0);
                    }
                    HouseNativeOpenBoxGridPicAdapter gridCustomPicAdapter = new HouseNativeOpenBoxGridPicAdapter(
                            mContext, newHouseOpenBoxTotalPicModel.getPics());
                    gridCustomPicAdapter.setOnlyData(isv);
                    native_open_box_grid.setAdapter(gridCustomPicAdapter);
                    int[] viewSize6 = ViewUtil.getViewSize(itemView);
                    height += viewSize6[1];
                } else if (boxTitleModel instanceof NewHouseOpenNoteVideoModel) {
                    int[] videoSize = ViewUtil.getViewSize(itemView);
                    height += videoSize[1];
                } else if (boxTitleModel instanceof NewHouseOpenNoteSectionHeaderContentModel) {
                    // A header counts as a fixed 144 px rather than being measured.
                    height += 144;
                }
            }
            // Adding the previous header's stored total makes each value cumulative. With an
            // article row of 600 px before header 1, and 144 + 700 px of rows before header 2, the
            // stored tops are 600 and 1444.
            if (startIndex != 0) {
                NewHouseOpenNoteSectionHeaderContentModel preContetntModel = (NewHouseOpenNoteSectionHeaderContentModel) dataList
                        .get(startIndex);
                height += preContetntModel.getContentHeaderHeight();
            }
            path_header_height_array.add(height);
            header.setContentHeaderHeight(height);
            // The next span starts at this header.
            startIndex = index;
        }
    }

    /**
     * Maps the current offset to a menu position. When the last row is fully in view it returns
     * the last entry. Otherwise it returns the i where header i's top ≤ offset + 73dp < header
     * i+1's top, or -1 if there is no such i.
     */
    private int getCheckedSrollIndex(int first, int last) {
        int scrollerHei = content_offset + ScreenSize.dipToPx(this, 48) + ScreenSize.dipToPx(this, 25);
        // last - first converts the adapter position into a child index of the visible views.
        if (last == listView.getCount() - 1) {
            View lastChild = listView.getChildAt(last - first);
            if (listView.getHeight() >= lastChild.getBottom()) {
                return contentIdList.size() - 1;
            }
        }
        // With tops [600, 1444, 2000], a value of 900 gives 0 and 1500 gives 1. The last header
        // has no upper bound, so it is reached only through the end check above.
        for (int i = 0; i < path_header_height_array.size(); i++) {
            float minHeight = path_header_height_array.get(i);
            if (i != path_header_height_array.size() - 1) {
                float maxHeight = path_header_height_array.get(i + 1);
                if (scrollerHei >= minHeight && scrollerHei < maxHeight) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Selects the menu cell, recolours the titles and pans the scroller; it does nothing while
     * isClick is set.
     */
    private void menuGridMotition(AdapterView<?> parent, int position) {
        if (parent != null && !isClick) {
            menuGridView.setItemChecked(position, true);
            if (checked_position > 0) {
                if (checked_position != position) {
                    menuGridView.setItemChecked(checked_position, false);
                }
            }
            checked_position = position;
            // Only cells that currently have child views are recoloured.
            for (int i = 0; i < parent.getCount(); i++) {
                View view = parent.getChildAt(i);
                if (view != null) {
                    Itemtext = (TextView) view.findViewById(R.id.native_open_box_menu_silder_title);
                    if (Itemtext != null) {
                        if (position == i) {
                            Itemtext.setTextColor(Color.parseColor("#2478d2"));
                        } else {
                            Itemtext.setTextColor(Color.parseColor("#666666"));
                        }
                    }
                }
            }
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Scrolling to widthLeft centres the cell. At density 2 on a 1080 px screen, the cell
            // pitch is 162 and the side margin is (1080 - 160) / 2 = 460. Position 2 gives 324 -
            // 460 < 0, so the scroller goes to 0. Position 5 of 9 gives 350 with widthRight 26, so
            // it goes to 350. Position 8 gives widthRight -460, so it goes to the right end.
            int widthLeft = dp2px(81) * position - (dm.widthPixels - dp2px(80)) / 2;
            int widthRight = dp2px(81) * (contentIdList.size() - 1 - position) - (dm.widthPixels - dp2px(80)) / 2;
            if (widthLeft <= 0) {
                ll_open_box_silder_menu_scroll_horizontal_menu.smoothScrollTo(0, 0);
            } else if (widthLeft > 0 && widthRight > 0) {
                ll_open_box_silder_menu_scroll_horizontal_menu.smoothScrollTo(widthLeft, 0);
            } else {
                ll_open_box_silder_menu_scroll_horizontal_menu
                        .smoothScrollTo(menuGridView.getWidth() - dm.widthPixels, 0);
            }

        }
    }

    /**
     * Same selection, colouring and centring as menuGridMotition but without the isClick guard,
     * because the click handler sets isClick before calling it.
     */
    private void menuGridMotitionClick(AdapterView<?> parent, int position) {
        if (parent != null) {
            menuGridView.setItemChecked(position, true);
            if (checked_position > 0) {
                if (checked_position != position) {
                    menuGridView.setItemChecked(checked_position, false);
                }
            }
            checked_position = position;
            for (int i = 0; i < parent.getCount(); i++) {
                View view = parent.getChildAt(i);
                if (view != null) {
                    TextView itemText = (TextView) view.findViewById(R.id.native_open_box_menu_silder_title);
                    if (itemText != null) {
                        if (position == i) {
                            itemText.setTextColor(Color.parseColor("#2478d2"));
                        } else {
                            itemText.setTextColor(Color.parseColor("#666666"));
                        }
                    }
                }
            }
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int widthLeft = dp2px(81) * position - (dm.widthPixels - dp2px(80)) / 2;
            int widthRight = dp2px(81) * (contentIdList.size() - 1 - position) - (dm.widthPixels - dp2px(80)) / 2;
            if (widthLeft <= 0) {
                ll_open_box_silder_menu_scroll_horizontal_menu.smoothScrollTo(0, 0);
            } else if (widthLeft > 0 && widthRight > 0) {
                ll_open_box_silder_menu_scroll_horizontal_menu.smoothScrollTo(widthLeft, 0);
            } else {
                ll_open_box_silder_menu_scroll_horizontal_menu
                        .smoothScrollTo(menuGridView.getWidth() - dm.widthPixels, 0);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 80dp gives 210.5, which becomes 210, and 81dp
     * gives 213.
     */
    private int dp2px(int dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5);
    }

    @Override
    public void onClick(View v) {
        // Every click is reported before it is dispatched.
        NewGaUtils.doSendEvent(v);
        switch (v.getId()) {
            case R.id.ll_bottom_praise:
                // Only "0" sends the request; "1" and the "" kept before loading show the toast
                // instead.
                if (isPraise.equals("0")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", postId);
                    params.put("device", "android");
                    params.put("mobile_id", MobileUtil.getSoleId(this));
                    new ApiRequest(mContext, Urls.URL_NEW_HOUSE_PRAISE, params, new ApiRequest.OnResultListener() {

                        @Override
                        public void onResult(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String status = json.isNull("status") ? "" : json.getString("status");
                                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                                    String data = json.isNull("data") ? null : json.getString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        JSONObject dataObj = new JSONObject(data);
                                        String praise_num = dataObj.isNull("praise_num") ? ""
                                                : dataObj.getString("praise_num");
                                        // Uses the server's count, or adds one locally when the
                                        // value is missing.
                                        doPraiseAdd(praise_num);
                                        if (isPraise.equals("0")) {
                                            isPraise = "1";
                                        }
                                        iv_bottom_praise.startAnimation(AnimationUtil.scaleToBig());
                                    }
                                } else {
                                    // Any status other than "1" is treated as already praised.
                                    ToastUtil.showBaseToast(mContext, "已經點過贊了");
                                }
                                // Runs on every parsed response, so the icon and count reflect the
                                // latest state.
                                updatePraiseUi();
                            } catch (Exception ignored) {
                            }
                        }
                    }).execute();
                } else {
                    ToastUtil.showBaseToast(mContext, "已經點過讚了");
                }
                break;
            case R.id.iv_head_share:
            // The header and bottom share buttons open the same dialog, built from the share
            // fields loaded by parseSata.
            case R.id.ll_bottom_share:
                ShareDialog shareDialog = new ShareDialog(this, "open_box", shareContent1,
                        shareContent2, shareContent3, shareImageUrl);
                shareDialog.setArticle_id(postId);
                shareDialog.setShareNumListener(new ShareNumListener() {

                    @Override
                    public void onShareNumListener(String title, String share_num) {
                        doShareAdd(share_num);
                        if (tv_bottom_share != null) {
                            tv_bottom_share.setText(shareNum + "");
                        }
                    }
                });
                shareDialog.showDialog();
                break;
            case R.id.ll_bottom_line:
                shareLine();
                break;
            case R.id.ib_detail_collect:
                Map<String, String> params = new HashMap<>();
                params.put("news_id", postId);
                params.put("device", "android");
                params.put("type", type + "");
                // Sends the stored inverted value, which asks the server to flip the current
                // favourite state.
                params.put("status", has_fav + "");
                params.put("mobile_id", MobileUtil.getSoleId(this));
                // Guests are sent user_id "0".
                if (BaseApplication.getInstance().isHouseUserLogin()) {
                    params.put("user_id", BaseApplication.getInstance().getHouseUserInfo().getUserId());
                } else {
                    params.put("user_id", "0");
                }
                new ApiRequest(mContext, Urls.URL_NEW_HOUSE_FAV, params, new ApiRequest.OnResultListener() {

                    @Override
                    public void onResult(String result) {
                        JSONObject json;
                        try {
                            json = new JSONObject(result);
                            String status = json.isNull("status") ? "" : json.getString("status");
                            if (!TextUtils.isEmpty(status) && status.equals("1")) {
                                String data = json.isNull("data") ? null : json.getString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    json = new JSONObject(data);
                                    String innerStatus = json.isNull("status") ? "" : json.getString("status");
                                    String info = json.isNull("info") ? null : json.getString("info");
                                    // Only an inner status of "1" flips the icon and has_fav. If
                                    // has_fav was 0 (the article was favourited) it turns grey and
                                    // becomes 1; otherwise it turns yellow and becomes 0. Any
                                    // other inner status changes nothing.
                                    if (innerStatus.equals("1")) {
                                        if (has_fav == 0) {
                                            ib_detail_collect.setImageResource(R.drawable.ic_favorite_border_gray);
                                            has_fav = 1;
                                            ToastUtil.showBaseToast(mContext, "取消收藏!");
                                        } else {
                                            if (BaseApplication.getInstance().isHouseUserLogin()) {
                                                ToastUtil.showBaseToast(mContext, "收藏成功!");
                                            } else {

                                                ToastUtil.showBaseToast(mContext, "收藏成功!",
                                                        "(登錄后可永久收藏)", 0xff999999);
                                            }
                                            ib_detail_collect
                                                    .setImageResource(R.drawable.ic_favorite_yellow);
                                            has_fav = 0;
                                        }
                                    }
                                }
                            } else {
                                // Any outer status other than "1" shows the failure toast.
                                ToastUtil.showBaseToast(mContext, "收藏失敗，请稍后重试!");
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }).execute();
                break;
            case R.id.ib_open_box_back:
                jumpDetailActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the s=xwal parameter to the link with "?" or "&" depending on whether the link already
     * has a query. A link ending in /a becomes /a?s=xwal, and one ending in ?x=1 becomes
     * ?x=1&s=xwal. The share is then reported with type "line".
     */
    private void shareLine() {
        String shareString;
        if (!shareContent2.contains("?")) {
            shareString = shareContent1 + "\n" + shareContent2 + "?s=xwal \n" + shareContent3;
        } else {
            shareString = shareContent1 + "\n" + shareContent2 + "&s=xwal \n" + shareContent3;
        }
        ShareUtil.INSTANCE.doShareLine(this, shareString);
        statisticsShareNewsData("line");
    }

    /**
     * Reports a share of the given type and, on status "1", applies the returned share_num to the
     * count and its label.
     */
    private void statisticsShareNewsData(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("id", postId);
        params.put("mobile_id", MobileUtil.getSoleId(mContext));
        params.put("type", type);
        HttpHelper.postUrlCommon(mContext, Urls.URL_NEW_HOUSE_INCR_SHARE, params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    String status = json.isNull("status") ? "" : json.getString("status");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        String data = json.isNull("data") ? null : json.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            json = new JSONObject(data);
                            String share_num = json.isNull("share_num") ? "" : json.getString("share_num");
                            doShareAdd(share_num);
                            if (tv_bottom_share != null) {
                                tv_bottom_share.setText(shareNum + "");
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * When the value fails TextUtil.isNotNull, the count goes up by one locally, and only if the
     * label exists; otherwise the server value replaces it. With shareNum 4, a rejected value
     * gives 5 and "10" gives 10.
     */
    private void doShareAdd(String share_num) {
        if (!TextUtil.isNotNull(share_num)) {
            if (tv_bottom_share != null) {
                shareNum += 1;
                tv_bottom_share.setText(shareNum + "");
            }
        } else {
            shareNum = Integer.parseInt(share_num);
            tv_bottom_share.setText(shareNum + "");
        }
    }

    /**
     * Same rule as doShareAdd for praises. The local fallback also marks the article as praised.
     */
    private void doPraiseAdd(String praise_num) {
        if (!TextUtil.isNotNull(praise_num)) {
            if (tv_bottom_praise != null) {
                isPraise = "1";
                praiseNum += 1;
                tv_bottom_praise.setText(praiseNum + "");
            }
        } else {
            praiseNum = Integer.parseInt(praise_num);
            tv_bottom_praise.setText(praiseNum + "");
        }
    }

    /**
     * Reports a view of the article on the shared threadPool. A returned browse_num replaces the
     * header row's count, and the adapter is refreshed to show it.
     */
    private void NetBrowseNumAdd() {
        Map<String, String> params = new HashMap<>();
        params.put("id", postId);
        params.put("device", "android");
        params.put("mobile_id", MobileUtil.getSoleId(this));
        new ApiRequest(mContext, Urls.URL_NEW_HOUSE_BROWSE, params, new ApiRequest.OnResultListener() {

            @Override
            public void onResult(String result) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    String status = json.isNull("status") ? "" : json.getString("status");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        String data = json.isNull("data") ? null : json.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            json = new JSONObject(data);
                            String browse_num = json.isNull("browse_num") ? "" : json.getString("browse_num");

                            if (TextUtil.isNotNull(browse_num)) {
                                articleModel.setBrowsenum(browse_num);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        }).executeOnExecutor(threadPool);
    }

    /**
     * Any value other than "0", including the "" kept before loading, gets the praised icon and
     * theme colour.
     */
    private void updatePraiseUi() {
        if (isPraise.equals("0")) {
            iv_bottom_praise.setImageResource(R.drawable.icon_zan);
            tv_bottom_zan.setTextColor(getResources().getColor(R.color.jiu));
            tv_bottom_praise.setTextColor(getResources().getColor(R.color.jiu));
        } else {
            iv_bottom_praise.setImageResource(R.drawable.icon_zan_chose);
            tv_bottom_zan.setTextColor(getResources().getColor(R.color.new_house_theme_color));
            tv_bottom_praise.setTextColor(getResources().getColor(R.color.new_house_theme_color));
        }
        if (tv_bottom_praise != null) {
            tv_bottom_praise.setText(praiseNum + "");
        }
    }

    /**
     * Height of the article row from the last run of caculateHeaderOffset.
     */
    private float itemHeight = 0;

    /**
     * Closes the screen. When it was opened from "splash", MainActivity is started first so the
     * app does not exit.
     */
    private void jumpDetailActivity() {
        if (TextUtil.isNotNull(from)) {
            if (from.equals("splash")) {
                startActivity(new Intent(this, MainActivity.class));
                this.finish();
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    /**
     * Replaces the default back handling without calling super; every path finishes, and a
     * "splash" launch opens MainActivity first.
     */
    @Override
    public void onBackPressed() {
        if (TextUtil.isNotNull(from)) {
            if (from.equals("splash")) {
                startActivity(new Intent(this, MainActivity.class));
                this.finish();
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    /**
     * Releases the views, empties the collections and tells the adapter to clean up. The static
     * threadPool is shared by all instances and is left running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemoryUtil.releaseViewGroup(listView);
        MemoryUtil.releaseViewGroup(menuGridView);
        MemoryUtil.releaseViewGroup(ll_open_box_silder_menu_scroll_horizontal_menu);
        MemoryUtil.releaseViewGroup(menuLineLayout);
        MemoryUtil.releaseViewGroup(ll_bottom_praise_share);
        MemoryUtil.releaseViewGroup(ll_open_box_head);
        MemoryUtil.releaseViewGroup(ll_bottom_praise);
        MemoryUtil.releaseViewGroup(ll_bottom_share);
        MemoryUtil.releaseViewGroup(ll_bottom_line);
        MemoryUtil.releaseViewGroup(loadingView);
        MemoryUtil.releaseTextView(tv_title);
        MemoryUtil.releaseTextView(tv_bottom_fx);
        MemoryUtil.releaseTextView(Itemtext);
        MemoryUtil.releaseTextView(tv_bottom_praise);
        MemoryUtil.releaseTextView(tv_bottom_share);
        MemoryUtil.releaseTextView(tv_bottom_zan);
        MemoryUtil.releaseImageView(iv_bottom_praise);
        MemoryUtil.releaseImageView(iv_head_share);
        MemoryUtil.releaseImageView(iv_bottom_share);
        MemoryUtil.releaseImageView(ib_detail_collect);
        // The null checks guard each collection, although every field is set when it is declared
        // or in setListView.
        if (contentIdList != null) {
            contentIdList.clear();
        }
        if (dataList != null) {
            dataList.clear();
        }
        if (contentMap != null) {
            contentMap.clear();
        }
        if (contentScoreMap != null) {
            contentScoreMap.clear();
        }
        if (photoList != null) {
            photoList.clear();
        }
        // adapter stays null when no article data was loaded.
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

}
