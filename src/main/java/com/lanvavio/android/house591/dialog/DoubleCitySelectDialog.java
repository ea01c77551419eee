/*
 * Shows a bottom‑anchored two‑level wheel picker, city then district, filled from CityXmlPraser's
 * parsed city list. onCreate builds a first‑level list of cities and a parallel second‑level list
 * holding each city's districts at the same index, then hands both to OptionsPickerView as linked
 * data. Wheel changes update the cityValue, townValue and showText fields, and the commit button
 * passes them to OnSelectListener before dismissing. setSelectedItemPosition uses pv_city, which
 * is only assigned in onCreate, so it needs the dialog to have been shown first.
 */
package com.lanvavio.android.house591.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.CityEntity;
import com.lanvavio.android.house591.util.CityXmlPraser;
import com.lanvavio.android.house591.view.calendar.OnOptionsSelectedListener;
import com.lanvavio.android.house591.view.calendar.OptionsPickerView;
import com.android.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 两层的城市选择弹窗
 */
public class DoubleCitySelectDialog extends AlertDialog {
    /**
     * Kept as an Activity so showDialog can check its lifecycle and onCreate can read the screen
     * width.
     */
    private Activity mActivity;
    private OptionsPickerView pv_city;
    /*城市的value*/
    private String cityValue = "";
    /*区域的value*/
    private String townValue = "";
    /*显示的文字*/
    private String showText = "";
    private OnSelectListener mOnSelectListener;

    public DoubleCitySelectDialog(Activity context) {
        super(context);
        this.mActivity = context;
    }

    public DoubleCitySelectDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_double_city_select);
        pv_city = (OptionsPickerView) this.findViewById(R.id.pv_city);
        TextView tv_dialog_commit = (TextView) this.findViewById(R.id.tv_dialog_commit);
        TextView tv_dialog_cancel = (TextView) this.findViewById(R.id.tv_dialog_cancel);
        // Entry i holds the district list of city i in list_one, so both lists must stay in the
        // same order for the linked wheels to match.
        List list_two = new ArrayList(1);
        List<CityEntity> list_one = new ArrayList(1);
        List<CityEntity> list = new CityXmlPraser().parserDoubleCityLocation(mActivity);
        list_one.addAll(list);
        for (CityEntity entity : list) {
            List<CityEntity> list_value = new ArrayList<>(1);
            List<CityEntity> area_two = entity.getSecondEntityList();
            list_value.addAll(area_two);
            list_two.add(list_value);
        }
        pv_city.setLinkageData(list_one, list_two);
        pv_city.setShowDivider(true);
        pv_city.setDividerColor(Color.parseColor("#f5f5f5"));
        pv_city.setDividerHeight(1, true);
        pv_city.setTextSize(14, true);
        pv_city.setSelectedItemTextColor(Color.parseColor("#222222"));
        pv_city.setNormalItemTextColor(Color.parseColor("#999999"));
        pv_city.setLineSpacing(24f, true);
        pv_city.setCurved(true);
        pv_city.setVisibleItems(5);

        // The fields change only when both levels report an entity. Until a wheel event fires or
        // setSelectedItemPosition matches, commit passes empty strings. showText is joined as
        // "city‑district", for example "台北市-大安區".
        pv_city.setOnOptionsSelectedListener(new OnOptionsSelectedListener<CityEntity>() {
            @Override
            public void onOptionsSelected(int options1, @Nullable CityEntity opt1Tx, int options2, @Nullable CityEntity opt2Tx, int options3, @Nullable CityEntity opt3Tx) {
                if (opt1Tx != null && opt2Tx != null) {
                    cityValue = opt1Tx.getValue();
                    townValue = opt2Tx.getValue();
                    showText = new StringBuffer()
                            .append(opt1Tx.getName())
                            .append("-")
                            .append(opt2Tx.getName())
                            .toString();
                }
            }
        });

        tv_dialog_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown by the listener is swallowed, so dismiss always runs after
                // commit.
                try {
                    if (mOnSelectListener != null)
                        mOnSelectListener.getValue(showText, cityValue, townValue);
                } catch (Exception e) {
                }
                dismiss();
            }
        });
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Pins the dialog to the bottom edge at full screen width, with the shared
        // dialog_animation.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params != null) {
            params.gravity = Gravity.BOTTOM; //显示位置
            params.width = ScreenSize.getScreenWidth(mActivity);
            params.windowAnimations = R.style.dialog_animation;
        }

    }

    public void setOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }

    /**
     * @param city_name  城市名称
     * @param city_value 城市value
     * @param town_value 区域value
     */
    public void setSelectedItemPosition(String city_name, String city_value, String town_value) {
        // Re‑parses the city list and selects the first city whose value equals city_value, then
        // the first district in it matching town_value. showText becomes city_name only when the
        // district matches as well. If no city matches, nothing changes. A null argument or a
        // missing pv_city throws, and the exception is caught and printed.
        try {
            List<CityEntity> list = new CityXmlPraser().parserDoubleCityLocation(mActivity);
            for (int i = 0; i < list.size(); i++) {
                String value = list.get(i).getValue();
                if (city_value.equals(value)) {
                    cityValue = city_value;
                    pv_city.setOpt1SelectedPosition(i);
                    List<CityEntity> area_list = list.get(i).getSecondEntityList();
                    for (int j = 0; j < area_list.size(); j++) {
                        String a_value = area_list.get(j).getValue();
                        if (town_value.equals(a_value)) {
                            townValue = town_value;
                            showText = city_name;
                            pv_city.setOpt2SelectedPosition(j);
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        // Skips show() when the activity is destroyed or finishing, since the dialog's window
        // belongs to it.
        if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
            show();
        }
    }

    /**
     * Receives the displayed text, the city value and the district value, in that order.
     */
    public interface OnSelectListener {
        void getValue(String name, String value, String value2);
    }

}
