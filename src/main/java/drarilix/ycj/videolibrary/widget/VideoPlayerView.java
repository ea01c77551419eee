package drarilix.ycj.videolibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.Locale;

import drarilix.ycj.videolibrary.R;
import drarilix.ycj.videolibrary.listener.OnGestureBrightnessListener;
import drarilix.ycj.videolibrary.listener.OnGestureProgressListener;
import drarilix.ycj.videolibrary.listener.OnGestureVolumeListener;
import drarilix.ycj.videolibrary.listener.OnLandScapeChangListener;
import drarilix.ycj.videolibrary.utils.AnimUtils;

/**
 * 播放器控件：ExoPlayer 的 PlayerView（画面和进度控制条）之上加封面、返回、倍速、切换线路、全屏按钮、重播层、
 * 缓冲圈，以及手势：左右滑调进度，左半边上下滑调亮度，右半边上下滑调音量（手势开启时）
 */
public class VideoPlayerView extends FrameLayout {

    /**
     * 手势中要用到的播放器操作，由 ExoUserPlayer 提供
     */
    public interface PlayerControl {
        long getCurrentPosition();

        long getDuration();

        void seekTo(long position);

        void startPlayer();

        void showSwitchView(View switchView);
    }

    private static final int GESTURE_NONE = 0, GESTURE_PROGRESS = 1, GESTURE_BRIGHTNESS = 2, GESTURE_VOLUME = 3;

    private final PlayerView playerView;
    private final ImageView coverImage;
    private final View coverPlay;
    private final View loadingView;
    private final View topBar;
    private final View backView;
    private final TextView switchView;
    private final View exoFullscreen;
    private final View replayLayout;
    private final View gestureBrightnessLayout;
    private final View gestureAudioLayout;
    private final View gestureProgressLayout;
    private final ProgressBar brightnessPro;
    private final ProgressBar audioPro;
    private final TextView progressText;

    private OnClickListener onPlayClickListener;
    private OnLandScapeChangListener onLandScapeChangListener;
    private OnGestureBrightnessListener onGestureBrightnessListener;
    private OnGestureVolumeListener onGestureVolumeListener;
    private OnGestureProgressListener onGestureProgressListener;
    private PlayerControl playerControl;

    private boolean gestureEnabled = true;
    private boolean verticalFullScreen = false;
    private boolean isLand = false;

    private final int touchSlop;
    private float downX, downY;
    private int gestureMode = GESTURE_NONE;
    private float startBrightness;
    private int startVolume;
    private long startPosition, seekPosition;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.video_player_view, this, true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        playerView = findViewById(R.id.exo_video_player_view);
        coverImage = findViewById(R.id.exo_player_cover);
        coverPlay = findViewById(R.id.exo_player_cover_play);
        loadingView = findViewById(R.id.exo_player_loading);
        topBar = findViewById(R.id.exo_player_top_bar);
        backView = findViewById(R.id.exo_player_back);
        switchView = findViewById(R.id.exo_player_switch);
        exoFullscreen = findViewById(R.id.exo_player_fullscreen);
        replayLayout = findViewById(R.id.exo_player_replay_layout);
        gestureBrightnessLayout = findViewById(R.id.exo_video_brightness_layout);
        gestureAudioLayout = findViewById(R.id.exo_video_audio_layout);
        gestureProgressLayout = findViewById(R.id.exo_video_dialog_pro_layout);
        brightnessPro = findViewById(R.id.exo_video_brightness_pro);
        audioPro = findViewById(R.id.exo_video_audio_pro);
        progressText = findViewById(R.id.exo_video_dialog_pro_text);

        coverPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayClickListener != null) {
                    onPlayClickListener.onClick(v);
                } else if (playerControl != null) {
                    playerControl.startPlayer();
                }
            }
        });
        replayLayout.findViewById(R.id.exo_player_replay_btn_id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerControl != null) {
                    playerControl.startPlayer();
                }
            }
        });
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        exoFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerControl != null) {
                    playerControl.showSwitchView(v);
                }
            }
        });
    }

    //对外-------------------------------------------------------------------------------------------

    public PlayerView getPlayerView() {
        return playerView;
    }

    public void setPlayerControl(PlayerControl playerControl) {
        this.playerControl = playerControl;
    }

    public View getExoFullscreen() {
        return exoFullscreen;
    }

    public View getReplayLayout() {
        return replayLayout;
    }

    public View getGestureBrightnessLayout() {
        return gestureBrightnessLayout;
    }

    public View getGestureAudioLayout() {
        return gestureAudioLayout;
    }

    public View getGestureProgressLayout() {
        return gestureProgressLayout;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public TextView getSwitchView() {
        return switchView;
    }

    public View getTopBar() {
        return topBar;
    }

    public void setShowBack(boolean showBack) {
        backView.setVisibility(showBack ? VISIBLE : GONE);
    }

    /**
     * 封面上的播放按钮点击；不设置时直接开始播放
     */
    public void setOnPlayClickListener(OnClickListener onPlayClickListener) {
        this.onPlayClickListener = onPlayClickListener;
    }

    public void setOnLandScapeChangListener(OnLandScapeChangListener onLandScapeChangListener) {
        this.onLandScapeChangListener = onLandScapeChangListener;
    }

    public void setOnGestureBrightnessListener(OnGestureBrightnessListener listener) {
        this.onGestureBrightnessListener = listener;
    }

    public void setOnGestureVolumeListener(OnGestureVolumeListener listener) {
        this.onGestureVolumeListener = listener;
    }

    public void setOnGestureProgressListener(OnGestureProgressListener listener) {
        this.onGestureProgressListener = listener;
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    /**
     * true：全屏时不旋转屏幕，竖屏铺满
     */
    public void setVerticalFullScreen(boolean verticalFullScreen) {
        this.verticalFullScreen = verticalFullScreen;
    }

    public void showCover(boolean show) {
        coverImage.setVisibility(show ? VISIBLE : GONE);
        coverPlay.setVisibility(show ? VISIBLE : GONE);
    }

    public void showReplay(boolean show) {
        replayLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void showLoading(boolean show) {
        loadingView.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isLand() {
        return isLand;
    }

    /**
     * 横竖屏（或竖屏全屏）改变：全屏时隐藏状态栏
     */
    public void setLandscape(boolean land) {
        isLand = land;
        Activity activity = getActivity();
        if (activity != null) {
            if (land) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (onLandScapeChangListener != null) {
            onLandScapeChangListener.landScapeChang(land);
        }
    }

    /**
     * 退出全屏（返回键）
     */
    public void exitFullScreen() {
        Activity activity = getActivity();
        if (verticalFullScreen || activity == null) {
            setLandscape(false);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void toggleFullScreen() {
        Activity activity = getActivity();
        if (verticalFullScreen || activity == null) {
            setLandscape(!isLand);
        } else {
            // 旋转后由 Activity 的 onConfigurationChanged 经 ExoUserPlayer 调用 setLandscape
            activity.setRequestedOrientation(isLand ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    //手势-------------------------------------------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!gestureEnabled || playerControl == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                gestureMode = GESTURE_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (gestureMode == GESTURE_NONE) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        startGesture(Math.abs(dx) > Math.abs(dy));
                    }
                }
                return gestureMode != GESTURE_NONE;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureEnabled || playerControl == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                gestureMode = GESTURE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (gestureMode == GESTURE_NONE && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    startGesture(Math.abs(dx) > Math.abs(dy));
                }
                updateGesture(dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startGesture(boolean horizontal) {
        if (horizontal) {
            if (playerControl.getDuration() <= 0) {
                return;
            }
            gestureMode = GESTURE_PROGRESS;
            startPosition = playerControl.getCurrentPosition();
            seekPosition = startPosition;
        } else if (downX < getWidth() / 2f) {
            gestureMode = GESTURE_BRIGHTNESS;
            startBrightness = currentBrightness();
        } else {
            gestureMode = GESTURE_VOLUME;
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            startVolume = audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private float currentBrightness() {
        Activity activity = getActivity();
        if (activity != null && activity.getWindow().getAttributes().screenBrightness >= 0) {
            return activity.getWindow().getAttributes().screenBrightness;
        }
        try {
            return Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Exception e) {
            return 0.5f;
        }
    }

    private void updateGesture(float dx, float dy) {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        switch (gestureMode) {
            case GESTURE_PROGRESS: {
                long duration = playerControl.getDuration();
                seekPosition = startPosition + (long) (dx / width * duration);
                seekPosition = Math.max(0, Math.min(duration, seekPosition));
                if (onGestureProgressListener != null) {
                    onGestureProgressListener.showProgressDialog(seekPosition, duration, formatTime(seekPosition), formatTime(duration));
                } else {
                    gestureProgressLayout.setVisibility(VISIBLE);
                    progressText.setText(formatTime(seekPosition) + "/" + formatTime(duration));
                }
                break;
            }
            case GESTURE_BRIGHTNESS: {
                float brightness = Math.max(0.01f, Math.min(1f, startBrightness - dy / height));
                Activity activity = getActivity();
                if (activity != null) {
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.screenBrightness = brightness;
                    activity.getWindow().setAttributes(params);
                }
                int value = (int) (brightness * 255);
                if (onGestureBrightnessListener != null) {
                    onGestureBrightnessListener.setBrightnessPosition(255, value);
                } else {
                    gestureBrightnessLayout.setVisibility(VISIBLE);
                    brightnessPro.setMax(255);
                    brightnessPro.setProgress(value);
                }
                break;
            }
            case GESTURE_VOLUME: {
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null) {
                    break;
                }
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int volume = Math.max(0, Math.min(max, startVolume + Math.round(-dy / height * max)));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                if (onGestureVolumeListener != null) {
                    onGestureVolumeListener.setVolumePosition(max, volume);
                } else {
                    gestureAudioLayout.setVisibility(VISIBLE);
                    audioPro.setMax(max);
                    audioPro.setProgress(volume);
                }
                break;
            }
            default:
                break;
        }
    }

    private void endGesture() {
        if (gestureMode == GESTURE_PROGRESS) {
            if (onGestureProgressListener != null) {
                onGestureProgressListener.endGestureProgress(seekPosition);
            } else {
                playerControl.seekTo(seekPosition);
            }
        }
        gestureMode = GESTURE_NONE;
        AnimUtils.hideView(gestureBrightnessLayout);
        AnimUtils.hideView(gestureAudioLayout);
        AnimUtils.hideView(gestureProgressLayout);
    }

    /**
     * 毫秒转 mm:ss（一小时以上 h:mm:ss）
     */
    public static String formatTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
