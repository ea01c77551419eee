/*
 * Turns fields of a JSON result object into label and value rows appended to a LinearLayout, and
 * joins address parts into one string. Both row builders look the field up through JsonUtil and
 * add nothing when TextUtil.isNotNull rejects the value. Otherwise they place a title view and a
 * value view, both built by newTextView at text size 14, into one SectionedLinearLayout.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.view.SectionedLinearLayout;
import com.android.util.TextUtil;

import org.json.JSONObject;

public class PropertyUitls {
    private PropertyUitls(){}
    
    /**
     * Appends a full-width colon "：" to the title, so a title "X" shows as "X："; addPropertyView2
     * uses the title as given.
     */
    public static void addPropertyView(Context mContext,LinearLayout propertyLl,JSONObject resultObject,String property,String titleName,String unit){
        String propertyStr = JsonUtil.getValueByKey(resultObject, property);
        if (TextUtil.isNotNull(propertyStr)) {
            SectionedLinearLayout sl = new SectionedLinearLayout(mContext);
            TextView propertyTitle = newTextView(mContext, titleName+"：");
            propertyTitle.setTextSize(14);
            TextView propertyTv = newTextView(mContext, propertyStr);
            propertyTv.setTextSize(14);
            sl.addSections(propertyTitle, propertyTv);
            propertyLl.addView(sl);
        }
    }
    
    public static void addPropertyView2(Context mContext,LinearLayout propertyLl,JSONObject resultObject,String property,String titleName,String unit){
        String propertyStr = JsonUtil.getValueByKey(resultObject, property);
        if (TextUtil.isNotNull(propertyStr)) {
            SectionedLinearLayout sl = new SectionedLinearLayout(mContext);
            TextView propertyTitle = newTextView(mContext, titleName);
            TextView propertyTv = newTextView(mContext, propertyStr);
            propertyTitle.setTextSize(14);
            propertyTv.setTextSize(14);
            sl.addSections(propertyTitle, propertyTv);
            propertyLl.addView(sl);
        }
    }
    
    /**
     * Parts are joined with no separator in the order region, section, street, addr, and the chain
     * stops at the first null. With region and street present but section null, only the region is
     * returned; with no region the result is "".
     */
    public static String getAddress(JSONObject resultObject){
        StringBuilder buffer = new StringBuilder();
        String regionStr = JsonUtil.getValueByKey(resultObject, "region");
        if (regionStr != null) {
            buffer.append(regionStr);
            String sectionStr = JsonUtil.getValueByKey(resultObject, "section");
            if (sectionStr != null) {
                buffer.append(sectionStr);
                String streetStr = JsonUtil.getValueByKey(resultObject, "street");
                if (streetStr != null) {
                    buffer.append(streetStr);
                    String addr = JsonUtil.getValueByKey(resultObject, "addr");
                    if (addr != null) {
                        buffer.append(addr);
                    }
                }
            }
        }
        return buffer.toString();
    }
    /**
     * setPadding takes pixels, so this is 10 px above and below with no side padding.
     */
    public static TextView newTextView(Context newContext, String text) {
        TextView tv = new TextView(newContext);
        tv.setText(text);
        tv.setPadding(0, 10, 0, 10);
        return tv;
    }
}
