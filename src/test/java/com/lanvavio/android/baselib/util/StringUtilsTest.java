package com.lanvavio.android.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Number formatting, Taiwan city lookups and input checks. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void formatsNumbers() {
        assertEquals("1,234,567", StringUtils.addComma("1234567"));
        assertEquals("面議", StringUtils.addComma("面議"));
        assertEquals("一萬零五", StringUtils.numberToChinese(10005));
        assertEquals("十五", StringUtils.numberToChinese(15));
        assertEquals("零", StringUtils.numberToChinese(0));
    }

    @Test
    public void looksUpCities() {
        assertEquals("新北市", StringUtils.getCityNamegByID("3"));
        assertEquals("全台灣", StringUtils.getCityNamegByID("99"));
        assertEquals("3", StringUtils.getLatlngByID("新北市"));
        assertEquals("板橋區", StringUtils.getSectionNameById("26"));
        LatLng taipei = StringUtils.getLatlngByName("台北市");
        assertEquals(25.03, taipei.latitude, 0.01);
        assertTrue(StringUtils.isTaiWanTopCity("2"));
        assertFalse(StringUtils.isTaiWanSevenCity("2"));
        assertTrue(StringUtils.isTaiWanCityName("連江縣"));
        assertFalse(StringUtils.isTaiWanCity(""));
    }

    @Test
    public void centresLienchiangOnMatsuNotPenghu() {
        LatLng matsu = StringUtils.getLatlngByName("連江縣");
        assertEquals(26.16, matsu.latitude, 0.01);
        assertEquals(119.95, matsu.longitude, 0.01);
    }

    @Test
    public void checksInput() {
        assertTrue(StringUtils.isEmail("user.name@mail.example.com"));
        assertFalse(StringUtils.isEmail("1user@mail"));
        assertTrue(StringUtils.isIdCardFilter("A123456789"));
        assertFalse(StringUtils.isIdCardFilter("A12345678"));
        assertTrue(StringUtils.isNumber("591"));
        assertFalse(StringUtils.isNumber("5.9"));
        assertEquals("好房子", StringUtils.stringFilter(" 好房子$ "));
    }
}
