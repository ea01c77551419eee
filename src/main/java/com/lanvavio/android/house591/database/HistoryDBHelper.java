/*
 * Stores saved house searches in two SQLite tables: history_rent for rentals and history_sale for
 * sales. Each table has a row marked "new" and a row marked "old", and each record has 15 fields.
 * queryNewSearch reads the "new" row and copies it into the "old" row through addOldSearch.
 * queryOldSearchToNew copies the "old" row back through addNewSearchFromHistpry. The 15-field list
 * these readers return is turned into one of three outputs: filter settings (queryHistory,
 * queryHistoryByRent), a query string (queryHistoryHome) or a subscription map
 * (querySubscribeCon). Each output is built by matching field text against resource string arrays.
 * getInstance must run first, because it creates the static spUtil and mHouseHelper that the
 * converters write to.
 */
package com.lanvavio.android.house591.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanvavio.android.baselib.database.DatabaseManager;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.log.ALog;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增修改查詢紀錄. 對資料庫進行新增、修改查詢。
 *
 */
public class HistoryDBHelper {
    /**
     * The single shared instance. It is created lazily by getInstance and never reset in this
     * class.
     */
    private static HistoryDBHelper mInstance;
    /**
     * Application context. It is used for resource string arrays and for the PrefUtils subway
     * settings.
     */
    public Context mContext;
    /**
     * Runs only from getInstance. Keeping the application context rather than the caller's context
     * stops the singleton from holding on to an Activity. Every database method calls
     * DatabaseManager.getInstance().openDatabase(), which relies on initializeInstance having been
     * called here.
     */
    private HistoryDBHelper(Context context) {
        mContext = context.getApplicationContext();
        DatabaseHelper helper = DatabaseHelper.getInstance(this.mContext.getApplicationContext());
        DatabaseManager.initializeInstance(helper);
    }

