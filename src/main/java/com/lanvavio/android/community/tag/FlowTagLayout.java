/*
 * Lays out child views left to right and wraps them onto a new line when the next one would pass
 * the width. The children are rebuilt from a ListAdapter each time the adapter reports a change. A
 * registered DataSetObserver calls reloadData, which recreates every child, resets the checked
 * flags, applies the initial selection the adapter reports through OnInitSelectedPosition, and
 * attaches a click handler to each child. The check mode decides what a click does: in none it
 * goes to OnTagClickListener, in single at most one tag stays selected, and in multi tags toggle.
 * In single and multi mode, OnTagSelectListener receives the selected positions. onMeasure counts
 * wrapped lines and stops once the count passes lineNum.
 */
package com.lanvavio.android.community.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlowTagLayout extends ViewGroup {
    /**
     * These are the values for mTagCheckMode. Any other int makes clicks do nothing, because none
     * of the three click branches matches it.
     */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Line limit for measuring, read from the first attribute of the FlowTagLayout styleable; it
     * is 10 when that attribute is unset.
     */
    private int lineNum;
    /**
     * Checked flag per adapter position, kept in step with each child's selected state; a missing
     * key reads as false.
     */
    private SparseBooleanArray mCheckedTagArray = new SparseBooleanArray();

    ListAdapter adapter;

    AdapterDataSetObserver adapterDataObserver;

    OnTagSelectListener onTagSelectListener;

    OnTagClickListener onTagClickListener;

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowTagLayout);
        lineNum = typedArray.getInt(0, 10);
        typedArray.recycle();
    }

    /**
     * Needs a non-null adapter. Child i must show adapter position i, because the click handlers
     * reach other children through getChildAt.
     */
    private void reloadData() {
        removeAllViews();
        // Set at the first initially selected position in single mode, so the adapter's later
        // selected positions are ignored. For example, if 0, 2 and 4 are reported, only 0 starts
        // checked.
        boolean isFirst = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            mCheckedTagArray.put(i, false);
            final View tagItem = adapter.getView(i, null, this);
            // Children get WRAP_CONTENT MarginLayoutParams built from plain LayoutParams, so all
            // margins are zero whatever the item layout declares.
            addView(tagItem, new MarginLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)));
            final int b = i;
            if (adapter instanceof OnInitSelectedPosition) {
                boolean isSelected = ((OnInitSelectedPosition) adapter).isSelectedPosition(i);
                if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
                    if (isSelected && !isFirst) {
                        mCheckedTagArray.put(i, true);
                        tagItem.setSelected(true);
                        isFirst = true;
                    }
                } else if (isSelected && mTagCheckMode == FLOW_TAG_CHECKED_MULTI) {
                    mCheckedTagArray.put(i, true);
                    tagItem.setSelected(true);
                }
            }
            tagItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode is read at click time, so setTagCheckedMode affects clicks at once,
                    // while initial selection follows the mode in force during reloadData.
                    if (mTagCheckMode == FLOW_TAG_CHECKED_NONE) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onItemClick(FlowTagLayout.this, tagItem, b);
                        }
                    } else if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
                        // Clicking the checked tag again unchecks it and reports an empty list.
                        if (mCheckedTagArray.get(b)) {
                            mCheckedTagArray.put(b, false);
                            tagItem.setSelected(false);
                            if (onTagSelectListener != null) {
                                onTagSelectListener.onItemSelect(FlowTagLayout.this, new ArrayList<Integer>());
                            }
                        } else {
                            // Otherwise every position is cleared first, so the clicked one is the
                            // only one checked and the listener gets a one-element list.
                            for (int i = 0; i < adapter.getCount(); i++) {
                                mCheckedTagArray.put(i, false);
                                getChildAt(i).setSelected(false);
                            }
                            mCheckedTagArray.put(b, true);
                            tagItem.setSelected(true);

                            if (onTagSelectListener != null) {
                                onTagSelectListener.onItemSelect(FlowTagLayout.this, Arrays.asList(b));
                            }
                        }
                    } else if (mTagCheckMode == FLOW_TAG_CHECKED_MULTI) {
                        if (mCheckedTagArray.get(b)) {
                            mCheckedTagArray.put(b, false);
                            tagItem.setSelected(false);
                        } else {
                            mCheckedTagArray.put(b, true);
                            tagItem.setSelected(true);
                        }
                        // The report scans positions in order, so it is ascending: checking 3 and
                        // then 1 reports [1, 3].
                        if (onTagSelectListener != null) {
                            List<Integer> temp = new ArrayList<Integer>();
                            for (int i = 0; i < adapter.getCount(); i++) {
                                if (mCheckedTagArray.get(i)) {
                                    temp.add(i);
                                }
                            }

                            onTagSelectListener.onItemSelect(FlowTagLayout.this, temp);
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears the selected look of the children and their checked state in mCheckedTagArray, so
     * later clicks and reports treat every position as unchecked.
     */
    public void clearAllOption() {
        // Needs an adapter, whose count bounds the loop; only positions that are currently checked
        // are touched.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (mCheckedTagArray.get(i)) {
                mCheckedTagArray.put(i, false);
                getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives XML-inflated children MarginLayoutParams, the type onMeasure and onLayout cast
        // every child's params to.
        return new MarginLayoutParams(getContext(), attrs);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public int getLineNum() {
        return lineNum;
    }

    public int getmTagCheckMode() {
        return mTagCheckMode;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children using their measured sizes, starting a new row below the tallest item of
        // the current one. With width 300 and margin-inclusive widths 120, 120 and 100, the first
        // two share row one and the third starts at x 0 on row two.
        int maxWidth = getWidth();
        int childCount = getChildCount();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Gone children take no space and do not move the position.
            if (childView.getVisibility() == View.GONE) continue;
            int chileWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();

            if (x + params.leftMargin + chileWidth + params.rightMargin > maxWidth) {
                y = y + lineHeight;
                x = 0;
                lineHeight = 0;
            }

            childView.layout(params.leftMargin + x, params.topMargin + y,
                    params.leftMargin + x + chileWidth, params.topMargin + y + childHeight);

            x = x + params.leftMargin + chileWidth + params.rightMargin;
            // Row height includes vertical margins, so the next row starts below the tallest
            // margin box.
            lineHeight = Math.max(lineHeight, params.topMargin + childHeight + params.bottomMargin);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a measured size first, which stays in place when there are no children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int rawWidth = MeasureSpec.getSize(widthMeasureSpec);
        int rawHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int childCount = getChildCount();

        int lineWidth = 0;
        int lineHeight = 0;
        int tempLine = 1;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
            childWidth += params.leftMargin + params.rightMargin;
            childHeight += params.topMargin + params.bottomMargin;

            // Wraps against the spec width. With 300 and widths 120, 120 and 100, the third child
            // gives 340, so tempLine becomes 2, width becomes 240 and height gains the first
            // line's height.
            if (lineWidth + childWidth > rawWidth) {
                tempLine++;
                width = Math.max(width, lineWidth);
                height += lineHeight;

                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last line is added here, because other lines are only added when the next one
            // begins.
            if (i == childCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
            // Set on every pass so a valid size exists whichever iteration returns; an EXACTLY
            // spec keeps its own size.
            setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? rawWidth : width,
                    heightMode == MeasureSpec.EXACTLY ? rawHeight : height);
            // stop measuring once the line limit is exceeded
            if (tempLine > lineNum) {
                // Children after this one are not measured.
                return;
            }
        }

    }

    public void setAdapter(ListAdapter adapter) {
        // Detaches the old observer so the previous adapter stops triggering reloads here.
        if (this.adapter != null && adapterDataObserver != null) {
            this.adapter.unregisterDataSetObserver(adapterDataObserver);
        }

        // Only clears the children; new ones are built when the adapter next reports a change,
        // such as through notifyDataSetChanged.
        removeAllViews();
        this.adapter = adapter;
        if (this.adapter != null) {
            adapterDataObserver = new AdapterDataSetObserver();
            this.adapter.registerDataSetObserver(adapterDataObserver);
        }
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    /**
     * Set this before the adapter's next change so that initial selection uses the intended mode.
     */
    public void setTagCheckedMode(int tagCheckMode) {
        this.mTagCheckMode = tagCheckMode;
    }

    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // Each change rebuilds all children, so selections made by clicking are replaced by
            // the adapter's initial selection.
            reloadData();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }
}
