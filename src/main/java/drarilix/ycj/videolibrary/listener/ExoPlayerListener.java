package drarilix.ycj.videolibrary.listener;

/**
 * 播放器对外的操作（切换线路弹框选中后回调）
 */
public interface ExoPlayerListener {

    /**
     * 切换到第 index 条线路，从当前进度继续播放
     */
    void switchUri(int index);
}
