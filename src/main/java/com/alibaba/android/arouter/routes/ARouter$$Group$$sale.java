/*
 * Registers three "sale" routes in the shared path table, each keyed by its own path and listing
 * the extra keys its activity is declared to take, all with type code 8.
 */
package com.alibaba.android.arouter.routes;

import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseListActivity;
import com.lanvavio.android.sale.ui.SalePanoramicHtml;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$sale implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/sale/detail", RouteMeta.build(RouteType.ACTIVITY, SaleHouseDetailActivity.class, "/sale/detail", "sale", new HashMap<String, Integer>() {{put("post_id", 8); put("from", 8); put("type", 8); }}, -1, -2147483648));
    atlas.put("/sale/list", RouteMeta.build(RouteType.ACTIVITY, SaleHouseListActivity.class, "/sale/list", "sale", new HashMap<String, Integer>() {{put("options", 8); put("type", 8); }}, -1, -2147483648));
    // The panorama route declares "post_id" on top of the "title", "from" and "url" that
    // "/newhouse/panorama" declares, and both pass priority -1 and Integer.MIN_VALUE as the extra
    // flag.
    atlas.put("/sale/panorama", RouteMeta.build(RouteType.ACTIVITY, SalePanoramicHtml.class, "/sale/panorama", "sale", new HashMap<String, Integer>() {{put("title", 8); put("post_id", 8); put("from", 8); put("url", 8); }}, -1, -2147483648));
  }
}
