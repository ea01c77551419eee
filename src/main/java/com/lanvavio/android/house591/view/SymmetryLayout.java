/*
 * A vertical LinearLayout that draws a list of name/content pairs as rows, each pair being two
 * TextViews side by side. Rows hold one pair, or two pairs when single layout is turned off.
 * Callers queue pairs with addContent or addContentList, set the style, then call updateUI, which
 * rebuilds every child from the list. Style setters affect only views built after they are called.
 * In two-column mode the rows are first built at screen width, then rebuilt once at the view's own
 * width after its first global layout.
 */
package com.lanvavio.android.house591.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @notice 上下結構，每一個元素都是左右結構；結構的方向可調
 */

public class SymmetryLayout extends LinearLayout {
    /**
     * Map keys that every entry uses. Maps passed to addContentList need these keys, or those
     * entries are skipped when drawn.
     */
    public static final String KEY_RIGHT_CONTENT = "content";
    public static final String KEY_LEFT_NAME = "name";
    /**
     * When true, updateUI draws one pair per row. When false, it draws two pairs per row, each in
     * a card half the width wide.
     */
    private boolean isSingle = true;
    /**
     * Entries stay here until clearAllViews. updateUI reads the list without using it up, so
     * calling it again redraws the same entries.
     */
    private List<HashMap<String, String>> mList = new ArrayList<>();
    private float leftTextSize = 14f;
    private float rightTextSize = 14f;
    /**
     * One unit for both sides, passed to TextView.setTextSize together with the left or right
     * size.
     */
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    private int leftTextColor = Color.BLACK;
    private int rightTextColor = Color.BLACK;
    /**
     * Height in pixels of the spacer added after each row. Zero or less means no spacer.
     */
    private int lineSpacing = 0;

    public SymmetryLayout(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SymmetryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(VERTICAL);
    }

