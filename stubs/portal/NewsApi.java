package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static portal.Json.a;
import static portal.Json.fail;
import static portal.Json.i;
import static portal.Json.o;
import static portal.Json.okText;
import static portal.Json.s;

/**
 * Part of the portal stand-in (PortalServer): news and videos. Menu and banners, the list of a
 * column (0 = latest, by region), favourites (per account, else per device), one article or
 * video with its counters, praise and share counts, recommendations, the home video strip and the
 * column subscription.
 */
final class NewsApi {
	private NewsApi() {
	}

	static void register(PortalServer s) {
		PortalData data = s.data;
		s.on("/api/news/nav", r -> menu(data));
		s.on("/api/news/newslist", r -> list(data, r));
		s.on("/api/news/list", r -> list(data, r));
		s.on("/api/news/getFav", r -> favourites(data, r));
		s.on("/api/news/statistics", r -> okText(o("total", data.list("news").size())));
		s.on("/api/news/getNewsInfo", r -> info(data, r));
		s.on("/api/news/detail", r -> info(data, r));
		s.on("/api/news/recom-list", r -> recommend(data, r));
		s.on("/api/news/videoList", r -> videos(data, r));
		s.on("/api/news/indexRecommendNews", r -> videos(data, r));
		s.on("iphone/newRecommendNews", r -> videos(data, r));
		s.on("/api/news/fav", r -> fav(data, r));
		s.on("/api/news/incrCount", r -> count(data, r));
		s.on("/api/news/subscribe", r -> subscribe(data, r));
		for (JsonObject n : data.where("news", n -> !s(n, "video").isEmpty())) {
			s.on(java.net.URI.create(s(n, "video")).getPath(), r -> master());
		}
		s.on("/api/housingArticle/detail", r -> openBox(data, r));
		s.on("/api/housingArticle/incrBrowse", r -> openBoxCount(data, r, "views", "browse_num"));
		s.on("/api/housingArticle/incrPraise", r -> openBoxCount(data, r, "praise", "praise_num"));
	}

