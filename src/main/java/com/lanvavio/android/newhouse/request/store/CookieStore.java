/*
 * Declares the cookie store contract: add, look up and remove OkHttp cookies per request URL.
 */
package com.lanvavio.android.newhouse.request.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void add(HttpUrl httpUrl, List<Cookie> cookies);

    List<Cookie> get(HttpUrl httpUrl);

    boolean remove(HttpUrl httpUrl, Cookie cookie);

    boolean removeAll();
}
