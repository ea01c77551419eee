package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static portal.Json.a;
import static portal.Json.d;
import static portal.Json.fail;
import static portal.Json.i;
import static portal.Json.o;
import static portal.Json.ok;
import static portal.Json.s;

/**
 * Part of the portal stand-in (PortalServer): the curated new-house lists of a city. Category
 * menu, campaign strips and their project lists, AI ranking (city and its sections), VR and
 * open-box lists, housing-guide articles, and the division lists (type 1 low total price, 2 villa,
 * 3 popular, 4 weekly, 5 average price by district), all built from the data's projects.
 */
final class NewHouseListsApi {
	private NewHouseListsApi() {
	}

	static void register(PortalServer s) {
		PortalData data = s.data;
		s.on("/v1/housing/category-menu", r -> ok(a(o("title", "全部建案", "img_url", "", "type", "all"), o("title", "最新開案", "img_url", "", "type", "newest"),
				o("title", "即將開賣", "img_url", "", "type", "upcoming"), o("title", "低總價", "img_url", "", "type", "low_price"))));
		s.on("/v1/housing/ad/list", r -> ok(a(o("id", "1", "type", "1", "title", data.regionName(r.num("regionid", 1)) + "熱門建案", "img", PortalData.photo("ad", "ops1", 1)))));
		s.on("/v1/housing/ad/detail", r -> campaign(data, r));
		s.on("/v1/housing/ai/rank", r -> aiRank(data, r));
		s.on("/v1/housing/ai/area", r -> aiRank(data, r));
		s.on("/v1/housing/vr/list", r -> vrArticle(data, r, "vr"));
		s.on("/v1/housing/news/article", r -> vrArticle(data, r, "article"));
		s.on("/v1/housing/news/expertise", r -> school(data, r));
		s.on("/api/division/divisionList", r -> division(data, r));
		s.on("/api/division/taglists", r -> division(data, r));
		s.on("/api/division/entrance", r -> Json.okText(o("items", a(o("type", "1", "title", "低總價"), o("type", "3", "title", "人氣建案"), o("type", "5", "title", "區域均價")))));
		s.on("/api/division/getAveragePriceFilter", r -> averageFilter(data, r));
		s.on("/api/housing/getTagHousingList", r -> tagList(data, r));
		s.on("/api/app/getHotBuildList", r -> tagList(data, r));
		s.on("/api/app/getValueBuildList", r -> tagList(data, r));
	}

	private static List<JsonObject> city(PortalData data, Req r) {
		int region = r.num("regionid", 0);
		List<JsonObject> list = data.where("newhouses", b -> region == 0 || i(b, "region") == region);
		if (r.has("sectionid") && !"0".equals(r.str("sectionid"))) {
			list.removeIf(b -> !PortalData.oneOf(s(b, "section"), r.str("sectionid")));
		}
		return list;
	}

	private static JsonObject share(String what) {
		return o("url", "https://m.portal.example/v2/housing/" + what, "desc", what, "from", "android");
	}

