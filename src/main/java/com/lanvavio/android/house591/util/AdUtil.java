/*
 * Routes the app's navigation from three kinds of input to the matching screen: ad or banner click
 * maps, JSON requests sent from web pages, and push payloads. Each is turned into an explicit
 * Intent with an extras Bundle, which is then started. jumpToActivity hands a map carrying
 * app_open_url to a router screen and otherwise falls back to jumpToActivityAd, which picks the
 * target by substring matches on a URL. jumpToActivityJs switches on a pageName field, and
 * jumpToActivityPush switches on a cate code. Two helpers record ad activity: addAdCount bumps a
 * local per-event counter on a background thread, and sendShowCount reports an impression to a
 * server endpoint. The class keeps no state of its own; rent list targets are chosen from values
 * cached under market_name and rent_list_new_ui.
 */
package com.lanvavio.android.house591.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvavio.android.baselib.util.ImageUtils;
import com.lanvavio.android.baselib.util.StatisticsDeviceUtils;
import com.lanvavio.android.baselib.util.StringUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.AdCountDBHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.ARouterFilterActivity;
import com.lanvavio.android.house591.ui.HousePostActivity;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.UserHouseActivity;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.mortgage.ui.MortgageDetailActivity;
import com.lanvavio.android.mortgage.ui.MortgageListActivity;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.view.NewHouseArticleActivity;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.android.newhouse.view.NewHousePanoramicHtml;
import com.lanvavio.android.news.ui.NewsHtmlActivity;
import com.lanvavio.android.news.ui.SubjectHtmlActivity;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.rent.housenew.house.NewRentHouseActivity;
import com.lanvavio.android.rent.ui.RentHouseListActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseListActivity;
import com.lanvavio.android.subscribe.ui.MySubscribeDetailActivity;
import com.android.dialog.CustomDialog;
import com.android.util.MobileUtil;
import com.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * All members are static; the class is used only through its methods and holds no fields.
 */
public class AdUtil {
    /**
     * Increments the stored count for adEventName on a new thread, so the database write doesn't
     * run on the caller's thread. It returns at once with no result or callback, so callers can't
     * tell when the write has finished.
     */
    public static void addAdCount(final Context context, final String adEventName){
        new Thread(new Runnable() {
            public void run () {

                // Both the helper lookup and the write happen inside run, keeping all database
                // work off the caller's thread.
                AdCountDBHelper db = AdCountDBHelper.getInstance((context));
                db.addEventNum(adEventName);
            }
        }).start();
    }

