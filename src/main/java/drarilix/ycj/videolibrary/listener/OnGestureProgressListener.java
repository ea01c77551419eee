package drarilix.ycj.videolibrary.listener;

/**
 * 左右滑动调节进度
 */
public interface OnGestureProgressListener {

    /**
     * 滑动结束，跳到 position（毫秒）
     */
    void endGestureProgress(long position);

    /**
     * 滑动中显示目标进度
     *
     * @param seekTimePosition 目标进度（毫秒）
     * @param duration         总时长（毫秒）
     * @param seekTime         目标进度文字 mm:ss
     * @param totalTime        总时长文字 mm:ss
     */
    void showProgressDialog(long seekTimePosition, long duration, String seekTime, String totalTime);
}
