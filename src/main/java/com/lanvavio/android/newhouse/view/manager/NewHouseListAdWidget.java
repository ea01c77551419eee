/*
 * Shows one advertisement as a header row at the top of a list, either as a static banner image or
 * as a video player with a poster, a countdown, a mute toggle and a close button. requestAd asks
 * AdvertisementHelper for slot 5 and is called back in onRequestOver, which picks one ad map at
 * random and sends it to initBreathAd or initVideoAd. The chosen ad's fields live in the shared
 * mapAd, which every click, view and watch-time report reads, so a report for the old ad must run
 * before mapAd is replaced. start_duration marks when the current watch session began, and a
 * self-reposting handler message refreshes the countdown every half second.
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
import com.lanvavio.android.newhouse.adapter.NewHouseNewListAdapter;
import com.android.util.ScreenSize;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class NewHouseListAdWidget implements OnRequestListener {

    private Activity mActivity;
    private AdvertisementHelper adHelper;
    private View adView;
    private HashMap<String, String> mapAd;
    private ImageView iv_list_banner;
    private RelativeLayout rl_list_banner;
    private RoundAngleButton iv_jump;
    private RelativeLayout rl_exo_bottom;
    private ExoPlayerView pv_video;
    private ImageView iv_exo_voice;
    private RelativeLayout rl_exo_voice;
    private TextView tv_exo_time;
    private RoundAngleButton iv_close;
    private ImageView iv_video_default;
    private RelativeLayout rl_exo_video;
    private TextView tv_exo_title;

	/**
	 * Mute state of the video; each new video ad, the close button and clearAd reset it to true,
	 * and the voice button flips it together with the player and the icon.
	 */
	private boolean isVoiceMute = true;
    private final static int ad_video_time = 200;
    /**
     * Wall-clock milliseconds when the current watch session began; sendVideoDuration measures
     * from it and then resets it.
     */
    private long start_duration = 0;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this widget, and the countdown code below touches views from there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ad_video_time:
                    // While the player is running with a non-negative remaining time, the poster
                    // gives way to the video, the bottom bar and close button appear and the
                    // remaining time is shown; otherwise only the bottom bar is hidden.
                    if (pv_video.isPlaying() && pv_video.getRestSecond() >= 0) {
                        iv_video_default.setVisibility(View.GONE);
                        rl_exo_bottom.setVisibility(View.VISIBLE);
                        iv_close.setVisibility(View.VISIBLE);
                        tv_exo_time.setText(pv_video.getRestTime());
                    } else {
                        rl_exo_bottom.setVisibility(View.GONE);
                    }
                    // The message reposts itself, so the loop keeps ticking every 500 ms, whether
                    // the video plays or not, until some removeCallbacksAndMessages(null) call
                    // drops it.
                    handler.sendEmptyMessageDelayed(ad_video_time, 500);
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Inflates the ad layout once and adds it as the adapter's header at index 0, so one view
     * serves every ad this widget later shows; the adapter itself is not kept.
     */
    public NewHouseListAdWidget(Activity mActivity, NewHouseNewListAdapter adapter) {
        this.mActivity = mActivity;
        mapAd = new HashMap<String, String>();
        adHelper = new AdvertisementHelper(mActivity);
        adView = LayoutInflater.from(mActivity).inflate(R.layout.layout_newhouse_list_ad, null);
        iv_list_banner = adView.findViewById(R.id.iv_list_banner);
        rl_list_banner = adView.findViewById(R.id.rl_list_banner);
        iv_jump = adView.findViewById(R.id.iv_jump);
        rl_exo_video = adView.findViewById(R.id.rl_exo_video);
        rl_exo_bottom = adView.findViewById(R.id.rl_exo_bottom);
        pv_video = adView.findViewById(R.id.pv_video);
        iv_exo_voice = adView.findViewById(R.id.iv_exo_voice);
        rl_exo_voice = adView.findViewById(R.id.rl_exo_voice);
        iv_close = adView.findViewById(R.id.iv_close);
        iv_video_default = adView.findViewById(R.id.iv_video_default);
        tv_exo_time = adView.findViewById(R.id.tv_exo_time);
        tv_exo_title = adView.findViewById(R.id.tv_exo_title);
        
        adapter.addHeaderView(adView, 0);
    }
    
    /**
     * Sets up the banner: the corner button only hides the banner and reports nothing, while a tap
     * on the image opens the ad's target and reports a click labelled with position_name alone,
     * not region_name and position_name as the video ad does.
     */
    private void initBreathAd() {
    	iv_jump.setRoundAngle(Integer.MIN_VALUE, 1f, 50f, Integer.MIN_VALUE);
        iv_jump.setRoundText("關閉", ScreenSize.dipToPx(mActivity, 15), Color.WHITE);
        iv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_list_banner.setVisibility(View.GONE);
            }
        });
        
        iv_list_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	AdUtil.jumpToActivity(mActivity, mapAd);
            	NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", mapAd.get("position_name"), mapAd.get("order_number"));
                AdUtil.addAdCount(mActivity, mapAd.get("event_click"));
            }
        });
    }
    
    /**
     * The video source is hls_video_url, or youtube_url when that is empty; with neither, only the
     * poster and title bar show. It ends by reporting one view of the ad.
     */
    private void initVideoAd() {
        String hsl_url = mapAd.get("hls_video_url");
        String txt = mapAd.get("txt");
        String img = mapAd.get("img");
        if(TextUtils.isEmpty(hsl_url)) {
            hsl_url = mapAd.get("youtube_url");
        }
        if(TextUtils.isEmpty(txt)) {
        	tv_exo_title.setVisibility(View.GONE);
        } else {
        	tv_exo_title.setText(txt);
        }
        // A banner shown before is hidden, and pending handler messages are dropped, before the
        // video takes over the slot.
        if(rl_list_banner.getVisibility() == View.VISIBLE) {
        	rl_list_banner.setVisibility(View.GONE);
        	handler.removeCallbacksAndMessages(null);
        }
        // The poster load is skipped once the activity is destroyed, and any exception from it is
        // swallowed so a failed image does not stop the rest of the setup.
        try {
            if (!mActivity.isDestroyed()) {
                GlideUtil.INSTANCE.loadImage(mActivity, img, iv_video_default);
            }
        } catch (Exception e) {
        }
        // With no playable URL, the poster is shown alone. rl_exo_video is made visible before
        // onVideoPause, so its visibility check passes and the watch time is still reported; the
        // timer starts now for this ad, as in the video branch.
        if(TextUtils.isEmpty(hsl_url)) {
            rl_exo_video.setVisibility(View.VISIBLE);
            rl_exo_bottom.setVisibility(View.VISIBLE);
            iv_video_default.setVisibility(View.VISIBLE);
            iv_exo_voice.setVisibility(View.GONE);
            tv_exo_time.setVisibility(View.GONE);
            pv_video.setVisibility(View.GONE);
            
            start_duration = System.currentTimeMillis();
            onVideoPause();
        } else {
            // A video ad already on screen had its watched time reported in onRequestOver, before
            // mapAd was replaced; the timer starts now for this ad.
            start_duration = System.currentTimeMillis();
            rl_exo_video.setVisibility(View.VISIBLE);
            iv_exo_voice.setVisibility(View.VISIBLE);
            rl_exo_bottom.setVisibility(View.VISIBLE);
            tv_exo_time.setVisibility(View.VISIBLE);
            pv_video.setVisibility(View.VISIBLE);
            
            if (hsl_url.contains("youtube")) {
                Uri uri = Uri.parse(hsl_url);
                String videoId = uri.getQueryParameter("v");
                if (TextUtils.isEmpty(videoId)) {
                    videoId = uri.getLastPathSegment();
                }
                String url = "https://youtube.com/watch?v=" + videoId;
                // Extraction is asynchronous, so the player receives its source later, in
                // onExtractionComplete, not before the play call below.
                try {
                    playYoutubeVideo(url);
                } catch (Exception e) {
                    MobclickAgent.onEvent(mActivity, "video_error", e.toString());
                }
            } else {
                pv_video.initialization(mActivity, "video_url", hsl_url);
            }
            pv_video.play();

            // Every new video ad starts muted, whatever the previous ad's toggle was.
            isVoiceMute = true;
            pv_video.setVoiceMute(isVoiceMute);
            iv_exo_voice.setBackgroundResource(isVoiceMute ? R.drawable.ic_ad_mute : R.drawable.ic_ad_voice);
            // Starts the countdown loop at once; after this first tick it keeps reposting itself.
            handler.sendEmptyMessageDelayed(ad_video_time, 0);
            
            // The player is set to the opposite of the current flag before the flag flips, so
            // player, flag and icon end up in the same state.
            rl_exo_voice.setOnClickListener(v -> {
                pv_video.setVoiceMute(!isVoiceMute);
                
                isVoiceMute = !isVoiceMute;
                iv_exo_voice.setBackgroundResource(isVoiceMute ? R.drawable.ic_ad_mute : R.drawable.ic_ad_voice);
            });
        }
        
        // A tap anywhere on the video area opens the ad's target and reports a click labelled
        // region_name-position_name.
        rl_exo_video.setOnClickListener(v -> {
            AdUtil.jumpToActivity(mActivity, mapAd);
            NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", mapAd.get("region_name") + "-" + mapAd.get("position_name"), mapAd.get("order_number"));
            AdUtil.addAdCount(mActivity, mapAd.get("event_click"));
        });
        
        iv_close.setRoundAngle(Integer.MIN_VALUE, 1f, 50f, Integer.MIN_VALUE);
        iv_close.setRoundText("關閉", ScreenSize.dipToPx(mActivity, 15), Color.WHITE);
        // Closing hides the video area, stops the countdown loop, resets mute and reports the
        // watched time; the close event reuses the click category with a suffix on order_number.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", mapAd.get("region_name") + "-" + mapAd.get("position_name"), mapAd.get("order_number") + "（關閉按鈕）");
                rl_exo_video.setVisibility(View.GONE);
                handler.removeCallbacksAndMessages(null);
                isVoiceMute = true;
                pv_video.setVoiceMute(isVoiceMute);
                iv_exo_voice.setBackgroundResource(isVoiceMute ? R.drawable.ic_ad_mute : R.drawable.ic_ad_voice);
                sendVideoDuration();
            }
        });
        
        // Each call counts one view, both as an analytics event and through the ad's event_show
        // counter.
        NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", mapAd.get("region_name") + "-" + mapAd.get("position_name"), mapAd.get("order_number"));
        AdUtil.addAdCount(mActivity, mapAd.get("event_show"));
    }

	/**
	 * Extracts the stream files for a watch URL and gives the player the URL of the first of the
	 * keys 22, 133, 134 and 18 that has a file; if none has, or the result is null, the player
	 * gets no source.
	 */
	private void playYoutubeVideo(String youtubeLink) {
		new YouTubeExtractor(mActivity) {
			@Override
			public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
				if (null != ytFiles) {
					// try the preferred stream formats in order
					if (null != ytFiles.get(22)) {
						String video_url = ytFiles.get(22).getUrl();
						pv_video.initialization(mActivity, "video_url", video_url);
					} else if (null != ytFiles.get(133)) {
						String video_url = ytFiles.get(133).getUrl();
						pv_video.initialization(mActivity, "video_url", video_url);
					} else if (null != ytFiles.get(134)) {
						String video_url = ytFiles.get(134).getUrl();
						pv_video.initialization(mActivity, "video_url", video_url);
					} else if (null != ytFiles.get(18)) {
						String video_url = ytFiles.get(18).getUrl();
						pv_video.initialization(mActivity, "video_url", video_url);
					}
				}
			}
		}.extract(youtubeLink, true, true);
	}
    
    /**
     * Elapsed milliseconds are rounded half-up to whole seconds, e.g. 2500 ms gives 3 and 2499 ms
     * gives 2, and appended as &t=<seconds> to event_media_url; the response is ignored.
     */
    private void sendVideoDuration() {
        float del = (float) (System.currentTimeMillis() - start_duration);
        BigDecimal bd = new BigDecimal(del / 1000).setScale(0, BigDecimal.ROUND_HALF_UP);
        if (!TextUtils.isEmpty(mapAd.get("event_media_url"))) {
            HttpHelper.getUrlCommon(mActivity, mapAd.get("event_media_url") + "&t=" + bd.toString(), null, new CommonResultCallBack() {
                @Override
                public void onSuccess(String result) {
                }
            });
        }
        
        // The timer restarts even when no URL was reported, so the next measurement always counts
        // from this call.
        start_duration = System.currentTimeMillis();
    }

    /**
     * Hides both ad forms, stops the countdown loop and resets mute; it neither reports watch time
     * nor releases the player.
     */
    public void clearAd() {
        handler.removeCallbacksAndMessages(null);
        rl_list_banner.setVisibility(View.GONE);
        rl_exo_video.setVisibility(View.GONE);
        isVoiceMute = true;
        pv_video.setVoiceMute(isVoiceMute);
        iv_exo_voice.setBackgroundResource(isVoiceMute ? R.drawable.ic_ad_mute : R.drawable.ic_ad_voice);
    }

    /**
     * Releases the player and stops the countdown loop; the handler is cleared only when a player
     * exists.
     */
    public void clearVideo() {
        if(pv_video != null) {
            pv_video.onDestroy();
            handler.removeCallbacksAndMessages(null);
        }
    }
    
    /**
     * Acts only while the video area is visible: pauses the player and reports the time since
     * start_duration, which also restarts the timer. initVideoAd calls this for a poster-only ad.
     */
    public void onVideoPause() {
        if(pv_video != null && rl_exo_video.getVisibility() == View.VISIBLE) {
            pv_video.pause();
            sendVideoDuration();
        }
    }
    
    /**
     * Restarts the video from the beginning and starts a new watch session; a view is reported
     * only when the video area is visible, though the player is restarted either way.
     */
    public void onVideoResume() {
        if(pv_video != null) {
            pv_video.seekTo(0);
            pv_video.onResume();
            pv_video.play();
            
            start_duration = System.currentTimeMillis();
            if (rl_exo_video.getVisibility() == View.VISIBLE) {
                NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", mapAd.get("region_name") + "-" + mapAd.get("position_name"), mapAd.get("order_number"));
                AdUtil.addAdCount(mActivity, mapAd.get("event_show"));
            }
        }
    }

    /**
     * Callback from AdvertisementHelper; the work is moved to the UI thread because it changes
     * views. Only slot 5 is handled, any other position is ignored.
     */
    @Override
    public void onRequestOver(final int position) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (position) {
                case 5:
                    List<HashMap<String, String>> ads = adHelper.getAdvertising(5);
                    // A video ad still on screen has its watched time reported to its own ad
                    // before that ad's data is dropped.
                    if (rl_exo_video.getVisibility() == View.VISIBLE) {
                        sendVideoDuration();
                    }
                    // When ads is null, no view changes here, but mapAd stays empty from this
                    // point on.
                    mapAd.clear();
                    if (ads != null) {
                        if (ads.size() > 0) {
                            // Picks a random index from 0 to size - 1, e.g. with 3 ads a random
                            // 0.7 gives floor(2.1) = 2.
                            mapAd = ads.get((int) Math.floor(Math.random() * ads.size()));
                        } else {
                            //				刪除廣告
                            handler.removeCallbacksAndMessages(null);
                            rl_list_banner.setVisibility(View.GONE);
                            rl_exo_video.setVisibility(View.GONE);
                        }

                        if (mapAd != null && mapAd.size() > 0) {
                            String hsl_url = mapAd.get("hls_video_url");
                            String youtube_url = mapAd.get("youtube_url");
                            String txt = mapAd.get("txt");
                            String img = mapAd.get("img");
                            
                            // Only an ad with none of hls_video_url, txt and youtube_url is a
                            // banner; any one of them, even txt alone, makes it a video ad, then
                            // shown as poster and title when it has no URL.
                            if (TextUtils.isEmpty(hsl_url) && TextUtils.isEmpty(txt) && TextUtils.isEmpty(youtube_url)) {
                                initBreathAd();
                                
                                //廣告瀏覽
                                NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", mapAd.get("position_name"), mapAd.get("order_number"));
                                AdUtil.addAdCount(mActivity, mapAd.get("event_show"));
                                rl_list_banner.setVisibility(View.VISIBLE);

                                // Switching from a video to a banner ends the video session; its
                                // watched time was reported before mapAd was replaced.
                                if (rl_exo_video.getVisibility() == View.VISIBLE) {
                                    rl_exo_video.setVisibility(View.GONE);
                                    handler.removeCallbacksAndMessages(null);
                                    isVoiceMute = true;
                                    pv_video.setVoiceMute(isVoiceMute);
                                    iv_exo_voice.setBackgroundResource(isVoiceMute ? R.drawable.ic_ad_mute : R.drawable.ic_ad_voice);
                                }
                                // The countdown loop is dropped in every banner case, also when no
                                // video was on screen.
                                handler.removeCallbacksAndMessages(null);
                                
                                try {
                                    if (!mActivity.isDestroyed()) {
                                        GlideUtil.INSTANCE.loadImage(mActivity, img, iv_list_banner);
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                initVideoAd();
                            }
                        } else {
                            // Reached when the list was empty or the picked map had no entries:
                            // both ad forms are hidden and mute is reset.
                            handler.removeCallbacksAndMessages(null);
                            rl_list_banner.setVisibility(View.GONE);
                            rl_exo_video.setVisibility(View.GONE);
                            isVoiceMute = true;
                            pv_video.setVoiceMute(isVoiceMute);
                            iv_exo_voice.setBackgroundResource(isVoiceMute ? R.drawable.ic_ad_mute : R.drawable.ic_ad_voice);
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * Stores the region and requests slot 5 with this widget as listener; the result arrives later
     * in onRequestOver.
     */
    public void requestAd(String adRegionId) {
        adHelper.setAdRegionId(adRegionId);
        adHelper.requestAdvertising(5, this);
    }
}
