/*
 * CookieStore kept in memory per host and persisted in the SharedPreferences file "CookiePrefsFile",
 * so cookies survive a restart. Each cookie is written as a hex string of its serialized
 * SerializableHttpCookie under "cookie_<name@domain>", and each host keeps the comma-separated list
 * of its cookie keys. Expired cookies are dropped when read.
 */
package com.lanvavio.android.newhouse.request.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies = new ConcurrentHashMap<>();
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        // 读回保存的 cookie
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(COOKIE_NAME_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            String[] cookieNames = TextUtils.split((String) entry.getValue(), ",");
            for (String name : cookieNames) {
                String encoded = cookiePrefs.getString(COOKIE_NAME_PREFIX + name, null);
                if (encoded == null) {
                    continue;
                }
                Cookie cookie = decodeCookie(encoded);
                if (cookie != null) {
                    if (!cookies.containsKey(key)) {
                        cookies.put(key, new ConcurrentHashMap<String, Cookie>());
                    }
                    cookies.get(key).put(name, cookie);
                }
            }
        }
    }

    private String getCookieToken(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    @Override
    public void add(HttpUrl httpUrl, List<Cookie> cookieList) {
        String host = httpUrl.host();
        if (!cookies.containsKey(host)) {
            cookies.put(host, new ConcurrentHashMap<String, Cookie>());
        }
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (Cookie cookie : cookieList) {
            String name = getCookieToken(cookie);
            // 过期的 cookie 表示服务器要删除它
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                cookies.get(host).remove(name);
                editor.remove(COOKIE_NAME_PREFIX + name);
            } else {
                cookies.get(host).put(name, cookie);
                editor.putString(COOKIE_NAME_PREFIX + name, encodeCookie(new SerializableHttpCookie(cookie)));
            }
        }
        editor.putString(host, TextUtils.join(",", cookies.get(host).keySet()));
        editor.apply();
    }

    @Override
    public List<Cookie> get(HttpUrl httpUrl) {
        ArrayList<Cookie> result = new ArrayList<>();
        ConcurrentHashMap<String, Cookie> hostCookies = cookies.get(httpUrl.host());
        if (hostCookies != null) {
            Iterator<Map.Entry<String, Cookie>> it = hostCookies.entrySet().iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next().getValue();
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    it.remove();
                } else if (cookie.matches(httpUrl)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    @Override
    public boolean remove(HttpUrl httpUrl, Cookie cookie) {
        String host = httpUrl.host();
        String name = getCookieToken(cookie);
        if (cookies.containsKey(host) && cookies.get(host).containsKey(name)) {
            cookies.get(host).remove(name);
            cookiePrefs.edit()
                    .remove(COOKIE_NAME_PREFIX + name)
                    .putString(host, TextUtils.join(",", cookies.get(host).keySet()))
                    .apply();
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAll() {
        cookiePrefs.edit().clear().apply();
        cookies.clear();
        return true;
    }

    private String encodeCookie(SerializableHttpCookie cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
            outputStream.close();
        } catch (Exception e) {
            return null;
        }
        byte[] bytes = os.toByteArray();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    private Cookie decodeCookie(String cookieString) {
        int len = cookieString.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(cookieString.charAt(i), 16) << 4)
                    + Character.digit(cookieString.charAt(i + 1), 16));
        }
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ((SerializableHttpCookie) objectInputStream.readObject()).getCookie();
        } catch (Exception e) {
            return null;
        }
    }
}
