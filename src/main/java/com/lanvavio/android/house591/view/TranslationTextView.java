package com.lanvavio.android.house591.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 輸入框上的浮動標籤: 輸入框為空且未聚焦時標籤在輸入框內 (下方), 聚焦或有內容時上移並縮小.
 */
public class TranslationTextView extends AppCompatTextView {
    private static final long DURATION = 200L;
    private static final float UP_SCALE = 0.8f;
    private boolean isUp = false;

    public TranslationTextView(Context context) {
        super(context);
    }

    public TranslationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, String text) {
        setText(text);
        setPivotX(0);
        isUp = false;
        setTranslationY(0);
        setScaleX(1f);
        setScaleY(1f);
    }

    private float upOffset() {
        return -getHeight() * 0.9f;
    }

    public void moveToUp() {
        if (isUp) {
            return;
        }
        isUp = true;
        setPivotX(0);
        animate().translationY(upOffset()).scaleX(UP_SCALE).scaleY(UP_SCALE).setDuration(DURATION).start();
    }

    public void moveToDown() {
        if (!isUp) {
            return;
        }
        isUp = false;
        animate().translationY(0).scaleX(1f).scaleY(1f).setDuration(DURATION).start();
    }

    /**
     * 不帶動畫直接放到上方 (輸入框已有內容時)
     */
    public void setLocationToUp() {
        isUp = true;
        setPivotX(0);
        post(new Runnable() {
            @Override
            public void run() {
                setTranslationY(upOffset());
                setScaleX(UP_SCALE);
                setScaleY(UP_SCALE);
            }
        });
    }

    public void refreshColor(int color) {
        setTextColor(color);
    }
}
