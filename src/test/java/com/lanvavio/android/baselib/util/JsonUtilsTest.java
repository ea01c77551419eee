package com.lanvavio.android.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** API answers read into POJOs (fastjson) and into nested maps and lists (org.json). */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    public static class House {
        public String title;
        public int price;
    }

    private static final String ANSWER = "{\"status\":\"1\",\"msg\":{\"note\":\"x\"},\"post_id\":\"S9\","
            + "\"data\":{\"total\":2,\"items\":[{\"id\":1},{\"id\":2}]}}";

    @Test
    public void readsPojosAndNestedMaps() {
        House house = JsonUtils.fastJsonObject("{\"title\":\"兩房\",\"price\":32000}", House.class);
        assertEquals("兩房", house.title);
        assertEquals(32000, house.price);
        List<House> list = JsonUtils.fastJsonArray("[{\"price\":1},{\"price\":2}]", House.class);
        assertEquals(2, list.get(1).price);
        assertNull(JsonUtils.fastJsonObject("null", House.class));

        for (HashMap<String, Object> map : new HashMap[]{JsonUtils.mapperJson(ANSWER), JsonUtils.mapperBigJson(ANSWER)}) {
            assertEquals("1", map.get("status"));
            assertEquals("S9", map.get("post_id"));
            Map<?, ?> data = (Map<?, ?>) map.get("data");
            assertEquals(2, data.get("total"));
            assertEquals(Collections.singletonMap("id", 2), ((List<?>) data.get("items")).get(1));
        }
        assertNull(JsonUtils.mapperJson(""));
    }
}
