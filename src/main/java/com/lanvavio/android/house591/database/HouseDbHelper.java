/*
 * Keeps a device-local record of houses the user has viewed, favourited or called, in the SQLite
 * tables house_history, house_fav and house_call, with the shared listing details kept in
 * house_list. The add methods split a house code into a type and a post id. The type comes from
 * the code's first character through Constants.HOUSE_PRE_MAP, and the post id is the rest of the
 * code. They then either refresh the timestamp of an existing row or insert a new one, and upsert
 * the details into house_list so later reads can LEFT JOIN them back. Read and bulk-delete methods
 * take comma-separated ids and turn them into bound IN(...) lists through splitIds and
 * placeholders. Each instance data method is synchronized, opens the database through
 * DatabaseManager, calls closeDatabase after its statements on the normal path, and mostly catches
 * exceptions internally, so failures appear as null, false, zero, empty results or unchanged
 * status strings.
 */
package com.lanvavio.android.house591.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanvavio.android.baselib.database.DatabaseManager;
import com.lanvavio.android.baselib.util.StringUtils;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.entity.House;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance keeps only the application context; all data lives in the tables reached through
 * DatabaseManager.
 */
public class HouseDbHelper {
    /**
     * Overwritten on every getInstance call, so it refers to the most recently built helper.
     */
    private static HouseDbHelper mInstance;
    /**
     * Holds the application context rather than the caller's, so keeping it does not hold on to an
     * Activity.
     */
    public Context mContext;
    /**
     * Comma-separated type ids used when a null or empty typeId reaches loadFavData, the two bulk
     * deletes or the three count methods; getHistoryHouse, getHistoryFav and getCallHouse do not
     * apply this default.
     */
    public static final String mChannelAllId = "1,2,6,8";

    /**
     * Passes the DatabaseHelper singleton to DatabaseManager.initializeInstance; every query below
     * goes through DatabaseManager.getInstance(), so construction comes before any data call.
     */
    public HouseDbHelper(Context context) {
        mContext = context.getApplicationContext();
        DatabaseManager.initializeInstance(DatabaseHelper.getInstance(mContext.getApplicationContext()));
    }

    /**
     * Builds a new helper on every call, which re-runs the DatabaseManager initialisation, then
     * stores it in mInstance and returns it.
     */
    public static HouseDbHelper getInstance(Context context) {
        mInstance = new HouseDbHelper(context.getApplicationContext());
        mInstance.mContext = context.getApplicationContext();
        return mInstance;
    }

