/*
 * Reads XML data through AesEncryptUtil.INSTANCE.getTextInputStream and flattens it into string
 * maps for city and subway pickers. Each public method makes its own pull parser and stream, walks
 * every event until END_DOCUMENT, and builds maps from element attributes. Nothing is shared
 * between calls, so the methods can be called in any order. A parse or I/O error is caught and
 * ends the walk quietly, and the method returns whatever it had collected up to that point.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.util.Xml;

import com.lanvavio.android.house591.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityUtils {

    /**
     * The private constructor blocks instantiation, since every method is static.
     */
    private CityUtils() {
    }

    /**
     * Returns one flat list: each "cities" element adds a header map with is_root "1", and the
     * "region" entries inside it follow that header. Example: <cities name="A"><region
     * id="1"/><region id="2"/></cities> gives [A header, region 1, region 2].
     */
    public static List<Map<String, String>> getCitesAndTags(Context context) {
        // Stays null until the START_DOCUMENT event is handled, so the method returns null if
        // setInput fails before that event.
        List<Map<String, String>> cites = null;
        Map<String, String> city = null;
        XmlPullParser parser = Xml.newPullParser();
        // The stream always comes from R.raw.cities, read through AesEncryptUtil rather than
        // opened directly as a raw resource.
        InputStream is = AesEncryptUtil.INSTANCE.getTextInputStream(context, R.raw.cities);
        try {
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        cites = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // The "data" root carries nothing to store, so it is skipped.
                        if ("data".equals(name))
                            break;
                        else if ("cities".equals(name)) {
                            // The header map is added at its start tag, which puts it ahead of
                            // every region nested inside it.
                            String region_name = parser.getAttributeValue(null, "name");
                            city = new HashMap<>();
                            city.put("name", region_name);
                            city.put("is_root", "1");
                            cites.add(city);

                        } else if ("region".equals(name)) {
                            String region_name = parser.getAttributeValue(null, "name");
                            String id = parser.getAttributeValue(null, "id");
                            String lat = parser.getAttributeValue(null, "lat");
                            String lng = parser.getAttributeValue(null, "lng");

                            // The region map is only built here; it is added at the matching
                            // END_TAG. City keeps pointing to this map until that end tag arrives.
                            city = new HashMap<>();
                            city.put("name", region_name);
                            city.put("id", id);
                            // Every region starts with isSelect set to "-1", and no other value is
                            // written here.
                            city.put("isSelect", "-1");
                            city.put("lat", lat);
                            city.put("lng", lng);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Adding the region at its end tag rather than its start tag keeps the
                        // order the same. Only "region" end tags add anything, so a "cities" end
                        // tag does not add its header a second time.
                        if ("region".equals(parser.getName())) {
                            cites.add(city);
                        }
                        break;
                }
                // next() also returns END_DOCUMENT when the input is exhausted, which ends the
                // loop.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            // The stream is closed on every path, including after a swallowed parse error, and any
            // error from close is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return cites;
    }

    /**
     * Builds a lookup of subway entries from the given resource, keyed "subway_" plus the name
     * attribute. If two subways share a name, the later one replaces the earlier one, and the map
     * is empty rather than null when nothing parses.
     */
    public static Map<String, Map<String, String>> getSubwayData(Context context, int res_id) {
        Map<String, Map<String, String>> map = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        InputStream is = AesEncryptUtil.INSTANCE.getTextInputStream(context, res_id);
        try {
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("data".equals(name))
                            break;
                        else if ("subway".equals(name)) {
                            String id = parser.getAttributeValue(null, "id");
                            String _id = parser.getAttributeValue(null, "_id");
                            String subway_name = parser.getAttributeValue(null, "name");
                            String lat = parser.getAttributeValue(null, "lat");
                            String lng = parser.getAttributeValue(null, "lng");
                            String zoom = parser.getAttributeValue(null, "zoom");

                            Map<String, String> subway = new HashMap<>();
                            subway.put("id", id);
                            subway.put("_id", _id);
                            subway.put("subway_name", subway_name);
                            subway.put("lat", lat);
                            subway.put("lng", lng);
                            subway.put("zoom", zoom);

                            // The prefixed key lets a caller find a subway by its display name.
                            // Example: name "X" is stored under "subway_X".
                            map.put("subway_" + subway_name, subway);

                        } else if ("line".equals(name)) {
                            // Line elements are left to getSubwayGroup and getSubwayStations, so
                            // this method ignores them.
                            break;

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return map;
    }

    /**
     * Returns one map per "line" element, in document order, with that line's ids, name,
     * coordinates and zoom. Its indices match the outer list from getSubwayStations for the same
     * resource.
     */
    public static List<Map<String, String>> getSubwayGroup(Context context, int res_id) {
        List<Map<String, String>> list = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        InputStream is = AesEncryptUtil.INSTANCE.getTextInputStream(context, res_id);
        try {
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // The wrapper elements hold nothing for this list, and station elements
                        // fall through without a match.
                        if ("data".equals(name) || "subway".equals(name))
                            break;
                        else if ("line".equals(name)) {
                            String _id = parser.getAttributeValue(null, "_id");
                            String id = parser.getAttributeValue(null, "id");
                            String line_name = parser.getAttributeValue(null, "name");
                            String lat = parser.getAttributeValue(null, "lat");
                            String lng = parser.getAttributeValue(null, "lng");
                            String zoom = parser.getAttributeValue(null, "zoom");

                            Map<String, String> line = new HashMap<>();
                            line.put("_id", _id);
                            line.put("id", id);
                            line.put("line_name", line_name);
                            line.put("lat", lat);
                            line.put("lng", lng);
                            line.put("zoom", zoom);

                            list.add(line);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return list;
    }

    /**
     * Groups stations by line: the outer list has one entry per "line" element, and each inner
     * list holds that line's stations in document order. The index i here lines up with entry i of
     * getSubwayGroup for the same resource.
     */
    public static List<List<Map<String, String>>> getSubwayStations(Context context, int res_id) {
        List<List<Map<String, String>>> list = new ArrayList<>();
        List<Map<String, String>> line_stations;
        Map<String, String> station_info;
        XmlPullParser parser = Xml.newPullParser();
        InputStream is = AesEncryptUtil.INSTANCE.getTextInputStream(context, res_id);
        try {
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            // Null until the first "line" start tag, so station elements are expected only inside
            // a line.
            line_stations = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("data".equals(name) || "subway".equals(name))
                            break;
                        else if ("line".equals(name)) {
                            // A fresh list for each line keeps one line's stations from leaking
                            // into the next line.
                            line_stations = new ArrayList<>();
                        } else if ("station".equals(name)) {
                            String id = parser.getAttributeValue(null, "id");
                            String _id = parser.getAttributeValue(null, "_id");
                            String station = parser.getAttributeValue(null, "name");
                            String lat = parser.getAttributeValue(null, "lat");
                            String lng = parser.getAttributeValue(null, "lng");
                            String zoom = parser.getAttributeValue(null, "zoom");

                            station_info = new HashMap<>();
                            station_info.put("id", id);
                            station_info.put("_id", _id);
                            station_info.put("station", station);
                            station_info.put("lat", lat);
                            station_info.put("lng", lng);
                            station_info.put("zoom", zoom);

                            // The station is added to the list of the line currently open.
                            line_stations.add(station_info);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The finished line list is added only when the line closes, so a line
                        // with no stations adds an empty list.
                        if ("line".equals(parser.getName())) {
                            list.add(line_stations);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return list;
    }


}
