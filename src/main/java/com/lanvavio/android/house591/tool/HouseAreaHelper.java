/*
 * Parses the location XML raw resource once into static lookup maps of regions, sections, section
 * order and coordinates, and exposes those maps through getters. getHouseAreaHelper creates the
 * single instance on its first call, keeps the application context and runs initDataFromXml, so
 * every getter reads maps filled by that one parse. The parser walks the data, region and section
 * tags in document order. Each region start tag opens fresh per-region maps, its section tags fill
 * them, and the region end tag files them under the region id. Getters return the live static maps
 * themselves.
 */
package com.lanvavio.android.house591.tool;

import android.content.Context;
import android.util.Xml;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.AesEncryptUtil;
import com.android.util.TextUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 加载地区，区段的数据
 *
 */
public class HouseAreaHelper {
    /**
     * Region id to the region's name attribute.
     */
    private static Map<String, String> regionData;
    /**
     * Section id to section text for every region together; a section id seen again overwrites the
     * earlier text.
     */
    private static Map<String, String> sectionData;
    /**
     * Region id to (order to section id). The key "0" instead holds region order to region id,
     * added when data closes.
     */
    private static Map<String, Map<String, String>> orderData;
    /**
     * Mixed values: region id and "rid_"+id map to a {lat, lng} map, while "sid_"+id maps to that
     * region's section id to {lat, lng} map.
     */
    private static Map<String, Object> latlngData;
    /**
     * Section id to its {lat, lng} map, the same map instance that sits in the region's "sid_"
     * entry.
     */
    private static Map<String, Map<String, String>> sectionLatLngData;
    /**
     * Region id to that region's section id to section name map.
     */
    private static Map<String, Map<String, String>> locationData;
    private static HouseAreaHelper houseAreaHelper;

    /**
     * Raw resource that initDataFromXml opens through AesEncryptUtil.
     */
    private int CFG_FILE_RES_ID = R.raw.location;// 地区CFG文件资源ID

    private Context mContext;

    /**
     * Only the first call builds and parses; later calls return the same instance and their
     * context argument is unused.
     */
    public static HouseAreaHelper getHouseAreaHelper(Context context) {
        if (houseAreaHelper == null) {
            houseAreaHelper = new HouseAreaHelper();
            houseAreaHelper.mContext = context.getApplicationContext();
            houseAreaHelper.initDataFromXml();
        }
        return houseAreaHelper;
    }

