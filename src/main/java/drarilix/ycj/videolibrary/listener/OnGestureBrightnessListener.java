package drarilix.ycj.videolibrary.listener;

/**
 * 左半边上下滑动调节亮度
 */
public interface OnGestureBrightnessListener {

    /**
     * @param max        亮度最大值
     * @param brightness 当前亮度
     */
    void setBrightnessPosition(int max, int brightness);
}
