package com.lanvavio.lib_network.rx;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvavio.android.house591.ui.post.PostPriceBean;
import com.lanvavio.lib_network.Api;
import com.lanvavio.lib_network.ApiTest;
import com.lanvavio.lib_network.annotation.Cache;
import com.lanvavio.lib_network.request.BaseRequest;
import com.lanvavio.lib_network.response.BaseResponse;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** A request class marked @Cache is answered from the saved response while it is fresh. */
@RunWith(RobolectricTestRunner.class)
public class RxCacheTest {

    @Cache(maxAge = 600)
    public static class UnitPriceRequest extends BaseRequest {
        public String price;
        public String area = "40";

        UnitPriceRequest(String price) {
            super("https://api.listing-portal.example/home/sale/getUnitPrice", PostPriceBean.class,
                    AndroidLifecycle.createLifecycleProvider(Robolectric.buildActivity(AppCompatActivity.class).setup().get()));
            this.price = price;
        }
    }

    private static long calls() {
        return PortalServer.start().calls().stream().filter(c -> c.contains("getUnitPrice")).count();
    }

    @SuppressWarnings("unchecked")
    private static String unitPrice(String price) {
        ApiTest.Result<BaseResponse<PostPriceBean>> r = new ApiTest.Result<>();
        Api.getInstance().doRequest(new UnitPriceRequest(price)).subscribe(r);
        return r.await().value.getData().getUnit_price();
    }

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void secondRequestWithTheSameParamsComesFromTheCache() {
        long before = calls();
        assertEquals("50.00", unitPrice("2000"));
        assertEquals("50.00", unitPrice("2000"));
        assertEquals(before + 1, calls());
        assertEquals("75.00", unitPrice("3000"));
        assertEquals(before + 2, calls());
    }
}
