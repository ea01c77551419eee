/*
 * Fills the path table with the five routes of the "community" group, each mapping a path to an
 * activity class plus a map from extra key to type code. The router calls loadInto with its shared
 * map, so entries from other groups sit beside these, and a repeated path would replace an earlier
 * entry.
 */
package com.alibaba.android.arouter.routes;

import com.lanvavio.android.community.market.CommunityMarketDetailActivity;
import com.lanvavio.android.community.market.CommunityMarketMapActivity;
import com.lanvavio.android.community.market.CommunityMarketRealPriceListActivity;
import com.lanvavio.android.community.market.CommunityMarketSaleHouseActivity;
import com.lanvavio.android.community.market.MyCollectCommunityActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$community implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key maps use double-brace initialisation, which makes one anonymous HashMap subclass per
    // route; insertion order inside them carries no meaning.
    atlas.put("/community/detail", RouteMeta.build(RouteType.ACTIVITY, CommunityMarketDetailActivity.class, "/community/detail", "community", new HashMap<String, Integer>() {{put("scroll_type", 8); put("new", 8); put("position_name", 8); put("post_id", 8); put("from", 8); }}, -1, -2147483648));
    // A null key map means this route declares no extras of its own.
    atlas.put("/community/fav_list", RouteMeta.build(RouteType.ACTIVITY, MyCollectCommunityActivity.class, "/community/fav_list", "community", null, -1, -2147483648));
    // Fourteen declared keys, each with type code 8, so "lat" and "lng" are tagged the same way as
    // "regionid" or "post_id".
    atlas.put("/community/home", RouteMeta.build(RouteType.ACTIVITY, CommunityMarketMapActivity.class, "/community/home", "community", new HashMap<String, Integer>() {{put("new", 8); put("position_name", 8); put("lng", 8); put("section", 8); put("sectionid", 8); put("scroll_type", 8); put("show_type", 8); put("regionid", 8); put("post_id", 8); put("street", 8); put("lat", 8); put("from", 8); put("streetid", 8); put("region", 8); }}, -1, -2147483648));
    atlas.put("/community/price_login", RouteMeta.build(RouteType.ACTIVITY, CommunityMarketRealPriceListActivity.class, "/community/price_login", "community", new HashMap<String, Integer>() {{put("keyword", 8); put("form_type", 8); put("title", 8); put("room", 8); put("regionid", 8); put("sectionid", 8); put("post_id", 8); }}, -1, -2147483648));
    atlas.put("/community/sale_house", RouteMeta.build(RouteType.ACTIVITY, CommunityMarketSaleHouseActivity.class, "/community/sale_house", "community", new HashMap<String, Integer>() {{put("title", 8); put("from", 8); put("room", 8); put("post_id", 8); }}, -1, -2147483648));
  }
}
