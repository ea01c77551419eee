/*
 * Stand-in for AndroidAutoSize's AutoSize (me.jessyan:autosize, not served by any registry): cancelAdapt puts an
 * activity's display metrics back to the density the screen had at start.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class AutoSize {
    private AutoSize() {
    }

    public static void cancelAdapt(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        DisplayMetrics init = config.getInitMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = init.density;
        metrics.densityDpi = init.densityDpi;
        metrics.scaledDensity = config.isExcludeFontScale() ? init.density : init.scaledDensity;
    }
}
