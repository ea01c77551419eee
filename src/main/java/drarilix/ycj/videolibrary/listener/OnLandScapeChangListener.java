package drarilix.ycj.videolibrary.listener;

/**
 * 横竖屏切换
 */
public interface OnLandScapeChangListener {

    void landScapeChang(boolean isLand);
}
