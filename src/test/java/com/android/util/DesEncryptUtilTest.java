package com.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.tool.CommunityHelper;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A DES-encrypted raw filter file reads back as its XML (as CommunityHelper parses it); a plain file gives ""; encrypting gives the file again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DesEncryptUtilTest {

    @Test
    public void encryptedRawFileReadsBackAsItsXml() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(DesEncryptUtil.getTextContent(ctx, R.raw.community_filter).startsWith("<?xml"));
        Map<String, ArrayList<Map<String, String>>> filters = new CommunityHelper(ctx).getCommunityMap(R.raw.community_filter);
        assertEquals("0_10000", filters.get("rent_price").get(1).get("value"));
        assertEquals("", DesEncryptUtil.getTextContent(ctx, R.raw.rent_filter));
        byte[] plain = DesEncryptUtil.getTextInputStream(ctx, R.raw.community_filter).readAllBytes();
        assertArrayEquals(ctx.getResources().openRawResource(R.raw.community_filter).readAllBytes(), DesEncryptUtil.desCryptoText(plain));
    }
}
