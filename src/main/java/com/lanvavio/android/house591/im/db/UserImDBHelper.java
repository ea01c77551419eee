/*
 * Keeps a local SQLite table of chat pairs, where each row holds a time, a sender id and a
 * receiver id, and offers insert, delete, list and exists operations. The constructor creates the
 * UserImSQLiteOpenHelper, and the database file is opened lazily on each call. Every lookup and
 * per-row delete matches on both ids together, so swapping sender and receiver refers to different
 * rows. Most methods swallow exceptions, so a failure shows up only as no change, an empty list or
 * false.
 */
package com.lanvavio.android.house591.im.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvavio.android.house591.im.model.UserImBean;

import java.util.ArrayList;
import java.util.List;

public class UserImDBHelper {
    private Context context;
    private UserImSQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public UserImDBHelper(Context context) {
        super();
        this.context = context;
        init();
    }

    private void init() {
        helper = new UserImSQLiteOpenHelper(context);

    }

    /**
     * 映例削除全部資料
     */
    public void deleteData() {
        // The shared db field is reused here and by insertData; this method closes it after the
        // delete runs.
        db = helper.getWritableDatabase();
        db.execSQL("delete from userImTable");
        db.close();
    }

    /**
     * 映例刪除個別資料
     */

    public void deleteById(String send_userimid, String receive_send_userimid) {
        try {
            SQLiteDatabase database = helper.getWritableDatabase();
            // The second parameter is matched against the receive_userimid column, and every row
            // with that exact pair is removed.
            database.delete("userImTable", "send_userimid=? and receive_userimid=?", new String[]{send_userimid, receive_send_userimid});
        } catch (Exception e) {

        }

    }

    /***
     * 映例插入資料
     */
    public void insertData(long time, String send_userimid, String receive_send_userimid) {
        try {
            db = helper.getWritableDatabase();
            // The time is bound as a string because the column is varchar, and queryData reads it
            // back with getLong, so 1500 is stored as "1500" and returned as 1500.
            db.execSQL("insert into userImTable(time, send_userimid,receive_userimid ) values(?,?,?)",
                    new Object[]{String.valueOf(time), send_userimid, receive_send_userimid});
        } catch (Exception e) {

        }


    }

    /**
     * 映例查詢資料
     */
    public List<UserImBean> queryData(String send_userimid, String receive_send_userimid) {
        List<UserImBean> data = new ArrayList<UserImBean>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = helper.getReadableDatabase();
            cursor = database.rawQuery("select * from userImTable where send_userimid =? and receive_userimid =?", new String[]{send_userimid, receive_send_userimid});
            // The table has no unique constraint, so repeated inserts of one pair come back as
            // repeated beans, and an error partway through returns only the rows read so far.
            while (cursor.moveToNext()) {
                UserImBean item = new UserImBean();
                item.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                item.setSend_userimid(cursor.getString(cursor.getColumnIndex("send_userimid")));
                item.setReceive_userimid(cursor.getString(cursor.getColumnIndex("receive_userimid")));
                data.add(item);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    public boolean hasIdData(String send_userimid, String receive_send_userimid) {
        boolean flag = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = helper.getReadableDatabase();
            cursor = database.rawQuery("select * from userImTable where send_userimid =? and receive_userimid =?", new String[]{send_userimid, receive_send_userimid});

            // Any matching row sets the flag, and the loop still walks every row before the cursor
            // is closed in finally.
            while (cursor.moveToNext()) {
                flag = true;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;

    }
}
