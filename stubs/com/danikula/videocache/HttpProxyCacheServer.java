/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served by any registry).
 * A local HTTP proxy on 127.0.0.1 (a free port): getProxyUrl hands out http://127.0.0.1:<port>/<encoded url>, and a
 * request for that address is answered from the app's video cache; on a miss the url is first downloaded (with the
 * injected headers) into the cache. With allowCachedFileUri a url already cached is handed back as its file.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.headers.HeaderInjector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final HeaderInjector headerInjector;
    private final ExecutorService requests = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "video-cache");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket server;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.headerInjector = builder.headerInjector;
        try {
            server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            requests.execute(this::accept);
        } catch (IOException e) {
            server = null;
        }
    }

    public String getProxyUrl(String url) {
        return getProxyUrl(url, true);
    }

    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        File file = cacheFile(url);
        if (allowCachedFileUri && file.exists()) {
            return Uri.fromFile(file).toString();
        }
        return server == null || server.isClosed() ? url : "http://127.0.0.1:" + server.getLocalPort() + "/" + Uri.encode(url);
    }

    public void shutdown() {
        try {
            server.close();
        } catch (Exception ignored) {
        }
        requests.shutdownNow();
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                requests.execute(() -> serve(socket));
            }
        } catch (IOException closed) {
        }
    }

    /** Answers "GET /<encoded url>" with the cached copy, downloading it first on a miss. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String request = in.readLine();
            for (String line = request; line != null && !line.isEmpty(); line = in.readLine()) {
            }
            String url = Uri.decode(request.split(" ")[1].substring(1));
            File file = cacheFile(url);
            synchronized (file.getPath().intern()) {
                if (!file.exists()) {
                    download(url, file);
                }
            }
            OutputStream out = s.getOutputStream();
            String head = file.exists() ? "HTTP/1.1 200 OK\r\nContent-Length: " + file.length() : "HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0";
            out.write((head + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            if (file.exists()) {
                Files.copy(file.toPath(), out);
            }
        } catch (Exception ignored) {
        }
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
