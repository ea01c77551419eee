/*
 * Caches one JSON text per house id in the detail_table table of HouseDetail.db, together with the
 * time of its last write. setHouseDetailJson inserts or overwrites the row for an id, isHaveCache
 * reports whether a row for the id has both a stored time and stored content, and
 * getHouseDetailJson parses the stored text back into a JSONObject. Each data method runs its
 * queries on the helper passed in, not on this object. All three are synchronized on the receiving
 * instance, so calls through the shared getInstance object run one at a time.
 */
package com.lanvavio.android.house591.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseDetailSQLHelper extends SQLiteOpenHelper {
    private static final String detailTable = "detail_table";
    private static final String ID = "_id";
    private static final String HOUSE_ID = "house_id";
    private static final String ADD_TIME = "add_time";
    private static final String HOUSE_CONTENT = "house_content";

    /**
     * Built lazily by getInstance and then reused for the life of the process.
     */
    private static HouseDetailSQLHelper mInstance = null;

    public HouseDetailSQLHelper(Context context) {
        // onUpgrade does nothing, so raising this version number leaves the existing table as it
        // is.
        super(context, "HouseDetail.db", null, 1);
    }

    public static synchronized HouseDetailSQLHelper getInstance(Context ctx) {
        if (mInstance == null) {
            // The application context is kept so the long-lived instance does not hold a
            // shorter-lived context.
            mInstance = new HouseDetailSQLHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    public synchronized JSONObject getHouseDetailJson(HouseDetailSQLHelper helper, String houseId) {
        JSONObject json = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Only the content column is fetched. A null houseId goes through String.valueOf and
            // is bound as the text "null".
            cursor = db.query(detailTable, new String[]{HOUSE_CONTENT},
                    HOUSE_ID + "=?", new String[]{String.valueOf(houseId)}, null, null, null);
            // Only the first matching row is read.
            if (cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex(HOUSE_CONTENT));
                if (TextUtil.isNotNull(content)) {
                    // Malformed text throws JSONException, which is swallowed, so the caller gets
                    // null just as for a missing or empty row.
                    json = new JSONObject(content);
                }
            }
            cursor.close();
            db.close();
        } catch (JSONException e) {
        } finally {
            // This also runs on the exception path, where the close above was skipped.
            if (cursor != null) {
                cursor.close();
            }
        }
        return json;
    }

    public synchronized boolean isHaveCache(HouseDetailSQLHelper helper, String houseId) {
        boolean isHaveCache = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query(detailTable, new String[]{ADD_TIME, HOUSE_CONTENT},
                    HOUSE_ID + "=?", new String[]{String.valueOf(houseId)}, null, null, null);
            if (cursor.moveToNext()) {
                String addTimeStr = cursor.getString(cursor.getColumnIndex(ADD_TIME));
                String houseContent = cursor.getString(cursor.getColumnIndex(HOUSE_CONTENT));
                // The stored time is only checked for presence; its value is never compared with
                // the current clock.
                if (TextUtil.isNotNull(addTimeStr) && TextUtil.isNotNull(houseContent)) {
                    isHaveCache = true;
                }
            }
            // the database stays open when a cached entry is found
            if (!isHaveCache) {
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isHaveCache;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // house_id is not declared unique; one row per id comes only from the query-then-insert in
        // setHouseDetailJson.
        String DETAIL_TABLE_CREATE = "CREATE TABLE " + detailTable + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + HOUSE_ID + " text," + ADD_TIME + " text," + HOUSE_CONTENT + " text);";
        db.execSQL(DETAIL_TABLE_CREATE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public synchronized void setHouseDetailJson(HouseDetailSQLHelper helper, String houseId, String jsonStr) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // This query only tells whether a row exists; its column values are never read.
            cursor = db.query(detailTable, null,
                    HOUSE_ID + "=?", new String[]{String.valueOf(houseId)}, null, null, null);
            ContentValues values = new ContentValues();
            values.put(HOUSE_ID, houseId);
            // Stored as the decimal text of epoch milliseconds.
            values.put(ADD_TIME, "" + System.currentTimeMillis());
            values.put(HOUSE_CONTENT, jsonStr);

            // No match inserts a new row. Otherwise every row with this id is rewritten, so two
            // old rows for one id would both get the new content and time.
            if (cursor.getCount() <= 0) {
                db.insert(detailTable, null, values);
            } else {
                db.update(detailTable, values, HOUSE_ID + "=?", new String[]{String.valueOf(houseId)});
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
