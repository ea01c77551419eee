/*
 * Wraps a platform Toast that shows a custom inflated layout, centered by default, and implements
 * IToast with chainable setters. On API 24 and 25 the constructor uses reflection to replace the
 * handler inside the toast's private mTN object with SafeHandler, which catches exceptions raised
 * while a message is dispatched. The field lookups run once in a static initializer and are shared
 * by every instance. The makeText factories build the toast, set its text variant, duration and
 * center gravity, and return it ready for show.
 */
package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavio.android.house591.R;

import java.lang.reflect.Field;

/**
 * 原生Toast
 *
 */
public class SystemToast implements IToast {

    /**
     * Both stay null if the lookup fails; hook then throws inside its try and the toast is left
     * unwrapped.
     */
    private static Field sField_TN=null;
    private static Field sField_TN_Handler=null;
    static {
        try {
            sField_TN=Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            sField_TN_Handler=sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
        } catch (Exception e) {
        }
    }
    private Toast mToast;
    private Context mContext;
    public SystemToast(Context context) {
        mContext=context;
        mToast=Toast.makeText(context, "", Toast.LENGTH_SHORT);
        // The range covers only API 24 and 25: N inclusive, O exclusive.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N&&Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            hook(mToast);
        }
    }

    /**
     * All three factories chain setText, setDuration and center gravity with zero offsets, so
     * callers get a centered toast unless they call setGravity again.
     */
    public static IToast makeText(Context context, CharSequence text, long duration) {
        return new SystemToast(context).setText(text).setDuration(duration).setGravity(Gravity.CENTER, 0, 0);
    }

    public static IToast makeText(Context context, CharSequence text, int iconRes, long duration) {
        return new SystemToast(context).setText(text, iconRes).setDuration(duration).setGravity(Gravity.CENTER, 0, 0);
    }

    public static IToast makeText(Context context, CharSequence text, String contentDescription, int textColor, long duration) {
        return new SystemToast(context).setText(text, contentDescription, textColor).setDuration(duration).setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        mToast.setMargin(horizontalMargin, verticalMargin);
        return this;
    }

    @Override
    public void show() {
        if(mToast!=null){
            mToast.show();
        }
    }

    @Override
    public IToast setText(CharSequence text) {
        // A new layout is inflated on each call and replaces the toast's view, so only the last
        // setText variant takes effect; the hint line is hidden here.
        View toastLayout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_base_toast_view, null);
        if (toastLayout != null) {
            ((TextView) toastLayout.findViewById(R.id.toast_message)).setText(text);
            ((TextView) toastLayout.findViewById(R.id.toast_message_hint)).setVisibility(View.GONE);
            setView(toastLayout);
        }
        return this;
    }

    /**
     * Same as setText(text) but also shows iv_toast with iconRes as its background; failures
     * setting the icon are ignored and the text still shows.
     */
    public IToast setText(CharSequence text, int iconRes) {
        View toastLayout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_base_toast_view, null);
        if (toastLayout != null) {
            ((TextView) toastLayout.findViewById(R.id.toast_message)).setText(text);
            ((TextView) toastLayout.findViewById(R.id.toast_message_hint)).setVisibility(View.GONE);
            try {
                ImageView imageView = toastLayout.findViewById(R.id.iv_toast);
                imageView.setBackgroundResource(iconRes);
                imageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
            setView(toastLayout);
        }
        return this;
    }

    /**
     * Shows the second text line with its own colour; contentDescription is used as that line's
     * visible text.
     */
    public IToast setText(CharSequence text, String contentDescription, int textColor) {
        View toastLayout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_base_toast_view, null);
        if (toastLayout != null) {
            ((TextView) toastLayout.findViewById(R.id.toast_message)).setText(text);
            TextView txvHint=toastLayout.findViewById(R.id.toast_message_hint);
            txvHint.setTextColor(textColor);
            txvHint.setText(contentDescription);
            txvHint.setVisibility(View.VISIBLE);
            setView(toastLayout);
        }
        return this;
    }

    @Override
    public IToast setView(View view) {
        mToast.setView(view);
        return this;
    }

    @Override
    public IToast setDuration(long duration) {
        // The long duration is narrowed to int because Toast.setDuration takes an int.
        mToast.setDuration((int) duration);
        return this;
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public void cancel() {
        if(mToast!=null){
            mToast.cancel();
        }
    }
    /**
     * Swaps the toast's internal handler for a SafeHandler wrapping the original one; any
     * reflection failure leaves the toast unchanged.
     */
    private static void hook(Toast toast) {
        try {
            Object tn=sField_TN.get(toast);
            Handler mHandler=(Handler)sField_TN_Handler.get(tn);
            sField_TN_Handler.set(tn,new SafeHandler(mHandler));
        } catch (Exception e) {
        }
    }
    /**
     * dispatchMessage goes through the base Handler, which calls handleMessage here, which
     * forwards to the wrapped handler, so an exception thrown there ends in the catch.
     */
    private static class SafeHandler extends Handler {
        private Handler impl;
        public SafeHandler(Handler impl){
            this.impl=impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Exceptions from handling the message are swallowed so they do not propagate out of
            // the dispatch.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg);
        }
    }
}
