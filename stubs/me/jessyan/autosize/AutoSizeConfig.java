/*
 * Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan:autosize, not served by any registry): holds the
 * screen's width in dp as it was before any adaptation, and the font-scale setting.
 */
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final DisplayMetrics initMetrics;
    private boolean excludeFontScale;

    private AutoSizeConfig() {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        initMetrics = new DisplayMetrics();
        initMetrics.setTo(system);
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public int getInitScreenWidthDp() {
        return (int) (initMetrics.widthPixels / initMetrics.density);
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    DisplayMetrics getInitMetrics() {
        return initMetrics;
    }

    boolean isExcludeFontScale() {
        return excludeFontScale;
    }
}
