/*
 * Supplies the one route of the "main" group; the root table points the name "main" at this class,
 * so a path under "/main/" loads only this entry.
 */
package com.alibaba.android.arouter.routes;

import com.lanvavio.android.house591.ui.MainActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/tabbar", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/tabbar", "main", new HashMap<String, Integer>() {{put("entrance", 8); put("type", 8); }}, -1, -2147483648));
  }
}
