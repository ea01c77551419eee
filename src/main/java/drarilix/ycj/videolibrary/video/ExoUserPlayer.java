package drarilix.ycj.videolibrary.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.util.ArrayList;
import java.util.List;

import drarilix.ycj.videolibrary.listener.ExoPlayerListener;
import drarilix.ycj.videolibrary.listener.OnBelowViewListener;
import drarilix.ycj.videolibrary.listener.VideoInfoListener;
import drarilix.ycj.videolibrary.listener.VideoWindowListener;
import drarilix.ycj.videolibrary.utils.AnimUtils;
import drarilix.ycj.videolibrary.whole.WholeMediaSource;
import drarilix.ycj.videolibrary.widget.VideoPlayerView;

/**
 * 播放器：由 VideoPlayerManager.Builder 创建，startPlayer 时才生成 ExoPlayer 并开始缓冲播放；
 * 随 Activity 的 onResume/onPause/onDestroy/onConfigurationChanged/onBackPressed 调用对应方法
 */
public class ExoUserPlayer implements ExoPlayerListener, VideoPlayerView.PlayerControl {

    private final Activity activity;
    private final VideoPlayerView videoPlayerView;
    private final WholeMediaSource wholeMediaSource;
    private final List<String> uris;
    private final List<String> names;
    private int currentIndex;

    private final List<VideoInfoListener> videoInfoListeners;
    private final List<VideoWindowListener> windowListeners;
    private final List<AnimUtils.UpdateProgressListener> progressListeners;
    private final OnBelowViewListener belowViewListener;

    private SimpleExoPlayer player;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private boolean resumePlayWhenReady;
    // 本次播放是否已回调 onPlayStart
    private boolean started;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            for (AnimUtils.UpdateProgressListener listener : progressListeners) {
                listener.updateProgress(player.getCurrentPosition(), player.getBufferedPosition(), getDuration());
            }
            if (isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            switch (state) {
                case Player.STATE_BUFFERING:
                    videoPlayerView.showLoading(true);
                    break;
                case Player.STATE_READY:
                    videoPlayerView.showLoading(false);
                    if (!started && player.getPlayWhenReady()) {
                        started = true;
                        for (VideoInfoListener listener : videoInfoListeners) {
                            listener.onPlayStart(player.getCurrentPosition());
                        }
                    }
                    break;
                case Player.STATE_ENDED:
                    videoPlayerView.showLoading(false);
                    videoPlayerView.showReplay(true);
                    started = false;
                    handler.removeCallbacks(progressRunnable);
                    for (VideoInfoListener listener : videoInfoListeners) {
                        listener.onPlayEnd();
                    }
                    break;
                default:
                    videoPlayerView.showLoading(false);
                    break;
            }
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            for (VideoInfoListener listener : videoInfoListeners) {
                listener.onLoadingChanged();
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            for (VideoInfoListener listener : videoInfoListeners) {
                listener.isPlaying(playWhenReady);
            }
            handler.removeCallbacks(progressRunnable);
            if (playWhenReady) {
                handler.post(progressRunnable);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            videoPlayerView.showLoading(false);
            for (VideoInfoListener listener : videoInfoListeners) {
                listener.onPlayerError(error);
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            notifyWindow();
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            notifyWindow();
        }
    };

    ExoUserPlayer(Activity activity, VideoPlayerView videoPlayerView, WholeMediaSource wholeMediaSource,
                  List<String> uris, List<String> names, int currentIndex,
                  List<VideoInfoListener> videoInfoListeners, List<VideoWindowListener> windowListeners,
                  List<AnimUtils.UpdateProgressListener> progressListeners, OnBelowViewListener belowViewListener) {
        this.activity = activity;
        this.videoPlayerView = videoPlayerView;
        this.wholeMediaSource = wholeMediaSource;
        this.uris = uris;
        this.names = names;
        this.currentIndex = uris.isEmpty() ? 0 : Math.max(0, Math.min(currentIndex, uris.size() - 1));
        this.videoInfoListeners = videoInfoListeners;
        this.windowListeners = windowListeners;
        this.progressListeners = progressListeners;
        this.belowViewListener = belowViewListener;
        videoPlayerView.setPlayerControl(this);
        if (!names.isEmpty() && this.currentIndex < names.size()) {
            videoPlayerView.getSwitchView().setText(names.get(this.currentIndex));
        }
    }

    private void notifyWindow() {
        if (player == null) {
            return;
        }
        int count = player.getCurrentTimeline().getWindowCount();
        for (VideoWindowListener listener : windowListeners) {
            listener.onCurrentIndex(player.getCurrentWindowIndex(), count);
        }
    }

    //播放控制-----------------------------------------------------------------------------------------

    /**
     * 开始播放：第一次调用时生成播放器并准备当前线路；播放结束后再调用从头播放
     */
    @Override
    public void startPlayer() {
        if (uris.isEmpty()) {
            return;
        }
        if (player == null) {
            player = new SimpleExoPlayer.Builder(activity).build();
            player.addListener(playerListener);
            player.setPlaybackParameters(playbackParameters);
            videoPlayerView.getPlayerView().setPlayer(player);
            player.setMediaSource(wholeMediaSource.initMediaSource(Uri.parse(uris.get(currentIndex))));
            player.prepare();
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
        } else if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        }
        started = false;
        player.setPlayWhenReady(true);
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        videoPlayerView.showCover(false);
        videoPlayerView.showReplay(false);
    }

    /**
     * 正在播放（或缓冲后会播放）
     */
    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE;
    }