	/** A video's HLS master playlist: two qualities, the lower one last. */
	static PortalServer.Reply master() {
		String m3u8 = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1400000,RESOLUTION=1280x720\n720p.m3u8\n"
				+ "#EXT-X-STREAM-INF:BANDWIDTH=600000,RESOLUTION=640x360\n360p.m3u8\n";
		return new PortalServer.Reply(200, "application/vnd.apple.mpegurl", m3u8.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** An open-box article (news of type 8): its header, one section of text and the project it opens. */
	private static JsonObject openBox(PortalData data, Req r) {
		JsonObject n = data.byId("news", r.any("id", "post_id"));
		if (n == null || i(n, "type") != 8) {
			return fail("查無此文章");
		}
		JsonObject info = o("id", s(n, "id"), "title", s(n, "title"), "create_date", PortalData.date(i(n, "time")), "author_str", s(n, "author"),
				"browsenum", s(n, "views"), "praise_num", s(n, "praise"), "share_num", s(n, "share"), "has_fav", hasFav(data, r, s(n, "id")) ? 1 : 0,
				"is_praised", praised(data, r, n) ? "1" : "0", "advantage", s(n, "summary"), "disadvantage", "", "detail_thumb", PortalData.photo("news", s(n, "id"), 1));
		JsonObject detail = o("catid_0", a(o("id", 1, "type", 0, "content", s(n, "summary"), "pics", a())));
		JsonObject build = data.byId("newhouses", s(n, "build"));
		return Json.ok(o("article", o("detail", detail, "info", info), "build", build == null ? null : NewHouseApi.row(data, build),
				"column", o("news_type", i(n, "type")), "seo", o("title", s(n, "title"))));
	}

	private static boolean praised(PortalData data, Req r, JsonObject n) {
		return !data.where("news_praises", p -> s(p, "device").equals(r.device()) && s(p, "news").equals(s(n, "id"))).isEmpty();
	}

	/** Counts one read or one praise (once per device) of an open-box article. */
	private static JsonObject openBoxCount(PortalData data, Req r, String field, String answer) {
		JsonObject n = data.byId("news", r.str("id"));
		if (n == null || "praise".equals(field) && praised(data, r, n)) {
			return fail("已經點過贊了");
		}
		if ("praise".equals(field)) {
			data.list("news_praises").add(o("device", r.device(), "news", s(n, "id")));
		}
		n.addProperty(field, i(n, field) + 1);
		return okText(o(answer, s(n, field)));
	}

	private static JsonObject menu(PortalData data) {
		JsonArray nav = new JsonArray();
		for (JsonObject m : PortalData.objects(data.list("news_menus"))) {
			nav.add(o("type", i(m, "id"), "type_name", s(m, "name")));
		}
		JsonArray banner = new JsonArray();
		for (JsonObject n : data.where("news", n -> i(n, "type") == 8 || i(n, "views") > 5000)) {
			banner.add(o("type", i(n, "type"), "txt", s(n, "title"), "position_name", "news", "url", "https://m.portal.example/v2/news/" + s(n, "id"),
					"img", PortalData.photo("news", s(n, "id"), 1), "icon", "", "description", s(n, "summary")));
		}
		return okText(o("nav", nav, "banner", banner));
	}

	/** An article as the lists read it. */
	static JsonObject item(PortalData data, JsonObject n) {
		boolean video = i(n, "type") == 17;
		String menu = "";
		for (JsonObject m : PortalData.objects(data.list("news_menus"))) {
			if (i(m, "id") == i(n, "menu")) {
				menu = s(m, "name");
			}
		}
		return o("id", s(n, "id"), "jump_id", s(n, "id"), "type", i(n, "type"), "type_name", menu, "show_type", video ? 5 : 1,
				"title", s(n, "title"), "summary", s(n, "summary"), "cover", a(PortalData.photo("news", s(n, "id"), 1)),
				"jump_url", "https://m.portal.example/v2/news/" + s(n, "id"), "browse_num", i(n, "views"), "browse_num_txt", i(n, "views") + "次瀏覽",
				"praise_num", i(n, "praise"), "praise_num_txt", s(n, "praise"), "share_num", i(n, "share"), "share_num_txt", s(n, "share"),
				"tag", s(n, "tag"), "first_tag", s(n, "tag"), "author_type", "1", "author_str", s(n, "author"), "time", PortalData.date(i(n, "time")),
				"img_gif", "", "is_hot", i(n, "views") > 5000 ? "1" : "0", "section_subscribe", "0", "play_num_third_txt", video ? i(n, "views") + "次播放" : "",
				"video_section", video ? s(n, "menu") : "", "video_section_name", video ? menu : "",
				"video", o("time", video ? "03:00" : "", "url", s(n, "video")), "build_id", s(n, "build"));
	}

	/** A column (type = menu id; 0 = latest; 17 = videos) of the region (0 = all), 10 a page. */
	private static JsonObject list(PortalData data, Req r) {
		int type = r.num("type", 0);
		int region = r.num("regionid", 0);
		List<JsonObject> found = data.where("news", n -> (type == 0 || i(n, "menu") == type || i(n, "type") == type)
				&& (region == 0 || i(n, "region") == 0 || i(n, "region") == region));
		found.sort(Comparator.comparingDouble(n -> -Json.d(n, "time")));
		int page = r.num("page", r.num("p", 1));
		JsonArray items = new JsonArray();
		for (JsonObject n : PortalData.page(found, page, 10)) {
			items.add(item(data, n));
		}
		return okText(o("total", found.size(), "totalPage", (found.size() + 9) / 10, "page", page, "items", items,
				"section_subscribe", subscribed(data, r) ? "1" : "0", "banner", found.isEmpty() ? a() : a(banner(data, r, found))));
	}

	/** The column's header: its newest article, named by the column, with the column's views and the subscription. */
	private static JsonObject banner(PortalData data, Req r, List<JsonObject> found) {
		JsonObject n = item(data, found.get(0));
		return o("type", r.num("type", 0), "txt", s(n, "title"), "position_name", s(n, "type_name"), "url", s(n, "jump_url"),
				"img", PortalData.photo("news", s(n, "id"), 1), "icon", "", "description", s(n, "summary"), "section_subscribe", subscribed(data, r) ? "1" : "0",
				"section_browse_num", found.stream().mapToInt(x -> i(x, "views")).sum(), "section_subscribe_num", subscribers(data));
	}

	private static String owner(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null && r.num("user_id", 0) > 0) {
			u = data.user(r.num("user_id", 0));
		}
		return u != null ? "u" + s(u, "id") : "d" + r.device();
	}

	private static boolean hasFav(PortalData data, Req r, String id) {
		String owner = owner(data, r);
		return !data.where("news_favs", f -> s(f, "owner").equals(owner) && s(f, "news").equals(id)).isEmpty();
	}

	private static JsonObject favourites(PortalData data, Req r) {
		String owner = owner(data, r);
		JsonArray items = new JsonArray();
		for (JsonObject f : data.where("news_favs", f -> s(f, "owner").equals(owner))) {
			JsonObject n = data.byId("news", s(f, "news"));
			if (n != null) {
				items.add(item(data, n));
			}
		}
		return okText(o("total", items.size(), "totalPage", 1, "items", items));
	}

	/** One article or video with its counters (has_fav 1 = in the favourites). */
	private static JsonObject info(PortalData data, Req r) {
		JsonObject n = data.byId("news", r.any("id", "news_id", "post_id"));
		if (n == null) {
			return fail("查無此文章");
		}
		n.addProperty("views", i(n, "views") + 1);
		JsonObject out = item(data, n);
		out.addProperty("has_fav", hasFav(data, r, s(n, "id")) ? 1 : 0);
		out.addProperty("is_praised", data.where("news_praises", p -> s(p, "device").equals(r.device()) && s(p, "news").equals(s(n, "id"))).isEmpty() ? "0" : "1");
		out.addProperty("is_fb_shared", 0);
		out.addProperty("type_id", s(n, "menu"));
		out.addProperty("section_subscribe", subscribed(data, r) ? "1" : "0");
		out.add("report_title", o("id", s(n, "id"), "url", "https://m.portal.example/v2/news/" + s(n, "id"),
				"build_image_urls", a(PortalData.photo("news", s(n, "id"), 1)), "content_title", a(o("type", "1", "title", s(n, "title")))));
		out.addProperty("content", s(n, "summary"));
		JsonObject build = data.byId("newhouses", s(n, "build"));
		if (build != null) {
			out.add("related_build_new", NewHouseApi.row(data, build));
		}
		return okText(out);
	}

	/** Other articles of the same column (section), newest first. */
	private static JsonObject recommend(PortalData data, Req r) {
		JsonObject self = data.byId("news", r.any("id", "news_id"));
		int section = self != null ? i(self, "menu") : r.num("section", 17);
		List<JsonObject> found = data.where("news", n -> i(n, "menu") == section && n != self);
		JsonArray items = new JsonArray();
		for (JsonObject n : PortalData.page(found, r.num("page", 1), 10)) {
			items.add(item(data, n));
		}
		return okText(o("items", items, "total", found.size(), "totalPage", (found.size() + 9) / 10));
	}

	private static JsonObject videos(PortalData data, Req r) {
		int region = r.num("regionid", 0);
		JsonArray items = new JsonArray();
		for (JsonObject n : data.where("news", n -> i(n, "type") == 17 && (region == 0 || i(n, "region") == 0 || i(n, "region") == region))) {
			items.add(item(data, n));
		}
		return okText(items);
	}

	/** status 1 adds the article to the favourites, 0 removes it; answers data.status and data.info. */
	private static JsonObject fav(PortalData data, Req r) {
		String id = r.any("news_id", "id");
		if (data.byId("news", id) == null && data.byId("newhouses", id) == null) {
			return fail("查無此文章");
		}
		String owner = owner(data, r);
		JsonArray favs = data.list("news_favs");
		for (int k = favs.size() - 1; k >= 0; k--) {
			JsonObject f = favs.get(k).getAsJsonObject();
			if (s(f, "owner").equals(owner) && s(f, "news").equals(id)) {
				favs.remove(k);
			}
		}
		boolean add = !"0".equals(r.str("status"));
		if (add) {
			favs.add(o("owner", owner, "news", id, "time", PortalData.now()));
		}
		return okText(o("status", "1", "info", add ? "收藏成功" : "取消收藏"));
	}

	/** type good: a praise (once per device); share: a share. Answers the new counts. */
	private static JsonObject count(PortalData data, Req r) {
		JsonObject n = data.byId("news", r.any("id", "news_id"));
		if (n == null) {
			return Json.done();
		}
		String type = r.str("type");
		if ("good".equals(type) || "praise".equals(type)) {
			boolean done = !data.where("news_praises", p -> s(p, "device").equals(r.device()) && s(p, "news").equals(s(n, "id"))).isEmpty();
			if (!done) {
				n.addProperty("praise", i(n, "praise") + 1);
				data.list("news_praises").add(o("device", r.device(), "news", s(n, "id")));
			}
		} else if ("share".equals(type)) {
			n.addProperty("share", i(n, "share") + 1);
		}
		return okText(o("praise_num", s(n, "praise"), "share_num", s(n, "share"), "browse_num", s(n, "views")));
	}

	private static boolean subscribed(PortalData data, Req r) {
		return !data.where("news_subscribers", x -> s(x, "device").equals(r.device())).isEmpty();
	}

	private static int subscribers(PortalData data) {
		return 1200 + data.list("news_subscribers").size();
	}

	/** Subscribes the device to the column, or ends its subscription; answers the number of subscribers. */
	private static JsonObject subscribe(PortalData data, Req r) {
		List<JsonObject> mine = data.where("news_subscribers", x -> s(x, "device").equals(r.device()));
		if (mine.isEmpty()) {
			data.list("news_subscribers").add(o("device", r.device(), "time", PortalData.now()));
		}
		mine.forEach(data.list("news_subscribers")::remove);
		return okText(o("subscribe_num", subscribers(data)));
	}
}
