/*
 * Collects the running app's display metrics and package info once, from the application context,
 * and turns them into size, version and user-agent strings. getInstance creates the single
 * instance, whose constructor runs init to fill both fields. Every getter afterwards reads those
 * cached values, except getAppId, which asks MobileUtil on each call.
 */
package com.lanvavio.android.baselib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lanvavio.android.house591.base.BaseApplication;
import com.android.util.MobileUtil;

import java.io.Serializable;

public class InfoUtils implements Serializable {

    private static final long serialVersionUID = 8011101087345994139L;

    /**
     * Created lazily under the class lock in getInstance and then shared by all callers.
     */
    private static InfoUtils mInstance = null;
    private static Context mContext = null;

    private PackageInfo _packageInfo;
    private DisplayMetrics _displayMetrics;

    private InfoUtils() {
        this.init();
    }

    /**
     * 單例倒入context
     */
    synchronized public static InfoUtils getInstance() {
        if (null == mInstance) {
            // The context is set before the constructor runs because init reads it; init also
            // fetches it again if it is still null.
            mContext = BaseApplication.getInstance();
            mInstance = new InfoUtils();
        }
        return mInstance;
    }

    private void init() {
        if (null == mContext) {
            mContext = BaseApplication.getInstance();
        }
        if (mContext != null) {
            this.setDisplayMetrics(mContext.getResources().getDisplayMetrics());
        }
        PackageInfo pi = null;
        try {
            if (mContext != null) {
                pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // When the lookup fails or there is no context, an empty PackageInfo is kept so the
        // version getters still have an object to read. Its versionName is null and its
        // versionCode is 0, so getVersion then returns "null.0".
        if (null == pi) {
            pi = new PackageInfo();
        }
        this.setPackageInfo(pi);
    }

    private void setDisplayMetrics(DisplayMetrics dm) {
        _displayMetrics = dm;
    }

    private void setPackageInfo(PackageInfo pi) {
        _packageInfo = pi;
    }

    /**
     * Access App's id
     */
    public String getAppId() {
        return MobileUtil.getSoleId(mContext);
    }

    /**
     * Access system's DisplayMetrics
     */
    public DisplayMetrics getDisplayMetrics() {
        return _displayMetrics;
    }

    /**
     * Access App's PackageInfo
     */
    public PackageInfo getPackageInfo() {
        return _packageInfo;
    }

    /**
     * Access size
     *
     * @return [width]x[height]
     */
    public String getSize() {
        return _displayMetrics.widthPixels + "x" + _displayMetrics.heightPixels;
    }

    /**
     * Access User Agent
     *
     * @return com.lanvavio.android/[version name].[version code]/[width]x[height]/Android/[release]/[model]/[app id]
     */
    public String getUserAgent() {
        // Each part carries its own leading slash. With versionName 1.2, versionCode 5, a
        // 1080x1920 screen, release 10 and model X, the result is the prefix followed by
        // /1.2.5/1080x1920/Android/10/X/ and then the app id.
        String pkgVersion = "/"
                + this.getPackageInfo().versionName
                + "."
                + this.getPackageInfo().versionCode;
        String size = "/"
                + this.getSize();
        String sysVersion = "/"
                + Build.VERSION.RELEASE;
        String model = "/"
                + Build.MODEL;
        String appId = "/"
                + this.getAppId();
        return "com.lanvavio.android"
                + pkgVersion
                + size
                + "/Android"
                + sysVersion
                + model
                + appId;
    }

    /**
     * Access App's version
     *
     * @return [version name].[version code]
     */
    public String getVersion() {
        return _packageInfo.versionName + "." + _packageInfo.versionCode;
    }

    /**
     * Access App's version code
     */
    public int getVersionCode() {
        return _packageInfo.versionCode;
    }

    /**
     * Access App's version name
     */
    public String getVersionName() {
        return _packageInfo.versionName;
    }
}
