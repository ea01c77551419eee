/*
 * Uploads one image file as a multipart form POST and reports upload progress and the server's
 * reply to an OnProgressListener. A single lazily created instance holds one lazily built
 * OkHttpClient, so all uploads share its timeouts, connection pool and cookie jar. uploadPhoto
 * starts a new thread that builds the form and wraps it so progress updates reach the listener.
 * That thread then enqueues the call through the Firebase Performance OkHttp wrapper. The reply
 * arrives later on an OkHttp callback thread, as the body text or as "" when the request fails.
 */
package com.lanvavio.android.house591.im.util;

import android.text.TextUtils;

import com.lanvavio.android.baselib.util.SharedPreferenceUtil;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.newhouse.request.store.CookieJarImpl;
import com.lanvavio.android.newhouse.request.store.PersistentCookieStore;
import com.lanvavio.im.interfaces.OnProgressListener;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UploadHelper {
    /**
     * Each timeout is 300 seconds (five minutes), because the builder applies these values with
     * TimeUnit.SECONDS.
     */
    private static final int WRITE_TIMEOUT = 300;
    private static final int CONNECT_TIMEOUT = 300;
    private static final int READ_TIMEOUT = 300;
    /**
     * Built on the first getHttpClient call and reused for every upload after that.
     */
    private OkHttpClient okHttpClient;
    private static UploadHelper mInstance;
    private SharedPreferenceUtil spUtil ;

    private UploadHelper() {

    }

    /**
     * Cookies are handled by a CookieJarImpl over a PersistentCookieStore created from the
     * application instance.
     */
    private OkHttpClient getHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
            builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
            builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            builder.cookieJar(new CookieJarImpl(new PersistentCookieStore(BaseApplication.getInstance())));
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UploadHelper getInstance() {
        if (mInstance == null) {
            mInstance = new UploadHelper();
        }
        return mInstance;
    }

    /**
     * A null or empty url returns at once and the listener is never called. Otherwise the call
     * returns immediately and results arrive asynchronously.
     */
    public void uploadPhoto(final String url, final String token, final File file, final OnProgressListener listener) {
        spUtil = new SharedPreferenceUtil("changeDebug", BaseApplication.getInstance().getApplicationContext());
        if(TextUtils.isEmpty(url)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                //創建MultipartBody.Builder，用於添加請求的數據
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                try {
                    // The file's full path, not just its name, becomes the filename of the
                    // "picture" part.
                    String attachName = file.getPath();
                    builder.addFormDataPart("picture", attachName, RequestBody.create(MediaType.parse("image/*"), file));
                    builder.addFormDataPart("token", token);
                    // A second form field also named "picture" is added after the token, holding
                    // the path as plain text.
                    builder.addFormDataPart("picture",attachName);
                    final MultipartBody body = builder.build();
                    Request request = new Request.Builder().url(url)
                            .post(new CmlRequestBody(body) {
                                @Override
                                public void loading(long current, long total, boolean done) {
                                    if (listener != null) {
                                        listener.onProgress(current, total, done);
                                    }
                                }
                            }).build();
                    final Call call = getHttpClient().newCall(request);

                    // enqueue sends the request asynchronously and returns at once. The Firebase
                    // wrapper also records network metrics. Both callbacks run on an OkHttp worker
                    // thread, so a listener that updates the UI must move to the main thread
                    // itself.
                    FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (listener != null) {
                                // Connection errors, timeouts and cancellation are all reported as
                                // "".
                                listener.onResult("");
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (listener != null) {
                                if (response != null) {
                                    String data = "";
                                    // A non-2xx status reports "", the same value as a failed body
                                    // read or a successful reply with an empty body.
                                    if (response.isSuccessful()) {
                                        ResponseBody responseBody = response.body();
                                        if (responseBody != null) {
                                            // string() reads the whole body into memory and can
                                            // throw IOException, which is reported as "".
                                            try {
                                                data = responseBody.string();
                                            } catch (IOException e) {
                                                data = "";
                                            }
                                            listener.onResult(data);
                                        } else {
                                            listener.onResult("");
                                        }
                                    } else {
                                        listener.onResult("");
                                    }
                                } else {
                                    listener.onResult("");
                                }
                            }
                            // Closing releases the connection back to the pool.
                            if (response != null) {
                                // Runs even when listener is null, so the response is always
                                // closed once it has been delivered.
                                response.close();
                            }
                        }
                    });
                } catch (Exception ex) {
                    // This catches any exception thrown while building or enqueuing the request,
                    // for example a NullPointerException from a null file at getPath. The listener
                    // then receives "".
                    if (listener != null) {
                        listener.onResult("");
                    }
                }
            }
        }).start();
    }
}
