/*
 * Plays a URL once in a PlayerView that keeps the video's aspect ratio at a fixed width, leaving
 * PlayerView's default controller in place. init() builds a SimpleExoPlayer from explicit
 * renderers, track selector and load control, and attaches a state listener. initialization() then
 * loads the media with repeat turned off. onResume() and onPause() set playWhenReady directly with
 * no flags, so every onResume() starts playback. After STATE_READY, with a listener set, a Handler
 * task reports the position each second until onDestroy().
 */
package com.lanvavio.android.house591.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;

import com.lanvavio.android.house591.util.HttpProxyCacheUtil;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoSinglePlayerView extends PlayerView {

    private SimpleExoPlayer player;
    private OnStateListener onStateListener;
    private Player.EventListener eventListener;
    /**
     * Cleared only by onDestroy(), which stops task from posting itself again.
     */
    private boolean isLoopProgress = true;
    /**
     * Built with no Looper argument, so task runs on the Looper of the thread that constructs the
     * view.
     */
    private Handler handler = new Handler();

    public ExoSinglePlayerView(Context context) {
        this(context, null);
    }

    public ExoSinglePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoSinglePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化播放器
     */
    private void init() {
        // The width stays fixed and the height follows the video's aspect ratio.
        setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

        player = ExoPlayerFactory.newSimpleInstance(getContext(), new DefaultRenderersFactory(getContext()), new DefaultTrackSelector(), new DefaultLoadControl());
        setPlayer(player);

        // Kept in eventListener so onDestroy() can detach it before release().
        player.addListener(eventListener = new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                if (onStateListener != null) {
                    onStateListener.onLoadingChanged(isLoading);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case ExoPlayer.STATE_READY: //The player is able to immediately play from its current position.
                        if (onStateListener != null) {
                            onStateListener.onPlayPrepare();
                            // Each STATE_READY restarts the progress task, so seeking or
                            // rebuffering leaves only one running. With no listener set,
                            // no task is started.
                            handler.removeCallbacks(task);
                            handler.postDelayed(task, 1000);
                        }
                        break;
                    case ExoPlayer.STATE_BUFFERING: //The player is not able to immediately play from its current position.
                        break;
                    case ExoPlayer.STATE_ENDED: //The player has finished playing the media.
                        break;
                    case ExoPlayer.STATE_IDLE: //This is the initial state, the state when the player is stopped, and when playback fails
                        break;
                }
            }

        });
    }

    /**
     * Prepares without starting playback; onResume() is the only place here that sets
     * playWhenReady to true.
     */
    public void initialization(Context context, String appName, String url) {
        // The player receives whatever getProxyUrl returns, while the suffix check below tests the
        // original url.
        Uri uri = Uri.parse(HttpProxyCacheUtil.getVideoProxy(context).getProxyUrl(url));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(context, appName);
        DefaultHttpDataSourceFactory sourceFactory = new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
        // Every HTTP request made through this factory carries this origin header.
        sourceFactory.getDefaultRequestProperties().set("origin", "https://video.rental.example");
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(context, bandwidthMeter, sourceFactory);
        // Prepare the player with the source.
        if (url.endsWith(".m3u8")) {
            // Only a url ending exactly in .m3u8 is treated as an HLS playlist.
            HlsMediaSource mediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            player.prepare(mediaSource);
        } else {
            ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            player.prepare(mediaSource);
        }
        // With repeat off the media plays through once and the player reaches STATE_ENDED, which
        // the listener ignores; the progress task keeps posting anyway.
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
    }

    /**
     * Pads only 0 to 9, so 5 gives "05" and 42 stays "42".
     */
    private String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * 获取当前播放位置
     *
     * @return second
     */
    public int getCurrentProgress() {
        // Truncates milliseconds, so 1500 ms reports 1.
        return (int) (player.getCurrentPosition() / 1000);
    }

    /**
     * 获取缓冲位置
     *
     * @return second
     */
    public int getBufferedProgress() {
        return (int) (player.getBufferedPosition() / 1000);
    }

    /**
     * 获取视频总时长（秒）
     *
     * @return second
     */
    public int getVideoTotalSeconds() {
        return (int) (player.getContentDuration() / 1000L);
    }

    /**
     * 获取播放总时长
     *
     * @return hh:mm:ss
     */
    public String getVideoTotalTime() {
        return secToTime(getVideoTotalSeconds());
    }

    /**
     * 获取当前播放位置
     *
     * @return hh:mm:ss
     */
    public String getCurrentTime() {
        return secToTime((int) (player.getCurrentPosition() / 1000));
    }

    /**
     * 获取当前剩余时长 秒
     *
     * @return 秒
     */
    public long getRestSecond() {
        // Remaining time is truncated: 60000 - 15250 = 44750 ms, which gives 44.
        return (player.getDuration() - player.getCurrentPosition()) / 1000;
    }

    /**
     * 获取当前剩余时长
     *
     * @return hh:mm:ss
     */
    public String getRestTime() {
        return secToTime((int) (player.getDuration() - player.getCurrentPosition()) / 1000);
    }

    /**
     * 秒转 hh:mm:ss
     *
     * @param second second
     * @return hh:mm:ss
     */
    public String secToTime(int second) {
        // Non-positive input returns "00:00" at once.
        if (second <= 0) {
            return "00:00";
        }
        int minute;
        int hour;
        int sec;
        int day;
        minute = second / 60;
        // Under an hour: 59 gives minute 0 and sec 59, so "00:59".
        if (minute < 60) {
            sec = second % 60;
            return unitFormat(minute) + ":" + unitFormat(sec);
        }
        hour = minute / 60;
        // Under a day: 7199 gives minute 119 and hour 1, then minute 59 and sec 7199 - 3600 - 3540
        // = 59, so "01:59:59".
        if (hour < 24) {
            minute = minute % 60;
            sec = second - hour * 3600 - minute * 60;
            return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(sec);
        }
        // From one day up seconds are dropped: 172800 gives minute 2880 and hour 48, then day 2,
        // hour 0 and minute 2880 - 2880 - 0 = 0.
        day = hour / 24;
        hour = hour % 24;
        minute = minute - day * 24 * 60 - hour * 60;
        return unitFormat(day) + "天" + unitFormat(hour) + "小时" + unitFormat(minute) + "分钟";
    }

    @Override
    public void onPause() {
        // No state is recorded, so the next onResume() cannot tell whether playback was running
        // before this pause.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts playback on every resume, including media that was prepared but never started.
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * 跳转视频位置
     *
     * @param second second
     */
    public void seekTo(int second) {
        if (player != null) {
            // Seconds become milliseconds, so 30 seeks to 30000 ms.
            player.seekTo(second * 1000);
        }
    }

    /**
     * 当activity销毁去除监听与内存
     */
    public void onDestroy() {
        // A tick that is already pending runs once more and then stops; the listener is detached
        // before the player is released.
        isLoopProgress = false;
        if (eventListener != null) {
            player.removeListener(eventListener);
        }
        if (player != null) {
            player.release();
        }

    }

    public void setVoiceMute(boolean voiceMute) {//是否静音
        // Volume 0 mutes and 1 restores full player volume; no level in between is offered.
        if (voiceMute) {
            player.setVolume(0f);
        } else {
            player.setVolume(1f);
        }
    }

    /**
     * Sends the whole-second position to the listener and reposts itself every second while
     * isLoopProgress holds; it is first posted from the STATE_READY branch.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                onStateListener.onProgressChanged(getCurrentProgress());
            }
            if (isLoopProgress) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setOnStateListener(OnStateListener onStateListener) {
        this.onStateListener = onStateListener;
    }

    public interface OnStateListener {
        void onPlayPrepare();

        void onProgressChanged(int second);

        void onLoadingChanged(boolean state);
    }

}
