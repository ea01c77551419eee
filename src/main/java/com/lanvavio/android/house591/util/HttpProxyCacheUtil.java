/*
 * Keeps one video cache proxy server for the process, created on the first getVideoProxy call and
 * reused afterwards. Every upstream request the proxy makes carries the headers built by
 * UserAgentHeadersInjector.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.headers.HeaderInjector;

import java.util.HashMap;
import java.util.Map;

public class HttpProxyCacheUtil {
    private static HttpProxyCacheServer videoProxy;

    /**
     * Only the context of the first call reaches the builder; later contexts are ignored.
     */
    public static HttpProxyCacheServer getVideoProxy(Context context) {
        if (videoProxy == null) {
            videoProxy = new HttpProxyCacheServer.Builder(context).headerInjector(new UserAgentHeadersInjector()).build();
            return videoProxy;
        }
        return videoProxy;
    }

    public static class UserAgentHeadersInjector implements HeaderInjector {

        @Override
        public Map<String, String> addHeaders(String url) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("user-agent", InfoUtils.getInstance().getUserAgent());
            headers.put("origin", "https://video.rental-portal.example");
            return headers;
        }
    }
}
