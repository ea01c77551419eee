/*
 * Fills the host activity's layout for a new-build project detail screen: the top media banner, an
 * optional promotional strip, and the dynamic, article and news sections with their sales-control
 * entry. updateBannerView turns a grouped gallery map into pager pages and wires the video,
 * panorama and image jump buttons. It also sizes the banner from a ratio and may open the
 * panoramic page straight away. Every page tap and autoplay passes the same extras to the next
 * screen: URLs, media counts, service times and the phone-hiding flag. updateCarAct and
 * updateDynamicInfo look up their views in the activity on each call, so they need its layout
 * already set.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.lanvavio.android.community.market.CommunityMarketRealPriceSalesControlActivity;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.newhouse.adapter.BannerPagerAdapter;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.model.NewHouseDetailMarketBean;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.lanvavio.android.newhouse.view.BuildPhotoActivity;
import com.lanvavio.android.newhouse.view.KinesisInfoActivity;
import com.lanvavio.android.newhouse.view.NewHousePanoramicHtml;
import com.bumptech.glide.Priority;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the activity, the detail model and the banner views across calls. The video and panorama
 * counts stored by updateBannerView are read by the jump buttons and page taps only when they
 * fire, so each call changes where existing buttons jump.
 */
public class DetailWidgetManger implements View.OnClickListener, OnRequestListener {

    /**
     * Source of view lookups, window size, the inflater and the context for every screen started
     * here; every method dereferences it without a null check.
     */
    private Activity mActivity;
    /**
     * Detail model passed on as "post_id". Page taps do nothing while it is null, and its post id
     * feeds the panorama counter and the more-dynamic screen.
     */
    private NewHouseDetail mNewHouse;
    /**
     * Read only for its build type when the sales-control entry is tapped.
     */
    private House mHouse;
    /**
     * 輪播部份
     */
    private RelativeLayout rlBanner;
    private LinearLayout llCurrpic;
    private ViewPager vpBanner;
    private TextView tvCurrpic;
    private TextView tvTotal;
    /**
     * Pages of the banner pager; used as its own lock while it is cleared and refilled, after
     * which the adapter is notified.
     */
    private List<View> mBannerView;
    private BannerPagerAdapter mBannerAdapter;
    private Button bt_image;
    private Button bt_video;
    private Button bt_720_full;
    private RelativeLayout rl_720;
    /**
     * 是否可播放版位
     */
    private String isFull, is_video;
    /**
     * Sizes of the video and panorama page groups; the jump buttons use them as page offsets and
     * every launched screen receives them.
     */
    private int num_720, num_video;
    /**
     * Photo URL of the gallery entry whose photoalt is "logo"; the last such entry wins, and the
     * value is left unchanged when none is found.
     */
    private String shareImageUrl;
    /**
     * Set to 1 whenever a banner page is tapped while the detail model is present.
     */
    private int image;
    /**
     * Forwarded unchanged, with the service time fields below, to every screen opened from the
     * banner.
     */
    private boolean isHideTel;
    private String service_time, service_time_start, service_time_end, service_title;
    /**
     * 動態資訊
     */
    private LinearLayout ll_detail_news, ll_detail_article,
            ll_salescontrol_tip;
    /**
     * Entry to the sales-control list; shown and wired only when dynamic entries exist and the
     * market bean reports has_sale_ctrl as "1".
     */
    private TextView tv_more_controlsales;

