/*
 * A video view that fills whatever size its parent allows and plays one URI on a loop, sending a
 * User-Agent header and silencing playback errors. Callers pass the URI to playVideo. A null URI
 * leaves the view untouched.
 */
package com.lanvavio.android.house591.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import com.lanvavio.android.baselib.util.InfoUtils;

import java.util.HashMap;
import java.util.Map;

public class SplashVideoView extends VideoView {
    public SplashVideoView(Context context) {
        super(context);
    }

    public SplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SplashVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent call still runs so the view's measure state is set up. Its result is then
        // replaced by the raw spec sizes, so the video's aspect ratio is ignored and the clip
        // stretches to fill the space.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    public void playVideo(Uri url) {
        if (url == null) {
            return;
        }
        // The header map goes with the URI, so every request for this clip carries the app's
        // User-Agent.
        Map<String, String> header = new HashMap<>();
        header.put("User-Agent", InfoUtils.getInstance().getUserAgent());
        setVideoURI(url, header);
        start();
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog and the
        // splash fails without a message.
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });

    }

}
