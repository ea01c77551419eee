package com.lanvavio.lib_widget.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvavio.lib_widget.filter.base.BasePopupWindow;
import com.lanvavio.lib_widget.filter.bean.FilterResultBean;
import com.lanvavio.lib_widget.filter.listener.OnFilterToViewListener;
import com.lanvavio.lib_widget.filter.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选栏：一排 tab，每个 tab 对应一个筛选弹窗（弹窗以本控件为 OnFilterToViewListener 构造）。
 * 点击 tab 在栏下方展开/收起它的弹窗；弹窗回传结果后 tab 显示所选名称（选“不限”等第一项时恢复 tab 名），
 * 结果再交给 setOnFilterToViewListener 设置的监听
 */
public class FilterTabView extends LinearLayout implements OnFilterToViewListener {

    private final List<TextView> mTabs = new ArrayList<>();
    private final List<String> mTabNames = new ArrayList<>();
    private final List<BasePopupWindow> mPopups = new ArrayList<>();
    private OnFilterToViewListener mOnFilterToViewListener;

    public FilterTabView(Context context) {
        this(context, null);
    }

    public FilterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnFilterToViewListener(OnFilterToViewListener listener) {
        mOnFilterToViewListener = listener;
    }

    /**
     * 加一个 tab，返回它的位置（构造弹窗时作为 tab 位置传入）
     */
    public int addFilterItem(String tabName) {
        final int position = mTabs.size();
        TextView tab = new TextView(getContext());
        tab.setText(tabName);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(SpUtils.getInstance(getContext()).getTextUnSelect());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(0, padding, 0, padding);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTabs.add(tab);
        mTabNames.add(tabName);
        mPopups.add(null);
        return position;
    }

    /**
     * 设置第 position 个 tab 的弹窗
     */
    public void setPopupWindow(int position, BasePopupWindow popupWindow) {
        mPopups.set(position, popupWindow);
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mTabs.get(position).setSelected(false);
                }
            });
        }
    }

    public BasePopupWindow getPopupWindow(int position) {
        return mPopups.get(position);
    }

    public TextView getTabView(int position) {
        return mTabs.get(position);
    }

    private void onTabClick(int position) {
        for (int i = 0; i < mPopups.size(); i++) {
            BasePopupWindow popup = mPopups.get(i);
            if (i != position && popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
        BasePopupWindow popup = mPopups.get(position);
        if (popup == null) {
            return;
        }
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            mTabs.get(position).setSelected(true);
            popup.show(this);
        }
    }

    private void setTabText(int tabPosition, String name, boolean isDefault) {
        if (tabPosition < 0 || tabPosition >= mTabs.size()) {
            return;
        }
        TextView tab = mTabs.get(tabPosition);
        tab.setText(isDefault || name == null || name.length() == 0 ? mTabNames.get(tabPosition) : name);
        tab.setTextColor(isDefault ? SpUtils.getInstance(getContext()).getTextUnSelect()
                : SpUtils.getInstance(getContext()).getTextSelect());
    }

    @Override
    public void onFilterToView(FilterResultBean resultBean, int tabPosition) {
        boolean isDefault = resultBean == null || "不限".equals(resultBean.getName());
        setTabText(tabPosition, resultBean == null ? null : resultBean.getName(), isDefault);
        if (mOnFilterToViewListener != null) {
            mOnFilterToViewListener.onFilterToView(resultBean, tabPosition);
        }
    }

    @Override
    public void onFilterListToView(List<FilterResultBean> resultBeans, int tabPosition) {
        StringBuilder name = new StringBuilder();
        if (resultBeans != null) {
            for (FilterResultBean bean : resultBeans) {
                if (name.length() > 0) {
                    name.append(",");
                }
                name.append(bean.getName());
            }
        }
        setTabText(tabPosition, name.toString(), name.length() == 0);
        if (mOnFilterToViewListener != null) {
            mOnFilterToViewListener.onFilterListToView(resultBeans, tabPosition);
        }
    }
}
