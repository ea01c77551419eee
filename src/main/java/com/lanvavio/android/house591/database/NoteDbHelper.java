/*
 * Stores house notes written by the user in the house_note table, reached through the shared
 * DatabaseManager that the constructor sets up with DatabaseHelper. addNote inserts a note,
 * updateNote rewrites an existing one, delNote removes notes given as comma-separated ids,
 * getNoteCount returns the total, and loadHouseNote returns one page of 8 notes, newest lasttime
 * first, in a status/data map. Callers pass notes as maps whose keys match the column names,
 * except that the photo path comes under "paths" and is stored as photo_src. On its normal path,
 * each method pairs openDatabase with closeDatabase. All of them are synchronized on the one
 * getInstance object.
 */
package com.lanvavio.android.house591.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvavio.android.baselib.database.DatabaseManager;
import com.lanvavio.android.house591.entity.Note;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NoteDbHelper {
    public Context     mContext;
    private static NoteDbHelper mInstance = null;

    public NoteDbHelper (Context context) {
        mContext = context.getApplicationContext();
        DatabaseHelper helper = DatabaseHelper.getInstance(mContext.getApplicationContext());
        DatabaseManager.initializeInstance(helper);
    }

    /**
     * Returns one shared instance, built on the first call, so its synchronized methods exclude
     * each other.
     */
    public static synchronized NoteDbHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NoteDbHelper(context.getApplicationContext());
        }
        // Every call replaces the stored context with the latest caller's application context.
        mInstance.mContext = context.getApplicationContext();

        return mInstance;
    }

    public synchronized void updateNote(Map<String,String> map_data){
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            // This fixed-width, zero-padded pattern makes text order match time order, which the
            // ORDER BY lasttime in loadHouseNote relies on.
            SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
            String lasttime = simpleDate.format(new Date());

            // This only checks that the note exists. An unknown note_id leaves the table unchanged
            // and nothing is inserted.
            c = db.query("house_note", new String[]{"note_id"},
                    "note_id" + "=? "
                    , new String[]{map_data.get("note_id")}, null, null, null);
            boolean has = c!= null && c.moveToNext();
            if(has){
                // Values are bound, not spliced in. A key missing from map_data goes through
                // String.valueOf and is stored as the text "null", so a map without "remark" sets
                // remark to "null".
                db.execSQL(
                        "UPDATE house_note SET " +
                        "user_id=?, " +
                        "title=?, " +
                        "regionid=?, " +
                        "sectionid=?, " +
                        "streetid=?, " +
                        "price=?, " +
                        "area=?, " +
                        "floor=?, " +
                        "allfloor=?, " +
                        "room=?, " +
                        "hall=?, " +
                        "toilet=?, " +
                        "linkman=?, " +
                        "mobile=?, " +
                        "remark=?, " +
                        "photo_src=?, " +
                        "lasttime=? " +
                        "WHERE note_id=?",
                        new Object[]{
                                String.valueOf(map_data.get("user_id")),
                                String.valueOf(map_data.get("title")),
                                String.valueOf(map_data.get("regionid")),
                                String.valueOf(map_data.get("sectionid")),
                                String.valueOf(map_data.get("streetid")),
                                String.valueOf(map_data.get("price")),
                                String.valueOf(map_data.get("area")),
                                String.valueOf(map_data.get("floor")),
                                String.valueOf(map_data.get("allfloor")),
                                String.valueOf(map_data.get("room")),
                                String.valueOf(map_data.get("hall")),
                                String.valueOf(map_data.get("toilet")),
                                String.valueOf(map_data.get("linkman")),
                                String.valueOf(map_data.get("mobile")),
                                String.valueOf(map_data.get("remark")),
                                String.valueOf(map_data.get("paths")),
                                lasttime,
                                map_data.get("note_id")});
            }
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
            // The database is closed here, so every successful open is paired with a close.
            if (db != null) DatabaseManager.getInstance().closeDatabase();
        }
    }


    public synchronized void delNote(String note_ids) {
        // Null or empty input does nothing and never opens the database.
        if (note_ids != null && !note_ids.equals("")) {
            try {
                List<String> ids = new ArrayList<String>();
                StringBuilder placeholders = new StringBuilder();
                // Ids are trimmed and blanks are dropped. For example, " 3, ,5" gives the ids 3
                // and 5 and the placeholders "?,?", which builds IN(?,?).
                for (String part : note_ids.split(",")) {
                    String id = part.trim();
                    if (id.length() == 0) {
                        continue;
                    }
                    if (placeholders.length() > 0) {
                        placeholders.append(',');
                    }
                    placeholders.append('?');
                    ids.add(id);
                }
                // The database is opened even when no ids remain, so the close below always has a
                // matching open on this path.
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                if (!ids.isEmpty()) {
                    // The ids are bound as arguments, and only the placeholder list is built into
                    // the SQL text.
                    db.execSQL("DELETE FROM house_note WHERE note_id IN(" + placeholders + ")", ids.toArray());
                }
                DatabaseManager.getInstance().closeDatabase();
            } catch (Exception e) {
            }
        }
    }

    public synchronized int getNoteCount() {
        int count = 0;
        Cursor c = null;
        try {
            // WHERE 1 is true for every row, so this counts the whole table.
            String sql = "SELECT COUNT(*) AS total " +
                    "FROM house_note " +
                    "WHERE 1";
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            c = db.rawQuery(sql, null);
            // COUNT(*) yields exactly one row, so this loop assigns once.
            while (c.moveToNext()) {
                count = c.getInt(c.getColumnIndex("total"));
            }
            c.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        } finally {
            if (c != null) c.close();
        }
        return count;
    }


    // 我的紀錄分頁
    public synchronized Map<String, Object> loadHouseNote(int page) {
        // Pages start at 1, and zero or negative pages are treated as page 1. For example, page 3
        // gives start 16, and LIMIT 16,8 returns rows 17 to 24.
        page = (page <= 0) ? 1 : page;
        int start = (page - 1) * 8;
        Map<String, Object> map = new HashMap<String, Object>();
        List<Note> houseSQLNoteList = new ArrayList<Note>();
        Cursor c = null;
        try {
            // Newest first, by the text-sorted lasttime column.
            String sql = "SELECT " +
                    "note_id," +
                    "user_id," +
                    "title," +
                    "regionid," +
                    "sectionid," +
                    "streetid," +
                    "floor," +
                    "allfloor," +
                    "area," +
                    "room," +
                    "hall," +
                    "toilet," +
                    "price," +
                    "linkman," +
                    "mobile," +
                    "remark," +
                    "photo_src," +
                    "lasttime " +
                    "FROM house_note " +
                    "WHERE 1 ORDER BY lasttime DESC LIMIT " + start + ",8";

            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            c = db.rawQuery(sql, null);

            while (c.moveToNext()) {
                String note_id = c.getString(c.getColumnIndex("note_id"));
                String user_id = c.getString(c.getColumnIndex("user_id"));
                String title = c.getString(c.getColumnIndex("title"));
                String region_id = c.getString(c.getColumnIndex("regionid"));
                String section_id = c.getString(c.getColumnIndex("sectionid"));
                String street_id = c.getString(c.getColumnIndex("streetid"));
                String floor = c.getString(c.getColumnIndex("floor"));
                String allfloor = c.getString(c.getColumnIndex("allfloor"));
                String area = c.getString(c.getColumnIndex("area"));
                String room = c.getString(c.getColumnIndex("room"));
                String hall = c.getString(c.getColumnIndex("hall"));
                String toilet = c.getString(c.getColumnIndex("toilet"));
                String price = c.getString(c.getColumnIndex("price"));
                String linkman = c.getString(c.getColumnIndex("linkman"));
                String mobile = c.getString(c.getColumnIndex("mobile"));
                String remark = c.getString(c.getColumnIndex("remark"));
                final String photo_src = c.getString(c.getColumnIndex("photo_src"));
                final String lasttime = c.getString(c.getColumnIndex("lasttime"));
                Note note = new Note();
                note.setNoteId(note_id);
                note.setUserId(user_id);
                note.setTitle(title);
                note.setRegionId(region_id);
                note.setSectionId(section_id);
                note.setStreetId(street_id);
                note.setFloor(floor);
                note.setAllFloor(allfloor);
                note.setArea(area);
                note.setRoom(room);
                note.setHall(hall);
                note.setToilet(toilet);
                note.setPrice(price);
                note.setLinkman(linkman);
                note.setMobile(mobile);
                note.setRemark(remark);
                note.setPhotoSrc(photo_src);
                note.setLasttime(lasttime);
                houseSQLNoteList.add(note);
            }
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        } finally {
            if (c != null) c.close();
        }
        Map<String, Object> data = new HashMap<String, Object>();
        // getNoteCount locks the same monitor this method already holds; Java monitors are
        // reentrant, so this does not deadlock. records is the count of all notes, not of this
        // page. For example, with 20 notes, page 3 gives records "20" and 4 items.
        data.put("records", getNoteCount() + "");
        data.put("items", houseSQLNoteList);
        // The status is "1" on every path, so a failed query shows up only as an empty items list.
        map.put("status", "1");
        map.put("data", data);
        return map;
    }

    // 寫入資料
    public synchronized long addNote(Map<String,String> map_data) {
        // The result is 0 if an exception is thrown, -1 if SQLiteDatabase.insert fails, and
        // otherwise the new row id.
        long id = 0;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
            String lasttime = simpleDate.format(new Date());
            ContentValues newValues = new ContentValues();
            newValues.put("user_id", map_data.get("user_id"));
            newValues.put("title", map_data.get("title"));
            newValues.put("regionid", map_data.get("regionid"));
            newValues.put("sectionid", map_data.get("sectionid"));
            newValues.put("streetid", map_data.get("streetid"));
            newValues.put("price", map_data.get("price"));
            newValues.put("area", map_data.get("area"));
            newValues.put("floor", map_data.get("floor"));
            newValues.put("allfloor", map_data.get("allfloor"));
            newValues.put("room", map_data.get("room"));
            newValues.put("hall", map_data.get("hall"));
            newValues.put("toilet", map_data.get("toilet"));
            newValues.put("linkman", map_data.get("linkman"));
            newValues.put("mobile", map_data.get("mobile"));
            newValues.put("remark", map_data.get("remark"));
            // The photo path arrives under the key "paths" and is stored in photo_src, the same
            // mapping updateNote uses.
            newValues.put("photo_src", map_data.get("paths"));
            // posttime and lasttime start out equal; updateNote later changes only lasttime.
            newValues.put("posttime", lasttime);
            newValues.put("lasttime", lasttime);
            long newId = db.insert("house_note", null, newValues);
            DatabaseManager.getInstance().closeDatabase();
            id = newId;
        } catch (Exception e) {
        }
        return id;
    }



}
