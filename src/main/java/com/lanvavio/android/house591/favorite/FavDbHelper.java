/*
 * Stores the user's favourite listings in four SQLite tables of FavDatabase (rent_table,
 * sale_table, ding_table and housing_table) and keeps them in step with the server. onClickFav,
 * cancelFav and cancelFavList add or remove rows. isFav, getHouseList, getAllHouseList and
 * getAllFavCount read back rows in state "collection" owned by the logged-in user id, or by
 * user_id "-1" when nobody is logged in. A logged-in removal is kept as a "cancel" row that
 * syncFav uploads and later purges, while a guest removal deletes the row at once. startSyncFav
 * runs at most once an hour: it first hands favourites held by HouseDbHelper to the server, then
 * calls syncAllFav, which runs syncFav on a background thread for types "1", "2", "6" and "8".
 * Database work opens a new FavDatabase connection per call and closes it when done, so no
 * connection is held between calls.
 */
package com.lanvavio.android.house591.favorite;

import static com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONArray;
import static com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONObject;
import static com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONValue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.HouseDbHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.User;
import com.lanvavio.android.house591.util.HttpUtils;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Three keys pick a table here. isFav and onClickFav use the first letter of the house code ("R",
 * "S", "D", "H", case-insensitive). cancelFav, cancelFavList and the sync code use the type
 * strings "1", "2", "6" and "8". getHouseList uses the ints 1 to 4. All three keys lead to the
 * same four table names in the same order: rent, sale, ding, housing. Any value outside a mapping
 * ends the call early with its neutral result.
 */
