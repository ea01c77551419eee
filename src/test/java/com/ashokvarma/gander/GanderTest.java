package com.ashokvarma.gander;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The release build's HTTP inspector is the no-op one: no screen and no shortcut. */
@RunWith(RobolectricTestRunner.class)
public class GanderTest {

    @Test
    public void noOpLauncher() {
        assertNull(Gander.getLaunchIntent(RuntimeEnvironment.getApplication()));
        assertNull(Gander.addAppShortcut(RuntimeEnvironment.getApplication()));
    }
}
