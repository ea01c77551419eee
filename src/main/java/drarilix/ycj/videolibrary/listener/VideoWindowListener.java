package drarilix.ycj.videolibrary.listener;

/**
 * 多段视频时当前播放的是第几段
 */
public interface VideoWindowListener {

    /**
     * @param currentIndex 当前段（从 0 开始）
     * @param windowCount  总段数
     */
    void onCurrentIndex(int currentIndex, int windowCount);
}
