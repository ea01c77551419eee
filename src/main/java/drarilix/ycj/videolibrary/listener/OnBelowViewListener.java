package drarilix.ycj.videolibrary.listener;

import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 点击切换线路按钮时回调，由使用方显示选择弹框
 */
public interface OnBelowViewListener {

    /**
     * @param view           切换线路按钮
     * @param name           线路名称
     * @param currentQuality 当前线路
     * @param textView       切换线路按钮上显示名称的 TextView
     * @param listener       选中后调用 switchUri
     */
    void showView(View view, List<String> name, int currentQuality, TextView textView, ExoPlayerListener listener);
}
