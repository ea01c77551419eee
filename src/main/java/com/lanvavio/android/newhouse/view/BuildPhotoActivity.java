/*
 * Shows a listing's photos as a full-screen swipe gallery with a row of category tabs, a page
 * counter and a bottom contact bar. onCreate reads the NewHouseDetail and media extras from the
 * intent, then initView wires the pager and initData flattens the per-category photo lists into
 * one page list plus parallel lookup lists. selectPosition and the tab click handler use those
 * lists to map between a page index and its category. A video entry becomes a page whose embedded
 * web view is driven by JavaScript commands for play, pause and play time, while panorama and 3D
 * photos open NewHousePanoramicHtml on tap. Per-photo view counts gathered while swiping are sent
 * in onDestroy before the views and lists are released.
 */
package com.lanvavio.android.newhouse.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.DebugUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.JavaScriptinterface;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.UserPermissionsUtil;
import com.lanvavio.android.house591.view.DragView;
import com.lanvavio.android.house591.view.ExoSinglePlayerView;
import com.lanvavio.android.house591.view.JazzyViewPager;
import com.lanvavio.android.house591.view.VerticalViewFlipper;
import com.lanvavio.android.house591.widget.FreePhoneDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.adapter.BannerPagerAdapter;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.util.DialTelephone;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.lanvavio.android.newhouse.view.view.CustomView;
import com.lanvavio.android.newhouse.view.view.VideoWebView;
import com.android.dialog.MyToast;
import com.android.util.MemoryUtil;
import com.android.util.ScreenSize;
import com.bumptech.glide.Priority;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSizeConfig;

import org.json.JSONObject;

/**
 * 相册页面
 */

