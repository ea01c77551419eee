package drarilix.ycj.videolibrary.listener;

/**
 * 右半边上下滑动调节音量
 */
public interface OnGestureVolumeListener {

    /**
     * @param maxVolume 音量最大值
     * @param volume    当前音量
     */
    void setVolumePosition(int maxVolume, int volume);
}
