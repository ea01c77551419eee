/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served by any registry).
 * No local proxy: a url is downloaded once in the background (with the injected headers) into the app's video
 * cache; until that copy is complete the original url is handed back, afterwards the cached file.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.headers.HeaderInjector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final HeaderInjector headerInjector;
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    private HttpProxyCacheServer(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.headerInjector = builder.headerInjector;
    }

    public String getProxyUrl(String url) {
        return getProxyUrl(url, true);
    }

    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        File file = cacheFile(url);
        if (file.exists()) {
            return allowCachedFileUri ? Uri.fromFile(file).toString() : url;
        }
        if (url.startsWith("http") && pending.add(url)) {
            downloads.execute(() -> download(url, file));
        }
        return url;
    }

    public void shutdown() {
        downloads.shutdownNow();
    }

    private File cacheFile(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        String extension = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length() + extension);
    }

    private void download(String url, File target) {
        File partial = new File(target.getPath() + ".download");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            Map<String, String> headers = headerInjector == null ? null : headerInjector.addHeaders(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            partial.renameTo(target);
        } catch (Exception e) {
            partial.delete();
        } finally {
            pending.remove(url);
        }
    }

    public static final class Builder {
        private final File cacheDir;
        private HeaderInjector headerInjector;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            this.cacheDir = new File(base, "video-cache");
            this.cacheDir.mkdirs();
        }

        public Builder headerInjector(HeaderInjector headerInjector) {
            this.headerInjector = headerInjector;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
