/*
 * Shows a remark text in a frame, clipped to a line limit and paired with a "more" control and an
 * overlay image when the text runs longer. setLayout and setClickMoreListener only store state,
 * and setText reads that state. setText inflates the chosen layout, looks up its three views and
 * wires the "more" click to the stored callback. It then adds the layout to the frame and checks
 * the line count once, after layout.
 */
package com.lanvavio.android.house591.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvavio.android.house591.R

/**
 * 備註仲介描述更多
 */
class RemarkWidget(var mContext: Context, attributeSet: AttributeSet?) :
    FrameLayout(mContext, attributeSet) {

    private var rl_remark: LinearLayout? = null
    private var tv_more: TextView? = null
    private var textView: TextView? = null
    private var iv_zhezhao: ImageView? = null
    private var isOpen = false
    /**
     * This limit is applied after layout: text of 9 or more lines is clipped to 8 and shows the
     * more control and overlay, while 8 or fewer lines hides both.
     */
    private var maxLine = 8
    private var handlerItemClick: (() -> Unit)? = null
    /**
     * Call setLayout before setText, because the layout is only inflated inside setText. The
     * layout must hold the tv_remark_more, tv_remark_msg and iv_remark_zhezhao ids that setText
     * looks up.
     */
    private var layoutId = R.layout.layout_remark_more_style_1

    constructor(context: Context) : this(context, null)

    init {
        this.mContext = mContext
    }

    fun setClickMoreListener(handlerItemClick: () -> Unit) {
        this.handlerItemClick = handlerItemClick
    }

    fun setLayout(layoutId: Int) {
        this.layoutId = layoutId
    }

    fun setText(text: String) {
        rl_remark =
            LayoutInflater.from(mContext)
                .inflate(layoutId, null) as LinearLayout
        tv_more = rl_remark?.findViewById(R.id.tv_remark_more)
        textView = rl_remark?.findViewById(R.id.tv_remark_msg)
        iv_zhezhao = rl_remark?.findViewById(R.id.iv_remark_zhezhao)
        tv_more?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The callback is read when the click happens, so a listener set after setText
                // still takes effect.
                handlerItemClick?.let { it() }
            }
        })
        addView(rl_remark)
        var vto = textView?.viewTreeObserver
        // The line count is only known once the text is laid out, so the check runs in a global
        // layout listener that removes itself after its first pass.
        vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @SuppressLint("NewApi")
            override fun onGlobalLayout() {
                var lineCount = textView?.getLineCount()
                if (lineCount != null && lineCount > maxLine) {
                    textView?.setMaxLines(maxLine)
                    tv_more?.setVisibility(VISIBLE)
                    iv_zhezhao?.setVisibility(VISIBLE)
                } else {
                    tv_more?.setVisibility(GONE)
                    iv_zhezhao?.setVisibility(GONE)
                }
                textView!!.getViewTreeObserver().removeOnGlobalLayoutListener(this)
            }
        })

        // Empty text gets the placeholder in the lighter color. The text is set after the listener
        // is registered, so the count is read on the next layout pass.
        if (text.isEmpty()) {
            textView?.setText("這個人很懶，什麽也沒留下")
            textView?.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_cccccc))
        } else {
            textView?.setText(text)
            textView?.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_4a4a4a))
        }


    }

}
