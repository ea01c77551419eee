/*
 * Static factories for view animations: three vertical slides whose offsets are multiples of the
 * animated view's own height, and a short pulse that grows and fades a view, then returns it.
 * Durations are in milliseconds, and each call returns a new, unstarted animation.
 */
package com.lanvavio.android.house591.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * 从下方到移动到指定位置的动画
     */
    public static TranslateAnimation moveToViewBottom(int duration){
        // Starts 10 own heights below and ends at the view's place, so a 50 px tall view starts
        // 500 px lower.
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 10.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        trans.setDuration(duration);
        return trans;
    }

    /**
     * 从当前位置向上方移动的动画
     */
    public static TranslateAnimation moveToViewTop(int duration){
        // Ends 100 own heights above the start, so a 50 px view moves 5000 px up.
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -100f);
        trans.setDuration(duration);
        return trans;
    }


    /**
     * 移动到指定位置的动画
     */
    public static TranslateAnimation moveToViewLocation(int duration){
        // Mirror of moveToViewBottom: starts 10 own heights above and drops down into place.
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -10.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        trans.setDuration(duration);
        return trans;
    }

    public static AnimationSet scaleToBig() {
        // Scales about the view's centre (0.5, 0.5) from 1x to 1.5x over 100 ms; one reversed
        // repeat brings it back, 200 ms in all.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, 1.5f,
                1.f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.f, 0.8f);
        alphaAnimation.setDuration(100);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setFillAfter(true);
        // Passing true makes both children share the set's interpolator, so scale and fade move in
        // step.
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(scaleAnimation);
        as.addAnimation(alphaAnimation);
        return as;
    }

}
