/*
 * Offers static helpers for an app shortcut and a launch intent; both return null, so callers must
 * handle null.
 */
package com.ashokvarma.gander;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class Gander {

    @TargetApi(Build.VERSION_CODES.N_MR1)
    public static String addAppShortcut(Context context) {
        return null;
    }

    public static Intent getLaunchIntent(Context context) {
        return null;
    }
}
