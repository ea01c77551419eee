/*
 * Builds the option trees for a house-search filter, plus the lookups that turn stored codes back
 * into display names. Each parser opens a raw XML resource, walks it with a pull parser, and turns
 * "region"/"line" elements into first-level entries and "section"/"station" elements into
 * second-level entries of the most recent parent. parserAllMarketData combines area, distance and
 * metro trees into the top-level tabs. The location parsers all re-read R.raw.location on every
 * call, and most of them catch every exception and return a partial list.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Xml;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.CityEntity;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SecondEntity;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.mortgage.entity.MortgageWheelBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityXmlPraser {

    /*
     * 解析捷運資料
     */
    private TopEntity parserLine(Context context) throws Exception {
        // Builds the metro tab by joining the line lists from five separate subway resources.
        TopEntity topEntity = new TopEntity();
        topEntity.setName("捷運");

        // Each realPraserLine call opens and closes its own resource, and any exception propagates
        // out through the throws clause.
        List<FirstEntity> listTaipei = realPraserLine(context, R.raw.subway_taipei);
        List<FirstEntity> listGaoxiong = realPraserLine(context, R.raw.subway_gaoxiong);
        List<FirstEntity> listTaoyuan = realPraserLine(context, R.raw.subway_taoyuan);
        List<FirstEntity> listXinbei = realPraserLine(context, R.raw.subway_xinbei);
        List<FirstEntity> listTaizhong = realPraserLine(context, R.raw.subway_taizhong);

        // The Taipei list is used as the accumulator, so the final order is Taipei, Gaoxiong,
        // Taoyuan, Xinbei, then Taizhong lines.
        listTaipei.addAll(listGaoxiong);
        listTaipei.addAll(listTaoyuan);
        listTaipei.addAll(listXinbei);
        listTaipei.addAll(listTaizhong);
        topEntity.setFirstEntity(listTaipei);

        return topEntity;
    }

    /*
     * 解析附近資料
     */
    private TopEntity parserNear(Context context) throws Exception {
        // Builds the "nearby" tab from fixed data and never reads the context.
        FirstEntity firstEntity;
        List<SecondEntity> secondEntityList;
        TopEntity topEntity = new TopEntity();
        topEntity.setName("附近");
        List<Map<String, Object>> sectionlist = new ArrayList<>();

        // Name and value are parallel arrays, so entry i pairs name[i] with value[i]. Example:
        // "2000公尺" has value "2".
        String[] name = {"1000公尺", "2000公尺", "3000公尺"};
        String[] value = {"1", "2", "3"};
        firstEntity = null;
        List<FirstEntity> list = new ArrayList<>();
        for (int i = 0; i < name.length; i++) {
            // Coordinates and order are blank because a distance option has no location of its
            // own.
            firstEntity = new FirstEntity(value[i], name[i], "", "", "");
            secondEntityList = new ArrayList<>();
            // Each distance gets a single empty second-level entry, so every first-level entry has
            // a non-empty child list.
            secondEntityList.add(new SecondEntity("", "", "", "", ""));
            firstEntity.setSecondEntityList(secondEntityList);
            list.add(firstEntity);
        }

        topEntity.setFirstEntity(list);
        return topEntity;
    }

    /**
     * 显示简单的 区域
     */
    private TopEntity parserSimpleLocation(Context context) throws Exception {

        // 取得资源
        Resources mRes = context.getResources();
        // 取得需要解析的xml
        try (InputStream inputStream = mRes.openRawResource(R.raw.market_location)) {
            // Builds the area tab from R.raw.market_location: one first-level entry per region,
            // holding a "不限" option followed by that region's sections.
            SecondEntity secondEntity = null;
            FirstEntity firstEntity = null;
            TopEntity topEntity = new TopEntity();
            topEntity.setName("區域");

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            List<FirstEntity> list = new ArrayList<>();
            // The list is attached before it is filled, and the regions added later still show up
            // in the returned tab.
            topEntity.setFirstEntity(list);
            // This starter list belongs to no region, so a section that appears before any region
            // is collected here and dropped.
            List<SecondEntity> listsection = new ArrayList<>();

            String id;
            String name;
            String order;
            String lat;
            String lng;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // 如果是"region"进入if
                    if ("region".equals(parser.getName())) {
                        id = parser.getAttributeValue(null, "id");
                        name = parser.getAttributeValue(null, "name");
                        lat = parser.getAttributeValue(null, "lat");
                        lng = parser.getAttributeValue(null, "lng");
                        order = parser.getAttributeValue(null, "order");
                        firstEntity = new FirstEntity(id, name, lat, lng, order);

                        listsection = new ArrayList<>();
                        // The "不限" option copies the region's own coordinates, so choosing it
                        // centers on the whole region.
                        listsection.add(new SecondEntity("0", "不限", lat, lng, ""));
                        firstEntity.setSecondEntityList(listsection);
                        list.add(firstEntity);

                    }
                    if ("section".equals(parser.getName())) {
                        order = parser.getAttributeValue(null, "order");
                        id = parser.getAttributeValue(null, "id");
                        lat = parser.getAttributeValue(null, "lat");
                        lng = parser.getAttributeValue(null, "lng");
                        // A section's display name is its element text, not an attribute; nextText
                        // moves the parser to the section's END_TAG before next() is called.
                        name = parser.nextText();
                        secondEntity = new SecondEntity(id, name, lat, lng, order);
                        listsection.add(secondEntity);
                    }
                }
                eventType = parser.next();
            }

            return topEntity;
        }
    }

    /*
     * 实际解析xml文件
     */
    private List<FirstEntity> realPraserLine(Context context, int xmlId) throws XmlPullParserException, IOException {
        // Parses one subway resource into lines, each line holding a "不限" option followed by its
        // stations in document order.
        List<FirstEntity> firstEntityList;
        List<SecondEntity> secondEntityList;
        FirstEntity firstEntity;
        SecondEntity secondEntity;
        // 取得资源
        Resources mRes = context.getResources();
        // 取得需要解析的xml
        try (InputStream inputStream = mRes.openRawResource(xmlId)) {

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            firstEntityList = new ArrayList<>();
            // This starter list is attached to no line, so a station that comes before any line is
            // dropped.
            secondEntityList = new ArrayList<>();
            // 如果没document解析完成继续
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // 如果遇到開始標籤如line跳入if
                if (eventType == XmlPullParser.START_TAG) {
                    // 如果是"line"进入if
                    if ("line".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        String id = parser.getAttributeValue(null, "id");
                        String lat = parser.getAttributeValue(null, "lat");
                        String lng = parser.getAttributeValue(null, "lng");
                        String zoom = parser.getAttributeValue(null, "zoom");
                        firstEntity = new FirstEntity(id, name, lat, lng, zoom);

                        secondEntityList = new ArrayList<>();
                        // The "不限" placeholder has id "0" and null coordinates, unlike the area
                        // placeholder, which copies the region's coordinates.
                        secondEntityList.add(new SecondEntity("0", "不限", null, null, null));
                        firstEntity.setSecondEntityList(secondEntityList);
                        firstEntityList.add(firstEntity);
                    }
                    if ("station".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        String id = parser.getAttributeValue(null, "id");
                        String lat = parser.getAttributeValue(null, "lat");
                        String lng = parser.getAttributeValue(null, "lng");
                        String zoom = parser.getAttributeValue(null, "zoom");
                        secondEntity = new SecondEntity(id, name, lat, lng, zoom);

                        // The station is added to the list of the most recent line, because
                        // secondEntityList is replaced each time a line starts.
                        secondEntityList.add(secondEntity);

                    }

                }
                eventType = parser.next();
            }
        }

        return firstEntityList;

    }

    /*
     * 回傳TopEntity
     */
    public List<TopEntity> parserAllMarketData(Context context) throws Exception {
        // Returns the tabs in the order area, nearby, metro, which differs from the order in which
        // they are built.
        List<TopEntity> list = new ArrayList<>();
        TopEntity topEntity = parserSimpleLocation(context);
        TopEntity topEntity1 = parserLine(context);
        TopEntity topEntity2 = parserNear(context);
        list.add(topEntity);
        list.add(topEntity2);
        list.add(topEntity1);
        return list;
    }

    /**
     * Turns a stored region code, and optionally a section code, back into a display name, and
     * returns "不限" when section_code is empty or matches nothing. Example: a matching region with
     * kind1 "0" returns the region name, while a matching kind1 returns that section's name
     * instead.
     */
    public String getFilterNameByValue(Context context, String section_code, String kind1) {
        String name = "不限";
        if (!TextUtils.isEmpty(section_code)) {
            // parserLocation re-reads the whole resource on every call, so this lookup costs one
            // full parse.
            List<FirstEntity> listFirstEntity = parserLocation(context);
            FirstEntity aFirstEntity;
            for (int i = 0; i < listFirstEntity.size(); i++) {
                aFirstEntity = listFirstEntity.get(i);
                if (section_code.equals(aFirstEntity.getValue())) {
                    name = aFirstEntity.getName();
                    // A kind1 of "0" means the placeholder was chosen, so the region name is kept.
                    if (!TextUtils.isEmpty(kind1) && !kind1.equals("0")) {
                        List<SecondEntity> listSecondEntity = aFirstEntity.getSecondEntityList();
                        for (int j = 0; j < listSecondEntity.size(); j++) {
                            SecondEntity aSecondEntity = listSecondEntity.get(j);
                            if (kind1.equals(aSecondEntity.getValue())) {
                                name = aSecondEntity.getName();
                                break;
                            }
                        }
                    }
                    // The loop stops at the first matching region, even if the section search
                    // found nothing and the region name is kept.
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Looks up only the region name for a code, with the same "不限" default and the same full
     * re-parse as getFilterNameByValue.
     */
    public String getRegionNameByValue(Context context, String section_code) {
        String name = "不限";
        if (!TextUtils.isEmpty(section_code)) {
            List<FirstEntity> listFirstEntity = parserLocation(context);
            FirstEntity aFirstEntity;
            for (int i = 0; i < listFirstEntity.size(); i++) {
                aFirstEntity = listFirstEntity.get(i);
                if (section_code.equals(aFirstEntity.getValue())) {
                    name = aFirstEntity.getName();
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Lists every region in R.raw.location as a name/value pair with the id as value; the sections
     * are ignored and no placeholder is added.
     */
    public ArrayList<MortgageWheelBean> parserCityLocation(Context context) {
        ArrayList<MortgageWheelBean> mList = new ArrayList<>();
        // 取得资源
        Resources mRes = context.getResources();
        // 取得需要解析的xml
        try (InputStream inputStream = mRes.openRawResource(R.raw.location)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // A region's attributes are read at its start tag, so nested section elements
                // never match this check.
                if (eventType == XmlPullParser.START_TAG && "region".equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, "id");
                    String name = parser.getAttributeValue(null, "name");
                    MortgageWheelBean location = new MortgageWheelBean();
                    location.setName(name);
                    location.setValue(id);
                    mList.add(location);
                }
                eventType = parser.next();
            }
        } catch (Exception e) {

        }
        // If opening or parsing fails, the regions read before the failure are still returned.
        return mList;
    }

    /**
     * Gives the same region list as parserCityMapLocation's sibling, but as maps, with a leading
     * "不限" entry whose value is "0".
     */
    public ArrayList<Map<String, String>> parserCityMapLocation(Context context) {
        ArrayList<Map<String, String>> mList = new ArrayList<>();
        // 取得资源
        Resources mRes = context.getResources();
        // 取得需要解析的xml
        try (InputStream inputStream = mRes.openRawResource(R.raw.location)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            // The placeholder is added before parsing, so the list holds at least this entry even
            // if the resource fails to open.
            Map<String, String> map = new HashMap<>();
            map.put("name", "不限");
            map.put("value", "0");
            mList.add(map);
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "region".equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, "id");
                    String name = parser.getAttributeValue(null, "name");
                    map = new HashMap<>();
                    map.put("name", name);
                    map.put("value", id);
                    mList.add(map);
                }
                eventType = parser.next();
            }
        } catch (Exception e) {

        }
        return mList;
    }

    /**
     * Builds a two-level region/section tree of CityEntity objects, with no "不限" placeholders at
     * either level.
     */
    public List<CityEntity> parserDoubleCityLocation(Context context) {
        List<CityEntity> list = new ArrayList<>();
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.location)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            CityEntity aFirstEntity;
            // This starter list belongs to no region, so a section that appears before any region
            // is collected here and lost.
            List<CityEntity> listSecond = new ArrayList<>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("region".equals(parser.getName())) {
                        String id = parser.getAttributeValue(null, "id");
                        String order = parser.getAttributeValue(null, "order");
                        String name = parser.getAttributeValue(null, "name");
                        String lat = parser.getAttributeValue(null, "lat");
                        String lng = parser.getAttributeValue(null, "lng");
                        aFirstEntity = new CityEntity(id, name, lat, lng, order);
                        // Each region gets a new list, and the following sections are added to it
                        // until the next region starts.
                        listSecond = new ArrayList<>();
                        aFirstEntity.setSecondEntityList(listSecond);
                        list.add(aFirstEntity);
                    }
                    if ("section".equals(parser.getName())) {
                        String id = parser.getAttributeValue(null, "id");
                        String order = parser.getAttributeValue(null, "order");
                        String lat = parser.getAttributeValue(null, "lat");
                        String lng = parser.getAttributeValue(null, "lng");
                        // As in the other location parsers, the section name is the element text,
                        // read with nextText.
                        String name = parser.nextText();
                        CityEntity aSecondEntity = new CityEntity(id, name, lat, lng, order);
                        listSecond.add(aSecondEntity);

                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Builds the region/section tree used by the name lookups. Entry 0 is a top-level "不限" with id
     * "0", and each region's children start with its own "不限" option with id "0".
     */
    public List<FirstEntity> parserLocation(Context context) {
        List<FirstEntity> list = new ArrayList<>();
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.location)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            FirstEntity aFirstEntity;
            List<SecondEntity> listSecond = new ArrayList<>();
            // The top-level placeholder gets no child list here, unlike the real regions.
            list.add(new FirstEntity("0", "不限", "", "", ""));
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("region".equals(parser.getName())) {
                        String id = parser.getAttributeValue(null, "id");
                        String order = parser.getAttributeValue(null, "order");
                        String name = parser.getAttributeValue(null, "name");
                        String lat = parser.getAttributeValue(null, "lat");
                        String lng = parser.getAttributeValue(null, "lng");
                        aFirstEntity = new FirstEntity(id, name, lat, lng, order);
                        listSecond = new ArrayList<>();
                        // Because of this placeholder, a region's real sections start at child
                        // index 1.
                        listSecond.add(new SecondEntity("0", "不限", "", "", ""));
                        aFirstEntity.setSecondEntityList(listSecond);
                        list.add(aFirstEntity);
                    }
                    if ("section".equals(parser.getName())) {
                        String id = parser.getAttributeValue(null, "id");
                        String order = parser.getAttributeValue(null, "order");
                        String lat = parser.getAttributeValue(null, "lat");
                        String lng = parser.getAttributeValue(null, "lng");
                        // nextText reads the section's text and leaves the parser on its END_TAG,
                        // so the next() call moves past the section.
                        String name = parser.nextText();
                        SecondEntity aSecondEntity = new SecondEntity(id, name, lat, lng, order);
                        listSecond.add(aSecondEntity);

                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Returns at most one entry per matching "region" id: the matching region, renamed "區域", with
     * a "全<name>" option followed by its sections. A null or unmatched regionid gives an empty
     * list.
     */
    public List<FirstEntity> parserLocationByRegionid(Context context, String regionid) {
        List<FirstEntity> list = new ArrayList<>();
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.location)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            FirstEntity aFirstEntity;
            List<SecondEntity> listSecond = new ArrayList<>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("region".equals(parser.getName())) {
                        String id = parser.getAttributeValue(null, "id");
                        String order = parser.getAttributeValue(null, "order");

                        String name = parser.getAttributeValue(null, "name");
                        String lat = parser.getAttributeValue(null, "lat");
                        String lng = parser.getAttributeValue(null, "lng");
                        // Matching is by exact string equality on the id attribute, and a region
                        // with an empty id never matches.
                        if (!TextUtils.isEmpty(id) && id.equals(regionid)) {
                            // The entry keeps the region's id and coordinates but is always
                            // labelled "區域" rather than the region's name.
                            aFirstEntity = new FirstEntity(id, "區域", lat, lng, order);
                            listSecond = new ArrayList<>();
                            // The option label drops every "市" and "縣" from the region name.
                            // Example: "臺北市" becomes "全臺北".
                            listSecond.add(
                                    new SecondEntity("0", "全" + name.replaceAll("市", "").replaceAll("縣", ""), "", "", ""));
                            aFirstEntity.setSecondEntityList(listSecond);
                            list.add(aFirstEntity);
                        } else {
                            // An empty list marks a region that does not match, so the size check
                            // below skips its sections.
                            listSecond = new ArrayList<>();
                        }
                    }
                    if ("section".equals(parser.getName())) {
                        String id = parser.getAttributeValue(null, "id");
                        String order = parser.getAttributeValue(null, "order");
                        String lat = parser.getAttributeValue(null, "lat");
                        String lng = parser.getAttributeValue(null, "lng");
                        // Only a matching region's list is non-empty, because it already holds the
                        // "全" option, so sections of other regions are skipped without reading
                        // their text.
                        if (listSecond.size() > 0) {
                            String name = parser.nextText();
                            SecondEntity aSecondEntity = new SecondEntity(id, name, lat, lng, order);
                            listSecond.add(aSecondEntity);
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {

        }
        return list;
    }
}
