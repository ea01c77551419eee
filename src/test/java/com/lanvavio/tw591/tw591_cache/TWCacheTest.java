package com.lanvavio.tw591.tw591_cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvavio.android.house591.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** String, int and bool values kept with an expiry (TWCache.init is called by the Application). */
@RunWith(RobolectricTestRunner.class)
public class TWCacheTest {

    @Test
    public void keepsValuesOfEachKind() {
        TWCache cache = new TWCache();
        cache.setString("city", "台北市");
        cache.setInt("regionid", 3);
        cache.setBool("guide_shown", true);
        TWCache again = new TWCache();
        assertEquals("台北市", again.getString("city"));
        assertEquals(3, again.getInt("regionid"));
        assertTrue(again.getBool("guide_shown"));
        again.setBool("guide_shown", false);
        assertFalse(cache.getBool("guide_shown"));

        cache.clear();
        assertEquals("", again.getString("city"));
        assertEquals(-1, again.getInt("regionid"));
    }

    @Test
    public void expiredValuesAreGone() {
        TWCache cache = new TWCache();
        cache.setString("token", "t1", 1);
        assertEquals("t1", cache.getString("token"));
        Screens.until(() -> cache.getString("token").isEmpty(), 5);
    }
}
