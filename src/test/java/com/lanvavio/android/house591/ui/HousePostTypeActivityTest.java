package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Posting, first screens: the post type (出租 / 出售), then the kind of home, hand on to the post form. */
@RunWith(RobolectricTestRunner.class)
public class HousePostTypeActivityTest {

    @Test
    public void typeThenKindOpenTheFormForThatKind() {
        HousePostTypeActivity type = Robolectric.buildActivity(HousePostTypeActivity.class).setup().get();
        ListView types = type.findViewById(R.id.list_view);
        assertEquals("出售", Screens.texts(types.getChildAt(1)).get(0));
        types.performItemClick(types.getChildAt(1), 1, 1);
        Intent kindIntent = shadowOf(type).getNextStartedActivity();
        assertEquals("2", kindIntent.getStringExtra("postTypeId"));

        HousePostKindActivity kind = Robolectric.buildActivity(HousePostKindActivity.class, kindIntent).setup().get();
        ListView kinds = kind.findViewById(R.id.list_view);
        assertEquals("車位", Screens.texts(kinds.getAdapter().getView(6, null, kinds)).get(0));
        kinds.performItemClick(kinds.getAdapter().getView(6, null, kinds), 6, 6);
        Intent form = shadowOf(kind).getNextStartedActivity();
        assertEquals(HousePostActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("2", form.getStringExtra("postTypeId"));
        assertEquals("8", form.getStringExtra("postKindId"));
        assertEquals("add", form.getStringExtra("actionFlag"));
    }
}
