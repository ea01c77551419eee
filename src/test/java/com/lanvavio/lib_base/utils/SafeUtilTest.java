package com.lanvavio.lib_base.utils;

import static org.junit.Assert.assertEquals;

import kotlin.Unit;

import org.junit.Test;

/** Numbers from text without exceptions (0.0 / -1 on bad input), and a block whose exception is dropped. */
public class SafeUtilTest {

    @Test
    public void badInputGivesTheFallbackAndExceptionsAreDropped() {
        assertEquals(25.5, SafeUtil.INSTANCE.stringToDouble("25.5"), 0);
        assertEquals(0.0, SafeUtil.INSTANCE.stringToDouble("待定"), 0);
        assertEquals(0.0, SafeUtil.INSTANCE.stringToDouble(null), 0);
        assertEquals(3, SafeUtil.INSTANCE.stringToInt("3"));
        assertEquals(-1, SafeUtil.INSTANCE.stringToInt("12.5"));
        assertEquals(-1, SafeUtil.INSTANCE.stringToInt(""));
        int[] ran = {0};
        SafeUtil.INSTANCE.safeForTry(() -> {
            ran[0]++;
            throw new IllegalStateException("no map");
        });
        assertEquals(1, ran[0]);
    }
}
