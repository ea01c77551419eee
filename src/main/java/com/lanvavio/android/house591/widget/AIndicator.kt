/*
 * Draws a horizontal row of 8dp dots inside a scroll view and highlights the dot for the selected
 * page. setIndicator adds one dot per page and then calls updatePosition. If dots already exist,
 * updatePosition applies the highlight at once; otherwise it waits for the next layout pass.
 * updateDot swaps the images of the previous and current dots, nudges the scroll, and records the
 * index in mLastSelectedPosition, which moveRootView and the next updateDot both read.
 */
package com.lanvavio.android.house591.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.lanvavio.android.house591.R
import com.android.util.ScreenSize

class AIndicator : FrameLayout {

    private var rootView: LinearLayout = LinearLayout(context)
    private val scrollView: HorizontalScrollView = HorizontalScrollView(context)
    /**
     * -1 means no dot is highlighted yet, so updateDot's range check skips resetting an old dot.
     */
    private var mLastSelectedPosition: Int = -1
    private var pageCount: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        init()
    }

    private fun createDot(): ImageView {
        val imageView = ImageView(context)
        val layoutParams = LinearLayout.LayoutParams(
            ScreenSize.dipToPx(context, 8f),
            ScreenSize.dipToPx(context, 8f)
        )
        // Each dot takes 8dp of width plus an 8dp right margin, 16dp in all, which is the step
        // moveRootView scrolls.
        layoutParams.rightMargin = ScreenSize.dipToPx(context, 8f)
        imageView.setImageResource(R.drawable.bg_circle_99ffffff)
        imageView.layoutParams = layoutParams
        return imageView
    }

    private fun init() {
        scrollView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_0274e5))
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        scrollView.layoutParams = layoutParams
        scrollView.addView(rootView)

        rootView.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_8C5C14))
        addView(scrollView)
    }

    // Scrolls by one dot width only while the selection is away from both ends
    private fun moveRootView(currentPosition: Int) {
        // Example: with pageCount 10, positions 3 to 6 scroll, while 0 to 2 and 7 to 9 leave the
        // scroll where it is.
        if (currentPosition <= 2 || currentPosition >= (pageCount - 3)) {
            return
        }
        // Direction comes from comparing with the previous index, so a jump of several pages still
        // scrolls only 16dp.
        if (currentPosition > mLastSelectedPosition) {
            scrollView.smoothScrollBy(ScreenSize.dipToPx(context, 16f), 0)
        } else {
            scrollView.smoothScrollBy(-ScreenSize.dipToPx(context, 16f), 0)
        }
    }

    fun setIndicator(pageCount: Int, currentSelectedPosition: Int) {
        this.pageCount = pageCount
        // Dots are appended to any children already present, so a second call adds more dots.
        for (i in 0 until pageCount) {
            rootView.addView(createDot())
        }
        updatePosition(currentSelectedPosition)
    }

    fun updateDot(currentSelectedPosition: Int) {
        // A repeated index returns early, so the scroll step is not applied twice.
        if (currentSelectedPosition == mLastSelectedPosition) return
        if ((mLastSelectedPosition in 0 until rootView.childCount)) {
            (rootView.getChildAt(mLastSelectedPosition) as ImageView).setImageResource(R.drawable.bg_circle_99ffffff)
        }
        if ((currentSelectedPosition in 0 until rootView.childCount)) {
            (rootView.getChildAt(currentSelectedPosition) as ImageView).setImageResource(R.drawable.bg_circle_ffffff)
        }
        // This runs before mLastSelectedPosition is overwritten, because moveRootView compares
        // against the old value.
        moveRootView(currentSelectedPosition)
        mLastSelectedPosition = currentSelectedPosition
    }

    fun updatePosition(currentSelectedPosition: Int) {
        if (rootView.childCount > 0) {
            updateDot(currentSelectedPosition)
        } else {
            // The listener removes itself after its first call, so the deferred highlight runs
            // only once.
            rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    updateDot(currentSelectedPosition)
                    rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }
}
