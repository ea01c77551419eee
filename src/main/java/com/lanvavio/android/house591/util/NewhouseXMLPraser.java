/*
 * Builds the region, subway and nearby-distance trees for a two-level filter menu. Regions come
 * from raw resource location, and subway lines with their stations come from five raw subway
 * resources parsed one after another and concatenated. parser returns region and subway entities,
 * and parser2 adds a third entity of fixed distances. The jieYunIsAddUnLimit flag, set through
 * setAddUnLimit, decides whether each subway line's station list begins with a "不限" entry. It must
 * therefore be set before parser or parser2 is called. Region lists get their "不限" entries
 * regardless of the flag.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.util.Xml;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SecondEntity;
import com.lanvavio.android.house591.view.expandtab.TopEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 读取捷运、区域xml文件中的数据
 */
public class NewhouseXMLPraser {
    private boolean jieYunIsAddUnLimit = false;

    /**
     * Parses one subway XML resource into lines (first level) with their stations (second level).
     * Stations attach to the most recently seen line. The input stream is closed when done.
     */
    private List<FirstEntity> realPraserLine(Context context, int rawID) throws XmlPullParserException, IOException {
        try (InputStream xml = context.getResources().openRawResource(rawID)) {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(xml, "UTF-8");
            // 第一级节点列表
            int evtType = xmlParser.getEventType();
            List<FirstEntity> loFirsts = new ArrayList<FirstEntity>();
            // 第二级节点列表
            List<SecondEntity> loSeconds = new ArrayList<SecondEntity>();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_TAG: {
                        // The "不限" entry with id "0" is put at the head of a line's station list
                        // only when setAddUnLimit(true) was called before this parse; otherwise
                        // the list holds only stations.
                        if ("line".equals(xmlParser.getName())) {
                            String nameResource = xmlParser.getAttributeValue(null, "name");
                            String name = xmlParser.getAttributeValue(null, "id");//查询用id
                            String lat = xmlParser.getAttributeValue(null, "lat");
                            String lng = xmlParser.getAttributeValue(null, "lng");
                            String zoom = xmlParser.getAttributeValue(null, "zoom");
                            // The fifth constructor argument receives the zoom attribute here,
                            // whereas the region parser passes the order attribute in that
                            // position.
                            FirstEntity loFirst = new FirstEntity(name, nameResource, lat, lng, zoom);
                            loSeconds = new ArrayList<SecondEntity>();
                            if (jieYunIsAddUnLimit) {//添加不限
                                loSeconds.add(new SecondEntity("0", "不限", null, null, null));
                            }
                            loFirst.setSecondEntityList(loSeconds);
                            loFirsts.add(loFirst);
                        }
                        if ("station".equals(xmlParser.getName())) {
                            String nameResource = xmlParser.getAttributeValue(null, "name");
                            String name = xmlParser.getAttributeValue(null, "id");//查询用id
                            String lat = xmlParser.getAttributeValue(null, "lat");
                            String lng = xmlParser.getAttributeValue(null, "lng");
                            String zoom = xmlParser.getAttributeValue(null, "zoom");
                            // A station is added to the list of the most recently seen line. A
                            // station before any line element goes into the initial list, which no
                            // line holds.
                            loSeconds.add(new SecondEntity(name, nameResource, lat, lng, zoom));
                        }
                        break;
                    }
                }
                evtType = xmlParser.next();
            }
            return loFirsts;
        }
    }

    /**
     * Parses the same line and station layout as realPraserLine and reads the same
     * jieYunIsAddUnLimit flag; parserLine2 calls this one, and parserLine calls the other.
     */
    private List<FirstEntity> realPraserLine2(Context context, int rawID) throws XmlPullParserException, IOException {
        try (InputStream xml = context.getResources().openRawResource(rawID)) {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(xml, "UTF-8");
            // 第一级节点列表
            int evtType = xmlParser.getEventType();
            List<FirstEntity> loFirsts = new ArrayList<FirstEntity>();
            // 第二级节点列表
            List<SecondEntity> loSeconds = new ArrayList<SecondEntity>();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_TAG: {
                        if ("line".equals(xmlParser.getName())) {
                            String nameResource = xmlParser.getAttributeValue(null, "name");
                            String name = xmlParser.getAttributeValue(null, "id");//查询用id
                            String lat = xmlParser.getAttributeValue(null, "lat");
                            String lng = xmlParser.getAttributeValue(null, "lng");
                            String zoom = xmlParser.getAttributeValue(null, "zoom");
                            FirstEntity loFirst = new FirstEntity(name, nameResource, lat, lng, zoom);
                            loSeconds = new ArrayList<SecondEntity>();
                            if (jieYunIsAddUnLimit) {//添加不限
                                loSeconds.add(new SecondEntity("0", "不限", null, null, null));
                            }
                            loFirst.setSecondEntityList(loSeconds);
                            loFirsts.add(loFirst);

                        }
                        if ("station".equals(xmlParser.getName())) {
                            String nameResource = xmlParser.getAttributeValue(null, "name");
                            String name = xmlParser.getAttributeValue(null, "id");//查询用id
                            String lat = xmlParser.getAttributeValue(null, "lat");
                            String lng = xmlParser.getAttributeValue(null, "lng");
                            String zoom = xmlParser.getAttributeValue(null, "zoom");
                            loSeconds.add(new SecondEntity(name, nameResource, lat, lng, zoom));
                        }
                        break;
                    }
                }
                evtType = xmlParser.next();
            }
            return loFirsts;
        }
    }

    /**
     * 解析区域与捷运
     *
     * @param mContext
     * @return
     * @throws Exception
     */
    public List<TopEntity> parser(Context mContext) throws Exception {
        // The order is fixed: index 0 is the region entity and index 1 the subway entity. Each
        // entity parses its own resources, so an exception in either aborts the whole call.
        List<TopEntity> items = new ArrayList<TopEntity>();
        TopEntity loEntiry = parserLocation(mContext);
        TopEntity linEntity = parserLine(mContext);
        items.add(loEntiry);
        items.add(linEntity);
        return items;
    }

    /**
     * 解析区域、捷运与附近
     *
     * @param mContext
     * @return
     * @throws Exception
     */
    public List<TopEntity> parser2(Context mContext) throws Exception {
        // Adds the nearby entity at index 2 after the region and subway entities. The subway
        // entity is built by parserLine2 rather than parserLine.
        List<TopEntity> items = new ArrayList<TopEntity>();
        TopEntity loEntiry = parserLocation(mContext);
        TopEntity linEntity = parserLine2(mContext);
        TopEntity FuJinEntity = parserFuJin(mContext);
        items.add(loEntiry);
        items.add(linEntity);
        items.add(FuJinEntity);
        return items;
    }


    /**
     * 附近
     *
     * @param mContext
     * @return
     * @throws Exception
     */
    public TopEntity parserFuJin(Context mContext) throws Exception {
        TopEntity topEntity = new TopEntity();
        topEntity.setName("附近");//第一级界面的title
        List<FirstEntity> tmpFirsts = new ArrayList<FirstEntity>();
        List<FirstEntity> items = new ArrayList<FirstEntity>();
        // Three fixed first-level entries are created, one per distance label in array order,
        // without reading any resource. Each gets one second-level entry built from empty strings,
        // so every distance has a non-empty second-level list.
        String[] fujin = new String[]{"1000米", "1500米", "2000米"};
        for (int i = 0; i < fujin.length; i++) {
            FirstEntity loFirst = new FirstEntity("", fujin[i], "", "", "");
            List<SecondEntity> tmpSeconds = new ArrayList<SecondEntity>();
            tmpSeconds.add(new SecondEntity("", "", "", "", ""));
            loFirst.setSecondEntityList(tmpSeconds);
            items.add(loFirst);
        }
        topEntity.setFirstEntity(items);
        return topEntity;
    }

    /**
     * 捷运
     *
     * @param mContext
     * @return
     * @throws Exception
     */
    public TopEntity parserLine(Context mContext) throws Exception {
        TopEntity topEntity = new TopEntity();
        topEntity.setName("捷運");//第一级界面的title
        List<FirstEntity> tmpFirsts = new ArrayList<FirstEntity>();
        // The Taipei result is the base list, and the other cities' lines are appended in the
        // order gaoxiong, taoyuan, xinbei, taizhong. For example, if Taipei yields 6 lines and
        // gaoxiong 2, gaoxiong's first line lands at index 6. Each resource is opened and parsed
        // separately, and a failure in any one propagates and no entity is returned.
        tmpFirsts = realPraserLine(mContext, R.raw.subway_taipei);
        List<FirstEntity> gaoxiong = realPraserLine(mContext, R.raw.subway_gaoxiong);
        List<FirstEntity> taoyuan = realPraserLine(mContext, R.raw.subway_taoyuan);
        List<FirstEntity> xinbei = realPraserLine(mContext, R.raw.subway_xinbei);
        List<FirstEntity> taizhong = realPraserLine(mContext, R.raw.subway_taizhong);
        tmpFirsts.addAll(gaoxiong);
        tmpFirsts.addAll(taoyuan);
        tmpFirsts.addAll(xinbei);
        tmpFirsts.addAll(taizhong);
        topEntity.setFirstEntity(tmpFirsts);
        return topEntity;
    }


    /**
     * 捷运
     *
     * @param mContext
     * @return
     * @throws Exception
     */
    public TopEntity parserLine2(Context mContext) throws Exception {
        TopEntity topEntity = new TopEntity();
        topEntity.setName("捷運");//第一级界面的title
        List<FirstEntity> tmpFirsts = new ArrayList<FirstEntity>();
        // Concatenates the cities in the same order as parserLine, so positions in the combined
        // list match between the two methods for the same resources and flag.
        tmpFirsts = realPraserLine2(mContext, R.raw.subway_taipei);
        List<FirstEntity> gaoxiong = realPraserLine2(mContext, R.raw.subway_gaoxiong);
        List<FirstEntity> taoyuan = realPraserLine2(mContext, R.raw.subway_taoyuan);
        List<FirstEntity> xinbei = realPraserLine2(mContext, R.raw.subway_xinbei);
        List<FirstEntity> taizhong = realPraserLine2(mContext, R.raw.subway_taizhong);
        tmpFirsts.addAll(gaoxiong);
        tmpFirsts.addAll(taoyuan);
        tmpFirsts.addAll(xinbei);
        tmpFirsts.addAll(taizhong);
        topEntity.setFirstEntity(tmpFirsts);
        return topEntity;
    }

    /**
     * 区域
     *
     * @param mContext
     * @return
     * @throws Exception
     */
    public TopEntity parserLocation(Context mContext) throws Exception {
        TopEntity topEntity = new TopEntity();
        topEntity.setName("區域");
        // Parses the region and section resource. The stream is closed when done.
        try (InputStream is = mContext.getResources().openRawResource(R.raw.location)) {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(is, "UTF-8");
            // 第一级节点列表
            int evtType = xmlParser.getEventType();
            List<FirstEntity> loFirsts = null;

            topEntity.setFirstEntity(loFirsts = new ArrayList<FirstEntity>());
            // A top-level "不限" entry with id "0" is put first, before any region, so region
            // entries start at index 1. This entry has no second-level list set here.
            loFirsts.add(new FirstEntity("0", "不限", null, null, null));
            // 第二级节点列表

            List<SecondEntity> loSeconds = new ArrayList<SecondEntity>();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_TAG: {
                        if ("region".equals(xmlParser.getName())) {
                            String name = xmlParser.getAttributeValue(null, "id");//查询用id
                            String nameText = xmlParser.getAttributeValue(null, "name");
                            String lat = xmlParser.getAttributeValue(null, "lat");
                            String lng = xmlParser.getAttributeValue(null, "lng");
                            String order = xmlParser.getAttributeValue(null, "order");
                            FirstEntity loFirst = new FirstEntity(name, nameText, lat, lng, order);
                            // Each region gets a new section list headed by its own "不限" entry
                            // with id "0", regardless of jieYunIsAddUnLimit. Sections then append
                            // to the most recent region.
                            loSeconds = new ArrayList<SecondEntity>();//添加不限
                            loSeconds.add(new SecondEntity("0", "不限", null, null, null));
                            loFirst.setSecondEntityList(loSeconds);
                            loFirsts.add(loFirst);
                        }
                        if ("section".equals(xmlParser.getName())) {
                            String name = xmlParser.getAttributeValue(null, "id");
                            String lat = xmlParser.getAttributeValue(null, "lat");
                            String lng = xmlParser.getAttributeValue(null, "lng");
                            String order = xmlParser.getAttributeValue(null, "order");
                            // The section name is the element's text content. nextText leaves the
                            // parser on the section's end tag, so the next() call below steps past
                            // it rather than re-reading the body.
                            String nameText = xmlParser.nextText();
                            loSeconds.add(new SecondEntity(name, nameText, lat, lng, order));
                        }
                        break;
                    }
                    default:
                        break;
                }
                // next() moves to the following event, and the loop ends at END_DOCUMENT, when
                // topEntity is returned.
                evtType = xmlParser.next();
            }
            return topEntity;
        }
    }

    /**
     * Affects only subway parses run after this call, since realPraserLine and realPraserLine2
     * read the field while building each line. parserLocation and parserFuJin do not read it.
     */
    public void setAddUnLimit(boolean addUnLimit) {
        this.jieYunIsAddUnLimit = addUnLimit;
    }
}
