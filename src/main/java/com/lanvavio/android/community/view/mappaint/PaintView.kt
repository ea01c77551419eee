/*
 * A full-screen view lets the user trace one stroke with a finger and, on lift, sorts it into a
 * dot, a closed polygon or an open polyline. Moves extend a Path and collect integer points. On
 * ACTION_UP the shape is painted into an offscreen bitmap sized to the display, and the points and
 * the path bounds go to the action-up listener. onDraw shows that bitmap with the live stroke on
 * top. isUP gates strokes: a caller must call setUP(false) before a touch-down is accepted, except
 * in guide mode, and every lift locks the view again.
 */
package com.lanvavio.android.community.view.mappaint

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

import com.android.util.ScreenSize

import kotlin.math.pow
import kotlin.math.sqrt

@SuppressLint("ViewConstructor")
internal class PaintView(context: Context) : View(context) {

    enum class DrawType {
        DOT, POLYGON, POLYLINE
    }

    private var mPaint: Paint? = null
    private var mClosedPaint: Paint? = null
    private var mStrokePaint: Paint? = null
    private var mPath: Path? = null
    private var mBitmap: Bitmap? = null
    private var mCanvas: Canvas? = null
    private var mPathMeasure: PathMeasure? = null
    private var currentX = 0f
    private var currentY = 0f
    private var titleBaseLine = 0f
    private var upListener: DrawListener.ActionUpListener? = null
    private var isUP = true

    /**
     * The largest distance in pixels between the touch-down and lift points at which a stroke of
     * three or more points still counts as a closed polygon.
     */
    private val threshold = 500f
    /**
     * The lift-to-down distance at or below which a two-point stroke collapses to a dot.
     */
    private val minThreshold = 10f

    private val points: ArrayList<Point> = ArrayList()

    private var drawType: DrawType = DrawType.DOT

    // 当前是否是引导教程模式
    private var isGuideMode = false

    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * Gives the Euclidean distance truncated to an Int; for example, (0,0) to (3,4) gives 5.
     */
    private fun getDis(x: Float, y: Float, dstX: Float, dstY: Float): Int {
        return sqrt((dstX - x).toDouble().pow(2.0) + (dstY - y).toDouble().pow(2.0)).toInt()
    }

    init {
        val metrics = resources.displayMetrics
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        init()
    }

    private var downX = 0f
    private var downY = 0f

    private fun init() {
        mStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = ScreenSize.dipToPx(context, 8f).toFloat()
            style = Paint.Style.STROKE
            color = Color.parseColor("#ff8000")
        }

        mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = ScreenSize.dipToPx(context, 10f).toFloat()
            style = Paint.Style.STROKE
            color = Color.parseColor("#ff8000")
            setShadowLayer(100f, 0f, 0f, Color.parseColor("#FF5539"))
        }

        mClosedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = ScreenSize.dipToPx(context, 10f).toFloat()
            style = Paint.Style.FILL
            color = Color.parseColor("#786e9ce6")
        }


        setLayerType(LAYER_TYPE_SOFTWARE, null)
        mPath = Path()
        // The bitmap is sized from the display metrics once, at construction, not from the view's
        // laid-out size.
        mBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
        mCanvas = Canvas(mBitmap!!)
        titleBaseLine = (screenHeight / 5).toFloat()
        mPathMeasure = PathMeasure()
    }

    /**
     * Empties the path and erases the bitmap to transparent, so onDraw then draws nothing at all.
     */
    fun clear() {
        mPath?.reset()
        mCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        invalidate()
    }

    /**
     * The bitmap is shown only while the path holds a line or curve, so after clear() or a fresh
     * touch-down nothing appears until the finger moves.
     */
    override fun onDraw(canvas: Canvas?) {
        if (mPath != null && !mPath!!.isEmpty) {
            mBitmap?.let {
                canvas?.drawBitmap(it, 0f, 0f, null)
                if (mStrokePaint != null && canvas != null) {
                    canvas.drawPath(mPath!!, mStrokePaint!!)
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            val x = event.x
            val y = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A touch-down starts a stroke only when setUP(false) has unlocked the view or
                    // guide mode is on. Otherwise, returning false declines the gesture, so its
                    // later events do not reach this view.
                    if (!isUP || isGuideMode) {
                        isUP = false
                        currentY = y
                        currentX = x
                        downX = currentX
                        downY = currentY
                        mPath?.reset()
                        mPath?.moveTo(currentX, currentY)
                        points.clear()
                    } else {
                        return false
                    }
                }

                // Repeated coordinates are skipped, so points gets one entry per real movement. A
                // quadTo whose control and end points match draws each segment as a straight line.
                MotionEvent.ACTION_MOVE -> if (x != currentX || y != currentY) {
                    currentX = x
                    currentY = y
                    mPath?.quadTo(x, y, x, y)
                    points.add(Point(x.toInt(), y.toInt()))
                }

                MotionEvent.ACTION_UP -> {
                    // Locks the view again, so each new stroke needs another setUP(false) unless
                    // guide mode is on.
                    isUP = true
                    val dis = getDis(x, y, downX, downY)
                    // With zero or one move point, the stroke becomes a single dot at the
                    // touch-down position.
                    if (points.size <= 1) {
                        points.clear()
                        points.add(Point(downX.toInt(), downY.toInt()))
                        drawType = DrawType.DOT
                    } else if (points.size == 2 && dis <= minThreshold) {
                        drawType = DrawType.DOT
                        points.removeAt(1)
                    } else if (dis <= threshold && points.size != 2) {
                        drawType = DrawType.POLYGON
                        mPath?.close()
                        if (mPath != null && mClosedPaint != null && mCanvas != null) {
                            mCanvas!!.drawPath(mPath!!, mClosedPaint!!)
                        }
                    } else {
                        drawType = DrawType.POLYLINE
                        if (mPath != null && mPaint != null && mCanvas != null) {
                            mCanvas!!.drawPath(mPath!!, mPaint!!)
                        }
                    }
                    // The listener receives the live points list, not a copy, together with the
                    // path bounds. The next accepted touch-down clears that list.
                    upListener?.let {
                        val bounds = RectF()
                        mPath?.computeBounds(bounds, true)
                        it.onActionUp(points, bounds)
                    }
                }
            }
        }
        // Runs for every event except a declined touch-down, so each move redraws the live stroke.
        invalidate()
        return true
    }

    fun setActionUpListener(listener: DrawListener.ActionUpListener) {
        this.upListener = listener
    }

    fun setUP(isUP: Boolean) {
        this.isUP = isUP
    }
}
