/*
 * Shows text or custom views in a toast-type window added straight to the WindowManager, one at a
 * time, from a static queue shared by all instances. A caller builds an instance through makeText
 * or the setters, then show() appends it and, if no display loop is running, starts one by posting
 * the static activation runnable. Each activation peeks the queue head, posts its show, then after
 * its duration posts its hide (which polls it off) and the next activation. A shared counter is 1
 * while that loop runs and drops back to 0 once an activation finds the queue empty.
 */
package com.lanvavio.android.house591.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomToast implements IToast {

    private Context mContext;

    /**
     * Static, so every toast's show, hide and activation run on this one handler, bound to the
     * looper of the thread that loads this class.
     */
    private static Handler mHandler = new Handler();
    private long mDurationMillis;

    private View mView;

    private WindowManager.LayoutParams mParams;

    private WindowManager mWindowManager;

    /**
     * Shared FIFO of pending toasts; the head is the one on screen or about to be, and it stays
     * queued until handleHide polls it.
     */
    private static BlockingQueue<CustomToast> mQueue =
            new LinkedBlockingDeque<CustomToast>();

    /**
     * Acts as a running flag: 0 means no activation is pending, so show() must start the loop; 1
     * means the loop will reach newly queued toasts by itself.
     */
    private static AtomicInteger mAtomicInteger = new AtomicInteger(0);

    /**
     * 显示
     */
    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            handleShow();
        }
    };

    /**
     * 隐藏
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            handleHide();
        }
    };
    /**
     * 激活队列的Runnable
     */
    private static final Runnable mActivite = new Runnable() {
        @Override
        public void run() {
            activeQueue();
        }
    };

    public CustomToast(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = android.R.style.Animation_Toast;
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mParams.setTitle("Toast");
        // Not focusable and not touchable, so input passes through to the window below; the screen
        // is kept on while the toast is attached.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.gravity = Gravity.CENTER;
    }

    /**
     * Both delayed posts use the head's duration and mHide is queued first, so the head is polled
     * before the next activation peeks. Example: toasts A (2000 ms) and B queued; at 2000 ms A
     * hides and is removed, then the activation shows B. When the peek finds nothing, the counter
     * returns to 0 so the next show() restarts the loop.
     */
    private static void activeQueue() {
        final CustomToast toast = mQueue.peek();
        if (toast == null) {
            mAtomicInteger.decrementAndGet();
        } else {
            mHandler.post(toast.mShow);
            mHandler.postDelayed(toast.mHide, toast.mDurationMillis);
            mHandler.postDelayed(mActivite, toast.mDurationMillis);
        }
    }

    private void handleShow() {
        if (mView == null) return;
        // Any failure from addView or removeView is dropped, so a toast that cannot be attached is
        // just not seen, while its scheduled hide still removes it from the queue.
        try {
            if (mView.getParent() != null) {  //防止重复添加view
                mWindowManager.removeView(mView);
            }
            mWindowManager.addView(mView, mParams);
        } catch (final Exception e) {

        }
    }

    private void handleHide() {
        if (mView == null) return;
        if (mView.getParent() != null) {
            mWindowManager.removeView(mView);
        }
        // The head is removed whether or not its view was really attached, so the next cycle
        // moves on to the following toast.
        mQueue.poll();
        // Clearing the view makes a later show or hide of this instance return early.
        mView = null;
    }

    public static IToast makeText(Context context
            , CharSequence text, long durationMillis) {
        // Text is set before gravity because setGravity reads the view's context on API 17 and
        // later.
        return new CustomToast(context).setText(text).setDuration(durationMillis).setGravity(Gravity.CENTER, 0, 0);
    }

    public static IToast makeText(Context context
            , CharSequence text, String hint, int hintColor, long durationMillis) {
        return new CustomToast(context).setText(text, hint, hintColor).setDuration(durationMillis).setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public void cancel() {
        if (mAtomicInteger.get() == 0 && mQueue.isEmpty()) return;
        // Only the head of the queue is cancelled: its pending activation is dropped, then hide
        // and a fresh activation are posted in that order so the next toast is shown at once. A
        // toast still waiting behind the head is not affected.
        if (this.equals(mQueue.peek())) {
            mHandler.removeCallbacks(mActivite);
            mHandler.post(mHide);
            mHandler.post(mActivite);
        }
    }

    @Override
    public IToast setDuration(long durationMillis) {
        // Durations 0 and 1 are shorthand for 2000 ms and 3500 ms; any other value is kept as the
        // given millisecond count.
        this.mDurationMillis = durationMillis < 0 ? 0 : durationMillis;
        if (durationMillis == 0) {
            this.mDurationMillis = 2000L;
        } else if (durationMillis == 1) {
            this.mDurationMillis = 3500L;
        } else {
            this.mDurationMillis = durationMillis;
        }

        return this;
    }

    @TargetApi(17)
    @Override
    public IToast setGravity(int gravity, int offsetX, int offsetY) {
        // On API 17 and later, relative gravity (start/end) is resolved against the view's layout
        // direction, so a view must be set before this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            gravity = Gravity.getAbsoluteGravity(gravity, mView.getContext().getResources().getConfiguration().getLayoutDirection());
        }
        mParams.gravity = gravity;
        // Fill gravity on an axis needs a weight of 1 on that axis for the window to stretch.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            mParams.horizontalWeight = 1.0f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            mParams.verticalWeight = 1.0f;
        }
        mParams.y = offsetY;
        mParams.x = offsetX;
        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        mParams.horizontalMargin = horizontalMargin;
        mParams.verticalMargin = verticalMargin;
        return this;
    }

    @Override
    public IToast setView(View view) {
        mView = view;
        return this;
    }

    @Override
    public IToast setText(CharSequence text) {
        LayoutInflater inflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh toast layout on each call and replaces any view set earlier; the hint
        // line is hidden in this variant.
        View v = inflate.inflate(R.layout.layout_base_toast_view, null);
        if (v != null) {

            TextView tvMessage = (TextView) v.findViewById(R.id.toast_message);
            tvMessage.setText(text);


            TextView tvMessageHint = (TextView) v.findViewById(R.id.toast_message_hint);
            tvMessageHint.setVisibility(View.GONE);

            setView(v);
        }
        return this;
    }

    /**
     * Same layout as the one-argument setText, but with the hint line shown in the given text and
     * color.
     */
    public IToast setText(CharSequence text, String hint, int hintColor) {
        LayoutInflater inflate =
                (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflate.inflate(R.layout.layout_base_toast_view, null);


        if (v != null) {

            TextView tvMessage = (TextView) v.findViewById(R.id.toast_message);
            tvMessage.setText(text);


            TextView tvMessageHint = (TextView) v.findViewById(R.id.toast_message_hint);
            tvMessageHint.setText(hint);
            tvMessageHint.setTextColor(hintColor);
            tvMessageHint.setVisibility(View.VISIBLE);

            setView(v);
        }
        return this;
    }

    @Override
    public void show() {
        // The toast is always queued; the loop is started only when the counter says none is
        // running.
        mQueue.offer(this);
        if (mAtomicInteger.get() == 0) {
            mAtomicInteger.incrementAndGet();
            mHandler.post(mActivite);
        }
    }
}
