/*
 * Keeps a local cache of contacts in table contact_table of the SQLite file Contact.db, with one
 * row per id holding a name and a portrait string. Each lookup or write method fetches the shared
 * helper from getInstance, opens a database, runs a single query, update, insert or delete, then
 * closes it. All four are synchronized on the helper they are called on. Each catches every
 * exception and answers false, an empty map or no change instead of throwing.
 */
package io.rong.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class ContactDbHelper extends SQLiteOpenHelper {
	private static ContactDbHelper INSTANCE;

	/**
	 * The first call builds the helper from its context; later calls return that same helper and
	 * ignore the context they pass.
	 */
	public static ContactDbHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new ContactDbHelper(context);
		}

		return INSTANCE;
	}

	public ContactDbHelper(Context context) {
		// Version 1 with the default cursor factory; onCreate runs only when Contact.db does not
		// exist yet.
		super(context, "Contact.db", null, 1);
	}
	private static final String ContactTable="contact_table";
	private static final String ID = "_id";
	private static final String Contact_ID = "contact_id";
	private static final String Contact_NAME = "contact_name";
	private static final String Contact_PORTRAIT = "contact_portrait";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// contact_id has no unique constraint; saveUserInfo updates an existing id instead of adding a row.
		String sql ="CREATE TABLE " +ContactTable+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,contact_id text,contact_name text,contact_portrait text);";
		db.execSQL(sql);	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	/**
	 * True when at least one row carries this contact_id, false when none does or the query
	 * throws.
	 */
	public synchronized boolean isHaveUserInfo(Context mCcaChe,String userId){
		SQLiteDatabase datecache;
		try{
			datecache = ContactDbHelper.getInstance(mCcaChe).getReadableDatabase();
			Cursor cacheCursor = datecache.query(ContactTable, new String[] {Contact_NAME,Contact_PORTRAIT}, "contact_id=?", new String[] {userId}, null, null, null);
			if(cacheCursor.getCount() >0){
				cacheCursor.close();
				datecache.close();
				return true;
			}else{
				cacheCursor.close();
				datecache.close();
				return false;
			}			
		}catch (Exception e) {
			return false;
		}
	}
	/**
	 * Reads the first row for the id into keys rc_userName and rc_userPortrait; with no row, or on
	 * an error, the map comes back empty rather than null.
	 */
	public synchronized Map<String,String> getUserInfo(Context mCcaChe, String userId) {
		SQLiteDatabase datecache;
		String userName="";
		String userPortrait="";
		Map<String,String> userInfo = new HashMap<String,String>();
		try{
			datecache = ContactDbHelper.getInstance(mCcaChe).getReadableDatabase();
			Cursor cacheCursor = datecache.query(ContactTable, new String[] {Contact_NAME,Contact_PORTRAIT}, "contact_id=?", new String[] {userId}, null, null, null);
			if(cacheCursor.moveToNext()){
				userName=cacheCursor.getString(cacheCursor.getColumnIndex(Contact_NAME));
				userPortrait=cacheCursor.getString(cacheCursor.getColumnIndex(Contact_PORTRAIT));
				userInfo.put("rc_userName", userName);
				userInfo.put("rc_userPortrait", userPortrait);
			}
			datecache.close();
			cacheCursor.close();
		}catch (Exception e) {
		}
		return userInfo;
	}

	public synchronized void saveUserInfo(Context mCcaChe,String userId, String userName,
			String userPortrait) {
		SQLiteDatabase datecache;
		try{
			datecache = ContactDbHelper.getInstance(mCcaChe).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("contact_id", userId);
			values.put("contact_name", userName);
			values.put("contact_portrait", userPortrait);
				// Updates the rows already stored for this id; inserts only when none exist.
				int updated = datecache.update(ContactTable, values, "contact_id=?", new String[] {userId});
				if (updated == 0) {
					datecache.insert(ContactTable, null, values);
				}
			datecache.close();
		}catch (Exception e) {

		}
	}
	/**
	 * Removes every cached contact but keeps the table, so saveUserInfo can add rows again without
	 * onCreate.
	 */
	public synchronized void clearUserInfo(Context mCcaChe){
		SQLiteDatabase datecache;
		try{
			datecache = ContactDbHelper.getInstance(mCcaChe).getWritableDatabase();
			datecache.delete(ContactTable, null, null);
			datecache.close();
		}catch (Exception e) {

		}
	}
}