    /**
     * Returns true whenever it returns. Parse and IO errors are caught, so the maps keep whatever
     * was filled before the failing point.
     */
    private boolean initDataFromXml() {
        // Collects region order to region id across all regions; it is stored under key "0" of
        // orderData at the data end tag.
        Map<String, String> regOrder = new HashMap<String, String>(); // 行政区排序
        InputStream inputStream = null;
        String key1 = null;
        try {
            inputStream = AesEncryptUtil.INSTANCE.getTextInputStream(mContext, CFG_FILE_RES_ID);
            XmlPullParser parserXML = Xml.newPullParser();
            parserXML.setInput(inputStream, "utf-8");
            Map<String, String> dSectionData = null;
            Map<String, String> dSectionOrder = null;
            Map<String, Object> dLatlngData = null;
            int event = parserXML.getEventType();
            int i = 0;

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:// document start
                        break;
                    case XmlPullParser.START_TAG:// start element
                        String nodeName = parserXML.getName();
                        // The static maps are created only here, so region and section tags are
                        // read as children of data.
                        if ("data".equals(nodeName)) {
                            regionData = new HashMap<String, String>();
                            sectionData = new HashMap<String, String>();
                            orderData = new HashMap<String, Map<String, String>>();
                            latlngData = new HashMap<String, Object>();
                            sectionLatLngData = new HashMap<String, Map<String, String>>();
                            locationData = new HashMap<String, Map<String, String>>();

                        } else if ("region".equals(nodeName)) {
                            key1 = parserXML.getAttributeValue(null, "id");
                            String k1 = parserXML.getAttributeValue(null, "order");
                            String n1 = parserXML.getAttributeValue(null, "name");
                            String lat = parserXML.getAttributeValue(null, "lat");
                            String lng = parserXML.getAttributeValue(null, "lng");
                            regionData.put(key1, n1);
                            Map<String, String> latlngs1 = new HashMap<String, String>();
                            latlngs1.put("lat", lat);
                            latlngs1.put("lng", lng);
                            latlngData.put(key1, latlngs1);
                            // The same lat/lng map is reachable by both the bare id and the "rid_"
                            // key.
                            latlngData.put("rid_" + key1, latlngs1);
                            regOrder.put(k1, key1);
                            // Fresh per-region maps; the section tags that follow go into them
                            // until the next region tag replaces them.
                            dSectionOrder = new HashMap<String, String>();
                            dSectionData = new HashMap<String, String>();
                            dLatlngData = new HashMap<String, Object>();

                            // Restarts automatic section numbering, so each region's unnumbered
                            // sections count from 1.
                            i = 0;
                        } else if ("section".equals(nodeName)) {
                            String k2 = parserXML.getAttributeValue(null, "id");
                            String o2 = parserXML.getAttributeValue(null, "order");
                            String lat = parserXML.getAttributeValue(null, "lat");
                            String lng = parserXML.getAttributeValue(null, "lng");
                            // nextText leaves the parser on the section end tag, so the END_TAG
                            // case below never sees section.
                            String n2 = parserXML.nextText();// 注意: parserXML.nextText()只能用于解析开始标签与结束标签之间只有文本的这种情况，其它情况不能使用该方法。

                            // Example: in a region whose two sections lack order, they get "1" and
                            // "2"; a section with its own order does not advance i.
                            if (o2 == null) {
                                i++;
                                o2 = String.valueOf(i);
                            }
                            sectionData.put(k2, n2);
                            dSectionOrder.put(o2, k2); // 排
                            dSectionData.put(k2, n2); // 区
                            Map<String, String> latlngs = new HashMap<String, String>();
                            latlngs.put("lat", lat);
                            latlngs.put("lng", lng);
                            dLatlngData.put(k2, latlngs); // 经纬度
                            sectionLatLngData.put(k2, latlngs);
                        }
                        break;
                    case XmlPullParser.END_TAG:// end element
                        String nodeName2 = parserXML.getName();
                        // At the region end tag, the maps filled by that region's sections are
                        // filed under its id.
                        if ("region".equals(nodeName2) && key1.length() > 0) {
                            locationData.put(key1, dSectionData); // 地区数据作为KEY
                            orderData.put(key1, dSectionOrder);
                            latlngData.put("sid_" + key1, dLatlngData);
                        } else if ("data".equals(nodeName2)) {
                            // Region ordering is published only when the closing data tag is
                            // reached.
                            orderData.put("0", regOrder);
                        }
                        break;
                    default:
                        break;
                }
                event = parserXML.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    // do nothing.
                }
            }
        }
        return true;
    }

    /**
     * 获取经纬度
     */
    public Map<String, Object> getLatlngData() {
        return latlngData;
    }

    /**
     * 获取区域数据
     */
    public Map<String, Map<String, String>> getLocationData() {
        return locationData;
    }

    /**
     * order数据
     */
    public Map<String, Map<String, String>> getOrderData() {
        return orderData;
    }

    /**
     * 获取区域数据
     */
    public Map<String, String> getRegionData() {
        return regionData;
    }

    /**
     * 获取区段数据
     */
    public Map<String, String> getSectionData(String rKey) {
        // A non-empty rKey that passes TextUtil.isNotNull returns that region's section map, which
        // is null for an unknown id; otherwise all sections are returned.
        if (TextUtil.isNotNull(rKey) && rKey.length() > 0) {
            return locationData.get(rKey);
        } else {
            return sectionData;
        }
    }

    /**
     * 根据ID名称获取坐标
     */
    public Map<String, Map<String, String>> getSectionLatLngData() {
        return sectionLatLngData;
    }
}