    /**
     * true 播放，false 暂停
     */
    public void setStartOrPause(boolean start) {
        if (player == null) {
            if (start) {
                startPlayer();
            }
            return;
        }
        player.setPlayWhenReady(start);
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(Math.max(0, position));
        }
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (player == null) {
            return 0;
        }
        long duration = player.getDuration();
        return duration < 0 ? 0 : duration;
    }

    /**
     * 倍速
     */
    public void setPlaybackParameters(float speed, float pitch) {
        playbackParameters = new PlaybackParameters(speed, pitch);
        if (player != null) {
            player.setPlaybackParameters(playbackParameters);
        }
    }

    /**
     * 隐藏进度控制条；withTopBar 为 true 时顶部按钮一起隐藏
     */
    public void hideControllerView(boolean withTopBar) {
        videoPlayerView.getPlayerView().hideController();
        if (withTopBar) {
            videoPlayerView.getTopBar().setVisibility(View.GONE);
        }
    }

    /**
     * 显示进度控制条；withTopBar 为 true 时顶部按钮一起显示
     */
    public void showControllerView(boolean withTopBar) {
        videoPlayerView.getPlayerView().showController();
        if (withTopBar) {
            videoPlayerView.getTopBar().setVisibility(View.VISIBLE);
        }
    }

    //切换线路-----------------------------------------------------------------------------------------

    @Override
    public void showSwitchView(View switchView) {
        if (belowViewListener != null && !names.isEmpty()) {
            belowViewListener.showView(switchView, names, currentIndex, videoPlayerView.getSwitchView(), this);
        }
    }

    @Override
    public void switchUri(int index) {
        if (index < 0 || index >= uris.size() || index == currentIndex) {
            return;
        }
        currentIndex = index;
        if (index < names.size()) {
            videoPlayerView.getSwitchView().setText(names.get(index));
        }
        if (player != null) {
            long position = player.getCurrentPosition();
            boolean playWhenReady = player.getPlayWhenReady();
            player.setMediaSource(wholeMediaSource.initMediaSource(Uri.parse(uris.get(index))), position);
            player.prepare();
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    //生命周期-----------------------------------------------------------------------------------------

    public void onResume() {
        if (player != null && resumePlayWhenReady) {
            player.setPlayWhenReady(true);
        }
    }

    public void onPause() {
        if (player != null) {
            resumePlayWhenReady = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
    }

    public void onDestroy() {
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
        videoPlayerView.getPlayerView().setPlayer(null);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        videoPlayerView.setLandscape(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * 全屏时先退出全屏并返回 false；否则返回 true，由 Activity 关闭
     */
    public boolean onBackPressed() {
        if (videoPlayerView.isLand()) {
            videoPlayerView.exitFullScreen();
            return false;
        }
        return true;
    }
}
