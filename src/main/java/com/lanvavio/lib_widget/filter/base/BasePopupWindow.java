package com.lanvavio.lib_widget.filter.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;
import com.lanvavio.lib_widget.filter.listener.OnFilterToViewListener;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 筛选弹窗基类：构造时先 initView() 生成内容，再 initSelectData() 绑定数据和点击；
 * 弹窗从筛选栏下方展开到屏幕底部，内容下方的透明区域（v_outside）点击关闭
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected Context mContext;
    private List<BaseFilterBean> mData;
    private int mPosition;      //弹窗在筛选栏中的位置
    private int mFilterType;    //弹窗类型（tab 位置）
    private OnFilterToViewListener mOnFilterToViewListener;

    public BasePopupWindow(Context context, List data, int position, int filterType, OnFilterToViewListener onFilterToViewListener) {
        super(context);
        mContext = context;
        mData = data;
        mPosition = position;
        mFilterType = filterType;
        mOnFilterToViewListener = onFilterToViewListener;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(initView());
        initSelectData();
    }

    public Context getContext() {
        return mContext;
    }

    public List<BaseFilterBean> getData() {
        return mData;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getFilterType() {
        return mFilterType;
    }

    public OnFilterToViewListener getOnFilterToViewListener() {
        return mOnFilterToViewListener;
    }

    /**
     * 在 anchor（筛选栏）下方显示
     */
    public void show(View anchor) {
        if (!isShowing()) {
            showAsDropDown(anchor);
        }
    }

    /**
     * 生成弹窗内容
     */
    public abstract View initView();

    /**
     * 绑定数据和点击事件
     */
    public abstract void initSelectData();

    /**
     * 显示或隐藏下一级列表
     */
    public abstract void setViewShowHide(boolean isShow);

    /**
     * 按上次的选择值恢复选中状态
     */
    public abstract void setData(LinkedHashMap<String, String> selectedValues);

    public abstract void refreshData();

    public abstract void refreshDataOther(String data);
}