    /*
    記錄瀏覽足跡，已存在則只更新時間，每個type最多保留50筆
    * */
    public synchronized String addHistory(House house) {
        // Records a view. A null house or an empty code is ignored. new_id is never assigned, so
        // every path returns null and callers cannot tell success from failure by the result.
        if (null == house)
            return null;
        if (house.getHouseCode() == null || (house.getHouseCode() != null && house.getHouseCode().equals("")))
            return null;
        String new_id = null;
        Cursor cursor = null;
        try {
            String house_code = house.getHouseCode();
            // The first character selects the type through HOUSE_PRE_MAP and the rest becomes the
            // post id; for example, a code "X123" gives my_case "X" and post_id "123".
            String my_case = house_code.substring(0, 1);
            String type = Constants.HOUSE_PRE_MAP.get(my_case);
            String post_id = house_code.substring(1, house_code.length());
            // An unmapped prefix, or a one-character code that leaves post_id empty, returns here
            // before the database is opened.
            if (type == null || type.equals(""))
                return null;
            if (post_id == null || post_id.equals(""))
                return null;
            SQLiteOpenHelper dbHelper = DatabaseHelper.getInstance(mContext.getApplicationContext());
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // Timestamps are stored as zero-padded "yyyy-MM-dd HH:mm:ss" text, so ORDER BY
            // posttime sorts them chronologically and isRead can parse them back.
            String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN).format(new Date());
            cursor = db.query("house_history", new String[]{"type", "post_id"}, "type=? AND post_id=?",
                    new String[]{type, post_id}, null, null, null);
            // Only existence matters, so the first moveToNext decides between refreshing the
            // timestamp and inserting a row.
            boolean isRepeat = cursor != null && cursor.moveToNext();
            cursor.close();
            //若是已存在於history的data 則以update取代
            if (isRepeat) {
                // A repeat view only moves posttime forward and leaves house_list untouched, so
                // listing details are refreshed only when a new history row is inserted.
                db.execSQL("UPDATE house_history SET " + "posttime=?" + " WHERE type=? AND post_id=?",
                        new Object[]{nowTime, type, post_id});
                DatabaseManager.getInstance().closeDatabase();
            } else {
                // Counts this type's history rows to enforce a limit of 50 per type before
                // inserting.
                cursor = db.rawQuery("SELECT COUNT(*) AS total FROM house_history WHERE 1 " + "AND type=?", new String[]{type});
                int total = 0;
                // COUNT(*) yields exactly one row, so this loop reads the total once.
                while (cursor.moveToNext()) {
                    total = cursor.getInt(cursor.getColumnIndex("total"));
                }
                cursor.close();
                //刪除歷史足跡超過50筆
                if (total >= 50) {
                    // Selects the oldest rows so the type holds 50 after the insert below. A total
                    // of 50 gives LIMIT 1, and a total of 53 gives LIMIT 4, which leaves 49 rows
                    // plus the new one.
                    cursor = db.rawQuery("SELECT * FROM house_history WHERE 1 " + "AND type=? ORDER BY posttime ASC LIMIT " + (total - 50 + 1), new String[]{type});
                    List<String> listId = new ArrayList<String>();
                    while (cursor.moveToNext()) {
                        String history_id = cursor.getString(cursor.getColumnIndex("history_id"));
                        listId.add(history_id);
                    }
                    cursor.close();
                    // The database is closed and reopened between collecting the ids and deleting
                    // them; db is reassigned to the reopened handle, which the delete, insert and
                    // house_list upsert below then use.
                    DatabaseManager.getInstance().closeDatabase();
                    dbHelper = DatabaseHelper.getInstance(mContext.getApplicationContext());
                    db = DatabaseManager.getInstance().openDatabase();
                    int sizeArray = listId.size();
                    if (sizeArray > 0) {
                        // Joins the ids with commas, so ids 4, 9 and 12 become "4,9,12" inside
                        // IN(...).
                        StringBuffer ids = new StringBuffer();
                        for (int i = 0; i < sizeArray; i++) {
                            if (i == sizeArray - 1) {
                                ids.append(listId.get(i));
                            } else {
                                ids.append(listId.get(i) + ",");
                            }
                        }
                        db.execSQL("DELETE FROM house_history WHERE history_id IN(" + ids.toString() + ")");
                    }
                }
                // Only type, post_id and posttime are supplied; history_id, which the trimming
                // step selects by, is not set here.
                db.execSQL("INSERT INTO house_history (type,post_id,posttime) " + "VALUES (?,?,?)",
                        new Object[]{type, post_id, nowTime});
                //house_list 已有此房子則更新，否則新增
                cursor = db.query("house_list", new String[]{"type", "post_id"}, "type=? AND post_id=?",
                        new String[]{type, post_id}, null, null, null);
                // This upsert keeps a single house_list row per type and post id, shared by the
                // history, favourite and call writes.
                isRepeat = cursor != null && cursor.moveToNext();
                cursor.close();
                if (isRepeat) {
                    // Text fields pass through StringUtils.addSlashes before binding, and
                    // String.valueOf turns a null reference into the text "null" rather than SQL
                    // NULL.
                    db.execSQL("UPDATE house_list SET title=?"
                            + ",price=?"
                            + ",area=?"
                            + ",address=?"
                            + ",photoSrc=?"
                            + ",posttime=?"
                            + ",build_type=?"
                            + " WHERE type=? AND post_id=?",
                            new Object[]{String.valueOf(StringUtils.addSlashes(house.getTitle())),
                                    String.valueOf(house.getPrice()),
                                    String.valueOf(StringUtils.addSlashes(house.getArea())),
                                    String.valueOf(StringUtils.addSlashes(house.getAddress())),
                                    String.valueOf(house.getPhotoSrc()),
                                    nowTime,
                                    String.valueOf(house.getBuild_type_name()),
                                    type, post_id});
                } else {
                    db.execSQL("INSERT INTO house_list (type,post_id,title,price,area,address,photoSrc,posttime,build_type) " +
                            "VALUES(?,?,?,?,?,?,?,?,?)",
                            new Object[]{type, post_id, String.valueOf(StringUtils.addSlashes(house.getTitle())), String.valueOf(house.getPrice()),
                                    String.valueOf(StringUtils.addSlashes(house.getArea())), String.valueOf(StringUtils.addSlashes(house.getAddress())),
                                    String.valueOf(house.getPhotoSrc()), nowTime, String.valueOf(house.getBuild_type_name())});
                }
                DatabaseManager.getInstance().closeDatabase();
            }
        } catch (Exception e) {

        } finally {
            // Closes a cursor left open when an exception interrupted a query or a counting loop.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return new_id;
    }

