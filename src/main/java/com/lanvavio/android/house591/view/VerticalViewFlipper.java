package com.lanvavio.android.house591.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 上下滾動的輪播 (文字廣告等): 新的一項從下方滑入, 舊的一項向上滑出.
 */
public class VerticalViewFlipper extends ViewFlipper {
    private static final int DEFAULT_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public VerticalViewFlipper(Context context) {
        this(context, null);
    }

    public VerticalViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setFlipInterval(DEFAULT_INTERVAL);
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * 追加要輪播的視圖
     */
    public void setViews(List<View> views) {
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            if (view.getParent() != null) {
                continue;
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(indexOfChild(v), v);
                    }
                }
            });
            addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * @param interval 每一項停留的時間 (毫秒)
     */
    public void startViewInterval(int interval) {
        setFlipInterval(interval);
    }

    public void startViewFlipping() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopViewFlipping() {
        stopFlipping();
    }
}
