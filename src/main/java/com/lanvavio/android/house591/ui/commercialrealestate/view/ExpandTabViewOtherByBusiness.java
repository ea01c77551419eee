/*
 * Builds a horizontal strip of filter tabs, one per content view passed to setValue, and shows the
 * chosen tab's content in one shared drop-down popup anchored under the strip. A tap on a tab
 * flips its ToggleButton, keeps only one tab checked and notifies OnButtonClickListener;
 * startAnimation then opens, switches or dismisses the popup. Switching tabs while the popup is
 * open goes through dismiss and onDismiss, which reopens it with the new content. Opening and
 * closing post ScrollTopEvent and call showMenu or hideMenu on content views that implement
 * ViewBaseAction. The tab lists and mViewArray are parallel lists indexed by tab position.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.event.ScrollTopEvent;
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction;
import com.lanvavio.android.house591.widget.SupportPopupWindow;
import com.android.util.ScreenSize;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ExpandTabViewOtherByBusiness extends LinearLayout implements PopupWindow.OnDismissListener {

    /**
     * Cast to Activity in init, startAnimation and showPopup, so this view must be created with an
     * Activity context or init throws ClassCastException.
     */
    private Context mContext;
    /**
     * 显示的文本
     */
    private ArrayList<String> mTextArray = new ArrayList<>();
    /**
     * 内容
     */
    private ArrayList<RelativeLayout> mViewArray = new ArrayList<>();
    /**
     * toggle按钮
     */
    private ArrayList<ToggleButton> mToggleButton = new ArrayList<>();
    /**
     * Text labels of the tabs, in the same order as mToggleButton; setTitle, getTitle and the
     * drawable and colour setters index into it and ignore positions at or past its end.
     */
    private ArrayList<TextView> mTextView = new ArrayList<>();
    /**
     * Inflated tab item layouts, one per tab in creation order; setBackRes changes their
     * backgrounds by index.
     */
    private ArrayList<RelativeLayout> mContent = new ArrayList<>();
    /**
     * 弹出PopupWindow
     */
    private SupportPopupWindow popupWindow;
    /**
     * 位置
     */
    private int selectPosition;
    /**
     * 按钮选中图标
     */
    private Drawable seleceedDrawable;
    /**
     * Arrow for tabs that are not open; seleceedDrawable replaces it on the checked tab. Both are
     * sized to 12dp square in init.
     */
    private Drawable defaultDrawable;
    /**
     * True gives every tab an equal width and a down arrow. False makes the last tab a fixed-width
     * sort button with no text or arrow, and arrow updates skip it.
     */
    private boolean isAllPart;
    /**
     * 控件
     */
    private ToggleButton selectedButton;
    /**
     * Told with the tab index when a tab is checked (onClick) and when an outside touch closes the
     * popup (onCancel).
     */
    private OnButtonClickListener mOnButtonClickListener;
    /**
     * Called with 0 after a tap on a content wrapper's background closes the popup.
     */
    private OnResetClickListener mOnReseClickListener;
    /**
     * Constant 0, so every SMALL == 0 check passes; it is also stored as the tag of each content
     * wrapper.
     */
    private static final int SMALL = 0;
    /**
     * 屏幕宽高
     */
    private int displayWidth;
    /**
     * Full display size, used for the popup's size and for each content wrapper's height.
     */
    private int displayHeight;

    public ExpandTabViewOtherByBusiness(Context context) {
        super(context);
        init(context);
    }

    public ExpandTabViewOtherByBusiness(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Reads the display size once; the tab widths in setValue use ScreenSize.getScreenWidth
        // instead.
        displayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getWidth(); // TODO 改成activity的宽和高
        displayHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        if (SMALL == 0) {
            seleceedDrawable = getResources().getDrawable(R.drawable.arrow_down_presssed);
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set; 12dp
            // is 36px at density 3.
            seleceedDrawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));

            defaultDrawable = getResources().getDrawable(R.drawable.arrow_down_normal);
            defaultDrawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));
        }
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Runs whenever the popup closes, so selectPosition must point at the content being closed,
     * since that is the content whose menu is hidden.
     */
    private void hideView() { //使view不能滚动
        EventBus.getDefault().post(new ScrollTopEvent(false));
        View contentView = mViewArray.get(selectPosition).getChildAt(0);
        if (contentView instanceof ViewBaseAction) {
            ViewBaseAction mContentViewBaseAction = ((ViewBaseAction) contentView);
            mContentViewBaseAction.hideMenu();
        }
    }

    /**
     * @param args        显示的数据(toggle的文字)
     * @param mViewOthers 要显示的页面
     */
    @SuppressLint("InflateParams")
    public void setValue(final ArrayList<String> args, ArrayList<View> mViewOthers, boolean isAllPart, boolean isNewHouse) {
        // Appends to the tab lists without clearing them, so a second call adds more tabs. args
        // needs an entry for every tab that shows text, and the click handler walks args.size()
        // entries.
        if (mContext == null) {
            return;
        }
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mTextArray = args;
        this.isAllPart = isAllPart;

        for (int i = 0; i < mViewOthers.size(); i++) {
            // Each content view is wrapped in a full-height coloured RelativeLayout; that wrapper
            // is what mViewArray holds and what the popup shows.
            RelativeLayout r = new RelativeLayout(mContext);
            r.setBackgroundColor(getResources().getColor(R.color.new_house_outside_color));
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, displayHeight);
            r.addView(mViewOthers.get(i), rl);
            mViewArray.add(r);
            r.setTag(SMALL);

            final RelativeLayout tView = (RelativeLayout) mInflater.inflate(
                    R.layout.expand_toggle_button_by_commercial_real, this, false);
            LayoutParams tvItemLayoutParams = (LayoutParams) tView.getLayoutParams();
            // With isAllPart each tab gets screenWidth / n. Otherwise the last tab is 60dp and the
            // others share what remains after 60dp plus a 5dp gap: at density 3 with a 1080px
            // screen and n = 4, that is (1080 − 180 − 15) / 3 = 295px each. With n = 1 and
            // isAllPart false the only tab is the last one, so the division by n − 1 is never
            // reached.
            int width = ScreenSize.dipToPx(mContext, 60);
            if (isAllPart) {
                tvItemLayoutParams.width = ScreenSize.getScreenWidth(mContext) / mViewOthers.size();
            } else {
                if (i == mViewOthers.size() - 1) {
                    tvItemLayoutParams.width = width;
                } else {
                    tvItemLayoutParams.width =
                            (ScreenSize.getScreenWidth(mContext) - width - ScreenSize.dipToPx(mContext, 5))
                                    / (mViewOthers.size() - 1);
                }
            }
            tView.setLayoutParams(tvItemLayoutParams);
            addView(tView);
            final ToggleButton tButton = (ToggleButton) tView.findViewById(R.id.bt_toggle);
            final TextView textView = (TextView) tView.findViewById(R.id.tv_text);
            tView.setPadding(10, 0, 10, 0);
            // Every branch below adds this tab's toggle and text to their lists too, so index i
            // names the same tab in mContent, mToggleButton and mTextView.
            mContent.add(tView);
            if (isAllPart) {
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_normal);
                drawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));
                textView.setCompoundDrawables(null, null, drawable, null);
                mToggleButton.add(tButton);
                mTextView.add(textView);
                // The tag carries the tab index back to the click handler, which copies it into
                // selectPosition.
                tButton.setTag(i);
                textView.setText(mTextArray.get(i));
            } else {
                // Last tab in partial mode: a sort icon background, no arrow, and no text taken
                // from args.
                if (i == mViewOthers.size() - 1) {
                    mToggleButton.add(tButton);
                    mTextView.add(textView);
                    if (isNewHouse) {
                        tView.setBackgroundResource(R.drawable.ic_newhouse_sort_normal);
                    } else {
                        tView.setBackgroundResource(R.drawable.icon_commercial_real_sort_normal);
                    }
                    textView.setCompoundDrawables(null, null, null, null);
                    tButton.setTag(i);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_normal);
                    drawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));
                    textView.setCompoundDrawables(null, null, drawable, null);
                    mToggleButton.add(tButton);
                    mTextView.add(textView);
                    tButton.setTag(i);
                    textView.setText(mTextArray.get(i));
                }
            }

            // A tap that reaches the wrapper itself closes the popup and reports reset position 0;
            // any exception, including one from a reset listener that was never set, is swallowed.
            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        closeView();
                        mOnReseClickListener.onClick(0);
                    } catch (Exception e) {
                    }
                }
            });

            tView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RelativeLayout layout = (RelativeLayout) v;
                    TextView textView = (TextView) layout
                            .findViewById(R.id.tv_text);
                    ToggleButton button = (ToggleButton) layout
                            .findViewById(R.id.bt_toggle);
                    // The toggle is flipped by hand, so the first tap opens a tab and a second tap
                    // on the same tab closes it.
                    if (button.isChecked()) {
                        button.setChecked(false);
                    } else {
                        button.setChecked(true);
                    }

                    // Keeps a single checked tab by clearing the previously selected toggle when a
                    // different one is tapped.
                    if ((selectedButton != null) && (selectedButton != button)) {
                        selectedButton.setChecked(false);
                    }

                    selectedButton = button;
                    selectPosition = (Integer) selectedButton.getTag();

                    // Only openings reach the listener here; closing by a second tap is not
                    // reported.
                    if ((mOnButtonClickListener != null) && (button.isChecked())) {
                        mOnButtonClickListener.onClick(selectPosition);
                    }
                    // Gives the selected tab the arrow that matches its new checked state and
                    // resets every other tab's arrow, skipping the sort tab when isAllPart is
                    // false.
                    for (int i = 0; i < args.size(); i++) {
                        if (i == selectPosition) {
                            if (isAllPart || i != mViewOthers.size() - 1) {
                                setselectedButtonDrawable(selectPosition,
                                        button.isChecked() ? seleceedDrawable : defaultDrawable);
                            }
                        } else {
                            if (isAllPart || i != mViewOthers.size() - 1) {
                                setselectedButtonDrawable(i, defaultDrawable);
                            }
                        }
                    }

                    startAnimation();
                }
            });
        }
    }

    /**
     * 为弹出窗口实现监听类
     */
    @Override
    public void onDismiss() {
        // Reached only while switching tabs, since startAnimation sets this listener just before
        // dismissing; it reopens with the new selectPosition, then clears the listener so later
        // dismissals do not reopen the popup.
        showPopup(selectPosition);
        popupWindow.setOnDismissListener(null);
    }

    /**
     * Needs selectedButton to be set. The popup is created once, with the content of the first tab
     * opened, and reused; showPopup swaps its content for later tabs.
     */
    private void startAnimation() {
        if (popupWindow == null) {
            popupWindow = new SupportPopupWindow(mViewArray.get(selectPosition),
                    displayWidth, displayHeight);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setAnimationStyle(R.style.popupAnimation);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow
                    .setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {                     // 点击关闭下拉菜单
                            // An outside touch unchecks the tab and reports onCancel, but only
                            // when a listener is set. The arrow reset below runs for every touch
                            // the interceptor sees, and returning false leaves the event to the
                            // popup's own handling.
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE && mOnButtonClickListener != null) {
                                selectedButton.setChecked(false);
                                mOnButtonClickListener.onCancel(selectPosition);
                            }
                            for (int i = 0; i < mTextArray.size(); i++) {
                                if (isAllPart || i != mTextArray.size() - 1) {
                                    setselectedButtonDrawable(i, defaultDrawable);
                                }
                            }
                            return false;
                        }
                    });
        }

        // Checked tab: open the popup if closed, otherwise switch its content. Unchecked tab:
        // close the popup.
        if (selectedButton.isChecked()) {
            if (!popupWindow.isShowing()) {
                // 弹出前暂时屏蔽窗口触摸
                ((Activity) mContext).getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The Handler posts to the calling thread's looper, so 300ms later the window
                // becomes touchable again and the popup is shown.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) mContext).getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        showPopup(selectPosition);
                    }
                }, 300);
            } else {
                // Switching while open: selectPosition briefly points at the content actually
                // shown so hideView closes that content's menu, then goes back to the new tab,
                // whose popup onDismiss shows after the dismiss.
                int shownPosition = selectPosition;
                selectPosition = mViewArray.indexOf(popupWindow.getContentView());
                hideView();
                selectPosition = shownPosition;
                popupWindow.setOnDismissListener(this);
                popupWindow.dismiss();
            }
        } else {
            if (popupWindow.isShowing()) {
                // Closing by a second tap resets all arrows before the dismiss and hideView.
                if (mTextArray != null) {
                    for (int i = 0; i < mTextArray.size(); i++) {
                        if (isAllPart || i != mTextArray.size() - 1) {
                            setselectedButtonDrawable(i, defaultDrawable);
                        }
                    }
                }
                popupWindow.dismiss();
                hideView();
            }
        }
    }

    /**
     * Uses selectPosition for showMenu but tabPosition for the popup content; every call in this
     * class passes selectPosition, so both point at the same tab.
     */
    private void showPopup(int tabPosition) {
        EventBus.getDefault().post(new ScrollTopEvent(true));
        View contentView = mViewArray.get(selectPosition).getChildAt(0);
        if (contentView instanceof ViewBaseAction) {
            ViewBaseAction mContentViewBaseAction = ((ViewBaseAction) contentView);
            mContentViewBaseAction.showMenu();
        }

        // The single popup is reused, so a different tab only swaps its content view.
        if (popupWindow.getContentView() != mViewArray.get(tabPosition)) {
            popupWindow.setContentView(mViewArray.get(tabPosition));
        }
        try {
            // Showing is skipped when the activity is finishing or destroyed, and any exception
            // from showAsDropDown is swallowed, leaving the popup closed.
            if (mContext == null || ((Activity) mContext).isFinishing() ||
                    ((Activity) mContext).isDestroyed()) {
                return;
            }
            popupWindow.showAsDropDown(this, 0, 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens a tab from code. position must be a valid index into mToggleButton or get throws. The
     * toggle is always set checked, so the listener is always told and startAnimation opens or
     * switches; arrow drawables are not updated here.
     */
    public void showPopupwindow(int position) {
        this.selectPosition = position;
        if (selectedButton != null) {
            selectedButton.setChecked(false);
        }
        if (mToggleButton != null) {
            selectedButton = mToggleButton.get(selectPosition);
        }
        if (selectedButton != null) {
            selectedButton.setChecked(true);
        }

        if ((mOnButtonClickListener != null) && (selectedButton.isChecked())) {
            mOnButtonClickListener.onClick(selectPosition);
        }

        startAnimation();
    }

    /**
     * 设置toggle按钮图标
     *
     * @param drawableId
     */
    public void setIconDrawable(int drawableId) {
        // Replaces only the checked-state arrow; tabs pick it up on their next toggle, not at
        // once.
        if (SMALL == 0) {
            seleceedDrawable = getResources().getDrawable(drawableId);
            seleceedDrawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));
        }
    }

    /**
     * 关闭窗口
     *
     * @return
     */
    public boolean closeView() {
        // Returns true only when a showing popup was dismissed, in which case the content menu is
        // hidden and the selected tab unchecked; arrow icons are left unchanged.
        if ((popupWindow != null) && (popupWindow.isShowing())) {
            popupWindow.setFocusable(false);
            popupWindow.dismiss();
            hideView();
            if (selectedButton != null) {
                selectedButton.setChecked(false);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置ToggleButton文字
     *
     * @param itemText
     * @param position
     */
    public void setTitle(String itemText, int position) {
        // A position at or past the end is ignored; a negative one still throws.
        if (position < mTextView.size()) {
            mTextView.get(position).setText(itemText);
        }
    }

    public void setselectedButtonDrawable(int position, Drawable drawable) {
        if (position < mTextView.size()) {
            mTextView.get(position).setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * colorId goes straight to setTextColor, so it is a colour value, not a resource id.
     */
    public void setselectedTextColor(int position, int colorId) {
        if (position < mTextView.size()) {
            mTextView.get(position).setTextColor(colorId);
        }
    }

    /**
     * 获取选定的文字
     *
     * @param position
     * @return
     */
    public String getTitle(int position) {
        // Gives an empty string for a position past the end.
        if (position < mTextView.size() && mTextView.get(position).getText() != null) {
            return mTextView.get(position).getText().toString();
        } else {
            return "";
        }
    }

    /**
     * 设置背景
     *
     * @param index
     * @param drawable
     */
    public void setBackRes(int index, int drawable) {
        if (index < mContent.size()) {
            mContent.get(index).setBackgroundResource(drawable);
        }
    }

    /**
     * 获得当前popview 的状态
     *
     * @return
     */
    public boolean getPopupWindowStatus() {
        // False until a tab has first been opened, because the popup is created lazily.
        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    public void setPopupWindowFocus(boolean flag) {
        if (popupWindow != null) {
            popupWindow.setFocusable(flag);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    public void setOnResetClickListener(OnResetClickListener mOnReseClickListener) {
        this.mOnReseClickListener = mOnReseClickListener;
    }

    /**
     * onClick fires with the tab index when a tab opens; onCancel fires when an outside touch
     * closes the popup.
     */
    public interface OnButtonClickListener {
        void onClick(int selectPosition);

        void onCancel(int selectPosition);
    }

    public interface OnResetClickListener {
        void onClick(int selectPosition);
    }

}
