package drarilix.ycj.videolibrary.listener;

import com.google.android.exoplayer2.ExoPlaybackException;

/**
 * 播放状态回调
 */
public interface VideoInfoListener {

    /**
     * 缓冲状态改变
     */
    void onLoadingChanged();

    /**
     * 播放出错
     */
    void onPlayerError(ExoPlaybackException error);

    /**
     * 开始播放（准备好后），currPosition 为开始的进度
     */
    void onPlayStart(long currPosition);

    /**
     * 播放结束
     */
    void onPlayEnd();

    /**
     * 播放/暂停状态改变
     */
    void isPlaying(boolean playWhenReady);
}
