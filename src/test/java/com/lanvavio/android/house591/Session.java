package com.lanvavio.android.house591;

import android.widget.Toast;

import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.tool.UserHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** Test helpers: log in as one of the portal stand-in's users the way the app does; the text of the last toast. */
public final class Session {

    private Session() {
    }

    /** Logs in through UserHelper (the app's own login call) and returns the stored access token. */
    public static String login(String user, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", user);
        params.put("password", password);
        boolean[] done = {false};
        // UserHelper is a singleton: drop the one an earlier test built on its own Application (its device id)
        ReflectionHelpers.setStaticField(UserHelper.class, "mInstance", null);
        UserHelper.getInstance(RuntimeEnvironment.getApplication()).doUserLogin(params, result -> done[0] = true);
        Screens.until(() -> done[0], 15);
        return BaseApplication.getInstance().getHouseUserInfo().getAccessToken();
    }

    /** Forgets the stored session (it lives in a file the app's singletons keep across tests). */
    public static void logout() {
        BaseApplication.getInstance().cleanHouseUserInfo();
    }

    /** The owner of most listings in portal-data.json (user 1001). */
    public static String loginOwner() {
        return login("0912345678", "test1234");
    }

    /** The texts of the latest toast (the app's toasts carry their text in a custom view), "" when none. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? String.valueOf(ShadowToast.getTextOfLatestToast())
                : String.join(" ", Screens.texts(toast.getView()));
    }
}
