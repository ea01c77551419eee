/*
 * Stand-in for CacheWebView's WebViewCacheInterceptor (ren.yale.android:cachewebviewlib, not served by any
 * registry): keeps the static resources a WebView loads (scripts, styles, images, fonts) in a disk cache under the
 * app's cache folder and answers later requests for them from it.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class WebViewCacheInterceptor {
    private static final String[] STATIC_TYPES = {"js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico",
            "woff", "woff2", "ttf"};

    private final File cacheDir;

    WebViewCacheInterceptor(Builder builder) {
        cacheDir = new File(builder.context.getCacheDir(), "CacheWebViewCache");
    }

    void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    WebResourceResponse interceptRequest(String url) {
        String extension = extensionOf(url);
        if (url == null || !url.startsWith("http") || !isStatic(extension)) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        File file = new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
        try {
            if (!file.exists()) {
                byte[] body = fetch(url);
                if (body == null) {
                    return null;
                }
                cacheDir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(body);
                }
                return new WebResourceResponse(mime, "UTF-8", new ByteArrayInputStream(body));
            }
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String extensionOf(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    private static boolean isStatic(String extension) {
        for (String type : STATIC_TYPES) {
            if (type.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
