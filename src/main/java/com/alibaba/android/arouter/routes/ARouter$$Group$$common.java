/*
 * Adds the two routes of the "common" group to the path table that the router fills on demand;
 * each entry is keyed by its own path, and each path's first segment matches the group name passed
 * with it.
 */
package com.alibaba.android.arouter.routes;

import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.news.ui.NewsJumpYoutubeActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/common/jumpyoutube", RouteMeta.build(RouteType.ACTIVITY, NewsJumpYoutubeActivity.class, "/common/jumpyoutube", "common", new HashMap<String, Integer>() {{put("url", 8); put("from", 8); }}, -1, -2147483648));
    // Both routes pass priority -1 and Integer.MIN_VALUE as the extra flag.
    atlas.put("/common/touch", RouteMeta.build(RouteType.ACTIVITY, HtmlActivity.class, "/common/touch", "common", new HashMap<String, Integer>() {{put("title", 8); put("url", 8); put("from", 8); }}, -1, -2147483648));
  }
}
