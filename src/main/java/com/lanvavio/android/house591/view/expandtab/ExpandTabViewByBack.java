/*
 * Builds a horizontal bar of tabs, each tied to a content view shown in one shared drop-down popup
 * anchored below the bar. setValue appends tabs and wraps each content view. A tab click toggles
 * its ToggleButton, unchecks the previous one, records selectPosition and calls startAnimation,
 * which creates the popup on first use and then shows, switches or dismisses it. The lists
 * mTextView, mContentView, mToggleButton and mViewArray are parallel and share the tab index. The
 * dismiss handler reads each text view's selected state, set by setTitle or setTextUse, to pick
 * the closed tab's arrow and colors.
 */
package com.lanvavio.android.house591.view.expandtab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.widget.SupportPopupWindow;
import com.android.util.ScreenSize;

import java.util.ArrayList;

public class ExpandTabViewByBack extends LinearLayout implements PopupWindow.OnDismissListener {
    private Context mContext;
    private OnButtonClickListener mOnButtonClickListener;
    private SupportPopupWindow popupWindow;
    private boolean isTextBold;
    private int selectTextBackground;
    private int selectTextColor;
    private int unSelectTextBackground;
    private int unSelectTextColor;
    /**
     * useDrawable marks a closed tab whose text view is selected, defaultDrawable a closed tab
     * that is not, and seleceedDrawable an open tab; each gets 12dp bounds because
     * setCompoundDrawables draws with the bounds already set.
     */
    private Drawable useDrawable;
    private Drawable seleceedDrawable;
    private Drawable defaultDrawable;
    /**
     * Both stay 0 when no activity is found for the context, which gives the popup and every
     * content wrapper zero size.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * Tab labels indexed by tab position; setTitle can change the shown text, and
     * setselectedButtonDrawable compares the shown text against this list.
     */
    private ArrayList<String> mTextArray = new ArrayList<>();
    /**
     * One RelativeLayout wrapper per tab, used as popup content; its first child is the caller's
     * view.
     */
    private ArrayList<RelativeLayout> mViewArray = new ArrayList<>();
    private ArrayList<TextView> mTextView = new ArrayList<>();
    private ArrayList<RelativeLayout> mContentView = new ArrayList<>();
    private ArrayList<ToggleButton> mToggleButton = new ArrayList<>();
    /**
     * Index of the tab last clicked or opened programmatically; it matches the Integer tag stored
     * on that tab's ToggleButton.
     */
    private int selectPosition;
    private ToggleButton selectedButton;
    /**
     * Kept so onDismiss can put the default dismiss handler back after a tab switch.
     */
    private PopupWindow.OnDismissListener mDismissListener;
    private final int SMALL = 0x0;

    public ExpandTabViewByBack(Context context) {
        super(context);
        init(context, null);
    }

