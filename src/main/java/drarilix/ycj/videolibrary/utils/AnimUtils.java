package drarilix.ycj.videolibrary.utils;

import android.view.View;

/**
 * 控件显示/隐藏的渐变动画，以及播放进度回调
 */
public class AnimUtils {

    /**
     * 播放中每秒回调一次进度（毫秒）
     */
    public interface UpdateProgressListener {
        void updateProgress(long currentDuration, long bufferedDuration, long duration);
    }

    /**
     * 渐显
     */
    public static void showView(final View view) {
        if (view == null || view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(200).start();
    }

    /**
     * 渐隐，结束后 GONE
     */
    public static void hideView(final View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        }).start();
    }
}
