/*
 * Connects a PaintView to a DrawListener. At construction it registers itself as the view's
 * action-up listener. draw() toggles whether the view accepts a new stroke, and each finished
 * stroke is forwarded to the DrawListener before the view is wiped.
 */
package com.lanvavio.android.community.view.mappaint

import android.content.Context
import android.graphics.Point
import android.graphics.RectF
import android.view.View

internal class DrawPad(context: Context, paintView: PaintView, listener: DrawListener) : DrawListener.ActionUpListener {

    private var writeListener: DrawListener? = null
    private var mPaintView: PaintView? = null
    private var isHuaTuState = false

    init {
        writeListener = listener
        mPaintView = paintView
        paintView.setActionUpListener(this)
    }

    /**
     * Each call flips the state and clears the view. Turning it on unlocks the next touch-down,
     * and turning it off locks touches again. With a null view or context the state still flips
     * on, but the view stays locked.
     */
    fun draw(v: View?) {
        isHuaTuState = !isHuaTuState
        mPaintView?.clear()
        if (v?.context != null && isHuaTuState) {
            mPaintView?.setUP(false)
        } else if (!isHuaTuState) {
            mPaintView?.setUP(true)
        }
    }

    /**
     * The view is cleared only when a DrawListener is present, so without one the finished shape
     * stays on screen.
     */
    override fun onActionUp(points: ArrayList<Point>, mPath: RectF) {
        if (writeListener != null) {
            writeListener!!.onDrawDone(points, mPath)
            mPaintView?.clear()
        }
    }
}