    /*
     * 判斷7天內是否看過這個房子
     * */
    public synchronized boolean isRead(House house) {
        // Reports whether the latest history row for this house is at most 7 whole days old. house
        // must be non-null, because getHouseCode is called outside the try.
        if (house.getHouseCode() == null || (house.getHouseCode() != null && house.getHouseCode().equals("")))
            return false;
        Cursor cursor = null;
        boolean isRead = false;
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            // The type comes from the code's first character, but the post id comes from
            // getHousePostId rather than being sliced from the code as in the add methods; the two
            // must agree for a row to match.
            cursor = db.query("house_history", null, "type=? AND post_id=?",
                    new String[]{Constants.HOUSE_PRE_MAP.get(house.getHouseCode().substring(0, 1)), house.getHousePostId()}, null, null, "posttime DESC");
            if (cursor == null) {
                return false;
            }
            // No history row for the house means it counts as not read.
            if (cursor.isClosed() || cursor.getCount() <= 0) {
                return false;
            }
            // Only the most recent matching history row is looked at. The match is on type and
            // post_id.
            cursor.moveToFirst();
            int _id = cursor.getColumnIndexOrThrow("posttime");
            String posttime = cursor.getString(_id);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
            // A posttime that fails to parse throws into the catch, which leaves isRead false.
            Date posttimeDate = sdf.parse(posttime);
            Date now = new Date();
            //少於或等於7天視為已讀
            long diff = now.getTime() - posttimeDate.getTime();
            // Integer division truncates to whole days. 7 days 23 hours gives 7 and counts as
            // read, while 8 days gives 8 and does not. A posttime in the future gives zero or a
            // negative value and counts as read.
            long dateTime = diff / (1000 * 60 * 60 * 24);
            if (dateTime <= 7)
                isRead = true;
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
        return isRead;
    }

