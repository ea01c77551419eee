/*
 * Draws a twelve-month line chart of up to two price series, with a grid, month labels along the
 * bottom, value labels on the right, and a popup for a tapped point. Callers supply data, colors,
 * unit, tick, Y range, size and popup bitmaps through the setters, then call init, which creates
 * the paint and point lists and requests a redraw. Each draw rebuilds mapList1 and mapList2 with
 * the screen position, value and year-month of every plotted point. On ACTION_UP, onTouchEvent
 * searches those lists for a tapped point and stores what showWindow draws. Drawing and touch
 * handling both lock mapList1 before mapList2.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.util.MemoryUtil;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityTrendView extends View {

    /**
     * Index i is plotted on vertical grid line i, so index 0 is the earliest month and index 11
     * the current one.
     */
    private List<Float> list1; // 曲线1數據
    private List<Float> list2; // 曲线2數據
    private float mWidth; // 视图宽度
    private float mHeight; // 视图高度
    private String color1; // 曲线1的颜色
    private String color2; // 曲线2的颜色
    private String unit; // 价格单位
    private int tick; // Y轴上每个刻度的单位
    private Paint mPaint; // 用来画折线的画笔

    private float border_bottom_distance = 0; // 底部距离
    private float border_right_distance = 0; // 右边距离
    private float rect_radius = 0; // 图形顶点半徑
    private String showText = ""; // 弹出框的值
    private String showDate = ""; // 弹出框的日期值
    private int showType = 0; // 弹出框的颜色(1:曲线1  2:曲线2)

    private int yMax; // Y轴最大值
    private int yMin; // Y轴最小值
    private int row; // Y轴的行数

    private float startX; // 弹出窗口的X坐标
    private float startY; // 弹出窗口的Y坐标
    private float y1 = 0f; // 按下时的Y坐标
    private float y2 = 0f; // 移动时的Y坐标

    /**
     * onDraw draws nothing until init sets this, so the setters may run in any order before init.
     */
    private boolean isInit = false; // 视图是否初始化完成
    private boolean isShowWindow; // 是否显示弹出窗口
    private float move_x_distance; // X轴每个刻度的间距
    private float move_y_distance; // Y轴每个刻度的间距
    private float right_height; // 右边线的高度
    private float textSize; // 文字字体大小
    /**
     * Rebuilt on every draw. Each entry holds the point's "x" and "y" pixel position and its
     * "value", all as strings, plus "date" when a positive year was worked out.
     */
    private List<Map<String, String>> mapList1; // 曲线 坐标值参数
    private List<Map<String, String>> mapList2; // 曲线 坐标值参数
    private Bitmap bitmap1; // 弹出窗口背景圖片
    private Bitmap bitmap2; // 弹出窗口背景圖片

    public CommunityTrendView(Context context) {
        super(context);
    }

    public CommunityTrendView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CommunityTrendView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * 描繪走勢圖
     */
    private void drawTrendView(Canvas canvas) {
        mPaint.setColor(Color.GRAY);

        // 画底部线
        float stop_x = mWidth - border_right_distance;
        // Stored for getValueY, which needs the plot height before any point is mapped.
        right_height = mHeight - border_bottom_distance;
        canvas.drawLine(0, mHeight - border_bottom_distance, stop_x, mHeight - border_bottom_distance, mPaint);

        // 画右边线
        canvas.drawLine(mWidth - border_right_distance, 0, mWidth - border_right_distance, right_height, mPaint);

        // 画X轴格子线和字
        move_x_distance = stop_x / 13;
        int currentMonth;
        // Twelve vertical lines are spaced stop_x/13 apart, so the last one sits one spacing left
        // of the right border; with stop_x 650 they fall at 50, 100, …, 600.
        for (int i = 0; i < 12; i++) {
            float x = move_x_distance * (i + 1);
            mPaint.setColor(Color.parseColor("#f3e2c4"));
            canvas.drawLine(x, 0, x, mHeight - border_bottom_distance, mPaint);

            // Labels start the month after the current one and wrap past 12. When the current
            // month is 5 they read 6月 through 12月, then 1月 through 5月.
            currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
            currentMonth += 1;
            currentMonth += i;
            if (currentMonth > 12) currentMonth = currentMonth - 12;

            mPaint.setColor(Color.parseColor("#666666"));
            mPaint.setTextSize(textSize);
            String text = currentMonth + "月";
            float x_value = x - mPaint.measureText(text) / 2;
            FontMetrics fontMetrics = mPaint.getFontMetrics();
            int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
            canvas.drawText(text, x_value, mHeight - border_bottom_distance + textHeight, mPaint);
        }

        // 画Y轴格子线和字
        row = (yMax - yMin) / tick + 2;
        // The range holds (yMax - yMin) / tick steps, and integer division drops any remainder;
        // two extra rows are added. For example, yMax 50, yMin 20 and tick 10 give 5 rows of
        // right_height/5 each. tick must be non-zero, since it divides here and in getValueY.
        move_y_distance = right_height / row;
        for (int i = 0; i < row; i++) {
            float y = move_y_distance * i;
            mPaint.setColor(Color.parseColor("#f3e2c4"));
            canvas.drawLine(0, y + move_y_distance, stop_x, y + move_y_distance, mPaint);

            if (i < row - 1) {
                mPaint.setColor(Color.parseColor("#666666"));
                mPaint.setTextSize(textSize);
                canvas.drawText(yMax - (tick * i) + unit, stop_x + 4, y + move_y_distance + 8, mPaint);
            }
        }

        // The lock order matches onTouchEvent, so a tap never reads the point lists while they are
        // being cleared and refilled.
        synchronized (mapList1) {
            synchronized (mapList2) {
                // 画曲线
                mapList1.clear();
                mapList2.clear();
                drawListData(canvas, list1, color1, mapList1);
                drawListData(canvas, list2, color2, mapList2);
            }
        }
    }

    /**
     * 画曲线
     */
    private void drawListData(Canvas canvas, List<Float> list, String color, List<Map<String, String>> mapList) {
        float start_x = 0;
        float stop_x = 0;
        float start_y = 0;
        float stop_y = 0;

        mPaint.setColor(Color.parseColor(color));
        // Each point is drawn as a filled square of half-width rect_radius, joined by a line to
        // the previous point, and its position is recorded for hit testing.
        for (int i = 0; i < list.size(); i++) {
            float item = list.get(i);

            start_x = getValueX(i);
            start_y = getValueY(item);

            // 画顶点
            canvas.drawRect(start_x - rect_radius, start_y - rect_radius, start_x + rect_radius,
                    start_y + rect_radius, mPaint);

            // 连成线
            if (i > 0) {
                stop_x = getValueX(i - 1);
                stop_y = getValueY(list.get(i - 1));
                canvas.drawLine(stop_x, stop_y, start_x, start_y, mPaint);
            }

            Map<String, String> map = new HashMap<String, String>();
            map.put("x", start_x + "");
            map.put("y", start_y + "");
            map.put("value", item + "");
            // Year and month follow the X-axis label scheme, and an index whose month does not
            // wrap past 12 belongs to the previous year. If the year cannot be parsed it stays at
            // most 0, and no "date" key is stored.
            int currentYear = 0;
            int currentMonth = 0;
            try {
                String format = "yyyy";
                currentYear = Integer.parseInt(new SimpleDateFormat(format).format(new Date(System.currentTimeMillis())));
                currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
                currentMonth += 1;
            } catch (Exception e) {
            }
            currentMonth += i;
            if (currentMonth > 12) {
                currentMonth = currentMonth - 12;
            } else {
                currentYear -= 1;
            }
            if (currentYear > 0) {
                map.put("date", currentYear + "年" + currentMonth + "月");
            }
            mapList.add(map);
        }
    }

    /**
     * Index 0 maps to move_x_distance and index 11 to 12 × move_x_distance, matching the month
     * label positions.
     */
    private float getValueX(float x) {
        return move_x_distance * (x + 1);
    }

    private float getValueY(float y) {
        float mMove = right_height / row;
        // mMove equals move_y_distance, so yMax lands on the first grid line and each tick below
        // it moves one row down. With yMax 50 and tick 10, a value of 30 gives 2m + m = 3m, which
        // is the line labelled 30.
        return (yMax - y) / tick * mMove + move_y_distance;
    }

    private void showWindow(Canvas canvas, Bitmap bitmap) {
        int textHeight;

        if (showType == 1) {
            mPaint.setColor(Color.parseColor(color1));
        } else {
            mPaint.setColor(Color.parseColor(color2));
        }

        // The popup is centred horizontally on the tapped point, with its top edge at the point's
        // y.
        float x_value = startX - bitmap.getWidth() / 2;
        canvas.drawBitmap(bitmap, x_value, startY, null);

        float font_length = mPaint.measureText(showDate);
        FontMetrics fontMetrics = mPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
        float font_x = x_value + (bitmap.getWidth() - font_length) / 2;
        // The date is drawn above, and the value below, a baseline at two thirds of the bitmap
        // height; with an empty date the value sits on that baseline. textHeight / 2 is integer
        // division.
        canvas.drawText(showDate, font_x, startY + bitmap.getHeight() * 2 / 3 - textHeight / 2, mPaint);

        font_length = mPaint.measureText(showText);
        font_x = x_value + (bitmap.getWidth() - font_length) / 2;
        canvas.drawText(showText, font_x,
                startY + bitmap.getHeight() * 2 / 3 + (TextUtil.isNull(showDate) ? 0 : textHeight / 2), mPaint);
    }

    /**
     * Must run after the setters that drawing reads (lists, colors, unit, tick, Y range and size),
     * because the invalidate here leads to onDraw. Sizes scale with ScreenSize.width: a 1080-pixel
     * width gives a 54-pixel bottom margin, a 108-pixel right margin and a point half-width of
     * 6.48.
     */
    public void init(Context context) {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        isInit = true;
        isShowWindow = false;
        textSize = ScreenSize.spToPx(context, 11);// 字体大小
        border_bottom_distance = ScreenSize.width * 0.05f; // 底部距离
        border_right_distance = ScreenSize.width * 0.1f;
        rect_radius = ScreenSize.width * 0.006f; // 图形顶点半徑
        mapList1 = new ArrayList<Map<String, String>>();
        mapList2 = new ArrayList<Map<String, String>>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The popup is drawn after the chart so that it overlays it; showType picks the bitmap
        // that matches the tapped series.
        if (isInit) {
            drawTrendView(canvas);
            if (isShowWindow) {
                showWindow(canvas, showType == 1 ? bitmap1 : bitmap2);
            }
        }
    }

    // 縱向距離超過螢幕高度20%時不消費事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y1 and y2 track vertical travel since the press; y2 starts equal to y1, so a tap with no
        // move counts as zero travel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                y1 = event.getY();
                y2 = y1;
                break;
            case MotionEvent.ACTION_MOVE:
                y2 = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Every release first hides an open popup, so tapping empty space closes it and
                // tapping a point reopens it at that point.
                if (isShowWindow) {
                    isShowWindow = false;
                    invalidate();
                }

                // Series 1 is tested first and wins where points of the two series overlap. The
                // null check covers touches that arrive before init creates the lists.
                if (mapList1 != null && mapList2 != null) {
                    synchronized (mapList1) {
                        synchronized (mapList2) {
                            boolean isclick = isClickGoal(event, mapList1, 1);
                            if (!isclick) {
                                isclick = isClickGoal(event, mapList2, 2);
                            }
                            if (isclick) {
                                invalidate();
                            }
                        }
                    }
                }
                break;
        }

        // The result uses y2 from the last ACTION_MOVE, so a release after a long vertical drag
        // also returns false.
        return Math.abs(y1 - y2) > ScreenSize.height * 0.2f ? false : true;
    }

    /**
     * Returns true for the first point in list order whose square of half-width 3 × rect_radius
     * contains the touch. It stores that point's position, text, date and series number i for
     * showWindow. With rect_radius 6.48, a touch within 19.44 pixels on both axes counts as a hit.
     */
    private boolean isClickGoal(MotionEvent event, List<Map<String, String>> mapList, int i) {
        boolean isClickGoal = false;
        float x = event.getX();
        float y = event.getY();
        for (int count = 0; count < mapList.size(); count++) {
            for (int startIndex = 0; startIndex < mapList.size(); startIndex++) {
                Map<String, String> map = mapList.get(startIndex);
                float start_x = Float.parseFloat(map.containsKey("x") ? map.get("x") : "0");
                float start_y = Float.parseFloat(map.containsKey("y") ? map.get("y") : "0");
                if (start_x - rect_radius * 3 <= x && x <= start_x + rect_radius * 3
                        && start_y - rect_radius * 3 <= y && y <= start_y + rect_radius * 3) {
                    if (!isClickGoal) {
                        startX = start_x;
                        startY = start_y;
                        showText = "掛牌單價:" + (map.containsKey("value") ? map.get("value") : "") + "("
                                + unit + "/坪)";
                        showDate = map.containsKey("date") ? map.get("date") : "";
                        showType = i;
                        isShowWindow = true;
                        isClickGoal = true;
                        // Setting both indices to the list size ends both loops after the first
                        // hit.
                        startIndex = mapList.size();
                        count = mapList.size();
                    }
                }
            }
        }

        return isClickGoal;
    }

    // 回收bitmap資源
    public void recycle() {
        // The fields keep their references after recycling, and showWindow still reads them
        // whenever a popup opens.
        MemoryUtil.recycleBitmap(bitmap1);
        MemoryUtil.recycleBitmap(bitmap2);
    }

    /*----- setter method -----*/
    public void setTick(int tick) {
        this.tick = tick;
    }

    public void setList1(List<Float> list1) {
        this.list1 = list1;
    }

    public void setList2(List<Float> list2) {
        this.list2 = list2;
    }

    public void setmWidth(float mWidth) {
        this.mWidth = mWidth;
    }

    public void setmHeight(float mHeight) {
        this.mHeight = mHeight;
    }

    public void setColor1(String color1) {
        this.color1 = color1;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public void setyMax(int yMax) {
        this.yMax = yMax;
    }

    public void setyMin(int yMin) {
        this.yMin = yMin;
    }

    public void setUnit(String unit) {
        // Every 元 is removed; the result follows the Y-axis labels and appears inside the popup
        // text as "(unit/坪)".
        this.unit = unit.replace("元", "");
    }

    public void setBitmap1(Bitmap bitmap1) {
        this.bitmap1 = bitmap1;
    }

    public void setBitmap2(Bitmap bitmap2) {
        this.bitmap2 = bitmap2;
    }
}
