/*
 * Picks one search-filter XML raw resource from saved list-selection preferences and the searcher
 * type, parses it into filter option maps and caches them per searcher type. getHouseFilterHelper
 * returns a lazily created singleton that holds the application context. getFilterData and
 * getOrderData each clear houseFilterData and rerun initDataFromXml, so every call rereads
 * preferences and reparses. initDataFromXml reads the "listselect" and "HouseFilterSection"
 * preference stores and walks a long ordered if/else chain to pick a resource id from one of six
 * parallel arrays indexed by searcherType. It then fills houseFilterData and filterOrderData when
 * the closing data tag is parsed.
 */
package com.lanvavio.android.house591.tool;

import android.content.Context;
import android.util.Xml;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.util.AesEncryptUtil;
import com.lanvavio.android.house591.util.PrefUtils;
import com.android.util.SharedPreferencesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 加载搜索条件的数据
 *
 */
public class HouseFilterHelper {
    private static HouseFilterHelper houseFilterHelper;
    private Context mContext;
    /**
     * Indexed by Integer.parseInt(searcherType); only indices 1, 2, 6 and 8 hold resources, the
     * rest hold 0. All six arrays share indices 1, 6 and 8 and differ only at index 2, so the
     * preference chain changes the chosen file only for searcherType "2". A non-numeric
     * searcherType, or one past 8, throws before any parsing.
     */
    int saleFilterResIds[] = {0, R.raw.rent_filter, R.raw.sale_filter, 0, 0, 0, R.raw.ding_filter, 0, R.raw.housing_filter};
    int saleFilterSuiteOneResIds[] = {0, R.raw.rent_filter, R.raw.sale_filter_suite_one, 0, 0, 0, R.raw.ding_filter, 0, R.raw.housing_filter};
    int saleFilterSuiteTwoResIds[] = {0, R.raw.rent_filter, R.raw.sale_filter_suite_two, 0, 0, 0, R.raw.ding_filter, 0, R.raw.housing_filter};
    int saleFilterSuiteThreeResIds[] = {0, R.raw.rent_filter, R.raw.sale_filter_suite_three, 0, 0, 0, R.raw.ding_filter, 0, R.raw.housing_filter};
    int saleFilterLiuduResIds[] = {0, R.raw.rent_filter, R.raw.sale_filter_liudu, 0, 0, 0, R.raw.ding_filter, 0, R.raw.housing_filter};
    int saleFilterCarResIds[] = {0, R.raw.rent_filter, R.raw.sale_filter_car, 0, 0, 0, R.raw.ding_filter, 0, R.raw.housing_filter};
    /**
     * Wraps the "listselect" store; it is recreated on every initDataFromXml call.
     */
    private SharedPreferencesUtil spUtil;
    /**
     * Wraps the "HouseFilterSection" store; it is recreated per call and written back in one
     * branch below.
     */
    private SharedPreferencesUtil spUtil1;
    /**
     * Searcher type to filter key to option value to option text.
     */
    private Map<String, Map<String, Map<String, String>>> houseFilterData = new HashMap<String, Map<String, Map<String, String>>>();
    /**
     * Searcher type to filter key to order to option value.
     */
    private Map<String, Map<String, Map<String, String>>> filterOrderData = new HashMap<String, Map<String, Map<String, String>>>();

    /**
     * Only the first call stores a context; later calls ignore theirs.
     */
    public static HouseFilterHelper getHouseFilterHelper(Context context) {
        if (houseFilterHelper == null) {
            houseFilterHelper = new HouseFilterHelper();
            houseFilterHelper.mContext = context.getApplicationContext();
        }
        return houseFilterHelper;
    }