    /*
    加入收藏，每個type最多250筆；回傳 "isSucc"（新增）、"isExist"（已收藏過）、"isMaxNum"（已達250筆），其他為失敗
     */
    public synchronized String addFav(House house, String state) {
        // Adds a favourite; house must be non-null. Only active rows (is_del '0') count, both for
        // the duplicate check and toward the limit of 250 per type.
        if (house.getHouseCode() == null || (house.getHouseCode() != null && house.getHouseCode().equals("")))
            return "isFail";
        String house_code = house.getHouseCode();
        String my_case = house_code.substring(0, 1);
        String type = Constants.HOUSE_PRE_MAP.get(my_case);
        String post_id = house_code.substring(1, house_code.length());
        if (type == null || type.equals(""))
            return "isFail";
        if (post_id == null || post_id.equals(""))
            return "isFail";
        // Stays "isFail" if an exception is thrown before a branch assigns a result, because each
        // assignment follows closeDatabase.
        String result = "isFail";
        // Opened before the try, so the duplicate query, count and writes below all use this
        // handle.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN).format(new Date());
        Cursor cursor = null;
        try {
            //先查詢此篇是否已經收藏過了
            cursor = db.query("house_fav", new String[]{"type", "post_id", "is_del"}, "type=? AND post_id=? AND is_del=?",
                    new String[]{type, post_id, "0"}, null, null, null);
            boolean isRepeat = cursor != null && cursor.moveToNext();
            cursor.close();
            //若是已存在於favorite的data 則以update取代
            if (isRepeat) {
                // This update matches the active row for the type and post id, leaving soft-deleted
                // ones alone, and sets is_sync to the given state.
                db.execSQL("UPDATE house_fav SET " + "posttime=?" + ", " + "is_sync=?" + " WHERE type=? AND post_id=? AND is_del='0'",
                        new Object[]{nowTime, String.valueOf(state), type, post_id});
                DatabaseManager.getInstance().closeDatabase();
                result = "isExist";
            } else {
                int dataCount = 0;
                // Counts the active favourites of this type; soft-deleted rows are excluded, so
                // they do not use up the quota.
                cursor = db.rawQuery("SELECT COUNT(*) AS total FROM house_fav WHERE 1 " + "AND type=? AND is_del='0'", new String[]{type});
                while (cursor.moveToNext()) {
                    // The count is read as text and parsed with Integer.valueOf, which gives the
                    // same number as getInt would for COUNT(*).
                    dataCount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("total")));
                }
                cursor.close();
                // At 250 or more nothing is written. For example, 250 active rows returns
                // "isMaxNum", while 249 lets the insert proceed and makes 250.
                if (dataCount >= 250) {
                    DatabaseManager.getInstance().closeDatabase();
                    result = "isMaxNum";
                } else {
                    // state is stored as is_sync text, so a null state is stored as "null" through
                    // String.valueOf.
                    db.execSQL("INSERT INTO house_fav (type,post_id,is_sync,posttime) " + "VALUES (?,?,?,?)",
                            new Object[]{type, post_id, String.valueOf(state), nowTime});
                    //house_list 已有此房子則更新，否則新增
                    cursor = db.query("house_list", new String[]{"type", "post_id"}, "type=? AND post_id=?",
                            new String[]{type, post_id}, null, null, null);
                    isRepeat = cursor != null && cursor.moveToNext();
                    cursor.close();
                    // Same house_list upsert as addHistory, with posttime set to the time of the
                    // favourite.
                    if (isRepeat) {
                        db.execSQL("UPDATE house_list SET title=?,price=?,area=?,address=?,photoSrc=?,posttime=?,build_type=?"
                                + " WHERE type=? AND post_id=?",
                                new Object[]{String.valueOf(StringUtils.addSlashes(house.getTitle())), String.valueOf(house.getPrice()), String.valueOf(StringUtils.addSlashes(house.getArea())), String.valueOf(StringUtils.addSlashes(house.getAddress())), String.valueOf(house.getPhotoSrc()), nowTime, String.valueOf(house.getBuild_type_name()), type, post_id});
                    } else {
                        db.execSQL("INSERT INTO house_list (type,post_id,title,price,area,address,photoSrc,posttime,build_type) "
                                + "VALUES(?,?,?,?,?,?,?,?,?)",
                                new Object[]{type, post_id, String.valueOf(StringUtils.addSlashes(house.getTitle())), String.valueOf(house.getPrice()), String.valueOf(StringUtils.addSlashes(house.getArea())), String.valueOf(StringUtils.addSlashes(house.getAddress())), String.valueOf(house.getPhotoSrc()), nowTime, String.valueOf(house.getBuild_type_name())});
                    }
                    DatabaseManager.getInstance().closeDatabase();
                    result = "isSucc";
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /*
    判斷是否已收藏（house_fav 有此房子且未標記刪除）
     */
    public synchronized boolean isFav(House house) {
        // A null house or a code shorter than two characters returns false, which guarantees a
        // non-empty post id for the query.
        if (house == null || house.getHouseCode() == null || house.getHouseCode().length() < 2)
            return false;
        String house_code = house.getHouseCode();
        String type = Constants.HOUSE_PRE_MAP.get(house_code.substring(0, 1));
        if (type == null || type.equals(""))
            return false;
        Cursor cursor = null;
        boolean isFav = false;
        try {
            // Requires is_del '0', so soft-deleted favourites are reported as not favourited.
            cursor = DatabaseManager.getInstance().openDatabase().query("house_fav", new String[]{"type", "post_id"},
                    "type=? AND post_id=? AND is_del=?", new String[]{type, house_code.substring(1), "0"}, null, null, null);
            isFav = cursor != null && cursor.moveToNext();
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return isFav;
    }

    /*
    記錄撥打過電話的房子，已存在則只更新時間；house_list 已有此房子則更新，否則新增
     */
    public synchronized String addCall(House house) {
        // Records a call. It uses the same code checks as isFav and returns null when they fail or
        // an exception is caught, and the house code on success.
        if (house == null || house.getHouseCode() == null || house.getHouseCode().length() < 2)
            return null;
        String house_code = house.getHouseCode();
        String type = Constants.HOUSE_PRE_MAP.get(house_code.substring(0, 1));
        String post_id = house_code.substring(1);
        if (type == null || type.equals(""))
            return null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN).format(new Date());
            cursor = db.query("house_call", new String[]{"type", "post_id"}, "type=? AND post_id=?",
                    new String[]{type, post_id}, null, null, null);
            // An existing call row only gets a new posttime; otherwise a new row is inserted.
            boolean isRepeat = cursor != null && cursor.moveToNext();
            cursor.close();
            if (isRepeat) {
                db.execSQL("UPDATE house_call SET posttime=? WHERE type=? AND post_id=?", new Object[]{nowTime, type, post_id});
            } else {
                db.execSQL("INSERT INTO house_call (type,post_id,posttime) VALUES (?,?,?)", new Object[]{type, post_id, nowTime});
            }
            // One array serves both statements. Its order matches the UPDATE's SET placeholders
            // followed by the WHERE pair, and the INSERT lists its columns in that same order,
            // ending with type and post_id.
            Object[] details = new Object[]{String.valueOf(StringUtils.addSlashes(house.getTitle())), String.valueOf(house.getPrice()),
                    String.valueOf(StringUtils.addSlashes(house.getArea())), String.valueOf(StringUtils.addSlashes(house.getAddress())),
                    String.valueOf(house.getPhotoSrc()), nowTime, String.valueOf(house.getBuild_type_name()), type, post_id};
            cursor = db.query("house_list", new String[]{"type", "post_id"}, "type=? AND post_id=?",
                    new String[]{type, post_id}, null, null, null);
            isRepeat = cursor != null && cursor.moveToNext();
            cursor.close();
            // Unlike addHistory, the listing details are refreshed even when the call row already
            // existed.
            if (isRepeat) {
                db.execSQL("UPDATE house_list SET title=?,price=?,area=?,address=?,photoSrc=?,posttime=?,build_type=?"
                        + " WHERE type=? AND post_id=?", details);
            } else {
                db.execSQL("INSERT INTO house_list (title,price,area,address,photoSrc,posttime,build_type,type,post_id) "
                        + "VALUES(?,?,?,?,?,?,?,?,?)", details);
            }
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return house_code;
    }


    /*
    取消收藏，state 為 "0" 時只標記刪除，否則直接刪除
    */
    public synchronized void unFav(House house, String state) {
        // Removes a favourite; house must be non-null, because getHouseCode is called outside the
        // try. A null state throws inside the try, is swallowed, and nothing changes.
        if (house.getHouseCode() == null || (house.getHouseCode() != null && house.getHouseCode().equals("")))
            return;
        try {
            String house_code = house.getHouseCode();
            String my_case = house_code.substring(0, 1);
            String type = Constants.HOUSE_PRE_MAP.get(my_case);
            String post_id = house_code.substring(1, house_code.length());
            if (type == null || type.equals(""))
                return;
            if (post_id == null || post_id.equals(""))
                return;
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // State "0" soft-deletes: is_del becomes '1' and is_sync becomes "0", so loadFavData
            // still returns the row. Any other state removes the matching rows outright.
            if (state.equals("0")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
                String nowTime = sdf.format(new Date());
                // This update matches all rows for the type and post id, whether they are active
                // or already soft-deleted.
                db.execSQL("UPDATE house_fav SET is_sync=?,is_del='1',posttime=? WHERE type=? AND post_id=?",
                        new Object[]{state, nowTime, type, post_id});
                DatabaseManager.getInstance().closeDatabase();
            } else {
                db.execSQL("DELETE FROM house_fav WHERE type=? AND post_id=?", new Object[]{type, post_id});
                DatabaseManager.getInstance().closeDatabase();
            }
        } catch (Exception e) {

        }
    }

    /*
    讀取加入收藏和取消收藏的資料
    */
    public synchronized Map<String, Object> loadFavData(String typeId) {
        // Returns every house_fav row of the given types as maps, soft-deleted ones included; each
        // entry carries isDel and isSync for the caller to inspect.
        if (typeId == null || typeId.equals(""))
            typeId = mChannelAllId;
        Cursor cursor = null;
        // If an exception occurs, this map comes back empty and without the "status" key, which
        // separates a failure from an empty result that carries status "1".
        Map<String, Object> mapFav = new HashMap<String, Object>();
        try {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            // For example, "1,2,6,8" becomes four ids bound to IN(?,?,?,?).
            String[] typeIds = splitIds(typeId);
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT f.fav_id,f.type,f.post_id,f.is_del,f.is_sync,f.posttime " +
                    "FROM house_fav f " +
                    "WHERE 1 " +
                    "AND f.type IN(" + placeholders(typeIds.length) + ")", typeIds);
            while (cursor.moveToNext()) {
                String fav_id = cursor.getString(cursor.getColumnIndex("fav_id"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String post_id = cursor.getString(cursor.getColumnIndex("post_id"));
                // Rebuilds the code by looking the stored type up in HOUSE_PRE_MAP and prefixing
                // it to the post id; a type with no entry gives a code that begins with "null".
                String house_code = Constants.HOUSE_PRE_MAP.get(type) + post_id;
                String is_del = cursor.getString(cursor.getColumnIndex("is_del"));
                String is_sync = cursor.getString(cursor.getColumnIndex("is_sync"));
                String fav_time = cursor.getString(cursor.getColumnIndex("posttime"));

                Map<String, Object> mapFavItem = new HashMap<String, Object>();
                mapFavItem.put("favId", fav_id);
                mapFavItem.put("type", type);
                mapFavItem.put("postId", post_id);
                mapFavItem.put("houseCode", house_code);
                mapFavItem.put("isDel", is_del);
                mapFavItem.put("isSync", is_sync);
                mapFavItem.put("addTime", fav_time);
                list.add(mapFavItem);
            }
            DatabaseManager.getInstance().closeDatabase();
            mapFav.put("status", "1");
            // itemTotal is stored as an Integer, while the other values are strings or the list.
            mapFav.put("itemTotal", list.size());
            mapFav.put("listHouse", list);
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mapFav;
    }

    /*
    移除全部的足跡
    */
    public synchronized void delAllHistory(String typeId) {
        if (typeId == null || typeId.equals(""))
            typeId = mChannelAllId;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String[] typeIds = splitIds(typeId);
            // Removes history rows of the given types only; house_list rows are kept, so
            // favourites and calls of the same house keep their details.
            db.execSQL("DELETE FROM house_history WHERE type IN(" + placeholders(typeIds.length) + ")", typeIds);
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        }
    }


    /*
    移除全部的窺探房子資訊
    */
    public synchronized void delAllCall(String typeId) {
        if (typeId == null || typeId.equals(""))
            typeId = mChannelAllId;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String[] typeIds = splitIds(typeId);
            // Same as delAllHistory, but for house_call.
            db.execSQL("DELETE FROM house_call WHERE type IN(" + placeholders(typeIds.length) + ")", typeIds);
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        }
    }

    /*
    查詢足跡的筆數
    */
    public synchronized int getHistoryCount(String typeId) {
        if (typeId == null || typeId.equals(""))
            typeId = mChannelAllId;
        Cursor cursor = null;
        int count = 0;
        try {
            String[] typeIds = splitIds(typeId);
            // Counts history rows across all the given types, so the default mChannelAllId covers
            // every listed type at once.
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT COUNT(*) AS total FROM house_history WHERE 1 " + "AND type IN(" + placeholders(typeIds.length) + ") ", typeIds);
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("total"));
            }
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /*
    查詢足跡
    */
    public synchronized List<House> getHistoryHouse(String typeId) {
        // Lists viewed houses newest first, with details joined from house_list. typeId is not
        // defaulted here, so null or empty gives no ids and an empty IN() list.
        List<House> houses = new ArrayList<House>();
        Cursor cursor = null;
        try {
            String[] typeIds = splitIds(typeId);
            // The LEFT JOIN keeps history rows that have no house_list entry; their title, price
            // and other detail fields come back null.
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT h.type,h.post_id,h.posttime,c.list_id,c.title,c.price,c.area,c.address,c.build_type,c.photoSrc " +
                    "FROM house_history h " +
                    "LEFT JOIN house_list c ON h.type = c.type AND h.post_id = c.post_id " +
                    "WHERE 1 " +
                    "AND h.type IN(" + placeholders(typeIds.length) + ") " +
                    "ORDER BY h.posttime DESC", typeIds);
            House house;
            while (cursor.moveToNext()) {
                //=================== load data from local ===================
                //=================== 依照時間反方向排列 ===================
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String post_id = cursor.getString(cursor.getColumnIndex("post_id"));
                String house_code = Constants.HOUSE_PRE_MAP.get(type) + post_id;
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String price = cursor.getString(cursor.getColumnIndex("price"));
                String area = cursor.getString(cursor.getColumnIndex("area"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                String photoSrc = cursor.getString(cursor.getColumnIndex("photoSrc"));
                String build_type_name = cursor.getString(cursor.getColumnIndex("build_type"));
                String posttime = cursor.getString(cursor.getColumnIndex("posttime"));
                house = new House();
                house.setHouseCode(house_code);
                house.setTitle(title);
                house.setPrice(price);
                house.setArea(area);
                house.setAddress(address);
                house.setPhotoSrc(photoSrc);
                house.setBuild_type_name(build_type_name);
                try {
                    // Converts posttime to epoch milliseconds as text for setFav_time. If parsing
                    // fails, the catch keeps the original date string, so callers may receive
                    // either form.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d = sdf.parse(posttime);
                    posttime = d.getTime() + "";
                    if (TextUtils.isEmpty(posttime)) posttime = "0";
                } catch (Exception e) {

                }
                house.setFav_time(posttime);
                houses.add(house);
            }
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return houses;
    }

    /*
    查詢收藏的房子
    */
    public synchronized List<House> getHistoryFav(String typeId) {
        // Lists active favourites oldest first, the reverse of the history and call lists; typeId
        // follows the same no-default rule as getHistoryHouse.
        List<House> houses = new ArrayList<House>();
        Cursor cursor = null;
        try {
            String[] typeIds = splitIds(typeId);
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT f.type,f.post_id,f.posttime,c.list_id,c.title,c.price,c.area,c.address,c.build_type,c.photoSrc " +
                    "FROM house_fav f " +
                    "LEFT JOIN house_list c ON f.type = c.type AND f.post_id = c.post_id " +
                    "WHERE 1 " +
                    "AND f.type IN(" + placeholders(typeIds.length) + ")" + " AND f.is_del ='0' " +
                    "ORDER BY f.posttime ASC", typeIds);
            House house;
            while (cursor.moveToNext()) {
                //=================== load data from local ===================
                //=================== 依照時間順序排列 ===================
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String post_id = cursor.getString(cursor.getColumnIndex("post_id"));
                // Same code rebuild as loadFavData, so an unmapped type yields a code starting
                // with "null".
                String house_code = Constants.HOUSE_PRE_MAP.get(type) + post_id;
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String price = cursor.getString(cursor.getColumnIndex("price"));
                String area = cursor.getString(cursor.getColumnIndex("area"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                String photoSrc = cursor.getString(cursor.getColumnIndex("photoSrc"));
                String build_type_name = cursor.getString(cursor.getColumnIndex("build_type"));
                String posttime = cursor.getString(cursor.getColumnIndex("posttime"));
                house = new House();
                house.setHouseCode(house_code);
                house.setTitle(title);
                house.setPrice(price);
                house.setArea(area);
                house.setAddress(address);
                house.setPhotoSrc(photoSrc);
                house.setBuild_type_name(build_type_name);
                try {
                    // Same conversion as getHistoryHouse: epoch milliseconds on success, and the
                    // raw stored text if parsing fails.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d = sdf.parse(posttime);
                    posttime = d.getTime() + "";
                    if (TextUtils.isEmpty(posttime)) posttime = "0";
                } catch (Exception e) {

                }
                house.setFav_time(posttime);
                houses.add(house);
            }
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return houses;
    }

    /*
    查詢收藏的筆數
    */
    public synchronized int getFavCount(String typeId) {
        if (typeId == null || typeId.equals(""))
            typeId = mChannelAllId;
        Cursor cursor = null;
        int count = 0;
        try {
            String[] typeIds = splitIds(typeId);
            // Counts active favourites only, matching the per-type quota check in addFav, but
            // summed across all the given types.
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT COUNT(*) AS total FROM house_fav WHERE 1 " + "AND is_del='0' AND type IN(" + placeholders(typeIds.length) + ") ", typeIds);
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("total"));
            }
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /*
    查詢窺探的房子
     */
    public synchronized List<House> getCallHouse(String typeId) {
        // Lists called houses newest first. build_type is neither selected nor set on the returned
        // houses, unlike the history and favourite lists.
        List<House> houses = new ArrayList<House>();
        Cursor cursor = null;
        try {
            String[] typeIds = splitIds(typeId);
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT f.type,f.post_id,f.posttime,c.list_id,c.title,c.price,c.area,c.address,c.photoSrc " +
                    "FROM house_call f " +
                    "LEFT JOIN house_list c ON f.type = c.type AND f.post_id = c.post_id " +
                    "WHERE 1 " +
                    "AND f.type IN(" + placeholders(typeIds.length) + ") " +
                    "ORDER BY f.posttime DESC", typeIds);
            House house;
            while (cursor.moveToNext()) {
                //=================== load data from local ===================
                //=================== 依照時間反方向排列 ===================
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String post_id = cursor.getString(cursor.getColumnIndex("post_id"));
                String house_code = Constants.HOUSE_PRE_MAP.get(type) + post_id;
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String price = cursor.getString(cursor.getColumnIndex("price"));
                String area = cursor.getString(cursor.getColumnIndex("area"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                String photoSrc = cursor.getString(cursor.getColumnIndex("photoSrc"));
                String posttime = cursor.getString(cursor.getColumnIndex("posttime"));
                house = new House();
                house.setHouseCode(house_code);
                house.setTitle(title);
                house.setPrice(price);
                house.setArea(area);
                house.setAddress(address);
                house.setPhotoSrc(photoSrc);
                try {
                    // Same timestamp conversion as the other list methods.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d = sdf.parse(posttime);
                    posttime = d.getTime() + "";
                    if (TextUtils.isEmpty(posttime)) posttime = "0";
                } catch (Exception e) {

                }
                house.setFav_time(posttime);
                houses.add(house);
            }
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return houses;
    }

    /*
    查詢窺探的筆數
    */
    public synchronized int getCallCount(String typeId) {
        if (typeId == null || typeId.equals(""))
            typeId = mChannelAllId;
        Cursor cursor = null;
        int count = 0;
        try {
            String[] typeIds = splitIds(typeId);
            // Counts call rows of the given types; house_call has no is_del filter, so every
            // stored call counts.
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT COUNT(*) AS total FROM house_call WHERE 1 " + "AND type IN(" + placeholders(typeIds.length) + ") ", typeIds);
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("total"));
            }
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /*
    依 fav_id 刪除收藏，favIds 以逗號分隔
    */
    public synchronized void delFavByFavId(String favIds) {
        // Hard-deletes favourites by id. For example, "3, 7" deletes fav_id 3 and 7, and splitIds
        // drops blank entries from the list.
        if (favIds == null || favIds.equals(""))
            return;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String[] ids = splitIds(favIds);
            db.execSQL("DELETE FROM house_fav WHERE fav_id IN(" + placeholders(ids.length) + ")", ids);
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        }
    }

    /*
    依 fav_id 更新收藏的欄位，fields 與 values 依序對應
    */
    public synchronized void updateFavTableByFavId(String favIds, String[] fields, String[] values) {
        // fields and values must be non-null, and values must be at least as long as fields. The
        // loop that builds the SET clause runs before the try, so a shorter values array throws to
        // the caller. Extra values are ignored.
        if (favIds == null || favIds.equals("") || fields.length <= 0 || values.length <= 0)
            return;
        String setClause = "";
        Object[] bindValues = new Object[fields.length];
        // For example, fields {"is_sync","is_del"} with values {"1","0"} build
        // "is_sync=?,is_del=?". Field names are concatenated into the SQL, and only the values are
        // bound.
        for (int i = 0; i < fields.length; i++) {
            String separator = i == fields.length - 1 ? "" : ",";
            setClause = setClause + fields[i] + "=?" + separator;
            bindValues[i] = String.valueOf(values[i]);
        }
        try {
            String[] ids = splitIds(favIds);
            // Bind values follow placeholder order: the SET values first, then the ids. With
            // favIds "3,5" the array is {"1","0","3","5"} for IN(?,?).
            Object[] allValues = new Object[bindValues.length + ids.length];
            System.arraycopy(bindValues, 0, allValues, 0, bindValues.length);
            System.arraycopy(ids, 0, allValues, bindValues.length, ids.length);
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            db.execSQL("UPDATE house_fav SET " + setClause + " WHERE fav_id IN(" + placeholders(ids.length) + ")", allValues);
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        }
    }

    /**
     * Splits on commas, trims each piece and drops empty ones, so " 1, 2,,6 " gives {"1","2","6"};
     * null or an all-blank string gives an empty array.
     */
    private static String[] splitIds(String ids) {
        List<String> parts = new ArrayList<String>();
        if (ids != null) {
            for (String part : ids.split(",")) {
                String value = part.trim();
                if (value.length() > 0)
                    parts.add(value);
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns count question marks joined by commas, so 3 gives "?,?,?" and 0 gives an empty
     * string; it has to be built from the same array that is bound.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0)
                sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }
}
