/*
 * Maps each group name to the class whose loadInto adds that group's routes, letting the router
 * load a group's paths only when one of them is first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Each key equals the group string used by every RouteMeta in the class it names.
    routes.put("common", ARouter$$Group$$common.class);
    routes.put("community", ARouter$$Group$$community.class);
    routes.put("main", ARouter$$Group$$main.class);
    routes.put("mortgage", ARouter$$Group$$mortgage.class);
    routes.put("newhouse", ARouter$$Group$$newhouse.class);
    routes.put("rent", ARouter$$Group$$rent.class);
    routes.put("rentsale", ARouter$$Group$$rentsale.class);
    routes.put("sale", ARouter$$Group$$sale.class);
  }
}
