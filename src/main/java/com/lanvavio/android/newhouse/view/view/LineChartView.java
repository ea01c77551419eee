/*
 * Draws a scrollable line chart of up to three series, stored under the keys "self", "section" and
 * "city", whose values are looked up by x label; a value of -1 means no value at that column.
 * onLayout measures the axis labels to fix the plot edges (width, yOri) and the scroll bounds,
 * then starts an animated scroll toward the end. onDraw paints the axes, then the smoothed curves,
 * the dots, and the selected column's highlight and value bubble, all positioned from the shared
 * offset xInit. Touch drags move xInit between minXInit and maxXInit, a tap selects a column, and
 * an optional fling animates xInit further. setValue replaces the data and requests a new layout
 * and redraw.
 */
package com.lanvavio.android.newhouse.view.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paints are created once and then have their style, colour and xfermode changed between drawing
 * steps, so every step sets the paint state it needs before it draws.
 */
public class LineChartView extends View {
    /**
     * Column labels in display order. Each label is also the key looked up in every series map, so
     * each series must contain every label; otherwise unboxing the null value throws.
     */
    private List<String> xValue = new ArrayList<>();
    /**
     * Y tick values. The first and last entries fix the value range that maps to the x axis and to
     * 80% of yOri above it, so they must differ.
     */
    private List<Integer> yValue = new ArrayList<>();
    /**
     * Display name for each series key, used as the line prefixes in the value bubble.
     */
    private Map<String, String> nameList = new HashMap<>();
    private Paint xyPaint;
    private Paint xyTextPaint;
    private Paint selectLinePaint;
    private Paint valuePaint;
    /**
     * The defaults below can be overridden from XML attributes in init; sizes are in pixels.
     */
    private int xylinecolor = 0xffe6e6e6;
    private int xylinewidth = dpToPx(1);
    private int xytextcolor = 0xff999999;
    private int valueColor = 0xbf233540;
    private int selectLineColor = 0xffd43f26;
    private int xytextsize = spToPx(9);
    /**
     * After onLayout, width is the x of the right-hand y axis, not the view width: it is the view
     * width minus the widest y label and the line width. height is the view height.
     */
    private int width, height;
    /**
     * xOri is the left edge of the plot, set to 0 in onLayout. yOri is the y of the x axis,
     * leaving room below it for the x labels.
     */
    private int xOri, yOri;
    private Paint selfPaint, sectionPaint, cityPaint;
    /**
     * Bounds of the widest x label, measured in onLayout.
     */
    private Rect xValueRect;

    /**
     * Current per-series maps, refreshed from list at each onDraw.
     */
    private Map<String, Float> selfValue = new HashMap<>();
    private Map<String, Float> cityValue = new HashMap<>();
    private Map<String, Float> sectionValue = new HashMap<>();
    /**
     * Bezier control points per segment, keyed by the index of the segment's left column. Each
     * array holds two points as x, y, x, y, truncated to int.
     */
    private Map<Integer, Integer[]> selfPoint = new HashMap<>();
    private Map<Integer, Integer[]> cityPoint = new HashMap<>();
    private Map<Integer, Integer[]> sectionPoint = new HashMap<>();


    private int selfColor = 0xff4e7dff;
    private int sectionColor = 0xffff9c40;
    private int cityColor = 0xff40c598;

    private float startX;
    /**
     * Horizontal spacing in pixels between neighbouring columns.
     */
    private int interval = dpToPx(50);
    /**
     * Bounds for xInit. maxXInit puts the first column one interval right of xOri. minXInit puts
     * the last column 10% of the plot width in from the right edge.
     */
    private float minXInit, maxXInit;

    private float xInit;  //距离原点 x 轴的距离
    private int bgcolor = 0xffffffff;//背景颜色
    private VelocityTracker velocityTracker;
    //默认不可滚动
    private boolean isScroll = false;

    /**
     * 1-based index of the selected column. 0 selects nothing, because no column index i satisfies
     * i == selectIndex - 1.
     */
    private int selectIndex = 0;

    /**
     * Maps each series key to a map from x label to value. A value of -1 draws no dot and breaks
     * the curve at that column.
     */
    private Map<String, Map<String, Float>> list = new HashMap<>();


