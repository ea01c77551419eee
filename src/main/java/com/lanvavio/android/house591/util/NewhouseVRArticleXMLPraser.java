/*
 * Builds the region filter tree from the raw XML resource seven_city. The result is one top-level
 * entity named "區域" with a first-level entry per region element. Under each region is a
 * second-level list that starts with a "不限" entry of id "0", followed by that region's sections in
 * document order. parser wraps this single entity in a list, and resource or XML errors propagate
 * to the caller as exceptions.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.util.Xml;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SecondEntity;
import com.lanvavio.android.house591.view.expandtab.TopEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取新建案VR实景所需Xml
 *
 */
public class NewhouseVRArticleXMLPraser {
    private boolean jieYunIsAddUnLimit = false;

    /**
     * Returns a one-element list wrapping parserLocation's result; any parse or resource exception
     * passes straight through.
     */
    public List<TopEntity> parser(Context mContext) throws Exception {
        List<TopEntity> items = new ArrayList<TopEntity>();
        TopEntity loEntiry = parserLocation(mContext);
        items.add(loEntiry);
        return items;
    }

    public TopEntity parserLocation(Context mContext) throws Exception {
        TopEntity topEntity = new TopEntity();
        topEntity.setName("區域");
        // The stream from the raw resource is closed when this method is done.
        try (InputStream is = mContext.getResources().openRawResource(R.raw.seven_city)) {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(is, "UTF-8");
            // 第一级节点列表
            int evtType = xmlParser.getEventType();
            List<FirstEntity> loFirsts = null;

            topEntity.setFirstEntity(loFirsts = new ArrayList<FirstEntity>());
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
                            // A fresh section list is started at each region, so later section
                            // elements attach to the most recent region. Sections that appear
                            // before the first region go into the initial list, which no region
                            // holds.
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
                            // nextText reads the element's body text and leaves the parser on the
                            // section's end tag. The section name therefore comes from the text
                            // content, not from an attribute, and the next() call below moves past
                            // that end tag.
                            String nameText = xmlParser.nextText();
                            loSeconds.add(new SecondEntity(name, nameText, lat, lng, order));
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {

                        break;
                    }
                    default:
                        break;
                }
                evtType = xmlParser.next();
            }
            return topEntity;
        }
    }

    public void setAddUnLimit(boolean addUnLimit) {
        this.jieYunIsAddUnLimit = addUnLimit;
    }
}