    /**
     * Rebuilds the banner for one detail load. The map is keyed by group name, and the detail's
     * photoKeyArray sets the group order. Within a group, entries without a "photo" key are
     * skipped. The page position counts only kept entries, so it always equals the page's index in
     * mBannerView, and that is the index the photo viewer receives.
     */
    public void updateBannerView(Map<String, ArrayList<HashMap<String, String>>> pricingPriceGallery,
                                 final NewHouseDetail newHouseDetail, final String url_3d, final String url_sky, String is_photo, String is_video, String video_type,
                                 final String url_video, final int num_video, final int num_720, final boolean isAutoPlay) {
        // isFull is only ever set to "1" here and never cleared, so the flag carries over to later
        // calls on the same instance. When both URLs exist the label names the aerial view, while
        // autoplay below prefers url_3d.
        if (!TextUtils.isEmpty(url_3d) || !TextUtils.isEmpty(url_sky)) {
            isFull = "1";

            if (!TextUtils.isEmpty(url_sky)) {
                bt_720_full.setText("高空環景");
            } else if (!TextUtils.isEmpty(url_3d)) {
                bt_720_full.setText("720°環景");
            }
        }

        // Stored on the instance because the button lambdas read these fields, not the parameters,
        // when they are tapped.
        this.is_video = is_video;
        this.num_720 = num_720;
        this.num_video = num_video;

        // The row holding the jump buttons shows when either a panorama or a video exists; the
        // image button itself is never toggled here.
        bt_720_full.setVisibility("1".equals(isFull) ? View.VISIBLE : View.GONE);
        bt_video.setVisibility("1".equals(this.is_video) ? View.VISIBLE : View.GONE);
        rl_720.setVisibility(("1".equals(isFull) || "1".equals(this.is_video)) ? View.VISIBLE : View.GONE);

        // Jump targets assume pages are grouped as videos, then panoramas, then photos. With
        // num_video 2 and num_720 1, video goes to page 0, panorama to page 2 and images to page
        // 3.
        bt_video.setOnClickListener(v -> {
            vpBanner.setCurrentItem(0);
            NewGaUtils.doSendEvent(mActivity,
                    "新建案詳情頁", "新建案相冊", "影音");
        });

        bt_720_full.setOnClickListener(v -> {
            vpBanner.setCurrentItem(this.num_video);
            NewGaUtils.doSendEvent(mActivity,
                    "新建案詳情頁", "新建案相冊", "720環景");
        });

        bt_image.setOnClickListener(v -> {
            vpBanner.setCurrentItem(this.num_video + this.num_720);
            NewGaUtils.doSendEvent(mActivity,
                    "新建案詳情頁", "新建案相冊", "圖片");
        });

        // is_photo is read as a width-to-height ratio: on a 1080 px wide screen, 1.5 gives a 720
        // px tall banner. A value that fails to parse is swallowed and leaves the old layout
        // params in place.
        if (!TextUtils.isEmpty(is_photo)) {
            try {
                float num = Float.parseFloat(is_photo);
                DisplayMetrics metrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int widthPixels = metrics.widthPixels;
                LinearLayout.LayoutParams parma = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (widthPixels / num));
                rlBanner.setLayoutParams(parma);
            } catch (Exception ex) {

            }
        }

