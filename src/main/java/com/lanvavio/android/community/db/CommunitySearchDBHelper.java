/*
 * Wraps a search database holding two tables. market_count keeps per-key event counters, and
 * communitytates keeps the search history. The shared instance comes from getInstance on the
 * application context. Counter updates go through addMarketCountNum, which then asks MarketUtil to
 * send the counts, and queryAllCount turns a key's row into event-name maps. History rows are
 * written by insertData, looked up by name, id or address, and deleted individually or all at
 * once. Apart from deleteData, errors are swallowed.
 */
package com.lanvavio.android.community.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvavio.android.community.entity.SearchBean;
import com.lanvavio.android.community.util.MarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunitySearchDBHelper {
    private SQLiteDatabase db;
    private CommunitySearchSQLiteOpenHelper helper;
    private Context context;
    private static CommunitySearchDBHelper mInstance;

    public CommunitySearchDBHelper(Context mContext) {
        context = mContext;
        init();
    }

    /**
     * Static synchronized, so creation is serialized, and once mInstance exists the inner check
     * never creates a second one.
     */
    public static synchronized CommunitySearchDBHelper getInstance(Context mContext) {
        if (mInstance != null) {
            synchronized (mInstance) {
                if (mInstance != null) {
                } else {
                    mInstance = new CommunitySearchDBHelper(mContext.getApplicationContext());
                }
            }
        } else {
            mInstance = new CommunitySearchDBHelper(mContext.getApplicationContext());
        }
        return mInstance;
    }

    private void init() {
        helper = new CommunitySearchSQLiteOpenHelper(context);
    }


    /**
     * countType is used as a column name, not a bound value, so it must name a market_count
     * column. For an existing row with count 4, add=true stores 5 and add=false stores 1. With no
     * row for date, a new row starts that column at 1.
     */
    public synchronized void addMarketCountNum(String date, String countType, boolean add) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            cursor = db.query("market_count", new String[]{countType},
                    "market_key=?", new String[]{date}, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(cursor.getColumnIndex(countType));
                ContentValues values = new ContentValues();
                if (add) {
                    values.put(countType, count + 1);
                } else {
                    values.put(countType, 1);
                }
                db.update("market_count", values, "market_key=?", new String[]{date});

            } else {
                ContentValues values = new ContentValues();
                values.put("market_key", date);
                values.put(countType, 1);
                db.insert("market_count", null, values);
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        // This runs outside the try, so the send is requested even when the database update threw.
        MarketUtil.INSTANCE.sendMarketDataCount(context, true, true);

    }

    /**
     * 清除数据缓存
     */
    public void clearMarketCountData() {
        try {
            db = helper.getWritableDatabase();
            db.execSQL("delete from market_count");
        } catch (Exception e) {
        }
    }

    public void deleteByAddress(String address) {
        try {
            helper.getWritableDatabase().delete("communitytates", "address=?", new String[]{address});
        } catch (Exception e) {
        }
    }

    public void deleteById(String mid) {
        try {
            helper.getWritableDatabase().delete("communitytates", "mid=?", new String[]{mid});
        } catch (Exception e) {
        }
    }

    /**
     * acquireReference raises the reference count so that close releases only that extra
     * reference, leaving the helper's open database usable afterwards. Nothing here catches
     * exceptions, so errors reach the caller.
     */
    public void deleteData() {
        db = helper.getWritableDatabase();
        db.acquireReference();
        db.execSQL("delete from communitytates");
        db.close();
    }

    /**
     * True if at least one history row has exactly this address; errors report false.
     */
    public boolean hasAddressData(String address) {
        boolean exits = false;
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from communitytates where address =?", new String[]{address});
            if (cursor.moveToNext()) {
                exits = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exits;
    }

    public boolean hasIdData(String mid) {
        boolean exits = false;
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from communitytates where mid =?", new String[]{mid});
            if (cursor.moveToNext()) {
                exits = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exits;
    }

    public void insertData(String name, String search_type, String mid, String regionid, String sectionid, String address) {
        try {
            db = helper.getWritableDatabase();
            String sql = "insert into communitytates(name, search_type,mid,regionid,sectionid,address) values(?,?,?,?,?,?)";
            // The six arguments bind positionally to the six listed columns, so their order must
            // match the column list.
            db.execSQL(sql, new Object[]{name, search_type, mid, regionid, sectionid, address});
        } catch (Exception e) {
        }
    }


    /**
     * addMarketCountNum inserts only when no row has the key, so through this class a key yields
     * at most one map. A missing key returns an empty list.
     */
    public synchronized List<HashMap<String, Integer>> queryAllCount(String key) {
        Cursor cursor = null;
        List<HashMap<String, Integer>> dataList = new ArrayList<>();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            cursor = db.query("market_count",
                    new String[]{"conv_search",
                            "search_button",
                            "search_history_hot",
                            "search_word",
                            "success_community",
                            "success_area",
                            "success_full_screen",
                            "effective_community",
                            "across_region",
                            "location",
                            "sw_location",
                            "history",
                            "sw_history",
                            "market_temp1"
                    },
                    "market_key=?", new String[]{key}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, Integer> markMap = new HashMap<>();
                    // Column positions follow the projection above. Some map keys differ from
                    // their column names: across_region becomes search:suggest,
                    // success_full_screen becomes success:community_full, and market_temp1 becomes
                    // search:error.
                    int count0 = cursor.getInt(0);
                    markMap.put("conv:search", count0);

                    int count1 = cursor.getInt(1);
                    markMap.put("search:button", count1);

                    int count2 = cursor.getInt(2);
                    markMap.put("search:history_hot", count2);

                    int count3 = cursor.getInt(3);
                    markMap.put("search:word", count3);

                    int count4 = cursor.getInt(4);
                    markMap.put("success:community", count4);

                    int count5 = cursor.getInt(5);
                    markMap.put("success:area", count5);

                    int count6 = cursor.getInt(6);
                    markMap.put("success:community_full", count6);

                    int count7 = cursor.getInt(7);
                    markMap.put("effective:community", count7);

                    int count8 = cursor.getInt(8);
                    markMap.put("search:suggest", count8);

                    int count9 = cursor.getInt(9);
                    markMap.put("location", count9);

                    int count10 = cursor.getInt(10);
                    markMap.put("sw_location", count10);

                    int count11 = cursor.getInt(11);
                    markMap.put("history", count11);

                    int count12 = cursor.getInt(12);
                    markMap.put("sw_history", count12);

                    int count13 = cursor.getInt(13);
                    markMap.put("search:error", count13);

                    dataList.add(markMap);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }


    public List<SearchBean> queryData(String name) {
        List<SearchBean> data = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The name is wrapped as %name%, so "大安" matches any history name containing it; % or
            // _ inside name act as wildcards. Results are the ten newest by id.
            cursor = helper.getReadableDatabase().rawQuery("select id as _id,name,search_type,mid,regionid,sectionid,address from communitytates where name like ? order by id desc limit 10", new String[]{"%" + name + "%"});
            while (cursor.moveToNext()) {
                SearchBean searchBean = new SearchBean();
                searchBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                searchBean.setSearchType(cursor.getString(cursor.getColumnIndex("search_type")));
                // The stored mid is exposed as the bean's id.
                searchBean.setId(cursor.getString(cursor.getColumnIndex("mid")));
                searchBean.setRegionid(cursor.getString(cursor.getColumnIndex("regionid")));
                searchBean.setSectionid(cursor.getString(cursor.getColumnIndex("sectionid")));
                searchBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                data.add(searchBean);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }
}
