/*
 * A horizontal tab bar in which each tab toggles a dropdown panel, and all panels share one popup
 * window shown below the bar. setValue builds one tab and one panel container per supplied view. A
 * tab tap flips its toggle, unchecks the previous one, swaps arrow icons, notifies the listener
 * and calls startAnimation, which opens, switches or closes the popup. selectPosition and
 * selectedButton are shared by the click handlers, the popup callbacks and onDismiss, so setValue
 * must run before any tab is tapped or showPopupwindow is called.
 */
package com.lanvavio.android.house591.view.expandtab;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.widget.SupportPopupWindow;
import com.android.util.ScreenSize;

import java.util.ArrayList;

/**
 * 菜单控件
 */
public class ExpandTabViewOther extends LinearLayout implements PopupWindow.OnDismissListener {
    /**
     * Arrow icons for idle and selected tabs; both are given 12dp square bounds because
     * setCompoundDrawables draws with the drawable's own bounds.
     */
    private Drawable defaultDrawable;
    private Drawable seleceedDrawable;
    private ToggleButton selectedButton;
    private Context mContext;

    private final int SMALL = 0;
    /**
     * Parallel lists indexed by tab position: labels, panel containers, label views and toggles,
     * all refilled together in setValue.
     */
    private ArrayList<String> mTextArray = new ArrayList<String>();
    private ArrayList<RelativeLayout> mViewArray = new ArrayList<RelativeLayout>();
    private ArrayList<TextView> mTextView = new ArrayList<TextView>();
    private ArrayList<ToggleButton> mToggleButton = new ArrayList<ToggleButton>();
    /**
     * One popup for every panel, created lazily on the first startAnimation; showPopup swaps its
     * content view.
     */
    private SupportPopupWindow popupWindow;

    /**
     * Captured once in init; used as the popup size and the panel height.
     */
    private int displayWidth;
    private int displayHeight;

    /**
     * Index of the tab whose panel is active, also used to index mViewArray, so it must stay below
     * the number of tabs.
     */
    private int selectPosition = 0;
    private OnButtonClickListener mOnButtonClickListener;

    public ExpandTabViewOther(Context context) {
        super(context);
        init(context);
    }

