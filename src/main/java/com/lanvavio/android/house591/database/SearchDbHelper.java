/*
 * Keeps a short recent-search history per channel in one of two tables, house_search or
 * house_search_subway; each method picks the table from its isSubway flag. addSearch either
 * refreshes the timestamp of a matching saved search or inserts a new one, first dropping the
 * oldest entry once five exist. delAllSearch clears a channel's history, getSearchCount counts it,
 * and loadHouseSearch returns it newest first together with that count. Several channel ids can be
 * passed as one comma-separated string, which splitIds and placeholders turn into an IN (...)
 * clause with one bound parameter per id. Methods are synchronized and catch exceptions, returning
 * defaults such as 0 or an empty list.
 */
package com.lanvavio.android.house591.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvavio.android.baselib.database.DatabaseManager;
import com.lanvavio.android.house591.entity.Search;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchDbHelper {
    /**
     * Comma-separated channel ids that delAllSearch uses when it is given no channel, so the
     * delete covers all four.
     */
    public static final String mChannelAllId = "1,2,6,8";
    public Context mContext;
    private static SearchDbHelper mInstance;

    public SearchDbHelper(Context context) {
        mContext = context.getApplicationContext();
        DatabaseManager.initializeInstance(DatabaseHelper.getInstance(mContext.getApplicationContext()));
    }

    /**
     * Each call builds a fresh helper and replaces the stored one, so DatabaseManager is
     * initialized again every time.
     */
    public static SearchDbHelper getInstance(Context context) {
        mInstance = new SearchDbHelper(context.getApplicationContext());
        mInstance.mContext = context.getApplicationContext();
        return mInstance;
    }


    /**
     * Returns without touching the database when the channel id or filter is null or empty; custom
     * and keyword are passed as bound arguments in the match below without such a check.
     */
    public synchronized void addSearch(Search mSearch, boolean isSubway) {
        String channel_id = mSearch.getChannelId();
        String filter = mSearch.getFilter();
        String custom = mSearch.getCustom();
        String keyword = mSearch.getKeyword();
        String table = "";
        if (channel_id == null) return;
        if (channel_id.equals("") || filter==null || filter.equals("")) return;
        Cursor cursor = null;
        Cursor cursor1 = null;
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            // This format puts the most significant field first in fixed-width fields, so the
            // lasttime text sorts in time order. The trim step's ORDER BY lasttime ASC relies on
            // this to find the oldest row.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
            String text_time = sdf.format(new Date());

            String sql = "";
            boolean b = false;
            table = (isSubway==true ? "house_search_subway" : "house_search");

            sql="channel_id=? AND filter=? "
                + " AND custom=? "
                + " AND keyword=?";
            // A saved search counts as the same only when channel, filter, custom and keyword all
            // match exactly.
            cursor =  db.query(table, new String[]{"search_id"}, sql,
                new String[]{channel_id,filter,custom, keyword}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                b = true;
            }
            String search_id = "";
            if (b) {//搜尋歷史已存在，只更新最後搜尋的時間
                // The id of the first matching row is read before the cursor closes. Only that
                // row's lasttime is rewritten, which moves the entry to the top of
                // loadHouseSearch's newest-first list.
                search_id = cursor.getString(cursor.getColumnIndex("search_id"));
                if (cursor != null)
                    cursor.close();
                sql = "UPDATE "+
                    ( isSubway==true ? "house_search_subway" : "house_search")
                    +" SET " + "lasttime" + "=?"
                    + " WHERE " + "search_id" + "=?";
                db.execSQL(sql, new Object[]{text_time, search_id});
                DatabaseManager.getInstance().closeDatabase();
            } else {//搜尋歷史不存在，新增歷史記錄
                //查詢是否超過五筆
                int count = 0;
                // The count matches channel_id as one exact string, while the trim below splits it
                // into ids. For "1" both agree, but for "1,2" the count sees only rows stored
                // under "1,2", and the delete may pick an older row stored under 1 or 2.
                sql = "SELECT COUNT(*) AS total FROM "+
                    ( isSubway==true ? "house_search_subway" : "house_search")
                    +" WHERE 1"
                    + " AND " + "channel_id" + "=?";
                cursor = db.rawQuery(sql, new String[]{channel_id});
                while (cursor.moveToNext()) count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("total"))).intValue();

                if (cursor != null)
                    cursor.close();
                // Example: with five rows already saved for channel 1, the oldest is deleted and
                // the new one inserted, so the history stays at five. With four rows nothing is
                // deleted and the history grows to five.
                if (count < 5) {

                } else {//超過五筆，刪除最前面1筆
                    String[] channelIds = splitIds(channel_id);
                    sql = "SELECT "+"search_id"
                            +" FROM "+( isSubway==true ? "house_search_subway" : "house_search")
                            +" WHERE "+"channel_id" + " IN(" + placeholders(channelIds.length) + ")"
                            +" ORDER BY "+"lasttime"+" ASC"
                            +" LIMIT 1";
                    // LIMIT 1 means this loop deletes at most one row.
                    cursor1 = db.rawQuery(sql, channelIds);
                    while (cursor1.moveToNext()) {
                        String id = cursor1.getString(cursor1.getColumnIndex("search_id"));
                        sql = "DELETE FROM "+( isSubway==true ? "house_search_subway" : "house_search")
                            + " WHERE " + "search_id" + " =?";
                        db.execSQL(sql, new Object[]{id});
                    }
                    if (cursor1 != null)
                        cursor1.close();
                }

                // Only the four matching columns are written here; search_id, lasttime and the
                // others are left to the table definition.
                sql = "INSERT INTO "+( isSubway==true ? "house_search_subway" : "house_search")
                        + " (" + "channel_id" + "," + "filter" + "," + "custom" + "," + "keyword" + ")"
                        + " VALUES (?,?,?,?)";
                db.execSQL(sql, new Object[]{channel_id, filter, custom, keyword});
                DatabaseManager.getInstance().closeDatabase();
            }
        } catch (Exception e) {
            // On failure the database is released only if it was opened, and the finally block
            // closes whichever cursor is still open.
            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();

            if (cursor1 != null && !cursor1.isClosed())
                cursor1.close();
        }
    }


    /**
     * A null or empty channel id falls back to mChannelAllId, giving WHERE channel_id IN(?,?,?,?)
     * with the ids 1, 2, 6 and 8 bound.
     */
    public synchronized void delAllSearch(String channel_id, boolean isSubway) {
        String table =  (isSubway==true ? "house_search_subway" : "house_search");
        try {
            if (channel_id == null || channel_id.equals(""))
                channel_id = mChannelAllId;
            String[] channelIds = splitIds(channel_id);
            String sql = "DELETE FROM "+table
                    + " WHERE " + "channel_id" + " IN(" + placeholders(channelIds.length) + ")";
            DatabaseManager.getInstance().openDatabase().execSQL(sql, channelIds);

            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {}
    }

    /**
     * Counts rows whose channel_id equals any of the comma-separated ids. Returns 0 when there are
     * none or the query fails, including for a null channel id, since calling split on null
     * throws.
     */
    public synchronized int getSearchCount(String channel_id, boolean isSubway) {
        final String _total = "total";
        int count = 0;

        Cursor cursor = null;
        try {
            String[] channelIds = splitIds(channel_id);
            String sql = "SELECT COUNT(*) AS "+_total+" FROM "
                    +( isSubway==true ? "house_search_subway" : "house_search")
                    +" WHERE " + "channel_id" + " IN(" + placeholders(channelIds.length) + ")";
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery(sql, channelIds);
            while (cursor.moveToNext()) {
                // COUNT(*) yields a single row, so count is set once.
                count = cursor.getInt(cursor.getColumnIndex(_total));
            }
            DatabaseManager.getInstance().closeDatabase();
        } catch(Exception e) {}
        finally {
            if(cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * The result holds status "1" and data, which contains items (the Search objects, newest
     * first) and records (the count from getSearchCount). status stays "1" even when the query
     * failed and items is empty.
     */
    public synchronized Map<String, Object> loadHouseSearch(String channel_id, boolean isSubway) {
        Map<String, Object> map = new HashMap<String, Object>();
        List<Object> slist = new ArrayList<Object>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = null;
        try {

            String sql = "SELECT "
                    + "" + "search_id"
                    + "," + "user_id"
                    + "," + "channel_id"
                    + "," + "filter"
                    + "," + "custom"
                    + "," + "keyword"
                    + "," + "name"
                    + "," + "lasttime"

                    + " FROM " + (isSubway==true ? "house_search_subway" : "house_search")
                    + " WHERE " + "channel_id" + "=?"
                    + " ORDER BY " + "lasttime" + " DESC";
            // Items match channel_id as one exact string, while records splits it into ids: for
            // "1,2", items lists only rows saved under "1,2", but records also counts rows under 1
            // or 2. String.valueOf turns a null channel into the text "null".
            cursor = db.rawQuery(sql, new String[]{String.valueOf(channel_id)});
            while (cursor.moveToNext()) {
                String search_id = cursor.getString(cursor.getColumnIndex("search_id"));
                String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                String channel = cursor.getString(cursor.getColumnIndex("channel_id"));
                String filter = cursor.getString(cursor.getColumnIndex("filter"));
                String custom = cursor.getString(cursor.getColumnIndex("custom"));
                String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                String time = cursor.getString(cursor.getColumnIndex("lasttime"));

                Search search = new Search();
                search.setSearchId(search_id);
                search.setUserId(user_id);
                search.setChannelId(channel);
                search.setFilter(filter);
                search.setCustom(custom);
                search.setKeyword(keyword);
                search.setLasttime(time);

                slist.add(search);

            }

            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {}
        finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        Map<String, Object> map_data = new HashMap<String, Object>();
        map_data.put("items", slist);
        // getSearchCount opens the database again by itself, after the closeDatabase call above.
        map_data.put("records", getSearchCount(channel_id, isSubway));

        map.put("status", "1");
        map.put("data", map_data);

        return map;
    }

    /**
     * Splits on commas and trims each part, so "1, 2 ,6" becomes 1, 2 and 6. Empty pieces between
     * commas are kept as empty strings, but trailing empty pieces are dropped by String.split.
     */
    private static String[] splitIds(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Builds one ? per id, joined by commas: 3 gives ?,?,? and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }
}
