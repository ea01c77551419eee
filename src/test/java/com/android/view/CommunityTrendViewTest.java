package com.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.android.util.ScreenSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** The 12-month two-series trend chart; tapping a point shows its price and month. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTrendViewTest {

    private static List<String> texts(Canvas canvas) {
        ShadowCanvas c = shadowOf(canvas);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < c.getTextHistoryCount(); i++) {
            out.add(c.getDrawnTextEvent(i).text);
        }
        return out;
    }

    @Test
    public void drawsBothSeriesAndTappedPointShowsItsPrice() {
        CommunityTrendView view = new CommunityTrendView(RuntimeEnvironment.getApplication());
        view.setmWidth(650);
        view.setmHeight(300);
        view.setBitmap1(Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888));
        view.setBitmap2(Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888));
        view.setTick(5);
        view.setyMin(40);
        view.setyMax(60);
        view.setUnit("萬元");
        view.setColor1("#ff8000");
        view.setColor2("#3399ff");
        view.setList1(Arrays.asList(41f, 42f, 43f, 44f, 45f, 46f, 47f, 48f, 49f, 50f, 51f, 52f));
        view.setList2(Arrays.asList(55f, 55.5f, 56f, 56.5f, 57f, 57.5f, 58f, 58.5f, 59f, 59.5f, 60f, 58f));
        view.init(view.getContext());

        Canvas canvas = new Canvas(Bitmap.createBitmap(650, 300, Bitmap.Config.ARGB_8888));
        view.onDraw(canvas);
        assertEquals(24, shadowOf(canvas).getRectPaintHistoryCount());
        assertEquals(12, texts(canvas).stream().filter(t -> t.endsWith("月")).count());
        assertTrue(texts(canvas).contains("60萬"));

        RectF point = shadowOf(canvas).getDrawnRect(12 + 4).rect;
        long t = SystemClock.uptimeMillis();
        ScreenSize.height = 300;
        assertTrue(view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point.centerX(), point.centerY(), 0)));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, point.centerX(), point.centerY(), 0));
        Canvas again = new Canvas(Bitmap.createBitmap(650, 300, Bitmap.Config.ARGB_8888));
        view.onDraw(again);
        assertTrue(texts(again).contains("掛牌單價:57.0(萬/坪)"));
    }
}
