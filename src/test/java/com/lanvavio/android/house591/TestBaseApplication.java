package com.lanvavio.android.house591;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lanvavio.android.house591.base.BaseApplication;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

/**
 * The app's Application in every Robolectric test (src/test/resources/robolectric.properties names it): BaseApplication
 * with the host's part of ARouter's start. On a phone ARouter.init finds its route tables (the classes of
 * com.alibaba.android.arouter.routes) by scanning the APK's dex files and keeps their names in its SharedPreferences
 * "SP_AROUTER_CACHE" with the app's version; a later start with the same version (not in debug mode) reads them from
 * there. Robolectric has no dex, so before BaseApplication.onCreate calls ARouter.init this writes that cache as an
 * earlier start would have: every class of that package on the class path, and the installed version.
 */
public class TestBaseApplication extends BaseApplication {

    private static final String ROUTES = "com.alibaba.android.arouter.routes";

    @Override
    public void onCreate() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .putStringSet("ROUTER_MAP", routeClasses())
                    .commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static Set<String> routeClasses() throws Exception {
        Set<String> names = new HashSet<>();
        String dir = ROUTES.replace('.', '/');
        Enumeration<URL> urls = TestBaseApplication.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("jar".equals(url.getProtocol())) {
                for (Enumeration<JarEntry> e = ((JarURLConnection) url.openConnection()).getJarFile().entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.startsWith(dir + "/") && n.endsWith(".class") && n.indexOf('/', dir.length() + 1) < 0) {
                        names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                    }
                }
            } else {
                for (String n : new File(url.toURI()).list()) {
                    if (n.endsWith(".class")) {
                        names.add(ROUTES + "." + n.substring(0, n.length() - 6));
                    }
                }
            }
        }
        return names;
    }
}
