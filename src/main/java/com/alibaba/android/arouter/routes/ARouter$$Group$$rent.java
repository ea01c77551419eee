/*
 * Registers the two "rent" routes in the shared path table. Group lookup uses the whole first path
 * segment, so "/rentsale/..." paths never reach this class even though the names begin alike.
 */
package com.alibaba.android.arouter.routes;

import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.rent.housenew.house.NewRentHouseActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$rent implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // "kind" is tagged 3, the same code that "month" has on the mortgage detail route.
    atlas.put("/rent/detail", RouteMeta.build(RouteType.ACTIVITY, RentDetailActivity.class, "/rent/detail", "rent", new HashMap<String, Integer>() {{put("post_id", 8); put("kind", 3); }}, -1, -2147483648));
    atlas.put("/rent/list", RouteMeta.build(RouteType.ACTIVITY, NewRentHouseActivity.class, "/rent/list", "rent", new HashMap<String, Integer>() {{put("from", 8); }}, -1, -2147483648));
  }
}