    public ExpandTabViewByBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Lets the current tab's content react to closing, but only when that content implements
     * ViewBaseAction.
     */
    private void hideView() {
        View mview = mViewArray.get(selectPosition).getChildAt(0);
        if (mview instanceof ViewBaseAction) {
            ViewBaseAction viewAction = (ViewBaseAction) mview;
            viewAction.hideMenu();
        }
    }


    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        if (AppUtil.scanForActivity(mContext) != null) {
            displayWidth = AppUtil.scanForActivity(mContext).getWindowManager().getDefaultDisplay().getWidth();
            displayHeight = AppUtil.scanForActivity(mContext).getWindowManager().getDefaultDisplay().getHeight();
        }
        selectTextBackground = R.drawable.bg_conner_f0f6ff_4dp;
        unSelectTextBackground = R.drawable.bg_conner_f5_4dp;
        selectTextColor = R.color.color_126aff;
        unSelectTextColor = R.color.color_000000;
        seleceedDrawable = getResources().getDrawable(R.drawable.arrow_down_presssed);
        defaultDrawable = getResources().getDrawable(R.drawable.arrow_up_presssed_market_control);
        isTextBold = false;
        // Attributes are read by index in the styleable array; each falls back to the same default
        // assigned just above.
        if (attrs != null) {
            TypedArray types = mContext.obtainStyledAttributes(attrs, R.styleable.ExpandTabViewByBack);
            if (types != null) {
                isTextBold = types.getBoolean(2, false);
                selectTextColor = types.getResourceId(3, R.color.color_126aff);
                unSelectTextColor = types.getResourceId(6, R.color.color_000000);
                selectTextBackground = types.getResourceId(1, R.drawable.bg_conner_f0f6ff_4dp);
                unSelectTextBackground = types.getResourceId(5, R.drawable.bg_conner_f5_4dp);
                seleceedDrawable = getResources().getDrawable(types.getResourceId(0, R.drawable.arrow_down_presssed));
                defaultDrawable = getResources().getDrawable(types.getResourceId(0, R.drawable.arrow_up_presssed_market_control));
                types.recycle();
            }
        }
        seleceedDrawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));
        defaultDrawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));
        // From here defaultDrawable and useDrawable come from fixed resources, whatever the
        // attributes held.
        defaultDrawable = getResources().getDrawable(R.drawable.arrow_up_presssed_market_control);
        defaultDrawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));
        useDrawable = getResources().getDrawable(R.drawable.arrow_down_pressed_market_select);
        useDrawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));
        setOrientation(HORIZONTAL);
    }

    /**
     * Notifies the content at selectPosition, then drops the popup directly below this bar with no
     * offset.
     */
    private void showPopup(int position) {
        View mview = mViewArray.get(selectPosition).getChildAt(0);
        if (mview instanceof ViewBaseAction) {
            ViewBaseAction viewAction = (ViewBaseAction) mview;
            viewAction.showMenu();
        }
        // Content is only replaced when another tab's wrapper is in the popup, so reopening the
        // same tab keeps its view in place.
        if (popupWindow.getContentView() != mViewArray.get(position))
            popupWindow.setContentView(mViewArray.get(position));
        popupWindow.showAsDropDown(this, 0, 0);
    }


    /**
     * Creates the popup lazily on the first open, sized to the display, then opens or closes it
     * according to the selected button's checked state.
     */
    private void startAnimation() {
        if (popupWindow == null) {
            popupWindow = new SupportPopupWindow(mViewArray.get(selectPosition), displayWidth, displayHeight);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setAnimationStyle(R.style.popupwindow_animation);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Returning false lets every touch reach the popup's own views.
            popupWindow.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // Unchecks the open tab and reports onCancel only when a listener is set, then
            // restyles the tab at selectPosition: useDrawable with selected colors if its text
            // view is selected, for example after setTitle(text, i, false), otherwise
            // defaultDrawable with unselected colors.
            popupWindow.setOnDismissListener(mDismissListener = new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mOnButtonClickListener != null) {
                        selectedButton.setChecked(false);
                        mOnButtonClickListener.onCancel(selectPosition);
                    }
                    for (int i = 0; i < mTextArray.size(); i++) {
                        if (i == selectPosition) {
                            if (mTextView.get(selectPosition).isSelected()) {
                                setselectedButtonDrawable(i, useDrawable, true);
                            } else {
                                setselectedButtonDrawable(i, defaultDrawable, false);
                            }
                        }
                    }
                }
            });
        }
        if (selectedButton.isChecked()) {//弹出窗口打开
            if (!popupWindow.isShowing()) {
                // After 200 ms it rechecks that the tab is still checked and the bar still has a
                // window token, because showAsDropDown needs an attached anchor; a second click
                // within the delay cancels the open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedButton.isChecked() && getWindowToken() != null)
                            showPopup(selectPosition);
                    }
                }, 200);

            } else {
                // Switching tabs while the popup is open. This view becomes the dismiss listener,
                // so onDismiss() shows the popup again with the new tab's content. It then restores
                // the dismiss handler installed at creation.
                hideView();
                popupWindow.setOnDismissListener(this);
                popupWindow.dismiss();
            }
        } else {
            // The tab was toggled off, so the popup closes and the dismiss handler resets the
            // arrow and reports onCancel.
            if (popupWindow.isShowing()) {
                if (mTextArray != null) {
                    for (int i = 0; i < mTextArray.size(); i++) {
                    }
                }


                popupWindow.dismiss();
                hideView();
            }
        }
    }

    /**
     * Returns true only when an open popup was closed here, so a caller can tell whether the event
     * was used. The button is unchecked here even when no listener is set.
     */
    public boolean closeView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.setFocusable(false);
            popupWindow.dismiss();
            hideView();
            if (null != selectedButton)
                selectedButton.setChecked(false);
            return true;
        }
        return false;
    }

    /**
     * Reports false before the first tab has ever been opened, since the popup does not yet exist.
     */
    public boolean getPopupWindowStatus() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    @Override
    public void onDismiss() {
        showPopup(selectPosition);
        popupWindow.setOnDismissListener(mDismissListener);
    }

    /**
     * Replaces the arrow shown while a tab is open; tabs already drawn keep their current arrow
     * until the next click.
     */
    public void setIconDrawable(int drawable) {
        seleceedDrawable = getResources().getDrawable(drawable);
        seleceedDrawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));
    }

    public void setOnButtonClickListener(OnButtonClickListener mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    /**
     * Has no effect until the popup has been created by the first open.
     */
    public void setPopupWindowFocus(boolean b) {
        if (popupWindow != null)
            popupWindow.setFocusable(b);
    }

    /**
     * Stores the inverse of select as the text view's selected state, which the dismiss handler
     * later reads; position is not range checked.
     */
    public void setTextUse(int position, boolean select) {
        mTextView.get(position).setSelected(!select);
    }

    /**
     * Positions at or past the tab count are ignored; the selected state is stored inverted, as in
     * setTextUse.
     */
    public void setTitle(String valueText, int position, boolean select) {
        if (position < mTextView.size()) {
            mTextView.get(position).setText(valueText);
            mTextView.get(position).setSelected(!select);
        }
    }

    /**
     * Appends one tab per view in viewArray, so calling it again adds tabs after the existing ones
     * rather than replacing them.
     */
    public void setValue(final ArrayList<String> textArray, ArrayList<View> viewArray, Boolean isBasedScreenWidth) {
        if (null == mContext) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With 3 tabs already present and 2 new views, offset is 3 and the new tabs get indices 3
        // and 4.
        final int offset = mViewArray.size();
        if (offset == 0) {
            mTextArray = textArray;
        } else {
            // Keeps only labels of existing tabs, then appends the new ones so labels stay aligned
            // with indices; with offset 0 the caller's list itself is held.
            mTextArray = new ArrayList<>(mTextArray.subList(0, offset));
            mTextArray.addAll(textArray);
        }
        for (int i = 0; i < viewArray.size(); i++) {
            final RelativeLayout layout = new RelativeLayout(mContext);
            layout.setBackgroundColor(getResources().getColor(R.color.new_house_outside_color));
            // Each wrapper spans the full width and the display height, so the popup covers the
            // screen below the bar.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayHeight);
            layout.addView(viewArray.get(i), layoutParams);
            mViewArray.add(layout);
            layout.setTag(0);
            final RelativeLayout tabItem = (RelativeLayout) inflater.inflate(R.layout.expand_toggle_button_by_back, this, false);
            // isBasedScreenWidth must not be null, since it is unboxed here. Width splits the
            // screen by the new views only: 1080 px and 4 views give 270 px per tab.
            if (isBasedScreenWidth) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabItem.getLayoutParams();
                params.width = ScreenSize.getScreenWidth(mContext) / viewArray.size();
                tabItem.setLayoutParams(params);
            }
            addView(tabItem);
            final TextView mTextView1 = tabItem.findViewById(R.id.tv_text);
            final ToggleButton toggleButton = tabItem.findViewById(R.id.bt_toggle);
            final RelativeLayout mContentView1 = tabItem.findViewById(R.id.rl_content);
            tabItem.setPadding(ScreenSize.dipToPx(mContext, 5), 0, ScreenSize.dipToPx(mContext, 5), 0);
            Drawable arrowDrawable = getResources().getDrawable(R.drawable.arrow_up_presssed_market_control);
            arrowDrawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));
            mTextView1.setCompoundDrawables(null, null, arrowDrawable, null);
            mTextView1.setTypeface(mTextView1.getTypeface(), isTextBold ? Typeface.BOLD : Typeface.NORMAL);
            mToggleButton.add(toggleButton);
            mTextView.add(mTextView1);
            mContentView1.setBackgroundResource(unSelectTextBackground);
            mContentView.add(mContentView1);
            // The tag is the tab's overall index, which the click handler reads back as
            // selectPosition.
            toggleButton.setTag(offset + i);
            // textArray must hold at least as many labels as viewArray has views, or this lookup
            // throws.
            mTextView1.setText(mTextArray.get(offset + i));
            // A tap on the wrapper area not covered by the caller's view closes the popup.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeView();
                }
            });
            tabItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToggleButton bt_toggle = ((RelativeLayout) v).findViewById(R.id.bt_toggle);
                    // Closing first lets the default handler uncheck the old button and report
                    // onCancel with the old selectPosition before the selection moves.
                    if (popupWindow != null && popupWindow.isShowing() && selectPosition != ((Integer) bt_toggle.getTag()).intValue()) {
                        popupWindow.dismiss();
                    }
                    if (bt_toggle.isChecked()) {
                        bt_toggle.setChecked(false);
                    } else {
                        bt_toggle.setChecked(true);
                    }
                    if (null != selectedButton && selectedButton != bt_toggle) {
                        selectedButton.setChecked(false);
                    }
                    selectedButton = bt_toggle;
                    selectPosition = (Integer) selectedButton.getTag();
                    if (mOnButtonClickListener != null && bt_toggle.isChecked()) {
                        mOnButtonClickListener.onClick(selectPosition);
                    }
                    // Only the clicked tab gets the open arrow and selected background, even when
                    // the click toggled it off; startAnimation then dismisses and the handler
                    // restyles it.
                    for (int j = 0; j < mTextArray.size(); j++) {
                        if (j == selectPosition) {
                            setselectedButtonDrawable(selectPosition, seleceedDrawable, true);
                        }
                    }
                    startAnimation();
                }
            });
        }
    }

    /**
     * Sets the arrow and background for one tab; a tab whose shown text differs from its label,
     * such as after setTitle, always keeps the selected text color.
     */
    public void setselectedButtonDrawable(int position, Drawable drawable, boolean isUse) {
        if (position < mTextView.size()) {
            try {
                mTextView.get(position).setCompoundDrawables(null, null, drawable, null);
                mContentView.get(position).setBackgroundResource(isUse ? selectTextBackground : unSelectTextBackground);
                // Label "Price" still shown: color follows isUse. Text changed to "Under 10k":
                // selected color regardless of isUse.
                if (mTextView.get(position).getText().equals(mTextArray.get(position))) {
                    mTextView.get(position).setTextColor(isUse ? getResources().getColor(selectTextColor) : getResources().getColor(unSelectTextColor));
                } else {
                    mTextView.get(position).setTextColor(getResources().getColor(selectTextColor));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes a color value rather than a resource id; the next setselectedButtonDrawable call for
     * that tab overwrites it.
     */
    public void setselectedTextColor(int position, int color) {
        if (position < mTextView.size()) {
            mTextView.get(position).setTextColor(color);
        }
    }

    /**
     * Opens a tab from code as a click would, except that the arrow and background are not
     * updated; position must be a valid tab index.
     */
    public void showPopupwindow(int position) {
        selectPosition = position;
        if (null != selectedButton) {
            selectedButton.setChecked(false);
        }
        if (null != mToggleButton) {
            selectedButton = mToggleButton.get(position);
        }
        if (null != selectedButton) {
            selectedButton.setChecked(true);
        }
        if (mOnButtonClickListener != null && selectedButton.isChecked()) {
            mOnButtonClickListener.onClick(selectPosition);
        }
        startAnimation();
    }

    /**
     * onClick fires when a tab becomes checked; onCancel fires from the default dismiss handler
     * with the index selected at that moment.
     */
    public interface OnButtonClickListener {
        void onClick(int position);

        void onCancel(int position);
    }
}
