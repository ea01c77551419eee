/*
 * Keeps house records in one of two SQLite files, chosen when the helper is built, spread over
 * four tables (rent, sale, ding and housing) that share a house_id column. addHouseRecord picks a
 * table from the first letter of a house code and either refreshes the existing row or inserts a
 * new one. getHouseList reads a table back newest first, keeping only rows whose record_state is
 * "1" and one entry per house_id. cancelRecordList deletes rows by code. startSyncRecord runs at
 * most hourly per flag: on a background thread it posts the records held by HouseDbHelper to a
 * server, inserts the houses it returns into the matching tables, and then clears those
 * HouseDbHelper records. Every read and write swallows its exceptions, so a failure shows up only
 * as a missing row, a short list or a zero count.
 */
package com.lanvavio.android.house591.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.HouseDbHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps one RecordDatabase. The four table names are mapped in several places: by letter prefix in
 * addHouseRecord, by index 0-3 in cancelRecordList and getHouseList, and by type code and response
 * key in startSyncRecord. A new table has to be added to each of these mappings.
 */
public class RecordDbHelper {
    /**
     * Stays null when the constructor tag matches neither known value. addHouseRecord and
     * cancelRecordList then return at once, getHouseList returns null instead of a list,
     * getAllRecordCount yields 0, and the sync thread does no database work.
     */
    private RecordDatabase database = null;

    /**
     * tag must be non-null, because equals is called on it. "browse_record" opens
     * BrowseRecordDatabase.db and "dial_record" opens DialRecordDatabase.db. These are the same
     * strings startSyncRecord accepts as its flag. The application context is passed, so the
     * helper holds no reference to a shorter-lived context such as an Activity.
     */
    public RecordDbHelper(Context context, String tag) {
        if (tag.equals("browse_record")) {
            database = new RecordDatabase(context.getApplicationContext(), "BrowseRecordDatabase.db");
        } else if (tag.equals("dial_record")) {
            database = new RecordDatabase(context.getApplicationContext(), "DialRecordDatabase.db");
        }
    }

    /**
     * Turns one House into the column values of one row. A null house gives an empty
     * ContentValues. A null or empty text field is stored as "", except price_value and
     * area_value, which are stored as "0". The unit fields and fav_time are not written. add_time
     * is always set to the current time, so each write through here also moves the record to the
     * top of getHouseList. startSyncRecord overwrites add_time afterwards when the server supplies
     * a time.
     */
    private ContentValues getContentValues(House h, String record_state) {
        ContentValues cv = new ContentValues();
        if (h != null) {
            String houseCode = h.getHouseCode();
            String title = h.getTitle();
            String price = h.getPrice();
            String price_value = h.getPrice_value();
            String area = h.getArea();
            String area_value = h.getArea_value();
            String build_type = h.getBuild_type_name();
            String address = h.getAddress();
            String photo_src = h.getPhotoSrc();
            String kind = h.getKind();
            String room = h.getRoom();
            String layout = h.getLayout();

            String is_expired = h.getIs_expired();
            String posttime = h.getPublish_time();
            String open_sales = h.getOpen_sales();
            String browse_number = h.getBrowse_number();
            String dial_number = h.getDial_number();

            StringBuffer build_tags_buffer = new StringBuffer();
            List<String> build_tags = h.getBuild_tags();
            // An empty tag is skipped, and a separator is written only after a tag already in the
            // buffer, so "" then "x" gives "x".
            if (build_tags != null && build_tags.size() > 0) {
                for (int j = 0; j < build_tags.size(); j++) {
                    String tag = build_tags.get(j);
                    if (!TextUtils.isEmpty(tag)) {
                        if (build_tags_buffer.length() > 0) {
                            build_tags_buffer.append(",");
                        }
                        build_tags_buffer.append(tag);
                    }
                }
            }

            cv.put("price", TextUtils.isEmpty(price) ? "" : price);
            cv.put("price_value", TextUtils.isEmpty(price_value) ? "0" : price_value);
            cv.put("area", TextUtils.isEmpty(area) ? "" : area);
            cv.put("area_value", TextUtils.isEmpty(area_value) ? "0" : area_value);
            cv.put("house_id", TextUtils.isEmpty(houseCode) ? "" : houseCode);
            cv.put("title", TextUtils.isEmpty(title) ? "" : title);
            cv.put("build_type", TextUtils.isEmpty(build_type) ? "" : build_type);
            cv.put("address", TextUtils.isEmpty(address) ? "" : address);
            cv.put("photo_src", TextUtils.isEmpty(photo_src) ? "" : photo_src);
            cv.put("kind", TextUtils.isEmpty(kind) ? "" : kind);
            cv.put("room", TextUtils.isEmpty(room) ? "" : room);
            cv.put("layout", TextUtils.isEmpty(layout) ? "" : layout);

            cv.put("is_expired", TextUtils.isEmpty(is_expired) ? "" : is_expired);
            cv.put("publish_time", TextUtils.isEmpty(posttime) ? "" : posttime);
            cv.put("open_sales", TextUtils.isEmpty(open_sales) ? "" : open_sales);
            cv.put("browse_number", TextUtils.isEmpty(browse_number) ? "" : browse_number);
            cv.put("dial_number", TextUtils.isEmpty(dial_number) ? "" : dial_number);

            // Tags are stored as one comma-joined string. getHouseList splits that string on
            // commas, so a tag that itself contains a comma comes back as two tags.
            cv.put("tags", build_tags_buffer.toString());

            // Milliseconds since the epoch, stored as a decimal string. getHouseList sorts on this
            // column and returns it as the house's fav_time.
            cv.put("add_time", System.currentTimeMillis() + "");
            cv.put("record_state", record_state);
        }
        return cv;
    }