    /**
     * Returns true whenever it returns. Parse and IO errors are caught, and the results are
     * published only if the closing data tag is reached.
     */
    private boolean initDataFromXml(String searcherType) {
        spUtil = new SharedPreferencesUtil("listselect", BaseApplication.getInstance().getApplicationContext());

        spUtil1 = new SharedPreferencesUtil("HouseFilterSection",
                BaseApplication.getInstance().getApplicationContext());
        String sale_type =spUtil.getString("sale_type");
        int selectSubWay = spUtil.getInt("selectSubWay");
        int selectnear = spUtil.getInt("selectnear");
        String regionId =spUtil1.getString("regionId");
        spUtil.getInt("stationName");
        // Placeholder only; each filter tag replaces it with a fresh map.
        Map<String, String> oData = new HashMap<String, String>(); // 排序
        int resFilter = 0;
        int select_search_subway =spUtil1.getInt("select_search_subway");
        int stationName =spUtil1.getInt("stationName");
        int ishomeList =spUtil1.getInt("ishomeList");
        int select_search_regionId =spUtil1.getInt("select_search_regionid");
        // 根据列表的选择条件决定使用哪个筛选配置文件
        if (regionId.equals("0") && (sale_type.equals("住宅") || sale_type.equals("套房") || sale_type.equals("不限") || sale_type.equals("法拍屋") || sale_type.equals("其他") || sale_type.equals("")) && selectSubWay == 0) {
            resFilter = saleFilterSuiteTwoResIds[Integer.parseInt(searcherType)];

        } else if (regionId.equals("1")&& (sale_type.equals("住宅") || sale_type.equals("套房") || sale_type.equals("不限") || sale_type.equals("法拍屋") || sale_type.equals("其他") || sale_type.equals("")) && selectSubWay == 0) {
            resFilter = saleFilterSuiteOneResIds[Integer.parseInt(searcherType)];

        } else if ((regionId.equals("3") || regionId.equals("4")|| regionId.equals("5")|| regionId.equals("6")|| regionId.equals("8")) && (!regionId.equals("0")&&(sale_type.equals("住宅") || sale_type.equals("套房") || sale_type.equals("不限") || sale_type.equals("法拍屋") || sale_type.equals("其他") || sale_type.equals("")) && selectSubWay == 0)) {
            resFilter = saleFilterSuiteTwoResIds[Integer.parseInt(searcherType)];
        } else if (!regionId.equals("3")&& !regionId.equals("0") && !regionId.equals("1") && !regionId.equals("4")&& !regionId.equals("5")&& !regionId.equals("6") && !regionId.equals("8")&&(sale_type.equals("住宅") || sale_type.equals("套房") || sale_type.equals("不限") || sale_type.equals("法拍屋") || sale_type.equals("其他") || sale_type.equals("")) && selectSubWay == 0) {
            resFilter = saleFilterSuiteThreeResIds[Integer.parseInt(searcherType)];
        } else if (regionId.equals("-1") && !sale_type.equals("車位") && selectSubWay == 1) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
        } else if (regionId.equals("1") && !sale_type.equals("車位") && selectSubWay == 0) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
        } else if (regionId.equals("-1") && sale_type.equals("車位") && selectSubWay == 1) {
            resFilter = saleFilterCarResIds[Integer.parseInt(searcherType)];
        } else if (regionId.equals("-1") && !sale_type.equals("車位") && ishomeList!=1) {
            spUtil1.setString("regionId", "0");
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];

        } else if (regionId.equals("0") && !sale_type.equals("車位") && ishomeList==-1 && selectSubWay == 1&& select_search_subway != 0&& stationName != -1) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
        }else if (regionId.equals("0") && !sale_type.equals("車位")&& ishomeList==-1  && selectSubWay == 1&& select_search_subway == 0&& stationName == 3) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];
        }else if (regionId.equals("0") && !sale_type.equals("車位")&& ishomeList==-1 && selectSubWay == 1&& select_search_subway == 0&& stationName == 1&& stationName != 1) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
        }else if (regionId.equals("0") && !sale_type.equals("車位") && ishomeList==-1&& selectSubWay == 1&& select_search_subway == 0&& stationName == 1&& stationName == 1) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];
        }else if (regionId.equals("0") && !sale_type.equals("車位")&& ishomeList==-1 && selectSubWay == 0&& select_search_subway == 0&& stationName == 0&& stationName == 0&& selectnear != 1) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];

        } else if (regionId.equals("0") && !sale_type.equals("車位") &&   ishomeList==-1&& selectSubWay == 1 && select_search_subway != 0&& stationName == -1) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
        } else if (stationName !=1&&regionId.equals("0") && !sale_type.equals("車位") &&   ishomeList==-1&& selectSubWay == 1 && select_search_subway == 0) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];
        }else if (regionId.equals("-1") && sale_type.equals("車位")) {
            // Any regionId "-1" car search not caught earlier uses the car array, whatever the
            // remaining flags.
            resFilter = saleFilterCarResIds[Integer.parseInt(searcherType)];
        }else if (stationName==3&&!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==0&&selectSubWay==1) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];
        }else if (stationName==2&&!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==0&&selectSubWay!=1) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];
        }else if (stationName==2&&!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==0&&selectSubWay==1) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];
        }else if (stationName==3&&!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==0&&selectSubWay==1) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];
        }else if (stationName==2&&!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==0&&selectSubWay==1) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];
        }else if (stationName==2&&!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==0&&selectSubWay==1) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];
        }else if (stationName==2&&!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==0&&selectSubWay==1) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
        }else if (stationName==1&&(!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==0&&(selectSubWay!=1&&select_search_regionId==1))) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];
        }else if (stationName==1&&!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==0&&selectSubWay!=1&&select_search_regionId==0) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];

        }else if (stationName==1&&!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==1&&selectSubWay==1) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
        }
        else if (stationName==1&&!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==0&&selectSubWay==1) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
        }else if (stationName==3&&!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==0&&selectSubWay==1) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
        }else if (!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==0&&selectSubWay!=1&&select_search_regionId!=0&&selectnear != 1) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];
        }
        else if (!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位")&&select_search_subway==0&&selectSubWay!=1&&select_search_regionId==0&&selectnear != 1) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
        }
        else if ((regionId.equals("1")||regionId.equals("3")||regionId.equals("6")||regionId.equals("15")||regionId.equals("8")||regionId.equals("17")) && sale_type.equals("車位") && selectSubWay != 1 && selectnear != 1) {
            resFilter = saleFilterCarResIds[Integer.parseInt(searcherType)];
        } else if ((regionId.equals("1")||regionId.equals("3")||regionId.equals("6")||regionId.equals("15")||regionId.equals("8")||regionId.equals("17")) && !sale_type.equals("車位") && selectSubWay != 1 && selectnear != 1) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
        } else if (!regionId.equals("1")&&!regionId.equals("3")&&!regionId.equals("6")&&!regionId.equals("15")&&!regionId.equals("8")&&!regionId.equals("17") && !sale_type.equals("車位") && selectSubWay != 1 && selectnear != 1) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];
        } else if (selectSubWay== 1&&(sale_type.equals("車位"))) {
            resFilter = saleFilterCarResIds[Integer.parseInt(searcherType)];
        } else if (selectSubWay== 1&&!sale_type.equals("車位")&&!regionId.equals("0")) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
        } else if (selectSubWay== 1&&!sale_type.equals("車位")&&regionId.equals("0")&&stationName!=2) {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];

        }else if (selectSubWay== 1&&!sale_type.equals("車位")&&regionId.equals("0")&&stationName==2) {
            resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
        }  else if (selectnear == 1&&sale_type.equals("車位")) {
            resFilter = saleFilterCarResIds[Integer.parseInt(searcherType)];
        } else if (selectnear == 1 && !sale_type.equals("車位")) {
            // Reads the "id" entry of the map returned by PrefUtils.getLastCity rather than the
            // stored regionId.
            if (PrefUtils.getLastCity(mContext).get("id").equals("1")
                    || regionId.equals("3")|| regionId.equals("6")|| regionId.equals("15")|| regionId.equals("8")|| regionId.equals("17")) {
                resFilter = saleFilterLiuduResIds[Integer.parseInt(searcherType)];
            } else {
                resFilter = saleFilterResIds[Integer.parseInt(searcherType)];
            }

        } else if (sale_type.equals("車位")) {
            resFilter = saleFilterCarResIds[Integer.parseInt(searcherType)];
        } else {
            resFilter = saleFilterResIds[Integer.parseInt(searcherType)];

        }

        // Created at the data start tag and published under searcherType at the data end tag.
        Map<String, Map<String, String>> dData = null;

        // Opens the chosen resource id through AesEncryptUtil before parsing.
        InputStream inputStream = AesEncryptUtil.INSTANCE.getTextInputStream(mContext,resFilter);
        XmlPullParser parserXML = Xml.newPullParser();
        try {
            parserXML.setInput(inputStream, "utf-8");
            Map<String, String> subData = null;
            Map<String, Map<String, String>> orderData = null;
            int event = parserXML.getEventType();
            String k1 = null;
            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {
                    case XmlPullParser.START_DOCUMENT:// document start
                        break;
                    case XmlPullParser.START_TAG:// start element
                        String nodeName = parserXML.getName();
                        if ("data".equals(nodeName)) {// 开始data标签
                            dData = new HashMap<String, Map<String, String>>();
                            orderData = new HashMap<String, Map<String, String>>();

                        } else if ("filter".equals(nodeName)) {// 开始filter标签
                            // The filter key is the tag's first attribute, whatever its name.
                            k1 = parserXML.getAttributeValue(0);
                            subData = new HashMap<String, String>();
                            // Each filter gets its own order map, which orderData stores at the
                            // filter end tag.
                            oData = new HashMap<String, String>();

                        } else if ("title".equals(nodeName)) {// 开始title标签
                            String o = parserXML.getAttributeValue(null, "order");
                            String k = parserXML.getAttributeValue(null, "value");
                            // nextText consumes up to the title end tag, so END_TAG never handles
                            // title.
                            String v = parserXML.nextText();
                            // Without an order attribute, the value doubles as the order key:
                            // value="3" with no order gives oData "3" -> "3".
                            if (o == null) {
                                o = k;
                            }

                            subData.put(k, v); // subData
                            oData.put(o, k);
                        }
                        break;
                    case XmlPullParser.END_TAG:// end element
                        String nodeName2 = parserXML.getName();
                        // Files the finished filter's options and order under its key.
                        if ("filter".equals(nodeName2) && k1.length() > 0) {// 结束filter标签
                            dData.put(k1, subData); // 以filter的第一个属性作为KEY
                            orderData.put(k1, oData); // 排序

                        } else if ("data".equals(nodeName2)) {// 结束data标签
                            // Publishes only at the closing data tag. If parsing stops earlier,
                            // houseFilterData stays cleared and getFilterData returns null for
                            // this type.
                            houseFilterData.put(searcherType, dData);
                            filterOrderData.put(searcherType, orderData);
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
     * Clears the whole cache, reruns selection and parsing for this type, then returns the freshly
     * parsed options.
     */
    public Map<String, Map<String, String>> getFilterData(String searcherType) {
        houseFilterData.clear();
        initDataFromXml(searcherType);
        return houseFilterData.get(searcherType);
    }

    /**
     * Clears houseFilterData and reparses; the filterOrderData entry for this type is replaced
     * when the new parse reaches the closing data tag.
     */
    public Map<String, Map<String, String>> getOrderData(String searcherType) {
        houseFilterData.clear();
        initDataFromXml(searcherType);
        return filterOrderData.get(searcherType);
    }

}
