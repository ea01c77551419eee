package drarilix.ycj.videolibrary.video;

import android.app.Activity;
import android.view.View;

import com.lanvavio.android.video.bean.VideoUrlDataBean;

import java.util.ArrayList;
import java.util.List;

import drarilix.ycj.videolibrary.listener.DataSourceListener;
import drarilix.ycj.videolibrary.listener.OnBelowViewListener;
import drarilix.ycj.videolibrary.listener.OnCoverMapImageListener;
import drarilix.ycj.videolibrary.listener.OnGestureBrightnessListener;
import drarilix.ycj.videolibrary.listener.OnGestureProgressListener;
import drarilix.ycj.videolibrary.listener.OnGestureVolumeListener;
import drarilix.ycj.videolibrary.listener.VideoInfoListener;
import drarilix.ycj.videolibrary.listener.VideoWindowListener;
import drarilix.ycj.videolibrary.utils.AnimUtils;
import drarilix.ycj.videolibrary.whole.WholeMediaSource;
import drarilix.ycj.videolibrary.widget.VideoPlayerView;

/**
 * 播放器的创建：new Builder(activity, type, 播放器控件 id) 设置地址、数据源和各回调后 create()
 */
public class VideoPlayerManager {

    /**
     * 关闭手势（亮度、音量、进度）
     */
    public static final int TYPE_PLAY_NO_GESTURE = 0;
    /**
     * 开启手势
     */
    public static final int TYPE_PLAY_GESTURE = 1;

    private VideoPlayerManager() {
    }

    public static class Builder {
        private final Activity activity;
        private final int type;
        private final VideoPlayerView videoPlayerView;
        private DataSourceListener dataSourceListener;
        private final List<String> uris = new ArrayList<>();
        private final List<String> names = new ArrayList<>();
        private int switchIndex;
        private boolean showVideoSwitch;
        private boolean verticalFullScreen;
        private OnCoverMapImageListener coverMapImageListener;
        private View.OnClickListener onPlayClickListener;
        private OnGestureBrightnessListener brightnessListener;
        private OnGestureProgressListener progressListener;
        private OnGestureVolumeListener volumeListener;
        private OnBelowViewListener belowViewListener;
        private final List<VideoInfoListener> videoInfoListeners = new ArrayList<>();
        private final List<VideoWindowListener> windowListeners = new ArrayList<>();
        private final List<AnimUtils.UpdateProgressListener> progressListeners = new ArrayList<>();

        /**
         * @param type 手势：TYPE_PLAY_GESTURE 开启，TYPE_PLAY_NO_GESTURE 关闭
         * @param reId 布局中 VideoPlayerView 的 id
         */
        public Builder(Activity activity, int type, int reId) {
            this.activity = activity;
            this.type = type;
            this.videoPlayerView = activity.findViewById(reId);
        }

        public Builder setDataSource(DataSourceListener dataSourceListener) {
            this.dataSourceListener = dataSourceListener;
            return this;
        }

        public Builder setPlayUri(String uri) {
            uris.clear();
            names.clear();
            if (uri != null) {
                uris.add(uri);
            }
            switchIndex = 0;
            return this;
        }

        /**
         * 多条线路（清晰度）：index 为开始播放的线路，names 与 list 一一对应
         */
        public Builder setPlaySwitchUri2(int index, List<VideoUrlDataBean> list, List<String> names) {
            uris.clear();
            this.names.clear();
            if (list != null) {
                for (VideoUrlDataBean bean : list) {
                    uris.add(bean.getUri());
                }
            }
            if (names != null) {
                this.names.addAll(names);
            }
            switchIndex = index;
            return this;
        }

        /**
         * 显示切换线路按钮
         */
        public Builder setShowVideoSwitch(boolean showVideoSwitch) {
            this.showVideoSwitch = showVideoSwitch;
            return this;
        }

        public Builder setVerticalFullScreen(boolean verticalFullScreen) {
            this.verticalFullScreen = verticalFullScreen;
            return this;
        }

        public Builder addOnWindowListener(VideoWindowListener listener) {
            windowListeners.add(listener);
            return this;
        }

        public Builder setOnCoverMapImage(OnCoverMapImageListener listener) {
            this.coverMapImageListener = listener;
            return this;
        }

        public Builder setOnPlayClickListener(View.OnClickListener listener) {
            this.onPlayClickListener = listener;
            return this;
        }

        public Builder setOnGestureBrightnessListener(OnGestureBrightnessListener listener) {
            this.brightnessListener = listener;
            return this;
        }

        public Builder setOnGestureProgressListener(OnGestureProgressListener listener) {
            this.progressListener = listener;
            return this;
        }

        public Builder setOnGestureVolumeListener(OnGestureVolumeListener listener) {
            this.volumeListener = listener;
            return this;
        }

        public Builder addVideoInfoListener(VideoInfoListener listener) {
            videoInfoListeners.add(listener);
            return this;
        }

        public Builder addUpdateProgressListener(AnimUtils.UpdateProgressListener listener) {
            progressListeners.add(listener);
            return this;
        }

        public Builder setOnBelowViewListener(OnBelowViewListener listener) {
            this.belowViewListener = listener;
            return this;
        }

        public ExoUserPlayer create() {
            videoPlayerView.setGestureEnabled(type == TYPE_PLAY_GESTURE);
            videoPlayerView.setVerticalFullScreen(verticalFullScreen);
            videoPlayerView.setOnGestureBrightnessListener(brightnessListener);
            videoPlayerView.setOnGestureProgressListener(progressListener);
            videoPlayerView.setOnGestureVolumeListener(volumeListener);
            if (onPlayClickListener != null) {
                videoPlayerView.setOnPlayClickListener(onPlayClickListener);
            }
            videoPlayerView.getSwitchView().setVisibility(showVideoSwitch && !names.isEmpty() ? View.VISIBLE : View.GONE);
            videoPlayerView.showCover(true);
            videoPlayerView.showReplay(false);
            if (coverMapImageListener != null) {
                coverMapImageListener.onCoverMap(videoPlayerView.getCoverImage());
            }
            WholeMediaSource mediaSource = new WholeMediaSource(activity, dataSourceListener);
            return new ExoUserPlayer(activity, videoPlayerView, mediaSource, new ArrayList<>(uris), new ArrayList<>(names),
                    switchIndex, videoInfoListeners, windowListeners, progressListeners, belowViewListener);
        }
    }
}
