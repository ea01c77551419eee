package com.lanvavio.lib_network.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Common parameters join every GET query and POST form, and leave other POST bodies as they are; the log printer prints one formatted block per request. */
@RunWith(RobolectricTestRunner.class)
public class ParamsInterceptorTest {

    @Test
    public void commonParamsAreAddedToGetAndPostForm() throws Exception {
        Map<String, String> common = new LinkedHashMap<>();
        common.put("device", "android");
        common.put("version", "1.0");
        Request[] seen = {null};
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ParamsInterceptor(common)).addInterceptor(chain -> {
            seen[0] = chain.request();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "{}")).build();
        }).build();

        client.newCall(new Request.Builder().url("https://www.house-site.example/api.php?action=list").build()).execute();
        assertEquals("list", seen[0].url().queryParameter("action"));
        assertEquals("android", seen[0].url().queryParameter("device"));

        client.newCall(new Request.Builder().url("https://www.house-site.example/api.php")
                .post(new FormBody.Builder().add("content", "好").build()).build()).execute();
        FormBody form = (FormBody) seen[0].body();
        assertEquals(3, form.size());
        assertEquals("content", form.name(0));
        assertEquals("好", form.value(0));
        assertEquals("1.0", form.value(2));

        // a body that is no form, such as JSON, goes on as it is
        client.newCall(new Request.Builder().url("https://www.house-site.example/api.php")
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "{\"content\":\"好\"}")).build()).execute();
        Buffer body = new Buffer();
        seen[0].body().writeTo(body);
        assertEquals("{\"content\":\"好\"}", body.readUtf8());
    }

    @Test
    public void logPrinterPrintsEachRequestAsOneFormattedBlock() {
        LogInterceptor log = new LogInterceptor();
        ShadowLog.clear();
        log.log("--> POST https://www.house-site.example/api.php");
        log.log("{\"msg\":\"\\u6210\\u529f\",\"data\":{\"id\":1}}");
        assertTrue(ShadowLog.getLogsForTag("snamon").isEmpty());
        log.log("<-- END HTTP (40-byte body)");
        assertEquals(1, ShadowLog.getLogsForTag("snamon").size());
        String block = ShadowLog.getLogsForTag("snamon").get(0).msg;
        assertTrue(block, block.contains("成功") && block.contains("--> POST") && block.contains("\n"));
    }
}
