package com.lanvavio.android.house591.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvavio.android.house591.util.AppUtil;

/**
 * 可拖動的懸浮按鈕: 把給定的視圖移到頁面內容的最上層, 放在 (defaultLeft, defaultTop) dp 處,
 * 手指拖動時跟隨, 鬆手後 (needNearEdge 時) 貼到最近的左右邊; 移動很小的觸摸仍作為點擊.
 */
public class DragView {

    private DragView() {
    }

    public static class Builder {
        private Activity activity;
        private View view;
        private int defaultLeft;
        private int defaultTop;
        private boolean needNearEdge;

        public Builder setActivity(Context context) {
            this.activity = AppUtil.scanForActivity(context);
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setDefaultLeft(int dp) {
            this.defaultLeft = dp;
            return this;
        }

        public Builder setDefaultTop(int dp) {
            this.defaultTop = dp;
            return this;
        }

        public Builder setNeedNearEdge(boolean needNearEdge) {
            this.needNearEdge = needNearEdge;
            return this;
        }

        public void build() {
            if (activity == null || view == null) {
                return;
            }
            final ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            float density = activity.getResources().getDisplayMetrics().density;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            content.addView(view, params);
            view.setX(defaultLeft * density);
            view.setY(defaultTop * density);
            final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            final boolean nearEdge = needNearEdge;
            view.setOnTouchListener(new View.OnTouchListener() {
                private float downX;
                private float downY;
                private float startX;
                private float startY;
                private boolean dragging;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            downY = event.getRawY();
                            startX = v.getX();
                            startY = v.getY();
                            dragging = false;
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            float dx = event.getRawX() - downX;
                            float dy = event.getRawY() - downY;
                            if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                                dragging = true;
                            }
                            if (dragging) {
                                v.setX(clamp(startX + dx, 0, content.getWidth() - v.getWidth()));
                                v.setY(clamp(startY + dy, 0, content.getHeight() - v.getHeight()));
                                return true;
                            }
                            return false;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (dragging) {
                                if (nearEdge) {
                                    float center = v.getX() + v.getWidth() / 2f;
                                    float targetX = center < content.getWidth() / 2f ? 0 : content.getWidth() - v.getWidth();
                                    v.animate().x(targetX).setDuration(200).start();
                                }
                                dragging = false;
                                return true;
                            }
                            return false;
                        default:
                            return false;
                    }
                }
            });
        }

        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(value, Math.max(min, max)));
        }
    }
}
