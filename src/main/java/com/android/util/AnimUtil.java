package com.android.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.android.activity.R;

/**
 * Title:AnimUtil
 * Description:动画工具类
 */
public class AnimUtil {

    /**
     * 开始旋转动画
     *
     * @param context
     * @param v
     * @param ta
     * @param drawableId 旋转图片
     */
    public static void startRotateAnim(Context context, ImageView v, Animation ta, int drawableId) {
        // The ta argument is replaced locally, so the caller's reference never receives the loaded
        // animation; keep it with v.getAnimation() if needed.
        v.setVisibility(View.VISIBLE);
        v.setImageResource(drawableId);
        ta = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        ta.setInterpolator(new LinearInterpolator());
        v.startAnimation(ta);
    }


    /**
     * 停止加载进度旋转动画
     */
    public static void stopLoadProgressAinm(ImageView v, Animation ta) {
        // Both arguments may be null; the view is hidden after its animation is cleared.
        if (ta != null) {
            ta.cancel();
        }
        if (v != null) {
            v.clearAnimation();
            v.setVisibility(View.GONE);
        }
    }
}