	/** A project as the ranking, VR and campaign rows read it (scores from views and price; article_id its open-box news). */
	private static JsonObject rankRow(PortalData data, JsonObject b, int rank) {
		double score = Math.min(99, 60 + d(b, "views") / 100.0);
		String sc = String.format("%.1f", score);
		List<JsonObject> box = data.where("news", n -> i(n, "type") == 8 && i(n, "build") == i(b, "id"));
		return o("hid", s(b, "id"), "id", s(b, "id"), "build_name", s(b, "name"), "address", s(b, "address"),
				"address_new", data.sectionName(i(b, "section")) + "-" + s(b, "address").replaceAll("^.*[區市]", ""),
				"area", Json.plain(b.get("area_min")) + "~" + Json.plain(b.get("area_max")) + "坪", "room", NewHouseApi.roomText(b),
				"browse_num", s(b, "views"), "build_is_deal", i(b, "status") == 1 ? "1" : "0", "build_type", s(b, "status"),
				"build_type_name", NewHouseApi.statusName(b), "cover", PortalData.photo("newhouse", s(b, "id"), 1),
				"dynamic", Json.arr(b, "dynamics").size() > 0 ? s(Json.arr(b, "dynamics").get(0).getAsJsonObject(), "title") : "",
				"is_service_time", "1", "phone", s(b, "tel"), "price", Json.plain(b.get("unit_price")), "price_pending", "0", "price_unit", "萬/坪",
				"purpose_name", i(b, "purpose") == 1 ? "自住" : "投資", "region_name", data.regionName(i(b, "region")), "regionid", s(b, "region"),
				"section_name", data.sectionName(i(b, "section")), "sectionid", s(b, "section"), "region_rank", rank, "section_rank", rank,
				"rank_num", rank, "service_time", "09:00-21:00", "service_time_start", "09:00", "service_time_end", "21:00",
				"total_score", sc, "commerce_score", sc, "community_score", sc, "life_score", sc, "room_score", sc, "school_score", sc, "traffic_score", sc,
				"highlights", Json.arr(b, "tags"), "shape_desc", a(), "tag", Json.arr(b, "tags"),
				"article_id", box.isEmpty() ? "" : s(box.get(0), "id"));
	}

	/** AI ranking of a city or one section: most viewed first. */
	private static JsonObject aiRank(PortalData data, Req r) {
		List<JsonObject> list = city(data, r);
		list.sort(Comparator.comparingDouble(b -> -d(b, "views")));
		JsonArray items = new JsonArray();
		int n = 0;
		for (JsonObject b : list) {
			items.add(rankRow(data, b, ++n));
		}
		return o("status", 1, "data", o("date", PortalData.date(PortalData.now()), "items", items), "share_info", share("ai"));
	}

	/** Projects with a VR tour (vr) or an open-box article (article), with the list filters, 10 a page. */
	private static JsonObject vrArticle(PortalData data, Req r, String kind) {
		List<JsonObject> list = city(data, r);
		list.removeIf(b -> i(b, kind) != 1 || !PortalData.inRange(d(b, "price_min"), NewHouseApi.ranges(r, "total_price", NewHouseApi.TOTAL_PRICES))
				|| r.has("room") && !Json.strings(Json.arr(b, "rooms")).contains(r.str("room")));
		if (r.has("total_price_min") || r.has("total_price_max")) {
			list.removeIf(b -> d(b, "price_max") < r.dbl("total_price_min", 0) || r.dbl("total_price_max", 0) > 0 && d(b, "price_min") > r.dbl("total_price_max", 0));
		}
		list.sort(Comparator.comparingDouble(b -> -d(b, "views")));
		int page = r.num("page", 1);
		JsonArray items = new JsonArray();
		int n = (page - 1) * 10;
		for (JsonObject b : PortalData.page(list, page, 10)) {
			items.add(rankRow(data, b, ++n));
		}
		return o("status", 1, "data", o("count", items.size(), "current_page", page, "items", items, "last_page", Math.max(1, (list.size() + 9) / 10),
				"per_page", 10, "total", list.size()), "share_info", share(kind));
	}

	/** A campaign strip's projects (all projects of the city), 10 a page. */
	private static JsonObject campaign(PortalData data, Req r) {
		List<JsonObject> list = city(data, r);
		int page = r.num("page", 1);
		JsonArray items = new JsonArray();
		for (JsonObject b : PortalData.page(list, page, 10)) {
			JsonObject row = rankRow(data, b, 0);
			row.addProperty("build_type", s(b, "status"));
			items.add(row);
		}
		return ok(o("count", items.size(), "current_page", page, "info", o("bg_img", PortalData.photo("ad", "ops1", 1), "subtitle", "精選建案",
				"title", data.regionName(r.num("regionid", 1)) + "熱門建案"), "items", items, "last_page", Math.max(1, (list.size() + 9) / 10),
				"per_page", 10, "share_info", share("ops"), "tdk", o("desc", "", "keyword", "", "title", ""), "total", list.size()));
	}

