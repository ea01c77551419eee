/*
 * Places a second view right after the last line of a TextView, such as a badge trailing a title.
 * onMeasure and onLayout use the same fit test. If text plus view plus left margin fit the width,
 * the view sits on the same line. Otherwise it goes after the text's last line if that line has
 * room, or onto a new row below. With anything other than exactly two children and a TextView
 * first, measuring uses the spec sizes and layout places nothing.
 */
package com.lanvavio.android.house591.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class ViewFollowTextViewLayout extends ViewGroup {

    private static final int CHILD_COUNT = 2;

    public ViewFollowTextViewLayout(Context context) {
        this(context,null);
    }

    public ViewFollowTextViewLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ViewFollowTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The second child's params are cast to MarginLayoutParams in measure and layout, so children
     * inflated from XML need this type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(),attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (getChildCount() == CHILD_COUNT){
            if (getChildAt(0) instanceof TextView){
                TextView tv1 = ((TextView) getChildAt(0));
                // measureChild accounts for padding only, so the child's left and top margins are
                // added by hand in the sums below.
                measureChild(tv1, widthMeasureSpec, heightMeasureSpec);
                int tvWidth = tv1.getMeasuredWidth();
                int tvHeight = tv1.getMeasuredHeight();

                View childAt = getChildAt(1);
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
                int childWidth = childAt.getMeasuredWidth();
                MarginLayoutParams layoutParams = (MarginLayoutParams) childAt.getLayoutParams();
                int childHeight = childAt.getMeasuredHeight();

                int lineWidth = tvWidth + childWidth + layoutParams.leftMargin;
                // With width 300, text 200, child 60 and margin 10, the sum is 270, which fits, so
                // the layout shrinks to 270 wide.
                if (lineWidth > width){
                    //最后一行的宽度
                    int textLastWidth = getLineWidth(tv1,tv1.getLineCount()-1);
                    if (textLastWidth+childWidth+layoutParams.leftMargin>width){
                        // Only a full wrap adds a row; when the child fits beside the last line,
                        // the height stays the text's.
                        tvHeight = tvHeight + childHeight + layoutParams.topMargin;
                    }
                }else {
                    width = lineWidth;
                }
                setMeasuredDimension(width,tvHeight);
                return;
            }
        }

        setMeasuredDimension(width,height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (getChildCount() == CHILD_COUNT) {
            if (getChildAt(0) instanceof TextView) {
                int width = r - l;
                TextView tv1 = ((TextView) getChildAt(0));
                int tvWidth = tv1.getMeasuredWidth();
                int tvHeight = tv1.getMeasuredHeight();
                // The text always sits at the top-left corner at its measured size.
                tv1.layout(0, 0, tvWidth, tvHeight);

                View childAt = getChildAt(1);
                int childWidth = childAt.getMeasuredWidth();
                MarginLayoutParams layoutParams = (MarginLayoutParams) childAt.getLayoutParams();
                int childHeight = childAt.getMeasuredHeight();

                int lineWidth = tvWidth + childWidth + layoutParams.leftMargin;
                if (lineWidth > width){//TextView 宽度+childView大于父控件的宽度

                    int textLastWidth = getLineWidth(tv1,tv1.getLineCount()-1);
                    if (textLastWidth+childWidth+layoutParams.leftMargin>width){
                        //TextView 最后一行宽度+childView 大于父控件的宽度,右边留不下 childview
                        childAt.layout(0,tvHeight+layoutParams.topMargin,childWidth,tvHeight+layoutParams.topMargin+childHeight);
                    }else {
                        int left = textLastWidth + layoutParams.leftMargin;
                        // Bottom-aligns the child with the text, lifted 5 px.
                        int top = tvHeight - childHeight - 5;
                        childAt.layout(left, top, left + childWidth, top + childHeight);
                    }
                }else {
                    //title 占一行+childView小于父控件的宽度
                    int y = (tvHeight - childHeight)/2;
                    // Centred on the text's height, then raised 5 px: a 40 px text and a 20 px
                    // child give y = 10, so the child spans 5 to 25.
                    childAt.layout(tvWidth + layoutParams.leftMargin, y -5, tvWidth + childWidth + layoutParams.leftMargin, y + childHeight -5);
                }

            }
        }
    }

    /**
     * 计算TextView 指定行的 宽度
     */
    private int getLineWidth(TextView textView, int lineIndex) {
        Layout layout = textView.getLayout();
        int lineCount = textView.getLineCount();

        // Before layout, getLineCount is 0, so the caller's index of -1 also lands here; both
        // cases yield 0.
        if (layout == null || lineIndex < 0 || lineIndex >= lineCount) {
            return 0;
        }

        // Rounds to the nearest pixel, so 123.6 becomes 124.
        return (int) (layout.getLineWidth(lineIndex) + 0.5);
    }
}
