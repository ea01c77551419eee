package com.fenbetec.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenbetec.widget.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列适配器给出的项，当前项居中（上下两条线标出），
 * 上下拖动切换当前项，松手后回到居中；项变化、滚动开始/结束、点击项时回调监听
 */
public class WheelView extends ViewGroup {

    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    // 占位项（超出范围的位置）的标记
    private static final Object EMPTY_ITEM = new Object();

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private int itemHeight = 0;
    // 拖动中项的位移（px），松手后归零
    private int scrollingOffset = 0;
    // itemsLayout 中第一个视图对应的项索引（可为负，负数和超出的为占位）
    private int firstItem = 0;

    private final LinearLayout itemsLayout;
    private final List<View> recycle = new ArrayList<>();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private final int touchSlop;
    private float downY;
    private float lastTouchY;
    private boolean isScrollingPerformed;
    // 松手后回中动画进行中
    private boolean isSettling;

    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        setWillNotDraw(false);
    }

    //监听----------------------------------------------------------------------------------------

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    //属性----------------------------------------------------------------------------------------

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuildItems();
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        itemsLayout.removeAllViews();
        recycle.clear();
        if (adapter != null) {
            int count = adapter.getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
            adapter.setCurrentIndex(currentItem);
        }
        scrollingOffset = 0;
        itemsLayout.setTranslationY(0);
        rebuildItems();
        requestLayout();
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项；未设置适配器时先记下，设置适配器后生效
     */
    public void setCurrentItem(int index) {
        scrollingOffset = 0;
        itemsLayout.setTranslationY(0);
        changeCurrentItem(index);
    }

    private void changeCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            currentItem = Math.max(0, index);
            return;
        }
        int count = viewAdapter.getItemsCount();
        index = Math.max(0, Math.min(index, count - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        viewAdapter.setCurrentIndex(index);
        rebuildItems();
        requestLayout();
        invalidate();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    //项视图--------------------------------------------------------------------------------------

    // 当前项上下各 visibleItems/2 + 1 项，旧视图回收后交给适配器复用
    private void rebuildItems() {
        for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
            View child = itemsLayout.getChildAt(i);
            if (child.getTag() != EMPTY_ITEM) {
                recycle.add(child);
            }
        }
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        for (int i = firstItem; i <= currentItem + half; i++) {
            View view = null;
            if (i >= 0 && i < count) {
                View convertView = recycle.isEmpty() ? null : recycle.remove(recycle.size() - 1);
                view = viewAdapter.getItem(i, convertView, itemsLayout);
            }
            if (view == null) {
                view = new View(getContext());
                view.setTag(EMPTY_ITEM);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getItemHeight()));
            }
            if (!(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            itemsLayout.addView(view);
        }
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    //测量与布局----------------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - paddingH),
                widthMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemsLayout.measure(childWidthSpec, childHeightSpec);

        int maxHeight = 0;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if (child.getTag() != EMPTY_ITEM) {
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        if (maxHeight > 0 && maxHeight != itemHeight) {
            itemHeight = maxHeight;
        }
        boolean resized = false;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if (child.getTag() == EMPTY_ITEM && child.getLayoutParams().height != getItemHeight()) {
                child.getLayoutParams().height = getItemHeight();
                resized = true;
            }
        }
        if (resized) {
            itemsLayout.measure(childWidthSpec, childHeightSpec);
        }

        int width = resolveSize(itemsLayout.getMeasuredWidth() + paddingH, widthMeasureSpec);
        int height = resolveSize(getItemHeight() * visibleItems + paddingV, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // 当前项的中线对齐控件中线
        int centerIndex = currentItem - firstItem;
        int above = 0;
        int centerHeight = getItemHeight();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            int h = itemsLayout.getChildAt(i).getMeasuredHeight();
            if (i < centerIndex) {
                above += h;
            } else if (i == centerIndex) {
                centerHeight = h;
            }
        }
        int top = height / 2 - above - centerHeight / 2;
        itemsLayout.layout(getPaddingLeft(), top, getPaddingLeft() + itemsLayout.getMeasuredWidth(),
                top + itemsLayout.getMeasuredHeight());
        itemsLayout.setTranslationY(scrollingOffset);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float center = getHeight() / 2f;
        float half = getItemHeight() / 2f;
        canvas.drawLine(0, center - half, getWidth(), center - half, linePaint);
        canvas.drawLine(0, center + half, getWidth(), center + half, linePaint);
    }

    //触摸----------------------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastTouchY = y;
                isScrollingPerformed = false;
                itemsLayout.animate().cancel();
                if (isSettling) {
                    isSettling = false;
                    itemsLayout.setTranslationY(scrollingOffset);
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed && Math.abs(y - downY) > touchSlop) {
                    isScrollingPerformed = true;
                    lastTouchY = y;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (isScrollingPerformed) {
                    doScroll((int) (y - lastTouchY));
                    lastTouchY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    finishScrolling();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int index = itemIndexAt(y);
                    if (index >= 0) {
                        performClick();
                        for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // 手指下移时前面的项移到中间，当前项减小
    private void doScroll(int dy) {
        int h = getItemHeight();
        int count = viewAdapter.getItemsCount();
        scrollingOffset += dy;
        while (scrollingOffset > h / 2 && currentItem > 0) {
            scrollingOffset -= h;
            changeCurrentItem(currentItem - 1);
        }
        while (scrollingOffset < -h / 2 && currentItem < count - 1) {
            scrollingOffset += h;
            changeCurrentItem(currentItem + 1);
        }
        // 到头后最多再拖半项
        scrollingOffset = Math.max(-h / 2, Math.min(h / 2, scrollingOffset));
        itemsLayout.setTranslationY(scrollingOffset);
        invalidate();
    }

    private void finishScrolling() {
        isScrollingPerformed = false;
        scrollingOffset = 0;
        isSettling = true;
        itemsLayout.animate().translationY(0).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                isSettling = false;
                for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        }).start();
    }

    // 触摸点所在的项，占位或无项时为 -1
    private int itemIndexAt(float y) {
        float localY = y - itemsLayout.getTop() - itemsLayout.getTranslationY();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if (localY >= child.getTop() && localY < child.getBottom()) {
                int index = firstItem + i;
                return child.getTag() == EMPTY_ITEM || index >= viewAdapter.getItemsCount() ? -1 : index;
            }
        }
        return -1;
    }
}
