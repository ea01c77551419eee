package com.lanvavio.lib_widget.filter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.lanvavio.lib_widget.R;

/**
 * 筛选控件的样式（文字颜色、粗细、按钮背景、边框、圆角、列数），各弹窗和适配器从 SharedPreferences "filter_tab_style" 读取；
 * 未保存时用默认样式：选中橙色、未选深灰
 */
public class SpUtils {
    private static final String SP_NAME = "filter_tab_style";
    private static SpUtils instance;

    private final SharedPreferences sp;
    private final int defaultSelectColor;
    private final int defaultUnSelectColor;
    private final float density;

    private SpUtils(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sp = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        defaultSelectColor = ContextCompat.getColor(app, R.color.color_ff8000);
        defaultUnSelectColor = ContextCompat.getColor(app, R.color.color_222222);
        density = app.getResources().getDisplayMetrics().density;
    }

    public static synchronized SpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpUtils(context);
        }
        return instance;
    }

    //选中文字颜色
    public int getTextSelect() {
        return sp.getInt("text_select", defaultSelectColor);
    }

    //未选中文字颜色
    public int getTextUnSelect() {
        return sp.getInt("text_unselect", defaultUnSelectColor);
    }

    //选中文字样式：1 加粗，0 正常
    public int getTextStyle() {
        return sp.getInt("text_style", 1);
    }

    //选中按钮背景色，0 为透明（此时画边框）
    public int getSolidSelectColor() {
        return sp.getInt("solid_select", 0);
    }

    //未选中按钮背景色，0 为透明（此时画边框）
    public int getSolidUnSelectColor() {
        return sp.getInt("solid_unselect", Color.parseColor("#F5F5F5"));
    }

    //选中按钮边框色
    public int getStrokeSelectColor() {
        return sp.getInt("stroke_select", defaultSelectColor);
    }

    //未选中按钮边框色
    public int getStrokeUnSelectColor() {
        return sp.getInt("stroke_unselect", Color.parseColor("#DDDDDD"));
    }

    //按钮圆角（px）
    public float getCornerRadius() {
        return sp.getFloat("corner_radius", 4 * density);
    }

    //“更多”筛选每行按钮数
    public int getColumnNum() {
        return sp.getInt("column_num", 4);
    }
}
