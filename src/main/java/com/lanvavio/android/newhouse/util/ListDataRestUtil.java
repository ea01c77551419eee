/*
 * Empties list-of-map data in place, while holding the list's own monitor. This only excludes
 * other code that synchronizes on the same list object.
 */
package com.lanvavio.android.newhouse.util;

import java.util.List;
import java.util.Map;

public class ListDataRestUtil {
    public static void restList(List<Map<String, String>> list) {
        if (list != null) {
            synchronized (list) {
                // Always true at this point, because the reference was checked above.
                if (list != null) {
                    list.clear();
                }
            }
        }
    }

    /**
     * Clears every inner list first, each under its own lock. It then empties the outer list, so
     * no element keeps its old maps.
     */
    public static void restLists(List<List<Map<String, String>>> lm) {
        if (lm != null) {
            synchronized (lm) {
                if (lm != null) {
                    for (int i = 0; i < lm.size(); i++) {
                        List<Map<String, String>> list = lm.get(i);
                        restList(list);
                    }
                    lm.clear();
                }
            }
        }
    }
}
