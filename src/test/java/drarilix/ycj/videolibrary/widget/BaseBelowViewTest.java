package drarilix.ycj.videolibrary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.video.view.CustomPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player's quality panel (a BaseBelowView) shows, switches the quality and closes. */
@RunWith(RobolectricTestRunner.class)
public class BaseBelowViewTest {

    @Test
    public void qualityPanelSwitchesAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        TextView quality = new TextView(activity);
        root.addView(quality);
        activity.setContentView(root);
        List<Integer> switched = new ArrayList<>();
        CustomPopupWindow panel = new CustomPopupWindow(activity, "1");
        panel.showBelowView(quality, Arrays.asList("標清", "高清", "超清"), 0, quality, switched::add);
        assertTrue(panel.popupWindow.isShowing());

        ((RadioButton) panel.contentView.findViewById(R.id.mRadioButton2)).setChecked(true);
        assertEquals("超清", quality.getText().toString());
        assertEquals(Arrays.asList(2), switched);
        assertFalse(panel.popupWindow.isShowing());

        panel.showBelowView(quality, null, 0, quality, null);
        panel.dismissBelowView();
        assertFalse(panel.popupWindow.isShowing());
    }

    @Test
    public void showsOnTheRight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        BaseBelowView panel = new BaseBelowView(activity, R.layout.custom_exo_belowview) {
        };
        List<Object> inits = new ArrayList<>();
        panel.showOnRight(anchor, true, inits::add);
        panel.showOnRight(anchor, true, inits::add);
        assertEquals(1, inits.size());
        assertTrue(panel.popupWindow.isShowing());
        panel.contentView.performClick();
        assertFalse(panel.popupWindow.isShowing());
    }
}