    public SymmetryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
    }

    public void setTextSizeUnit(int unit) {
        this.textSizeUnit = unit;
    }

    public void setLineSpacing(int px) {
        this.lineSpacing = px;
    }

    public void setLeftTextColor(int leftTextColor) {
        this.leftTextColor = leftTextColor;
    }

    public void setLeftTextSize(float leftTextSize) {
        this.leftTextSize = leftTextSize;
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    public void setRightTextSize(float rightTextSize) {
        this.rightTextSize = rightTextSize;
    }

    public void setSingleLayout(boolean singleLayout) {
        this.isSingle = singleLayout;
    }

    /**
     * A new spacer is built on each call because one view can have only one parent. Its width is a
     * fixed 320 px, and only its height carries the spacing.
     */
    private TextView getViewLineSpacing() {
        if (lineSpacing > 0) {
            TextView view = new TextView(getContext());
            view.setWidth(320);
            view.setHeight(lineSpacing);
            return view;
        }
        return null;
    }

    /**
     * Rebuilds the children as one row per drawable entry, each followed by a spacer when one is
     * set. A null map, or an entry with an empty name or content, adds nothing.
     */
    private void updateSingleUI() {
        if (mList != null) {
            removeAllViews();
            for (int i = 0; i < mList.size(); i++) {
                HashMap<String, String> map = mList.get(i);
                if (map != null) {
                    // A missing key becomes an empty string, which makes getLayout return null, so
                    // the entry is skipped rather than drawn half empty.
                    String leftString = map.containsKey(KEY_LEFT_NAME) ? map.get(KEY_LEFT_NAME) : "";
                    String rightString = map.containsKey(KEY_RIGHT_CONTENT) ? map.get(KEY_RIGHT_CONTENT) : "";
                    LinearLayout layout = getLayout(leftString, rightString);
                    if (layout != null) {
                        addView(layout);
                        TextView viewLineSpacing = getViewLineSpacing();
                        if (viewLineSpacing != null) {
                            addView(viewLineSpacing);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the children in pairs, with each card width / 2 pixels wide. For example, width
     * 1080 gives two 540 px cards per row. This runs once with screen width and once more from the
     * layout listener, with the first result thrown away.
     */
    private synchronized void updateDoubleUI(final int width) {
        // Holds a row that has one card and is waiting for its second. It is null when no row is
        // open.
        LinearLayout horizontalLayout = null;
        if (mList != null) {
            removeAllViews();
            for (int i = 0; i < mList.size(); i++) {
                HashMap<String, String> map = mList.get(i);
                if (map != null) {
                    String leftString = map.containsKey(KEY_LEFT_NAME) ? map.get(KEY_LEFT_NAME) : "";
                    String rightString = map.containsKey(KEY_RIGHT_CONTENT) ? map.get(KEY_RIGHT_CONTENT) : "";
                    LinearLayout layout = getLayout(leftString, rightString);
                    if (layout != null) {
                        // Pairing follows the entries drawn, not the list index: a skipped entry
                        // takes no slot, so the next drawn entry starts or closes the row.
                        if (horizontalLayout == null) {//无未满的行时必须创建横向排序的layout
                            horizontalLayout = new LinearLayout(getContext());
                            horizontalLayout.setOrientation(HORIZONTAL);
                            LinearLayout cardLayout = new LinearLayout(getContext());
                            cardLayout.setOrientation(HORIZONTAL);
                            // Integer division: an odd width such as 1081 gives 540 px cards,
                            // leaving one pixel unused.
                            LinearLayout.LayoutParams params = new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT);
                            cardLayout.setLayoutParams(params);
                            cardLayout.addView(layout);
                            horizontalLayout.addView(cardLayout);
                            // A row-starting entry that is last in the list is added to a row by
                            // itself.
                            if (i == mList.size() - 1) {//最后一个
                                addView(horizontalLayout);
                                TextView viewLineSpacing = getViewLineSpacing();
                                if (viewLineSpacing != null) {
                                    addView(viewLineSpacing);
                                }
                            }
                        } else {
                            LinearLayout cardLayout = new LinearLayout(getContext());
                            cardLayout.setOrientation(HORIZONTAL);
                            LinearLayout.LayoutParams params = new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT);
                            cardLayout.setLayoutParams(params);
                            cardLayout.addView(layout);
                            // The second drawn entry of a row closes it.
                            if (horizontalLayout != null) {
                                horizontalLayout.addView(cardLayout);
                                addView(horizontalLayout);
                                TextView viewLineSpacing = getViewLineSpacing();
                                if (viewLineSpacing != null) {
                                    addView(viewLineSpacing);
                                }
                                horizontalLayout = null;
                            }
                        }
                    }
                }
            }
            // An open row can still be waiting here when the last drawn entry started a row but
            // later entries were skipped. For example, with A, B, C valid and D empty, C's row is
            // added here. If C had been the last index, it was already added in the loop, and the
            // getParent check stops it being added twice.
            if (horizontalLayout != null && horizontalLayout.getParent() == null) {
                addView(horizontalLayout);
                TextView viewLineSpacing = getViewLineSpacing();
                if (viewLineSpacing != null) {
                    addView(viewLineSpacing);
                }
            }
        }
    }

    /**
     * Returns null unless both strings are non-empty. The name stays on one line, while the
     * content may wrap. Neither view has a weight, so both take their content's width.
     */
    private LinearLayout getLayout(String leftString, String rightString) {
        if (!TextUtils.isEmpty(leftString) && !TextUtils.isEmpty(rightString)) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(HORIZONTAL);
            TextView leftStringView = new TextView(getContext());
            leftStringView.setSingleLine();
            leftStringView.setTextSize(textSizeUnit, leftTextSize);
            leftStringView.setTextColor(leftTextColor);
            leftStringView.setText(leftString);
            layout.addView(leftStringView);
            TextView rightStringView = new TextView(getContext());
            rightStringView.setTextSize(textSizeUnit, rightTextSize);
            rightStringView.setTextColor(rightTextColor);
            rightStringView.setText(rightString);
            layout.addView(rightStringView);
            return layout;
        }
        return null;
    }

    public void updateUI() {
        if (isSingle) {
            updateSingleUI();
        } else {
            // Starts with the full screen width, because the view's own width is not known until
            // it has been laid out.
            int width = getResources().getDisplayMetrics().widthPixels;
            updateDoubleUI(width);
            // The listener removes itself on its first call, so it rebuilds only once, using the
            // measured width. Each updateUI call in two-column mode registers a new listener.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16. Older devices need the
                    // older method name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    updateDoubleUI(getWidth());
                }
            });
        }
    }

    /**
     * Stores the pair only when both sides are non-empty. Otherwise the call does nothing.
     */
    public void addContent(String leftString, String rightString) {
        if ((!TextUtils.isEmpty(leftString)) && (!TextUtils.isEmpty(rightString))) {
            HashMap<String, String> map = new HashMap<>();
            map.put(KEY_LEFT_NAME, leftString);
            map.put(KEY_RIGHT_CONTENT, rightString);
            if (mList != null) {
                mList.add(map);
            }
        }
    }

    /**
     * Appends the given maps as they are, without checking their keys or values. A null or empty
     * list is ignored.
     */
    public void addContentList(List<HashMap<String, String>> list) {
        if (mList != null) {
            if ((list != null) && (list.size() > 0)) {
                mList.addAll(list);
            }
        }
    }

    /**
     * The name is required. An empty content is replaced by defObs, and if defObs is also empty
     * the entry is still stored but skipped when drawn.
     */
    public void addContent(String leftString, String rightString, String defObs) {
        if (!TextUtils.isEmpty(leftString)) {
            if (TextUtils.isEmpty(rightString)) {
                rightString = defObs;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put(KEY_LEFT_NAME, leftString);
            map.put(KEY_RIGHT_CONTENT, rightString);
            if (mList != null) {
                mList.add(map);
            }
        }
    }

    /**
     * Counts the stored entries, including ones that would be skipped when drawn for an empty name
     * or content.
     */
    public int getCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    /**
     * Clears both the entries and the drawn children. Style settings and the layout mode are kept
     * for the next updateUI.
     */
    public void clearAllViews() {
        if (mList != null) {
            mList.clear();
        }
        removeAllViews();
    }
}
