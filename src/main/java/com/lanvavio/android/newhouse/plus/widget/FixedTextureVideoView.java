package com.lanvavio.android.newhouse.plus.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * 固定尺寸的视频播放 View (TextureView + MediaPlayer): 详情页品牌展示的自动播放视频.
 * setFixedSize 固定测量尺寸, setVideoPath 准备视频, start / pause 控制播放 (准备好之前调用 start 会在准备好后开始),
 * 视频循环播放, 音量 0~1.
 */
public class FixedTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private int fixedWidth;
    private int fixedHeight;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private boolean isPrepared;
    private boolean startWhenPrepared;
    private float mVolume = 1f;

    public FixedTextureVideoView(Context context) {
        this(context, null);
    }

    public FixedTextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /**
     * 固定 View 的宽高 (px), 之后的测量都用这个尺寸
     */
    public void setFixedSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setVideoPath(Context context, String path) {
        release();
        isPrepared = false;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setOnPreparedListener(mp -> {
            isPrepared = true;
            mp.setVolume(mVolume, mVolume);
            if (startWhenPrepared) {
                mp.start();
            }
        });
        // 播放失败时不再尝试, 保持当前画面
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            isPrepared = false;
            return true;
        });
        try {
            mMediaPlayer.setDataSource(context, Uri.parse(path));
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        startWhenPrepared = true;
        if (mMediaPlayer != null && isPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (mMediaPlayer != null && isPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void setVolume(float volume) {
        mVolume = volume;
        if (mMediaPlayer != null && isPrepared) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return mVolume;
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
