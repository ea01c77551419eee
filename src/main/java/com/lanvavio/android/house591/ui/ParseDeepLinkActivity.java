/*
 * Routes an incoming app link to the screen that matches it. onCreate first reports the device to
 * a stats endpoint, then passes the intent's data URI to parseDeepLink, or opens MainActivity when
 * there is none. parseDeepLink may first swap the URI for the one carried in its "link" query
 * parameter, accepting it only when its host ends with ".example". It then tests the path against
 * an ordered chain of substring checks and starts exactly one activity for the first branch that
 * matches. For the pull-new campaign path with a logged-in user, the choice is deferred to
 * getUserStatus, which asks the server and opens a screen from its callback.
 */
package com.lanvavio.android.house591.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvavio.android.community.CommunityDetailActivity;
import com.lanvavio.android.community.CommunityListActivity;
import com.lanvavio.android.community.CommunityTypeListActivity;
import com.lanvavio.android.community.market.CommunityMarketMapActivity;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.view.NewHouseAISelectActivity;
import com.lanvavio.android.newhouse.view.NewHouseArticleActivity;
import com.lanvavio.android.newhouse.view.NewHouseHouseSchoolActivity;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.android.newhouse.view.NewHouseVRArticleActivity;
import com.lanvavio.android.news.ui.NewsHtmlActivity;
import com.lanvavio.android.news.ui.NewsMenuActivity;
import com.lanvavio.android.news.ui.SubjectHtmlActivity;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.rent.housenew.house.NewRentHouseActivity;
import com.lanvavio.android.rent.ui.RentHouseListActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseListActivity;
import com.lanvavio.log.ALog;
import com.android.util.MobileUtil;
import com.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParseDeepLinkActivity extends Activity {

    /**
     * Unwraps a possibly nested link, then picks a target from the path. The checks use
     * contains(), so a more specific pattern must stay ahead of a broader one it also matches, for
     * example "/v2/rent/" before "/v2/rent" and "/v2/act/pullNew" before "/v2/act". Each branch
     * builds its own extras, so a new route has to be added in the right place in the chain.
     */
    private void parseDeepLink(Uri deepLink) {

        // The whole URL string is searched, so "ding" in the host, path or query all select this
        // unwrapping variant.
        if(deepLink.toString().contains("ding")){

            String linkUrl = deepLink.getQueryParameter("link");

            if(!TextUtils.isEmpty(linkUrl)){

                // The raw string is split, not decoded, so the inner URL keeps everything after
                // the first "link=", including query parameters that getQueryParameter would have
                // cut off at the next "&".
                String parseUrl = deepLink.toString();

                String[] p = parseUrl.split("link=");
                // The outer URI is kept so it can be restored when the unwrapped link is rejected
                // below.
                Uri dingLink = deepLink;

                // Because linkUrl is non-empty, a "link=" with text after it exists, so the split
                // normally gives two or more parts. The decoded parameter is the fallback.
                if(p.length >= 2){
                    deepLink =  Uri.parse(p[1]);
                }else{
                    deepLink =  Uri.parse(linkUrl); //直接用這個參數
                }
                // Only the hosts the manifest's app links take (*.example) are followed.
                if (deepLink.getHost() == null || !deepLink.getHost().endsWith(".example")) {
                    // The inner link is dropped, and routing goes on with the outer URI unchanged.
                    deepLink = dingLink;
                }


            }

        }else{
            // Non-"ding" links use the decoded "link" parameter instead. The outer URI is replaced
            // only when the inner host is present and ends with ".example". Otherwise it is left
            // as is.
            if(!TextUtils.isEmpty(deepLink.toString())){

                String linkUrl = deepLink.getQueryParameter("link");

                if(!TextUtils.isEmpty(linkUrl)){
                    Uri linkUri = Uri.parse(linkUrl);
                    String linkHost = linkUri.getHost();
                    if (linkHost != null && linkHost.endsWith(".example")) {
                        deepLink =  linkUri;
                    }
                }

            }
        }



        // The trailing slash separates a detail link from a list link. For example,
        // "/v2/rent/12345" opens RentDetailActivity for house code "R12345".
        if (deepLink.getPath().contains("/v2/rent/") || deepLink.getPath().contains("/v2/business/rent/")) {

            Intent intent = new Intent(this, RentDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mCurrentChannelId", "1");
            bundle.putString("type", "rent");
            bundle.putString("detail_from", "applink_detail");

            House house = new House();
            // The "R" prefix is added here because the path carries only the bare number. The sale
            // branch adds "S" the same way.
            house.setHouseCode("R" + deepLink.getLastPathSegment());
            bundle.putSerializable("house", house);
            bundle.putInt("resource", 22);
            // post_id is read from the House after setHouseCode, so it has to come after that
            // call.
            intent.putExtra("post_id", house.getHousePostId());
            intent.putExtras(bundle);
            startActivity(intent);
        }else if (deepLink.getPath().contains("/v2/rent") || deepLink.getPath().contains("/v2/business/rent")) {

            // List link without an id. The cached UI flag and market name choose between the two
            // rent list screens.
            ACache aCache = ACache.get(this);

            String market = aCache.getAsString("market_name");

            // A missing market becomes "0" so the equals() calls below cannot throw. "0" matches
            // neither city, so the older list is opened unless the new-UI flag is "1".
            if(market == null ){
                market = "0";
            }

            String gustNewUiValue = aCache.getAsString("rent_list_new_ui");

            // A flag of "1" always wins, whatever the market. Otherwise only the two listed city
            // names get the new screen.
            if(!TextUtils.isEmpty(gustNewUiValue)  && gustNewUiValue.equals("1")){

                Intent intent = new Intent(this, NewRentHouseActivity.class);
                intent.putExtra("channelId", "1");
                intent.putExtra("type", "rent");
                intent.putExtra("from", "applink_detail");
                startActivity(intent);


            }else {

                if((market.equals("台北市")||market.equals("新北市"))){


                    Intent intent = new Intent(this, NewRentHouseActivity.class);
                    intent.putExtra("channelId", "1");
                    intent.putExtra("type", "rent");
                    intent.putExtra("from", "applink_detail");
                    startActivity(intent);


                }else {


                    Intent intent = new Intent(this, RentHouseListActivity.class);
                    intent.putExtra("channelId", "1");
                    intent.putExtra("type", "rent");
                    intent.putExtra("from", "applink_detail");
                    startActivity(intent);
                }
            }
        }else if (deepLink.getPath().contains("/v2/sale/")) {

            Intent intent = new Intent(this, SaleHouseDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mCurrentChannelId", "2");
            bundle.putString("type", "sale");
            bundle.putString("detail_from", "applink_detail");
            House house = new House();
            // The sale detail does not put a post_id extra on the intent, unlike the rent detail.
            house.setHouseCode("S" + deepLink.getLastPathSegment());

            bundle.putInt("resource", 22);
            bundle.putSerializable("house", house);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if (deepLink.getPath().contains("/v2/sale")) {

            Intent intent = new Intent(this, SaleHouseListActivity.class);
            intent.putExtra("channelId", "2");
            intent.putExtra("type", "sale");
            intent.putExtra("from", "applink_detail");
            startActivity(intent);
        }else if (deepLink.getPath().contains("/v2/news")) {

            String line, type;
            // Appending "" turns a missing parameter into the text "null", so equals("591") is
            // simply false rather than throwing.
            line = deepLink.getQueryParameter("line") + "";
            String typePar = "";
            type = deepLink.getQueryParameter("type");

            if (line.equals("591") && TextUtil.isNotNull(type)) {
                Intent intent = new Intent(this, NewsMenuActivity.class);

                intent.putExtra("comefromstr", "applink_detail");
                // Keeps the text after the first underscore. For example, "news_7" gives "7",
                // which is put as the int 7. With no underscore, indexOf is -1 and the whole value
                // is kept.
                typePar = type.substring(type.indexOf("_") + 1);

                if (TextUtil.isNotNull(typePar)) {
                    // A non-numeric suffix is caught here, so the menu opens without a "type"
                    // extra instead of crashing.
                    try {
                        intent.putExtra("type", Integer.parseInt(typePar));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                intent.putExtra("position_name", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("url", deepLink.toString() + "");
                startActivity(intent);
            } else if (line.equals("591")) {
                Intent intent = new Intent(this, NewsHtmlActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("comefromstr", "applink_detail");
                bundle.putString("title", "新聞");
                bundle.putString("url", deepLink.toString());
                bundle.putString("post_id", deepLink.getLastPathSegment() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {

                // For other lines, a bare ".../news" path opens the main screen on its news
                // entrance. Any deeper path opens the article page tagged "web".
                if (deepLink.getLastPathSegment().equals("news")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(this, MainActivity.class);
                    bundle.putString("entrance", "news");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, NewsHtmlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("comefromstr", "web");
                    bundle.putString("title", "新聞");
                    bundle.putString("url", deepLink.toString());
                    bundle.putString("post_id", deepLink.getLastPathSegment() + "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }else if (deepLink.getPath().contains("/v2/housing/expertise")) {

            // These new-house branches have to come before the generic "v2/housing" check further
            // down, which would otherwise send them to the house list or detail. A missing
            // regionid is passed as the text "null".
            Intent intent = new Intent(this, NewHouseHouseSchoolActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("regionid", deepLink.getQueryParameter("regionid") + "");
            intent.putExtras(bundle);
            startActivity(intent);
        }else if (deepLink.getPath().contains("/v2/housing/vr")) {
            Intent intent = new Intent(this, NewHouseVRArticleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("regionid", deepLink.getQueryParameter("regionid") + "");
            bundle.putString("type", "vr");
            intent.putExtras(bundle);
            startActivity(intent);
        }else if (deepLink.getPath().contains("/v2/housing/article")) {

            Intent intent = new Intent(this, NewHouseVRArticleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("regionid", deepLink.getQueryParameter("regionid") + "");
            bundle.putString("type", "article");
            intent.putExtras(bundle);
            startActivity(intent);
        }else if (deepLink.getPath().contains("/v2/housing/aiselect")) {

            Intent intent = new Intent(this, NewHouseAISelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("regionid", deepLink.getQueryParameter("regionid") + "");
            intent.putExtras(bundle);
            startActivity(intent);
        }else if (deepLink.getPath().contains("/v2/act/pullNew") ||
                deepLink.getPath().contains("/v2/act/pullnew") ||
                deepLink.getPath().contains("/home/activity/pullNew") ||
                deepLink.getPath().contains("/home/activity/pullnew")) {


            ALog.e("deeplink.getPath()",deepLink.getPath());

            // A logged-out user is sent to login. A logged-in user gets a server lookup, because
            // the target depends on that user's upload status.
            boolean b = BaseApplication.getInstance().isHouseUserLogin();
            if (!b) {
                Intent intent = new Intent();
                intent.setClass(this, UserLoginActivity.class);
                // This bundle is empty. The login extras are set directly on the intent.
                Bundle bundle = new Bundle();
                intent.putExtra("is_post", true);
                intent.putExtra("entrance", "mine");
                intent.putExtra("from", "applink_detail");
                intent.putExtra("tagWeb", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                getUserStatus();
            }


        }
        else if (deepLink.getPath().contains("/v2/act/uploadVideo") ||
                deepLink.getPath().contains("/v2/act/uploadvideo")
                ) {

            // A logged-out user lands on the main screen's "mine" entrance. A logged-in user goes
            // straight to the same UserHouseActivity page (list "11", tab index 1) that
            // getUserStatus opens in its else branch.
            boolean b = BaseApplication.getInstance().isHouseUserLogin();

            if (!b) {
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.putExtra("is_post", true);
                intent.putExtra("entrance", "mine");
                intent.putExtra("from", "applink_detail");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, UserHouseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("listId", "11");
                bundle.putInt("initViewPagerIndex", 1);
                bundle.putString("from", "applink_detail");
                intent.putExtras(bundle);
                startActivity(intent);
            }


        }else if (deepLink.getPath().contains("/v2/act")) {

            // Any other campaign path opens as a web subject page, with the full URL and its last
            // segment as post_id.
            Intent intent = new Intent(this, SubjectHtmlActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("comefromstr", "web");
            bundle.putString("title", "");
            bundle.putString("post_id", deepLink.getLastPathSegment());
            bundle.putString("url", deepLink.toString());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (deepLink.getPath().contains("article")) {

            Intent intent = new Intent(this, NewHouseArticleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("post_id", deepLink.getLastPathSegment());
            bundle.putString("url", deepLink.toString());
            intent.putExtras(bundle);
            startActivity(intent);


        } else if (deepLink.getPath().contains("mobile-list.html")) {

            String type = deepLink.getQueryParameter("type");

            // An empty or missing type starts no activity at all in this branch.
            if (!TextUtils.isEmpty(type)) {

                // Same rent-list choice as the "/v2/rent" branch, except the "type" extra comes
                // from the query value, which is "rent" here.
                if (type.equals("rent")) {

                    ACache aCache = ACache.get(this);

                    String market = aCache.getAsString("market_name");

                    if(market == null ){
                        market = "0";
                    }

                    String gustNewUiValue = aCache.getAsString("rent_list_new_ui");

                    if(!TextUtils.isEmpty(gustNewUiValue)  && gustNewUiValue.equals("1")){

                        Intent intent = new Intent(this, NewRentHouseActivity.class);
                        intent.putExtra("channelId", "1");
                        intent.putExtra("type", deepLink.getQueryParameter("type") + "");
                        intent.putExtra("from", "applink_detail");
                        startActivity(intent);


                    }else {

                        if((market.equals("台北市")||market.equals("新北市"))){


                            Intent intent = new Intent(this, NewRentHouseActivity.class);
                            intent.putExtra("channelId", "1");
                            intent.putExtra("type", deepLink.getQueryParameter("type") + "");
                            intent.putExtra("from", "applink_detail");
                            startActivity(intent);


                        }else {


                            Intent intent = new Intent(this, RentHouseListActivity.class);
                            intent.putExtra("channelId", "1");
                            intent.putExtra("type", deepLink.getQueryParameter("type") + "");
                            intent.putExtra("from", "applink_detail");
                            startActivity(intent);

                        }
                    }



                } else if (type.equals("sale")) {

                    Intent intent = new Intent(this, SaleHouseListActivity.class);
                    intent.putExtra("channelId", "2");
                    intent.putExtra("type", deepLink.getQueryParameter("type") + "");
                    intent.putExtra("from", "applink_detail");
                    startActivity(intent);
                } else if (type.equals("ding")) {

                    // Channel "6" is the "ding" listing. The housing list below uses channel "8"
                    // and also records the fixed banner id.
                    Intent intent = new Intent(this, HouseListActivity.class);
                    intent.putExtra("channelId", "6");
                    intent.putExtra("type", deepLink.getQueryParameter("type") + "");
                    intent.putExtra("from", "applink_detail");
                    startActivity(intent);
                } else if (type.equals("housing")) {

                    Intent intent = new Intent(this, NewHouseListActivity.class);
                    intent.putExtra("channelId", "8");
                    intent.putExtra("type", "housing");
                    intent.putExtra("from", "applink_detail");
                    startActivity(intent);
                    BannerTracking.setBannerId(this, "3245");

                } else {
                    startActivity(new Intent(getApplication(), MainActivity.class));
                }

            }
        } else if (deepLink.getPath().contains("show/list/housing")) {
            Intent intent = new Intent(this, NewHouseListActivity.class);
            intent.putExtra("channelId", "8");
            intent.putExtra("type", "housing");
            intent.putExtra("from", "applink_detail");
            startActivity(intent);
            BannerTracking.setBannerId(this, "3245");
        } else if (deepLink.getPath().contains("show/housing") || deepLink.getPath().contains("v2/housing")) {
            // A path ending in "housing" is the list. Any other last segment is taken as the
            // new-house post id.
            if (deepLink.getLastPathSegment().equals("housing")) {
                Intent intent = new Intent(this, NewHouseListActivity.class);
                intent.putExtra("channelId", "8");
                intent.putExtra("type", "housing");
                intent.putExtra("from", "applink_detail");
                startActivity(intent);
                BannerTracking.setBannerId(this, "3245");
            } else {
                Intent intent = new Intent(this, NewHouseDetailPlusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("post_id", deepLink.getLastPathSegment());
                bundle.putString("detail_from", "applink_detail");
                intent.putExtras(bundle);
                startActivity(intent);
                BannerTracking.setBannerId(this, "3245");
            }
        } else if (deepLink.getPath().contains("show/touch/sale")) {

            Intent intent = new Intent(this, SaleHouseListActivity.class);
            intent.putExtra("channelId", "2");
            intent.putExtra("type", "sale");
            intent.putExtra("from", "applink_detail");
            startActivity(intent);
        } else if (deepLink.getPath().contains("mobile-detail.html") || deepLink.getPath().contains("show/detail/") || deepLink.getPath().contains("show/rent/") || deepLink.getPath().contains("show/sale/")) {

            // Both values start from the query. A missing parameter gives the text "null", which
            // is not empty and so still reaches the dispatch below.
            String type = deepLink.getQueryParameter("type") + "";
            String id = deepLink.getQueryParameter("houseId") + "";

            if (deepLink.getPath().contains("mobile-detail.html")) {
                type = deepLink.getQueryParameter("type") + "";

                // With no type in the query, the type is inferred from a letter anywhere in
                // houseId, tested in the order R, S, H, D. For example, houseId "S888" gives
                // "sale". The last branch's ID letter test re-checks H before R.
                if (type.equals("null")) {
                    if (id.contains("R")) {
                        type = "rent";
                    } else if (id.contains("S")) {
                        type = "sale";
                    } else if (id.contains("H")) {
                        type = "housing";
                    } else if (id.contains("D")) {
                        type = "ding";
                    }
                }
            } else {
                // For the path forms, the id is the last segment and the type comes from a word in
                // the path. If none of the four words appear, type stays "null" and only a letter
                // in the id can still pick a screen.
                id = deepLink.getLastPathSegment() + "";
                if (deepLink.getPath().contains("rent")) {
                    type = "rent";
                } else if (deepLink.getPath().contains("sale")) {
                    type = "sale";
                } else if (deepLink.getPath().contains("housing")) {
                    type = "housing";
                } else if (deepLink.getPath().contains("ding")) {
                    type = "ding";
                }

            }

            if (!TextUtils.isEmpty(type)) {
                // An "H" anywhere in the id sends it here, ahead of rent and sale. Every "H" is
                // stripped, so "H123" becomes post_id "123".
                if (type.equals("housing") || id.contains("H")) {
                    Intent intent = new Intent(this, NewHouseDetailPlusActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("post_id", id.replace("H", ""));
                    bundle.putString("detail_from", "applink_detail");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    BannerTracking.setBannerId(this, "3245");
                } else if (type.equals("rent") || id.contains("R")) {
                    Intent intent = new Intent(this, RentDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Reached by type "rent" or by an "R" in the id. For example, houseId "R999"
                    // with no type gives channel "1", type "rent" and code "R999". An "R" id under
                    // another type gets channel "2".
                    bundle.putString("mCurrentChannelId", type.equals("rent") ? "1" : "2");
                    bundle.putString("type", type);
                    bundle.putString("detail_from", "applink_detail");
                    House house = new House();
                    house.setHouseCode(id);
                    bundle.putSerializable("house", house);
                    bundle.putInt("resource", 22);
                    intent.putExtras(bundle);
                    intent.putExtra("post_id", house.getHousePostId());
                    startActivity(intent);
                } else if (type.equals("sale") || id.contains("S")) {
                    Intent intent = new Intent(this, SaleHouseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The same expression as in the rent branch. Since type is not "rent" in this
                    // branch, the channel is "2" here.
                    bundle.putString("mCurrentChannelId", type.equals("rent") ? "1" : "2");
                    bundle.putString("type", type);
                    bundle.putString("detail_from", "applink_detail");
                    House house = new House();
                    house.setHouseCode(id);
                    bundle.putInt("resource", 22);
                    bundle.putSerializable("house", house);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (type.equals("ding")) {
                    // The "ding" detail opens HouseDetailActivity with channel "6" and the id used
                    // unchanged as the house code.
                    Intent intent = new Intent(this, HouseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mCurrentChannelId", "6");
                    bundle.putString("type", type);
                    House house = new House();
                    house.setHouseCode(id + "");
                    bundle.putSerializable("house", house);
                    bundle.putString("detail_from", "applink_detail");
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    // A type that matches no screen, including "null" with a plain numeric id,
                    // falls back to the main screen.
                    startActivity(new Intent(getApplication(), MainActivity.class));
                }

            }

        } else if (deepLink.getPath().contains("community-list.html")) {

            Intent intent = new Intent(this, CommunityListActivity.class);
            startActivity(intent);
        } else if (deepLink.getPath().contains("community-rsList")) {

            Intent intent = new Intent();
            intent.setClass(this, CommunityTypeListActivity.class);

            Bundle bundle = new Bundle();
            // Missing cid or type are passed on as the text "null".
            bundle.putString("cid", deepLink.getQueryParameter("cid") + "");
            bundle.putString("type", deepLink.getQueryParameter("type") + "");
            bundle.putString("detail_from", "applink_detail");
            intent.putExtras(bundle);

            startActivity(intent);
        } else if (deepLink.getPath().contains("community-detail.html")) {
            Intent intent = new Intent();
            intent.setClass(this, CommunityDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cid", deepLink.getQueryParameter("cid") + "");
            bundle.putString("detail_from", "applink_detail");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (deepLink.getPath().contains("v2/market/regionid") || deepLink.getPath().contains("v2/market/map/regionid")) {

            // Last segment looks like "regionid-<region>" or "regionid-<region>_<section>"
            Intent intent = new Intent();
            intent.setClass(this, CommunityMarketMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("show_type", "2");
            // For example, "regionid-3_12" becomes "3_12", then region "3" and section "12".
            // "regionid-3" gives section "0". Three or more parts set neither key.
            String regionid = deepLink.getLastPathSegment().replace("regionid-", "");


            String[] regionids = regionid.split("_");

            // split() never returns null, so only the length test matters here.
            if (regionids != null && regionids.length == 1) {
                bundle.putString("regionid", regionids[0]);
                bundle.putString("sectionid", "0");
            }

            if (regionids != null && regionids.length == 2) {
                bundle.putString("regionid", regionids[0]);
                bundle.putString("sectionid", regionids[1]);
            }


            bundle.putString("from", "applink_detail");

            intent.putExtras(bundle);
            startActivity(intent);


        }else if (deepLink.getPath().contains("v2/market/") && !deepLink.getPath().endsWith("v2/market/") ) {

            Intent intent = new Intent();
            intent.setClass(this, CommunityMarketMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("post_id", deepLink.getLastPathSegment().replace("cid", ""));
            bundle.putString("show_type", "3");

            bundle.putString("from", "applink_detail");

            intent.putExtras(bundle);
            startActivity(intent);
        } else if (deepLink.getPath().contains("v2/market")) {
            Intent intent = new Intent();
            intent.setClass(this, CommunityMarketMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("show_type", "1");

            bundle.putString("from", "applink_detail");

            intent.putExtras(bundle);

            startActivity(intent);
        } else {
            // Paths that match no pattern open the main screen.
            startActivity(new Intent(getApplication(), MainActivity.class));
        }
    }

    /**
     * Asks the server for the logged-in user's campaign status, then opens either the campaign web
     * page or the upload page. It assumes a logged-in user, because it reads the access token
     * straight from the stored house user info. The only caller checks login first.
     */
    public void getUserStatus() {

        Map<String, String> map = new HashMap<>();

        BaseApplication baseApplication = BaseApplication.getInstance();

        String mToken = baseApplication.getHouseUserInfo().getAccessToken();
        map.put("access_token", mToken);

        // The request runs asynchronously, and the target screen is started only from onSuccess.
        // Nothing after this call waits for it.
        HttpHelper.getUrlCommon(this, "https://api.housing-app.example/home/activity/videoCoin/userStatus", map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {

                    ALog.e("result",result);

                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");

                    // "data" is read as a string and parsed again as its own JSON object, so the
                    // data must be a JSON object or its text.
                    JSONObject jObject = new JSONObject(jsonObject.optString("data"));


                    String uploadstatus = JSONAnalyze.getJSONValue(jObject, "status");

                    // Any status other than "3", including a missing one, counts as not yet
                    // uploaded. An analytics event is sent and the campaign page is opened in
                    // HtmlActivity.
                    if(!"3".equals(uploadstatus)){

                        //掃描qrcode
                        NewGaUtils.doSendEvent(ParseDeepLinkActivity.this,
                                "影片賞屋-拉新活動", "PC", "掃描qrcode");
                        ALog.e("影片賞屋-拉新活動----PC---掃描qrcode");



                        Intent i = new Intent(ParseDeepLinkActivity.this, HtmlActivity.class);
                        Bundle b = new Bundle();
                        b.putString("url", "https://m.housing-app.example/v2/act/pullNew");
                        b.putString("title", "中古屋 用手機 傳影片得100元");
                        b.putString("from", "applink_detail");
                        i.putExtras(b);
                        startActivity(i);



                    }else{

                        // Status "3" opens the same UserHouseActivity page (list "11", tab index
                        // 1) as the logged-in upload-video route.
                        Intent intent = new Intent(ParseDeepLinkActivity.this, UserHouseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("listId", "11");
                        bundle.putInt("initViewPagerIndex", 1);
                        bundle.putString("from", "applink_detail");
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }

                } catch (Exception e) {

                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before routing, so it is what shows while the next activity starts or
        // while the status request is pending.
        setContentView(R.layout.main);

        Map<String, String> map = new HashMap<>();
        map.put("device", "android");
        map.put("mobile_id", MobileUtil.getSoleId(this));
        // A null callback makes this a fire-and-forget device report that happens on every launch,
        // whether or not a deep link came in. Routing does not wait for it.
        HttpHelper.postUrlCommon(this, "https://api.housing-app.example/api/app/deviceStat", map, null);

        // The data URI is present only when the activity was opened from a link. A normal launch
        // goes to the main screen.
        Uri deepLink = getIntent().getData();
        if (deepLink != null) { // 透過Deep link 連進來
            parseDeepLink(deepLink);
        } else { // 非透過Deep link 連進來
            startActivity(new Intent(getApplication(), MainActivity.class));
        }
    }
}
