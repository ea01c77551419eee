/*
 * Loads the subway line and station definitions from five raw resources into static lookup maps,
 * the first time the singleton is requested. Each resource is opened as a text stream through
 * AesEncryptUtil and read with an XML pull parser. Every line, station or subway element becomes a
 * small map of lat, lng, zoom, name, id and _id. That map is indexed by id in stationLatLngData,
 * and its name is stored under "subway_"+id in nameMap. subwayMap maps "subway_"+_id to the whole
 * per-resource map of that resource's elements, keyed by _id. The getters hand out these live
 * static maps.
 */
package com.lanvavio.android.house591.tool;

import android.content.Context;
import android.util.Xml;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.AesEncryptUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HouseSubwayHelper {
	/**
	 * Application context, set before any resource is parsed because initDataFromXml opens the raw
	 * files through it.
	 */
	private Context mContext;
    private static HouseSubwayHelper houseSubwayHelper = null;

	/**
	 * Per-resource map keyed by _id, replaced at the start of each initDataFromXml; every
	 * subwayMap entry from one file points to this same instance.
	 */
	private static Map<String, Map<String, String>> latlngTmp;
	/**
	 * Keyed by the id attribute across all five files, so a later file overwrites an earlier entry
	 * with the same id.
	 */
	private static Map<String, Map<String, String>> stationLatLngData;
	private static Map<String, String> nameMap;
	private static Map<String, Map<String, Map<String, String>>> subwayMap;

	/**
	 * Parsed in this order into shared maps, so on a duplicate key the later resource's entry
	 * wins.
	 */
	private static final int[] CFG_FILE_RES_ID = {
			R.raw.subway_taipei, R.raw.subway_gaoxiong, R.raw.subway_taoyuan,
			R.raw.subway_xinbei, R.raw.subway_taizhong
	};

	/** 获得对象，--单例 */
	public static HouseSubwayHelper getHouseSubwayHelper (Context mContext) {
		// The maps are created and filled only on this first call; later calls return the cached
		// instance and ignore their context argument.
		if (houseSubwayHelper == null) {

			houseSubwayHelper = new HouseSubwayHelper();
			houseSubwayHelper.mContext = mContext.getApplicationContext();

			latlngTmp = new HashMap<>();
			stationLatLngData = new HashMap<>();
			nameMap = new HashMap<>();
			subwayMap = new HashMap<>();

			for (int cfgResId : CFG_FILE_RES_ID) {
				houseSubwayHelper.initDataFromXml(cfgResId);
			}
		}

	    return houseSubwayHelper;
	}

	/**
	 * Returns true on every path, including after a parse or read error; maps keep whatever was
	 * added before the failure.
	 */
	private boolean initDataFromXml(int id) {
		// Resets the static per-file map so that this resource's elements are grouped apart from
		// earlier ones; e.g. a file with elements "a" and "b" yields subwayMap entries "subway_a"
		// and "subway_b" that both refer to {a:…, b:…}.
		this.latlngTmp = new HashMap<>();
		InputStream inputStream = AesEncryptUtil.INSTANCE.getTextInputStream(mContext, id);
		// 解析xml
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inputStream, "utf-8");
			// 得到第一个事件
			int event = parser.getEventType();
			String _id;
			String name;
			String lat;
			String lng;
			String zoom;
			String strId;

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					// Closing tags need no handling; only opening tags carry attributes.
					case XmlPullParser.END_TAG:
						if ("subway".equals(parser.getName())) {
						} else if ("data".equals(parser.getName())) {
						}
						break;
					case XmlPullParser.START_TAG:
						String nodeName = parser.getName();
						if ("data".equals(nodeName)) {
						} else if ("line".equals(nodeName) || "station".equals(nodeName) || "subway".equals(nodeName)) {

							// Attributes are read without a namespace; an attribute that is absent
							// comes back as null and is stored as null.
							strId = parser.getAttributeValue(null, "id");
							_id = parser.getAttributeValue(null, "_id");
							name = parser.getAttributeValue(null, "name");

							lat = parser.getAttributeValue(null, "lat");
							lng = parser.getAttributeValue(null, "lng");
							zoom = parser.getAttributeValue(null, "zoom");

							// This local map shadows the static field of the same name; the
							// "this." accesses below reach the static per-file map.
							Map<String, String> latlngTmp = new HashMap<>();
							latlngTmp.put("lat", lat);
							latlngTmp.put("lng", lng);
							latlngTmp.put("zoom", zoom);
							latlngTmp.put("name", name);
							latlngTmp.put("id", strId);
							latlngTmp.put("_id", _id);

							this.latlngTmp.put(_id, latlngTmp);

							// Re-put for each element with the same per-file map object, so the
							// map grows under every key it is stored with.
							subwayMap.put("subway_" + _id, this.latlngTmp);

							nameMap.put("subway_" + strId, name);
							stationLatLngData.put(strId, latlngTmp);
						}
						break;
					default:
						break;

				}
				// Advances to the next parse event; the loop ends at END_DOCUMENT.
				event = parser.next();
			}
			return true;
		} catch (XmlPullParserException | IOException e) {
		} finally {
			// The stream is closed quietly whether or not parsing succeeded.
			if (inputStream != null) {
				try { inputStream.close(); } catch (Exception e) {}
			}
		}
		return true;
	}

	public Map<String,String> getNameMap() {
		// Returns the shared static map itself, not a copy, so changes made by a caller are seen
		// by every other user.
		return this.nameMap;
	}

	public Map<String,Map<String,String>> getStationLatLngData() {
		return this.stationLatLngData;
	}

	public Map<String, Map<String, Map<String, String>>> getSubwayList() {
		return this.subwayMap;
	}
}
