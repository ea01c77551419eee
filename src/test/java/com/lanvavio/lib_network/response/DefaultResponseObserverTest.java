package com.lanvavio.lib_network.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ui.post.PostPriceBean;
import com.lanvavio.android.house591.ui.post.PostPriceRequest;
import com.lanvavio.lib_network.Api;
import com.lanvavio.lib_network.ApiTest;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AppCompatActivity;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import portal.PortalServer;

/** Errors become a toast only when the subscriber asks for it. */
@RunWith(RobolectricTestRunner.class)
public class DefaultResponseObserverTest {

    private static class Shown<T> extends ApiTest.Result<T> {
        @Override
        protected boolean shouldShowApiError(String code, String msg) {
            return true;
        }

        @Override
        protected boolean shouldShowNetworkError(String msg) {
            return true;
        }
    }

    private static PostPriceRequest request(String price) {
        PostPriceRequest request = new PostPriceRequest(AndroidLifecycle.createLifecycleProvider(
                Robolectric.buildActivity(AppCompatActivity.class).setup().get()));
        request.setPrice(price);
        request.setArea("50");
        return request;
    }

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void errorsShowAToastOnlyWhenTheSubscriberAsks() {
        ApiTest.Result<BaseResponse<PostPriceBean>> quiet = new ApiTest.Result<>();
        Api.getInstance().doRequest(request(null)).subscribe(quiet);
        quiet.await();
        assertNull(ShadowToast.getLatestToast());

        Shown<BaseResponse<PostPriceBean>> shown = new Shown<>();
        Api.getInstance().doRequest(request(null)).subscribe(shown);
        shown.await();
        assertEquals("0 請填寫總價與坪數", ShadowToast.getTextOfLatestToast());

        PostPriceRequest offline = request("2500");
        offline.setUrl("https://www.house-site.example:9/home/sale/getUnitPrice");
        Shown<BaseResponse<PostPriceBean>> failed = new Shown<>();
        Api.getInstance().doRequest(offline).subscribe(failed);
        failed.await();
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
