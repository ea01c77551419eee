package com.lanvavio.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A log record printed by its type, after the caller's file and line. */
@RunWith(RobolectricTestRunner.class)
public class ALogTest {

    static class House {
        String title = "信義區兩房";
        int price = 32000;
        List<String> tags = null;
    }

    private static String last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void recordsArePrintedByTheirType() {
        ALog.v("nettag", "請求成功");
        assertTrue(last("nettag"), last("nettag").startsWith("(ALogTest.java:") && last("nettag").endsWith("#recordsArePrintedByTheirType: 請求成功"));

        ALog.obj("nettag", "get 加密請求參數：", Arrays.asList("a", "b"));
        assertTrue(last("nettag"), last("nettag").endsWith("ArrayList size = 2 [\n\t[0]:a,\n\t[1]:b\n]"));

        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("regionid", 1);
        ALog.obj(map);
        assertTrue(last("ALog"), last("ALog").endsWith("LinkedHashMap size = 1{\n\t[regionid -> 1]\n}"));

        ALog.obj(new String[] {"x"});
        assertTrue(last("ALog"), last("ALog").endsWith("String[] size = 1 [\n\t[0] : x ,\n]"));

        ALog.obj("房屋:", new House());
        assertTrue(last("ALog"), last("ALog").endsWith("房屋:House{title=信義區兩房, price=32000, tags=Object} "));
        List<ShadowLog.LogItem> all = ShadowLog.getLogsForTag("ALog");
        assertEquals(android.util.Log.DEBUG, all.get(all.size() - 1).type);
    }
}
