package com.lanvavio.android.rent.housenew.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * 列表 → 詳情的共享元素動畫：列表頁記下所選 view 的螢幕位置與大小（EasyTransitionOptions），
 * 詳情頁把同 id 的 view 從那個位置與大小放大、移動到自己的位置。
 */
public class EasyTransition {

    public static final String EASY_TRANSITION_OPTIONS = "easy_transition_options";

    /**
     * 記下 options 裡各 view 目前的位置後開啟 intent，並關掉系統的切換動畫。
     */
    public static void startActivity(Intent intent, EasyTransitionOptions options) {
        options.update();
        intent.putParcelableArrayListExtra(EASY_TRANSITION_OPTIONS, options.getAttrs());
        Activity activity = options.getActivity();
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 在詳情頁呼叫：每個記下的 view 從列表的位置動畫到本頁佈局的位置。listener 在第一個動畫結束時收到
     * onAnimationEnd；沒有可動的 view 時（不是從列表開的，或找不到同 id 的 view）立即收到。
     */
    public static void enter(final Activity activity, final long duration, final TimeInterpolator interpolator,
                             final Animator.AnimatorListener listener) {
        Intent intent = activity.getIntent();
        final ArrayList<EasyTransitionOptions.ViewAttrs> attrs =
                intent == null ? null : intent.<EasyTransitionOptions.ViewAttrs>getParcelableArrayListExtra(EASY_TRANSITION_OPTIONS);
        boolean hasTarget = false;
        if (attrs != null) {
            for (EasyTransitionOptions.ViewAttrs attr : attrs) {
                if (activity.findViewById(attr.id) != null) {
                    hasTarget = true;
                    break;
                }
            }
        }
        if (!hasTarget) {
            // 以長度 0 的動畫通知 listener，回呼拿到的是真的 Animator
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(0);
            if (listener != null) {
                animator.addListener(listener);
            }
            animator.start();
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                boolean first = true;
                for (EasyTransitionOptions.ViewAttrs attr : attrs) {
                    View view = activity.findViewById(attr.id);
                    if (view == null) {
                        continue;
                    }
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    view.setPivotX(0);
                    view.setPivotY(0);
                    view.setScaleX(view.getWidth() == 0 ? 1f : attr.width / view.getWidth());
                    view.setScaleY(view.getHeight() == 0 ? 1f : attr.height / view.getHeight());
                    view.setTranslationX(attr.startX - location[0]);
                    view.setTranslationY(attr.startY - location[1]);
                    ViewPropertyAnimator animator = view.animate()
                            .scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                            .setDuration(duration).setInterpolator(interpolator);
                    // 只有第一個動畫帶 listener，其餘清掉 view 上可能留著的舊 listener
                    animator.setListener(first ? listener : new AnimatorListenerAdapter() {
                    });
                    first = false;
                }
                return true;
            }
        });
    }
}
