package com.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanvavio.android.baselib.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings store keeps values (and serialised objects) per file; missing keys give the defaults;
 * baselib's store keeps what was set only once it is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    @Test
    public void storedValuesComeBackAndMissingKeysGiveDefaults() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil sp = new SharedPreferencesUtil("libs_store", ctx);
        sp.setString("city", "台北市");
        sp.setInt("regionid", 1);
        sp.setBoolean("first", true);
        sp.setObject(new ArrayList<>(Arrays.asList("大安區", "信義區")), "sections");

        SharedPreferencesUtil again = new SharedPreferencesUtil("libs_store", ctx);
        assertEquals("台北市", again.getString("city"));
        assertEquals(1, again.getInt("regionid"));
        assertTrue(again.getBoolean("first"));
        assertEquals(Arrays.asList("大安區", "信義區"), again.getObject("sections"));
        assertEquals("", again.getString("none"));
        assertEquals(-1, again.getInt("none"));
        assertEquals(7, again.getInt("none", 7));
        assertNull(again.getObject("none"));

        again.setString("regionid", "3");
        assertEquals("3", sp.getString("regionid"));
        again.remove("city");
        assertEquals("", sp.getString("city"));
        again.clear();
        assertTrue(sp.getAll().isEmpty());
    }

    @Test
    public void baselibStoreKeepsValuesOnceSaved() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils sp = new SharedPreferencesUtils(ctx, "house591");
        sp.set("newhouse_region", "3");
        assertEquals("1", new SharedPreferencesUtils(ctx, "house591").get("newhouse_region", "1"));
        sp.save();
        assertEquals("3", new SharedPreferencesUtils(ctx, "house591").get("newhouse_region", "1"));
    }
}
