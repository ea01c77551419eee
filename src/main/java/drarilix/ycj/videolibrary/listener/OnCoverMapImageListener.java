package drarilix.ycj.videolibrary.listener;

import android.widget.ImageView;

/**
 * 封面图：播放器创建时交出封面 ImageView，由使用方加载图片；开始播放后封面隐藏
 */
public interface OnCoverMapImageListener {

    void onCoverMap(ImageView coverMapImage);
}
