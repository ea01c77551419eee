package com.fenbetec.widget.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.mortgage.view.MortgageSelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dragging the wheel in a picker dialog reports the changes, and confirming gives the chosen item. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private static void touch(WheelView wheel, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        wheel.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragChangesTheItemAndConfirmGivesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Map<String, String> item = new HashMap<>();
            item.put("name", i * 10 + "年");
            item.put("value", String.valueOf(i * 10));
            list.add(item);
        }
        MortgageSelectDialog dialog = new MortgageSelectDialog(activity, R.style.wyq_dialog_style, "貸款年限", list);
        List<String> chosen = new ArrayList<>();
        dialog.setOnSelectListener((title, position, value) -> chosen.add(title + "/" + position + "/" + value));
        dialog.showDialog();
        WheelView wheel = dialog.findViewById(R.id.wv_wheel);
        List<String> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                changes.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                changes.add("end");
            }
        });

        float y = 300 - ViewConfiguration.get(activity).getScaledTouchSlop() - 1;
        touch(wheel, MotionEvent.ACTION_DOWN, 300);
        while (wheel.getCurrentItem() < 2 && y > -2000) {
            touch(wheel, MotionEvent.ACTION_MOVE, y);
            y -= 4;
        }
        touch(wheel, MotionEvent.ACTION_UP, y);
        Screens.until(() -> changes.contains("end"), 5);
        assertEquals("[start, 0>1, 1>2, end]", changes.toString());

        dialog.findViewById(R.id.tv_dialog_commit).performClick();
        assertEquals("[20年/2/20]", chosen.toString());
    }
}
