/*
 * Registers the fifteen routes of the "newhouse" group into the shared path table. Paths may nest
 * below the group, as in "/newhouse/housingdetailplus/gallery/bigpicture", yet the group is taken
 * from the first segment alone, so every entry here belongs to this one class. Targets come from
 * several packages, including news screens, because grouping follows the path rather than the
 * activity's package.
 */
package com.alibaba.android.arouter.routes;

import com.lanvavio.android.newhouse.plus.NewHouseDetailPlusHtmlActivity;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.plus.feature.NewHousePlusFeatureHtmlActivity;
import com.lanvavio.android.newhouse.plus.gallery.NewHouseDetailPlusGalleryActivity;
import com.lanvavio.android.newhouse.plus.gallery.NewHousePlusGalleryBigPictureActivity;
import com.lanvavio.android.newhouse.plus.more.NewHouseDetailPlusMoreActivity;
import com.lanvavio.android.newhouse.plus.pattern.NewHousePlusPatternActivity;
import com.lanvavio.android.newhouse.view.NewHouseArticleActivity;
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.android.newhouse.view.NewHouseOperateDetailActivity;
import com.lanvavio.android.newhouse.view.NewHousePanoramicHtml;
import com.lanvavio.android.news.ui.NewsHtmlActivity;
import com.lanvavio.android.news.ui.NewsVideoDetailActivity;
import com.lanvavio.android.news.ui.SubjectHtmlActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$newhouse implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This route and the plus variant below declare the same four extras under different paths, so
    // callers choose the screen by path while passing identical keys.
    atlas.put("/newhouse/housingdetail", RouteMeta.build(RouteType.ACTIVITY, NewHouseDetailActivity.class, "/newhouse/housingdetail", "newhouse", new HashMap<String, Integer>() {{put("post_id", 8); put("act_device_category", 8); put("from", 8); put("act_device_type", 8); }}, -1, -2147483648));
    atlas.put("/newhouse/housingdetailplus", RouteMeta.build(RouteType.ACTIVITY, NewHouseDetailPlusActivity.class, "/newhouse/housingdetailplus", "newhouse", new HashMap<String, Integer>() {{put("post_id", 8); put("act_device_category", 8); put("from", 8); put("act_device_type", 8); }}, -1, -2147483648));
    // The gallery, big-picture, more and pattern routes pass null for the key map, so they declare
    // no extras at all.
    atlas.put("/newhouse/housingdetailplus/gallery", RouteMeta.build(RouteType.ACTIVITY, NewHouseDetailPlusGalleryActivity.class, "/newhouse/housingdetailplus/gallery", "newhouse", null, -1, -2147483648));
    atlas.put("/newhouse/housingdetailplus/gallery/bigpicture", RouteMeta.build(RouteType.ACTIVITY, NewHousePlusGalleryBigPictureActivity.class, "/newhouse/housingdetailplus/gallery/bigpicture", "newhouse", null, -1, -2147483648));
    // The two html routes, under "housingdetailplus" and "newhouseplusfeature", each declare only
    // "url".
    atlas.put("/newhouse/housingdetailplus/html", RouteMeta.build(RouteType.ACTIVITY, NewHouseDetailPlusHtmlActivity.class, "/newhouse/housingdetailplus/html", "newhouse", new HashMap<String, Integer>() {{put("url", 8); }}, -1, -2147483648));
    atlas.put("/newhouse/housingdetailplus/more", RouteMeta.build(RouteType.ACTIVITY, NewHouseDetailPlusMoreActivity.class, "/newhouse/housingdetailplus/more", "newhouse", null, -1, -2147483648));
    atlas.put("/newhouse/housingdetailplus/pattern", RouteMeta.build(RouteType.ACTIVITY, NewHousePlusPatternActivity.class, "/newhouse/housingdetailplus/pattern", "newhouse", null, -1, -2147483648));
    // The list route swaps "post_id" for "options" but keeps "from" and the two "act_device_" keys
    // of the detail routes.
    atlas.put("/newhouse/housinglist", RouteMeta.build(RouteType.ACTIVITY, NewHouseListActivity.class, "/newhouse/housinglist", "newhouse", new HashMap<String, Integer>() {{put("act_device_category", 8); put("options", 8); put("from", 8); put("act_device_type", 8); }}, -1, -2147483648));
    atlas.put("/newhouse/newhouseplusfeature/html", RouteMeta.build(RouteType.ACTIVITY, NewHousePlusFeatureHtmlActivity.class, "/newhouse/newhouseplusfeature/html", "newhouse", new HashMap<String, Integer>() {{put("url", 8); }}, -1, -2147483648));
    // The news-detail, subject and video-detail routes all carry "comefromstr", a key that no
    // other route shown declares.
    atlas.put("/newhouse/newsdetail", RouteMeta.build(RouteType.ACTIVITY, NewsHtmlActivity.class, "/newhouse/newsdetail", "newhouse", new HashMap<String, Integer>() {{put("post_id", 8); put("comefromstr", 8); put("from", 8); put("url", 8); }}, -1, -2147483648));
    atlas.put("/newhouse/opennote", RouteMeta.build(RouteType.ACTIVITY, NewHouseArticleActivity.class, "/newhouse/opennote", "newhouse", new HashMap<String, Integer>() {{put("post_id", 8); put("from", 8); }}, -1, -2147483648));
    // Declares "current" and "type" next to "post_id", all with type code 8.
    atlas.put("/newhouse/operationad", RouteMeta.build(RouteType.ACTIVITY, NewHouseOperateDetailActivity.class, "/newhouse/operationad", "newhouse", new HashMap<String, Integer>() {{put("current", 8); put("post_id", 8); put("type", 8); }}, -1, -2147483648));
    // Panorama declares "title", "from" and "url", the same set as "/common/touch" in the common
    // group.
    atlas.put("/newhouse/panorama", RouteMeta.build(RouteType.ACTIVITY, NewHousePanoramicHtml.class, "/newhouse/panorama", "newhouse", new HashMap<String, Integer>() {{put("title", 8); put("from", 8); put("url", 8); }}, -1, -2147483648));
    // Subject declares exactly the keys of "/newhouse/newsdetail", while the video route below
    // keeps only "post_id" and "comefromstr".
    atlas.put("/newhouse/subject", RouteMeta.build(RouteType.ACTIVITY, SubjectHtmlActivity.class, "/newhouse/subject", "newhouse", new HashMap<String, Integer>() {{put("post_id", 8); put("comefromstr", 8); put("from", 8); put("url", 8); }}, -1, -2147483648));
    // Last entry; since atlas is keyed by path, the order of these put calls does not affect
    // lookup.
    atlas.put("/newhouse/videodetail", RouteMeta.build(RouteType.ACTIVITY, NewsVideoDetailActivity.class, "/newhouse/videodetail", "newhouse", new HashMap<String, Integer>() {{put("post_id", 8); put("comefromstr", 8); }}, -1, -2147483648));
  }
}
