/*
 * Shows one advertisement as a header row of a list, either as a tappable image banner or as a
 * video panel with a countdown, mute toggle and close button. The constructor inflates the layout
 * and attaches it to the list. requestAd asks AdvertisementHelper for type-5 ads, and the result
 * comes back through onRequestOver, which picks one ad at random and routes it to the banner or
 * the video path. A Handler loop refreshes the video's remaining time every 500 ms.
 * sendVideoDuration reports the seconds watched since start_duration, and the host is expected to
 * forward pause, resume and teardown through onVideoPause, onVideoResume and clearVideo.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.view.ExoPlayerView;
import com.lanvavio.android.house591.view.RoundAngleButton;
import com.lanvavio.android.house591.view.XListView;
import com.android.util.ScreenSize;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class ListAdWidget implements OnRequestListener {
    /**
     * Used as the Handler message code (msg.what) for the countdown tick, not as a delay; the tick
     * interval itself is the 500 ms in handleMessage.
     */
    private static final int ad_video_time = 200;
    private Activity mActivity;
    private View adView;
    private ImageView iv_list_banner;
    private RelativeLayout rl_list_banner;
    private RoundAngleButton iv_jump;
    private RelativeLayout rl_exo_video;
    private ExoPlayerView pv_video;
    private ImageView iv_exo_voice;
    private RelativeLayout rl_exo_voice;
    private RelativeLayout rl_exo_bottom;
    private AdvertisementHelper adHelper;
    private HashMap<String, String> mapAd;
    private TextView tv_exo_time;
    private RoundAngleButton iv_close;
    private ImageView iv_video_default;
    private TextView tv_exo_title;
    /**
     * Kept in step with the player's mute state and reset to true each time a video is shown or
     * hidden, so every ad starts silent.
     */
    private boolean isVoiceMute = true;
    /**
     * Wall-clock millis when the current viewing stretch began; sendVideoDuration measures from it
     * and then resets it to now.
     */
    private long start_duration = 0;
    /**
     * Reporting endpoint for watch time, taken from the current ad in initVideoAd and read by
     * sendVideoDuration.
     */
    private String videoMediaUrl;



    /**
     * Each view is looked up once here and reused for every ad shown later. Inflating with a null
     * parent lets the list own the header's layout.
     */
    public ListAdWidget(Activity mActivity, XListView list_view){
        this.mActivity = mActivity;
        mapAd = new HashMap<>();
        adHelper = new AdvertisementHelper(mActivity);
        adView = LayoutInflater.from(mActivity).inflate(R.layout.layout_newhouse_list_ad, null);
        iv_list_banner = adView.findViewById(R.id.iv_list_banner);
        rl_list_banner = adView.findViewById(R.id.rl_list_banner);
        iv_jump =  adView.findViewById(R.id.iv_jump);
        rl_exo_video =  adView.findViewById(R.id.rl_exo_video);
        rl_exo_bottom =  adView.findViewById(R.id.rl_exo_bottom);
        pv_video =  adView.findViewById(R.id.pv_video);
        iv_exo_voice =  adView.findViewById(R.id.iv_exo_voice);
        rl_exo_voice =  adView.findViewById(R.id.rl_exo_voice);
        iv_close =  adView.findViewById(R.id.iv_close);
        iv_video_default =  adView.findViewById(R.id.iv_video_default);
        tv_exo_time =  adView.findViewById(R.id.tv_exo_time);
        tv_exo_title =  adView.findViewById(R.id.tv_exo_title);
        list_view.addHeaderView(adView);
    }

    /**
     * Wires the image banner, and runs each time an image ad is chosen, replacing the previous
     * listeners. Close only hides the banner container. A tap opens the ad's target, logs a GA
     * click and pings the ad's event_click counter.
     */
    private void initBreathAd() {
        iv_jump.setRoundAngle(Integer.MIN_VALUE,1,50,Integer.MIN_VALUE);
        iv_jump.setRoundText("關閉", ScreenSize.dipToPx(mActivity,15),Color.WHITE);
        iv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_list_banner.setVisibility(View.GONE);
            }
        });
        iv_list_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtil.jumpToActivity(mActivity, mapAd);
                NewGaUtils.doSendEvent(mActivity,"廣告點擊-Union",mapAd.get("position_name"),mapAd.get("order_number"));
                AdUtil.addAdCount(mActivity, mapAd.get("event_click"));
            }
        });
    }

    /**
     * Only sets the region and starts the request; the result arrives asynchronously in
     * onRequestOver with request type 5.
     */
    public void requestAd(String adRegionId,boolean refresh) {
        adHelper.setAdRegionId(adRegionId);
        adHelper.requestAdvertising(5,this);
    }

    @Override
    public void onRequestOver(final int requestType) {
        // The body is posted with runOnUiThread so all view changes happen on the main thread,
        // whichever thread delivers the callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestType == 5) {
                    List<HashMap<String, String>> mapList = adHelper.getAdvertising(5);
                    // Emptied first, so an empty result list leaves mapAd empty and the size check
                    // below falls through to the hide-everything branch. A null list changes
                    // nothing on screen.
                    mapAd.clear();

                    if (mapList != null) {
                        if (mapList.size() > 0) {
                            // Math.random() is below 1, so the index stays in 0..size-1; e.g. size
                            // 3 and r = 0.7 gives floor(2.1) = 2.
                            int random = (int) Math.floor((Math.random()*mapList.size()));
                            mapAd = mapList.get(random);
                        } else {
                            handler.removeCallbacksAndMessages(null);
                            rl_list_banner.setVisibility(View.GONE);
                            rl_exo_video.setVisibility(View.GONE);
                        }

                        if (mapAd != null && mapAd.size() > 0) {
                            String videoUrl = mapAd.get("hls_video_url");
                            String youtubeUrl =mapAd.get("youtube_url");
                            String txt =mapAd.get("txt");
                            String imgUrl= mapAd.get("img");
                            // An ad counts as an image banner only when it has no HLS url, no
                            // YouTube url and no text; any one of these sends it to the video
                            // panel.
                            if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(txt) && TextUtils.isEmpty(youtubeUrl)) {
                                initBreathAd();
                                //統計事件
                                NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",mapAd.get("position_name"),mapAd.get("order_number"));
                                AdUtil.addAdCount(mActivity, mapAd.get("event_show"));
                                rl_list_banner.setVisibility(View.VISIBLE);
                                // When switching from a video to a banner, the video is paused and
                                // unmuted state is cleared. Its watch time is reported before the
                                // panel goes away.
                                if (rl_exo_video.getVisibility() == View.VISIBLE) {
                                    rl_exo_video.setVisibility(View.GONE);
                                    handler.removeCallbacksAndMessages(null);
                                    pv_video.pause();
                                    isVoiceMute = true;
                                    pv_video.setVoiceMute(isVoiceMute);
                                    iv_exo_voice.setBackgroundResource(isVoiceMute ? R.drawable.ic_ad_mute : R.drawable.ic_ad_voice);
                                    sendVideoDuration();
                                }
                                handler.removeCallbacksAndMessages(null);

                                // Glide is skipped for a destroyed activity, and any load failure
                                // is ignored, leaving the previous image in place.
                                try {
                                    if (!mActivity.isDestroyed()) {
                                        GlideUtil.INSTANCE.loadImage(mActivity,imgUrl,iv_list_banner);
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                initVideoAd();
                            }
                        } else {
                            // No usable ad: both containers are hidden, the countdown loop is
                            // stopped and the mute state is reset.
                            handler.removeCallbacksAndMessages(null);
                            rl_list_banner.setVisibility(View.GONE);
                            rl_exo_video.setVisibility(View.GONE);
                            isVoiceMute = true;
                            pv_video.setVoiceMute(isVoiceMute);
                            iv_exo_voice.setBackgroundResource(isVoiceMute ? R.drawable.ic_ad_mute : R.drawable.ic_ad_voice);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the video panel for the current mapAd. The HLS url is preferred, and youtube_url is
     * the fallback.
     */
    private void initVideoAd() {
        String videoUrl = mapAd.get("hls_video_url");
        String title = mapAd.get("txt");
        String imageUrl = mapAd.get("img");

        if (TextUtils.isEmpty(videoUrl)){
            videoUrl = mapAd.get("youtube_url");
        }

        if (TextUtils.isEmpty(title)){
            tv_exo_title.setVisibility(View.GONE);
        } else {
            tv_exo_title.setText(title);
            tv_exo_title.setVisibility(View.VISIBLE);
        }

        // A visible banner is hidden so only one ad form shows at a time.
        if (rl_list_banner.getVisibility() == View.VISIBLE) {
            rl_list_banner.setVisibility(View.GONE);
            handler.removeCallbacksAndMessages(null);
        }
        try {
            if (!mActivity.isDestroyed()) {
                GlideUtil.INSTANCE.loadImage(mActivity,imageUrl,iv_video_default);
            }
        } catch (Exception e) {
        }

        // Text-only ad with no video: the poster image is shown and the player and controls are
        // hidden. Because the panel is visible by now, onVideoPause pauses the player and sends a
        // duration report.
        if (TextUtils.isEmpty(videoUrl)){
            rl_exo_video.setVisibility(View.VISIBLE);
            rl_exo_bottom.setVisibility(View.VISIBLE);
            iv_video_default.setVisibility(View.VISIBLE);
            iv_exo_voice.setVisibility(View.GONE);
            tv_exo_time.setVisibility(View.GONE);
            pv_video.setVisibility(View.GONE);
            onVideoPause();
        } else {
            // If a video was already showing, its time is reported first, which also resets
            // start_duration; otherwise timing starts now. Either way the new video is timed from
            // this moment.
            if (rl_exo_video.getVisibility() == View.VISIBLE) {
                sendVideoDuration();
            } else {
                start_duration = System.currentTimeMillis();
            }
            rl_exo_video.setVisibility(View.VISIBLE);
            iv_exo_voice.setVisibility(View.VISIBLE);
            rl_exo_bottom.setVisibility(View.VISIBLE);
            tv_exo_time.setVisibility(View.VISIBLE);
            pv_video.setVisibility(View.VISIBLE);

            if (videoUrl.contains("youtube")){
                Uri uri = Uri.parse(videoUrl);
                String video = uri.getQueryParameter("v");
                String video_url = "https://youtube.com/watch?v="+(TextUtils.isEmpty(video)?uri.getLastPathSegment():video);
                try {
                    playYoutubeVideoByOtherMethod(video_url);
                } catch (Exception e) {
                    MobclickAgent.onEvent(mActivity, "video_error", e.toString());
                }
            } else {
                pv_video.initialization(mActivity,"video_url",videoUrl);
            }
            pv_video.play();

            isVoiceMute = true;
            pv_video.setVoiceMute(isVoiceMute);
            iv_exo_voice.setBackgroundResource(isVoiceMute ? R.drawable.ic_ad_mute : R.drawable.ic_ad_voice);
            // Starts the countdown loop at once; handleMessage keeps rescheduling itself from then
            // on.
            handler.sendEmptyMessageDelayed(ad_video_time,0);
            // Sets the player to the opposite of the flag, then flips the flag, keeping the icon,
            // flag and player in agreement.
            rl_exo_voice.setOnClickListener(v -> {
                pv_video.setVoiceMute(!isVoiceMute);

                isVoiceMute =  !isVoiceMute;

                iv_exo_voice.setBackgroundResource(isVoiceMute ? R.drawable.ic_ad_mute : R.drawable.ic_ad_voice);
            });
        }
        videoMediaUrl = mapAd.get("event_media_url");
        // A tap anywhere on the video panel opens the ad target and counts a click, labelled
        // region-position unlike the banner's position-only label.
        rl_exo_video.setOnClickListener(v -> {
            AdUtil.jumpToActivity(mActivity, mapAd);
            NewGaUtils.doSendEvent(mActivity,"廣告點擊-Union",mapAd.get("region_name")+"-"+mapAd.get("position_name"),mapAd.get("order_number"));
            AdUtil.addAdCount(mActivity, mapAd.get("event_click"));
        });
        iv_close.setRoundAngle(Integer.MIN_VALUE,1,50,Integer.MIN_VALUE);
        iv_close.setRoundText("關閉", ScreenSize.dipToPx(mActivity,15),Color.WHITE);
        // Close logs a click tagged as the close button, hides the panel, stops the countdown,
        // resets mute and reports watch time.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(mActivity,"廣告點擊-Union",mapAd.get("region_name")+"-"+mapAd.get("position_name"),mapAd.get("order_number")+"（關閉按鈕）");
                rl_exo_video.setVisibility(View.GONE);
                handler.removeCallbacksAndMessages(null);
                isVoiceMute = true;
                pv_video.setVoiceMute(isVoiceMute);
                iv_exo_voice.setBackgroundResource(isVoiceMute ? R.drawable.ic_ad_mute : R.drawable.ic_ad_voice);
                sendVideoDuration();
            }
        });

        //影片事件
        NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",mapAd.get("region_name")+"-"+mapAd.get("position_name"),mapAd.get("order_number"));
        AdUtil.addAdCount(mActivity, mapAd.get("event_show"));
    }

    /**
     * Resolves the watch link to a direct stream url and gives it to the player. Only the stream
     * stored under key 22 is used; if it is absent, or ytFiles is null, the player is never
     * initialized.
     */
    private void playYoutubeVideoByOtherMethod(String youtubeLink){
        new YouTubeExtractor(mActivity) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                if(ytFiles != null){
                    if(ytFiles.get(22) != null){
                        int tag = 22;
                        String videoUrl = ytFiles.get(tag).getUrl();
                        pv_video.initialization(mActivity,"video_url",videoUrl);
                    }
                }
            }
        }.extract(youtubeLink, true, true);
    }

    /**
     * Each tick either shows the remaining time, hides the poster and shows the close button while
     * the player is playing with time left, or hides the bottom bar. Any tick re-posts itself 500
     * ms later, so the loop runs until removeCallbacksAndMessages(null) is called.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ad_video_time){
                if (pv_video.isPlaying() && pv_video.getRestSecond() >=0){
                    iv_video_default.setVisibility(View.GONE);
                    rl_exo_bottom.setVisibility(View.VISIBLE);
                    iv_close.setVisibility(View.VISIBLE);
                    tv_exo_time.setText(pv_video.getRestTime());
                } else {
                    rl_exo_bottom.setVisibility(View.GONE);
                }
                handler.sendEmptyMessageDelayed(ad_video_time,500);
            }
        }
    };

    /**
     * Releases the player and stops the countdown loop; the widget's views are left as they are.
     */
    public void clearVideo(){
        if (pv_video != null){
            pv_video.onDestroy();
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pauses and reports watch time only while the video panel is visible, so a hidden or banner
     * ad sends no report.
     */
    public void onVideoPause(){
        if (pv_video != null && rl_exo_video.getVisibility() == View.VISIBLE){
            pv_video.pause();
            sendVideoDuration();
        }
    }

    /**
     * Restarts the video from the beginning and restarts timing. A visible panel counts as a fresh
     * impression, sending both the GA view event and the event_show ping again.
     */
    public void onVideoResume(){
        if (pv_video != null){
            pv_video.seekTo(0);
            pv_video.onResume();
            pv_video.play();
            start_duration = System.currentTimeMillis();
            if (rl_exo_video.getVisibility() == View.VISIBLE){
                //影片事件
                NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",mapAd.get("region_name")+"-"+mapAd.get("position_name"),mapAd.get("order_number"));
                AdUtil.addAdCount(mActivity, mapAd.get("event_show"));
            }
        }
    }

    private void sendVideoDuration(){
        // Elapsed seconds since start_duration, e.g. 12,600 ms gives 12.6.
        float t = ((float) (System.currentTimeMillis() - start_duration)) / 1000;

        // Rounds half up to whole seconds: 12.6 becomes 13, and 2.4 becomes 2.
        BigDecimal bigDecimal = new BigDecimal(t).setScale(0, BigDecimal.ROUND_HALF_UP);
        if (!TextUtils.isEmpty(videoMediaUrl)){
            // The time is appended with "&t=", so the endpoint is expected to carry a query string
            // already; the response is ignored.
            HttpHelper.getUrlCommon(mActivity,videoMediaUrl+"&t="+bigDecimal.toString(), null, new CommonResultCallBack() {
                @Override
                public void onSuccess(String result) {

                }
            });
        }
        // Reset after every call, whether or not a report was sent, so the next report only counts
        // time from now.
        start_duration = System.currentTimeMillis();
    }
}
