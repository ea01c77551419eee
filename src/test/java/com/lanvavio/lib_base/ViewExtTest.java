package com.lanvavio.lib_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A repeated tap on the same view within the interval is skipped; find returns the view by id. */
@RunWith(RobolectricTestRunner.class)
public class ViewExtTest {

    @Test
    public void repeatTapOnTheSameViewIsSkipped() {
        Context ctx = RuntimeEnvironment.getApplication();
        int[] taps = {0};
        Button collect = new Button(ctx);
        Button share = new Button(ctx);
        ViewExtKt.click(collect, 500, v -> {
            taps[0]++;
            return Unit.INSTANCE;
        });
        ViewExtKt.click(share, 500, v -> {
            taps[0] += 10;
            return Unit.INSTANCE;
        });
        collect.performClick();
        collect.performClick();
        assertEquals(1, taps[0]);
        share.performClick();
        collect.performClick();
        assertEquals(12, taps[0]);
    }

    @Test
    public void findReturnsTheChildWithTheId() {
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        TextView title = new TextView(root.getContext());
        title.setId(42);
        root.addView(title);
        assertSame(title, ViewExtKt.find(root, 42));
    }
}
