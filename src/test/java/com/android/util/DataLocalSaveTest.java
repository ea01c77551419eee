package com.android.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One string per file in app storage; empty text keeps the file, a missing file reads as "". */
@RunWith(RobolectricTestRunner.class)
public class DataLocalSaveTest {

    @Test
    public void writtenTextReadsBackAndEmptyTextKeepsIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("", DataLocalSave.readData(ctx, "ad_banner.txt"));
        DataLocalSave.writeData(ctx, "{\"banner\":[1,2]}", "ad_banner.txt");
        DataLocalSave.writeData(ctx, "", "ad_banner.txt");
        assertEquals("{\"banner\":[1,2]}", DataLocalSave.readData(ctx, "ad_banner.txt"));
        DataLocalSave.writeData(ctx, "{\"banner\":[]}", "ad_banner.txt");
        assertEquals("{\"banner\":[]}", DataLocalSave.readData(ctx, "ad_banner.txt"));
    }
}
