/*
 * Stores and reads push notification records in the push_list table, using a database opened
 * through DatabaseManager. getInstance keeps one helper per process. Its constructor sets up
 * DatabaseManager with the application's DatabaseHelper before any method opens the database.
 * addPushMsg writes one row per message, deleteAllPushMsg empties the table, and queryAllPushMsg
 * returns every row as a string map keyed by column name. All three methods are synchronized on
 * the helper and catch every exception, so callers get no error signal.
 */
package com.lanvavio.android.house591.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvavio.android.baselib.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushDBHelper
{
    /**
     * The single shared helper handed out by getInstance; it is null until the first call.
     */
    private static PushDBHelper  mInstance       = null;
    public Context      mContext;
    
    /**
     * The constructor is public, so calling it directly also runs DatabaseManager initialization
     * again, with the helper built from the application context.
     */
    public PushDBHelper(Context ctx)
    {
        mContext = ctx;
        // 初始化SQLiteHelper
        DatabaseManager.initializeInstance(DatabaseHelper.getInstance(mContext.getApplicationContext()));
    }
    
    public static synchronized PushDBHelper getInstance(Context context)
    {
        // Once an instance exists it is returned unchanged; the inner null check cannot fail,
        // because the whole method already holds the class lock.
        if (mInstance != null)
        {
            synchronized (mInstance)
            {
                if (mInstance != null)
                    return mInstance;
                else
                    mInstance = new PushDBHelper(context.getApplicationContext());
            }
        }
        else
        {
            // The method holds the class lock, so only the first caller builds an instance.
            mInstance = new PushDBHelper(context.getApplicationContext());
        }
        return mInstance;
    }
    
    /**
     * Copies the ten known keys from param into a new push_list row, using an empty string for any
     * key the map lacks. It then sets isread to "0" and stores the current epoch milliseconds in
     * time as text. Example: a map holding only title and body gives a row whose other eight
     * message columns are empty strings.
     */
    public synchronized void addPushMsg(Map<String, String> param)
    {
        try
        {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            if (param != null)
            {
                values.put("cate", param.containsKey("cate") ? param.get("cate") : "");
                values.put("title", param.containsKey("title") ? param.get("title") : "");
                values.put("type", param.containsKey("type") ? param.get("type") : "");
                values.put("image", param.containsKey("image") ? param.get("image") : "");
                values.put("body", param.containsKey("body") ? param.get("body") : "");
                values.put("post_id", param.containsKey("post_id") ? param.get("post_id") : "");
                values.put("link_url", param.containsKey("link_url") ? param.get("link_url") : "");
                values.put("push_id", param.containsKey("push_id") ? param.get("push_id") : "");
                values.put("record_id", param.containsKey("record_id") ? param.get("record_id") : "");
                values.put("app_open_url", param.containsKey("app_open_url") ? param.get("app_open_url") : "");
                values.put("isread", "0");
                values.put("time", "" + System.currentTimeMillis());
            }
            db.insert("push_list", null, values);
        }
        catch (Exception e){}
    }
    
    public synchronized void deleteAllPushMsg()
    {
        try
        {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            db.delete("push_list", null, null);
        }
        catch (Exception e){}
    }
    
    /**
     * Reads every push_list row in table order, with no filter or sort, into one map per row.
     * isread and time come back as the text that addPushMsg stored.
     */
    public synchronized List<Map<String, String>> queryAllPushMsg()
    {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = DatabaseManager.getInstance().openDatabase();
            cursor = db.query("push_list", new String[] {"cate", "title", "type", "link_url", "post_id", "image", "body",
                    "push_id", "record_id", "app_open_url", "isread", "time"}, null, null, null, null, null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    // Column indexes 0 to 11 follow the projection order in the query above, not
                    // the order used in addPushMsg, so adding a column means changing both lists
                    // together.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("cate", cursor.getString(0));
                    map.put("title", cursor.getString(1));
                    map.put("type", cursor.getString(2));
                    map.put("link_url", cursor.getString(3));
                    map.put("post_id", cursor.getString(4));
                    map.put("image", cursor.getString(5));
                    map.put("body", cursor.getString(6));
                    map.put("push_id", cursor.getString(7));
                    map.put("record_id", cursor.getString(8));
                    map.put("app_open_url", cursor.getString(9));
                    map.put("isread", cursor.getString(10));
                    map.put("time", cursor.getString(11));
                    list.add(map);
                }
            }
        }
        catch (Exception e){}
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        // Rows read before a failure are still returned, so an empty list means either no rows or
        // a failure before the first row.
        return list;
    }
}