    public ExpandTabViewOther(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /*
     *
     * 隐藏选中的被点击的view
     */
    private void hideView() {
        // Only child 0, the caller's view, can receive hideMenu; the arrow bar is added after it.
        RelativeLayout rl = mViewArray.get(selectPosition);
        View view = rl.getChildAt(0);
        if (view instanceof ViewBaseAction) {
            ViewBaseAction action = (ViewBaseAction) view;
            action.hideMenu();
        }
    }

    private void init(Context context) {
        mContext = context;
        // The cast throws ClassCastException unless this view is built with an Activity context.
        displayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();

        seleceedDrawable = getResources().getDrawable(R.drawable.arrow_down_presssed);
        seleceedDrawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));
        defaultDrawable = getResources().getDrawable(R.drawable.arrow_down_normal);
        defaultDrawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));

        setOrientation(LinearLayout.HORIZONTAL);
    }

    /*
     *
     * 展开关闭效果
     */
    private void startAnimation() {
        // The popup's initial content is the current panel; later panels are swapped in by
        // showPopup.
        if (popupWindow == null) {
            popupWindow = new SupportPopupWindow(mViewArray.get(selectPosition), displayWidth, displayHeight);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setAnimationStyle(R.style.popupwindow_animation);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // 触摸时取消选中状态并恢复默认图标
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // An outside touch unchecks the tab and reports onCancel only when a listener
                    // is set; the popup itself is not dismissed here.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE && null != mOnButtonClickListener) {
                        selectedButton.setChecked(false);
                        mOnButtonClickListener.onCancel(selectPosition);
                    }
                    // Every touch resets all arrows, and returning false lets the popup handle the
                    // event normally.
                    for (int i = 0; i < mTextArray.size(); i++) {
                        setselectedButtonDrawable(i, defaultDrawable);
                    }
                    return false;
                }
            });
        }
        // Three cases: tab checked with popup hidden (open), tab checked with popup showing
        // (switch panels), tab unchecked with popup showing (close).
        if (selectedButton.isChecked()) {
            if (!popupWindow.isShowing()) {
                // After the 200 ms delay the state is checked again, because the tab may have been
                // unchecked or the view detached (no window token) in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedButton.isChecked() && getWindowToken() != null)
                            showPopup(selectPosition);
                    }
                }, 200);
            } else {
                // selectPosition is briefly pointed at the panel on screen so hideView notifies
                // that one, then restored. Example: panel 0 is shown and tab 2 is tapped. indexOf
                // returns 0, panel 0 is hidden, selectPosition is back at 2, and onDismiss then
                // shows panel 2.
                int shownPosition = selectPosition;
                selectPosition = mViewArray.indexOf(popupWindow.getContentView());
                hideView();
                selectPosition = shownPosition;
                popupWindow.setOnDismissListener(this);
                popupWindow.dismiss();
            }
        } else {
            if (popupWindow.isShowing()) {
                // Unchecking the active tab restores the default arrows, closes the popup and
                // tells its panel to hide.
                if (mTextArray != null) {
                    for (int i = 0; i < mTextArray.size(); i++) {
                        setselectedButtonDrawable(i, defaultDrawable);
                    }
                }
                popupWindow.dismiss();
                hideView();
            }
        }
    }

    /*
     *
     * 收缩菜单
     */
    public boolean closeView() {
        // Returns true only when an open popup was actually closed, so callers can tell whether
        // the call consumed the action.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.setFocusable(false);
            popupWindow.dismiss();
            hideView();
            if (null != selectedButton) {
                selectedButton.setChecked(false);
            }
            return true;
        }
        return false;
    }

    /**
     * 获取PopupWindow是否展开
     *
     * @return 是否展开
     */
    public boolean getPopupWindowStatus() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public String getTitle(int position) {
        // An out-of-range or unset label yields an empty string; a negative position still throws.
        if (position < mTextView.size() && mTextView.get(position).getText() != null) {
            return mTextView.get(position).getText().toString();
        } else {
            return "";
        }
    }

    /**
     * This listener is set only during a panel switch, and it is cleared after the new panel is
     * shown so that later dismissals from closeView do not reopen the popup.
     */
    @Override
    public void onDismiss() {
        showPopup(selectPosition);
        popupWindow.setOnDismissListener(null);
    }

    public void setDefaultDrawable() {
        if (mTextArray != null) {
            for (int i = 0; i < mTextArray.size(); i++) {
                setselectedButtonDrawable(i, defaultDrawable);
            }
        }
    }

    /**
     * Only affects arrows set after this call; the icon currently on a tab is left as it is.
     */
    public void setIconDrawable(int ResId) {
        seleceedDrawable = getResources().getDrawable(ResId);
        seleceedDrawable.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.mOnButtonClickListener = listener;
    }

    public void setPopupWindowFocus(boolean isChecked) {
        if (popupWindow != null) {
            popupWindow.setFocusable(isChecked);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title, int position) {
        // Positions at or beyond the tab count are ignored.
        if (position < mTextView.size()) {
            mTextView.get(position).setText(title);
        }
    }

    /*
     *
     * 初始化选项值
     */
    public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
        // Rebuilds the whole bar. textArray needs at least as many entries as viewArray, since
        // each label is read by the view index.
        if (null == mContext)
            return;
        LayoutInflater cInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTextArray = textArray;
        mTextView.clear();
        mViewArray.clear();
        mToggleButton.clear();
        removeAllViews();
        for (int i = 0; i < viewArray.size(); i++) {
            // 每个PopupWindow界面对应的内容
            RelativeLayout r = new RelativeLayout(mContext);
            r.setBackgroundColor(getResources().getColor(R.color.new_house_outside_color));
            // Panels are as tall as the display captured in init.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, displayHeight);
            r.addView(viewArray.get(i), rl);
            mViewArray.add(r);
            r.setTag(SMALL);

            // 每个PopupWindow界面对应的内容对应的小三角
            RelativeLayout arrowBar = new RelativeLayout(mContext);
            arrowBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(mContext, 3)));
            arrowBar.setBackgroundColor(getResources().getColor(R.color.color_999999));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    ScreenSize.dipToPx(mContext, 3));
            // offset is the width of one tab. The arrow's left margin is (1 + i) * W / n - offset
            // / 2, the centre of tab i. For W = 1080 and n = 3, offset is 360, tab 0 gets 180 and
            // tab 1 gets 540.
            int offset = ScreenSize.getScreenWidth(mContext) / viewArray.size();
            int positionWidth = 1;
            params.setMargins((positionWidth + i) * ScreenSize.getScreenWidth(mContext) / viewArray.size() - offset / 2,
                    0, 0, 0);
            ImageView iv = new ImageView(mContext);
            iv.setBackgroundResource(R.drawable.icon_arrow_white);
            iv.setLayoutParams(params);
            arrowBar.addView(iv);
            r.addView(arrowBar);

            // The view is inflated against this bar without being attached, so its params are
            // LinearLayout params; the cast needs that, and setting width to offset gives equal
            // tab widths.
            RelativeLayout linearLayout = (RelativeLayout) cInflater.inflate(R.layout.expand_toggle_button_by_commercial_real, this, false);
            LayoutParams layoutParams = (LayoutParams) linearLayout.getLayoutParams();
            layoutParams.width = offset;
            linearLayout.setLayoutParams(layoutParams);
            addView(linearLayout);
            TextView tv_text = ((TextView) linearLayout.findViewById(R.id.tv_text));
            ToggleButton bt_toggle = (ToggleButton) linearLayout.findViewById(R.id.bt_toggle);
            linearLayout.setPadding(10, 0, 10, 0);

            // Each tab starts with its own default arrow instance rather than the shared
            // defaultDrawable.
            Drawable defaultDrawables = getResources().getDrawable(R.drawable.arrow_down_normal);
            defaultDrawables.setBounds(0, 0, ScreenSize.dipToPx(mContext, 12), ScreenSize.dipToPx(mContext, 12));
            tv_text.setCompoundDrawables(null, null, defaultDrawables, null);
            mToggleButton.add(bt_toggle);
            mTextView.add(tv_text);
            // The tag maps the toggle back to its tab index in the click handler.
            bt_toggle.setTag(i);
            tv_text.setText(mTextArray.get(i));

            // A tap on the container area around the caller's view closes the dropdown.
            r.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeView();
                }
            });
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RelativeLayout rl = (RelativeLayout) v;
                    TextView tv_text = (TextView) rl.findViewById(R.id.tv_text);
                    ToggleButton bt = (ToggleButton) rl.findViewById(R.id.bt_toggle);
                    // The row flips its toggle by hand, then unchecks any other tab so at most one
                    // stays checked.
                    if (bt.isChecked()) {
                        bt.setChecked(false);
                    } else {
                        bt.setChecked(true);
                    }
                    if (selectedButton != null && selectedButton != bt) {
                        selectedButton.setChecked(false);
                    }
                    selectedButton = bt;
                    selectPosition = (Integer) selectedButton.getTag();
                    // The listener hears onClick only when a tab opens; re-tapping an open tab
                    // closes it without onCancel.
                    if (mOnButtonClickListener != null && bt.isChecked()) {
                        mOnButtonClickListener.onClick(selectPosition);
                    }
                    // The tapped tab gets the selected arrow even when this tap just unchecked it.
                    for (int i = 0; i < textArray.size(); i++) {
                        if (i == selectPosition) {
                            setselectedButtonDrawable(selectPosition, seleceedDrawable);
                        } else {
                            setselectedButtonDrawable(i, defaultDrawable);
                        }
                    }
                    startAnimation();
                }
            });
        }
    }

    /**
     * 设置标题Res
     */
    public void setselectedButtonDrawable(int position, Drawable drawable) {
        if (position < mTextView.size()) {
            mTextView.get(position).setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 设置toggle字体颜色状态
     */
    public void setselectedTextColor(int position, int color) {
        if (position < mTextView.size()) {
            mTextView.get(position).setTextColor(color);
        }
    }

    private void showPopup(int position) {
        // showMenu goes to the panel at selectPosition while the content comes from position;
        // every caller passes selectPosition, so both match.
        RelativeLayout localTempView = mViewArray.get(selectPosition);
        View localView = localTempView.getChildAt(0);
        if (localView instanceof ViewBaseAction) {
            ViewBaseAction action = (ViewBaseAction) localView;
            action.showMenu();
        }
        if (popupWindow.getContentView() != mViewArray.get(position)) {
            popupWindow.setContentView(mViewArray.get(position));
        }
        // Anchored directly below this bar with no offset.
        popupWindow.showAsDropDown(this, 0, 0);

    }

    /**
     * 展开指定位置的菜单
     *
     * @param selectPosition 选项位置
     */
    public void showPopupwindow(int selectPosition) {
        // Opens a tab from code: position must be a valid index, the previous toggle is unchecked,
        // the listener hears onClick, and arrow icons are left unchanged.
        this.selectPosition = selectPosition;
        if (null != selectedButton) {
            selectedButton.setChecked(false);
        }
        if (null != mToggleButton) {
            selectedButton = mToggleButton.get(selectPosition);
        }
        if (null != selectedButton) {
            selectedButton.setChecked(true);
        }
        if (mOnButtonClickListener != null && selectedButton.isChecked()) {
            mOnButtonClickListener.onClick(this.selectPosition);
        }
        startAnimation();
    }

    /**
     * onClick fires when a tab's panel opens; onCancel fires on an outside touch while a tab is
     * checked.
     */
    public interface OnButtonClickListener {
        /**
         * @param index 按钮位置
         */
        void onClick(int index);

        /**
         * 取消操作
         *
         * @param position 取消位置
         */
        void onCancel(int position);

    }
}