	/** Housing-guide articles (the news of the data) in the four guide groups. */
	private static JsonObject school(PortalData data, Req r) {
		JsonObject groups = o("check_house", new JsonArray(), "ready_buy", new JsonArray(), "sign_loan", new JsonArray(), "special", new JsonArray());
		String[] keys = {"ready_buy", "sign_loan", "check_house", "special"};
		int k = 0;
		for (JsonObject n : data.where("news", n -> i(n, "type") != 17)) {
			String key = keys[k++ % keys.length];
			JsonObject item = NewsApi.item(data, n);
			item.addProperty("cat_id", key);
			item.addProperty("type_key", key);
			item.addProperty("share_num", s(n, "share"));
			item.addProperty("show_type", "1");
			item.addProperty("isRed", false);
			groups.getAsJsonArray(key).add(item);
		}
		return o("status", 1, "data", o("items", groups), "share_info", share("school"));
	}

	private static JsonObject popularItem(PortalData data, JsonObject b) {
		return o("build_id", s(b, "id"), "build_name", s(b, "name"), "address", s(b, "address"), "browsenum", s(b, "views"),
				"callnum", String.valueOf(i(b, "views") / 20), "house_area", Json.plain(b.get("area_min")) + "~" + Json.plain(b.get("area_max")) + "坪",
				"is_full", s(b, "vr"), "is_full_720", s(b, "vr"), "is_full_sky", "0", "is_video", s(b, "video"), "logo", PortalData.photo("newhouse", s(b, "id"), 1),
				"price", Json.plain(b.get("unit_price")), "price_unit", "萬/坪", "room", NewHouseApi.roomText(b),
				"surrounding", a(o("description", s(b, "address"), "name", data.sectionName(i(b, "section")), "type", "1")),
				"url", "https://m.portal.example/v2/housing/" + s(b, "id"), "one_price", Json.plain(b.get("unit_price")), "one_price_unit", "萬/坪",
				"all_price", Json.plain(b.get("price_min")) + "~" + Json.plain(b.get("price_max")), "all_price_unit", "萬",
				"section", data.sectionName(i(b, "section")), "sectionid", s(b, "section"), "section_name", data.sectionName(i(b, "section")),
				"remark", String.join("、", Json.strings(Json.arr(b, "tags"))), "jump_title", "", "jump_type", "", "itemType", 1,
				"build_type", s(b, "status"), "build_type_str", NewHouseApi.statusName(b), "area_pirce", Json.plain(b.get("unit_price")),
				"title", s(b, "name"), "type", "1", "highlights", Json.arr(b, "tags"));
	}