    /**
     * Synchronized on this instance, as getHouseList is, so the two do not interleave on one
     * helper. The house must have a non-empty code. Any exception is swallowed, leaving the table
     * unchanged or partly updated.
     */
    public synchronized void addHouseRecord(House house) {
        if (database == null) {
            return;
        }
        if (house == null) {
            return;
        }
        String houseCode = house.getHouseCode();
        if (TextUtils.isEmpty(houseCode)) {
            return;
        }
        try {
            // houseCode is non-empty at this point, so substring(0, 1) cannot throw. The check
            // ignores case: "r12" goes to rent_table and "S9" to sale_table. Any other first
            // character returns without writing.
            String type_header = houseCode.substring(0, 1);
            String table = "";
            if (type_header.equalsIgnoreCase("R")) {
                table = "rent_table";
            } else if (type_header.equalsIgnoreCase("S")) {
                table = "sale_table";
            } else if (type_header.equalsIgnoreCase("D")) {
                table = "ding_table";
            } else if (type_header.equalsIgnoreCase("H")) {
                table = "housing_table";
            } else {
                return;
            }

            Cursor c = null;
            try {
                SQLiteDatabase db = database.getWritableDatabase();

                // Only record_state is read. The row is matched on house_id alone.
                String[] columns = {"record_state"};
                String selection = "house_id=?";
                String[] selectionArgs = {houseCode};
                c = db.query(table, columns, selection, selectionArgs, null,
                        null, null);
                // Only the first matching row is examined before the method returns. The update
                // still uses the house_id selection, so it rewrites every row that has this id.
                while (c.moveToNext()) {
                    String record_state = "";
                    // Appending to "" turns a NULL column into the text "null". A missing state
                    // therefore falls to the else branch instead of throwing.
                    record_state += c.getString(c.getColumnIndex("record_state"));
                    // The row is already active, so only add_time and the state are rewritten. The
                    // stored details are kept, and the house moves to the top of getHouseList.
                    if (record_state.equals("1")) {
                        ContentValues cv = new ContentValues();
                        cv.put("add_time", System.currentTimeMillis() + "");
                        cv.put("record_state", "1");
                        db.update(table, cv, selection, selectionArgs);
                    } else {
                        // Any state other than "1" is overwritten: the whole row is rebuilt from
                        // the given house and marked active again.
                        ContentValues cv = getContentValues(house, "1");
                        db.update(table, cv, selection, selectionArgs);
                    }
                    return;
                }

                // Reached only when the cursor found no row for this id. A new active row is
                // inserted.
                ContentValues cv = getContentValues(house, "1");
                db.insert(table, null, cv);
            } catch (Exception e2) {
            } finally {
                // Closing here runs on every path, including the early return inside the loop and
                // any swallowed exception.
                if (c != null) {
                    if (!c.isClosed()) {
                        c.close();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * type selects the table: 0 rent, 1 sale, 2 ding, 3 housing. Any other value returns without
     * work. Every row whose house_id equals the code of a listed house is deleted. A null code is
     * looked up as the text "null" because of the concatenation below. An exception in any
     * iteration ends the loop, so houses later in the list keep their rows.
     */
    public void cancelRecordList(List<House> localhouselist, int type) {
        if (database == null) {
            return;
        }
        if (localhouselist == null || localhouselist.size() <= 0) {
            return;
        }

        String table = "";
        switch (type) {
            case 0:
                table = "rent_table";
                break;
            case 1:
                table = "sale_table";
                break;
            case 2:
                table = "ding_table";
                break;
            case 3:
                table = "housing_table";
                break;
        }
        if (TextUtils.isEmpty(table)) {
            return;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        Cursor c = null;
        try {
            for (int i = 0; i < localhouselist.size(); i++) {
                House house = localhouselist.get(i);
                if (house != null) {
                    String[] columns = {"house_id"};
                    String selection = "house_id=?";
                    String[] selectionArgs = {"" + house.getHouseCode()};
                    // The query only checks that the id exists. The delete then uses the value
                    // read back, which equals the query argument, so every row with that id goes.
                    c = db.query(table, columns, selection, selectionArgs, null, null, null);

                    if (c.moveToNext()) {
                        String houseCode = "";
                        houseCode += c.getString(c.getColumnIndex("house_id"));
                        db.delete(table, "house_id=?", new String[]{houseCode});
                    }
                    // The cursor is closed on each pass because c is reassigned on the next one.
                    // The finally block only sees the last cursor.
                    c.close();
                }
            }
        } catch (Exception e2) {
        } finally {
            if (c != null) {
                if (!c.isClosed()) {
                    c.close();
                }
            }
        }
    }

    /**
     * Sums the lists for types 0 to 3, so the count is of active, distinct house ids, not of raw
     * rows. When database is null, getHouseList returns null and size() throws. The exception is
     * caught and 0 is returned. An exception part way through returns the sum counted so far.
     */
    public int getAllRecordCount() {
        int size = 0;
        List<House> rentlist = null;
        try {
            for (int i = 0; i < 4; i++) {
                rentlist = getHouseList(i);
                size += rentlist.size();
                // Each list is used only for its size, so it is cleared before the next table is
                // read.
                rentlist.clear();
            }
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * Returns the active records of one table, newest add_time first. It returns null when no
     * database is open and an empty list for a type outside 0-3. An exception while reading
     * returns the houses read up to that point.
     */
    public synchronized List<House> getHouseList(int type) {
        if (database == null) {
            return null;
        }

        List<House> houseList = new ArrayList<House>();
        String table = "";
        switch (type) {
            case 0:
                table = "rent_table";
                break;
            case 1:
                table = "sale_table";
                break;
            case 2:
                table = "ding_table";
                break;
            case 3:
                table = "housing_table";
                break;
        }
        if (TextUtils.isEmpty(table)) {
            return houseList;
        }
        Cursor c = null;
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            String orderBy = "add_time DESC";
            // All columns are fetched. Each value below is read by column name, so a table must
            // have every column that getContentValues writes.
            c = db.query(table, null, null, null, null, null, orderBy);

            List<String> houseCodes = new ArrayList<String>();
            // Each getString is appended to "", so a NULL column reaches the House as the text
            // "null" instead of null.
            while (c.moveToNext()) {
                String record_state = "";
                record_state += c.getString(c.getColumnIndex("record_state"));
                // Rows whose record_state is anything but "1" are skipped and do not count toward
                // getAllRecordCount.
                if (record_state.equals("1")) {
                    String houseCode = "";
                    houseCode += c.getString(c.getColumnIndex("house_id"));
                    // Rows arrive newest first, so the first row seen for an id wins and older
                    // duplicates are dropped. These include the extra rows that startSyncRecord
                    // can insert for a house already stored.
                    if (!houseCodes.contains(houseCode)) {
                        String title = "";
                        title += c.getString(c.getColumnIndex("title"));
                        String price = "";
                        price += c.getString(c.getColumnIndex("price"));
                        String price_value = "";
                        price_value += c.getString(c.getColumnIndex("price_value"));
                        String area = "";
                        area += c.getString(c.getColumnIndex("area"));
                        String build_type = "";
                        build_type += c.getString(c.getColumnIndex("build_type"));
                        String address = "";
                        address += c.getString(c.getColumnIndex("address"));
                        String photo_src = "";
                        photo_src += c.getString(c.getColumnIndex("photo_src"));
                        String kind = "";
                        kind += c.getString(c.getColumnIndex("kind"));
                        String area_value = "";
                        area_value += c.getString(c.getColumnIndex("area_value"));

                        String posttime = "";
                        posttime += c.getString(c.getColumnIndex("publish_time"));
                        String open_sales = "";
                        open_sales += c.getString(c.getColumnIndex("open_sales"));
                        String is_expired = "";
                        is_expired += c.getString(c.getColumnIndex("is_expired"));
                        String brower_number = "";
                        brower_number += c.getString(c.getColumnIndex("browse_number"));
                        String dial_number = "";
                        dial_number += c.getString(c.getColumnIndex("dial_number"));

                        String layout = "";
                        layout += c.getString(c.getColumnIndex("layout"));
                        String room = "";
                        room += c.getString(c.getColumnIndex("room"));

                        String fav_time = "";
                        fav_time += c.getString(c.getColumnIndex("add_time"));

                        String tags = "";
                        tags += c.getString(c.getColumnIndex("tags"));

                        House house = new House();
                        house.setHouseCode(houseCode);
                        house.setTitle(title);
                        house.setPrice(price);
                        house.setPrice_value(price_value);
                        house.setArea(area);
                        house.setArea_value(area_value);
                        house.setBuild_type_name(build_type);
                        house.setAddress(address);
                        house.setPhotoSrc(photo_src);
                        house.setKind(kind);
                        house.setRoom(room);
                        house.setLayout(layout);
                        house.setPublish_time(posttime);
                        house.setOpen_sales(open_sales);
                        house.setBrowse_number(brower_number);
                        house.setDial_number(dial_number);
                        // fav_time carries the stored add_time, in milliseconds as text.
                        house.setFav_time(fav_time);
                        house.setIs_expired(is_expired);

                        List<String> house_tags = new ArrayList<String>();
                        // A tags value of "a,b,a" gives the list ["a", "b"]. An empty column gives
                        // an empty list. Duplicates are removed but the first-seen order is kept.
                        if (!TextUtils.isEmpty(tags)) {
                            String[] temp = tags.split(",");
                            if (temp != null && temp.length > 0) {
                                for (int x = 0; x < temp.length; x++) {
                                    if (!house_tags.contains(temp[x])) {
                                        house_tags.add(temp[x]);
                                    }
                                }
                            }
                        }
                        house.setBuild_tags(house_tags);

                        houseList.add(house);

                        houseCodes.add(houseCode);
                    }
                }
            }
        } catch (Exception e1) {
        } finally {
            if (c != null) {
                if (!c.isClosed()) {
                    c.close();
                }
            }
        }
        return houseList;
    }

    /**
     * context is used for the preferences, for HouseDbHelper and for the HTTP post. flag chooses
     * between browse history and call records and names the throttle key. The method returns at
     * once; any sync work runs later on a separate thread, and every exception is swallowed.
     */
    public void startSyncRecord(final Context context, final String flag) {
        try {
            SharedPreferencesUtil spu = new SharedPreferencesUtil(
                    "record_sync", context);
            // The key is flag + "_time" in the "record_sync" preferences, so each flag is
            // throttled on its own. A missing key reads as 0, so the first call always passes the
            // hour check.
            long old_time = spu.getLong(flag + "_time", 0L);
            long current_time = System.currentTimeMillis();
            // sync at most once an hour
            boolean can_sync = (current_time - old_time) >= 3600 * 1000;
            if (can_sync) {
                // The time is saved before any work starts. A sync that finds nothing or fails
                // still blocks the next attempt for an hour.
                spu.setLong(flag + "_time", System.currentTimeMillis());
                final HouseDbHelper houseDbHelper = new HouseDbHelper(context);
                // The count is taken with an empty-string argument. If there are no local records,
                // or the flag is neither known value, no thread is started.
                int localnum = 0;
                if (flag.equals("browse_record")) {
                    localnum = houseDbHelper.getHistoryCount("");
                } else if (flag.equals("dial_record")) {
                    localnum = houseDbHelper.getCallCount("");
                }
                if (localnum > 0) {
                    // The thread is started and not joined. Rows it inserts appear in the tables
                    // some time after this method has returned.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (database != null) {
                                SQLiteDatabase db = database.getWritableDatabase();
                                // Server type codes, each handled in turn and paired below with a
                                // response key and a table: "1" with R and rent_table, "2" with S
                                // and sale_table, "6" with D and ding_table, "8" with H and
                                // housing_table.
                                final String[] housetypes = {"1", "2", "6", "8"};
                                for (int i = 0; i < housetypes.length; i++) {
                                    if (houseDbHelper != null) {
                                        String type = housetypes[i];

                                        List<House> houses = null;
                                        if (flag.equals("browse_record")) {
                                            houses = houseDbHelper.getHistoryHouse(type);
                                        } else if (flag.equals("dial_record")) {
                                            houses = houseDbHelper.getCallHouse(type);
                                        }

                                        if (houses != null && houses.size() > 0) {
                                            // ids and times are built in the same order, so the
                                            // nth id pairs with the nth time. Two houses "R1" and
                                            // "R2" give ids "R1,R2" and times "t1,t2".
                                            StringBuffer ids_buffer = new StringBuffer();
                                            StringBuffer time_buffer = new StringBuffer();
                                            for (int k = 0; k < houses.size(); k++) {
                                                House house = houses.get(k);
                                                if (k > 0) {
                                                    ids_buffer.append(",");
                                                    time_buffer.append(",");
                                                }
                                                ids_buffer.append(house.getHouseCode() + "");
                                                time_buffer.append(house.getFav_time());
                                            }

                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("ids", ids_buffer.toString());
                                            map.put("times", time_buffer.toString());
                                            // The two joined strings are posted to the collect
                                            // URL. An empty response skips this type and leaves
                                            // its local records untouched.
                                            String content = HttpUtils.GetContentFromPostParams(context, Urls.URL_COLLECT_WARE, map);
                                            if (!TextUtils.isEmpty(content)) {
                                                JSONObject json = JSONAnalyze.getJSONObject(content);
                                                String status = JSONAnalyze.getJSONValue(json, "status");
                                                // Only a status of "1" leads to the response data
                                                // being read. Any other status leaves this type's
                                                // local records in place.
                                                if (status.equals("1")) {
                                                    JSONObject dataJson = JSONAnalyze.getJSONObject(json, "data");
                                                    JSONArray jsonArray = null;
                                                    String table = "";
                                                    if (type.equals("1")) {
                                                        jsonArray = JSONAnalyze.getJSONArray(dataJson, "R");
                                                        table = "rent_table";
                                                    } else if (type.equals("2")) {
                                                        jsonArray = JSONAnalyze.getJSONArray(dataJson, "S");
                                                        table = "sale_table";
                                                    } else if (type.equals("6")) {
                                                        jsonArray = JSONAnalyze.getJSONArray(dataJson, "D");
                                                        table = "ding_table";
                                                    } else if (type.equals("8")) {
                                                        jsonArray = JSONAnalyze.getJSONArray(dataJson, "H");
                                                        table = "housing_table";
                                                    }
                                                    // A null or empty array also leaves the local
                                                    // records in place. They are deleted only after a
                                                    // non-empty array has been processed.
                                                    if (jsonArray != null) {
                                                        if (jsonArray.length() > 0) {
                                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                                JSONObject jsonObject = JSONAnalyze.getJSONObject(jsonArray, j);
                                                                if (jsonObject != null) {
                                                                    String layout = JSONAnalyze.getJSONValue(jsonObject, "layout");
                                                                    String houseId = JSONAnalyze.getJSONValue(jsonObject, "houseId");
                                                                    String price = JSONAnalyze.getJSONValue(jsonObject, "price");
                                                                    String price_value = JSONAnalyze.getJSONValue(jsonObject, "price_value");
                                                                    String price_unit = JSONAnalyze.getJSONValue(jsonObject, "price_unit");
                                                                    String area = JSONAnalyze.getJSONValue(jsonObject, "area");
                                                                    String area_value = JSONAnalyze.getJSONValue(jsonObject, "area_value");
                                                                    String build_type = JSONAnalyze.getJSONValue(jsonObject, "build_type");
                                                                    String area_unit = JSONAnalyze.getJSONValue(jsonObject, "area_unit");
                                                                    String title = JSONAnalyze.getJSONValue(jsonObject, "title");
                                                                    String build_name = JSONAnalyze.getJSONValue(jsonObject, "build_name");
                                                                    String photo_src = JSONAnalyze.getJSONValue(jsonObject, "photo_src");
                                                                    String address = JSONAnalyze.getJSONValue(jsonObject, "address");
                                                                    String room = JSONAnalyze.getJSONValue(jsonObject, "room");
                                                                    String kindStr = JSONAnalyze.getJSONValue(jsonObject, "kindStr");
                                                                    String posttime = JSONAnalyze.getJSONValue(jsonObject, "posttime");
                                                                    String is_expired = JSONAnalyze.getJSONValue(jsonObject, "is_expired");

                                                                    String collect_time = JSONAnalyze.getJSONValue(jsonObject, "collect_time");
                                                                    String price_min = JSONAnalyze.getJSONValue(jsonObject, "price_min");
                                                                    String area_min = JSONAnalyze.getJSONValue(jsonObject, "area_min");

                                                                    // The response uses its own key names. tel_num,
                                                                    // browsenum and open_sell_time fill the dial count,
                                                                    // browse count and open-sales fields.
                                                                    String dal_number = JSONAnalyze.getJSONValue(jsonObject, "tel_num");
                                                                    String brower_number = JSONAnalyze.getJSONValue(jsonObject, "browsenum");
                                                                    String open_sales = JSONAnalyze.getJSONValue(jsonObject, "open_sell_time");

                                                                    JSONArray tagArr = JSONAnalyze.getJSONArray(jsonObject, "tag");
                                                                    List<String> tags = new ArrayList<String>();

                                                                    // This try covers one item only. An item that throws
                                                                    // is skipped, and the remaining items are still
                                                                    // inserted.
                                                                    try {
                                                                        House house = new House();
                                                                        house.setHouseCode(houseId);
                                                                        // Housing rows take their title, price value and
                                                                        // area value from build_name, price_min and
                                                                        // area_min, and they collect the tag array. Rows for
                                                                        // the other tables use title, price_value and
                                                                        // area_value and are stored with no tags.
                                                                        if (table.equals("housing_table")) {
                                                                            house.setTitle(build_name);
                                                                            house.setPrice_value(price_min);
                                                                            house.setArea_value(area_min);
                                                                            // tags
                                                                            if (tagArr != null && tagArr.length() > 0) {
                                                                                for (int k = 0; k < tagArr.length(); k++) {
                                                                                    String tag = JSONAnalyze.getJSONValue(tagArr, k);
                                                                                    if (!TextUtils.isEmpty(tag)) {
                                                                                        if (!tags.contains(tag)) {
                                                                                            tags.add(tag);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            house.setTitle(title);
                                                                            house.setPrice_value(price_value);
                                                                            house.setArea_value(area_value);
                                                                        }

                                                                        house.setPrice(price);
                                                                        house.setPrice_unit(price_unit);
                                                                        house.setRoom(room);
                                                                        house.setArea(area);
                                                                        house.setArea_unit(area_unit);
                                                                        house.setLayout(layout);
                                                                        house.setPhotoSrc(photo_src);
                                                                        house.setAddress(address);
                                                                        house.setKind(kindStr);
                                                                        house.setBuild_type_name(build_type);
                                                                        house.setOpen_sales(open_sales);
                                                                        house.setDial_number(dal_number);
                                                                        house.setBrowse_number(brower_number);
                                                                        house.setPublish_time(posttime);
                                                                        house.setIs_expired(is_expired);
                                                                        house.setBuild_tags(tags);

                                                                        // a timestamp in seconds is padded to milliseconds
                                                                        String fav_time = collect_time;
                                                                        // Compares digit counts with the current millisecond
                                                                        // time. With now at 13 digits, a 10-digit
                                                                        // collect_time differs by 3, so "000" is appended; a
                                                                        // 13-digit value differs by 0 and is kept. An empty
                                                                        // collect_time also becomes "000", but it is not
                                                                        // used for add_time below.
                                                                        if ((System.currentTimeMillis() + "").length()
                                                                                - collect_time.length() > 1) {
                                                                            fav_time = collect_time + "000";
                                                                        }
                                                                        house.setFav_time(fav_time);

                                                                        // getContentValues stamps add_time with the current
                                                                        // time. That value is replaced by the server time
                                                                        // when one was given, so synced records keep their
                                                                        // server order in getHouseList.
                                                                        ContentValues cv = getContentValues(house, "1");
                                                                        if (!TextUtils.isEmpty(collect_time)) {
                                                                            cv.put("add_time", fav_time);
                                                                        }
                                                                        // The row is always inserted, with no check for an
                                                                        // existing one. A house that is already stored gets
                                                                        // a second row, and getHouseList shows only the one
                                                                        // with the later add_time.
                                                                        db.insert(table, null, cv);
                                                                    } catch (Exception e) {
                                                                    }
                                                                }
                                                            }

                                                            // Runs once all items of this type have been
                                                            // handled. HouseDbHelper's records of this type are
                                                            // deleted even when some items failed to insert.
                                                            if (houseDbHelper != null) {
                                                                if (flag.equals("browse_record")) {
                                                                    houseDbHelper.delAllHistory(type);
                                                                } else if (flag.equals("dial_record")) {
                                                                    houseDbHelper.delAllCall(type);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
        }
    }

}
