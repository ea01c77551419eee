package com.valtavik.fast.activity;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import androidx.fragment.app.Fragment;

import com.valtavik.fast.adapter.BaseFragmentPagerAdapter;
import com.valtavik.fast.interfaces.permission.OnPermissionListener;
import com.valtavik.fast.receiver.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The base activity's handler, permission helper and list-backed pager adapter. */
@RunWith(RobolectricTestRunner.class)
public class FastBaseFragmentActivityTest {

    public static class Screen extends FastBaseFragmentActivity {
    }

    @Test
    public void handlerPermissionsAndPages() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        List<String> events = new ArrayList<>();
        screen.sendEmptyMessage(1);
        screen.registerHandlerListener(msg -> events.add("msg " + msg.what));
        screen.sendEmptyMessage(2);
        ShadowLooper.idleMainLooper();
        assertEquals("[msg 2]", events.toString());

        screen.registerPermissionListener(new OnPermissionListener() {
            @Override
            public void onPermissionGranted(int requestCode, String[] permissions) {
                events.add("granted " + requestCode + Arrays.toString(permissions));
            }

            @Override
            public void onPermissionDenied(int requestCode, String[] denied, boolean always) {
                events.add("denied " + Arrays.toString(denied));
            }
        });
        screen.requestPermission(Manifest.permission.CAMERA);
        assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        screen.onRequestPermissionsResult(0x100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Shadows.shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.requestPermission(Manifest.permission.CAMERA);
        assertEquals("[msg 2, denied [android.permission.CAMERA], granted 256[android.permission.CAMERA]]", events.toString());

        BaseFragmentPagerAdapter pages = new BaseFragmentPagerAdapter(screen.getSupportFragmentManager());
        Fragment first = new Fragment();
        pages.addList(Arrays.asList(first, new Fragment()));
        pages.removeFragment(1);
        assertEquals(1, pages.getCount());
        assertEquals(first, pages.getItem(0));
    }

    @Test
    public void networkListenerSetWhileResumed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        List<Boolean> changes = new ArrayList<>();
        controller.get().registerNetworkListener(new NetworkChangeReceiver() {
            @Override
            public void onNetworkChange(boolean connected, int type) {
                changes.add(connected);
            }
        });
        controller.pause().resume();
        controller.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        controller.pause();
        assertEquals(1, changes.size());
    }
}
