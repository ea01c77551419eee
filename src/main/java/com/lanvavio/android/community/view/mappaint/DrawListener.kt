/*
 * Callback contracts for a finger-drawn stroke: the view reports each finished stroke to an
 * ActionUpListener, and DrawPad passes its points and bounds on through onDrawDone.
 */
package com.lanvavio.android.community.view.mappaint

import android.graphics.Point
import android.graphics.RectF

internal interface DrawListener {
    fun onDrawDone(point: ArrayList<Point>, bounds: RectF)

    interface ActionUpListener {
        fun onActionUp(points: ArrayList<Point>, mPath: RectF)
    }
}