    /**
     * Entry point for ad clicks. A non-empty app_open_url takes precedence over url: the whole map
     * goes to the router screen, which decides the destination. Only when app_open_url is null or
     * empty does this fall back to URL matching in jumpToActivityAd. The map must be non-null,
     * because get is called on it before any check.
     */
    public static void jumpToActivity(Context context, HashMap<String,String> map) {

        String app_open_url = map.get("app_open_url");

        if (!TextUtils.isEmpty(app_open_url)) {

            // The router receives both the raw link and the full map, so extra keys such as from
            // stay available to it.
            Intent intent = new Intent(context, ARouterFilterActivity.class);

            intent.putExtra("app_open_url",app_open_url);
            intent.putExtra("map",map);

            // from is reduced to one of two values. It becomes "splash" only when the caller
            // marked the click as coming from the splash screen; every other source, including a
            // missing from, becomes "ad". For example, from="hBanners" is sent on as "ad".
            if (map != null && TextUtil.isNotNull(map.get("from")) && map.get("from").equals("splash")) {
                intent.putExtra("from","splash");
            } else {
                intent.putExtra("from","ad");
            }

            context.startActivity(intent);

        } else {

            // With no app_open_url, the url key in the same map decides the target instead.
            jumpToActivityAd(context, map);
        }
    }
    /**
     * Chooses the target by testing url against substrings in a fixed order, and the first match
     * wins. A URL that fits several patterns therefore goes to the earliest branch: anything
     * containing "_force=1" opens the plain web page even if it is also an article link. Nothing
     * happens when url is null or empty. Every matched branch ends with the shared extras below
     * and a single startActivity.
     */
    public static void jumpToActivityAd(Context context, HashMap<String,String> map) {
        String url = map.get("url");
        String mfrom = map.get("from");

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            Intent intent = new Intent();

            Bundle bundle = new Bundle();

            // "_force=1" anywhere in the URL, query included, forces the generic in-app web page
            // ahead of all other patterns.
            if (url.contains("_force=1")) {
                intent.setClass(context, HtmlActivity.class);
                bundle.putString("url", url);
            } else if (url.contains("housingArticle/detail")) {//新房文章
                intent.setClass(context, NewHouseArticleActivity.class);
                bundle.putString("post_id", uri.getQueryParameter("id"));
                bundle.putString("url", url);
            } else if (url.contains("/show/housing/article/")
                    || url.contains("news.591.com.tw/article/")) {
                intent.setClass(context, NewHouseArticleActivity.class);
                // For these article paths the last segment is the id, e.g. ".../article/4567"
                // gives post_id "4567".
                bundle.putString("post_id", uri.getLastPathSegment());
                bundle.putString("url", url);
            } else if (url.contains("housing/detail")) {//新房详情
                // The from value picks one of three device statistics tags; any other or missing
                // from records nothing before the detail screen opens.
                if (TextUtil.isNotNull(mfrom) && mfrom.equals("hBanners")) {
                    StatisticsDeviceUtils.statisticsDevice(context, "housing_hBanners");
                } else if (TextUtil.isNotNull(mfrom) && mfrom.equals("hProduct")) {
                    StatisticsDeviceUtils.statisticsDevice(context, "housing_hProduct");
                } else if (TextUtil.isNotNull(mfrom) && mfrom.equals("hTextLink")) {
                    StatisticsDeviceUtils.statisticsDevice(context, "housing_hTextLink");
                }
                intent.setClass(context, NewHouseDetailPlusActivity.class);
                // The post id comes from the hid query parameter, and unlike the article branches
                // no url extra is passed.
                bundle.putString("post_id", uri.getQueryParameter("hid"));
            } else if (url.contains("tw/show/housing/") && StringUtils.isNumber(uri.getLastPathSegment())
                    || url.contains("tw/v2/housing/") && StringUtils.isNumber(uri.getLastPathSegment())) {
                // Matches only when the last path segment is numeric. Because && binds tighter
                // than ||, each of the two path patterns is paired with its own number check. For
                // example, ".../show/housing/12345" matches, while ".../show/housing/list" falls
                // through to later branches. The statistics tags are chosen exactly as in the
                // previous branch.
                if (TextUtil.isNotNull(mfrom) && mfrom.equals("hBanners")) {
                    StatisticsDeviceUtils.statisticsDevice(context, "housing_hBanners");
                } else if (TextUtil.isNotNull(mfrom) && mfrom.equals("hProduct")) {
                    StatisticsDeviceUtils.statisticsDevice(context, "housing_hProduct");
                } else if (TextUtil.isNotNull(mfrom) && mfrom.equals("hTextLink")) {
                    StatisticsDeviceUtils.statisticsDevice(context, "housing_hTextLink");
                }
                intent.setClass(context, NewHouseDetailPlusActivity.class);
                // The numeric last segment itself becomes the post id.
                bundle.putString("post_id", uri.getLastPathSegment());
            }
            else if (url.contains("rent-detail")) {//租房详情
                // Rent detail keeps "1" as the channel id and "rent" as the type, and passes the
                // same resource value as the other detail branches.
                intent.setClass(context, RentDetailActivity.class);
                bundle.putString("mCurrentChannelId", "1");
                bundle.putString("type", "rent");
                final House searchItemHouse = new House();
                // Worked example: a last segment "rent-detail-123456.html" becomes "123456.html"
                // after the replace. Cutting it at the first dot gives "123456", so the stored
                // code is "R123456".
                String house_code = uri.getLastPathSegment().replace("rent-detail-", "");
                searchItemHouse
                        .setHouseCode("R" + house_code.substring(0, house_code.indexOf(".")));
                bundle.putSerializable("house",
                        searchItemHouse);
                bundle.putInt("resource",
                        22);
                // post_id is read back from the House after its code is set and goes straight on
                // the intent; putExtras at the end adds the bundle beside it.
                intent.putExtra("post_id", searchItemHouse.getHousePostId());
            }
            else if (url.contains("tw/show/rent/")) {//租房详情
                // In this branch the last segment is used as the house code unchanged, with no "R"
                // prefix added, unlike the rent-detail branch above.
                intent.setClass(context, RentDetailActivity.class);
                bundle.putString("mCurrentChannelId", "1");
                bundle.putString("type", "rent");
                final House searchItemHouse = new House();
                searchItemHouse
                        .setHouseCode(uri.getLastPathSegment());
                bundle.putSerializable("house",
                        searchItemHouse);
                bundle.putInt("resource",
                        22);
                intent.putExtra("post_id", searchItemHouse.getHousePostId());
            } else if (url.contains("house/detail/2/")) {//售房详情
                // Sale detail uses channel id "2" and type "sale"; neither sale branch puts a
                // post_id extra on the intent.
                intent.setClass(context, SaleHouseDetailActivity.class);
                bundle.putString("mCurrentChannelId", "2");
                bundle.putString("type", "sale");
                final House searchItemHouse = new House();
                // The "S" prefix is added before cutting at the dot: a segment "98765.html"
                // becomes "S98765.html" and then "S98765".
                String house_code = "S" + uri.getLastPathSegment();
                searchItemHouse
                        .setHouseCode(house_code.substring(0, house_code.indexOf(".")));
                bundle.putSerializable("house",
                        searchItemHouse);
                bundle.putInt("resource",
                        22);
            } else if (url.contains("tw/show/sale/")) {//售房详情
                intent.setClass(context, SaleHouseDetailActivity.class);
                bundle.putString("mCurrentChannelId", "2");
                bundle.putString("type", "sale");
                final House searchItemHouse = new House();
                // The segment is taken as the full house code, with no prefix and no trimming at a
                // dot.
                searchItemHouse
                        .setHouseCode(uri.getLastPathSegment());
                bundle.putSerializable("house",
                        searchItemHouse);
                bundle.putInt("resource",
                        22);
            } else if (url.contains("news.591.com.tw/news/")
                    || url.contains("m.591.com.tw/v2/news/")) {
                // comefromstr defaults to "web" when from is null or empty; otherwise the caller's
                // from is passed through.
                intent.setClass(context, NewsHtmlActivity.class);
                if (TextUtils.isEmpty(map.get("from"))) {
                    bundle.putString("comefromstr", "web");
                } else {
                    bundle.putString("comefromstr", map.get("from"));
                }

                bundle.putString("post_id", uri.getLastPathSegment());
                bundle.putString("url", url);
            } else if (url.contains("news.591.com.tw")
                    || url.contains("m.591.com.tw/v2/news")) {//新闻列表
                // This branch must stay after the news-article branch, because its substrings also
                // match article URLs. Moved earlier, it would send every article link to the news
                // tab of the main screen.
                intent.setClass(context, MainActivity.class);
                bundle.putString("entrance", "news");
            } else if (url.contains("/v2/act"))
            {
                // Same comefromstr default as news articles; the title is left empty for the page
                // to fill.
                intent.setClass(context, SubjectHtmlActivity.class);
                if (TextUtils.isEmpty(map.get("from"))) {
                    bundle.putString("comefromstr", "web");
                } else {
                    bundle.putString("comefromstr", map.get("from"));
                }
                bundle.putString("title", "");
                bundle.putString("post_id", uri.getLastPathSegment());
                bundle.putString("url", url);
            } else if (url.contains("line")) {
                // This branch and the next replace the intent with a system VIEW intent, so
                // another installed app or the browser can handle the link. The match is on the
                // substring anywhere in the URL, query text included. The shared extras below are
                // still attached to the new intent.
                if (TextUtil.isNotNull(url)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else if (url.contains("facebook"))
            {
                if (TextUtil.isNotNull(url)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                // Any URL that matches no pattern opens in the generic in-app web page.
                intent.setClass(context, HtmlActivity.class);
                bundle.putString("url", url);
            }
            // Added after the branch choice, so every target receives detail_from and the caller's
            // from, which may be null.
            bundle.putString("detail_from", "app_banner");
            bundle.putString("from", map.get("from"));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Handles navigation requests that a web page sends as a JSON body. pageName selects the
     * screen, and names with no action, including loginPage and anything unknown, do nothing. All
     * fields are read once up front, and each case uses only the ones it needs. The caller's from
     * is forwarded as where_from only for new-house detail and list. An Activity is required
     * because houseManager finishes it and downloadImg shows a dialog on it.
     */
    public static void jumpToActivityJs(Activity activity, String body, String from) {

        JSONObject jsonObject = JSONAnalyze.getJSONObject(body);

        //动作
        String pageName = JSONAnalyze.getJSONValue(jsonObject, "pageName");

        String statusType = JSONAnalyze.getJSONValue(jsonObject, "statusType");

        JSONAnalyze.getJSONValue(jsonObject, "isToUserCenter");

        String type = JSONAnalyze.getJSONValue(jsonObject, "type");

        JSONAnalyze.getJSONValue(jsonObject, "initViewPagerIndex");

        String url = JSONAnalyze.getJSONValue(jsonObject, "url");
        String threeDUrl = JSONAnalyze.getJSONValue(jsonObject, "3d_url");
        String postId = JSONAnalyze.getJSONValue(jsonObject, "post_id");
        String allfloor = JSONAnalyze.getJSONValue(jsonObject, "allfloor");

        // options is a nested object of list filters. regionName, tag and keywords feed only
        // housingList, while rentList and saleList pass the whole object along as a JSON string.
        JSONObject options = JSONAnalyze.getJSONObject(jsonObject, "options");
        String regionName = JSONAnalyze.getJSONValue(options, "regionName");
        String tag = JSONAnalyze.getJSONValue(options, "tag");
        String keywords = JSONAnalyze.getJSONValue(options, "keywords");

        switch (pageName) {
            case "loginPage":

                break;

            case "housingSky":

                // housingSky and housingFull build identical intents, and both open 3d_url rather
                // than url in the panoramic page.
                Intent intentHousingSky = new Intent(activity, NewHousePanoramicHtml.class);
                Bundle housingSky = new Bundle();
                housingSky.putString("title", "");
                housingSky.putString("url", threeDUrl);
                housingSky.putString("from", "js");
                intentHousingSky.putExtras(housingSky);
                activity.startActivity(intentHousingSky);

                break;
            case "housingFull":

                Intent intentHousingFull = new Intent(activity, NewHousePanoramicHtml.class);
                Bundle housingFull = new Bundle();
                housingFull.putString("title", "");
                housingFull.putString("url", threeDUrl);
                housingFull.putString("from", "js");
                intentHousingFull.putExtras(housingFull);
                activity.startActivity(intentHousingFull);

                break;

            case "housingDetail":

                Intent housingDetail = new Intent();
                Bundle bundleHousingDetail = new Bundle();
                housingDetail.setClass(activity, NewHouseDetailPlusActivity.class);
                bundleHousingDetail.putString("post_id", postId);
                if (TextUtil.isNotNull(from)) {
                    bundleHousingDetail.putString("where_from", from);
                }
                // A fixed banner id is recorded against the activity before the screen starts;
                // housingList sets the same id.
                BannerTracking.setBannerId(activity, "3226");
                housingDetail.putExtras(bundleHousingDetail);
                activity.startActivity(housingDetail);

                break;

            case "rentDetail":

                Intent rentDetail = new Intent();
                Bundle bundleRentDetail = new Bundle();
                rentDetail.setClass(activity, RentDetailActivity.class);
                House searchItem = new House();
                // The code is "R" plus post_id, e.g. post_id 123 gives "R123". Unlike saleDetail,
                // no resource extra is added, and post_id is read back from the House onto the
                // intent.
                searchItem
                        .setHouseCode("R" + postId);
                bundleRentDetail.putSerializable("house", searchItem);
                rentDetail.putExtras(bundleRentDetail);
                rentDetail.putExtra("post_id", searchItem.getHousePostId());
                activity.startActivity(rentDetail);

                break;

            case "saleDetail":

                Intent saleDetail = new Intent();
                Bundle bundleSaleDetail = new Bundle();
                saleDetail.setClass(activity, SaleHouseDetailActivity.class);
                House saleitem = new House();
                saleitem
                        .setHouseCode("S" + postId);
                bundleSaleDetail.putSerializable("house", saleitem);
                bundleSaleDetail.putInt("resource", 22);
                saleDetail.putExtras(bundleSaleDetail);
                activity.startActivity(saleDetail);

                break;

            case "housingList":
                //新房列表
                Intent intentHousingList = new Intent();
                Bundle bundleHousingList = new Bundle();
                intentHousingList.setClass(activity, NewHouseListActivity.class);
                // Only tag "1" turns on the subway-residence filter; any other tag leaves the flag
                // unset. The area name is always empty, and the channel id is fixed at "8".
                if (tag.equals("1")) {
                    bundleHousingList.putBoolean("is_select_subway_residence", true);
                }
                BannerTracking.setBannerId(activity, "3226");
                bundleHousingList.putString("name_region", regionName);
                bundleHousingList.putString("name_area", "");
                bundleHousingList.putString("keyword", keywords);
                if (TextUtil.isNotNull(from)) {
                    bundleHousingList.putString("where_from", from);
                }
                bundleHousingList.putBoolean("is_from_search", true);
                bundleHousingList.putString("channelId", "8");
                intentHousingList.putExtras(bundleHousingList);
                activity.startActivity(intentHousingList);
                break;

            case "managerensure":

                Intent managerensure = new Intent();
                managerensure.setClass(activity, MainActivity.class);
                managerensure.putExtra("is_post", true);
                managerensure.putExtra("entrance", "mine");
                // CLEAR_TOP reuses a main screen already in the back stack and closes the screens
                // above it; the main screen opens on the mine tab with is_post set.
                managerensure.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(managerensure);

                break;

            case "managerDeletePic":

                Intent managerDeletePic = new Intent();
                managerDeletePic.setClass(activity, UserHouseActivity.class);
                // The static flag is set before the start so the user-house screen refreshes.
                // listId "11" is the same list houseManager uses for the "open" status, and the
                // success toast shows before the screen changes.
                UserHouseActivity.isUpdateView = true;
                Bundle bundleDeleteDetail = new Bundle();
                bundleDeleteDetail.putString("listId", "11");
                managerDeletePic.putExtras(bundleDeleteDetail);
                ToastUtil.showBaseToast(activity, "刪除成功");
                activity.startActivity(managerDeletePic);

                break;
            case "openNote":
                Intent openNote = new Intent();
                Bundle bundleOpenNote = new Bundle();
                openNote.setClass(activity, NewHouseArticleActivity.class);
                bundleOpenNote.putString("post_id", postId);
                bundleOpenNote.putString("url", url);
                openNote.putExtras(bundleOpenNote);
                activity.startActivity(openNote);
                break;

            case "home":

                Intent home = new Intent(activity, MainActivity.class);
                activity.startActivity(home);

                break;

            case "news":

                Intent news = new Intent();
                Bundle bundleNews = new Bundle();
                news.setClass(activity, MainActivity.class);
                bundleNews.putString("entrance", "news");
                news.putExtras(bundleNews);
                activity.startActivity(news);

                break;

            case "rentList":

                Intent intentRentList = new Intent();
                // Selection rule: a cached rent_list_new_ui equal to "1" always picks the new rent
                // list. Otherwise the new list is used only for two specific cached market names.
                // Anything else, including no cached market (defaulted to "0"), gets the older
                // list. Push cate 9 repeats the same rule.
                ACache cacheRentList = ACache.get(activity);
                String market_nameRentList = cacheRentList.getAsString("market_name");
                if (market_nameRentList == null) {
                    market_nameRentList = "0";
                }
                String rent_list_new_ui = cacheRentList.getAsString("rent_list_new_ui");
                if (!TextUtils.isEmpty(rent_list_new_ui) && rent_list_new_ui.equals("1")) {
                    intentRentList.setClass(activity, NewRentHouseActivity.class);
                } else {
                    if (market_nameRentList.equals("台北市") || market_nameRentList.equals("新北市")) {
                        intentRentList.setClass(activity, NewRentHouseActivity.class);
                    } else {
                        intentRentList.setClass(activity, RentHouseListActivity.class);
                    }
                }

                Bundle bundleRentList = new Bundle();
                bundleRentList.putString("type", "rent");
                bundleRentList.putString("channelId", "1");
                bundleRentList.putBoolean("is_from_search", true);
                // The full options object is passed as a JSON string, leaving the list screen to
                // read its own filters.
                bundleRentList.putString("options", options.toString());

                intentRentList.putExtras(bundleRentList);
                activity.startActivity(intentRentList);

                break;

            case "saleList":

                Intent intentSaleList = new Intent();
                intentSaleList.setClass(activity, SaleHouseListActivity.class);

                Bundle bundleSaleList = new Bundle();
                bundleSaleList.putString("type", "sale");
                bundleSaleList.putString("channelId", "2");
                bundleSaleList.putBoolean("is_from_search", true);
                bundleSaleList.putString("options", options.toString());

                intentSaleList.putExtras(bundleSaleList);
                activity.startActivity(intentSaleList);

                break;

            case "postData":

                Intent intentPostData = new Intent();
                Bundle bundlePostData = new Bundle();
                intentPostData.setClass(activity, HousePostActivity.class);
                // allfloor is forwarded as received, possibly empty, to the posting screen.
                bundlePostData.putString("allfloor", allfloor);
                intentPostData.putExtras(bundlePostData);
                activity.startActivity(intentPostData);

                break;


            case "infoNewDetail":
                //资讯详情

                Intent infoNewDetail = new Intent();
                Bundle bundleInfoNewDetail = new Bundle();
                infoNewDetail.setClass(activity, NewsHtmlActivity.class);
                bundleInfoNewDetail.putString("post_id", postId);
                bundleInfoNewDetail.putString("url", url);
                // Both news cases mark comefromstr as "web", whatever from the caller passed.
                bundleInfoNewDetail.putString("comefromstr", "web");
                infoNewDetail.putExtras(bundleInfoNewDetail);
                activity.startActivity(infoNewDetail);

                break;
            case "infoNewSubjectDetail":
                //资讯专题

                Intent infoNewSubjectDetail = new Intent();
                infoNewSubjectDetail.setClass(activity, SubjectHtmlActivity.class);
                Bundle bundleInfoNewSubjectDetail = new Bundle();
                bundleInfoNewSubjectDetail.putString("url", url);
                bundleInfoNewSubjectDetail.putString("post_id", postId);
                bundleInfoNewSubjectDetail.putString("comefromstr", "web");
                infoNewSubjectDetail.putExtras(bundleInfoNewSubjectDetail);
                activity.startActivity(infoNewSubjectDetail);
                break;


            case "houseManager":

                // The calling screen is finished first, so pressing back from the manager screen
                // won't return to it.
                activity.finish();
                Intent intentHouseManager = new Intent();
                intentHouseManager.setClass(activity, UserHouseActivity.class);

                Bundle bundleHouseManager = new Bundle();

                // statusType maps open to "11", close to "12" and deal to "13"; any other value
                // leaves listId unset.
                if ("open".equals(statusType)) {// 刊登中
                    bundleHouseManager.putString("listId", "11");
                } else if ("close".equals(statusType)) {//已下架
                    bundleHouseManager.putString("listId", "12");
                } else if ("deal".equals(statusType)) {// 已成交
                    bundleHouseManager.putString("listId", "13");
                }

                // type picks the starting tab: rent 0, sale 1, ding 2, house 3. Any other type
                // leaves the index unset.
                if ("sale".equals(type)) {//售房
                    bundleHouseManager.putInt("initViewPagerIndex", 1);
                } else if ("rent".equals(type)) {//租房
                    bundleHouseManager.putInt("initViewPagerIndex", 0);
                } else if ("house".equals(type)) {//专案小屋
                    bundleHouseManager.putInt("initViewPagerIndex", 3);
                } else if ("ding".equals(type)) {//叮房
                    bundleHouseManager.putInt("initViewPagerIndex", 2);
                }

                // Settings come from a nested houseManagerParameter object and are copied as
                // strings. When showActivityPullNewVideoTip is "1", from is also set to
                // "applink_detail".
                JSONObject houseManagerParameter = JSONAnalyze.getJSONObject(jsonObject, "houseManagerParameter");
                bundleHouseManager.putString("videoActive", JSONAnalyze.getJSONValue(houseManagerParameter, "videoActive"));
                bundleHouseManager.putString("openHouseAd", JSONAnalyze.getJSONValue(houseManagerParameter, "openHouseAd"));
                bundleHouseManager.putString("showActivityPullNewVideoTip", JSONAnalyze.getJSONValue(houseManagerParameter, "showActivityPullNewVideoTip"));

                if ("1".equals(JSONAnalyze.getJSONValue(houseManagerParameter, "showActivityPullNewVideoTip"))) {
                    bundleHouseManager.putString("from", "applink_detail");
                }
                intentHouseManager.putExtras(bundleHouseManager);
                activity.startActivity(intentHouseManager);


                break;

            case "mortgageList":

                Intent mortgageList = new Intent();
                mortgageList.setClass(activity, MortgageListActivity.class);
                activity.startActivity(mortgageList);

                break;

            case "mortgageDetail":

                Intent mortgageDetail = new Intent();
                mortgageDetail.setClass(activity, MortgageDetailActivity.class);

                Bundle mortgageBundle = new Bundle();
                // price and month are read from the top-level JSON, not from options, and post_id
                // is passed under the key id.
                mortgageBundle.putString("price", JSONAnalyze.getJSONValue(jsonObject, "price"));
                mortgageBundle.putString("month", JSONAnalyze.getJSONValue(jsonObject, "month"));
                mortgageBundle.putString("id", postId);
                mortgageDetail.putExtras(mortgageBundle);
                activity.startActivity(mortgageDetail);

                break;

            case "jumpLineAPP":

                // Opens the link through a system VIEW intent in a new task, and only when url is
                // present.
                if (TextUtil.isNotNull(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }

                break;
            case "downloadImg":

                // The dialog can't be cancelled by back or an outside tap, so only its two buttons
                // dismiss it. dialog is final so both listeners can refer to it.
                final CustomDialog dialog = new CustomDialog(activity, R.style.wyq_dialog_style, R.layout.custom_dialog);
                dialog.setCancelable(false);
                dialog.showDialog();
                dialog.getTitleTv().setText("溫馨提示");
                dialog.getMessageTv().setText("是否下載圖片");
                dialog.getCancelBtn().setText("否");
                dialog.getConfirmBtn().setText("是");

                dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming starts the download of url and then closes the dialog;
                        // cancelling just closes it.
                        ImageUtils.downloadImage(activity,url);
                        dialog.cancel();
                    }
                });
                break;
            default:

                break;
        }
    }

    /**
     * Handles a push payload. Each key falls back to an empty string when it is absent, and cate
     * picks the screen; an empty or unknown cate opens the main screen. NEW_TASK and CLEAR_TOP are
     * set once for every case, since starting an activity from a non-Activity context requires
     * NEW_TASK. A single startActivity at the end launches whatever the case set up.
     */
    public static void jumpToActivityPush(Context context, HashMap<String,String> map) {

        String cate = "";
        if(map.containsKey("cate")) {
            cate = map.get("cate");
        }
        String type = "";
        if(map.containsKey("type")) {
            type = map.get("type");
        }
        String postId = "";
        if(map.containsKey("post_id")) {
            postId = map.get("post_id");
        }
        String linkUrl = "";
        if(map.containsKey("link_url")) {
            linkUrl = map.get("link_url");

        }

        String title = "";
        if(map.containsKey("title")) {
            title = map.get("title");
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();

        switch (cate) {
            case "1":// 租房详情
                intent.setClass(context, RentDetailActivity.class);
                House searchItem = new House();
                searchItem.setHouseCode("R" + postId);
                bundle.putSerializable("house", searchItem);
                bundle.putString("backUrl", "backUrl");
                bundle.putString("detail_from", "push");
                bundle.putString("cate", cate);
                bundle.putInt("resource", 22);
                intent.putExtras(bundle);
                // A custom action string is added, but the explicit class still decides which
                // screen opens.
                intent.setAction("housedetailnew.action.ATTENTION");
                intent.putExtra("post_id", searchItem.getHousePostId());
                break;
            case "2":// 售房详情
                intent.setClass(context, SaleHouseDetailActivity.class);
                House searchItem1 = new House();
                searchItem1.setHouseCode("S" + postId);
                bundle.putSerializable("house", searchItem1);
                bundle.putString("backUrl", "backUrl");
                bundle.putString("detail_from", "push");
                bundle.putString("cate", cate);
                bundle.putInt("resource", 22);
                intent.putExtras(bundle);
                intent.setAction("housedetailnew.action.ATTENTION");
                break;
            case "3":// 新房详情
            // Cates 3 and 5 share the new-house detail path.
            case "5":
                intent.setClass(context, NewHouseDetailPlusActivity.class);
                bundle.putString("post_id", postId);
                bundle.putString("backUrl", "backUrl");
                bundle.putString("detail_from", "push");
                bundle.putString("cate", cate);
                intent.putExtras(bundle);
                break;
            case "4":// 新房文章
                intent.setClass(context, NewHouseArticleActivity.class);
                bundle.putString("post_id", postId);
                bundle.putString("title", title);
                bundle.putString("url", linkUrl);
                bundle.putString("cate", cate);
                intent.putExtras(bundle);
                break;
            case "6":// 新房3D影像
                intent.setClass(context, NewHousePanoramicHtml.class);
                bundle.putString("title", title);
                bundle.putString("url", linkUrl);
                bundle.putString("cate", cate);
                bundle.putString("from", "push");
                intent.putExtras(bundle);
                break;
            case "7":
                intent.setClass(context, HtmlActivity.class);
                bundle.putString("title", title);
                bundle.putString("url", linkUrl);
                bundle.putString("cate", cate);
                intent.putExtras(bundle);
                intent.setAction("html.action.ATTENTION");
                break;
            case "8":// 追蹤
                intent.setClass(context, MySubscribeDetailActivity.class);
                bundle.putString("post_id", postId + "");
                bundle.putString("type", type + "");
                intent.putExtras(bundle);
                break;
            case "9":// tab跳转
                // The tab jump uses type "1" for the rent list (chosen by the cached-value rule),
                // "2" for sale and "8" for new-house. Any other type, including empty, falls back
                // to the rent rule. channelId is set to the raw type, so the fallback may carry an
                // empty or unexpected channel.
                if( type.equals("1")) {
                    ACache cacheRentList = ACache.get(context);
                    String market_nameRentList = cacheRentList.getAsString("market_name");
                    if (market_nameRentList == null) {
                        market_nameRentList = "0";
                    }
                    String rent_list_new_ui = cacheRentList.getAsString("rent_list_new_ui");
                    if (!TextUtils.isEmpty(rent_list_new_ui) && rent_list_new_ui.equals("1")) {
                        intent.setClass(context, NewRentHouseActivity.class);
                    } else {
                        if (market_nameRentList.equals("台北市") || market_nameRentList.equals("新北市")) {
                            intent.setClass(context, NewRentHouseActivity.class);
                        } else {
                            intent.setClass(context, RentHouseListActivity.class);
                        }
                    }
                    bundle.putString("type", "rent");
                } else if(type.equals("2")) {
                    intent.setClass(context, SaleHouseListActivity.class);
                    bundle.putString("type", "sale");

                } else if(type.equals("8")) {
                    intent.setClass(context, NewHouseListActivity.class);
                    // This case puts type on the intent itself, while the other tab cases put it
                    // in the bundle.
                    intent.putExtra("type", "housing");

                } else  {
                    ACache cacheRentList = ACache.get(context);
                    String market_nameRentList = cacheRentList.getAsString("market_name");
                    if (market_nameRentList == null) {
                        market_nameRentList = "0";
                    }
                    String rent_list_new_ui = cacheRentList.getAsString("rent_list_new_ui");
                    if (!TextUtils.isEmpty(rent_list_new_ui) && rent_list_new_ui.equals("1")) {
                        intent.setClass(context, NewRentHouseActivity.class);
                    } else {
                        if (market_nameRentList.equals("台北市") || market_nameRentList.equals("新北市")) {
                            intent.setClass(context, NewRentHouseActivity.class);
                        } else {
                            intent.setClass(context, RentHouseListActivity.class);
                        }
                    }
                    bundle.putString("type", "rent");
                }
                bundle.putString("backUrl", "backUrl");
                bundle.putString("detail_from", "push");
                bundle.putString("from", "from_push");
                bundle.putString("channelId", type);
                intent.putExtras(bundle);
                break;
            case "10":// 同端跳转
                if (!TextUtils.isEmpty(linkUrl)) {
                    try {
                        // link_url is treated as a fully qualified class name and loaded by
                        // reflection. Any failure to load it falls back to the main screen.
                        Class homeClass = Class.forName(linkUrl);
                        intent.setClass(context, homeClass);
                    } catch (Exception e) {
                        intent.setClass(context, MainActivity.class);
                    }
                } else {
                    String screenName = "";
                    if(map.containsKey("screenName")) {
                        screenName = map.get("screenName");
                    }
                    String params = "";
                    if(map.containsKey("params")) {
                        params = map.get("params");
                    }
                    String dynParams = "";
                    if(map.containsKey("dynParams")) {
                        dynParams = map.get("dynParams");
                    }


                    // Without link_url, the screen name and both parameter strings are handed to
                    // JumpUtil.bundleData together with this intent and bundle, which it fills in.
                    JumpUtil.bundleData(context, screenName, params, dynParams, intent, bundle);
                }
                break;
            case "11":// 新闻列表
                intent.setClass(context, MainActivity.class);
                // The news list is the main screen opened on its news entrance, tagged as coming
                // from a push.
                bundle.putString("from", "from_push");
                bundle.putString("entrance", "news");
                intent.putExtras(bundle);
                break;
            case "12":// 新闻文章
                intent.setClass(context, NewsHtmlActivity.class);
                bundle.putString("comefromstr", "push");
                bundle.putString("title", title);
                bundle.putString("post_id", postId);
                bundle.putString("url", linkUrl);
                intent.putExtras(bundle);
                break;
            default:
                intent.setClass(context, MainActivity.class);
                break;
        }
        // One start covers every case, with the flags set before the switch.
        context.startActivity(intent);
    }


    /**
     * Reports an ad impression as query parameters: a is the ad id, c the channel, l the location
     * and _u the device id. random is a value from 0 to 999 inclusive, and num is included only
     * when him is non-empty. The request is fire-and-forget, and its success response is ignored.
     */
    public static void sendShowCount(Context context, String adid, String channelId, String location, String him) {
        Map<String, String> mapUpdate = new HashMap<String, String>();

        mapUpdate.put("a", adid);
        mapUpdate.put("c", channelId);
        mapUpdate.put("l", location);
        mapUpdate.put("_u", MobileUtil.getSoleId(context));
        mapUpdate.put("random", "" + new Random().nextInt(1000));
        if(!TextUtils.isEmpty(him)) {
            mapUpdate.put("num", him);
        }

        HttpHelper.getUrlCommon(context, Urls.URL_AD_COUNT, mapUpdate, new CommonResultCallBack() {
            @Override
            public void onSuccess(String response) {
            }
        });
    }

}
