/*
 * Base class for a side popup. The constructor inflates the given layout into contentView, and
 * subclasses call showOnRight to display it in a PopupWindow against the right of the parent's
 * window; dismissBelowView closes it.
 */
package drarilix.ycj.videolibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import drarilix.ycj.videolibrary.R;

/**
 * 底部弹框基类
 *
 */
public abstract class BaseBelowView {

    protected View contentView;
    protected PopupWindow popupWindow;

    /**
     * 在父视图右侧显示弹框，首次显示时创建 PopupWindow 并回调 onInitViewListener
     */
    protected void showOnRight(@NonNull View parentView, boolean isOutsideTouch, OnInitViewListener onInitViewListener) {
        // The window is built only on the first call, so an isOutsideTouch value or listener
        // passed on later calls is ignored and the same window is shown again.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            popupWindow.setOutsideTouchable(isOutsideTouch);
            popupWindow.setAnimationStyle(R.style.AnimationRightFade);
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(parentView.getContext(), R.drawable.switch_bg));
            // Tapping anywhere in the content closes the popup.
            contentView.setOnClickListener(v -> popupWindow.dismiss());
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            int[] positionOfParentView = new int[2];
            parentView.getLocationOnScreen(positionOfParentView);
            if (onInitViewListener != null) {
                onInitViewListener.initView(popupWindow);
            }
        }
        // Every show places the popup against the right edge of the parent's window with a
        // vertical offset of 300 pixels.
        popupWindow.showAtLocation(parentView, Gravity.RIGHT, 0, 300);
    }

    /**
     * 结束弹框
     */
    public void dismissBelowView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface OnInitViewListener {
        void initView(PopupWindow popupWindow);
    }

    public BaseBelowView(@NonNull Context context, @LayoutRes int layoutId) {
        contentView = View.inflate(context, layoutId, null);
    }
}
