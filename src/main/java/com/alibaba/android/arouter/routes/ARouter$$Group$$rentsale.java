/*
 * Registers the "rentsale" detail and list routes; their key maps match the "sale" group's detail
 * and list routes key for key, though they point at different activities.
 */
package com.alibaba.android.arouter.routes;

import com.lanvavio.android.rent.ui.RentHouseDetailActivity;
import com.lanvavio.android.rent.ui.RentHouseListActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$rentsale implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/rentsale/detail", RouteMeta.build(RouteType.ACTIVITY, RentHouseDetailActivity.class, "/rentsale/detail", "rentsale", new HashMap<String, Integer>() {{put("post_id", 8); put("from", 8); put("type", 8); }}, -1, -2147483648));
    // The list route declares "options" and "type" and, unlike detail, no "post_id".
    atlas.put("/rentsale/list", RouteMeta.build(RouteType.ACTIVITY, RentHouseListActivity.class, "/rentsale/list", "rentsale", new HashMap<String, Integer>() {{put("options", 8); put("type", 8); }}, -1, -2147483648));
  }
}
