/*
 * Picks one of two IToast implementations at construction time and forwards every call to it. When
 * AppUtil.checkNotification reports that notifications are off and the context is an Activity, it
 * builds an AToast tied to that Activity; otherwise it builds a SystemToast. Each makeText factory
 * maps onto the matching constructor, which makes the same choice with a text-only, icon or hint
 * variant.
 */
package com.lanvavio.android.house591.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.log.ALog;

/**
 * 通知栏未开启时走自定义toast，否则走原生toast
 *
 */
public class ToastCompat implements IToast {
    private IToast mIToast;
    public ToastCompat(Context context) {
        // The public constructor passes null text and a duration of -1 through the three-argument
        // path.
        this(context, null, -1);
    }

    ToastCompat(Context context, CharSequence text, int duration) {
        // A non-Activity context always takes the SystemToast branch, whatever the notification
        // state.
        if (!AppUtil.checkNotification(context)&& context instanceof Activity) {
            ALog.v("snamon", "通知栏未开启，走自定义toast");
            mIToast=AToast.makeText((Activity) context, text, duration);
        } else {
            ALog.v("snamon", "通知栏开启，走原生toast");
            mIToast=SystemToast.makeText(context, text, duration);
        }
    }

    ToastCompat(Context context, CharSequence text, int iconRes, int duration) {
        if (!AppUtil.checkNotification(context)&& context instanceof Activity) {
            ALog.v("snamon", "通知栏未开启，走自定义toast");
            mIToast=AToast.makeText((Activity) context, text, iconRes, duration);
        } else {
            ALog.v("snamon", "通知栏开启，走原生toast");
            mIToast=SystemToast.makeText(context, text, iconRes, duration);
        }
    }

    ToastCompat(Context context, CharSequence text, String contentDescription, int textColor, int duration) {
        if (!AppUtil.checkNotification(context)&& context instanceof Activity) {
            ALog.v("snamon", "通知栏未开启，走自定义toast");
            mIToast=AToast.makeText((Activity) context, text, contentDescription, textColor, duration);
        } else {
            ALog.v("snamon", "通知栏开启，走原生toast");
            mIToast=SystemToast.makeText(context, text, contentDescription, textColor, duration);
        }
    }

    public static IToast makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(context,text,duration);
    }

    public static IToast makeText(Context context, CharSequence text, int iconRes, int duration) {
        return new ToastCompat(context,text,iconRes,duration);
    }

    public static IToast makeText(Context context, CharSequence text, String contentDescription, int textColor, int duration) {
        return new ToastCompat(context,text,contentDescription,textColor,duration);
    }

    /**
     * The setters return the delegate's result rather than this wrapper, so chained calls continue
     * on the inner toast.
     */
    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        return mIToast.setMargin(horizontalMargin,verticalMargin);
    }

    @Override
    public void show() {
        mIToast.show();
    }

    @Override
    public IToast setText(CharSequence text) {
        return mIToast.setText(text);
    }

    @Override
    public IToast setView(View view) {
        return mIToast.setView(view);
    }

    @Override
    public IToast setDuration(long duration) {
        return mIToast.setDuration(duration);
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        return mIToast.setGravity(gravity,xOffset,yOffset);
    }

    @Override
    public void cancel() {
        mIToast.cancel();
    }
}
