package com.fenbetec.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮的文字适配器：子类给出项数和每项文字，
 * 项视图由 itemResource 布局生成，文字显示在 itemTextResource 指定的 TextView 中（为 0 时布局本身即 TextView）；
 * 当前项文字用 maxsize，其余用 minsize
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;
    protected int itemTextResource;
    protected int currentIndex;
    protected int maxsize;
    protected int minsize;

    // 已生成的项文字视图（复用的视图只记一次）
    private final ArrayList<View> testViews = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
                                       int maxsize, int minsize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    /**
     * 项数
     */
    public abstract int getItemsCount();

    /**
     * 第 index 项的文字
     */
    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /**
     * 滚轮当前项改变时由 WheelView 设置，之后生成或复用的项按它决定字号
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * 已生成的项文字视图（TextView）
     */
    public ArrayList<View> getTestViews() {
        return testViews;
    }

    /**
     * 第 index 项的视图；convertView 为可复用的旧视图
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(itemResource, parent, false);
        }
        TextView textView = getTextView(view);
        if (textView != null) {
            if (!testViews.contains(textView)) {
                testViews.add(textView);
            }
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            textView.setTextSize(index == currentIndex ? maxsize : minsize);
        }
        return view;
    }

    private TextView getTextView(View view) {
        if (itemTextResource == 0) {
            return view instanceof TextView ? (TextView) view : null;
        }
        View textView = view.findViewById(itemTextResource);
        return textView instanceof TextView ? (TextView) textView : null;
    }
}