    /**
     * True while a fling animation runs. onTouchEvent passes events to the default View handling
     * during that time, so a drag cannot fight the animation.
     */
    private boolean isScrolling = false;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);

        initPaint();

        // Placeholder data: twelve labels "1" to "12" with every value -1. Until setValue is
        // called with real values, the chart shows only axes and labels.
        Map<String, Float> self = new HashMap<>();
        Map<String, Float> section = new HashMap<>();
        Map<String, Float> city = new HashMap<>();

        for (int i = 0; i < 12; i++) {
            xValue.add(i + 1 + "");
            self.put((i + 1) + "", -1f);
            section.put((i + 1) + "", -1f);
            city.put((i + 1) + "", -1f);
        }
        list.put("self", self);
        list.put("section", section);
        list.put("city", city);

        // Six ticks 0, 60, ..., 300, giving a value range of 0 to 300.
        for (int i = 0; i < 6; i++) {
            yValue.add(i * 60);
        }

        nameList.put("self", "本建案");
        nameList.put("section", "北投區");
        nameList.put("city", "台北市");
        setValue(list, xValue, yValue, nameList);
    }

    /**
     * Keeps references to the caller's collections rather than copies, so later changes to them
     * appear at the next draw. requestLayout is needed because onLayout derives the plot edges and
     * scroll bounds from the labels. A null list makes onDraw skip the series.
     */
    public void setValue(Map<String, Map<String, Float>> list, List<String> xValue, List<Integer> yValue, Map<String, String> nameList) {
        this.list = list;
        this.xValue = xValue;
        this.yValue = yValue;
        this.nameList = nameList;

        requestLayout();
        invalidate();
    }

    /**
     * Rounds half away from zero. For example, 9sp at a scaled density of 2.0 gives 18.5,
     * truncated to 18, and -3 at 1.5 gives -5.0, truncated to -5. Field initializers call this
     * after the View constructor has run, so getContext() is already set.
     */
    private int spToPx(int sp) {
        final float scale = this.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + (sp >= 0 ? 1 : -1) * 0.5F);
    }

    /**
     * Same rounding, using density. For example, 50dp at density 2.625 gives 131.25 + 0.5,
     * truncated to 131.
     */
    private int dpToPx(int dp) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + (dp >= 0 ? 1 : -1) * 0.5F);
    }

    /**
     * Reads only the chartView attributes that are present and keeps the field default for any
     * that are absent. The fallback passed to getDimension is the default converted with
     * COMPLEX_UNIT_PX, which leaves the pixel value unchanged. This must run before initPaint,
     * which copies these colours and sizes into the paints.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.chartView, defStyleAttr, 0);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.chartView_xylinwidth:
                    xylinewidth = (int) typedArray.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, xylinewidth, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.chartView_xylinecolor:
                    xylinecolor = typedArray.getColor(attr, xylinecolor);
                    break;
                case R.styleable.chartView_xytextcolor:
                    //默认文字颜色灰色
                    xytextcolor = typedArray.getColor(attr, xytextcolor);
                    break;
                case R.styleable.chartView_xyTextSize:
                    xytextsize = (int) typedArray.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, xytextsize, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.chartView_selfColor:
                    selfColor = typedArray.getColor(attr, selfColor);
                    break;
                case R.styleable.chartView_sectionColor:
                    sectionColor = typedArray.getColor(attr, sectionColor);
                    break;
                case R.styleable.chartView_cityColor:
                    cityColor = typedArray.getColor(attr, cityColor);
                    break;
                case R.styleable.chartView_bgColor:
                    bgcolor = typedArray.getColor(attr, bgcolor);
                    break;
                case R.styleable.chartView_isScroll:
                    isScroll = typedArray.getBoolean(attr, isScroll);
                    break;
                case R.styleable.chartView_xlabelInterval:
                    interval = (int) typedArray.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, interval, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.chartView_valueColor:
                    valueColor = typedArray.getColor(attr, valueColor);
                    break;
                case R.styleable.chartView_selectLineColor:
                    selectLineColor = typedArray.getColor(attr, selectLineColor);
                    break;
            }
        }
        // Returns the TypedArray to the framework; it must not be read after this.
        typedArray.recycle();
    }

    private void initPaint() {
        xyPaint = new Paint();
        xyPaint.setAntiAlias(true);
        xyPaint.setStrokeWidth(xylinewidth);
        xyPaint.setStrokeCap(Paint.Cap.ROUND);
        xyPaint.setColor(xylinecolor);

        xyTextPaint = new Paint();
        xyTextPaint.setAntiAlias(true);
        xyTextPaint.setTextSize(xytextsize);
        xyTextPaint.setStrokeCap(Paint.Cap.ROUND);
        xyTextPaint.setColor(xytextcolor);
        xyTextPaint.setStyle(Paint.Style.STROKE);

        selectLinePaint = new Paint();
        selectLinePaint.setAntiAlias(true);
        selectLinePaint.setStrokeWidth(xylinewidth);
        selectLinePaint.setStrokeCap(Paint.Cap.ROUND);
        selectLinePaint.setColor(selectLineColor);

        // Fill colour of the value bubble. Its text size is also what drawDialog uses to measure
        // the sample string that sizes the bubble.
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(xytextsize);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setColor(valueColor);
        valuePaint.setStyle(Paint.Style.FILL);

        selfPaint = new Paint();
        selfPaint.setAntiAlias(true);
        selfPaint.setStrokeWidth(xylinewidth);
        selfPaint.setStrokeCap(Paint.Cap.ROUND);
        selfPaint.setColor(selfColor);
        selfPaint.setStyle(Paint.Style.STROKE);

        sectionPaint = new Paint();
        sectionPaint.setAntiAlias(true);
        sectionPaint.setStrokeWidth(xylinewidth);
        sectionPaint.setStrokeCap(Paint.Cap.ROUND);
        sectionPaint.setColor(sectionColor);
        sectionPaint.setStyle(Paint.Style.STROKE);

        cityPaint = new Paint();
        cityPaint.setAntiAlias(true);
        cityPaint.setStrokeWidth(xylinewidth);
        cityPaint.setStrokeCap(Paint.Cap.ROUND);
        cityPaint.setColor(cityColor);
        cityPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: background first, then axes and grid, then the curves over them.
        canvas.drawColor(bgcolor);
        drawXY(canvas);
        // The three series are re-read on every draw, so a new list from setValue takes effect
        // without other bookkeeping. Each of the keys "self", "section" and "city" must be
        // present.
        if (list != null) {
            selfValue = list.get("self");
            sectionValue = list.get("section");
            cityValue = list.get("city");
            drawBrokenLineAndPoint(canvas);
        }
    }

    /**
     * Draws the right-hand y axis with its tick labels and unit, the top border and the x axis,
     * then a vertical grid line and a label for each visible column.
     */
    private void drawXY(Canvas canvas) {
        int shortXY = dpToPx(4);
        // The right axis sits at x = width and runs from the top to the x axis. The half line
        // width extends it to meet the x axis stroke.
        canvas.drawLine(width, 0, width, yOri + xylinewidth / 2, xyPaint);
        canvas.drawLine(xOri - xylinewidth / 2, 0, width, 0, xyPaint);
        xyPaint.setStyle(Paint.Style.STROKE);

        // Spacing between y ticks, chosen so the last tick sits 80% of yOri above the axis. With
        // yOri 400 and six ticks, 400 * 0.8 / 5 = 64. yValue therefore needs at least two entries.
        int yInterval = (int) (yOri * 0.8f / (yValue.size() - 1));

        String unit = "萬/坪";
        Rect textRect = getTextBounds(unit, xyTextPaint);
        xyTextPaint.setColor(xytextcolor);
        // Draws the unit label one tick step above the top tick, to the right of the axis. With
        // the numbers above, its y is 400 - 6 * 64 = 16, plus half the text height.
        canvas.drawText(unit, 0, unit.length(), width + 10, yOri - yValue.size() * yInterval + textRect.height() / 2, xyTextPaint);

        for (int i = 0; i < yValue.size(); i++) {
            xyTextPaint.setColor(xytextcolor);
            // Each tick is a short mark pointing left into the plot. Its label is drawn 10 px
            // right of the axis and centred vertically on the tick.
            canvas.drawLine(width, yOri - yInterval * i + xylinewidth / 2, width - shortXY, yOri - yInterval * i + xylinewidth / 2, xyPaint);
            String valuex = yValue.get(i) + "";
            Rect valueRect = getTextBounds(valuex, xyTextPaint);
            canvas.drawText(valuex, 0, valuex.length(), width + 10, yOri - yInterval * i + valueRect.height() / 2, xyTextPaint);
        }

        //绘制X轴
        canvas.drawLine(xOri, yOri + xylinewidth / 2, width, yOri + xylinewidth / 2, xyPaint);
        xyPaint.setStyle(Paint.Style.STROKE);

        for (int i = 0; i < xValue.size(); i++) {
            // Column x comes from the scroll offset. Columns scrolled outside xOri..width are
            // skipped and get neither a grid line nor a label.
            float x = xInit + interval * i;
            if (x < xOri || x > width) {
                continue;
            }
            xyTextPaint.setColor(xytextcolor);

            xyPaint.setStyle(Paint.Style.FILL);
            // CLEAR erases the strip left of xOri, where scrolled content would otherwise show.
            xyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(new RectF(0, 0, xOri, height), xyPaint);
            xyPaint.setXfermode(null);

            canvas.drawLine(x, 0, x, yOri, xyPaint);

            String value = xValue.get(i);
            Rect rect = getTextBounds(value, xyTextPaint);
            // The selected column's label uses the self series colour; selectIndex is 1-based,
            // hence the minus one.
            if (i == selectIndex - 1) {
                xyTextPaint.setColor(selfColor);
                // The label is centred horizontally on the column and placed 2dp plus the line
                // width below the axis.
                canvas.drawText(value, 0, value.length(), x - rect.width() / 2, yOri + xylinewidth + dpToPx(2) + rect.height(), xyTextPaint);
            } else {
                canvas.drawText(value, 0, value.length(), x - rect.width() / 2, yOri + xylinewidth + dpToPx(2) + rect.height(), xyTextPaint);
            }
        }

    }

    /**
     * Draws curves and dots into an offscreen layer, so the CLEAR rectangles below erase only this
     * layer's pixels left of xOri. The background and axes already on the canvas stay intact, and
     * restoreToCount composites the layer back. Returns early when there are no columns.
     */
    private void drawBrokenLineAndPoint(Canvas canvas) {
        if (xValue.size() <= 0) return;
        int count = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        drawBrokenLine(canvas);
        drawBrokenPoint(canvas);

        // After this step, each series paint is left in FILL style with the background colour. The
        // drawing methods set style and colour again before they use these paints.
        selfPaint.setStyle(Paint.Style.FILL);
        selfPaint.setColor(bgcolor);
        selfPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rectF = new RectF(0, 0, xOri, height);
        canvas.drawRect(rectF, selfPaint);
        selfPaint.setXfermode(null);

        sectionPaint.setStyle(Paint.Style.FILL);
        sectionPaint.setColor(bgcolor);
        sectionPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(rectF, sectionPaint);
        sectionPaint.setXfermode(null);

        cityPaint.setStyle(Paint.Style.FILL);
        cityPaint.setColor(bgcolor);
        cityPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(rectF, cityPaint);
        cityPaint.setXfermode(null);

        canvas.restoreToCount(count);
    }

    /**
     * Builds one path per series. A segment from column i to i + 1 is added only when both ends
     * have a value other than -1, so values of -1 leave gaps. The last segment (i = size - 2)
     * always starts a new subpath and uses a quadratic curve with only the first control point.
     * The pass at i = size - 1 adds nothing.
     */
    private void drawBrokenLine(Canvas canvas) {
        selfPoint = setControlPoints(selfValue);
        sectionPoint = setControlPoints(sectionValue);
        cityPoint = setControlPoints(cityValue);

        float x1, x2, x3;
        float y1, y2, y3;


        selfPaint.setStyle(Paint.Style.STROKE);
        selfPaint.setColor(selfColor);
        Path path1 = new Path();
        for (int i = 0; i < xValue.size(); i++) {
            if (i == 0) {
                if (selfValue.get(xValue.get(i)) != -1f && selfValue.get(xValue.get(i + 1)) != -1f) {
                    x1 = xInit + interval * i;
                    // Maps a value to y as yOri minus 80% of yOri times the value's fraction of
                    // the tick range. With ticks 0..300, yOri 400 and a value of 150, y = 400 -
                    // 320 * 150 / 300 = 240.
                    y1 = yOri - (yOri * 0.8f * (selfValue.get(xValue.get(i)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                    x2 = xInit + interval * (i + 1);
                    y2 = yOri - (yOri * 0.8f * (selfValue.get(xValue.get(i + 1)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                    path1.moveTo(x1, y1);
                    // Control points for segment 0 come from setControlPoints; the curve ends at
                    // column 1.
                    path1.cubicTo(selfPoint.get(i)[0], selfPoint.get(i)[1], selfPoint.get(i)[2], selfPoint.get(i)[3], x2, y2);
                }
            } else {
                // Middle segments continue the current path from column i to column i + 1, with a
                // moveTo only when column i - 1 has no value, using the control points stored at index i.
                if (i < xValue.size() - 2) {
                    if (selfValue.get(xValue.get(i)) != -1f && selfValue.get(xValue.get(i + 1)) != -1f) {
                        if (selfValue.get(xValue.get(i - 1)) == -1f) {
                            path1.moveTo(xInit + interval * i, yOri - (yOri * 0.8f * (selfValue.get(xValue.get(i)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0)));
                        }
                        x1 = xInit + interval * (i + 1);
                        y1 = yOri - (yOri * 0.8f * (selfValue.get(xValue.get(i + 1)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                        path1.cubicTo(selfPoint.get(i)[0], selfPoint.get(i)[1], selfPoint.get(i)[2], selfPoint.get(i)[3], x1, y1);
                    }
                } else if (i == xValue.size() - 2) {
                    if (selfValue.get(xValue.get(i)) != -1f && selfValue.get(xValue.get(i + 1)) != -1f) {
                        x1 = xInit + interval * i;
                        y1 = yOri - (yOri * 0.8f * (selfValue.get(xValue.get(i)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                        x2 = xInit + interval * (i + 1);
                        y2 = yOri - (yOri * 0.8f * (selfValue.get(xValue.get(i + 1)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                        // The final segment always begins its own subpath, so it is drawn even
                        // when the previous segment already ended at this point.
                        path1.moveTo(x1, y1);
                        path1.quadTo(selfPoint.get(i)[0], selfPoint.get(i)[1], x2, y2);
                    }
                }
            }
        }
        canvas.drawPath(path1, selfPaint);

        // Same construction as the self path, for the section series and its paint.
        sectionPaint.setStyle(Paint.Style.STROKE);
        sectionPaint.setColor(sectionColor);
        Path path2 = new Path();
        for (int i = 0; i < xValue.size(); i++) {
            if (i == 0) {
                if (sectionValue.get(xValue.get(i)) != -1f && sectionValue.get(xValue.get(i + 1)) != -1f) {
                    x1 = xInit + interval * i;
                    y1 = yOri - (yOri * 0.8f * (sectionValue.get(xValue.get(i)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                    x2 = xInit + interval * (i + 1);
                    y2 = yOri - (yOri * 0.8f * (sectionValue.get(xValue.get(i + 1)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                    path2.moveTo(x1, y1);
                    path2.cubicTo(sectionPoint.get(i)[0], sectionPoint.get(i)[1], sectionPoint.get(i)[2], sectionPoint.get(i)[3], x2, y2);
                }
            } else {
                if (i < xValue.size() - 2) {
                    if (sectionValue.get(xValue.get(i)) != -1f && sectionValue.get(xValue.get(i + 1)) != -1f) {
                        if (sectionValue.get(xValue.get(i - 1)) == -1f) {
                            path2.moveTo(xInit + interval * i, yOri - (yOri * 0.8f * (sectionValue.get(xValue.get(i)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0)));
                        }
                        x1 = xInit + interval * (i + 1);
                        y1 = yOri - (yOri * 0.8f * (sectionValue.get(xValue.get(i + 1)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                        path2.cubicTo(sectionPoint.get(i)[0], sectionPoint.get(i)[1], sectionPoint.get(i)[2], sectionPoint.get(i)[3], x1, y1);
                    }
                } else if (i == xValue.size() - 2) {
                    if (sectionValue.get(xValue.get(i)) != -1f && sectionValue.get(xValue.get(i + 1)) != -1f) {
                        x1 = xInit + interval * i;
                        y1 = yOri - (yOri * 0.8f * (sectionValue.get(xValue.get(i)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                        x2 = xInit + interval * (i + 1);
                        y2 = yOri - (yOri * 0.8f * (sectionValue.get(xValue.get(i + 1)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                        path2.moveTo(x1, y1);
                        path2.quadTo(sectionPoint.get(i)[0], sectionPoint.get(i)[1], x2, y2);
                    }
                }
            }
        }
        canvas.drawPath(path2, sectionPaint);


        // Same construction again, for the city series and its paint.
        cityPaint.setStyle(Paint.Style.STROKE);
        cityPaint.setColor(cityColor);
        Path path3 = new Path();
        for (int i = 0; i < xValue.size(); i++) {
            if (i == 0) {
                if (cityValue.get(xValue.get(i)) != -1f && cityValue.get(xValue.get(i + 1)) != -1f) {
                    x1 = xInit + interval * i;
                    y1 = yOri - (yOri * 0.8f * (cityValue.get(xValue.get(i)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                    x2 = xInit + interval * (i + 1);
                    y2 = yOri - (yOri * 0.8f * (cityValue.get(xValue.get(i + 1)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                    path3.moveTo(x1, y1);
                    path3.cubicTo(cityPoint.get(i)[0], cityPoint.get(i)[1], cityPoint.get(i)[2], cityPoint.get(i)[3], x2, y2);
                }
            } else {
                if (i < xValue.size() - 2) {
                    if (cityValue.get(xValue.get(i)) != -1f && cityValue.get(xValue.get(i + 1)) != -1f) {
                        if (cityValue.get(xValue.get(i - 1)) == -1f) {
                            path3.moveTo(xInit + interval * i, yOri - (yOri * 0.8f * (cityValue.get(xValue.get(i)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0)));
                        }
                        x1 = xInit + interval * (i + 1);
                        y1 = yOri - (yOri * 0.8f * (cityValue.get(xValue.get(i + 1)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                        path3.cubicTo(cityPoint.get(i)[0], cityPoint.get(i)[1], cityPoint.get(i)[2], cityPoint.get(i)[3], x1, y1);
                    }
                } else if (i == xValue.size() - 2) {
                    if (cityValue.get(xValue.get(i)) != -1f && cityValue.get(xValue.get(i + 1)) != -1f) {
                        x1 = xInit + interval * i;
                        y1 = yOri - (yOri * 0.8f * (cityValue.get(xValue.get(i)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                        x2 = xInit + interval * (i + 1);
                        y2 = yOri - (yOri * 0.8f * (cityValue.get(xValue.get(i + 1)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
                        path3.moveTo(x1, y1);
                        path3.quadTo(cityPoint.get(i)[0], cityPoint.get(i)[1], x2, y2);
                    }
                }
            }
        }
        canvas.drawPath(path3, cityPaint);
    }

    /**
     * Draws a small filled and outlined dot at every value other than -1 in each series and
     * remembers the coordinates at the selected column. If that column was found, it then draws a
     * two-ring halo behind each dot there, the value bubble and the vertical selection line.
     */
    private void drawBrokenPoint(Canvas canvas) {
        //绘制折点
        //绘制外圆
        float outRadius = dpToPx(2);
        //内暗圆
        float darkInnerRadius = dpToPx(4);
        //item选中的外圆
        float outRadiuInner = dpToPx(7);


        // selectX and the three y values stay 0 unless some column matches selectIndex; the check
        // after the loop relies on this.
        float selectX = 0;

        float yself = 0;
        float ysection = 0;
        float ycity = 0;
        int position = 0;
        for (int i = 0; i < xValue.size(); i++) {
            float x = xInit + interval * i;
            // y is computed for -1 values too, but it is used only when the value is not -1.
            float y1 = yOri - (yOri * 0.8f * (selfValue.get(xValue.get(i)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
            float y2 = yOri - (yOri * 0.8f * (sectionValue.get(xValue.get(i)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
            float y3 = yOri - (yOri * 0.8f * (cityValue.get(xValue.get(i)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));

            if (i == selectIndex - 1) {
                position = i;
                selectX = x;
                yself = y1;
                ysection = y2;
                ycity = y3;
            }
            //self
            if (selfValue.get(xValue.get(i)) != -1f) {
                selfPaint.setStyle(Paint.Style.FILL);
                selfPaint.setColor(selfColor);
                canvas.drawCircle(x, y1, outRadius, selfPaint);
                selfPaint.setStyle(Paint.Style.STROKE);
                selfPaint.setColor(selfColor);
                canvas.drawCircle(x, y1, outRadius, selfPaint);
            }

            //section
            if (sectionValue.get(xValue.get(i)) != -1f) {
                sectionPaint.setStyle(Paint.Style.FILL);
                sectionPaint.setColor(sectionColor);
                canvas.drawCircle(x, y2, outRadius, sectionPaint);
                sectionPaint.setStyle(Paint.Style.STROKE);
                sectionPaint.setColor(sectionColor);
                canvas.drawCircle(x, y2, outRadius, sectionPaint);
            }

            //city
            if (cityValue.get(xValue.get(i)) != -1f) {
                cityPaint.setStyle(Paint.Style.FILL);
                cityPaint.setColor(cityColor);
                canvas.drawCircle(x, y3, outRadius, cityPaint);
                cityPaint.setStyle(Paint.Style.STROKE);
                cityPaint.setColor(cityColor);
                canvas.drawCircle(x, y3, outRadius, cityPaint);
            }
        }

        // Skipped when no column matched selectIndex, since all four values are then still 0. It
        // is also skipped whenever any of the four happens to be exactly 0.
        if (selectX != 0 && yself != 0 && ysection != 0 && ycity != 0) {
            // Halo colours. The outer ring (7dp) and inner ring (4dp) are drawn before the 2dp
            // dot, so the dot stays on top.
            int outColor = 0xffd0f3f2;
            int inColor = 0xff81dddb;

            if (selfValue.get(xValue.get(position)) != -1f) {
                //self
                selfPaint.setStyle(Paint.Style.FILL);
                selfPaint.setColor(outColor);
                canvas.drawCircle(selectX, yself, outRadiuInner, selfPaint);

                selfPaint.setColor(inColor);
                canvas.drawCircle(selectX, yself, darkInnerRadius, selfPaint);

                selfPaint.setStyle(Paint.Style.FILL);
                selfPaint.setColor(selfColor);
                canvas.drawCircle(selectX, yself, outRadius, selfPaint);
                selfPaint.setStyle(Paint.Style.STROKE);
                selfPaint.setColor(selfColor);
                canvas.drawCircle(selectX, yself, outRadius, selfPaint);
            }

            if (sectionValue.get(xValue.get(position)) != -1f) {
                //section
                sectionPaint.setStyle(Paint.Style.FILL);
                sectionPaint.setColor(outColor);
                canvas.drawCircle(selectX, ysection, outRadiuInner, sectionPaint);

                sectionPaint.setColor(inColor);
                canvas.drawCircle(selectX, ysection, darkInnerRadius, sectionPaint);

                sectionPaint.setStyle(Paint.Style.FILL);
                sectionPaint.setColor(sectionColor);
                canvas.drawCircle(selectX, ysection, outRadius, sectionPaint);
                sectionPaint.setStyle(Paint.Style.STROKE);
                sectionPaint.setColor(sectionColor);
                canvas.drawCircle(selectX, ysection, outRadius, sectionPaint);
            }

            if (cityValue.get(xValue.get(position)) != -1f) {
                //city
                cityPaint.setStyle(Paint.Style.FILL);
                cityPaint.setColor(outColor);
                canvas.drawCircle(selectX, ycity, outRadiuInner, cityPaint);

                cityPaint.setColor(inColor);
                canvas.drawCircle(selectX, ycity, darkInnerRadius, cityPaint);

                cityPaint.setStyle(Paint.Style.FILL);
                cityPaint.setColor(cityColor);
                canvas.drawCircle(selectX, ycity, outRadius, cityPaint);
                cityPaint.setStyle(Paint.Style.STROKE);
                cityPaint.setColor(cityColor);
                canvas.drawCircle(selectX, ycity, outRadius, cityPaint);
            }

            // The bubble appears only when at least one series has a value other than -1 at this
            // column.
            if (selfValue.get(xValue.get(position)) != -1f || sectionValue.get(xValue.get(position)) != -1f || cityValue.get(xValue.get(position)) != -1f) {
                drawDialog(canvas, selectX, selfValue.get(xValue.get(position)), sectionValue.get(xValue.get(position)), cityValue.get(xValue.get(position)), position);
            }

            //画line
            canvas.drawLine(selectX, 0, selectX, yOri + xylinewidth / 2, selectLinePaint);
        }

    }

    /**
     * The three float parameters carry series values, not colours; a value of -1 drops that series
     * from the bubble. The text is one "name:value" line per remaining series, joined by CRLF. A
     * StaticLayout wraps it to the measured width of a fixed sample string plus 20dp. The rounded
     * box runs from height/4 - 15 to 15 px below the text, right of x in the left half of the view
     * and left of x otherwise.
     */
    private void drawDialog(Canvas canvas, float x, float selfColor, float sectionColor, float cityColor, int index) {
        String selfName = nameList.get("self");
        String sectionName = nameList.get("section");
        String cityName = nameList.get("city");
        String value = "";

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(spToPx(14));
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);

        // This string is only measured and never shown; its bounds under valuePaint set the bubble
        // width.
        String text = " 本建案: " + selfColor + "2345";

        if (selfColor != -1f) {
            // Float concatenation uses Java's default formatting, so 150f shows as 150.0.
            value = selfName + ":" + selfColor;
        }
        if (sectionColor != -1f) {
            if (TextUtils.isEmpty(value)) {
                value = sectionName + ":" + sectionColor;
            } else {
                value += "\r\n" + sectionName + ":" + sectionColor;
            }
        }

        if (cityColor != -1f) {
            if (TextUtils.isEmpty(value)) {
                value = cityName + ":" + cityColor;
            } else {
                value += "\r\n" + cityName + ":" + cityColor;
            }
        }

        Rect rect = getTextBounds(text, valuePaint);
        // getWidth() is the full view width, not the plot width kept in width.
        if (x <= getWidth() / 2) {
            StaticLayout staticLayout = new StaticLayout(value, textPaint, rect.width() + dpToPx(20), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            canvas.drawRoundRect(new RectF(x + 10, height / 4 - 15, x + 10 + staticLayout.getWidth(), height / 4 + staticLayout.getHeight() + 15), dpToPx(2), dpToPx(2), valuePaint);
            canvas.save();
            // The text starts 10 px inside the box's left edge, which is itself 10 px right of x.
            canvas.translate(x + 20, height / 4);
            staticLayout.draw(canvas);
            canvas.restore();
        } else {
            StaticLayout staticLayout = new StaticLayout(value, textPaint, rect.width() + dpToPx(20), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            canvas.drawRoundRect(new RectF(x - staticLayout.getWidth() - 10, height / 4 - 15, x - 10, height / 4 + staticLayout.getHeight() + 15), dpToPx(2), dpToPx(2), valuePaint);
            canvas.save();
            // Mirrored placement: the box ends 10 px left of x, and the text starts at x minus the
            // layout width, which is 10 px inside the box's left edge.
            canvas.translate(x - staticLayout.getWidth(), height / 4);
            staticLayout.draw(canvas);
            canvas.restore();
        }
    }

    //获取绘制文字的矩形的宽高
    private Rect getTextBounds(String text, Paint paint) {
        // Returns a new Rect on each call, so callers may keep it, as onLayout does with
        // xValueRect.
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * Derives the plot geometry from the current labels. width loses the widest y label (at least
     * the width of "00000") plus the line width. yOri leaves room below the axis for the tallest x
     * label, 2dp and 3dp of padding and the line width. xInit is reset to maxXInit and scrollToend
     * starts, so every layout scrolls the chart from its start toward the end.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        width = getWidth();
        height = getHeight();

        float maxY = getTextBounds("00000", xyTextPaint).width();
        for (int i = 0; i < yValue.size(); i++) {
            String valuex = yValue.get(i) + "";
            float text = getTextBounds(valuex, xyTextPaint).width();
            if (text > maxY) {
                maxY = text;
            }
        }

        width -= (int) maxY + xylinewidth;

        int pad = dpToPx(2);
        int textcolor = dpToPx(3);
        xOri = 0;
        xValueRect = getTextBounds("000", xyTextPaint);
        float maxX = xValueRect.height();

        for (int i = 0; i < xValue.size(); i++) {

            Rect xRect = getTextBounds(xValue.get(i) + "", xyTextPaint);
            if (xRect.height() > maxX) {
                maxX = xRect.height();
            }

            if (xRect.width() > xValueRect.width()) {
                xValueRect = xRect;
            }

        }
        yOri = (int) (height - pad - maxX - textcolor - xylinewidth);

        xInit = xOri + interval;
        // Example: width 900, xOri 0, interval 150 and 12 columns give 900 - 90 - 1650 = -840.
        // That puts the last column at -840 + 1650 = 810, 90 px (10%) in from the right axis. When
        // all columns fit, minXInit can be larger than maxXInit.
        minXInit = width - (width - xOri) * 0.1f - interval * (xValue.size() - 1);
        maxXInit = xInit;
        xInit = maxXInit;

        // Starts an animation on each layout, so a requestLayout from setValue also triggers one.
        scrollToend();
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Consumes every event it handles. From the first event until UP or CANCEL it asks the parent
     * not to intercept, so a scrolling parent does not take horizontal drags.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isScrolling) {
            return super.onTouchEvent(event);
        }

        this.getParent().requestDisallowInterceptTouchEvent(true);
        obtainVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is enabled only when the columns are wider than the plot. For example,
                // with interval 150, 12 columns need 1800 px against a 900 px plot.
                if (interval * xValue.size() > (width - xOri)) {

                    // dx is measured from the previous MOVE, not from DOWN, because startX moves
                    // each time. xInit is clamped to the scroll bounds.
                    float dx = event.getX() - startX;
                    startX = event.getX();

                    if (xInit + dx < minXInit) {
                        xInit = minXInit;
                    } else if (xInit + dx > maxXInit) {
                        xInit = maxXInit;
                    } else {
                        xInit += dx;
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Tap selection is tested on every UP, including the end of a drag, before any
                // fling starts.
                clickAction(event);
                scrollAfterActionUp();
                this.getParent().requestDisallowInterceptTouchEvent(false);
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                this.getParent().requestDisallowInterceptTouchEvent(false);
                recycleVelocityTracker();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Selects the first column whose x lies within 8dp of the touch, or whose label area below the
     * axis contains the touch, and stores it 1-based. A touch on the already selected column
     * changes nothing and the search continues, so tapping it again does not clear the selection.
     */
    private void clickAction(MotionEvent event) {
        int pro = dpToPx(8);
        float x = event.getX();
        float y = event.getY();

        for (int i = 0; i < xValue.size(); i++) {
            float x1 = xInit + interval * i;
            if (x >= x1 - pro && x <= x1 + pro) {
                if (selectIndex != i + 1) {
                    selectIndex = i + 1;
                    invalidate();
                    return;
                }
            }

            String daystr = xValue.get(i);
            Rect rect_width_day = getTextBounds(daystr, xyTextPaint);
            float x_d = xInit + interval * i;
            float y_d = yOri + xylinewidth + dpToPx(2);
            // The label hit box runs from half the label width plus 8dp left of the column to the
            // full label width plus 4dp right of it. Vertically it runs from 8dp above to 8dp
            // below the label's text box.
            if (x >= (x_d - rect_width_day.width() / 2) - pro
                    && x <= (x_d + rect_width_day.width()) + pro / 2
                    && y >= y_d - pro
                    && y <= y_d + rect_width_day.height() + pro) {
                if (selectIndex != i + 1) {
                    selectIndex = i + 1;
                    invalidate();
                    return;
                }
            }
        }
    }

    /**
     * 获取控制点
     */
    private Map<Integer, Integer[]> setControlPoints(Map<String, Float> value) {
        // Computes cubic control points with Catmull-Rom style tangents scaled by one sixth. For
        // segment i, the first point is P(i) + (P(i+1) - P(i-1)) / 6 and the second is P(i+1) -
        // (P(i+2) - P(i)) / 6. The method reads columns 0 to 2 and size - 3 to size - 1, so it
        // needs at least three columns, and every label must be a key in value.
        Map<Integer, Integer[]> point = new HashMap<>();
        point.clear();
        if (xValue.size() > 0) {
            float x = xInit + interval * 0;
            float y = yOri - (yOri * 0.8f * (value.get(xValue.get(0)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
            float nextX = xInit + interval * (0 + 1);
            float nextY = yOri - (yOri * 0.8f * (value.get(xValue.get(1)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
            float nextNextX = xInit + interval * (0 + 2);
            float nextYY = yOri - (yOri * 0.8f * (value.get(xValue.get(2)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
            Integer[] pointx = new Integer[4];
            // Segment 0 has no previous point, so its first control point uses P0 itself. With P0
            // (150,240), P1 (300,200) and P2 (450,160), the first point is (175, 233) and the
            // second is (300 - 50, 200 + 13) = (250, 213), truncated to int.
            pointx[0] = (int) (x + (nextX - x) / 6);
            pointx[1] = (int) (y + (nextY - y) / 6);
            pointx[2] = (int) (nextX - (nextNextX - x) / 6);
            pointx[3] = (int) (nextY - (nextYY - y) / 6);
            point.put(0, pointx);
        }

        // Middle segments 1 to size - 3 use neighbours on both sides. Values of -1 are mapped like
        // any other value, so such a neighbour still bends the adjacent segment.
        for (int i = 1; i < xValue.size() - 2; i++) {
            float x = xInit + interval * i;
            float y = yOri - (yOri * 0.8f * (value.get(xValue.get(i)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
            float px = xInit + interval * (i + 1);
            float py = yOri - (yOri * 0.8f * (value.get(xValue.get(i + 1)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
            float pnx = xInit + interval * (i + 2);
            float pny = yOri - (yOri * 0.8f * (value.get(xValue.get(i + 2)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));

            float ppx = xInit + interval * (i - 1);
            float ppy = yOri - (yOri * 0.8f * (value.get(xValue.get(i - 1)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
            Integer[] pointx = new Integer[4];
            pointx[0] = (int) (x + (px - ppx) / 6);
            pointx[1] = (int) (y + (py - ppy) / 6);
            pointx[2] = (int) (px - (pnx - x) / 6);
            pointx[3] = (int) (py - (pny - y) / 6);
            point.put(i, pointx);
        }

        // The last segment (key size - 2) gets a first control point built from columns size - 3
        // and size - 1; drawBrokenLine uses only entries [0] and [1] in its quadTo. The loop above
        // stops before key size - 2, so this is the only entry for it.
        if (xValue.size() > 0) {
            float x_1 = xInit + interval * (xValue.size() - 2);
            float y_1 = yOri - (yOri * 0.8f * (value.get(xValue.get(xValue.size() - 2)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
            float nextX_1 = xInit + interval * (xValue.size() - 3);
            float nextY_1 = yOri - (yOri * 0.8f * (value.get(xValue.get(xValue.size() - 3)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
            float nextNextX_1 = xInit + interval * (xValue.size() - 1);
            float nextYY_1 = yOri - (yOri * 0.8f * (value.get(xValue.get(xValue.size() - 1)) - yValue.get(0))) / (yValue.get(yValue.size() - 1) - yValue.get(0));
            Integer[] pointx = new Integer[4];
            pointx[0] = (int) (x_1 + (nextNextX_1 - nextX_1) / 6);
            pointx[1] = (int) (y_1 + (nextYY_1 - nextY_1) / 6);
            pointx[2] = (int) (x_1 - (x_1 - nextX_1) / 6);
            pointx[3] = (int) (y_1 - (y_1 - nextY_1) / 6);
            point.put(xValue.size() - 2, pointx);
        }
        return point;
    }

    /**
     * Collects movement only when isScroll is set; otherwise velocityTracker stays null and
     * getVelocity returns 0.
     */
    private void obtainVelocityTracker(MotionEvent event) {
        if (!isScroll) {
            return;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Called on UP and CANCEL, so each gesture starts with a fresh tracker.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Horizontal velocity in pixels per second, given the 1000 ms unit; a negative value means the
     * finger moved left.
     */
    private float getVelocity() {
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            float xVelocity = velocityTracker.getXVelocity();
            return xVelocity;
        }
        return 0f;
    }


    /**
     * Animates xInit leftward toward minXInit as if flung at 1300 px/s. The animated value runs
     * from 0 to 13% of the scroll range over that fraction of 3000 ms, i.e. 390 ms. Each frame
     * subtracts the animated value itself, not its change since the last frame, and clamps at
     * minXInit.
     */
    private void scrollToend() {
        float velocity = -1300;
        float end = (maxXInit - minXInit) * Math.abs(velocity) / 10000;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, end);
        valueAnimator.setDuration((long) (end / (maxXInit - minXInit) * 3000));
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                if (xInit > minXInit) {
                    if (xInit - currentValue <= minXInit) {
                        xInit = minXInit;
                    } else {
                        xInit -= currentValue;
                    }
                }
                invalidate();
            }
        });

        valueAnimator.start();
    }

    /**
     * Fling after a drag. end is the scroll range scaled by speed / 10000 px/s and capped at the
     * whole range; the duration is the same fraction of one second. For example, range 990 and
     * -5000 px/s give end 495 over 500 ms. A leftward fling lowers xInit toward minXInit, a
     * rightward one raises it toward maxXInit, clamping each frame.
     */
    private void scrollAfterActionUp() {
        if (!isScroll) {
            return;
        }
        final float velocity = getVelocity();

        float end = (maxXInit - minXInit);
        if (Math.abs(velocity) < 10000) {
            end = (maxXInit - minXInit) * Math.abs(velocity) / 10000;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, end);
        valueAnimator.setDuration((long) (end / (maxXInit - minXInit) * 1000));
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                if (velocity < 0 && xInit > minXInit) {
                    if (xInit - currentValue <= minXInit) {
                        xInit = minXInit;
                    } else {
                        xInit -= currentValue;
                    }
                } else if (velocity > 0 && xInit < maxXInit) {
                    if (xInit + currentValue >= maxXInit) {
                        xInit = maxXInit;
                    } else {
                        xInit += currentValue;
                    }
                }
                invalidate();
            }
        });

        // isScrolling blocks onTouchEvent while the animation runs and is cleared when it ends or
        // is cancelled.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isScrolling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScrolling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();
    }

    /**
     * Returns the 1-based selected column, or 0 when none is selected.
     */
    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Expects a 1-based column index; a value that matches no column draws no highlight.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        invalidate();
    }

}
