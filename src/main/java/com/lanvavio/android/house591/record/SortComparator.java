/*
 * Compares two houses by the field named in type so a list of houses can be sorted by the chosen
 * option. The field is read through a House getter, turned into text and parsed as float for price
 * and area or as long for the rest. The two overloaded compare helpers then apply the direction
 * fixed once in the constructor. When parsing throws, isParsable re-checks each house on its own
 * to decide which one failed.
 */
package com.lanvavio.android.house591.record;

import android.text.TextUtils;

import com.lanvavio.android.house591.entity.House;

import java.util.Comparator;

/**
 * Orders houses by a named field, descending unless the order is "asc". An unknown type compares
 * as equal; values that fail to parse sort after those that parse.
 */
public class SortComparator implements Comparator<House> {

    private String mType;
    private boolean isAsc;

    /**
     * Only the exact string "asc" gives ascending order; null, empty, "desc" or anything else
     * gives descending.
     */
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
        boolean isObject1Null = h1 == null;
        boolean isObject2Null = h2 == null;

        // A null house sorts before any non-null one, whatever the direction.
        if (isObject1Null && isObject2Null) {
            return 0;
        } else if (isObject1Null) {
            return -1;
        } else if (isObject2Null) {
            return 1;
        }


        // A value that fails to parse sorts after every value that parses, in both directions;
        // two values that both fail to parse compare as equal.
        try {
            // Prefixing "" turns a null getter result into the text "null", which fails to parse
            // and so lands in the catch below.
            if (!TextUtils.isEmpty(mType)) {
                if (mType.equals("price")) {
                    // 按价格排序
                    float val1 = Float.parseFloat(("" + h1.getPrice_value()).replace(",", ""));
                    // Commas are stripped only for price, so "1,280" parses as 1280; other fields
                    // with a comma or unit text, such as "30坪", fail to parse.
                    float val2 = Float.parseFloat(("" + h2.getPrice_value()).replace(",", ""));

                    // Resolves to the float overload. Example, descending: prices 1280 and 900
                    // give -1, so the 1280 house comes first.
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
            boolean isParsable1 = isParsable(h1);
            boolean isParsable2 = isParsable(h2);
            // Example: if only h2's value fails, h1 parses and the result is -1, putting h1 first
            // whether ascending or descending.
            if (isParsable1 != isParsable2) {
                return isParsable1 ? -1 : 1;
            }
        }

        // Reached for an empty or unknown type, and when both values fail to parse.
        return 0;
    }

    /**
     * 判断该房屋的排序字段能否解析
     */
    private boolean isParsable(House h) {
        // Uses the same field choice as compare; an unknown type parses nothing and so counts as
        // parsable.
        try {
            if (mType.equals("price")) {
                Float.parseFloat(("" + h.getPrice_value()).replace(",", ""));
            } else if (mType.equals("area")) {
                Float.parseFloat("" + h.getArea_value());
            } else if (mType.equals("publish_time")) {
                Long.parseLong("" + h.getPublish_time());
            } else if (mType.equals("open_sales")) {
                Long.parseLong("" + h.getOpen_sales());
            } else if (mType.equals("browse_number")) {
                Long.parseLong("" + h.getBrowse_number());
            } else if (mType.equals("dial_number")) {
                Long.parseLong("" + h.getDial_number());
            } else if (mType.equals("default")) {
                Long.parseLong("" + h.getFav_time());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 比较浮点数
     */
    private int compare(float val1, float val2) {
        // Ascending returns the natural sign and descending the reverse; a NaN value is neither
        // greater nor smaller, so it compares as 0.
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
        // Same sign rule for longs; equal values give 0, so houses with equal values keep their
        // order under a stable sort such as Collections.sort.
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
