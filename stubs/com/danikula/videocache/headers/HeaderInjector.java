/*
 * Stand-in for AndroidVideoCache's HeaderInjector (com.danikula:videocache, not served by any registry): the
 * extra request headers for one url.
 */
package com.danikula.videocache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