        // A null or empty map skips page building, so the pager only gets the no-photo background
        // and the counter is hidden.
        if (pricingPriceGallery != null && pricingPriceGallery.size() > 0) {
            synchronized (mBannerView) {
                mBannerView.clear();
                LayoutInflater mInflater = (LayoutInflater) mActivity
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                String [] photoKeyArray = newHouseDetail.getPhotoKeyArray();
                // A null or empty key array yields no pages even when the map has entries, which
                // leads to the no-photo branch below.
                if (photoKeyArray != null && photoKeyArray.length > 0) {
                    int photoPosition = 0;
                    for (int photoIndex = 0; photoIndex < photoKeyArray.length; photoIndex++) {
                        String photoKey = photoKeyArray [photoIndex];
                        ArrayList<HashMap<String, String>> photoList = null;
                        if (pricingPriceGallery.containsKey(photoKey)) {
                            photoList = pricingPriceGallery.get(photoKey);
                        }
                        if (photoList != null && photoList.size() > 0) {
                            for (int listIndex = 0, listSize = photoList.size(); listIndex < listSize; listIndex++) {
                                HashMap<String, String> photoInfo = photoList.get(listIndex);
                                if (photoInfo != null && photoInfo.containsKey("photo")) {
                                    View view = mInflater.inflate(R.layout.item_newhouse_detail_banner, null);
                                    final ImageView iv_detail_banner = view.findViewById(R.id.iv_detail_banner);
                                    ImageView play = view.findViewById(R.id.play);
                                    View vMasked = view.findViewById(R.id.v_masked);
                                    // Absent keys default to empty strings, so the "1" checks
                                    // below treat missing flags as off.
                                    String photoStr = photoInfo
                                            .containsKey("photo") ? photoInfo.get("photo") : "";
                                    final String is_full = photoInfo
                                            .containsKey("is_full") ? photoInfo.get("is_full") : "";
                                    final String is_sky = photoInfo
                                            .containsKey("is_sky") ? photoInfo.get("is_sky") : "";
                                    final String itemIsVideo = photoInfo
                                            .containsKey("is_video") ? photoInfo.get("is_video") : "";

                                    // Overlay icon precedence is video, then aerial, then 720, and
                                    // an entry flagged for several shows only the first match. The
                                    // tap handler instead checks aerial before 720 and sends video
                                    // entries to the photo viewer.
                                    if (!TextUtils.isEmpty(itemIsVideo)
                                            && itemIsVideo.equals("1")) {
                                        play.setVisibility(View.VISIBLE);
                                        vMasked.setVisibility(View.VISIBLE);
                                        play.setImageResource(R.drawable.icon_video_play);
                                    } else if (!TextUtils.isEmpty(is_sky)
                                            && is_sky.equals("1")) {
                                        play.setVisibility(View.VISIBLE);
                                        vMasked.setVisibility(View.VISIBLE);
                                        play.setImageResource(R.drawable.icon_detail_sky);
                                    } else if (!TextUtils.isEmpty(is_full)
                                            && is_full.equals("1")) {
                                        play.setVisibility(View.VISIBLE);
                                        vMasked.setVisibility(View.VISIBLE);
                                        play.setImageResource(R.drawable.icon_detail_pan);
                                    } else {
                                        vMasked.setVisibility(View.GONE);
                                        play.setVisibility(View.GONE);
                                    }

                                    if ("logo".equals(photoInfo.get("photoalt"))) {
                                        shareImageUrl = photoInfo.get("photo");
                                    }
                                    if (photoStr != null) {
                                        // Positions 0 to 4 load with high priority and later ones
                                        // with normal priority, all with the same placeholder and
                                        // error images.
                                        if (photoPosition < 5) {
                                            //前五張優先載入
                                            Priority priority = Priority.HIGH;
                                            GlideUtil.INSTANCE.loadPriorityImage(mActivity.getApplicationContext(), photoStr, priority, R.drawable.detail_loading,
                                                    R.drawable.detail_error, iv_detail_banner);
                                        } else {
                                            //次要
                                            Priority priority = Priority.NORMAL;
                                            GlideUtil.INSTANCE.loadPriorityImage(mActivity.getApplicationContext(), photoStr, priority, R.drawable.detail_loading,
                                                    R.drawable.detail_error, iv_detail_banner);
                                        }
                                    }

                                    // The position is stored under the view's own id as the tag
                                    // key and read back on tap to choose the page the photo viewer
                                    // opens.
                                    iv_detail_banner.setTag(iv_detail_banner.getId(), photoPosition);
                                    // Taps route aerial entries to the panoramic page with
                                    // url_sky, 720 entries to it with url_3d, and all others to
                                    // the photo viewer. Any exception inside is caught and
                                    // ignored, so a failed launch leaves the banner as it is.
                                    iv_detail_banner.setOnClickListener(v -> {
                                        try {
                                            NewGaUtils.doSendEvent(v);

                                            // Without a detail model the tap only sends the
                                            // analytics event.
                                            if (mNewHouse != null) {
                                                image = 1;

                                                if (!TextUtils.isEmpty(is_sky)
                                                        && is_sky.equals("1")) {
                                                    Intent intent = new Intent(mActivity, NewHousePanoramicHtml.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("title", "");
                                                    bundle.putString("url", url_sky);
                                                    bundle.putString("from", "newhouse");
                                                    bundle.putSerializable("post_id", mNewHouse);
                                                    bundle.putString("url_3d", url_3d);
                                                    bundle.putString("url_sky", url_sky);
                                                    bundle.putString("url_video", url_video);
                                                    bundle.putString("video_type", video_type);
                                                    bundle.putInt("num_720", this.num_720);
                                                    bundle.putInt("num_video", this.num_video);
                                                    bundle.putString("service_time", service_time);
                                                    bundle.putBoolean("is_hide_tel", isHideTel);
                                                    bundle.putString("service_time_start", service_time_start);
                                                    bundle.putString("service_time_end", service_time_end);
                                                    bundle.putString("service_title", service_title);
                                                    intent.putExtras(bundle);
                                                    mActivity.startActivity(intent);
                                                    MobclickAgent.onEvent(mActivity, "xinjiananxiangqingye", "gaokonghuanjing_dianjiliang");
                                                    NewGaUtils.doSendEvent(mActivity,
                                                            "新建案詳情頁", "高空环景", "點擊量");
                                                    // Aerial and 720 taps both report the same
                                                    // detail_720_click count for the post.
                                                    NewHouseCountUtil.INSTANCE.send720Count(mActivity, "detail_720_click", mNewHouse.getHousePostId());
                                                } else if (!TextUtils.isEmpty(is_full)
                                                        && is_full.equals("1")) {
                                                    Intent intent = new Intent(mActivity, NewHousePanoramicHtml.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("title", "");
                                                    bundle.putString("url", url_3d);
                                                    bundle.putString("from", "newhouse");
                                                    bundle.putSerializable("post_id", mNewHouse);
                                                    bundle.putString("url_3d", url_3d);
                                                    bundle.putString("url_sky", url_sky);
                                                    bundle.putString("url_video", url_video);
                                                    bundle.putString("video_type", video_type);
                                                    bundle.putInt("num_720", this.num_720);
                                                    bundle.putInt("num_video", this.num_video);
                                                    bundle.putString("service_time", service_time);
                                                    bundle.putBoolean("is_hide_tel", isHideTel);
                                                    bundle.putString("service_time_start", service_time_start);
                                                    bundle.putString("service_time_end", service_time_end);
                                                    bundle.putString("service_title", service_title);
                                                    intent.putExtras(bundle);
                                                    mActivity.startActivity(intent);
                                                    MobclickAgent.onEvent(mActivity, "xinjiananxiangqingye", "quanjingkanfang_dianjiliang");
                                                    NewGaUtils.doSendEvent(mActivity,
                                                            "新建案詳情頁", "全景看房", "點擊量");
                                                    NewHouseCountUtil.INSTANCE.send720Count(mActivity, "detail_720_click", mNewHouse.getHousePostId());
                                                } else {
                                                    // The tag is the Integer set when the page was
                                                    // built, so the cast holds for every page made here.
                                                    int position = (int) v.getTag(v.getId());
                                                    Intent intent = new Intent(mActivity, BuildPhotoActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("post_id", mNewHouse);
                                                    bundle.putString("url_3d", url_3d);
                                                    bundle.putString("url_sky", url_sky);
                                                    bundle.putString("url_video", url_video);
                                                    bundle.putString("video_type", video_type);
                                                    bundle.putInt("num_720", this.num_720);
                                                    bundle.putInt("num_video", this.num_video);
                                                    bundle.putInt("position", position);
                                                    bundle.putString("service_time", service_time);
                                                    bundle.putBoolean("is_hide_tel", isHideTel);
                                                    bundle.putString("service_time_start", service_time_start);
                                                    bundle.putString("service_time_end", service_time_end);
                                                    bundle.putString("service_title", service_title);
                                                    // Only entries whose is_video is exactly "1" add
                                                    // isPlaying as true; for others the key is absent.
                                                    if (photoInfo.containsKey("is_video")) {
                                                        if ("1".equals(photoInfo.get("is_video"))) {
                                                            bundle.putBoolean("isPlaying", true);
                                                        }
                                                    }
                                                    intent.putExtras(bundle);
                                                    mActivity.startActivity(intent);
                                                }
                                            }
                                        } catch (Exception ex) {
                                        }
                                    });

                                    // Adding and incrementing only here keeps photoPosition in
                                    // step with the page list.
                                    mBannerView.add(view);
                                    photoPosition += 1;
                                }
                            }
                        }
                    }
                }

                // Shows the current page one-based: item 0 of 12 pages reads "1" and "/12張".
                tvCurrpic.setText("" + (vpBanner.getCurrentItem() + 1));
                tvTotal.setText("/" + mBannerView.size() + "張");
                //判斷是否有圖片
                if (mBannerView.size() > 0) {
                    if ("1".equals(this.is_video)) {
                        llCurrpic.setVisibility(View.GONE);
                        setFullImageButtonColor(bt_video, bt_image, bt_720_full);
                    } else if ("1".equals(isFull)) {
                        llCurrpic.setVisibility(View.GONE);
                        setFullImageButtonColor(bt_720_full, bt_image, bt_video);
                    } else {
                        llCurrpic.setVisibility(View.VISIBLE);
                        setFullImageButtonColor(bt_image, bt_720_full, bt_video);
                    }
                } else {
                    // No usable entries: the pager shows the no-photo background and the counter
                    // stays hidden.
                    vpBanner.setBackgroundResource(R.drawable.detail_no_photo);
                    llCurrpic.setVisibility(View.GONE);
                }
                // The adapter is notified only after the list is fully rebuilt, still inside the
                // lock.
                mBannerAdapter.notifyDataSetChanged();
            }
        } else {
            vpBanner.setBackgroundResource(R.drawable.detail_no_photo);
            llCurrpic.setVisibility(View.GONE);
        }

        // Autoplay opens the panoramic page at once with from "vr", using url_3d when present and
        // url_sky otherwise. It runs even when the gallery produced no pages.
        if (isAutoPlay && (!TextUtils.isEmpty(url_3d) || !TextUtils.isEmpty(url_sky))) {
            Intent intent = new Intent(mActivity, NewHousePanoramicHtml.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "");
            bundle.putString("url", TextUtils.isEmpty(url_3d) ? url_sky : url_3d);
            bundle.putString("from", "vr");
            bundle.putSerializable("post_id", mNewHouse);
            bundle.putString("url_3d", url_3d);
            bundle.putString("url_sky", url_sky);
            bundle.putString("url_video", url_video);
            bundle.putString("video_type", video_type);
            bundle.putInt("num_720", this.num_720);
            bundle.putInt("num_video", this.num_video);
            bundle.putString("service_time", service_time);
            bundle.putBoolean("is_hide_tel", isHideTel);
            bundle.putString("service_time_start", service_time_start);
            bundle.putString("service_time_end", service_time_end);
            bundle.putString("service_title", service_title);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Shows the promotional strip only when both the image URL and the link are non-empty. A tap
     * opens the link in the in-app web page with the region id. The close icon hides the strip for
     * the current screen only, and nothing is stored.
     */
    public void updateCarAct(String banner, String link, String local_id) {
        final RelativeLayout rl_car_action = mActivity.findViewById(R.id.rl_car_action);
        if (TextUtils.isEmpty(banner) || TextUtils.isEmpty(link)) {
            rl_car_action.setVisibility(View.GONE);
        } else {
            rl_car_action.setVisibility(View.VISIBLE);
            ImageView iv_car_action = mActivity.findViewById(R.id.iv_car_action);
            GlideUtil.INSTANCE.loadImage(mActivity.getApplicationContext(), banner, iv_car_action);
            iv_car_action.setOnClickListener(v -> {
                Intent intent = new Intent(mActivity, HtmlActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("url", link);
                bundle.putString("regionid", local_id);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            });
            ImageView iv_car_close = mActivity.findViewById(R.id.iv_car_close);
            iv_car_close.setOnClickListener(v -> rl_car_action.setVisibility(View.GONE));
        }
    }

    /**
     * 更新動態資訊
     *
     * @param jsonObject 來源值
     */
    public void updateDynamicInfo(JSONObject jsonObject, NewHouseDetailMarketBean marketBean) {
        // Looks up every section view in the activity on each call and keeps the news, article and
        // sales-tip containers in fields. Each of the three sections shows only when its JSON
        // array is non-null and non-empty, and its divider view is toggled with it.
        View view_dynamic, view_news, view_article;
        ImageView iv_article_more, iv_news_more;
        LinearLayout ll_article_more, ll_news_more;
        RecyclerView lv_dynamic;
        ListView lv_article, lv_news;
        TextView tv_dynamic_more, tv_article_more, tv_salescontrol_time;
        LinearLayout ll_salescontrol_time;
        TextView tv_news_more;
        RelativeLayout rl_detail_dynamic = mActivity.findViewById(R.id.rl_detail_dynamic);
        ll_detail_news = mActivity.findViewById(R.id.ll_detail_news);
        ll_detail_article = mActivity.findViewById(R.id.ll_detail_article);
        view_dynamic = mActivity.findViewById(R.id.view_dynamic);
        view_news = mActivity.findViewById(R.id.view_news);
        view_article = mActivity.findViewById(R.id.view_article);
        tv_dynamic_more = mActivity.findViewById(R.id.tv_more_dynamic);
        tv_article_more = mActivity.findViewById(R.id.tv_article_more);
        iv_article_more = mActivity.findViewById(R.id.iv_article_more);
        ll_article_more = mActivity.findViewById(R.id.ll_article_more);
        tv_news_more = mActivity.findViewById(R.id.tv_news_more);
        iv_news_more = mActivity.findViewById(R.id.iv_news_more);
        ll_news_more = mActivity.findViewById(R.id.ll_news_more);
        lv_dynamic = mActivity.findViewById(R.id.lv_dynamic);
        lv_article = mActivity.findViewById(R.id.lv_article);
        lv_news = mActivity.findViewById(R.id.lv_news);
        tv_more_controlsales = mActivity.findViewById(R.id.tv_more_controlsales);
        tv_salescontrol_time = mActivity.findViewById(R.id.tv_salescontrol_time);
        ll_salescontrol_time = mActivity.findViewById(R.id.ll_salescontrol_time);
        ll_salescontrol_tip = mActivity.findViewById(R.id.ll_salescontrol_tip);

        // The lists are made non-focusable so they do not take focus when they are filled.
        lv_dynamic.setFocusable(false);
        lv_article.setFocusable(false);
        lv_news.setFocusable(false);

        // A null or empty result for any key hides that section below.
        final JSONArray jsonArrayDynamic = JSONAnalyze.getJSONArray(jsonObject, "dynamic");
        final JSONArray jsonArrayArticle = JSONAnalyze.getJSONArray(jsonObject, "article");
        final JSONArray jsonArrayNews = JSONAnalyze.getJSONArray(jsonObject, "news");

        if (jsonArrayArticle != null && jsonArrayArticle.length() > 0) {
            // Articles and news share one filler; the type string tells them apart, and each gets
            // its own "more" row views.
            setArticleInfoData(lv_article, jsonArrayArticle, "article", ll_article_more,
                    tv_article_more, iv_article_more);
            ll_detail_article.setVisibility(View.VISIBLE);
            view_article.setVisibility(View.VISIBLE);
        } else {
            view_article.setVisibility(View.GONE);
            ll_detail_article.setVisibility(View.GONE);
        }

        if (jsonArrayNews != null && jsonArrayNews.length() > 0) {
            setArticleInfoData(lv_news, jsonArrayNews, "news", ll_news_more,
                    tv_news_more, iv_news_more);
            ll_detail_news.setVisibility(View.VISIBLE);
            view_news.setVisibility(View.VISIBLE);
        } else {
            view_news.setVisibility(View.GONE);
            ll_detail_news.setVisibility(View.GONE);
        }

        if (jsonArrayDynamic != null && jsonArrayDynamic.length() > 0) {
            setDynamicInfoData(lv_dynamic, jsonArrayDynamic, "dynamic");

            rl_detail_dynamic.setVisibility(View.VISIBLE);
            view_dynamic.setVisibility(View.VISIBLE);

            // Sales-control state is applied only inside the dynamic branch. With no dynamic
            // entries or a null bean, its views and click handler keep whatever state they had.
            if (marketBean != null) {
                String has_sale_ctrl = marketBean.getHas_sale_ctrl();
                String update_date = marketBean.getUpdate_date();
                // Only "1" shows the entry and the update date; any other or empty value hides
                // both.
                if (!TextUtils.isEmpty(has_sale_ctrl) && has_sale_ctrl.equals("1")) {
                    tv_more_controlsales.setVisibility(View.VISIBLE);
                    ll_salescontrol_time.setVisibility(View.VISIBLE);
                    tv_salescontrol_time.setText(update_date);
                } else {
                    tv_more_controlsales.setVisibility(View.GONE);
                    ll_salescontrol_time.setVisibility(View.GONE);
                }

                // The community id is captured now, while the build type is read from mHouse at
                // tap time.
                String community_id = marketBean.getCommunity_id();
                tv_more_controlsales.setOnClickListener(v -> {
                    NewGaUtils.doSendEvent(mActivity,
                            "新建案", "銷售登錄表", "點擊");

                    Intent intent = new Intent(mActivity, CommunityMarketRealPriceSalesControlActivity.class);
                    intent.putExtra("post_id", community_id);
                    intent.putExtra("type", "salescontrol");
                    intent.putExtra("from", "community_newhouse");
                    intent.putExtra("isDoubleTab", true);
                    intent.putExtra("housing_type", mHouse.getBuild_type());
                    mActivity.startActivity(intent);
                });
            }
        } else {
            rl_detail_dynamic.setVisibility(View.GONE);
            view_dynamic.setVisibility(View.GONE);
        }

        // The more-dynamic link is wired even when the dynamic section is hidden, and reads the
        // post id from mNewHouse at tap time.
        tv_dynamic_more.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(mActivity,
                    "新建案詳情頁", "更多動態資訊", "點擊量");
            MobclickAgent.onEvent(mActivity, "xinjiananxiangqingye", "gengduodongtaizixun_dianjiliang");
            Intent intent = new Intent(mActivity, KinesisInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("hid", mNewHouse.getHousePostId());
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        });

        // These two calls run on every call whatever the dynamic array held, and receive
        // marketBean even when it is null.
        updateMarketData(marketBean);

        //更新銷售登陸表時間提示
        updateMarketUpdateMsg(marketBean);
    }

}
