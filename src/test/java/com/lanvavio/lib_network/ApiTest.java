package com.lanvavio.lib_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ui.feedback.FeedBackRequest;
import com.lanvavio.android.house591.ui.post.PostPriceBean;
import com.lanvavio.android.house591.ui.post.PostPriceRequest;
import com.lanvavio.lib_network.exception.NetworkException;
import com.lanvavio.lib_network.response.BaseResponse;
import com.lanvavio.lib_network.response.DefaultResponseObserver;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * A request's fields go out as GET query or signed POST form, the envelope's data comes back as the
 * request's class, and a status other than 1 ends in the server's code and message.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /** Collects what a request delivers, as the app's DefaultResponseObserver subclasses do. */
    public static class Result<T> extends DefaultResponseObserver<T> {
        public volatile T value;
        public volatile Throwable error;

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            super.onError(e);
        }

        public Result<T> await() {
            Screens.until(() -> value != null || error != null, 20);
            return this;
        }
    }

    static LifecycleProvider<Lifecycle.Event> lifecycle() {
        return AndroidLifecycle.createLifecycleProvider(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
    }

    static String lastCall(String path) {
        String found = null;
        for (String c : PortalServer.start().calls()) {
            if (c.contains(path)) {
                found = c;
            }
        }
        return found;
    }

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void getSendsTheFieldsAndDecodesDataIntoTheResponseClass() {
        PostPriceRequest request = new PostPriceRequest(lifecycle());
        request.setPrice("2500");
        request.setArea("50");
        Result<BaseResponse<PostPriceBean>> r = new Result<>();
        Api.getInstance().doRequest(request).subscribe(r);
        r.await();
        assertTrue(r.value.success());
        assertEquals("50.00", r.value.getData().getUnit_price());
        String call = lastCall("/home/sale/getUnitPrice");
        assertTrue(call, call.startsWith("GET ") && call.contains("price=2500") && call.contains("area=50"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void statusOtherThanOneEndsInTheServersCodeAndMessage() {
        PostPriceRequest request = new PostPriceRequest(lifecycle());
        request.setArea("50");
        Result<BaseResponse<PostPriceBean>> r = new Result<>();
        Api.getInstance().doRequest(request).subscribe(r);
        r.await();
        assertEquals("0", ((NetworkException) r.error).getCode());
        assertEquals("請填寫總價與坪數", r.error.getMessage());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signedFormPostCarriesTheSignatureWithTheFields() {
        Result<BaseResponse<String>> r = new Result<>();
        Api.getInstance().doRequest(new FeedBackRequest("0912345678", "地圖找房很好用", lifecycle())).subscribe(r);
        r.await();
        assertTrue(r.value.success());
        String call = lastCall("androidFeedback");
        assertTrue(call, call.startsWith("POST ") && call.contains("content=地圖找房很好用") && call.contains("_appid=nqqpaNaqebvq")
                && call.contains("_signature="));
        // signed at the portal's time (seconds): the difference to it comes from /api/tools/getTimestamp
        java.util.regex.Matcher time = java.util.regex.Pattern.compile("_timestamp=(\\d+)").matcher(call);
        assertTrue(call, time.find() && Math.abs(Long.parseLong(time.group(1)) - System.currentTimeMillis() / 1000) < 600);
    }
}
