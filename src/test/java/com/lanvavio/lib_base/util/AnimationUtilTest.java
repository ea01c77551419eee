package com.lanvavio.lib_base.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Expand opens a view to the given dp height, collapse closes it to 0 and hides it. */
@RunWith(RobolectricTestRunner.class)
public class AnimationUtilTest {

    @Test
    public void expandGrowsToTheLengthAndCollapseHidesTheView() {
        Context ctx = RuntimeEnvironment.getApplication();
        LinearLayout parent = new LinearLayout(ctx);
        View panel = new FrameLayout(ctx);
        panel.setVisibility(View.GONE);
        parent.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        int px = ScreenUtil.dpToPx(ctx, 120f);

        AnimationUtil.expand(ctx, panel, true, 120f, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(px, panel.getLayoutParams().height);
        assertEquals(View.VISIBLE, panel.getVisibility());

        AnimationUtil.collapse(ctx, panel, true, 120f, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, panel.getLayoutParams().height);
        assertEquals(View.GONE, panel.getVisibility());
    }
}
