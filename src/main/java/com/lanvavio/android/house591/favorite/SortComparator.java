/*
 * Orders House objects by one numeric field chosen by name, for sorting favorites. The constructor
 * fixes the field and the direction. compare renders the field as text, parses it as a float or a
 * long, and passes the pair to the matching direction-aware helper. Null houses and values that do
 * not parse follow fixed rules that ignore direction. An empty or unknown field name leaves every
 * pair equal.
 */
package com.lanvavio.android.house591.favorite;

import android.text.TextUtils;

import com.lanvavio.android.house591.entity.House;

import java.util.Comparator;

public class SortComparator implements Comparator<House> {

    private String mType;
    private boolean isAsc;

    public SortComparator(String type, String sortOrder) {
        mType = type;
        // Only the exact lowercase string "asc" gives ascending order. Null, empty or any other
        // value, including "ASC", gives descending order.
        if (!TextUtils.isEmpty(sortOrder) && sortOrder.equals("asc")) {
            isAsc = true;
        } else {
            isAsc = false;
        }
    }

    @Override
    public int compare(House o1, House o2) {
        // Null houses come first in both directions, before any field is read, and two nulls
        // compare equal.
        boolean empty1 = o1 == null;
        boolean empty2 = o2 == null;
        boolean error = empty1 && empty2;
        if (error) {
            return 0;
        }
        if (empty1) {
            return -1;
        }
        if (empty2) {
            return 1;
        }
        try {
            if (!TextUtils.isEmpty(mType)) {
                if (mType.equals("price")) {
                    // Commas are stripped only for price, so "12,000" parses as 12000. A comma in
                    // any other field makes parsing fail.
                    String s1 = o1.getPrice_value() + "";
                    String s2 = o2.getPrice_value() + "";
                    s1 = s1.replace(",", "");
                    s2 = s2.replace(",", "");
                    float f1 = Float.parseFloat(s1);
                    float f2 = Float.parseFloat(s2);
                    return compare(f1, f2);
                }
                if (mType.equals("area")) {
                    String s1 = o1.getArea_value() + "";
                    String s2 = o2.getArea_value() + "";
                    float f1 = Float.parseFloat(s1);
                    float f2 = Float.parseFloat(s2);
                    return compare(f1, f2);
                }
                if (mType.equals("publish_time")) {
                    // Appending "" turns a null value into "null", which fails to parse and sorts
                    // that house after those that parse.
                    String s1 = o1.getPublish_time() + "";
                    String s2 = o2.getPublish_time() + "";
                    long f1 = Long.parseLong(s1);
                    long f2 = Long.parseLong(s2);
                    return compare(f1, f2);
                }
                if (mType.equals("open_sales")) {
                    String s1 = o1.getOpen_sales() + "";
                    String s2 = o2.getOpen_sales() + "";
                    // A value beyond the range of long also throws here and is handled like text
                    // that does not parse.
                    long f1 = Long.parseLong(s1);
                    long f2 = Long.parseLong(s2);
                    return compare(f1, f2);
                }
                if (mType.equals("browse_number")) {
                    String s1 = o1.getBrowse_number() + "";
                    String s2 = o2.getBrowse_number() + "";
                    long f1 = Long.parseLong(s1);
                    long f2 = Long.parseLong(s2);
                    return compare(f1, f2);
                }
                if (mType.equals("dial_number")) {
                    String s1 = o1.getDial_number() + "";
                    String s2 = o2.getDial_number() + "";
                    long f1 = Long.parseLong(s1);
                    long f2 = Long.parseLong(s2);
                    return compare(f1, f2);
                }
                // The default order uses fav_time, so descending order puts the larger fav_time
                // first.
                if (mType.equals("default")) {
                    String s1 = o1.getFav_time() + "";

                    String s2 = o2.getFav_time() + "";
                    long f1 = Long.parseLong(s1);
                    long f2 = Long.parseLong(s2);
                    return compare(f1, f2);
                }
            }
        } catch (Exception e) {
            // A value that fails to parse sorts after every value that parses, in both directions;
            // two values that both fail to parse are treated as equal.
            boolean isParsable1 = isParsable(o1);
            boolean isParsable2 = isParsable(o2);
            if (isParsable1 != isParsable2) {
                return isParsable1 ? -1 : 1;
            }
        }
        // This is reached when mType is empty or is none of the seven names, or when both values
        // fail to parse, and in each case the pair counts as equal.
        return 0;
    }

    /**
     * Whether the field named in type parses for this house.
     */
    private boolean isParsable(House h) {
        // This is called only from the catch in compare, which can run only after mType was found
        // non-empty, so mType is not null here.
        try {
            if (mType.equals("price")) {
                Float.parseFloat((h.getPrice_value() + "").replace(",", ""));
            } else if (mType.equals("area")) {
                Float.parseFloat(h.getArea_value() + "");
            } else if (mType.equals("publish_time")) {
                Long.parseLong(h.getPublish_time() + "");
            } else if (mType.equals("open_sales")) {
                Long.parseLong(h.getOpen_sales() + "");
            } else if (mType.equals("browse_number")) {
                Long.parseLong(h.getBrowse_number() + "");
            } else if (mType.equals("dial_number")) {
                Long.parseLong(h.getDial_number() + "");
            } else if (mType.equals("default")) {
                Long.parseLong(h.getFav_time() + "");
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Ascending order returns the natural sign and descending order flips it: with f1 = 3 and f2 =
     * 5 the result is -1 ascending and 1 descending. A NaN value is neither greater nor less than
     * anything, so it compares equal to every value.
     */
    private int compare(float f1, float f2) {
        if (isAsc) {
            if (f1 > f2) {
                return 1;
            } else if (f1 < f2) {
                return -1;
            }
            return 0;
        } else {
            if (f1 > f2) {
                return -1;
            } else if (f1 < f2) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Uses the same sign rule as the float helper, and is kept separate so that large longs are
     * compared at full precision rather than being widened to float.
     */
    private int compare(long f1, long f2) {
        if (isAsc) {
            if (f1 > f2) {
                return 1;
            } else if (f1 < f2) {
                return -1;
            }
            return 0;
        } else {
            if (f1 > f2) {
                return -1;
            } else if (f1 < f2) {
                return 1;
            }
            return 0;
        }
    }
}