public class FavDbHelper {
    /**
     * Holds the application context taken in the constructor, so this helper and the threads it
     * starts never keep an Activity alive.
     */
    private Context mContext;
    /**
     * Preferences file "fav_sync", the same file startSyncFav opens. syncAllFav writes the flags
     * is_syncing0 to is_syncing3 here, one per sync type in the order "1", "2", "6", "8".
     */
    private SharedPreferencesUtil spUtil;
    /**
     * Gives the remarks that getHouseList and getAllHouseList attach to each house they rebuild,
     * looked up by house id.
     */
    private FavRemarksDbHelper remarksDbHelper;
    /**
     * Turns a House into a complete row for any of the four tables. A null house gives an empty
     * ContentValues. Empty text fields are stored as "", except price_value and area_value, which
     * fall back to "0". The is_mvip column takes the boolean parameter as "true" or "false", and
     * is_mvip2 takes house.getIsMvip(). getFavList uploads only rows whose is_mvip is "true", so
     * rows built with false stay out of the next upload. act becomes fav_state, usually
     * "collection" or "cancel", and add_time is stored as given.
     */
    private ContentValues getContentValues(House house, String act,
                                           String add_time, boolean isMvip) {
        ContentValues cv = new ContentValues();
        if (house != null) {
            cv.put("is_mvip", isMvip ? "true" : "false");
            cv.put("price",
                    TextUtils.isEmpty(house.getPrice()) ? "" : house.getPrice());
            cv.put("price_value", TextUtils.isEmpty(house.getPrice_value()) ? "0"
                    : house.getPrice_value());
            cv.put("area",
                    TextUtils.isEmpty(house.getArea()) ? "" : house.getArea());
            cv.put("area_value", TextUtils.isEmpty(house.getArea_value()) ? "0"
                    : house.getArea_value());
            cv.put("house_id",
                    TextUtils.isEmpty(house.getHouseCode()) ? "" : house
                            .getHouseCode());
            cv.put("title",
                    TextUtils.isEmpty(house.getTitle()) ? "" : house.getTitle());
            cv.put("build_type",
                    TextUtils.isEmpty(house.getBuild_type_name()) ? "" : house
                            .getBuild_type_name());
            cv.put("address",
                    TextUtils.isEmpty(house.getAddress()) ? "" : house
                            .getAddress());
            cv.put("photo_src",
                    TextUtils.isEmpty(house.getPhotoSrc()) ? "" : house
                            .getPhotoSrc());
            cv.put("kind",
                    TextUtils.isEmpty(house.getKind()) ? "" : house.getKind());
            cv.put("room",
                    TextUtils.isEmpty(house.getRoom()) ? "" : house.getRoom());
            cv.put("layout",
                    TextUtils.isEmpty(house.getLayout()) ? "" : house
                            .getLayout());
            cv.put("is_expired",
                    TextUtils.isEmpty(house.getIs_expired()) ? "" : house
                            .getIs_expired());
            cv.put("publish_time",
                    TextUtils.isEmpty(house.getPublish_time()) ? "" : house
                            .getPublish_time());
            cv.put("open_sales",
                    TextUtils.isEmpty(house.getOpen_sales()) ? "" : house
                            .getOpen_sales());
            cv.put("browse_number",
                    TextUtils.isEmpty(house.getBrowse_number()) ? "" : house
                            .getBrowse_number());
            cv.put("dial_number",
                    TextUtils.isEmpty(house.getDial_number()) ? "" : house
                            .getDial_number());
            cv.put("is_full",
                    TextUtils.isEmpty(house.getIv_full()) ? "" : house
                            .getIv_full());
            cv.put("kindStr",
                    TextUtils.isEmpty(house.getKindStr()) ? "" : house
                            .getKindStr());
            cv.put("area_str",
                    TextUtils.isEmpty(house.getArea_str()) ? "" : house
                            .getArea_str());
            cv.put("layoutStr",
                    TextUtils.isEmpty(house.getLayoutStr()) ? "" : house
                            .getLayoutStr());
            cv.put("other_desc",
                    TextUtils.isEmpty(house.getOther_desc()) ? "" : house
                            .getOther_desc());
            cv.put("other_icon",
                    TextUtils.isEmpty(house.getOther_icon()) ? "" : house
                            .getOther_icon());
            cv.put("priceUnit_price",
                    TextUtils.isEmpty(house.getPriceUnit_price()) ? "" : house
                            .getPriceUnit_price());
            cv.put("priceUnit_unit",
                    TextUtils.isEmpty(house.getPriceUnit_unit()) ? "" : house
                            .getPriceUnit_unit());
            cv.put("social_house",
                    TextUtils.isEmpty(house.getSocialHouse()) ? "" : house
                            .getSocialHouse());
            cv.put("is_mvip2",
                    TextUtils.isEmpty(house.getIsMvip()) ? "" : house
                            .getIsMvip());
            cv.put("preferred",
                    TextUtils.isEmpty(house.getPreferred()) ? "" : house
                            .getPreferred());
            // Joins the rent tags with commas and skips null or empty entries. The separator goes
            // in only when the buffer already holds text, so ["a", "", "b"] is stored as "a,b".
            // getHouseList and getAllHouseList split this text on commas to rebuild the list.
            StringBuffer buffer = new StringBuffer();
            List<String> rentTags = house.getRentTag();
            if (rentTags != null && rentTags.size() > 0) {
                for (int i = 0; i < rentTags.size(); i++) {
                    String tag = rentTags.get(i);
                    if (!TextUtils.isEmpty(tag)) {
                        // The separator is added only after something was appended, so empty
                        // tags leave no empty piece.
                        if (buffer.length() > 0) {
                            buffer.append(",");
                        }
                        buffer.append(tag);
                    }
                }
            }
            cv.put("rentTag", buffer.toString());
            // Build tags are joined the same way, into the "tags" column, and read back the same
            // way as the rent tags.
            StringBuffer buffer1 = new StringBuffer();
            List<String> build_tags = house.getBuild_tags();
            if (build_tags != null && build_tags.size() > 0) {
                for (int i = 0; i < build_tags.size(); i++) {
                    String tag = build_tags.get(i);
                    if (!TextUtils.isEmpty(tag)) {
                        if (buffer1.length() > 0) {
                            buffer1.append(",");
                        }
                        buffer1.append(tag);
                    }
                }
            }
            cv.put("tags", buffer1.toString());
            // The owner defaults to the pair "-1"/"-1", which the guest queries match with
            // user_id='-1'. getFavList also treats a user_name of "-1" as a row no account has
            // claimed. When a user is logged in, that user's id and name are stored instead.
            String userId = "-1";
            String userName = "-1";
            if (BaseApplication.getInstance().isHouseUserLogin()) {
                User user = BaseApplication.getInstance().getHouseUserInfo();
                userId = user.getUserId();
                userName = user.getUserName();
            }
            cv.put("user_id", userId);
            cv.put("user_name", userName);
            // Callers pass either System.currentTimeMillis() as text or the server's collect_time
            // after it has been scaled to milliseconds, so add_time is always a millisecond string
            // when it comes from this class.
            cv.put("add_time", add_time);
            cv.put("fav_state", act);
        }
        return cv;
    }
    /**
     * Builds the row as above, then overwrites the owner columns with the given id and name,
     * whoever is logged in at that moment. syncFav uses this so that rows it inserts carry the
     * real user name and not the "0" marker, and they survive the delete of marked rows that
     * follows.
     */
    private ContentValues getContentValues(House house, String act,
                                           String add_time, String user_id, String user_name, boolean isMvip) {
        ContentValues cv = getContentValues(house, act, add_time, isMvip);
        cv.put("user_id", user_id);
        cv.put("user_name", user_name);
        return cv;
    }
    /**
     * Every collaborator gets the application context. spUtil points at the same "fav_sync"
     * preferences that startSyncFav reads.
     */
    public FavDbHelper(Context context) {
        mContext = context.getApplicationContext();
        spUtil = new SharedPreferencesUtil("fav_sync",mContext);
        remarksDbHelper = new FavRemarksDbHelper(context.getApplicationContext());
    }
    /**
     * Reports whether a house code is a favourite of the current owner. The first character picks
     * the table, so "R123" is looked up in rent_table. The result is true only when the first
     * matching row has fav_state "collection". An empty code, an unknown first letter, no matching
     * row, a "cancel" row or any exception all give false.
     */
    public synchronized boolean isFav(String houseCodeString) {
        boolean isFav = false;
        if (!TextUtils.isEmpty(houseCodeString)) {
            try {
                String tag_fav = houseCodeString.substring(0, 1);
                String table_name = "";
                if (tag_fav.equalsIgnoreCase("R")) {
                    table_name = "rent_table";
                } else if (tag_fav.equalsIgnoreCase("S")) {
                    table_name = "sale_table";
                } else if (tag_fav.equalsIgnoreCase("D")) {
                    table_name = "ding_table";
                } else if (tag_fav.equalsIgnoreCase("H")) {
                    table_name = "housing_table";
                } else {
                    return false;
                }
                // The connection is opened only after the first letter has been checked, so the
                // early return for an unknown letter leaves nothing open.
                SQLiteDatabase db = new FavDatabase(mContext)
                        .getWritableDatabase();
                Cursor cursor = null;
                try {
                    // A logged-in user matches rows by that user's id. A guest matches the literal
                    // '-1' owner, so guest favourites and account favourites never answer for each
                    // other.
                    if (BaseApplication.getInstance().isHouseUserLogin()) {
                        User user = BaseApplication.getInstance().getHouseUserInfo();
                        cursor = db.query(table_name, new String[]{"fav_state"}, "house_id=? and  user_id=?", new String[]{houseCodeString, String.valueOf(user.getUserId())}, null, null, null);

                    } else {
                        cursor = db.query(table_name, new String[]{"fav_state"}, "house_id=? and  user_id='-1'", new String[]{houseCodeString}, null, null, null);
                    }
                    // Only the first matching row is read. A fav_state other than "collection" or
                    // "cancel" leaves the result at false.
                    if (cursor.moveToNext()) {
                        // Prefixing with "" turns a null column value into the text "null", so the
                        // equals checks below cannot throw on a null state.
                        String favState = ""
                                + cursor.getString(cursor
                                .getColumnIndex("fav_state"));
                        if (favState.equals("collection")) {
                            isFav = true;
                        } else if (favState.equals("cancel")) {
                            isFav = false;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                }
            } catch (Exception e) {
            }
        }
        return isFav;
    }
    // Returns 1 when added, 0 when removed, -2 when the favourite limit is reached, -1 otherwise
    public synchronized int onClickFav(House house) {
        if (house == null) {
            return -1;
        }
        // Starts at -1, which is also the result when the code is empty, the first letter is
        // unknown or an exception happens before any branch sets a new value.
        int isFavRtn = -1;// 默认
        String houseCodeString = house.getHouseCode();
        if (!TextUtils.isEmpty(houseCodeString)) {
            try {
                // The first letter of the code maps to a table the same way as in isFav. An
                // unknown letter returns -1 before any database work.
                String tag_fav = houseCodeString.substring(0, 1);
                String table_name = "";
                if (tag_fav.equalsIgnoreCase("R")) {
                    table_name = "rent_table";
                } else if (tag_fav.equalsIgnoreCase("S")) {
                    table_name = "sale_table";
                } else if (tag_fav.equalsIgnoreCase("D")) {
                    table_name = "ding_table";
                } else if (tag_fav.equalsIgnoreCase("H")) {
                    table_name = "housing_table";
                } else {
                    return -1;
                }
                SQLiteDatabase db = new FavDatabase(mContext)
                        .getWritableDatabase();
                Cursor cursor = null;
                Cursor cc = null;
                // The limit check counts the owner's rows in state "collection" in this one table.
                // 300 or more sets -2, which blocks the insert and update paths below but not a
                // removal. With 300 saved rent favourites, clicking a saved house still removes it
                // and returns 0, while clicking a new house returns -2 and writes nothing.
                if (BaseApplication.getInstance().isHouseUserLogin()) {
                    cc = db.query(table_name, new String[]{"fav_state"}, "fav_state='collection' and  user_id=?", new String[]{String.valueOf(BaseApplication.getInstance().getHouseUserInfo().getUserId())}, null, null, null);
                    if (cc.getCount() >= 300) {
                        isFavRtn = -2;
                    } else {
                        isFavRtn = -1;
                    }
                    // The count cursor is closed before the lookup cursor is opened, so only one
                    // cursor from this method is open at a time.
                    if (!cc.isClosed()) {
                        cc.close();
                    }
                    cursor = db.query(table_name, new String[]{"_id", "fav_state"}, "house_id=? and  user_id=?", new String[]{houseCodeString, String.valueOf(BaseApplication.getInstance().getHouseUserInfo().getUserId())}, null, null, null);
                } else {
                    cc = db.query(table_name, new String[]{"fav_state"}, "fav_state='collection' and  user_id='-1'", null, null, null, null);
                    if (cc.getCount() >= 300) {
                        isFavRtn = -2;
                    } else {
                        isFavRtn = -1;
                    }
                    if (!cc.isClosed()) {
                        cc.close();
                    }
                    cursor = db.query(table_name, new String[]{"_id", "fav_state"}, "house_id=? and  user_id='-1'", new String[]{houseCodeString}, null, null, null);
                }
                // Three cases follow. An existing "collection" row is removed. An existing
                // "cancel" row, or a row in any other state, is turned back into "collection". No
                // row at all leads to an insert.
                if (cursor.moveToNext()) {
                    String favState = ""
                            + cursor.getString(cursor
                            .getColumnIndex("fav_state"));
                    if (favState.equals("collection")) {
                        if (BaseApplication.getInstance().isHouseUserLogin()) {
                            // Logged-in users get a "cancel" marker instead of a delete, so the
                            // next sync can send the removal to the server. The update matches
                            // only this user's row for this house.
                            db.update(table_name, getContentValues(house, "cancel", System.currentTimeMillis() + "",
                                    true), "house_id=? and  user_id=?", new String[]{houseCodeString, String.valueOf(BaseApplication.getInstance().getHouseUserInfo().getUserId())});
                        } else {
                            // A guest has no server copy to update, since syncAllFav and syncFav
                            // return early without a login, so the guest row is deleted by its own
                            // _id. Only the row found by the lookup is removed.
                            String _id_favorite_id = ""
                                    + cursor.getString(cursor
                                    .getColumnIndex("_id"));
                            db.delete(table_name, "_id=?", new String[]{_id_favorite_id});
                        }
                        isFavRtn = 0;
                    } else if (favState.equals("cancel")) {
                        // Re-adding rewrites the whole row from the given House, so the listing
                        // details are refreshed and add_time becomes now. is_mvip is "true", so
                        // the row is included in the next upload.
                        if (isFavRtn != -2) {
                            if (BaseApplication.getInstance().isHouseUserLogin()) {
                                db.update(table_name, getContentValues(house, "collection", System
                                                .currentTimeMillis() + "",
                                        true), "house_id=? and  user_id=?", new String[]{houseCodeString, String.valueOf(BaseApplication.getInstance().getHouseUserInfo().getUserId())});
                            } else {
                                db.update(table_name, getContentValues(house, "collection", System
                                        .currentTimeMillis() + "",
                                        true), "house_id=? and  user_id='-1'", new String[]{houseCodeString});
                            }
                            isFavRtn = 1;
                        }
                    } else {
                        // Any state other than "collection" or "cancel" is handled the same way as
                        // "cancel": the row is rewritten as a favourite unless the limit was hit.
                        if (isFavRtn != -2) {
                            if (BaseApplication.getInstance().isHouseUserLogin()) {
                                db.update(table_name, getContentValues(house,
                                        "collection", System.currentTimeMillis() + "",
                                        true), "house_id=? and  user_id=?", new String[]{houseCodeString, String.valueOf(BaseApplication.getInstance().getHouseUserInfo().getUserId())});
                            } else {
                                db.update(table_name, getContentValues(house,
                                        "collection", System.currentTimeMillis() + "",
                                        true), "house_id=? and  user_id='-1'", new String[]{houseCodeString});
                            }
                            isFavRtn = 1;
                        }
                    }
                } else {
                    if (isFavRtn != -2) {
                        // The new row takes its owner from the login state through
                        // getContentValues, so a guest row gets "-1"/"-1" and a logged-in row gets
                        // the user's id and name.
                        db.insert(table_name, null, getContentValues(house, "collection", System
                                        .currentTimeMillis() + "",
                                true));
                        isFavRtn = 1;
                    }
                }
                // These closes are not in a finally block. If an exception is thrown above, the
                // catch below swallows it and the method returns whatever isFavRtn held at that
                // moment, -1 or -2.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return isFavRtn;
    }
    /**
     * Lists the current owner's favourites of one kind: 1 rent, 2 sale, 3 ding, 4 housing. Any
     * other value returns an empty list without opening the database. Rows come newest first by
     * _id. Only "collection" rows are kept, and each house id appears once. An exception stops the
     * scan, and the houses built so far are still returned.
     */
    public ArrayList<House> getHouseList(int type) {
        ArrayList<House> list = new ArrayList<>();
        String table_name = "";
        switch (type) {
            case 1:
                table_name = "rent_table";
                break;
            case 2:
                table_name = "sale_table";
                break;
            case 3:
                table_name = "ding_table";
                break;
            case 4:
                table_name = "housing_table";
                break;
        }
        if (TextUtils.isEmpty(table_name)) {
            return list;
        }
        SQLiteDatabase db = new FavDatabase(mContext).getWritableDatabase();
        Cursor cursor = null;
        try {
            if (BaseApplication.getInstance().isHouseUserLogin()) {
                cursor = db.query(table_name, null, "user_id=?", new String[]{String.valueOf(BaseApplication.getInstance().getHouseUserInfo().getUserId())}, null, null, "_id DESC");
            } else {
                cursor = db.query(table_name, null, "user_id='-1'", null, null, null, "_id DESC");
            }
            // Remembers the house ids already added. Because rows arrive in _id DESC order, if
            // rows _id 9 and _id 4 both hold house "R1", only the row with _id 9 becomes a House.
            List<String> list_isset = new ArrayList<>();
            while (cursor.moveToNext()) {
                String favState = "" + cursor.getString(cursor.getColumnIndex("fav_state"));
                if (favState.equals("collection")) {
                    String houseId = "" + cursor.getString(cursor.getColumnIndex("house_id"));
                    if (!list_isset.contains(houseId)) {
                        // Each column is read with "" around getString, so a null cell becomes the
                        // text "null" instead of a null reference on the House.
                        String title = "" + cursor.getString(cursor.getColumnIndex("title"));
                        String price = "" + cursor.getString(cursor.getColumnIndex("price"));
                        String price_value = "" + cursor.getString(cursor.getColumnIndex("price_value"));
                        String area = "" + cursor.getString(cursor.getColumnIndex("area"));
                        String building_type = "" + cursor.getString(cursor.getColumnIndex("build_type"));
                        String address = "" + cursor.getString(cursor.getColumnIndex("address"));
                        String photo_src = "" + cursor.getString(cursor.getColumnIndex("photo_src"));
                        String kind = "" + cursor.getString(cursor.getColumnIndex("kind"));
                        String area_value = cursor.getString(cursor.getColumnIndex("area_value")) + "";
                        String publish_time = "" + cursor.getString(cursor.getColumnIndex("publish_time"));
                        String open_sales = cursor.getString(cursor.getColumnIndex("open_sales")) + "";
                        String is_expired = cursor.getString(cursor.getColumnIndex("is_expired")) + "";
                        String browse_number = "" + cursor.getString(cursor.getColumnIndex("browse_number"));
                        String dial_number = "" + cursor.getString(cursor.getColumnIndex("dial_number"));
                        String layout = "" + cursor.getString(cursor.getColumnIndex("layout"));
                        String room = "" + cursor.getString(cursor.getColumnIndex("room"));
                        String add_time = "" + cursor.getString(cursor.getColumnIndex("add_time"));
                        String tags = "" + cursor.getString(cursor.getColumnIndex("tags"));
                        String is_full = "" + cursor.getString(cursor.getColumnIndex("is_full"));
                        String kindStr = "" + cursor.getString(cursor.getColumnIndex("kindStr"));
                        String area_str = "" + cursor.getString(cursor.getColumnIndex("area_str"));
                        String layoutStr = "" + cursor.getString(cursor.getColumnIndex("layoutStr"));
                        String other_desc = "" + cursor.getString(cursor.getColumnIndex("other_desc"));
                        String other_icon = "" + cursor.getString(cursor.getColumnIndex("other_icon"));
                        String priceUnit_price = "" + cursor.getString(cursor.getColumnIndex("priceUnit_price"));
                        String priceUnit_unit = "" + cursor.getString(cursor.getColumnIndex("priceUnit_unit"));
                        String social_house = "" + cursor.getString(cursor.getColumnIndex("social_house"));
                        String rentTag = "" + cursor.getString(cursor.getColumnIndex("rentTag"));
                        String is_mvip = "" + cursor.getString(cursor.getColumnIndex("is_mvip2"));
                        String preferred = "" + cursor.getString(cursor.getColumnIndex("preferred"));
                        List<String> list_build_tags;
                        ArrayList<String> list_rentTag;
                        House house = new House();
                        house.setHouseCode(houseId);
                        house.setTitle(title);
                        house.setPrice(price);
                        house.setPrice_value(price_value);
                        house.setArea(area);
                        house.setArea_value(area_value);
                        house.setBuild_type_name(building_type);
                        house.setAddress(address);
                        house.setPhotoSrc(photo_src);
                        house.setKind(kind);
                        house.setRoom(room);
                        house.setLayout(layout);
                        house.setIsMvip(is_mvip);
                        house.setPublish_time(publish_time);
                        house.setOpen_sales(open_sales);
                        house.setBrowse_number(browse_number);
                        house.setDial_number(dial_number);
                        // add_time, the moment the row was last added or re-added, is handed to
                        // the House as its favourite time.
                        house.setFav_time(add_time);// 封装一個add_time
                        house.setIs_expired(is_expired);
                        house.setIv_full(is_full);
                        house.setPreferred(preferred);
                        house.setKindStr(kindStr);
                        house.setArea_str(area_str);
                        house.setLayoutStr(layoutStr);
                        house.setOther_icon(other_icon);
                        house.setOther_desc(other_desc);
                        house.setPriceUnit_price(priceUnit_price);
                        house.setPriceUnit_unit(priceUnit_unit);
                        house.setIsMvip(is_mvip);
                        house.setSocialHouse(social_house);
                        list_rentTag = new ArrayList<>();
                        // Splits the comma-joined text written by getContentValues back into a
                        // list and drops repeats, so "a,b,a" gives [a, b]. An empty column gives
                        // an empty list, not a list holding one empty string.
                        if (!TextUtils.isEmpty(rentTag)) {
                            String[] rentTag_str = rentTag.split(",");
                            if (rentTag_str != null && rentTag_str.length > 0) {
                                for (int i = 0; i < rentTag_str.length; i++) {
                                    if (!list_rentTag.contains(rentTag_str[i])) {
                                        list_rentTag.add(rentTag_str[i]);
                                    }
                                }
                            }
                        }
                        house.setRentTag(list_rentTag);
                        list_build_tags = new ArrayList<>();
                        if (!TextUtils.isEmpty(tags)) {
                            String[] tags_str = tags.split(",");
                            if (tags_str != null && tags_str.length > 0) {
                                for (int i = 0; i < tags_str.length; i++) {
                                    if (!list_build_tags.contains(tags_str[i])) {
                                        list_build_tags.add(tags_str[i]);
                                    }
                                }
                            }
                        }
                        house.setBuild_tags(list_build_tags);
                        // Remarks are looked up per house id in the separate remarks store, so a
                        // remark follows the house whichever table it sits in.
                        if (remarksDbHelper != null) {
                            house.setRemarks(remarksDbHelper.getRemarks(houseId));
                        }
                        list.add(house);
                        list_isset.add(houseId);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }
    /**
     * Does what getHouseList does for all four tables in turn (rent, sale, ding, housing), each
     * newest first, and puts them into one list. Nothing here catches exceptions, so a failed
     * query or read reaches the caller, and the connection opened here is then not closed by this
     * method.
     */
    public List<House> getAllHouseList() {
        List<House> list = new ArrayList<>();
        String[] array_table_name = new String[]{"rent_table", "sale_table", "ding_table", "housing_table"};
        SQLiteDatabase db = new FavDatabase(mContext).getWritableDatabase();
        Cursor cursor;
        String houseId,title,price,price_value,area,building_type,address,photo_src,kind,area_value,publish_time
                ,open_sales,is_expired,browse_number,dial_number,layout,room,add_time,tags,is_full,kindStr,
                area_str,layoutStr,other_desc,other_icon,priceUnit_price,priceUnit_unit,social_house,is_mvip,preferred,rentTag;
        List<String> list_isset;
        // Four passes, matching the four names in array_table_name.
        for (int i = 0; i < 4; i++) {
            if (BaseApplication.getInstance().isHouseUserLogin()) {
                cursor = db.query(array_table_name[i], null, "user_id=?", new String[]{String.valueOf(BaseApplication.getInstance().getHouseUserInfo().getUserId())}, null, null, "_id DESC");
            } else {
                cursor = db.query(array_table_name[i], null, "user_id='-1'", null, null, null, "_id DESC");
            }
            // The seen-ids list is reset for each table, so repeats are removed only within one
            // table. The same house id saved in two tables appears twice.
            list_isset = new ArrayList<>();
            while (cursor.moveToNext()) {
                String favState = "" + cursor.getString(cursor.getColumnIndex("fav_state"));
                if (favState.equals("collection")) {
                    houseId = "" + cursor.getString(cursor.getColumnIndex("house_id"));
                    if (!list_isset.contains(houseId)) {
                        title = "" + cursor.getString(cursor.getColumnIndex("title"));
                        price = "" + cursor.getString(cursor.getColumnIndex("price"));
                        price_value = "" + cursor.getString(cursor.getColumnIndex("price_value"));
                        area = "" + cursor.getString(cursor.getColumnIndex("area"));
                        building_type = "" + cursor.getString(cursor.getColumnIndex("build_type"));
                        address = "" + cursor.getString(cursor.getColumnIndex("address"));
                        photo_src = "" + cursor.getString(cursor.getColumnIndex("photo_src"));
                        kind = "" + cursor.getString(cursor.getColumnIndex("kind"));
                        area_value = cursor.getString(cursor.getColumnIndex("area_value")) + "";
                        publish_time = "" + cursor.getString(cursor.getColumnIndex("publish_time"));
                        open_sales = cursor.getString(cursor.getColumnIndex("open_sales")) + "";
                        is_expired = cursor.getString(cursor.getColumnIndex("is_expired")) + "";
                        browse_number = "" + cursor.getString(cursor.getColumnIndex("browse_number"));
                        dial_number = "" + cursor.getString(cursor.getColumnIndex("dial_number"));
                        layout = "" + cursor.getString(cursor.getColumnIndex("layout"));
                        room = "" + cursor.getString(cursor.getColumnIndex("room"));
                        add_time = "" + cursor.getString(cursor.getColumnIndex("add_time"));
                        tags = "" + cursor.getString(cursor.getColumnIndex("tags"));
                        is_full = "" + cursor.getString(cursor.getColumnIndex("is_full"));
                        kindStr = "" + cursor.getString(cursor.getColumnIndex("kindStr"));
                        area_str = "" + cursor.getString(cursor.getColumnIndex("area_str"));
                        layoutStr = "" + cursor.getString(cursor.getColumnIndex("layoutStr"));
                        other_desc = "" + cursor.getString(cursor.getColumnIndex("other_desc"));
                        other_icon = "" + cursor.getString(cursor.getColumnIndex("other_icon"));
                        priceUnit_price = "" + cursor.getString(cursor.getColumnIndex("priceUnit_price"));
                        priceUnit_unit = "" + cursor.getString(cursor.getColumnIndex("priceUnit_unit"));
                        social_house = "" + cursor.getString(cursor.getColumnIndex("social_house"));
                        rentTag = "" + cursor.getString(cursor.getColumnIndex("rentTag"));
                        is_mvip = "" + cursor.getString(cursor.getColumnIndex("is_mvip2"));
                        preferred = "" + cursor.getString(cursor.getColumnIndex("preferred"));
                        List<String> list_build_tags;
                        ArrayList<String> list_rentTag;
                        House house = new House();
                        house.setHouseCode(houseId);
                        house.setTitle(title);
                        house.setPrice(price);
                        house.setPrice_value(price_value);
                        house.setArea(area);
                        house.setArea_value(area_value);
                        house.setBuild_type_name(building_type);
                        house.setAddress(address);
                        house.setPhotoSrc(photo_src);
                        house.setKind(kind);
                        house.setRoom(room);
                        house.setLayout(layout);
                        house.setIsMvip(is_mvip);
                        house.setPublish_time(publish_time);
                        house.setOpen_sales(open_sales);
                        house.setBrowse_number(browse_number);
                        house.setDial_number(dial_number);
                        house.setFav_time(add_time);// 封装一個add_time
                        house.setIs_expired(is_expired);
                        house.setPreferred(preferred);
                        house.setIv_full(is_full);
                        house.setKindStr(kindStr);
                        house.setArea_str(area_str);
                        house.setLayoutStr(layoutStr);
                        house.setOther_icon(other_icon);
                        house.setOther_desc(other_desc);
                        house.setPriceUnit_price(priceUnit_price);
                        house.setPriceUnit_unit(priceUnit_unit);
                        house.setIsMvip(is_mvip);
                        house.setSocialHouse(social_house);
                        list_rentTag = new ArrayList<>();
                        if (!TextUtils.isEmpty(rentTag)) {
                            String[] rentTag_str = rentTag.split(",");
                            if (rentTag_str != null && rentTag_str.length > 0) {
                                for (int j = 0; j < rentTag_str.length; j++) {
                                    if (!list_rentTag.contains(rentTag_str[j])) {
                                        list_rentTag.add(rentTag_str[j]);
                                    }
                                }
                            }
                        }
                        house.setRentTag(list_rentTag);
                        list_build_tags = new ArrayList<>();
                        if (!TextUtils.isEmpty(tags)) {
                            String[] tags_str = tags.split(",");
                            if (tags_str != null && tags_str.length > 0) {
                                for (int j = 0; j < tags_str.length; j++) {
                                    if (!list_build_tags.contains(tags_str[j])) {
                                        list_build_tags.add(tags_str[j]);
                                    }
                                }
                            }
                        }
                        house.setBuild_tags(list_build_tags);
                        if (remarksDbHelper != null) {
                            house.setRemarks(remarksDbHelper.getRemarks(houseId));
                        }
                        list.add(house);
                        list_isset.add(houseId);
                    }
                }
            }
            // Each table's cursor is closed before the next table is queried. The connection stays
            // open until all four tables are done.
            cursor.close();
        }
        db.close();
        return list;
    }
    /**
     * Removes one favourite, choosing the table from house.getHouseType() ("1", "2", "6", "8") and
     * not from the code's first letter. Any other type returns without touching the database. A
     * logged-in owner's row is rewritten as "cancel" with add_time set to now, and only if it
     * exists, so nothing is inserted. A guest row is deleted, because guests are never synced.
     */
    public void cancelFav(House house) {
        if (house == null) {
            return;
        }
        String table_name = "";
        if (house.getHouseType().equals("1")) {
            table_name = "rent_table";
        } else if (house.getHouseType().equals("2")) {
            table_name = "sale_table";
        } else if (house.getHouseType().equals("6")) {
            table_name = "ding_table";
        } else if (house.getHouseType().equals("8")) {
            table_name = "housing_table";
        }
        if (TextUtils.isEmpty(table_name)) {
            return;
        }
        SQLiteDatabase db = new FavDatabase(mContext).getWritableDatabase();
        Cursor cursor = null;
        try {
            if (BaseApplication.getInstance().isHouseUserLogin()) {
                // Whether the row exists is checked first, so cancelling a house that was never
                // saved writes nothing.
                cursor = db.query(table_name, new String[]{"fav_state"}, "house_id=? and  user_id=?", new String[]{String.valueOf(house.getHouseCode()), String.valueOf(BaseApplication.getInstance().getHouseUserInfo().getUserId())}, null, null, null);
                if (cursor.moveToNext()) {
                    // A logged-in removal is stored as "cancel" so the sync can upload it. The
                    // update matches this user's row only.
                    db.update(table_name, getContentValues(house, "cancel", System.currentTimeMillis() + "",
                            true), "house_id=? and  user_id=?", new String[]{String.valueOf(house.getHouseCode()), String.valueOf(BaseApplication.getInstance().getHouseUserInfo().getUserId())});
                }
            } else {
                // The lookup is limited to guest rows, and the house_id read back from that row
                // becomes the key for the delete.
                cursor = db.query(table_name, new String[]{"house_id"}, "house_id=? and  user_id='-1'", new String[]{String.valueOf(house.getHouseCode())}, null, null, null);
                if (cursor.moveToNext()) {
                    String _id_favorite_id = ""
                            + cursor.getString(cursor
                            .getColumnIndex("house_id"));
                    db.delete(table_name, "house_id=?", new String[]{_id_favorite_id});
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }
    /**
     * Runs the cancelFav logic over a list and opens one connection for all of it. Houses with an
     * unknown type are skipped with continue, and the rest of the list still runs. Each house's
     * cursor is closed before the next house is handled. A null or empty list returns before any
     * database work.
     */
    public synchronized void cancelFavList(List<House> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        SQLiteDatabase db = new FavDatabase(mContext).getWritableDatabase();
        for (int i = 0; i < list.size(); i++) {
            Cursor cursor = null;
            House house = list.get(i);
            String table_name = "";
            if (house.getHouseType().equals("1")) {
                table_name = "rent_table";
            } else if (house.getHouseType().equals("2")) {
                table_name = "sale_table";
            } else if (house.getHouseType().equals("6")) {
                table_name = "ding_table";
            } else if (house.getHouseType().equals("8")) {
                table_name = "housing_table";
            }
            if (TextUtils.isEmpty(table_name)) {
                continue;
            }
            // Logged-in removals again become "cancel" rows for syncFav to upload, while guest
            // removals below are deleted.
            if (BaseApplication.getInstance().isHouseUserLogin()) {
                cursor = db.query(table_name, new String[]{"fav_state"}, "house_id=? and  user_id=?", new String[]{String.valueOf(house.getHouseCode()), String.valueOf(BaseApplication.getInstance().getHouseUserInfo().getUserId())}, null, null, null);
                if (cursor.moveToNext()) {
                    db.update(table_name, getContentValues(house, "cancel", System.currentTimeMillis() + "",
                            true), "house_id=?", new String[]{String.valueOf(house.getHouseCode())});
                }
            } else {
                cursor = db.query(table_name, new String[]{"house_id"}, "house_id=? and  user_id='-1'", new String[]{String.valueOf(house.getHouseCode())}, null, null, null);
                if (cursor.moveToNext()) {
                    String _id_favorite_id = ""
                            + cursor.getString(cursor
                            .getColumnIndex("house_id"));
                    db.delete(table_name, "house_id=?", new String[]{_id_favorite_id});
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
    /**
     * Adds the four per-table counts. Each table is counted on its own, so a house id saved in two
     * tables counts twice. For example, 2 rent, 1 sale, 0 ding and 3 housing favourites give 6.
     * Each getFavCount call opens and closes its own connection.
     */
    public int getAllFavCount() {
        int all_count = 0;
        int r_count = getFavCount("rent_table");
        int s_count = getFavCount("sale_table");
        int ding_count = getFavCount("ding_table");
        int h_count = getFavCount("housing_table");
        all_count = r_count + s_count + ding_count + h_count;
        return all_count;
    }
    /**
     * Counts distinct house ids in state "collection" for the current owner in one table. Rows for
     * the same house count once, so two "collection" rows for "R1" add 1. count is set only after
     * the loop ends, so any failure gives 0 and not a partial count. An empty table name gives 0
     * without opening the database.
     */
    private int getFavCount(String table_name) {
        if (TextUtils.isEmpty(table_name)) {
            return 0;
        }
        int count = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = new FavDatabase(mContext).getWritableDatabase();
            List<String> ids = new ArrayList<String>();
            if (BaseApplication.getInstance().isHouseUserLogin()) {
                cursor = db.query(table_name, new String[]{"fav_state", "house_id"}, "user_id=?", new String[]{String.valueOf(BaseApplication.getInstance().getHouseUserInfo().getUserId())}, null, null, "_id DESC");
            } else {
                cursor = db.query(table_name, new String[]{"fav_state", "house_id"}, "user_id='-1'", null, null, null, "_id DESC");
            }
            while (cursor.moveToNext()) {
                String favState = "" + cursor.getString(cursor.getColumnIndex("fav_state"));
                String house_id = "" + cursor.getString(cursor.getColumnIndex("house_id"));
                if (favState.equals("collection")) {
                    if (!ids.contains(house_id)) {
                        ids.add(house_id);
                    }
                }
            }
            count = ids.size();
        } catch (Exception e) {
        } finally {
            // The closes have their own try blocks, so a failure while closing the cursor does not
            // stop the connection from being closed, and neither failure changes the returned
            // count.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e2) {
            }
            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception e3) {
            }
        }
        return count;
    }
    /**
     * On logout, every row in all four tables is handed to the guest owner id "-1". There is no
     * WHERE clause, so "cancel" rows move as well, and user_name keeps the logged-out user's name.
     * The guest queries then see these rows. getFavList later uploads guest rows whose user_name
     * matches, so the same user logging back in takes them along on the next sync.
     */
    public synchronized void userLogoutFav() {
        String[] array_table_name = new String[]{"rent_table", "sale_table", "ding_table", "housing_table"};
        SQLiteDatabase db = new FavDatabase(mContext).getWritableDatabase();
        for (int i = 0; i < 4; i++) {
            ContentValues cv = new ContentValues();
            cv.put("user_id", "-1");
            db.update(array_table_name[i], cv, null, null);
        }
        db.close();
    }
    /**
     * Runs the full sync at most once per hour, with the last start time kept in the "fav_sync"
     * preferences. The new start time is saved before any work starts, so a second call within the
     * hour returns at once even while the first sync is still running. A gap of 3,599,999 ms does
     * nothing, while 3,600,001 ms starts a sync.
     */
    public void startSyncFav() {
        SharedPreferencesUtil sp = new SharedPreferencesUtil("fav_sync",
                mContext);
        long start_time = sp.getLong("start_sync_time");
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - start_time) > (1 * 60 * 60 * 1000)) {
            sp.setLong("start_sync_time", currentTimeMillis);
            // An empty "history_fav" value means the move of favourites out of HouseDbHelper has
            // not been finished yet. Any non-empty value skips straight to syncAllFav.
            int history_fav_config = 0;
            String history_fav_sp = sp.getString("history_fav");
            if (TextUtils.isEmpty(history_fav_sp)) {
                final HouseDbHelper houseDbHelper = new HouseDbHelper(mContext);
                // The four type codes match the type strings used by the sync, and the sizes are
                // added to decide whether any old favourites remain.
                int history_rent = houseDbHelper.getHistoryFav("1").size();
                int history_sale = houseDbHelper.getHistoryFav("2").size();
                int history_ding = houseDbHelper.getHistoryFav("6").size();
                int history_housing = houseDbHelper.getHistoryFav("8").size();
                history_fav_config = history_rent + history_sale + history_ding
                        + history_housing;
                // With nothing left to move, "0" is stored so that later runs skip this check, and
                // the normal sync starts. On the other path "history_fav" is not set, so the next
                // run past the hour checks HouseDbHelper again.
                if (history_fav_config <= 0) {
                    sp.setString("history_fav", "0");
                    syncAllFav(true);
                } else {
                    // Upload favourites kept by the old database, store the returned houses, then sync
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on its own thread because it posts to the network once per
                            // type. The connection opened here is used for all four types and
                            // closed before syncAllFav is called.
                            SQLiteDatabase db = new FavDatabase(mContext)
                                    .getWritableDatabase();
                            String[] type_array = {"1", "2", "6", "8"};
                            int array_length = 4;
                            for (int i = 0; i < array_length; i++) {
                                String type = type_array[i];
                                List<House> list = null;
                                if (houseDbHelper != null) {
                                    list = houseDbHelper.getHistoryFav(type);
                                }
                                if (list != null && list.size() > 0) {
                                    // Builds two parallel comma lists in the same order. Houses A
                                    // and B saved at t1 and t2 give ids "A,B" and times "t1,t2",
                                    // so the server can pair them by position.
                                    StringBuffer houseCodeIds = new StringBuffer();
                                    StringBuffer time = new StringBuffer();
                                    for (int j = 0; j < list.size(); j++) {
                                        House h = list.get(j);
                                        if (j > 0) {
                                            houseCodeIds.append(",");
                                            time.append(",");
                                        }
                                        houseCodeIds.append("" + h.getHouseCode());
                                        time.append(h.getFav_time());
                                    }
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("ids", houseCodeIds.toString());
                                    params.put("times", time.toString());
                                    String sync_return = HttpUtils
                                            .GetContentFromPostParams(mContext, Urls.URL_COLLECT_WARE, params);
                                    // An empty reply skips this type. A reply counts only when
                                    // status is "1", and its data object holds one array per type
                                    // under "R", "S", "D" or "H", read for the type being handled.
                                    if (!TextUtils.isEmpty(sync_return)) {
                                        JSONObject json = getJSONObject(sync_return);
                                        String status = getJSONValue(json, "status");
                                        if (status.equals("1")) {
                                            JSONObject json_data = getJSONObject(json, "data");
                                            JSONArray array_data = null;
                                            String table_name = "";
                                            if (type.equals("1")) {
                                                array_data = getJSONArray(json_data, "R");
                                                table_name = "rent_table";
                                            } else if (type.equals("2")) {
                                                array_data = getJSONArray(json_data, "S");
                                                table_name = "sale_table";
                                            } else if (type.equals("6")) {
                                                array_data = getJSONArray(json_data, "D");
                                                table_name = "ding_table";
                                            } else if (type.equals("8")) {
                                                array_data = getJSONArray(json_data, "H");
                                                table_name = "housing_table";
                                            }
                                            // Each returned object becomes a House. Objects that
                                            // cannot be read as JSON are skipped, and a failure
                                            // inside one house is caught so the remaining houses
                                            // still get inserted.
                                            if (array_data != null && array_data.length() > 0) {
                                                for (int k = 0; k < array_data
                                                        .length(); k++) {
                                                    JSONObject j = getJSONObject(
                                                            array_data, k);
                                                    if (j == null) {
                                                        continue;
                                                    }
                                                    String layout = getJSONValue(j,
                                                            "layout");
                                                    String houseId = getJSONValue(j,
                                                            "houseId");
                                                    String price = getJSONValue(j, "price");
                                                    String price_value = getJSONValue(j,
                                                            "price_value");
                                                    String price_unit = getJSONValue(j,
                                                            "price_unit");
                                                    String area = getJSONValue(j, "area");
                                                    String area_value = getJSONValue(j,
                                                            "area_value");
                                                    String build_type = getJSONValue(j,
                                                            "build_type");
                                                    String area_unit = getJSONValue(j,
                                                            "area_unit");
                                                    String title = getJSONValue(j, "title");
                                                    String build_name = getJSONValue(j,
                                                            "build_name");
                                                    String photo_src = getJSONValue(j,
                                                            "photo_src");
                                                    String address = getJSONValue(j, "address");
                                                    String room = getJSONValue(j, "room");
                                                    String kindStr = getJSONValue(j, "kindStr");
                                                    String layoutStr = getJSONValue(j,
                                                            "layoutStr");
                                                    String areaStr = getJSONValue(j, "area");
                                                    String posttime = getJSONValue(j, "posttime");
                                                    String is_expired = getJSONValue(j,
                                                            "is_expired");
                                                    String collect_time = getJSONValue(j,
                                                            "collect_time");
                                                    String price_min = getJSONValue(j,
                                                            "price_min");
                                                    String area_min = getJSONValue(j,
                                                            "area_min");
                                                    String tel_num = getJSONValue(j,
                                                            "tel_num");
                                                    String browsenum = getJSONValue(j,
                                                            "browsenum");
                                                    String is_full = getJSONValue(j,
                                                            "is_full");
                                                    String open_sell_time = getJSONValue(j,
                                                            "open_sell_time");
                                                    String is_mvip = getJSONValue(j,
                                                            "is_mvip");
                                                    String preferred = getJSONValue(j,
                                                            "preferred");
                                                    String isRecom = getJSONValue(j,
                                                            "isRecom");
                                                    String social_house = getJSONValue(j,
                                                            "social_house");
                                                    JSONObject json_other = getJSONObject(j,
                                                            "other");
                                                    String other_icon = getJSONValue(json_other,
                                                            "icon");
                                                    String other_desc = getJSONValue(json_other,
                                                            "desc");
                                                    String priceUnit_price = getJSONValue(j,
                                                            "price_value");
                                                    String priceUnit_unit = getJSONValue(j,
                                                            "price_unit");
                                                    JSONArray array_tag = getJSONArray(j,
                                                            "tag");
                                                    List<String> build_tags_list = new ArrayList<String>();
                                                    try {
                                                        House house = new House();
                                                        house.setHouseCode(houseId);
                                                        // Housing listings take their title from build_name,
                                                        // price_value from price_min and area_value from
                                                        // area_min, and collect non-empty, distinct tags
                                                        // from "tag" as build tags. The other kinds use
                                                        // title, price_value and area_value directly.
                                                        if (table_name
                                                                .equals("housing_table")) {
                                                            house.setTitle(build_name);
                                                            house.setPrice_value(price_min);
                                                            house.setArea_value(area_min);
                                                            if (array_tag != null
                                                                    && array_tag.length() > 0) {
                                                                for (int l = 0; l < array_tag
                                                                        .length(); l++) {
                                                                    String tag = getJSONValue(
                                                                            array_tag, l);
                                                                    if (!TextUtils
                                                                            .isEmpty(tag)
                                                                            && !build_tags_list
                                                                            .contains(tag)) {
                                                                        build_tags_list.add(tag);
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
                                                        house.setKindStr(kindStr);
                                                        house.setPreferred(preferred);
                                                        // areaStr is read from the "area" key and
                                                        // priceUnit_price from "price_value", so those
                                                        // columns repeat the area and price_value values of
                                                        // the reply.
                                                        house.setArea_str(areaStr);
                                                        house.setLayoutStr(layoutStr);
                                                        house.setOther_desc(other_desc);
                                                        house.setOther_icon(other_icon);
                                                        house.setPriceUnit_price(priceUnit_price);
                                                        house.setPriceUnit_unit(priceUnit_unit);
                                                        house.setIsMvip(is_mvip);
                                                        // An isRecom of "2" replaces whatever is_mvip held
                                                        // with "2".
                                                        if (!TextUtils.isEmpty(isRecom) && "2".equals(isRecom)) {
                                                            house.setIsMvip("2");
                                                        }
                                                        house.setSocialHouse(social_house);
                                                        house.setBuild_type_name(build_type);
                                                        house.setOpen_sales(open_sell_time);
                                                        house.setDial_number(tel_num);
                                                        house.setBrowse_number(browsenum);
                                                        house.setPublish_time(posttime);
                                                        house.setIv_full(is_full);
                                                        house.setIs_expired(is_expired);
                                                        house.setBuild_tags(build_tags_list);
                                                        JSONArray array_rent = getJSONArray(j,
                                                                "rentTag");
                                                        if (array_rent != null
                                                                && array_rent.length() > 0) {
                                                            for (int l = 0; l < array_rent
                                                                    .length(); l++) {
                                                                JSONObject o = getJSONObject(
                                                                        array_rent, l);
                                                                // Rent tag names are appended only when the House
                                                                // already holds a list, because getRentTag() is
                                                                // checked for null before each add.
                                                                if (house.getRentTag() != null) {
                                                                    house.getRentTag().add(
                                                                            getJSONValue(o,
                                                                                    "name"));
                                                                }
                                                            }
                                                        }
                                                        // Server time in seconds is turned into milliseconds
                                                        int length_tempString = (System
                                                                .currentTimeMillis() + "")
                                                                .length()
                                                                - collect_time.length();
                                                        if (length_tempString > 1) {
                                                            collect_time += "000";
                                                        }
                                                        house.setFav_time(collect_time);
                                                        // Rows are inserted with is_mvip "true" and the
                                                        // owner taken from the login state at that moment,
                                                        // so the next syncFav uploads them to the account.
                                                        ContentValues cv = getContentValues(
                                                                house, "collection", collect_time,
                                                                true);
                                                        db.insert(table_name, null, cv);
                                                        // Each house that was inserted here is then passed
                                                        // to houseDbHelper.unFav with the current time.
                                                        if (houseDbHelper != null) {
                                                            houseDbHelper
                                                                    .unFav(house, System
                                                                            .currentTimeMillis()
                                                                            + "");
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (db != null && db.isOpen()) {
                                db.close();
                            }
                            // The regular sync runs on this same background thread, after every
                            // type has been handled.
                            syncAllFav(true);
                        }
                    }).start();
                }
            } else {
                syncAllFav(true);
            }
        }
    }
    /**
     * Starts a background sync of all four types for the logged-in user. It returns without doing
     * anything when there is no context, no network or no login. The user's id, name and token are
     * copied into finals before the thread starts, so the thread works for the account that was
     * logged in at call time even if the login changes meanwhile.
     */
    public synchronized void syncAllFav(final boolean isOnce2Minute) {
        if (mContext == null) {
            return;
        }
        if (!NetWorkType.isNetworkConnected(mContext)) {
            return;
        }
        if (!BaseApplication.getInstance().isHouseUserLogin()) {
            return;
        }
        User user = BaseApplication.getInstance().getHouseUserInfo();
        final String user_id = "" + user.getUserId();
        final String user_name = "" + user.getUserName();
        final String access_token = "" + user.getAccessToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] array_type = new String[]{"1", "2", "6", "8"};
                int array_length = array_type.length;
                try {
                    // In full mode the four is_syncing flags are all raised before any type is
                    // synced. Index i follows array_type, so is_syncing0 is type "1" and
                    // is_syncing3 is type "8".
                    if (isOnce2Minute) {
                        for (int i = 0; i < array_length; i++) {
                            spUtil.setBoolean("is_syncing" + i, true);
                        }
                    }
                    for (int i = 0; i < array_length; i++) {
                        syncFav(isOnce2Minute, array_type[i], user_id, user_name, access_token);
                        // Each flag is cleared as soon as its type is done. The finally block
                        // clears all four again, so a failure part way through never leaves a flag
                        // raised.
                        spUtil.setBoolean("is_syncing" + i, false);
                    }
                } catch (Exception e) {
                } finally {
                    for (int i = 0; i < array_length; i++) {
                        spUtil.setBoolean("is_syncing" + i, false);
                    }
                }
            }
        }).start();
    }
    /**
     * Syncs a single type in full replacement mode. Unlike syncAllFav, it runs syncFav on the
     * caller's thread, network post included. It returns without doing anything for an empty type,
     * no network or no login.
     */
    public void syncFav(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (!NetWorkType.isNetworkConnected(mContext)) {
            return;
        }
        if (!BaseApplication.getInstance().isHouseUserLogin()) {
            return;
        }
        User user = BaseApplication.getInstance().getHouseUserInfo();
        String user_id = "" + user.getUserId();
        String user_name = "" + user.getUserName();
        String access_token = "" + user.getAccessToken();
        syncFav(true, type, user_id, user_name, access_token);
    }
    /**
     * Syncs one listing type with the server. With isOnce2Minute true, the server list replaces
     * the user's rows: rows are marked, the returned favourites are inserted, and then the marked
     * rows and the guest rows are deleted. With isOnce2Minute false, local changes are only pushed
     * and the server reply is not stored. In both cases, rows in state "cancel" are purged at the
     * end once the server has accepted the upload.
     */
    private synchronized void syncFav(boolean isOnce2Minute, String type, String user_id, String user_name, String access_token) {
        String table_name = "";
        if (type.equals("1")) {
            table_name = "rent_table";
        } else if (type.equals("2")) {
            table_name = "sale_table";
        } else if (type.equals("6")) {
            table_name = "ding_table";
        } else if (type.equals("8")) {
            table_name = "housing_table";
        }
        if (TextUtils.isEmpty(table_name)) {
            return;
        }
        // The upload text is built before the connection below is opened. getFavList opens and
        // closes a FavDatabase connection of its own, so the two are never open together here.
        // With nothing to upload, "sync" is sent as an empty string.
        String fav_json = getFavJson(type, user_id, user_name);
        SQLiteDatabase db = new FavDatabase(mContext).getWritableDatabase();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("username", user_name);
        params.put("access_token", access_token);
        params.put("type", type);
        params.put("device", "android");
        params.put("sync", fav_json);
        String sync_return = HttpUtils.GetContentFromPostParams(mContext, Urls.URL_FAV_SYNC, params);
        boolean uploaded = false;
        try {
            // uploaded depends only on status "1", whatever the mode, and it decides whether the
            // "cancel" rows are purged in the finally block.
            uploaded = !TextUtils.isEmpty(sync_return)
                    && "1".equals(getJSONValue(getJSONObject(sync_return), "status"));
            // Without isOnce2Minute the reply is ignored on purpose, since the marking step
            // does not run and nothing should be deleted.
            if (!TextUtils.isEmpty(sync_return) && isOnce2Minute) {
                JSONObject json_all = getJSONObject(sync_return);
                if (getJSONValue(json_all, "status").equals("1")) {
                    // Mark the user's rows so that rows not returned by the server can be dropped
                    ContentValues cv = new ContentValues();
                    // "0" acts as a marker in user_name. Every row that still carries it after the inserts
                    // below was not sent back by the server and gets deleted further down.
                    cv.put("user_name", "0");
                    // The marker covers all of this user's rows in the table, "cancel" rows
                    // included, so those go away with the marked rows too.
                    db.update(table_name, cv, "user_id=?", new String[]{user_id});
                    JSONArray array = getJSONArray(json_all, "data");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = getJSONObject(array, i);
                            if (json == null) {
                                continue;
                            }
                            String layout = getJSONValue(json, "layout");
                            String houseId = getJSONValue(json, "houseId");
                            String price = getJSONValue(json, "price");
                            String price_value = getJSONValue(json, "price_value");
                            String price_unit = getJSONValue(json, "price_unit");
                            String area = getJSONValue(json, "area");
                            String area_value = getJSONValue(json, "area_value");
                            String build_type = getJSONValue(json, "build_type");
                            String area_unit = getJSONValue(json, "area_unit");
                            String title = getJSONValue(json, "title");
                            String build_name = getJSONValue(json, "build_name");
                            String photo_src = getJSONValue(json, "photo_src");
                            String address = getJSONValue(json, "address");
                            String room = getJSONValue(json, "room");
                            String kindStr = getJSONValue(json, "kindStr");
                            String layoutStr = getJSONValue(json, "layoutStr");
                            String areaStr = getJSONValue(json, "area");
                            String posttime = getJSONValue(json, "posttime");
                            String is_expired = getJSONValue(json, "is_expired");
                            String collect_time = getJSONValue(json, "collect_time");
                            String price_min = getJSONValue(json, "price_min");
                            String area_min = getJSONValue(json, "area_min");
                            String tel_num = getJSONValue(json, "tel_num");
                            String browsenum = getJSONValue(json, "browsenum");
                            String is_full = getJSONValue(json, "is_full");
                            String open_sell_time = getJSONValue(json, "open_sell_time");
                            // This reply carries the flag under "mvip", while the history upload
                            // in startSyncFav reads "is_mvip".
                            String is_mvip = getJSONValue(json, "mvip");
                            String preferred = getJSONValue(json, "preferred");
                            String isRecom = getJSONValue(json, "isRecom");
                            String social_house = getJSONValue(json, "social_house");
                            JSONObject json_other = getJSONObject(json, "other");
                            String other_icon = getJSONValue(json_other, "icon");
                            String other_desc = getJSONValue(json_other, "desc");
                            String priceUnit_price = getJSONValue(json, "price_value");
                            String priceUnit_unit = getJSONValue(json, "price_unit");
                            JSONArray array_tag = getJSONArray(json, "tag");
                            List<String> build_tags_list = new ArrayList<String>();
                            try {
                                House house = new House();
                                house.setHouseCode(houseId);
                                if (table_name.equals("housing_table")) {
                                    house.setTitle(build_name);
                                    house.setPrice_value(price_min);
                                    house.setArea_value(area_min);
                                    if (array_tag != null && array_tag.length() > 0) {
                                        for (int j = 0; j < array_tag.length(); j++) {
                                            String tag = getJSONValue(array_tag, j);
                                            if (!TextUtils.isEmpty(tag)
                                                    && !build_tags_list.contains(tag)) {
                                                build_tags_list.add(tag);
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
                                house.setKindStr(kindStr);
                                house.setPreferred(preferred);
                                house.setArea_str(areaStr);
                                house.setLayoutStr(layoutStr);
                                house.setOther_icon(other_icon);
                                house.setOther_desc(other_desc);
                                house.setPriceUnit_price(priceUnit_price);
                                house.setPriceUnit_unit(priceUnit_unit);
                                house.setIsMvip(is_mvip);
                                if (!TextUtils.isEmpty(isRecom) && "2".equals(isRecom)) {
                                    house.setIsMvip("2");
                                }
                                house.setSocialHouse(social_house);
                                house.setBuild_type_name(build_type);
                                house.setOpen_sales(open_sell_time);
                                house.setDial_number(tel_num);
                                house.setBrowse_number(browsenum);
                                house.setPublish_time(posttime);
                                house.setIs_expired(is_expired);
                                house.setBuild_tags(build_tags_list);
                                house.setIv_full(is_full);
                                JSONArray array_rent = getJSONArray(json, "rentTag");
                                if (array_rent != null && array_rent.length() > 0) {
                                    for (int j = 0; j < array_rent.length(); j++) {
                                        JSONObject o = getJSONObject(array_rent, j);
                                        if (house.getRentTag() != null) {
                                            house.getRentTag().add(getJSONValue(o, "name"));
                                        }
                                    }
                                }
                                // Server time in seconds is turned into milliseconds
                                if ((System.currentTimeMillis() + "").length() - collect_time.length() > 1) {
                                    collect_time += "000";
                                }
                                house.setFav_time(collect_time);
                                // Server rows are stored with is_mvip "false", so getFavList skips
                                // them in the next upload unless a local action rewrites the row
                                // with "true".
                                if (!TextUtils.isEmpty(table_name) && isOnce2Minute) {
                                    ContentValues cv1 = getContentValues(house, "collection", collect_time,
                                            user_id, user_name, false);
                                    db.insert(table_name, null, cv1);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    // A worked case: local rows A (collection) and B (cancel) are both marked "0".
                    // The server returns A and C, which are inserted fresh with the user's name.
                    // This delete then removes the old A and B, leaving the new A and C.
                    db.delete(table_name, "user_name='0'", null);
                    // Guest rows were included in the upload when their user_name matched, so they
                    // are dropped here now that the server's list has been stored for the account.
                    db.delete(table_name, "user_id='-1'", null);
                }
            }
        } catch (Exception e) {
        } finally {
            // Cancel rows are purged only once the server has accepted the upload.
            if (uploaded) {
                db.delete(table_name, "fav_state='cancel'", null);
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }
    /**
     * Wraps the JSON objects from getFavList for the type's table in one array. Two rows give
     * "[{...},{...}]". An unknown type or no rows to upload gives "", not "[]".
     */
    private String getFavJson(String type, String user_id, String user_name) {
        List<String> resultList = new ArrayList<String>();
        if (type.equals("1")) {
            resultList.addAll(getFavList("rent_table", user_id, user_name));
        } else if (type.equals("2")) {
            resultList.addAll(getFavList("sale_table", user_id, user_name));
        } else if (type.equals("6")) {
            resultList.addAll(getFavList("ding_table", user_id, user_name));
        } else if (type.equals("8")) {
            resultList.addAll(getFavList("housing_table", user_id, user_name));
        }
        if (resultList.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("[");
            for (int i = 0; i < resultList.size(); i++) {
                if (i > 0) {
                    buffer.append(",");
                }
                buffer.append(resultList.get(i));
            }
            buffer.append("]");
            return buffer.toString();
        } else {
            return "";
        }
    }
    /**
     * Scans every row of the table with no filter or ordering in the query and picks the rows to
     * upload in Java. Each row becomes a JSON object of house_id, act (the fav_state) and acttime
     * (add_time), for example {"house_id":"R1","act":"cancel","acttime":"..."}. Identical strings
     * are kept once. Any exception ends the scan, and the rows collected so far are returned.
     */
    private List<String> getFavList(String table_name, String user_id, String user_name) {
        List<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(table_name)) {
            return list;
        }
        SQLiteDatabase db = new FavDatabase(mContext).getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(table_name, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String houseId = "" + cursor.getString(cursor.getColumnIndex("house_id"));
                String act = "" + cursor.getString(cursor.getColumnIndex("fav_state"));
                String acttime = "" + cursor.getString(cursor.getColumnIndex("add_time"));
                String db_user_id = "" + cursor.getString(cursor.getColumnIndex("user_id"));
                String db_user_name = "" + cursor.getString(cursor.getColumnIndex("user_name"));
                String is_mvip = "" + cursor.getString(cursor.getColumnIndex("is_mvip"));
                // Only rows stored with is_mvip "true" are uploaded. Those are rows written by
                // local actions or by the history step, not rows copied from the last server
                // reply.
                if (is_mvip.equals("true")) {
                    // A row owned by this user id is always sent, and a row owned by another real
                    // user id is skipped.
                    if (db_user_id.equals(user_id)) {
                        String result = "{\"house_id\":\"" + houseId + "\",\"act\":\"" + act + "\",\"acttime\":\"" + acttime + "\"}";
                        if (!list.contains(result)) {
                            list.add(result);
                        }
                    } else if (!db_user_id.equals("-1")) {
                    } else {
                        // A guest row is sent when its user_name is "-1", meaning it was saved
                        // without any login, or equals this user's name, which is what
                        // userLogoutFav leaves behind. Guest rows left by a different user are not
                        // sent.
                        if (db_user_name.equals("-1") || db_user_name.equals(user_name)) {
                            String result = "{\"house_id\":\"" + houseId + "\",\"act\":\"" + act + "\",\"acttime\":\"" + acttime + "\"}";
                            if (!list.contains(result)) {
                                list.add(result);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }
}
