/*
 * Keeps the design works and company list filter choices in shared preferences and turns them into
 * a request for the matching list URL. Filter keys come from an XML resource parsed by XmlParser.
 * Each choice is stored under "type_key", for example "works_area", and reads back as "0" when
 * unset. httpFilter reads every stored value for the file's keys and appends them as query
 * parameters after the page number. It then fetches the result through HttpUtils.
 */
package com.lanvavio.android.house591.tool;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lanvavio.android.baselib.util.Logger;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.util.HttpUtils;
import com.android.util.DesEncryptUtil;
import com.android.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DesignHelper {
	private static final String TAG = "DesignHelper";
	/**
	 * Sent as the "o" parameter on every filter request.
	 */
	private static final String DEFAULT_ORDER_BY = "90"; 
	private Context mContext;
	private SharedPreferencesUtils mPrefs = null;
	private BaseApplication mApp;
	public DesignHelper(Context context) {
		mContext = context;
		mApp = (BaseApplication) mContext.getApplicationContext();
		mPrefs = new SharedPreferencesUtils(mContext, "house591");
	}
	
	public static DesignHelper getInstance(Context context) {
		DesignHelper helper = new DesignHelper(context);
		return helper;
    }
	
	/**
	 * mContext must be an Activity. A missing field or a view not present in the layout both end
	 * in the IllegalStateException below.
	 */
	public View findViewById(String idName) {
		View view = null;
		try {
			// resolve the R.id field by name via reflection
			Field field_cursor = (R.id.class).getField(idName);
			int cursor_id = field_cursor.getInt(new R.id());
			view = ((Activity) mContext).findViewById(cursor_id);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (view == null) {
			throw new IllegalStateException("findViewById(" + idName + ") gave null");
		}
		return view;
	}
	@SuppressWarnings("rawtypes")
	public String getKeyByValue(HashMap<String, String> map, String value) {
		String tmpKey = null;
		
		Set set = map.keySet();
		Iterator it = set.iterator();
		while(it.hasNext()) {
			String key = (String) it.next();
			if(map.get(key).equals(value)) {
				tmpKey = key;
				break;
			}
		}
		return tmpKey;
	}
	
	public ArrayList<String> getFilterKeys(int fileName) {
		@SuppressWarnings("unchecked")
		ArrayList<String> keys = new ArrayList<String>();
		// Keys are the children of the parsed "data" element, in HashMap order.
		HashMap<String, HashMap<String, String>> d = 
			XmlParser.parser(
			DesEncryptUtil.getTextInputStream(mContext, fileName)).get("data");
		
		Set<String> set = d.keySet();
		Iterator<String> it = set.iterator();
		while(it.hasNext()) {
			String key = it.next();
			keys.add(key);
		}
		return keys;
	}
	
	/**
	 * Keys in a file other than works_filter or company_filter are reported as "0" without reading
	 * preferences.
	 */
	public HashMap<String, String> getFilterValues(int fileName) {
		HashMap<String, String> map = new HashMap<String, String>();
		ArrayList<String> keys = getFilterKeys(fileName);
		for(int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = "0";
			if(fileName == R.raw.works_filter) {
				value = getWorksFilter(key);
			} else if(fileName == R.raw.company_filter) {
				value = getCompanyFilter(key);
			}
			map.put(key, value);
		}
		return map;
	}
	
	/**
	 * Resets every filter key of the file to "0"; name is passed along but setFilter does not
	 * store it.
	 */
	public boolean setFilterValues(int fileName) {
		ArrayList<String> keys = getFilterKeys(fileName);
		for(int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = "0";
			String name = "";
			if(fileName == R.raw.works_filter) {
				setWorksFilter(key, value, name);
			} else if(fileName == R.raw.company_filter) {
				setCompanyFilter(key, value, name);
			}
		}
		return true;
	}
	
	public String getFilterItemName(int fileName, String filterKey, String item) {
		return XmlParser.parser(
				DesEncryptUtil.getTextInputStream(mContext, fileName)).get("data").get(filterKey)
				.get(item);
	}
	
	/**
	 * Each call writes to preferences and saves immediately.
	 */
	public void setFilter(String type, String key, String value, String name) {
		key = type + "_" + key;
		mPrefs.set(key, value);
	    mPrefs.save();
	}
	
	public String getFilter(String type, String key) {
		key = type + "_" + key;
		String val = mPrefs.get(key, "0");
		return val;
	}
	
	
	/**
	 * Builds only the query fragment; for keys a=3 and b=0 it gives "&a=3&b=0&o=90", with the pair
	 * order following HashMap iteration.
	 */
	private String _buildFilterUrl(int fileName) {
		StringBuilder sb = new StringBuilder();
		HashMap<String, String> values = new DesignHelper(mContext).getFilterValues(fileName);
		Logger.initialize(mContext).i(TAG, values.toString() + "##");
		Set<String> keys = values.keySet();
		Iterator<String> it = keys.iterator();
		while(it.hasNext()) {
			String key = it.next();
			String value = values.get(key);
			getInstance(mContext).getFilterItemName(fileName, key, value);
			sb.append("&" + key + "=" + value);
		}
		sb.append("&o=" + DEFAULT_ORDER_BY); // add default order
		String temp = sb.toString();
		return temp;
	}
	/**
	 * For works_filter and page "2" the URL is URL_DESIGN_WORKS_LIST + "&p=2" + the fragment. Any
	 * other file sends the bare fragment.
	 */
	public String httpFilter(int fileName, String currentPages) {
		String url = _buildFilterUrl(fileName);
		if(fileName == R.raw.works_filter) {
			url = Urls.URL_DESIGN_WORKS_LIST + "&p=" + currentPages + url;
		} else if(fileName == R.raw.company_filter) {
			url = Urls.URL_DESIGN_COMPANY_LIST + "&p=" + currentPages + url;
		}
		LogUtil.E(mContext, url);
		String returnResult = HttpUtils.GetContentFromUrl(mContext, url);
		return returnResult;
	}
	
	public void setWorksFilter(String key, String value, String name) {
		String type = "works";
		setFilter(type, key, value, name);
	}
	
	public String getWorksFilter(String key) {
		String type = "works";
		return getFilter(type, key);
	}
	
	public String httpWorksFilter(String currentPages) {
		int fileName = R.raw.works_filter;
		return httpFilter(fileName, currentPages);
	}
	
	public void setCompanyFilter(String key, String value, String name) {
		String type= "company";
		setFilter(type, key, value, name);
	}
	public String getCompanyFilter(String key) {
		String type= "company";
		return getFilter(type, key);
	}
	
	public String httpCompanyFilter(String currentPages) {
		int fileName = R.raw.company_filter;
		return httpFilter(fileName, currentPages);
	}
	
}
