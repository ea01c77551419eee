/*
 * Stand-in for the Vpon SDK's vpadn.TrackingHttpClient (vendor jar, served by no registry): posts
 * the tracking JSON over HttpURLConnection and hands the answer back as an Apache HttpCore
 * HttpResponse (status line and headers; the body is read and dropped).
 */
package vpadn;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class TrackingHttpClient {

    private static final TrackingHttpClient INSTANCE = new TrackingHttpClient();

    private TrackingHttpClient() {
    }

    public static TrackingHttpClient getInstance() {
        return INSTANCE;
    }

    public HttpResponse post(String json, String url, String sdkVersion) throws IOException, URISyntaxException {
        HttpURLConnection conn = (HttpURLConnection) new URI(url).toURL().openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("X-ADON-SDK-VERSION", sdkVersion);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, conn.getResponseMessage());
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() == null) {
                    continue; // the status line
                }
                for (String value : header.getValue()) {
                    response.addHeader(header.getKey(), value);
                }
            }
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (body != null) {
                byte[] buf = new byte[1024];
                while (body.read(buf) != -1) {
                    // drain so the connection can be reused
                }
                body.close();
            }
            return response;
        } finally {
            conn.disconnect();
        }
    }
}
