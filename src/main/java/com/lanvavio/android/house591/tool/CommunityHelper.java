/*
 * Reads a filter-definition XML resource, opened as a stream through DesEncryptUtil, into a map
 * from each filter key to its list of options. A pull parser walks the events in order. Each
 * "filter" start tag starts a new list, and each following "title" tag adds an order/name/value
 * map to the most recent list. Parse or I/O errors are printed, and whatever was gathered up to
 * that point is returned.
 */
package com.lanvavio.android.house591.tool;

import android.content.Context;
import android.util.Xml;

import com.android.util.DesEncryptUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommunityHelper {
	private Context mContext;
	public CommunityHelper(Context context) {
		mContext = context;
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, ArrayList<Map<String, String>>> getCommunityMap(int fileName) {
		Map<String, ArrayList<Map<String, String>>> map = new HashMap<String, ArrayList<Map<String,String>>>();
		// The stream is closed in the finally block whatever the parse outcome.
		InputStream in = DesEncryptUtil.getTextInputStream(mContext, fileName);
		// 在Android中，使用XmlPullParser来解析
		XmlPullParser parser = Xml.newPullParser();
		try {
			// 解析的文件输入流，以及文件的编码
			parser.setInput(in, "UTF-8");
			int eventType = parser.getEventType();
			String rootNodeString = "data";
			String tmp = null;
			ArrayList<Map<String, String>> arrayList1 = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				Map<String, String> map1;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					// The "data" root only wraps the filters, so it adds nothing to the map.
					if (rootNodeString.equals(nodeName)) {
						break;
					} else if ("filter".equals(nodeName)){
						// The key is the first attribute's value by position, not by name; a
						// repeated key replaces the earlier list in the map.
						tmp = parser.getAttributeValue(0); // key
						arrayList1 = new ArrayList<Map<String, String>>();
						map.put(tmp, arrayList1);
					} else if ("title".equals(nodeName)) {
						String order = parser.getAttributeValue(null, "order");
						String name = parser.getAttributeValue(null, "name");
						String value = parser.getAttributeValue(null, "value");
						map1 = new HashMap<String, String>();
						map1.put("order", order);
						map1.put("name", name);
						map1.put("value", value);
						// A "title" seen before any "filter" finds arrayList1 still null, so the
						// loop ends in the generic catch and the partial map is returned.
						arrayList1.add(map1);
					}
					break;
				default:
					break;
				}
				
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

}
