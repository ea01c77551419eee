/*
 * Registers three "mortgage" routes in the shared path table; all of them declare a "from" extra,
 * and only the detail route declares more.
 */
package com.alibaba.android.arouter.routes;

import com.lanvavio.android.mortgage.ui.MortgageDetailActivity;
import com.lanvavio.android.mortgage.ui.MortgageListActivity;
import com.lanvavio.android.mortgage.ui.salesman.MortgageSalesmanRegisterActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$mortgage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Unlike most routes shown, this key map mixes type codes: "price" is tagged 4 and "month" 3,
    // while "from" and "id" keep 8, so these extras are declared as different kinds.
    atlas.put("/mortgage/detail", RouteMeta.build(RouteType.ACTIVITY, MortgageDetailActivity.class, "/mortgage/detail", "mortgage", new HashMap<String, Integer>() {{put("price", 4); put("from", 8); put("month", 3); put("id", 8); }}, -1, -2147483648));
    atlas.put("/mortgage/list", RouteMeta.build(RouteType.ACTIVITY, MortgageListActivity.class, "/mortgage/list", "mortgage", new HashMap<String, Integer>() {{put("from", 8); }}, -1, -2147483648));
    atlas.put("/mortgage/register", RouteMeta.build(RouteType.ACTIVITY, MortgageSalesmanRegisterActivity.class, "/mortgage/register", "mortgage", new HashMap<String, Integer>() {{put("from", 8); }}, -1, -2147483648));
  }
}