    /**
     * Once the instance exists, the return inside the synchronized block runs before the lines
     * below it. So spUtil and mHouseHelper are created only when the instance itself is created,
     * and later calls reuse them.
     */
    public static HistoryDBHelper getInstance(Context context) {
        if (mInstance != null) {
            synchronized (mInstance) {
                if (mInstance != null) {
                    return mInstance;
                }
                mInstance = new HistoryDBHelper(context.getApplicationContext());
            }
        } else {
            mInstance = new HistoryDBHelper(context.getApplicationContext());
        }
        // Preferences file "HouseFilterSection". queryHistory and queryHistoryByRent write the
        // restored regionId, regionName, sectionId, sectionName and region_list_position here.
        spUtil = new SharedPreferencesUtil("HouseFilterSection", context.getApplicationContext());
        mHouseHelper = new HouseHelper(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Notified after a region or subway area has been restored from a record. It is set through
     * setOnHistoryClickListener and cleared by onRelease.
     */
    public OnHistoryClickListener onHistoryClickListener;
    /**
     * Static and shared by all callers. It is assigned only in getInstance, so it is null until
     * the first getInstance call.
     */
    private static SharedPreferencesUtil spUtil;
    /**
     * Receives every filter restored by queryHistory and queryHistoryByRent as setFilter(key,
     * value, label) calls.
     */
    private static HouseHelper mHouseHelper;
    /**
     * Writes the section filter first, then the region filter. Each is written only when both its
     * id and its name pass TextUtil.isNotNull; otherwise that half is skipped.
     */
    private void setHouseFilterSection(String regionId, String regionName, String sectionId, String sectionName) {
        if (TextUtil.isNotNull(sectionId) && TextUtil.isNotNull(sectionName)) {
            mHouseHelper.setFilter("section_id", sectionId, sectionName);
        }

        if (TextUtil.isNotNull(regionId) && TextUtil.isNotNull(regionName)) {
            mHouseHelper.setFilter("region_id", regionId, regionName);
            Map<String,String> section = new HashMap<>();
            String name = regionName;
            if("不限".equals(regionName)){
                name = "全台灣";
            }
            section.put("id",regionId);
            section.put("name",name);
        }
    }

    /**
     * 增加新的查詢紀錄 (修改資料庫)。
     *
     * @param isRent true: 租屋 false: 售屋
     */
    public synchronized void addNewSearch(String[] column, String[] values, boolean isRent) {
        // Keeps a single "new" row, created here. If a row with new="new" exists, the first one is
        // updated with the column/value pairs. Otherwise a row is inserted and marked "new".
        // column and values are parallel arrays; values needs at least column.length entries.
        Cursor cursor = null;
        String table = isRent ? "history_rent" : "history_sale";

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // Fetches only history_id, because the row is then addressed by its id in the update.
            cursor = db.query(table, new String[]{"history_id"}, "new=?", new String[]{"new"},
                    null, null, null);

            // On a fresh cursor, moveToNext moves to the first row, so only the first matching row
            // is ever updated.
            if (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("history_id"));
                ContentValues cv = new ContentValues();

                for (int i = 0; i < column.length; i++) {
                    cv.put(column[i], values[i]);
                }

                // The marker column is not in cv, so the row stays marked "new" after the update.
                db.update(table, cv, "history_id=?", new String[]{id});
            } else {
                ContentValues cv = new ContentValues();

                for (int i = 0; i < column.length; i++) {
                    cv.put(column[i], values[i]);
                }

                // The marker is added only on insert. Without it, later lookups with new=? would
                // not find this row.
                cv.put("new", "new");

                db.insert(table, null, cv);
            }

        } catch (Exception e) {
            return;
        } finally {
            // The cursor is closed on every path, including the early return in the catch.
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * 增加新的查詢紀錄。
     *
     * @param isRent true: 租屋 false: 售屋
     */
    public synchronized void addNewSearchFromHistpry(ContentValues cv, boolean isRent) {
        // Same update-or-insert on the "new" row as addNewSearch, but it takes ready-made
        // ContentValues. It is used by queryOldSearchToNew to copy the old record into the new
        // slot.
        Cursor cursor = null;
        String table = isRent ? "history_rent" : "history_sale";

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            cursor = db.query(table, new String[]{"history_id"}, "new=?", new String[]{"new"},
                    null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("history_id"));
                // Updates the first "new" row with every key in cv.
                db.update(table, cv, "history_id=?", new String[]{id});
            } else {
                // Puts the marker into the caller's ContentValues object itself, so the caller's
                // cv also gains the "new" key.
                cv.put("new", "new");
                db.insert(table, null, cv);
            }
        } catch (Exception e) {
            return;
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * 增加舊的查詢紀錄。
     *
     * @param isRent true: 租屋 false: 售屋
     */
    public synchronized void addOldSearch(ContentValues cv, boolean isRent) {
        // Update-or-insert for the row marked "old". queryNewSearch calls it with a copy of the
        // "new" row, so the old slot ends up holding that record's 15 fields.
        Cursor cursor = null;
        String table = isRent ? "history_rent" : "history_sale";

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // Same lookup as the new-row methods, but with the marker value "old".
            cursor = db.query(table, new String[]{"history_id"}, "new=?", new String[]{"old"},
                    null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("history_id"));
                db.update(table, cv, "history_id=?", new String[]{id});
            } else {
                // The marker is set only on insert; an update keeps the existing "old" marker
                // because cv does not include it.
                cv.put("new", "old");
                db.insert(table, null, cv);
            }

        } catch (Exception e) {
            return;
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Drops the listener reference, so the long-lived singleton no longer holds it.
     */
    public void onRelease() {
        onHistoryClickListener = null;
    }

    /**
     * 新的查詢紀錄
     */
    public synchronized boolean queryHistory(List<String> list, String where) {
        // Works only on a list of exactly 15 entries, in the column order of queryNewSearch. Entry
        // 0 is issubway ("0" for region, "1" for subway), 1 is the "#"-joined area field, and 3 to
        // 14 are kind, price, room, area, shape, role, houseage, cartplace, balcony, pet, cook and
        // floor. Entry 2 is not read. For any other list it does nothing. where must be "rent" or
        // "sale" and must not be null.
        if (list != null && list.size() == 15) {
            // For a region record the five parts are used as regionId, regionName, sectionId,
            // sectionName and the list position. String.split drops trailing empty strings, so a
            // field ending in "###" yields fewer than five parts and the area is skipped.
            String[] info = list.get(1).split("#");

            if (list.get(0).equals("0")) {
                if (info.length == 5) {
                    try {
                        setHouseFilterSection(info[0],info[1],info[2], info[3]);
                        spUtil.setString("regionId", info[0]);
                        spUtil.setString("regionName", info[1]);
                        spUtil.setString("sectionId", info[2]);
                        spUtil.setString("sectionName", info[3]);
                        // If the position is not an integer, the exception is caught here. By then
                        // the four string preferences have already been written, and the listener
                        // is not notified.
                        spUtil.setInt("region_list_position", Integer.parseInt(info[4]));
                        if (onHistoryClickListener != null) {
                            // true tells the listener that a region was restored rather than a
                            // subway selection.
                            onHistoryClickListener.onAreaselect(true);
                        }

                    } catch (Exception ignored) {

                    }
                }
            } else if (list.get(0).equals("1")) {
                if (info.length == 5) {
                    try {
                        // When info[2] is "多選" or a comma-separated list, the stored text puts
                        // info[2] before info[1]; otherwise info[1] comes first. All three subway
                        // preferences are keyed by info[0].
                        if (info[2].equals("多選") || info[2].contains(",")) {
                            PrefUtils.setFilterSubwayText(mContext, info[0],info[2] + "-" + info[1]);
                        } else {
                            PrefUtils.setFilterSubwayText(mContext, info[0], info[1] + "-" + info[2]);
                        }
                        // info[3] is stored as the multiple-id value and info[4] as the single id.
                        PrefUtils.setFilterSubwayIds(mContext, info[0], info[3]);
                        PrefUtils.setFilterSubwayId(mContext, info[0], info[4]);
                        if (onHistoryClickListener != null) {
                            onHistoryClickListener.onAreaselect(false);
                        }

                    } catch (Exception ignored) {

                    }
                }
            }

            // Kind is matched by label against filter_type_rent or filter_type_sale. The parallel
            // *_num array at the same index supplies the value, so both arrays must stay aligned
            // and equally long. The loop does not break, so if a label repeats, the last match is
            // set last.
            String kind = list.get(3);

            if (where.equals("rent")) {
                String[] kindMore = mContext.getResources().getStringArray(R.array.filter_type_rent);
                String[] kindValue = mContext.getResources().getStringArray(R.array.filter_type_rent_num);

                for (int i = 0; i < kindMore.length; i++) {
                    if (kind.equals(kindMore[i])) {
                        mHouseHelper.setFilter("kind", kindValue[i], kind);
                    }
                }
            } else if (where.equals("sale")) {
                // The 法拍屋 label sets saletype to 2 and resets kind to 0. A matched ordinary kind
                // instead resets saletype to 0. A label matching neither leaves both untouched.
                if (kind.equals("法拍屋")) {
                    mHouseHelper.setFilter("saletype", "2", "法拍屋");
                    mHouseHelper.setFilter("kind", "0", "不限");
                } else {
                    String[] kindMore = mContext.getResources().getStringArray(R.array.filter_type_sale);
                    String[] kindValue = mContext.getResources().getStringArray(R.array.filter_type_sale_num);

                    for (int i = 0; i < kindMore.length; i++) {
                        if (kind.equals(kindMore[i])) {
                            mHouseHelper.setFilter("kind", kindValue[i], kind);
                            mHouseHelper.setFilter("saletype", "0", "不限");
                        }
                    }
                }
            }

            String price = list.get(4);

            if (where.equals("rent")) {
                // A rent range is stored as value "99" with a "min,max" label. For example,
                // "diy1000~5000元" becomes "1000~5000" and then "1000,5000". Any other text is
                // looked up in filter_rent, and its index becomes the value.
                if (price.contains("~")) {
                    price = price.replace("diy", "");
                    price = price.replace("元", "");
                    String[] two = price.split("~");
                    mHouseHelper.setFilter("price", "99", two[0] + "," + two[1]);
                } else {
                    String[] pMore = mContext.getResources().getStringArray(R.array.filter_rent);

                    for (int i = 0; i < pMore.length; i++) {
                        if (price.equals(pMore[i])) {
                            mHouseHelper.setFilter("price", i + "", price);
                        }
                    }
                }

            } else if (where.equals("sale")) {
                // A sale range uses "_". For example, "diy500_1000萬" becomes "500_1000" and then
                // the label "500,1000" with value "99".
                if (price.contains("_")) {
                    price = price.replace("diy", "");
                    price = price.replace("萬", "");
                    String[] two = price.split("_");
                    mHouseHelper.setFilter("price", "99", two[0] + "," + two[1]);
                } else {
                    // A preset sale price is applied only when the area field has more than one
                    // "#" part. The region ids listed below, or a second part containing "線",
                    // select filter_sale_by_sex_city; anything else selects filter_sale. The
                    // matched index is the value.
                    String type = info[0];
                    if (info.length > 1) {
                        if (type.equals("1") ||
                                type.equals("3") ||
                                type.equals("6") ||
                                type.equals("15") ||
                                type.equals("8") ||
                                type.equals("17") ||
                                info[1].contains("線")) {
                            String[] pMore = mContext.getResources().
                                    getStringArray(R.array.filter_sale_by_sex_city);

                            for (int i = 0; i < pMore.length; i++) {
                                if (price.equals(pMore[i])) {
                                    mHouseHelper.setFilter("price", i + "", price);
                                }
                            }
                        } else {
                            String[] pMore = mContext.getResources().getStringArray(R.array.filter_sale);

                            for (int i = 0; i < pMore.length; i++) {
                                if (price.equals(pMore[i])) {
                                    mHouseHelper.setFilter("price", i + "", price);
                                }
                            }
                        }
                    }
                }
            }

            // Room text is matched against filter_house, and its index becomes the value. Text not
            // in the array sets no room filter.
            String room = list.get(5);
            {
                String[] roomMore = mContext.getResources().getStringArray(R.array.filter_house);

                for (int i = 0; i < roomMore.length; i++) {
                    if (room.equals(roomMore[i])) {
                        mHouseHelper.setFilter("room", i + "", roomMore[i]);
                    }
                }
            }

            String square = list.get(6);

            // An area range such as "10~20坪" loses "坪" and becomes value "99" with label "10,20".
            if (square.contains("~")) {
                square = square.replace("坪", "");
                String[] two = square.split("~");
                mHouseHelper.setFilter("area", "99", two[0] + "," + two[1]);
            } else {
                String[] sqMore = mContext.getResources().getStringArray(R.array.filter_square);

                // These two labels get the fixed values 11 and 12 before the array search, so
                // their codes do not depend on their position in filter_square.
                if (square.equals("10坪以下")) {
                    mHouseHelper.setFilter("area", "11", "10坪以下");
                } else if (square.equals("10-20坪")) {
                    mHouseHelper.setFilter("area", "12", "10-20坪");
                } else {
                    for (int i = 0; i < sqMore.length; i++) {
                        if (square.equals(sqMore[i])) {
                            mHouseHelper.setFilter("area", i + "", sqMore[i]);
                        }
                    }
                }
            }
            {
                // Shape and role (next block) are restored by index into filter_shape and
                // filter_from in the same way.
                String shape = list.get(7);
                String[] shMore = mContext.getResources().getStringArray(R.array.filter_shape);

                for (int i = 0; i < shMore.length; i++) {
                    if (shape.equals(shMore[i])) {
                        mHouseHelper.setFilter("shape", i + "", shMore[i]);
                    }
                }
            }
            {
                String from = list.get(8);
                String[] fromMore = mContext.getResources().getStringArray(R.array.filter_from);

                for (int i = 0; i < fromMore.length; i++) {
                    if (from.equals(fromMore[i])) {
                        mHouseHelper.setFilter("role", i + "", fromMore[i]);
                    }
                }
            }

            // House age applies only to sale searches. For example, "5~10年" becomes value "99"
            // with label "5,10"; any other text is looked up by index in filter_house_age.
            if (where.equals("sale")) {
                String old = list.get(9);

                if (old.contains("~")) {
                    old = old.replace("年", "");
                    String[] two = old.split("~");
                    mHouseHelper.setFilter("houseage", "99", two[0] + "," + two[1]);
                } else {
                    String[] oldMore = mContext.getResources().getStringArray(R.array.filter_house_age);

                    for (int i = 0; i < oldMore.length; i++) {
                        if (old.equals(oldMore[i])) {
                            mHouseHelper.setFilter("houseage", i + "", oldMore[i]);
                        }
                    }
                }
            }
            {
                // Parking is matched by index into filter_parking and stored under the key
                // "cartplace".
                String park = list.get(10);
                String[] parkMore = mContext.getResources().getStringArray(R.array.filter_parking);

                for (int i = 0; i < parkMore.length; i++) {
                    if (park.equals(parkMore[i])) {
                        mHouseHelper.setFilter("cartplace", i + "", parkMore[i]);
                    }
                }
            }
            {
                String sun = list.get(11);

                // Only the two known labels set the balcony filter: "有陽台" gives 1 and "不限" gives
                // 0. Other text sets nothing.
                if (sun.equals("有陽台")) {
                    mHouseHelper.setFilter("balcony", "1", "有");
                } else if (sun.equals("不限")) {
                    mHouseHelper.setFilter("balcony", "0", "不限");
                }
            }

            // Pet and cook (the next block) are restored only for rent searches, each from two
            // fixed labels that map to "1" or "0".
            if (where.equals("rent")) {
                String pet = list.get(12);

                if (pet.equals("可養寵物")) {
                    mHouseHelper.setFilter("pet", "1", "可以");
                } else if (pet.equals("不限")) {
                    mHouseHelper.setFilter("pet", "0", "不限");
                }
            }

            if (where.equals("rent")) {
                String cook = list.get(13);

                if (cook.equals("可開伙")) {
                    mHouseHelper.setFilter("cook", "1", "可以");
                } else if (cook.equals("不限")) {
                    mHouseHelper.setFilter("cook", "0", "不限");
                }
            }

            {
                // Floor is matched by index into filter_floor and stored under the key "newfloor".
                String floor = list.get(14);
                String[] floorMore = mContext.getResources().getStringArray(R.array.filter_floor);

                for (int i = 0; i < floorMore.length; i++) {
                    if (floor.equals(floorMore[i])) {
                        mHouseHelper.setFilter("newfloor", i + "", floorMore[i]);
                    }
                }
            }
        }
        // Returns true on every path, including a null or wrong-sized list, so the result tells
        // the caller nothing about what was restored.
        return true;
    }

    public synchronized boolean queryHistoryByRent(List<String> list, String where) {
        // Restores filters the same way as queryHistory. It differs in three places: the subway
        // text handling, a rent range written with "-" and a "diy" prefix, and a sale range
        // detected by its "diy" prefix instead of "_".
        if (list != null && list.size() == 15) {
            String[] info = list.get(1).split("#");

            if (list.get(0).equals("0")) {
                if (info.length == 5) {
                    try {
                        setHouseFilterSection(info[0],info[1],info[2], info[3]);
                        spUtil.setString("regionId", info[0]);
                        spUtil.setString("regionName", info[1]);
                        spUtil.setString("sectionId", info[2]);
                        spUtil.setString("sectionName", info[3]);
                        // As in queryHistory, a non-numeric position aborts here, after the four
                        // region strings are already saved and before the listener is called.
                        spUtil.setInt("region_list_position", Integer.parseInt(info[4]));
                        if (onHistoryClickListener != null) {
                            onHistoryClickListener.onAreaselect(true);
                        }

                    } catch (Exception ignored) {

                    }
                }
            } else if (list.get(0).equals("1")) {
                if (info.length == 5) {
                    try {
                        if (info[2].equals("多選")) {
                            PrefUtils.setFilterSubwayText(mContext, info[0], info[4] + "-" + info[1]);
                        }
                        if (info[1].equals("多選")) {
                            PrefUtils.setFilterSubwayText(mContext, info[0], info[2] + "-" + info[4]);
                        }
                        if (info[2].contains(",")) {
                            PrefUtils.setFilterSubwayText(mContext, info[0], info[1] + "-" + info[2]);
                        } else {
                            PrefUtils.setFilterSubwayText(mContext, info[0], info[1] + "-" + info[2]);
                        }

                        // The id preferences are written after the text, with info[3] as the
                        // multiple ids and info[4] as the single id, all keyed by info[0].
                        PrefUtils.setFilterSubwayIds(mContext, info[0], info[3]);
                        PrefUtils.setFilterSubwayId(mContext, info[0], info[4]);
                        if (onHistoryClickListener != null) {
                            // false tells the listener that a subway selection was restored.
                            onHistoryClickListener.onAreaselect(false);
                        }

                    } catch (Exception ignored) {
                    }
                }
            }

            String kind = list.get(3);

            if (where.equals("rent")) {
                String[] kindMore = mContext.getResources().getStringArray(R.array.filter_type_rent);
                String[] kindValue = mContext.getResources().getStringArray(R.array.filter_type_rent_num);

                for (int i = 0; i < kindMore.length; i++) {
                    if (kind.equals(kindMore[i])) {
                        mHouseHelper.setFilter("kind", kindValue[i], kind);
                    }
                }
            } else if (where.equals("sale")) {
                // Same foreclosure handling as queryHistory: 法拍屋 forces saletype 2 and kind 0, and
                // a matched ordinary kind resets saletype to 0.
                if (kind.equals("法拍屋")) {
                    mHouseHelper.setFilter("saletype", "2", "法拍屋");
                    mHouseHelper.setFilter("kind", "0", "不限");
                } else {
                    String[] kindMore = mContext.getResources().getStringArray(R.array.filter_type_sale);
                    String[] kindValue = mContext.getResources().getStringArray(R.array.filter_type_sale_num);

                    for (int i = 0; i < kindMore.length; i++) {
                        if (kind.equals(kindMore[i])) {
                            mHouseHelper.setFilter("kind", kindValue[i], kind);
                            mHouseHelper.setFilter("saletype", "0", "不限");
                        }
                    }
                }
            }

            String price = list.get(4);

            if (where.equals("rent")) {
                // A rent range is accepted in either form. For example, "diy1000-5000元" has "diy"
                // and "元" removed, is split on "-" and stored as "1000,5000". When "~" is present
                // it takes precedence over "-".
                if (price.contains("~") || (price.contains("-") && price.contains("diy"))) {
                    price = price.replace("diy", "");
                    price = price.replace("元", "");
                    if (price.contains("~")) {
                        String[] two = price.split("~");
                        mHouseHelper.setFilter("price", "99", two[0] + "," + two[1]);
                    } else {
                        String[] two = price.split("-");
                        mHouseHelper.setFilter("price", "99", two[0] + "," + two[1]);
                    }

                } else {
                    String[] pMore = mContext.getResources().getStringArray(R.array.filter_rent);

                    for (int i = 0; i < pMore.length; i++) {
                        if (price.equals(pMore[i])) {
                            mHouseHelper.setFilter("price", i + "", price);
                        }
                    }
                }

            } else if (where.equals("sale")) {
                // Every "diy" sale price is treated as a custom range split on "_". For example,
                // "diy500_1000萬" gives value "99" with label "500,1000".
                if (price.contains("diy")) {
                    price = price.replace("diy", "");
                    price = price.replace("萬", "");
                    String[] two = price.split("_");
                    mHouseHelper.setFilter("price", "99", two[0] + "," + two[1]);
                } else {
                    // Unlike queryHistory, the price list is always chosen here; info[1] is read
                    // only when the record has a second field.
                    String type = info[0];
                    {
                        if (type.equals("1") ||
                                type.equals("3") ||
                                type.equals("6") ||
                                type.equals("15") ||
                                type.equals("8") ||
                                type.equals("17") ||
                                (info.length > 1 && info[1].contains("線"))) {
                            String[] pMore = mContext.getResources().
                                    getStringArray(R.array.filter_sale_by_sex_city);

                            for (int i = 0; i < pMore.length; i++) {
                                if (price.equals(pMore[i])) {
                                    mHouseHelper.setFilter("price", i + "", price);
                                }
                            }
                        } else {
                            String[] pMore = mContext.getResources().getStringArray(R.array.filter_sale);

                            for (int i = 0; i < pMore.length; i++) {
                                if (price.equals(pMore[i])) {
                                    mHouseHelper.setFilter("price", i + "", price);
                                }
                            }
                        }
                    }
                }
            }

            // The fields from room onward are restored exactly as in queryHistory.
            String room = list.get(5);
            {
                String[] roomMore = mContext.getResources().getStringArray(R.array.filter_house);

                for (int i = 0; i < roomMore.length; i++) {
                    if (room.equals(roomMore[i])) {
                        mHouseHelper.setFilter("room", i + "", roomMore[i]);
                    }
                }
            }

            String square = list.get(6);

            if (square.contains("~")) {
                square = square.replace("坪", "");
                String[] two = square.split("~");
                mHouseHelper.setFilter("area", "99", two[0] + "," + two[1]);
            } else {
                String[] sqMore = mContext.getResources().getStringArray(R.array.filter_square);

                if (square.equals("10坪以下")) {
                    // Fixed area codes 11 and 12 again take precedence over the filter_square
                    // index.
                    mHouseHelper.setFilter("area", "11", "10坪以下");
                } else if (square.equals("10-20坪")) {
                    mHouseHelper.setFilter("area", "12", "10-20坪");
                } else {
                    for (int i = 0; i < sqMore.length; i++) {
                        if (square.equals(sqMore[i])) {
                            mHouseHelper.setFilter("area", i + "", sqMore[i]);
                        }
                    }
                }
            }
            {
                String shape = list.get(7);
                String[] shMore = mContext.getResources().getStringArray(R.array.filter_shape);

                for (int i = 0; i < shMore.length; i++) {
                    if (shape.equals(shMore[i])) {
                        mHouseHelper.setFilter("shape", i + "", shMore[i]);
                    }
                }
            }
            {
                String from = list.get(8);
                String[] fromMore = mContext.getResources().getStringArray(R.array.filter_from);

                for (int i = 0; i < fromMore.length; i++) {
                    if (from.equals(fromMore[i])) {
                        mHouseHelper.setFilter("role", i + "", fromMore[i]);
                    }
                }
            }

            // House age only for sale, with "年" removed from a "~" range before splitting.
            if (where.equals("sale")) {
                String old = list.get(9);

                if (old.contains("~")) {
                    old = old.replace("年", "");
                    String[] two = old.split("~");
                    mHouseHelper.setFilter("houseage", "99", two[0] + "," + two[1]);
                } else {
                    String[] oldMore = mContext.getResources().getStringArray(R.array.filter_house_age);

                    for (int i = 0; i < oldMore.length; i++) {
                        if (old.equals(oldMore[i])) {
                            mHouseHelper.setFilter("houseage", i + "", oldMore[i]);
                        }
                    }
                }
            }
            {
                String park = list.get(10);
                String[] parkMore = mContext.getResources().getStringArray(R.array.filter_parking);

                for (int i = 0; i < parkMore.length; i++) {
                    if (park.equals(parkMore[i])) {
                        mHouseHelper.setFilter("cartplace", i + "", parkMore[i]);
                    }
                }
            }
            {
                String sun = list.get(11);

                if (sun.equals("有陽台")) {
                    mHouseHelper.setFilter("balcony", "1", "有");
                } else if (sun.equals("不限")) {
                    mHouseHelper.setFilter("balcony", "0", "不限");
                }
            }

            // Pet and cook only for rent, each mapped from "可養寵物"/"可開伙" to "1" and from "不限" to
            // "0".
            if (where.equals("rent")) {
                String pet = list.get(12);

                if (pet.equals("可養寵物")) {
                    mHouseHelper.setFilter("pet", "1", "可以");
                } else if (pet.equals("不限")) {
                    mHouseHelper.setFilter("pet", "0", "不限");
                }
            }

            if (where.equals("rent")) {
                String cook = list.get(13);

                if (cook.equals("可開伙")) {
                    mHouseHelper.setFilter("cook", "1", "可以");
                } else if (cook.equals("不限")) {
                    mHouseHelper.setFilter("cook", "0", "不限");
                }
            }

            {
                String floor = list.get(14);
                String[] floorMore = mContext.getResources().getStringArray(R.array.filter_floor);

                for (int i = 0; i < floorMore.length; i++) {
                    if (floor.equals(floorMore[i])) {
                        mHouseHelper.setFilter("newfloor", i + "", floorMore[i]);
                    }
                }
            }
        }
        // Always true, as in queryHistory.
        return true;
    }

    /**
     * 把查詢紀錄轉成查詢參數字串 (如 "&kind=1&price=2")。
     */
    public synchronized String queryHistoryHome(List<String> list, String where) {
        // Builds the same search as a parameter string: each recognised field appends
        // "&key=value". A field whose text matches nothing appends nothing. A list that is null or
        // not of size 15 returns "" without reading where.
        StringBuffer stringBuffer = new StringBuffer();
        if (list != null && list.size() == 15) {
            String[] info = list.get(1).split("#");

            if (list.get(0).equals("0")) {
                if (info.length == 5) {
                    try {
                        // A region record contributes regionid from info[0] and sectionid from
                        // info[2]; the names and position are not used.
                        stringBuffer.append("&regionid=" + info[0] + "&sectionid=" + info[2]);
                    } catch (Exception ignored) {

                    }
                }
            } else if (list.get(0).equals("1")) {
                if (info.length == 5) {
                    try {
                        // A subway record contributes only info[3], the multiple-id part, as
                        // subway_id.
                        stringBuffer.append("&subway_id=" + info[3]);
                    } catch (Exception ignored) {

                    }
                }
            }

            String kind = list.get(3);

            if (where.equals("rent")) {
                String[] kindMore = mContext.getResources().getStringArray(R.array.filter_type_rent);
                String[] kindValue = mContext.getResources().getStringArray(R.array.filter_type_rent_num);

                for (int i = 0; i < kindMore.length; i++) {
                    if (kind.equals(kindMore[i])) {
                        stringBuffer.append("&kind=" + kindValue[i]);
                    }
                }
            } else if (where.equals("sale")) {
                // Unlike the filter restore, a 法拍屋 sale record has no special case here. It adds a
                // kind only if that label is in filter_type_sale.
                String[] kindMore = mContext.getResources().getStringArray(R.array.filter_type_sale);
                String[] kindValue = mContext.getResources().getStringArray(R.array.filter_type_sale_num);
                for (int i = 0; i < kindMore.length; i++) {
                    if (kind.equals(kindMore[i])) {
                        stringBuffer.append("&kind=" + kindValue[i]);
                    }
                }
            }

            String price = list.get(4);

            if (where.equals("rent")) {
                // A custom rent range becomes three parameters. For example, "1000~5000元" gives
                // "&price=99&minprice=1000&maxprice=5000". The "diy" prefix and "元" are removed
                // before splitting.
                if (price.contains("~")) {
                    price = price.replace("diy", "");
                    price = price.replace("元", "");
                    String[] two = price.split("~");
                    stringBuffer.append("&price=" + "99" + "&minprice=" + two[0] + "&maxprice=" + two[1]);
                } else {
                    String[] pMore = mContext.getResources().getStringArray(R.array.filter_rent);

                    for (int i = 0; i < pMore.length; i++) {
                        if (price.equals(pMore[i])) {
                            stringBuffer.append("&price=" + i);
                        }
                    }
                }

            } else if (where.equals("sale")) {
                // The sale range here is recognised by "~" or "_", and the "diy" prefix and "萬"
                // are removed. For example,
                // "500~1000萬" gives "&price=99&minprice=500&maxprice=1000". Preset sale prices
                // always use filter_sale here, whatever the region.
                if (price.contains("~") || price.contains("_")) {
                    price = price.replace("diy", "");
                    price = price.replace("萬", "");
                    // The regex splits on either separator. For example, "500_1000" gives ["500",
                    // "1000"].
                    String[] two = price.split("[~_]");
                    stringBuffer.append("&price=" + "99" + "&minprice=" + two[0] + "&maxprice=" + two[1]);
                } else {
                    String[] pMore = mContext.getResources().getStringArray(R.array.filter_sale);

                    for (int i = 0; i < pMore.length; i++) {
                        if (price.equals(pMore[i])) {
                            stringBuffer.append("&price=" + i);
                        }
                    }
                }
            }

            String room = list.get(5);
            {
                String[] roomMore = mContext.getResources().getStringArray(R.array.filter_house);

                for (int i = 0; i < roomMore.length; i++) {
                    if (room.equals(roomMore[i])) {
                        // Preset fields append the index of the matching label in their resource
                        // array. For example, the third entry of filter_house appends "&room=2".
                        stringBuffer.append("&room=" + i);
                    }
                }
            }

            String square = list.get(6);

            // An area range such as "10~20坪" appends "&area=99&minarea=10&maxarea=20".
            if (square.contains("~")) {
                square = square.replace("坪", "");
                String[] two = square.split("~");
                stringBuffer.append("&area=99&minarea=" + two[0] + "&maxarea=" + two[1]);
            } else {
                String[] sqMore = mContext.getResources().getStringArray(R.array.filter_square);

                // The two fixed area labels map to 11 and 12 here too, matching the filter
                // restore.
                if (square.equals("10坪以下")) {
                    stringBuffer.append("&area=11");
                } else if (square.equals("10-20坪")) {
                    stringBuffer.append("&area=12");
                } else {
                    for (int i = 0; i < sqMore.length; i++) {
                        if (square.equals(sqMore[i])) {
                            stringBuffer.append("&area=" + i);
                        }
                    }
                }
            }
            {
                String shape = list.get(7);
                String[] shMore = mContext.getResources().getStringArray(R.array.filter_shape);

                for (int i = 0; i < shMore.length; i++) {
                    if (shape.equals(shMore[i])) {
                        stringBuffer.append("&shape=" + i);
                    }
                }
            }
            {
                String from = list.get(8);
                String[] fromMore = mContext.getResources().getStringArray(R.array.filter_from);

                for (int i = 0; i < fromMore.length; i++) {
                    if (from.equals(fromMore[i])) {
                        stringBuffer.append("&role=" + i);
                    }
                }
            }

            if (where.equals("sale")) {
                String old = list.get(9);

                if (old.contains("~")) {
                    old = old.replace("年", "");
                    String[] two = old.split("~");
                    // A house age range such as "5~10年" appends
                    // "&houseage=99&minhouseage=5&maxhouseage=10".
                    stringBuffer.append("&houseage=" + "99" + "&minhouseage=" + two[0] + "&maxhouseage=" + two[1]);
                } else {
                    String[] oldMore = mContext.getResources().getStringArray(R.array.filter_house_age);

                    for (int i = 0; i < oldMore.length; i++) {
                        if (old.equals(oldMore[i])) {
                            stringBuffer.append("&houseage=" + i);
                        }
                    }
                }
            }
            {
                String park = list.get(10);
                String[] parkMore = mContext.getResources().getStringArray(R.array.filter_parking);

                for (int i = 0; i < parkMore.length; i++) {
                    if (park.equals(parkMore[i])) {
                        stringBuffer.append("&cartplace=" + i);
                    }
                }
            }
            {
                String sun = list.get(11);

                // Balcony, pet and cook append 1 or 0 only for their two known labels, and pet and
                // cook only for rent.
                if (sun.equals("有陽台")) {
                    stringBuffer.append("&balcony=1");
                } else if (sun.equals("不限")) {
                    stringBuffer.append("&balcony=0");
                }
            }

            if (where.equals("rent")) {
                String pet = list.get(12);

                if (pet.equals("可養寵物")) {
                    stringBuffer.append("&pet=1");
                } else if (pet.equals("不限")) {
                    stringBuffer.append("&pet=0");
                }
            }

            if (where.equals("rent")) {
                String cook = list.get(13);

                if (cook.equals("可開伙")) {
                    stringBuffer.append("&cook=1");
                } else if (cook.equals("不限")) {
                    stringBuffer.append("&cook=0");
                }
            }

            {
                String floor = list.get(14);
                String[] floorMore = mContext.getResources().getStringArray(R.array.filter_floor);

                for (int i = 0; i < floorMore.length; i++) {
                    if (floor.equals(floorMore[i])) {
                        stringBuffer.append("&newfloor=" + i);
                    }
                }
            }
            // The result keeps its leading "&". trim only removes surrounding whitespace, which
            // the appended parts do not add.
            return stringBuffer.toString().trim();
        }
        return "";
    }

    /**
     * 新的查詢紀錄。
     *
     * @param isRent true: 租屋 false: 售屋
     */
    public synchronized List<String> queryNewSearch(boolean isRent) {
        // Reads the first row marked "new" and returns its 15 columns as strings, in the index
        // order the converters expect. It also copies those values into the "old" row through
        // addOldSearch. Returns null when there is no "new" row or when reading fails.
        List<String> list = null;
        Cursor cursor = null;
        String table = isRent ? "history_rent" : "history_sale";

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            cursor = db.query(table,
                    new String[]{"issubway", "name", "region", "kind", "price", "room", "area",
                            "shape", "role", "houseage", "cartplace", "balcony", "pet", "cook", "floor"},
                    "new=?", new String[]{"new"}, null, null, null);

            // moveToNext confirms at least one row exists; moveToFirst then reads that same first
            // row.
            if (cursor != null && cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                list = new ArrayList<>();

                if (cursor.moveToFirst()) {
                    // cv holds the same 15 values under their column names, without the marker, so
                    // addOldSearch can update or insert the old row from it.
                    cv.put("issubway", cursor.getString(0));
                    cv.put("name", cursor.getString(1));
                    cv.put("region", cursor.getString(2));
                    cv.put("kind", cursor.getString(3));
                    cv.put("price", cursor.getString(4));
                    cv.put("room", cursor.getString(5));
                    cv.put("area", cursor.getString(6));
                    cv.put("shape", cursor.getString(7));
                    cv.put("role", cursor.getString(8));
                    cv.put("houseage", cursor.getString(9));
                    cv.put("cartplace", cursor.getString(10));
                    cv.put("balcony", cursor.getString(11));
                    cv.put("pet", cursor.getString(12));
                    cv.put("cook", cursor.getString(13));
                    cv.put("floor", cursor.getString(14));

                    list.add(cursor.getString(0));
                    list.add(cursor.getString(1));
                    list.add(cursor.getString(2));
                    list.add(cursor.getString(3));
                    list.add(cursor.getString(4));
                    list.add(cursor.getString(5));
                    list.add(cursor.getString(6));
                    list.add(cursor.getString(7));
                    list.add(cursor.getString(8));
                    list.add(cursor.getString(9));
                    list.add(cursor.getString(10));
                    list.add(cursor.getString(11));
                    list.add(cursor.getString(12));
                    list.add(cursor.getString(13));
                    list.add(cursor.getString(14));
                }

                // addOldSearch is synchronized on this same instance. Java monitors are reentrant,
                // so the nested call does not block. After this, the old row matches the current
                // new row.
                addOldSearch(cv, isRent);
            }

            // Still null when no "new" row exists, so callers must check for null before passing
            // the list on.
            return list;
        } catch (Exception e) {
            return list;
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * 舊的查詢紀錄。
     *
     * @param isRent true: 租屋 false: 售屋
     */
    public synchronized List<String> queryOldSearch(boolean isRent) {
        // Read-only counterpart of queryNewSearch for the row marked "old". It returns its 15
        // columns in the same order, or null when there is none or the read fails.
        List<String> list = null;
        Cursor cursor = null;
        String table = isRent ? "history_rent" : "history_sale";

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            cursor = db.query(table,
                    new String[]{"issubway", "name", "region", "kind", "price", "room", "area",
                            "shape", "role", "houseage", "cartplace", "balcony", "pet", "cook", "floor"},
                    "new=?", new String[]{"old"}, null, null, null);

            // Only the first "old" row is read, matching addOldSearch, which updates only the
            // first one.
            if (cursor != null && cursor.moveToNext()) {
                list = new ArrayList<>();

                if (cursor.moveToFirst()) {
                    list.add(cursor.getString(0));
                    list.add(cursor.getString(1));
                    list.add(cursor.getString(2));
                    list.add(cursor.getString(3));
                    list.add(cursor.getString(4));
                    list.add(cursor.getString(5));
                    list.add(cursor.getString(6));
                    list.add(cursor.getString(7));
                    list.add(cursor.getString(8));
                    list.add(cursor.getString(9));
                    list.add(cursor.getString(10));
                    list.add(cursor.getString(11));
                    list.add(cursor.getString(12));
                    list.add(cursor.getString(13));
                    list.add(cursor.getString(14));
                }
            }

            return list;
        } catch (Exception e) {
            return list;
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * 把舊的查詢紀錄轉成新的查詢紀錄 (修改資料庫)。
     *
     * @param isRent true: 租屋 false: 售屋
     */
    public synchronized void queryOldSearchToNew(boolean isRent) {
        // Copies the first "old" row into the "new" slot through addNewSearchFromHistpry, updating
        // the new row or inserting one. Nothing is written when there is no old row.
        ContentValues cv = null;
        Cursor cursor = null;
        String table = isRent ? "history_rent" : "history_sale";

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            cursor = db.query(table,
                    new String[]{"issubway", "name", "region", "kind", "price", "room", "area",
                            "shape", "role", "houseage", "cartplace", "balcony", "pet", "cook", "floor"},
                    "new=?", new String[]{"old"}, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                cv = new ContentValues();

                // The 15 columns are copied under their own names, so the new row gets the same
                // values as the old one.
                if (cursor.moveToFirst()) {
                    cv.put("issubway", cursor.getString(0));
                    cv.put("name", cursor.getString(1));
                    cv.put("region", cursor.getString(2));
                    cv.put("kind", cursor.getString(3));
                    cv.put("price", cursor.getString(4));
                    cv.put("room", cursor.getString(5));
                    cv.put("area", cursor.getString(6));
                    cv.put("shape", cursor.getString(7));
                    cv.put("role", cursor.getString(8));
                    cv.put("houseage", cursor.getString(9));
                    cv.put("cartplace", cursor.getString(10));
                    cv.put("balcony", cursor.getString(11));
                    cv.put("pet", cursor.getString(12));
                    cv.put("cook", cursor.getString(13));
                    cv.put("floor", cursor.getString(14));
                }

                // Reentrant call into another method synchronized on this instance.
                addNewSearchFromHistpry(cv, isRent);
            }
        } catch (Exception e) {
        } finally {
            // Errors are ignored, so a failed copy leaves the new row as it was.
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * 新的查詢紀錄 訂閱列表。
     */
    public synchronized Map<String, String> querySubscribeCon(List<String> list, String where) {
        // Builds subscription parameters as a map. It can include regionid, sectionid, kind,
        // price, room, area and shape. Returns null for a null or wrong-sized list, unlike
        // queryHistoryHome, which returns "". A subway record adds no location keys.
        Map<String, String> map = new HashMap<>();
        if (list != null && list.size() == 15) {
            String[] info = list.get(1).split("#");
            if (list.get(0).equals("0")) {
                if (info.length == 5) {
                    try {
                        //regionid為"0"時改傳"1"
                        if (!TextUtils.isEmpty(info[0])) {
                            if (info[0].equals("0")) {
                                map.put("regionid", "1");
                            } else {
                                map.put("regionid", "" + info[0]);
                            }
                        }
                        // sectionid is added only when info[2] is non-empty. For example,
                        // "5##0##3" gives regionid 5 and no sectionid. That value has five parts
                        // because the trailing "3" keeps the empty strings between.
                        if (!TextUtils.isEmpty(info[2])) {
                            map.put("sectionid", "" + info[2]);
                        }
                    } catch (Exception ignored) {

                    }
                }
            }

            String kind = list.get(3);

            if (where.equals("rent")) {
                String[] kindMore = mContext.getResources().getStringArray(R.array.filter_type_rent);
                String[] kindValue = mContext.getResources().getStringArray(R.array.filter_type_rent_num);

                for (int i = 0; i < kindMore.length; i++) {
                    if (kind.equals(kindMore[i])) {
                        // Only kind labels found in filter_type_rent get a kind entry, with the
                        // value from the parallel _num array.
                        map.put("kind", "" + kindValue[i]);
                    }
                }
            } else if (where.equals("sale")) {
                //法拍屋不订阅
                if(!kind.equals("法拍屋")) {
                    String[] kindMore = mContext.getResources().getStringArray(R.array.filter_type_sale);
                    String[] kindValue = mContext.getResources().getStringArray(R.array.filter_type_sale_num);

                    for (int i = 0; i < kindMore.length; i++) {
                        if (kind.equals(kindMore[i])) {
                            map.put("kind", "" + kindValue[i]);
                        }
                    }
                }
            }

            String price = list.get(4);

            // Rent price is always put, defaulting to "0". The text before the first "元" loses
            // "diy" and is split on "-" or "~". For example, "5000-10000元" gives "5000_10000". A
            // label containing "上", such as "40000元以上", gives "40000_", and a single value without
            // "上" gives "0_" plus the value.
            if (where.equals("rent")) {
                String itemPrice = "0";
                int position = price.indexOf("元");
                if (position != -1) {
                    String itemText = price.substring(0, position).replace("diy", "");
                    ALog.v("snamon", "itemText = " + itemText);

                    String[] two = itemText.split("[-~]");

                    if (two.length == 1) {
                        if (price.contains("上")) {
                            itemPrice = itemText + "_";
                        } else {
                            itemPrice = "0_" + itemText;
                        }
                    } else {
                        itemPrice = two[0] + "_" + two[1];
                    }
                }
                map.put("price", itemPrice);

            } else if (where.equals("sale")) {
                String itemPrice = "0";
                // A sale preset such as "500-1000萬" splits into "500" and "1000萬", and with "萬"
                // removed gives "500_1000".
                String[] two = price.split("-");
                if (two.length == 2) {
                    itemPrice = two[0].replace("萬", "") + "_" + two[1].replace("萬", "");
                } else if (price.contains("_")) { //自定义区间
                    // A custom sale range "diy500_1000萬" gives "500_1000". A malformed range
                    // without exactly two parts keeps "0".
                    String[] tmp = price.replace("diy", "").replace("萬", "").split("_");
                    if (tmp.length == 2) {
                        itemPrice = tmp[0] + "_" + tmp[1];
                    }
                } else {
                    // A single sale bound such as "3000萬以上" gives "3000_", and one without "上"
                    // gives "0_" plus the number. Text without "萬" stays "0".
                    int position = price.indexOf("萬");
                    if (position != -1) {
                        String itemText = price.substring(0, position);
                        if (price.contains("上")) {
                            itemPrice = itemText + "_";
                        } else {
                            itemPrice = "0_" + itemText;
                        }
                    }
                }
                map.put("price", itemPrice);
            }

            String room = list.get(5);
            {
                String[] roomMore = mContext.getResources().getStringArray(R.array.filter_house);

                for (int i = 0; i < roomMore.length; i++) {
                    if (room.equals(roomMore[i])) {
                        map.put("room", i + "");
                    }
                }
            }

            String square = list.get(6);

            // A custom area range with "~" adds no area key. Only the fixed codes 11 and 12 or a
            // filter_square index are subscribed.
            if (!square.contains("~")) {
                String[] sqMore = mContext.getResources().getStringArray(R.array.filter_square);
                if (square.equals("10坪以下")) {
                    map.put("area", "11");
                } else if (square.equals("10-20坪")) {
                    map.put("area", "12");
                } else {
                    for (int i = 0; i < sqMore.length; i++) {
                        if (square.equals(sqMore[i])) {
                            map.put("area", i + "");
                        }
                    }
                }
            }
            {
                String shape = list.get(7);
                String[] shMore = mContext.getResources().getStringArray(R.array.filter_shape);

                for (int i = 0; i < shMore.length; i++) {
                    if (shape.equals(shMore[i])) {
                        map.put("shape", i + "");
                    }
                }
            }
            // Fields that matched nothing are simply absent from the map. Only the price key is
            // guaranteed when where is "rent" or "sale".
            return map;
        }
        return null;
    }

    /**
     * Replaces any previous listener. onRelease clears it.
     */
    public void setOnHistoryClickListener(OnHistoryClickListener onHistoryClickListener) {
        this.onHistoryClickListener = onHistoryClickListener;
    }

    /**
     * onAreaselect(true) follows a restored region, and onAreaselect(false) follows a restored
     * subway selection. It is called only when all the area preferences were written without an
     * exception.
     */
    public interface OnHistoryClickListener {
        void onAreaselect(boolean isRegion);
    }
}
