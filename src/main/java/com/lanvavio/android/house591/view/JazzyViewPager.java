package com.lanvavio.android.house591.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 帶翻頁動畫的 ViewPager: setTransitionEffect 選擇動畫 (枚舉或它的序號).
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet, CubeIn, CubeOut, ZoomIn, ZoomOut, Stack
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        super(context);
        init();
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect == null ? TransitionEffect.Standard : effect;
        requestLayout();
    }

    /**
     * @param index TransitionEffect 的序號, 超出範圍時為 Standard
     */
    public void setTransitionEffect(int index) {
        TransitionEffect[] values = TransitionEffect.values();
        setTransitionEffect(index >= 0 && index < values.length ? values[index] : TransitionEffect.Standard);
    }

    private void transform(View page, float position) {
        // 先還原, 再按效果設置
        page.setRotationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setAlpha(1);
        page.setTranslationX(0);
        if (position <= -1 || position >= 1) {
            return;
        }
        int width = page.getWidth();
        switch (mEffect) {
            case Tablet:
                page.setPivotX(position < 0 ? width : 0);
                page.setPivotY(page.getHeight() * 0.5f);
                page.setRotationY(30f * position);
                break;
            case CubeIn:
                page.setPivotX(position > 0 ? 0 : width);
                page.setPivotY(0);
                page.setRotationY(-90f * position);
                break;
            case CubeOut:
                page.setPivotX(position < 0 ? width : 0);
                page.setPivotY(page.getHeight() * 0.5f);
                page.setRotationY(90f * position);
                break;
            case ZoomIn: {
                float scale = 1 - Math.abs(position) * 0.5f;
                page.setScaleX(scale);
                page.setScaleY(scale);
                break;
            }
            case ZoomOut: {
                float scale = 1 + Math.abs(position) * 0.5f;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(1 - Math.abs(position));
                break;
            }
            case Stack:
                if (position > 0) {
                    page.setTranslationX(-width * position);
                }
                break;
            default:
                break;
        }
    }
}