public class BuildPhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Listing passed in under the "post_id" extra; null when the extra is missing, in which case
     * no pages are built and the photo, consult and float-icon paths that read it have no data.
     */
    private NewHouseDetail mHouse;
    private Activity mActivity;
    private TextView tvCount;
    private LinearLayout llHead;
    private JazzyViewPager vpBanner;
    private HorizontalScrollView hsv_scroll;
    private LinearLayout llItemName;
    private VerticalViewFlipper vvp_msg;
    /**
     * Reset to 0 at the start of every initData pass and added to for each photo entry; nothing
     * shown here reads it back.
     */
    private int sumCount = 0;
    /**
     * Category keys in tab order, taken from the listing; each index i here lines up with
     * nameArray[i] and sizeArray[i].
     */
    private String[] keyArray = null;
    /**
     * Tab label per category, built in initData as the first entry's name plus the category size,
     * e.g. "name(3)"; stays null for an empty category.
     */
    private String[] nameArray = null;
    /**
     * Photo count per category; the tab click handler sums the counts of the tabs before the
     * tapped one to find that tab's first page.
     */
    private int[] sizeArray = null;
    private List<View> mBannerView; // banner
    private BannerPagerAdapter mBannerAdapter;
    /**
     * Category key to list of photo entries, each entry a string map with keys such as name,
     * photo, maxphoto, photoalt, is_video, is_full and is_sky.
     */
    private Map<String, ArrayList<HashMap<String, String>>> mMapBannerList;
    /**
     * mNameList, mPhotoaltList, mSizeList and mPositionList are filled in step, one element per
     * photo entry, so one index reads all four lists for the same entry.
     */
    private ArrayList<String> mNameList;
    private ArrayList<String> mPhotoaltList;
    /**
     * Last photoalt counted by selectPosition; a run of pages sharing the same photoalt adds only
     * one to photoaltMap.
     */
    private String lastPhotoalt = "";
    /**
     * photoalt to number of times that photoalt was shown; sent as JSON by send720Count when the
     * activity is destroyed.
     */
    private Map<String, Integer> photoaltMap = new HashMap<>();
    private ArrayList<String> mSizeList;
    /**
     * Each element holds two keys suffixed with the page counter at the time it was added: "i_"
     * gives the category index and "j_" gives the index inside that category.
     */
    private ArrayList<HashMap<String, Integer>> mPositionList;
    private String url_3d = "";
    private String url_sky = "";
    private String url_video = "";
    private String video_type = "";
    private String service_time = "";
    private String service_time_start = "";
    private String service_time_end = "";
    private String service_title = "";
    private boolean isHideTel = false;
    private int num_video = 0;
    private int num_720 = 0;
    private boolean isPlaying = false;
    /**
     * Copied from the "isPlaying" extra; when true, the handler resumes playback as soon as the
     * player is initialised.
     */
    private boolean isPrePlaying = false;
    /**
     * onDestroy only asks the video page for its play time while this is false.
     */
    private boolean isVideoEnd = false;
    private View videoLayout;
    private VideoWebView videoWebview;
    private ImageView iv_video_banner;
    private ImageView iv_video_pause;
    public ImageView rl_detail_float_icon; //浮窗口
    private FreePhoneDialog freePhoneDialog;
    private ExoSinglePlayerView pv_video;
    /**
     * Message code for a video-ready message; handleMessage expects msg.obj to be the video URL
     * string.
     */
    private final int what_video = 203;
    /**
     * Runs on the thread that created the activity, so player and view changes made here are on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case what_video:
                    String url = (String) msg.obj;
                    // Player must be initialised with the URL before onResume can start it.
                    pv_video.initialization(mActivity, "video_url", url);
                    // Only auto-plays when the opening screen reported playing, and then hides the
                    // thumbnail and pause overlay and counts one play event.
                    if (isPrePlaying) {
                        pv_video.onResume();
                        isPlaying = true;
                        NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "新建案影音", "播放次數");
                        iv_video_pause.setVisibility(View.GONE);
                        iv_video_banner.setVisibility(View.GONE);
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this step must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarFlags(this);
        setContentView(R.layout.activity_newhouse_build_photo);
        // Applied after setContentView, once the window has its content.
        StatusBarSpecial.applyStatusBarColor(this, Color.BLACK);
        // Cached so the anonymous listeners below can use the activity without qualifying this.
        mActivity = this;
        Bundle bundle = getIntent().getExtras();
        int position = 0;
        if (bundle != null) {
            // Each extra falls back to a default when absent, so a partial bundle still gives
            // empty strings, zero counts and false flags rather than nulls.
            mHouse = bundle.containsKey("post_id") ? (NewHouseDetail) bundle.getSerializable("post_id") : null;
            position = bundle.containsKey("position") ? bundle.getInt("position") : 0;
            num_video = bundle.containsKey("num_video") ? bundle.getInt("num_video") : 0;
            num_720 = bundle.containsKey("num_720") ? bundle.getInt("num_720") : 0;
            url_3d = bundle.containsKey("url_3d") ? bundle.getString("url_3d") : "";
            url_sky = bundle.containsKey("url_sky") ? bundle.getString("url_sky") : "";
            url_video = bundle.containsKey("url_video") ? bundle.getString("url_video") : "";
            video_type = bundle.containsKey("video_type") ? bundle.getString("video_type") : "";
            // Both flag reads need the key to be present and true, so a missing key means false.
            isHideTel = bundle.containsKey("is_hide_tel") && bundle.getBoolean("is_hide_tel");
            isPrePlaying = bundle.containsKey("isPlaying") && bundle.getBoolean("isPlaying");
            service_time = bundle.containsKey("service_time") ? bundle.getString("service_time") : "";
            service_time_start = bundle.containsKey("service_time_start") ? bundle.getString("service_time_start") : "";
            service_time_end = bundle.containsKey("service_time_end") ? bundle.getString("service_time_end") : "";
            service_title = bundle.containsKey("service_title") ? bundle.getString("service_title") : "";
            // Key array and map are only read when the listing exists; otherwise both stay null
            // and initData skips page building.
            if (mHouse != null) {
                keyArray = mHouse.getPhotoKeyArray(); // 照片类别key集合
                mMapBannerList = mHouse.getMapBanner(); // 照片类别Map集合
            } else {
                MyToast.showToastShort(mActivity, "參數錯誤！", 2);
            }
        } else {
            MyToast.showToastShort(mActivity, "參數錯誤！", 2);
        }
        // Fresh counter map for this activity instance, so counts from earlier pages of this same
        // instance are not carried over.
        photoaltMap = new HashMap<>();
        // initView must run first: initData fills the adapter and tab layout that initView
        // creates.
        initView();
        initData(position);
    }

    /**
     * Looks up the pager, tab row and counter, and gives the pager an adapter backed by
     * mBannerView, the same list initData later fills.
     */
    private void initView() {
        tvCount = mActivity.findViewById(R.id.tv_photo_count);
        llHead = mActivity.findViewById(R.id.ll_photo_head);
        vpBanner = mActivity.findViewById(R.id.vp_photo_banner);
        hsv_scroll = mActivity.findViewById(R.id.hsv_scroll);
        llItemName = mActivity.findViewById(R.id.ll_photo_item_name);
        vvp_msg = mActivity.findViewById(R.id.vvp_msg);
        mBannerView = new ArrayList<>();
        mBannerAdapter = new BannerPagerAdapter(mBannerView);
        vpBanner.setAdapter(mBannerAdapter);
        // Every page change runs selectPosition, which keeps the counter, highlighted tab and
        // photoalt counts in step with the pager.
        vpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                if (!TextUtils.isEmpty(url_video) && i != 0 && mBannerAdapter != null) { // 认为大于0页面都是全景页面
                    setVideoPause();
                }
                selectPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Rebuilds all pages, tab labels and lookup lists from mMapBannerList, then selects the
     * starting page; also lays out the bottom contact bar and float icon. Called from onCreate and
     * again from onNewIntent, which reuses the map read in onCreate.
     */
    private void initData(int position) {
        if (mMapBannerList != null && keyArray != null) {
            // Locks the map while it is walked and the page list is rebuilt.
            synchronized (mMapBannerList) {
                nameArray = new String[keyArray.length];
                sizeArray = new int[keyArray.length];
                mNameList = new ArrayList<>();
                mPhotoaltList = new ArrayList<>();
                mSizeList = new ArrayList<>();
                mPositionList = new ArrayList<>();
                sumCount = 0;
                // Old pages are dropped before rebuilding, so a second call from onNewIntent does
                // not append duplicates.
                mBannerView.clear();
                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // nameArray and sizeArray have one slot per key and are indexed by position in
                // keyArray.
                if (keyArray != null && keyArray.length > 0 && sizeArray.length > 0) {
                    int j = 0; // 总位置
                    for (int i = 0; i < keyArray.length; ++i) {
                        String key = keyArray[i];
                        // A key with no list in the map is treated as an empty category, giving a
                        // size of 0 and no pages or label.
                        ArrayList<HashMap<String, String>> childList = (mMapBannerList.containsKey(key)) ? mMapBannerList.get(key) : new ArrayList<>();
                        sizeArray[i] = childList.size();
                        if (childList != null && childList.size() > 0) {
                            for (int k = 0; k < childList.size(); ++k) {
                                sumCount += childList.size();
                                HashMap<String, String> childList2Map = childList.get(k);
                                String name = childList2Map.containsKey("name") ? childList2Map.get("name") : "";
                                // Only the first entry of a category sets the label, e.g. three
                                // entries named "A" give "A(3)".
                                if (TextUtils.isEmpty(nameArray[i])) {
                                    nameArray[i] = name + "(" + childList.size() + ")";
                                }
                                mNameList.add(name);
                                mPhotoaltList.add(childList2Map.containsKey("photoalt") ? childList2Map.get("photoalt") : "");
                                // Category size stored per entry so the counter can show "k/size"
                                // without looking up the category again.
                                mSizeList.add("" + childList.size());
                                HashMap<String, Integer> posMap = new HashMap<>();
                                // Keys use the page counter j before this entry's page is added,
                                // so for page 4 the map holds "i_4" and "j_4".
                                posMap.put("i_" + j, i);
                                posMap.put("j_" + j, k);
                                mPositionList.add(posMap);
                                // Entries without a photo key still add to the lookup lists above
                                // but get no page.
                                if (childList2Map != null && childList2Map.containsKey("photo")) {
                                    // A video entry becomes a page with a thumbnail and pause
                                    // overlay; the web view and native player stay hidden until
                                    // loading finishes.
                                    if ((childList2Map.containsKey("is_video") && "1".equals(childList2Map.get("is_video")))) { // 说明是视频
                                        // The video layout is inflated once and reused when
                                        // initData runs again, so repeated calls show the same
                                        // video view.
                                        if (videoLayout == null) {
                                            videoLayout = inflater.inflate(R.layout.item_newhouse_detail_video_banner, null);
                                        }
                                        videoWebview = videoLayout.findViewById(R.id.wv_video_banner);
                                        iv_video_banner = videoLayout.findViewById(R.id.iv_video_banner);
                                        iv_video_pause = videoLayout.findViewById(R.id.iv_video_pause);
                                        pv_video = videoLayout.findViewById(R.id.pv_video);
                                        videoWebview.setVisibility(View.GONE);
                                        pv_video.setVisibility(View.GONE);
                                        iv_video_banner.setVisibility(View.VISIBLE);
                                        iv_video_pause.setVisibility(View.VISIBLE);
                                        String photo = childList2Map.containsKey("photo") ? childList2Map.get("photo") : "";
                                        GlideUtil.INSTANCE.loadImage(mActivity,photo,iv_video_banner);
                                        AutoSizeConfig config = AutoSizeConfig.getInstance();
                                        float mScreenWidth = config.getInitScreenWidthDp();
                                        // 16:9 height from the initial screen width in dp, e.g.
                                        // 360 gives 202.5, sent as 202 after the int cast below.
                                        float mScreenHigh = mScreenWidth * 9 / 16;
                                        String videoUrl = "https://m.house.example/v2/housing/video?EMBED=android&device=android&url=" + Uri.encode(url_video) + "&width=" + (int) mScreenWidth
                                                + "&height=" + (int) mScreenHigh + "&bgColor=000000&type=" + video_type;
                                        // The built URL is passed through the debug helper before
                                        // loading.
                                        videoUrl =  DebugUtil.INSTANCE.changeDebug(mActivity,videoUrl);
                                        setWebView(videoWebview, videoUrl);
                                        // Tapping the overlay only hides the thumbnail and pause
                                        // icon, exposing the web view below.
                                        iv_video_pause.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                //播放
                                                iv_video_banner.setVisibility(View.GONE);
                                                iv_video_pause.setVisibility(View.GONE);
                                            }
                                        });
                                        j++;
                                        mBannerView.add(videoLayout);
                                    } else {
                                        // Every non-video entry becomes a zoomable photo page with
                                        // an optional badge and mask.
                                        View pageView = inflater.inflate(R.layout.fragment_full_image_view, null);
                                        PhotoView ivFullView = pageView.findViewById(R.id.pv_full_screen);
                                        ImageView imgFull = pageView.findViewById(R.id.img_full);
                                        View vFullScreen = pageView.findViewById(R.id.v_masked);
                                        String maxphoto = childList2Map.containsKey("maxphoto") ? childList2Map.get("maxphoto") : "";
                                        String isFull = childList2Map.containsKey("is_full") ? childList2Map.get("is_full") : "";
                                        String is_sky = childList2Map.containsKey("is_sky") ? childList2Map.get("is_sky") : "";
                                        // A sky entry wins over a 3D entry; either one shows the
                                        // mask and its badge, any other photo hides both.
                                        if (!TextUtils.isEmpty(is_sky) && is_sky.equals("1")) {
                                            imgFull.setVisibility(View.VISIBLE);
                                            vFullScreen.setVisibility(View.VISIBLE);
                                            imgFull.setImageResource(R.drawable.icon_detail_sky);
                                        } else if (!TextUtils.isEmpty(isFull) && isFull.equals("1")) {
                                            imgFull.setVisibility(View.VISIBLE);
                                            vFullScreen.setVisibility(View.VISIBLE);
                                            imgFull.setImageResource(R.drawable.icon_detail_pan);
                                        } else {
                                            vFullScreen.setVisibility(View.GONE);
                                            imgFull.setVisibility(View.GONE);
                                        }
                                        if (maxphoto != null) {
                                            // The first five pages load at high priority so the
                                            // pages shown first come up before later ones.
                                            if (j < 5) {
                                                GlideUtil.INSTANCE.loadPriorityImage(mActivity.getApplicationContext(), maxphoto, Priority.HIGH, ivFullView);
                                            } else {
                                                GlideUtil.INSTANCE.loadPriorityImage(mActivity.getApplicationContext(), maxphoto, Priority.NORMAL, ivFullView);
                                            }
                                        }
                                        // Stores this page's index on the photo view, keyed by the
                                        // view's own id.
                                        ivFullView.setTag(ivFullView.getId(), j);
                                        j++;
                                        // Only sky and 3D photos react to a tap: each opens
                                        // NewHousePanoramicHtml with its own URL and forwards the
                                        // same extras this screen received, then records a click
                                        // count.
                                        ivFullView.setOnPhotoTapListener(new OnPhotoTapListener() {
                                            @Override
                                            public void onPhotoTap(ImageView imageView, float x, float y) {
                                                // Any exception during launch or counting is caught
                                                // and ignored, so a failed tap leaves the gallery as
                                                // it was.
                                                try {
                                                    if (mHouse != null) {
                                                        if (!TextUtils.isEmpty(is_sky) && is_sky.equals("1")) {
                                                            Intent intent = new Intent(mActivity, NewHousePanoramicHtml.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("title", "");
                                                            bundle.putString("url", url_sky);
                                                            bundle.putString("from", "newhouse");
                                                            bundle.putSerializable("post_id", mHouse);
                                                            bundle.putString("url_3d", url_3d);
                                                            bundle.putString("url_sky", url_sky);
                                                            bundle.putString("url_video", url_video);
                                                            bundle.putString("video_type", video_type);
                                                            bundle.putInt("num_720", num_720);
                                                            bundle.putInt("num_video", num_video);
                                                            bundle.putString("service_time", service_time);
                                                            bundle.putBoolean("is_hide_tel", isHideTel);
                                                            bundle.putString("service_time_start", service_time_start);
                                                            bundle.putString("service_time_end", service_time_end);
                                                            bundle.putString("service_title", service_title);
                                                            intent.putExtras(bundle);
                                                            mActivity.startActivity(intent);
                                                            NewHouseCountUtil.INSTANCE.send720Count(mActivity,"img_720_click",mHouse.getHousePostId());
                                                        } else if (!TextUtils.isEmpty(isFull) && isFull.equals("1")) {
                                                            Intent intent = new Intent(mActivity, NewHousePanoramicHtml.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("title", "");
                                                            bundle.putString("url", url_3d);
                                                            bundle.putString("from", "newhouse");
                                                            bundle.putSerializable("post_id", mHouse);
                                                            bundle.putString("url_3d", url_3d);
                                                            bundle.putString("url_sky", url_sky);
                                                            bundle.putString("url_video", url_video);
                                                            bundle.putString("video_type", video_type);
                                                            bundle.putInt("num_720", num_720);
                                                            bundle.putInt("num_video", num_video);
                                                            bundle.putString("service_time", service_time);
                                                            bundle.putBoolean("is_hide_tel", isHideTel);
                                                            bundle.putString("service_time_start", service_time_start);
                                                            bundle.putString("service_time_end", service_time_end);
                                                            bundle.putString("service_title", service_title);
                                                            intent.putExtras(bundle);
                                                            mActivity.startActivity(intent);
                                                            NewHouseCountUtil.INSTANCE.send720Count(mActivity,"img_720_click",mHouse.getHousePostId());
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                        mBannerView.add(pageView);
                                    }
                                }
                            }
                        }
                    }
                }
                // Adapter is told after all pages are added, then the tabs are built so
                // selectPosition can restyle them.
                mBannerAdapter.notifyDataSetChanged();
                addNameViewToLayout();
                // With one category the start page is forced to 0; with two or more, the requested
                // position is used, e.g. position 5 over two categories opens page 5.
                int selectId = mMapBannerList.size() > 1 ? position : 0;
                selectPosition(selectId);
                vpBanner.setCurrentItem(selectId);
            }
        }
        //底部电话和服务时间的布局
        LinearLayout ll_photo_bottom = findViewById(R.id.ll_photo_bottom);
        LinearLayout ll_photo_bottom_left = findViewById(R.id.ll_photo_bottom_left);
        // Empty when there is no listing, which takes the single-column branch below.
        String call_num = mHouse != null ? mHouse.getCall_num() : "";
        // Hiding the bar does not stop the call count branch below from filling it.
        if (isHideTel) { //如果为true 隐藏电话
            ll_photo_bottom.setVisibility(View.GONE);
        }
        // A count of "0" is treated as no count: the left side with rotating messages is shown
        // only for a real number.
        if (!TextUtils.isEmpty(call_num) && !call_num.equals("0")) {
            ll_photo_bottom.setWeightSum(2);
            ll_photo_bottom_left.setVisibility(View.VISIBLE);
            ArrayList<View> viewsList = new ArrayList<>();
            viewsList.add(CustomView.getColorStytleView(mActivity, "累計", call_num, "通來電", getResources().getColor(com.lanvavio.log.R.color.color_808080), getResources().getColor(com.lanvavio.log.R.color.color_2478d2), 15));
            // Service hours are added as a second rotating message only when both start and end
            // are present.
            if (!TextUtils.isEmpty(service_time_start) && !TextUtils.isEmpty(service_time_end)) {
                viewsList.add(CustomView.getColorStytleView(mActivity, "服務時間：", service_time_start + "-", service_time_end, getResources().getColor(com.lanvavio.log.R.color.color_808080), getResources().getColor(com.lanvavio.log.R.color.color_808080), 15));
            }
            vvp_msg.setViews(viewsList);
            // Rotates through the message views at an interval of 3000.
            vvp_msg.startViewInterval(3000);
        } else {
            ll_photo_bottom.setWeightSum(1);
            ll_photo_bottom_left.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_photo_back).setOnClickListener(this);
        findViewById(R.id.ll_photo_bottom_right).setOnClickListener(this);
        findViewById(R.id.tv_all_photo).setOnClickListener(this);


        // FreePhoneDialog is only created with a listing; the consult and float-icon handlers call
        // into it.
        if (mHouse!=null){
            // Dashes are stripped from the number before it is handed to the dialog.
            String phone = mHouse.getPhone().replace("-", "");
            freePhoneDialog = new FreePhoneDialog(this, mHouse.getHousePostId(), service_time_start, service_time_end, service_title, mHouse.getTitle(), phone);
        }

        //浮窗口
        rl_detail_float_icon = new ImageView(this);
        rl_detail_float_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rl_detail_float_icon.setImageResource(R.drawable.floaticon);
        // The icon starts hidden; showPhoneDialog checks its visibility to choose which dialog to
        // show.
        rl_detail_float_icon.setVisibility(View.GONE);
        rl_detail_float_icon.setOnClickListener(this);
        // Attaches the icon to this activity at offset 30,30 with edge attachment enabled.
        new DragView.Builder().setActivity(this).setDefaultLeft(30).setDefaultTop(30).setNeedNearEdge(true).setView(rl_detail_float_icon).build();
        // This listener replaces the one set above, so icon taps open the connect dialog instead
        // of reaching onClick.
        rl_detail_float_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showBaseToast(BuildPhotoActivity.this, "点击");
                freePhoneDialog.showConnectDialog();
            }
        });
    }

    /**
     * Updates the counter, highlighted tab and photoalt counts for a page index; any index past
     * the lookup lists keeps category 0 and item 0.
     */
    private void selectPosition(int position) {
        int select1 = 0;
        int select2 = 0;
        if (mPositionList.size() > position) {
            HashMap<String, Integer> posMap = mPositionList.get(position);
            // Key suffix must equal the page index, matching how initData built each map.
            select2 = posMap.containsKey("j_" + position) ? posMap.get("j_" + position) : 0;
            select1 = posMap.containsKey("i_" + position) ? posMap.get("i_" + position) : 0;

        }
        if (mNameList.size() > position && mSizeList.size() > position) {
            // Shows the item number inside its category, e.g. the second photo of a five-photo
            // category gives "2/5".
            tvCount.setText((select2 + 1) + "/" + mSizeList.get(position));
        }
        int left = 0;
        for (int i = 0; i < llItemName.getChildCount(); ++i) {
            TextView tv = (TextView) llItemName.getChildAt(i);
            // Widths are summed through the selected tab, so the scroll puts the selected tab's
            // right edge at mid-screen, e.g. tabs 100 and 120 wide with tab 1 selected on a 720
            // screen scroll to 220 - 360.
            left += tv.getWidth();
            if (select1 == i) {
                hsv_scroll.smoothScrollTo(left - ScreenSize.width / 2, 0);
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.bg_conner_565656);
            } else {
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setBackgroundColor(getResources().getColor(com.lanvavio.im.R.color.transparent));
            }
        }
        if (mPhotoaltList != null && mPhotoaltList.size() > position) {
            String photoalt = mPhotoaltList.get(position);
            if (!TextUtils.isEmpty(photoalt)) {
                // Counts a photoalt only when it differs from the last counted one, e.g. showing
                // A, A, B, A gives A=2 and B=1.
                if (!photoalt.equals(lastPhotoalt)) {
                    int count = 0;
                    if (photoaltMap.get(photoalt) != null) {
                        count = photoaltMap.get(photoalt);
                    }
                    photoaltMap.put(photoalt, ++count);
                    lastPhotoalt = photoalt;
                }
            }
        }
    }

    /**
     * Rebuilds one tab per category label and highlights the first tab; does nothing without
     * labels or a tab row.
     */
    private void addNameViewToLayout() {
        if (llItemName == null || nameArray == null || nameArray.length <= 0) return;
        llItemName.removeAllViews();
        for (int i = 0; i < nameArray.length; ++i) {
            TextView tv = new TextView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenSize.dipToPx(this, 33));
            tv.setLayoutParams(params);
            tv.setSingleLine(true);
            tv.setTextSize(12.0F);
            tv.setGravity(Gravity.CENTER);
            tv.setText(nameArray[i]);
            tv.setPadding(ScreenSize.dipToPx(this, 10), 0, ScreenSize.dipToPx(this, 10), 0);
            // Stores the category index so the click handler can find the first page of that
            // category.
            tv.setTag(i);
            if (i == 0) {
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.bg_conner_565656);
            } else {
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setBackgroundColor(getResources().getColor(com.lanvavio.im.R.color.transparent));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewGaUtils.doSendEvent(view);
                    int id = (int) view.getTag();
                    int j = 0;
                    // First page of a category is the sum of earlier category sizes, e.g. sizes
                    // {3,2,4} and a tap on tab 2 gives page 5.
                    for (int i = 0; i < id; ++i) {
                        j += sizeArray[i];
                    }
                    vpBanner.setCurrentItem(j);
                }
            });
            llItemName.addView(tv);
        }
    }

    /**
     * 发送720统计
     */
    private void send720Count() {
        // Sends {"event":"img_detail","data":{photoalt:count}} with counts as strings; empty keys
        // are left out and nothing is sent when no photo was counted.
        if (photoaltMap != null && photoaltMap.size() > 0) {
            try {
                JSONObject dataString = new JSONObject();
                dataString.put("event", "img_detail");
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, Integer> entry : photoaltMap.entrySet()) {
                    String key = "" + entry.getKey();
                    String count = "" + entry.getValue();
                    if (!TextUtils.isEmpty(key)) {
                        jsonObject.put(key, count);
                    }
                }
                dataString.put("data", jsonObject);
                // Needs mHouse for the post id; any exception during building or sending is
                // swallowed.
                NewHouseCountUtil.INSTANCE.send720Count(mActivity,dataString.toString(),""+mHouse.getHousePostId());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 向网页请求视频播放时间
     */
    private void sendVideoTime() {
        // Only asks while a play was recorded and the video page still exists, using the page's
        // AppAdapter.callJs bridge.
        if (isPlaying && videoWebview != null) {
            videoWebview.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_time\" }')");
        }
    }


    @SuppressLint("JavascriptInterface")
    private void setWebView(VideoWebView webView, String videoUrl) {
        // Turns on JavaScript and DOM storage, registers the app bridge under "AppModel", disables
        // caching and loads the URL; the web view is only made visible once the page reports full
        // progress.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            // Bridge object is tied to this activity and web view under the "video" label, letting
            // the page call back into the app.
            webView.addJavascriptInterface(new JavaScriptinterface(mActivity, webView, "video"), "AppModel");
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);//设置是否加载进屏幕
            webView.getSettings().setLoadsImagesAutomatically(true);//图片
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setDisplayZoomControls(false);//隐藏控制箭头
            webView.loadUrl(videoUrl);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    // At full progress the web view is revealed, and if a play was already
                    // recorded the page is told it is playing.
                    if (progress == 100) {
                        if (webView != null) {
                            webView.setVisibility(View.VISIBLE);
                        }
                        if (isPlaying) {
                            videoWebview.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_playing\" }')");
                        }
                    }
                }
            });
        }
    }

    /**
     * Bottom action sheet offering a callback request or a direct call; phone arrives with commas,
     * which are shown as "轉", e.g. "021234,56" displays as "021234轉56".
     */
    private void showPhoneDialog(String phone) {
        final Dialog dialog = new Dialog(BuildPhotoActivity.this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_dialog_note_action, null);
        // A minimum width larger than the screen makes the content stretch across the window.
        linearLayout.setMinimumWidth(10000);
        TextView title = linearLayout.findViewById(com.lihang.R.id.title);
        TextView modify_note = linearLayout.findViewById(com.lihang.R.id.add);
        TextView delete_image = linearLayout.findViewById(R.id.importt);
        TextView cancel = linearLayout.findViewById(R.id.cancel);
        title.setText("請選擇您的諮詢方式");
        modify_note.setText(R.string.dia_tel_name);
        delete_image.setText(phone.replace(",", "轉"));
        modify_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏菜单
                NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "諮詢案場", "請案場聯絡我點擊");
                // When the float icon is visible the connect dialog opens directly; otherwise the
                // full FreePhoneDialog is shown.
                if (rl_detail_float_icon.getVisibility() == View.VISIBLE) {
                    freePhoneDialog.showConnectDialog();
                } else {
                    freePhoneDialog.showDialog();
                }
                dialog.dismiss();
            }
        });
        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏菜单
                DialTelephone.doDialBuildTelephone(BuildPhotoActivity.this, phone, "建案電話", service_time);
                NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "諮詢案場", "轉接電話點擊");
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏菜单
                NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "諮詢案場", "取消");
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // Bottom gravity with a large negative y places the sheet at the bottom edge.
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(linearLayout);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Hangs up an open call when the dialog code is 3 or 7 before closing the screen.
        if (freePhoneDialog != null) {
            if (freePhoneDialog.code == 3 || freePhoneDialog.code == 7) {
                freePhoneDialog.handUp();
            }
        }
        finish();
    }

    /**
     * Handles back, consult and all-photos taps; each tap first logs an event for the view.
     */
    @Override
    public void onClick(View view) {
        NewGaUtils.doSendEvent(view);
        switch (view.getId()) {
            case R.id.tv_photo_back:
                // Same hang-up check as onBackPressed, so both ways of leaving end an open call.
                if (freePhoneDialog != null) {
                    if (freePhoneDialog.code == 3 || freePhoneDialog.code == 7) {
                        freePhoneDialog.handUp();
                    }
                }
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
                break;
            case R.id.ll_photo_bottom_right: //询问按钮
                NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "新建案相冊", "諮詢案場");
                if (mHouse != null) {
                    // Dashes are removed and "轉" becomes a comma, e.g. "02-1234轉56" becomes
                    // "021234,56".
                    showPhoneDialog(mHouse.getPhone().replace("-", "").replace("轉", ","));
                } else {
                    ToastUtil.showBaseToast(this, "拨号失败！");
                }
                break;

            case R.id.tv_all_photo:
                NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "新建案相冊", "全部圖片");
                // Opens the all-photos screen with the listing and the media and service extras.
                Intent intent2 = new Intent(mActivity, BuildAllPhotoActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("post_id", mHouse);
                bundle2.putString("url_3d", url_3d);
                bundle2.putString("url_sky", url_sky);
                bundle2.putString("service_time", service_time);
                bundle2.putBoolean("is_hide_tel", isHideTel);
                bundle2.putString("service_time_start", service_time_start);
                bundle2.putString("service_time_end", service_time_end);
                bundle2.putString("service_title", service_title);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Sends photo counts and asks for video play time first, while the listing and video web view
     * still exist, then stops the handler and player and releases views, lists and arrays.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must run before mMapBannerList and the lists are cleared below.
        send720Count();
        if (!isVideoEnd) {
            // Must run before videoWebview is set to null further down.
            sendVideoTime();
        }
        if (mHandler != null) {
            // A pending video-ready message would otherwise touch the player after it is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (pv_video != null) {
            pv_video.onDestroy();
            pv_video.destroyDrawingCache();
        }
        if (videoWebview != null) {
            videoWebview.getSettings().setBuiltInZoomControls(true);
            videoWebview.setVisibility(View.GONE);
            videoWebview.setDrawingCacheEnabled(true);
            videoWebview.destroyDrawingCache();
            final VideoWebView w = videoWebview;
            // Destroy waits for a no-op script to finish; w keeps the reference because the field
            // is cleared on the next line.
            videoWebview.evaluateJavascript("void 0", value -> w.destroy());
            videoWebview = null;
        }
        if (mBannerView != null) {
            // Locks the page list while each page's drawing cache is dropped and the list is
            // emptied.
            synchronized (mBannerView) {
                if (vpBanner != null) {
                    vpBanner.setDrawingCacheEnabled(false);
                    vpBanner.destroyDrawingCache();
                    vpBanner = null;
                }
                for (int i = 0; i < mBannerView.size(); ++i) {
                    try {
                        View view = mBannerView.get(i);
                        if (view != null) {
                            view.setDrawingCacheEnabled(false);
                            view.destroyDrawingCache();
                        }
                    } catch (Exception e) {
                    }
                }
                mBannerView.clear();
                mBannerView = null;
            }
        }
        if (mMapBannerList != null) {
            for (String key : mMapBannerList.keySet()) {
                // Each category list is emptied before the map itself is cleared.
                mMapBannerList.get(key).clear();
            }
            mMapBannerList.clear();
            mMapBannerList = null;
        }
        if (keyArray != null) {
            for (int i = 0; i < keyArray.length; ++i) {
                keyArray[i] = null;
            }
            keyArray = null;
        }
        if (nameArray != null) {
            for (int i = 0; i < nameArray.length; ++i) {
                nameArray[i] = null;
            }
            nameArray = null;
        }
        sizeArray = null;
        // The four lists are only created by initData, so they are null when no listing came.
        if (mNameList != null) {
            mNameList.clear();
            mNameList = null;
            mPhotoaltList.clear();
            mPhotoaltList = null;
            mSizeList.clear();
            mSizeList = null;
            mPositionList.clear();
            mPositionList = null;
        }
        MemoryUtil.releaseTextView(tvCount);
        MemoryUtil.releaseViewGroup(llHead);
        MemoryUtil.releaseViewGroup(llItemName);
        MemoryUtil.releaseViewGroup(vpBanner);
        MemoryUtil.releaseViewGroup(hsv_scroll);
        MemoryUtil.releaseImageView(rl_detail_float_icon);
        MemoryUtil.releaseImageView(iv_video_pause);
        MemoryUtil.releaseImageView(iv_video_banner);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        int position = 0;
        if (bundle != null) {
            position = bundle.containsKey("position") ? bundle.getInt("position") : 0;
            // Reset so the next play counts again in setVideoPlaying and the web view is not told
            // it is playing.
            isPlaying = false;
            initData(position);
        }
    }

    /**
     * Sends a pause command to the video page; does nothing when there is no video page.
     */
    public void setVideoPause() {
        if (videoWebview != null) {
            videoWebview.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_pause\" }')");
        }
    }

    /**
     * Posts play time and duration for this listing; needs mHouse to be non-null.
     */
    public void sendVideoCount(String playingTime, String videoDuration) {
        Map<String, String> map = new HashMap<>();
        map.put("hid", mHouse.getHousePostId());
        map.put("playing_time", "" + playingTime);
        map.put("video_duration", "" + videoDuration);
        HttpHelper.postUrlCommon(mActivity, Urls.URL_NEWHOUSE_VIDEO_COUNT, map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }
        });
    }

    /**
     * Logs a play event once until isPlaying is reset by onNewIntent.
     */
    public void setVideoPlaying() {
        if (!isPlaying) {
            NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "新建案影音", "播放次數");
            isPlaying = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the video whenever the screen leaves the foreground.
        setVideoPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 7 dials the listing's phone after converting it to the comma form.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 7:
                    String mTel = mHouse.getPhone().replace("-", "").replace("轉", ",");
                    DialTelephone.doCallTelephone(mActivity, mTel);
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permissions[0])) {
            UserPermissionsUtil.showDeniedDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (freePhoneDialog != null) {
            // Restarts the dialog's polling when its connect dialog is still showing on return.
            if (freePhoneDialog.mConnectDialog != null && freePhoneDialog.mConnectDialog.isShowing()) {
                freePhoneDialog.StartPolling();
            }
        }
        if (vvp_msg != null) {
            // Rotation restarts here and is stopped in onStop, so it only runs while the screen is
            // visible.
            vvp_msg.startViewFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (vvp_msg != null) {
            vvp_msg.stopViewFlipping();
        }
    }
}
