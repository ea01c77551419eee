package com.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Simplified ↔ Traditional Chinese; characters without a counterpart stay as they are. */
public class LanguageConversionUtilTest {

    @Test
    public void convertsBothWaysAndKeepsOtherCharacters() {
        assertEquals("新北買房價格 2房 愛寫龍", LanguageConversionUtil.simplifiedToTraditional("新北买房价格 2房 爱写龙"));
        assertEquals("新北买房价格 2房 爱写龙", LanguageConversionUtil.traditionalToSimplified("新北買房價格 2房 愛寫龍"));
    }
}