	/**
	 * The division lists: type 1 low total price (grouped by section, cheapest first), 2 villa
	 * (houses, not flats), 3 popular and 4 weekly (most viewed), 5 average price with the
	 * district, room, build status and price filters, 10 a page.
	 */
	private static JsonObject division(PortalData data, Req r) {
		int type = r.num("type", 3);
		List<JsonObject> list = city(data, r);
		String region = data.regionName(r.num("regionid", 1));
		if (type == 1) {
			list.sort(Comparator.comparingDouble(b -> d(b, "price_min")));
			Map<String, JsonArray> bySection = new LinkedHashMap<>();
			JsonArray summary = new JsonArray();
			JsonArray sections = new JsonArray();
			for (JsonObject b : list) {
				JsonObject item = popularItem(data, b);
				bySection.computeIfAbsent(s(b, "section"), k -> {
					sections.add(o("sectionid", s(b, "section"), "section_name", data.sectionName(i(b, "section"))));
					return new JsonArray();
				}).add(item);
				summary.add(o("build_id", s(b, "id"), "build_name", s(b, "name"), "house_area", item.get("house_area"),
						"section", data.sectionName(i(b, "section")), "all_price", item.get("all_price"), "url", item.get("url")));
			}
			JsonObject items = new JsonObject();
			for (Map.Entry<String, JsonArray> e : bySection.entrySet()) {
				items.add(e.getKey(), e.getValue());
			}
			return ok(o("banner", "", "low_total_price", list.isEmpty() ? "" : Json.plain(list.get(0).get("price_min")), "items", items,
					"summary", summary, "section", sections, "jump", o("title", "人氣建案", "type", "3"), "title", region + "低總價建案",
					"title2", "", "title3", "", "title4", ""));
		}
		if (type == 2) {
			list.removeIf(b -> i(b, "shape") != 3 && i(b, "shape") != 4);
		}
		if (type == 5) {
			list.removeIf(b -> !PortalData.oneOf(s(b, "status"), r.str("build_type")) || !PortalData.oneOf("", r.str("room")) && !Json.strings(Json.arr(b, "rooms")).contains(r.str("room"))
					|| !PortalData.inRange(d(b, "unit_price"), NewHouseApi.ranges(r, "one_price", NewHouseApi.UNIT_PRICES))
					|| !PortalData.inRange(d(b, "price_min"), NewHouseApi.ranges(r, "all_price", NewHouseApi.TOTAL_PRICES)));
			list.sort(Comparator.comparingDouble(b -> d(b, "unit_price")));
		} else {
			list.sort(Comparator.comparingDouble(b -> -d(b, "views")));
		}
		int page = r.num("page", 1);
		JsonArray items = new JsonArray();
		for (JsonObject b : type == 5 ? PortalData.page(list, page, 10) : list) {
			items.add(popularItem(data, b));
		}
		String title = type == 2 ? region + "別墅建案" : type == 4 ? region + "本週熱門" : type == 5 ? region + "區域均價" : region + "人氣建案";
		return ok(o("banner", "", "browsenum", String.valueOf(list.stream().mapToInt(b -> i(b, "views")).sum()), "items", items,
				"jump", o("title", "低總價建案", "type", "1", "itemType", 0), "title", title, "title2", "", "title3", "", "regionid", r.str("regionid"),
				"total", list.size(), "page", page, "last_page", Math.max(1, (list.size() + 9) / 10), "per_page", 10));
	}

	/** The region tree and the price options of the average-price screen. */
	private static JsonObject averageFilter(PortalData data, Req r) {
		JsonArray regions = new JsonArray();
		JsonObject sections = new JsonObject();
		for (JsonObject reg : PortalData.objects(data.list("regions"))) {
			JsonArray secs = new JsonArray();
			for (JsonObject sec : PortalData.objects(Json.arr(reg, "sections"))) {
				secs.add(o("id", s(sec, "id"), "txt", s(sec, "name")));
			}
			regions.add(o("id", s(reg, "id"), "txt", s(reg, "name")));
			sections.add(s(reg, "id"), secs);
		}
		String city = r.num("regionid", 0) > 0 ? r.str("regionid") : "1";
		return Json.okText(o("region", regions, "section", sections, "regionid", o("id", city, "txt", data.regionName(Integer.parseInt(city)))));
	}

	/** Projects carrying a tag (key, from a list's tag chip), or the hot / value lists (by views, by unit price). */
	private static JsonObject tagList(PortalData data, Req r) {
		List<JsonObject> list = city(data, r);
		String tag = r.str("key");
		if (!tag.isEmpty()) {
			list.removeIf(b -> !Json.strings(Json.arr(b, "tags")).contains(tag));
		}
		if (r.path.contains("Value")) {
			list.sort(Comparator.comparingDouble(b -> d(b, "unit_price")));
		} else {
			list.sort(Comparator.comparingDouble(b -> -d(b, "views")));
		}
		JsonArray items = new JsonArray();
		for (JsonObject b : PortalData.page(list, r.num("p", r.num("page", 1)), 10)) {
			items.add(NewHouseApi.row(data, b));
		}
		if (items.size() == 0 && !tag.isEmpty()) {
			return fail("沒有符合的建案");
		}
		return o("status", 1, "msg", "", "totalRows", String.valueOf(list.size()), "data", Json.text(items));
	}
}
