package com.lanvavio.android.house591.record;

import android.text.TextUtils;

import com.lanvavio.android.house591.entity.House;

import java.util.Comparator;

/**
 * Orders houses by a named field, descending unless the order is "asc". An unknown type, or any
 * value that fails to parse, compares as equal.
 */
public class SortComparator implements Comparator<House> {

    private String mType;
    private boolean isAsc;

    public SortComparator(String type, String sortBy) {
        mType = type;

        if (!TextUtils.isEmpty(sortBy) && sortBy.equals("asc")) {
            isAsc = true;
        } else {
            isAsc = false;
        }
    }

    @Override
    public int compare(House h1, House h2) {
        // Nulls sort first in both directions.
        boolean isObject1Null = h1 == null;
        boolean isObject2Null = h2 == null;

        if (isObject1Null && isObject2Null) {
            return 0;
        } else if (isObject1Null) {
            return -1;
        } else if (isObject2Null) {
            return 1;
        }


        // A parse failure on either house makes the pair compare as equal. Mixing parsable and
        // unparsable values can therefore give an inconsistent order, which Collections.sort may
        // reject by throwing.
        try {
            if (!TextUtils.isEmpty(mType)) {
                if (mType.equals("price")) {
                    // 按价格排序
                    float val1 = Float.parseFloat(("" + h1.getPrice_value()).replace(",", ""));
                    float val2 = Float.parseFloat(("" + h2.getPrice_value()).replace(",", ""));

                    return compare(val1, val2);
                } else if (mType.equals("area")) {
                    // 按坪数排序
                    float val1 = Float.parseFloat("" + h1.getArea_value());
                    float val2 = Float.parseFloat("" + h2.getArea_value());

                    return compare(val1, val2);
                } else if (mType.equals("publish_time")) {
                    // 按发布时间排序
                    long val1 = Long.parseLong("" + h1.getPublish_time());
                    long val2 = Long.parseLong("" + h2.getPublish_time());

                    return compare(val1, val2);
                } else if (mType.equals("open_sales")) {
                    // 按开卖时间排序
                    long val1 = Long.parseLong("" + h1.getOpen_sales());
                    long val2 = Long.parseLong("" + h2.getOpen_sales());

                    return compare(val1, val2);
                } else if (mType.equals("browse_number")) {
                    // 按浏览数排序
                    long val1 = Long.parseLong("" + h1.getBrowse_number());
                    long val2 = Long.parseLong("" + h2.getBrowse_number());

                    return compare(val1, val2);
                } else if (mType.equals("dial_number")) {
                    // 按通话次数排序
                    long val1 = Long.parseLong("" + h1.getDial_number());
                    long val2 = Long.parseLong("" + h2.getDial_number());

                    return compare(val1, val2);
                } else if (mType.equals("default")) {
                    // 按收藏时间排序
                    long val1 = Long.parseLong("" + h1.getFav_time());
                    long val2 = Long.parseLong("" + h2.getFav_time());

                    return compare(val1, val2);
                }
            }
        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * 比较浮点数
     */
    private int compare(float val1, float val2) {
        // Explicit comparisons are used instead of subtraction, so large values cannot overflow.
        // Here NaN compares equal to everything.
        if (this.isAsc) {
            if (val1 > val2) {
                return 1;
            } else if (val1 < val2) {
                return -1;
            } else {
                return 0;
            }
        } else {
            if (val1 > val2) {
                return -1;
            } else if (val1 < val2) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 比较整数
     */
    private int compare(long val1, long val2) {
        if (this.isAsc) {
            if (val1 > val2) {
                return 1;
            } else if (val1 < val2) {
                return -1;
            } else {
                return 0;
            }
        } else {
            if (val1 > val2) {
                return -1;
            } else if (val1 < val2) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
