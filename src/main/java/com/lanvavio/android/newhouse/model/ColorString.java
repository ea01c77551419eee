/*
 * Builds colored text from concatenated parts: the leading part gets one color, and the second
 * part, or the middle part of three, gets a price color. Colors go through Color.parseColor, which
 * throws IllegalArgumentException on strings it does not recognize.
 */
package com.lanvavio.android.newhouse.model;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class ColorString {

    public static SpannableStringBuilder getSpannableString(String name, String company, String color, String price_color) {
        StringBuffer addressCompay = new StringBuffer();
        addressCompay.append(name);
        addressCompay.append(company);

        SpannableStringBuilder style = new SpannableStringBuilder(addressCompay.toString());

        // Exclusive-exclusive spans do not grow to cover text inserted at their edges.
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(Color.parseColor(price_color)), name.length(), addressCompay.toString()
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * With three parts, name and unit share color and price gets price_color. E.g. name "Total "
     * (6), price "1200" (4) and unit " /mo" (4) give spans [0,6), [6,10) and [10,14).
     */
    public static SpannableStringBuilder getSpannableString(String name, String price, String unit, String color,
                                                            String price_color) {
        StringBuffer addressCompay = new StringBuffer();
        addressCompay.append(name);
        addressCompay.append(price);
        addressCompay.append(unit);

        SpannableStringBuilder style = new SpannableStringBuilder(addressCompay.toString());

        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(Color.parseColor(price_color)), name.length(),
                name.length() + price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), name.length() + price.length(), addressCompay
                .toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }
}
