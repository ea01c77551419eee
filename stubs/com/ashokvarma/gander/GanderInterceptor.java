/*
 * Stand-in for Gander's GanderInterceptor in its no-op flavour (the flavour whose Gander class the tree holds;
 * com.ashokvarma.android:gander-no-op is not served, and the full gander 3.0.0 needs libraries that are not):
 * requests go through unchanged and nothing is recorded.
 */
package com.ashokvarma.gander;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class GanderInterceptor implements Interceptor {

    public GanderInterceptor(Context context) {
    }

    public GanderInterceptor showNotification(boolean show) {
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
