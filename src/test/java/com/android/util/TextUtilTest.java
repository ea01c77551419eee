package com.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Null-string tests, JSON getters with defaults, setting a view's size. */
@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {

    @Test
    public void emptyAndNullTextsCountAsNull() {
        assertTrue(TextUtil.isNull(null));
        assertTrue(TextUtil.isNull(""));
        assertTrue(TextUtil.isNull("null"));
        assertFalse(TextUtil.isNull("0"));
        assertTrue(TextUtil.isNotNull("台北"));
        assertFalse(TextUtil.isNotNull("不限", "不限"));
    }

    @Test
    public void jsonGettersFallBackToTheDefault() throws Exception {
        JSONObject json = new JSONObject("{\"price\":\"2500\",\"area\":null,\"title\":\"套房\"}");
        JsonUtil util = new JsonUtil();
        assertEquals(2500, util.getInt(json, "price", -1));
        assertEquals(-1, util.getInt(json, "area", -1));
        assertEquals(-1, util.getInt(json, "title", -1));
        assertEquals("套房", util.getString(json, "title", "無"));
        assertEquals("無", util.getString(json, "area", "無"));
        assertEquals("無", util.getString(null, "title", "無"));
    }

    @Test
    public void viewGetsTheGivenSize() {
        LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
        View v = new TextView(parent.getContext());
        parent.addView(v, new LinearLayout.LayoutParams(10, 10));
        ScreenAdapter.setLinearLayoutSize(v, 320f, 180.6f);
        assertEquals(320, v.getLayoutParams().width);
        assertEquals(180, v.getLayoutParams().height);
    }
}
