package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static portal.Json.a;
import static portal.Json.d;
import static portal.Json.done;
import static portal.Json.fail;
import static portal.Json.i;
import static portal.Json.o;
import static portal.Json.okText;
import static portal.Json.s;

/**
 * Part of the portal stand-in (PortalServer): community (estate) prices. The price map (communities,
 * or per city / per section groups), a community's detail with its recorded deals and homes for
 * sale, the deal list and one deal, price trend, following communities (per account, else per
 * device), search (match, suggestion, hot, history, guess) and the reports the screens send.
 */
final class CommunityApi {
	private CommunityApi() {
	}

	static void register(PortalServer s) {
		PortalData data = s.data;
		s.on("/api/search/surrounding-community", r -> map(data, r));
		s.on("/api/community/detail", r -> detail(data, r));
		s.on("/api/community/sale/detail", r -> detail(data, r));
		// the callers read the follow state and count at the top level
		s.on("/home/community/follow-status", r -> withCommunity(data, r, c -> o("status", following(data, r, c) ? 1 : 0, "error", "0", "msg", "",
				"count", String.valueOf(followers(data, c)))));
		s.on("/home/community/follow", r -> withCommunity(data, r, c -> follow(data, r, c, true)));
		s.on("/home/community/unfollow", r -> withCommunity(data, r, c -> follow(data, r, c, false)));
		s.on("/home/community/follows", r -> follows(data, r));
		s.on("/home/community/follow-destroy", r -> unfollowMany(data, r));
		s.on("/api/price/lists", r -> deals(data, r));
		s.on("/api/price/detail", r -> deal(data, r));
		s.on("/api/price/feedback", r -> record(data, "price_feedbacks", r));
		s.on("/api/community/addUserCommunity", r -> record(data, "community_requests", r));
		s.on("/api/community/price-trend", r -> withCommunity(data, r, c -> okText(trend(c))));
		s.on("/api/search/match", r -> okText(o("items", match(data, r.any("keyword", "query"), r.str("regionid")))));
		s.on("/api/search/suggest", r -> suggest(data, r));
		s.on("/api/search/hot", r -> okText(hot(data, r.str("regionid"))));
		s.on("/api/search/guess-like", r -> okText(hot(data, r.str("regionid"))));
		s.on("/api/search/history", r -> history(data, r));
		s.on("/home/community/location", r -> location(data, r));
		s.on("/home/area/info", r -> areaInfo(data, r));
		s.on("/v1/community/sales", r -> sales(data, r));
		s.on("/v1/community/sales-control", r -> salesControl(data, r));
		s.on("community/apiCommuList", r -> oldList(data, r));
		s.on("community/apiCommuInfo", r -> oldInfo(data, r));
		s.on("/v1/community/sales-control/detail", r -> salesControlDeal(data, r));
		s.on("/v1/community/sales-control/feedback", r -> record(data, "sales_control_feedbacks", r));
		s.on("/api/community/stat", r -> done());
		s.on("/home/market/stat/collect", r -> done());
		s.on("/api/search/nearBusinessCommunity", r -> okText(hot(data, r.str("regionid"))));
		s.on("/v1/community/pkSelect", r -> pkSelect(data, r));
		s.on("/v1/community/pkTable", r -> pkTable(data, r));
		s.on("iphone/josnList", r -> priceRows(data, r));
		s.on("iphone/phoneMapSearch", r -> priceRows(data, r));
		s.on("/v1/community/pk", r -> pkNear(data, r));
	}

	// ---- comparison (PK) ----

	private static List<JsonObject> communities(PortalData data, String ids) {
		List<JsonObject> out = new ArrayList<>();
		for (String id : ids.split(",")) {
			JsonObject c = data.byId("communities", id.trim());
			if (c != null) {
				out.add(c);
			}
		}
		return out;
	}

	private static JsonObject pkRow(PortalData data, JsonObject c) {
		return o("build_type", "1", "build_type_str", "電梯大樓", "community_id", s(c, "id"), "community_image", PortalData.photo("community", s(c, "id"), 1),
				"community_name", s(c, "name"), "online_status", "1", "price", String.format("%.1f萬/坪", d(c, "unit_price")),
				"region_name", data.regionName(i(c, "region")), "section_name", data.sectionName(i(c, "section")));
	}

	/** The picked communities (ids), and the device's followed ones, for the comparison list. */
	private static JsonObject pkSelect(PortalData data, Req r) {
		JsonArray selected = new JsonArray();
		for (JsonObject c : communities(data, r.str("ids"))) {
			selected.add(pkRow(data, c));
		}
		String owner = owner(data, r);
		JsonArray followed = new JsonArray();
		for (JsonObject f : data.where("followed_communities", f -> s(f, "owner").equals(owner))) {
			JsonObject c = data.byId("communities", s(f, "community"));
			if (c != null) {
				followed.add(pkRow(data, c));
			}
		}
		return o("status", 1, "msg", "", "data", o("select_list", selected, "visit_list", new JsonArray(), "follow_list", followed));
	}

	/** The comparison table of community_ids. */
	private static JsonObject pkTable(PortalData data, Req r) {
		JsonArray out = new JsonArray();
		for (JsonObject c : communities(data, r.str("community_ids"))) {
			JsonArray rooms = new JsonArray();
			for (JsonObject x : PortalData.objects(Json.arr(c, "deals"))) {
				rooms.add(o("info", s(x, "date"), "layout", s(x, "room") + "房", "price", String.format("%.1f", d(x, "price") / Math.max(1, d(x, "area"))),
						"total_price", Json.plain(x.get("price"))));
			}
			out.add(o("build_purpose", "住家用", "build_type", "1", "build_type_str", "電梯大樓", "community_id", s(c, "id"), "community_name", s(c, "name"),
					"price", String.format("%.1f", d(c, "unit_price")),
					"pk_info", o("base_info", o("address", s(c, "address"), "age", s(c, "age") + "年", "build_purpose", "住家用", "build_type_str", "電梯大樓",
									"house_holds", s(c, "households") + "戶", "manage_cost", "", "section", data.sectionName(i(c, "section")),
									"sale_status", o("has_sale_ctrl", "0", "is_new_house", "0", "on_sell_count", onSale(data, c).size(), "sale_status", "")),
							"build_info", o("base_area", "", "direction_rule", "", "facility", "", "floor", "", "jbrate", "", "land_division", "", "park", a(),
									"park_rate", "", "pennant_num", "", "purpose_other2", "", "ratio", "", "structural_engine", "RC"),
							"company_info", o("build_company", s(c, "builder"), "company", s(c, "builder"), "construction_company", "", "sell_company", ""),
							"price_info", o("park_total_price", o("info", "", "price", ""), "room_1", new JsonArray(), "room_2", new JsonArray(),
									"room_3", rooms, "room_4", new JsonArray(), "room_5", new JsonArray()),
							"surrounding", o("aversion_facility", a(), "grade_school", a(), "middle_school", a(), "shopping_mall", a(), "subway_station", ""))));
		}
		return okText(out);
	}

	/** Communities within 3 km of a project (hid), nearest first. */
	private static JsonObject pkNear(PortalData data, Req r) {
		JsonObject b = data.byId("newhouses", r.any("hid", "id"));
		if (b == null) {
			return fail("查無此建案");
		}
		List<JsonObject> near = data.where("communities", c -> PortalData.dist(d(b, "lat"), d(b, "lng"), d(c, "lat"), d(c, "lng")) < 3000);
		near.sort(Comparator.comparingDouble(c -> PortalData.dist(d(b, "lat"), d(b, "lng"), d(c, "lat"), d(c, "lng"))));
		JsonArray out = new JsonArray();
		for (JsonObject c : near) {
			JsonObject row = pkRow(data, c);
			row.addProperty("build_purpose", "住家用");
			row.addProperty("deal_count", String.valueOf(Json.arr(c, "deals").size()));
			row.add("area", o("content", "30~60", "unit", "坪"));
			row.add("layout", o("content", "2~4", "unit", "房"));
			row.addProperty("tag", "");
			out.add(row);
		}
		return o("status", 1, "msg", "", "data", out);
	}

	interface CommunityAnswer {
		JsonObject answer(JsonObject community);
	}

	private static JsonObject withCommunity(PortalData data, Req r, CommunityAnswer a) {
		JsonObject c = data.byId("communities", r.any("id", "community_id", "cid"));
		return c == null ? fail("查無此社區") : a.answer(c);
	}

	/** "yyyy-MM" of k months ago. */
	static String month(int k) {
		return java.time.YearMonth.now().minusMonths(k).toString();
	}

	private static JsonObject price(Object price, String unit, String str) {
		return o("price", price, "unit", unit, "str", str, "title", str, "rate", "");
	}

	/** A community as the map card, search and follow list read it. */
	static JsonObject card(PortalData data, JsonObject c, Req r) {
		List<JsonObject> onSale = onSale(data, c);
		double sellUnit = onSale.stream().filter(h -> d(h, "area") > 0).mapToDouble(h -> d(h, "price") / d(h, "area")).average().orElse(0);
		String sec = data.sectionName(i(c, "section"));
		return o("id", s(c, "id"), "name", s(c, "name"), "regionid", s(c, "region"), "sectionid", s(c, "section"),
				"region", data.regionName(i(c, "region")), "section", sec, "region_name", data.regionName(i(c, "region")), "section_name", sec,
				"address", s(c, "address"), "full_address", s(c, "address"), "simple_address", s(c, "address").replaceAll("^.*[區市]", ""),
				"street", s(c, "address").replaceAll("^.*[區市]", ""), "streetid", "", "build_purpose_simple", "住家用", "house_holds", s(c, "households") + "戶",
				"age", s(c, "age") + "年", "lat", s(c, "lat"), "lng", s(c, "lng"), "build_type", "1", "housing_type", "0",
				"follow_status", r != null && following(data, r, c) ? "1" : "0", "has_sale_ctrl", "0",
				"price_unit", price(String.format("%.1f", d(c, "unit_price")), "萬/坪", "均價"),
				"sell_price_unit", price(sellUnit > 0 ? String.format("%.1f", sellUnit) : "", "萬/坪", "開價"),
				"show_sell_price", price(sellUnit > 0 ? String.format("%.1f", sellUnit) : "", "萬/坪", "開價"),
				"sell_price", price("", "", ""), "count", Json.arr(c, "deals").size(), "market_price_num", Json.arr(c, "deals").size(),
				"sale_num", onSale.size(), "room_num", "", "centroid_lat", s(c, "lat"), "centroid_lng", s(c, "lng"),
				"gather_lat", s(c, "lat"), "gather_lng", s(c, "lng"), "shopid", "", "shop_name", "", "shop_count", "0",
				"floor", "地上12層", "base_area", "800坪", "struc_type", "鋼筋混凝土", "build_purpose", "住家用", "community_sale_num", onSale.size(),
				"search_type", "1", "key", s(c, "name"), "name_highlight", s(c, "name"), "full_address_highlight", s(c, "address"),
				"region_highlight", data.regionName(i(c, "region")), "section_highlight", sec, "street_highlight", "", "community_count", "1", "status", "1");
	}

	static List<JsonObject> onSale(PortalData data, JsonObject c) {
		return data.where("houses", h -> "sale".equals(s(h, "type")) && "open".equals(s(h, "status")) && i(h, "community") == i(c, "id"));
	}

	// ---- map ----

	/** Point in the polygon "points" ([[lng,lat],...]); no polygon means everywhere. */
	private static boolean inside(JsonArray poly, double lat, double lng) {
		if (poly == null || poly.size() < 3) {
			return true;
		}
		boolean in = false;
		for (int k = 0, j = poly.size() - 1; k < poly.size(); j = k++) {
			double xi = poly.get(k).getAsJsonArray().get(0).getAsDouble(), yi = poly.get(k).getAsJsonArray().get(1).getAsDouble();
			double xj = poly.get(j).getAsJsonArray().get(0).getAsDouble(), yj = poly.get(j).getAsJsonArray().get(1).getAsDouble();
			if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
				in = !in;
			}
		}
		return in;
	}

	private static List<JsonObject> mapCommunities(PortalData data, Req r) {
		JsonArray poly = null;
		try {
			poly = r.has("points") ? JsonParser.parseString(r.str("points")).getAsJsonArray() : null;
		} catch (RuntimeException ignored) {
		}
		String[] centre = r.str("coordinate").split(",");
		double radius = r.dbl("radius", 0);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : PortalData.objects(data.list("communities"))) {
			if (radius > 0 && centre.length == 2) {
				if (PortalData.dist(PortalData.num(centre[0], 0), PortalData.num(centre[1], 0), d(c, "lat"), d(c, "lng")) > radius) {
					continue;
				}
			} else if (poly != null && poly.size() >= 3) {
				if (!inside(poly, d(c, "lat"), d(c, "lng"))) {
					continue;
				}
			} else if (r.has("regionid") && !"0".equals(r.str("regionid")) && i(c, "region") != r.num("regionid", 0)
					|| !PortalData.oneOf(s(c, "section"), r.str("sectionid"))) {
				continue;
			}
			if (!PortalData.inRange(d(c, "unit_price"), r.str("price_unit")) || !PortalData.inRange(d(c, "age"), r.str("age"))) {
				continue;
			}
			out.add(c);
		}
		return out;
	}

	/**
	 * The price map: search_type 1 = communities, 2 = one group per city, 3 = one group per
	 * section (count and mean unit price of the communities found).
	 */
	private static JsonObject map(PortalData data, Req r) {
		List<JsonObject> found = mapCommunities(data, r);
		int grade = r.num("search_type", 1);
		JsonArray items = new JsonArray();
		if (grade == 2 || grade == 3) {
			java.util.Map<Integer, List<JsonObject>> groups = new java.util.LinkedHashMap<>();
			for (JsonObject c : found) {
				groups.computeIfAbsent(i(c, grade == 2 ? "region" : "section"), k -> new ArrayList<>()).add(c);
			}
			for (java.util.Map.Entry<Integer, List<JsonObject>> g : groups.entrySet()) {
				JsonObject place = grade == 2 ? data.region(g.getKey()) : data.section(g.getKey());
				double mean = g.getValue().stream().mapToDouble(c -> d(c, "unit_price")).average().orElse(0);
				JsonObject first = g.getValue().get(0);
				items.add(o("id", g.getKey(), "name", s(place, "name"), "regionid", s(first, "region"), "sectionid", grade == 3 ? s(first, "section") : "",
						"region_name", data.regionName(i(first, "region")), "section_name", grade == 3 ? data.sectionName(i(first, "section")) : "",
						"count", g.getValue().size(), "lat", s(place, "lat"), "lng", s(place, "lng"), "centroid_lat", s(place, "lat"), "centroid_lng", s(place, "lng"),
						"price_unit", price(String.format("%.1f", mean), "萬/坪", "均價")));
			}
		} else {
			for (JsonObject c : found) {
				items.add(card(data, c, r));
			}
		}
		JsonObject out = o("count", found.size(), "items", items, "follow_new", o("count", "0"));
		if (r.has("location")) {
			String[] ll = r.str("location").split(",");
			int[] rs = data.nearest(PortalData.num(ll[0], 0), ll.length > 1 ? PortalData.num(ll[1], 0) : 0);
			JsonObject sec = data.section(rs[1]);
			out.add("location", o("lat", s(sec, "lat"), "lng", s(sec, "lng"), "regionid", rs[0], "sectionid", rs[1]));
		}
		return okText(out);
	}

	// ---- detail ----

	/** One recorded deal as the detail, the deal list and the deal page read it. */
	static JsonObject deal(PortalData data, JsonObject c, JsonObject deal) {
		double area = d(deal, "area");
		double price = d(deal, "price");
		double unit = area > 0 ? price / area : 0;
		String layout = i(deal, "room") + "房";
		return o("id", s(deal, "id"), "address", s(c, "address"), "month", s(deal, "date").substring(0, 7), "date", s(deal, "date"),
				"trans_rep_year", s(deal, "date").substring(0, 4), "layout", layout, "room", s(deal, "room"),
				"shift_floor", s(deal, "floor") + "F", "floor", s(deal, "floor"), "build_area", Json.plain(deal.get("area")),
				"build_area_v", o("area", Json.plain(deal.get("area")), "unit", "坪"), "building_area", o("area", Json.plain(deal.get("area")), "unit", "坪"),
				"building_total_price", o("price", Json.plain(deal.get("price")), "unit", "萬"), "total_price_v", Json.plain(deal.get("price")) + "萬",
				"total_price", Json.plain(deal.get("price")), "unit_price", o("price", String.format("%.1f", unit), "unit", "萬/坪"),
				"real_unit_price", o("price", String.format("%.1f", unit), "unit", "萬/坪"),
				"real_park_area", o("area", i(deal, "parking") > 0 ? "2.5" : "", "estimate", "0", "unit", "坪"),
				"real_park_total_price_v", o("estimate", "0", "price", i(deal, "parking") > 0 ? "200" : "", "unit", "萬"),
				"has_park", i(deal, "parking") > 0 ? "1" : "0", "park_type_str", i(deal, "parking") > 0 ? "坡道平面" : "",
				"build_purpose_str", "住家用", "context", s(c, "name") + " " + layout + " " + Json.plain(deal.get("area")) + "坪",
				"is_special", "0", "match_type", "1", "price_tips", "", "tips", "", "tag", a(),
				"community", o("id", s(c, "id"), "name", s(c, "name"), "build_type", "1", "lat", s(c, "lat"), "lng", s(c, "lng")));
	}

	private static JsonArray dealRows(PortalData data, JsonObject c, int limit) {
		List<JsonObject> deals = PortalData.objects(Json.arr(c, "deals"));
		deals.sort(Comparator.comparing((JsonObject x) -> s(x, "date")).reversed());
		JsonArray out = new JsonArray();
		for (JsonObject x : deals.subList(0, Math.min(limit, deals.size()))) {
			out.add(deal(data, c, x));
		}
		return out;
	}

	private static JsonObject saleRooms(PortalData data, JsonObject c) {
		JsonArray items = new JsonArray();
		for (JsonObject h : onSale(data, c)) {
			items.add(o("houseid", PortalData.code(h), "title", s(h, "title"), "address", s(h, "address"), "floor", HouseApi.floor(h),
					"room", HouseApi.layout(h), "photo_src", PortalData.photo("house", s(h, "id"), 1),
					"price_unit", String.format("%.1f萬/坪", d(h, "price") / Math.max(1, d(h, "area"))), "url", "", "is_online", "1",
					"area_v", o("area", Json.plain(h.get("area")), "unit", "坪"), "price_v", o("price", HouseApi.money(d(h, "price")), "unit", "萬")));
		}
		return o("rooms", a(o("str", "全部", "items", items)), "search_type", "1", "total", items.size());
	}

	private static JsonObject detail(PortalData data, Req r) {
		JsonObject c = data.byId("communities", r.any("id", "community_id", "cid"));
		if (c == null) {
			JsonObject h = data.house(r.any("houseid", "post_id"));
			c = h == null ? null : data.byId("communities", s(h, "community"));
		}
		if (c == null) {
			return fail("查無此社區");
		}
		JsonArray deals = Json.arr(c, "deals");
		List<JsonObject> sorted = PortalData.objects(deals);
		sorted.sort(Comparator.comparingDouble(x -> d(x, "price") / Math.max(1, d(x, "area"))));
		JsonArray min = new JsonArray();
		JsonArray max = new JsonArray();
		if (!sorted.isEmpty()) {
			min.add(deal(data, c, sorted.get(0)));
			max.add(deal(data, c, sorted.get(sorted.size() - 1)));
		}
		JsonObject community = card(data, c, r);
		community.add("follow", o("count", followers(data, c)));
		return okText(o("community", community,
				"price", o("items", dealRows(data, c, r.num("_price_limit", 3)), "max_items", max, "min_items", min,
						"price_history", o("max", max.size() > 0 ? max.get(0).getAsJsonObject().getAsJsonObject("unit_price").get("price") : "",
								"min", min.size() > 0 ? min.get(0).getAsJsonObject().getAsJsonObject("unit_price").get("price") : "",
								"new", s(c, "unit_price"))),
				"sale", saleRooms(data, c), "trend", trend(c)));
	}

	/** The last 12 months of the community's mean unit price. */
	static JsonObject trend(JsonObject c) {
		JsonArray points = new JsonArray();
		JsonArray t = Json.arr(c, "trend");
		for (int k = 0; k < t.size(); k++) {
			points.add(o("month", month(t.size() - 1 - k), "price", Json.plain(t.get(k))));
		}
		double first = t.size() > 0 ? t.get(0).getAsDouble() : 0;
		double last = t.size() > 0 ? t.get(t.size() - 1).getAsDouble() : 0;
		String rate = first > 0 ? String.format("%.1f%%", (last - first) * 100 / first) : "0%";
		return o("type", "1", "items", points, "parity", o("parity", rate, "str_highlight", "近一年漲幅" + rate));
	}

	// ---- deals ----

	/**
	 * Recorded deals of a community (community_id) or an area (regionid, sectionid, keyword), with
	 * the list filters: total_price, area, room, floor ranges, year; 10 a page.
	 */
	private static JsonObject deals(PortalData data, Req r) {
		List<JsonObject[]> rows = new ArrayList<>();
		for (JsonObject c : PortalData.objects(data.list("communities"))) {
			if (r.has("community_id") && !r.str("community_id").equals(s(c, "id"))) {
				continue;
			}
			if (!r.has("community_id") && (r.has("regionid") && !"0".equals(r.str("regionid")) && i(c, "region") != r.num("regionid", 0)
					|| !PortalData.oneOf(s(c, "section"), r.str("sectionid"))
					|| !PortalData.matches(r.str("keyword"), s(c, "name"), s(c, "address")))) {
				continue;
			}
			for (JsonObject x : PortalData.objects(Json.arr(c, "deals"))) {
				if (PortalData.inRange(d(x, "price"), r.str("total_price")) && PortalData.inRange(d(x, "area"), r.str("area"))
						&& PortalData.inRange(d(x, "floor"), r.str("floor")) && (!r.has("room") || HouseApi.rooms(i(x, "room"), r.str("room")))
						&& (!r.has("year") || "0".equals(r.str("year")) || s(x, "date").startsWith(r.str("year")) || yearsWithin(s(x, "date"), r.str("year")))) {
					rows.add(new JsonObject[]{c, x});
				}
			}
		}
		rows.sort(Comparator.comparing((JsonObject[] x) -> s(x[1], "date")).reversed());
		int page = r.num("page", 1);
		JsonArray items = new JsonArray();
		for (JsonObject[] row : PortalData.page(rows, page, 10)) {
			items.add(deal(data, row[0], row[1]));
		}
		JsonArray years = new JsonArray();
		for (JsonObject[] row : rows) {
			String y = s(row[1], "date").substring(0, 4);
			if (!years.contains(new com.google.gson.JsonPrimitive(y))) {
				years.add(y);
			}
		}
		return okText(o("items", items, "total", rows.size(), "total_page", (rows.size() + 9) / 10, "page", page, "special_num", 0,
				"trans_rep_years", years, "community_park", o("unit_price", "")));
	}

	/** year "1", "2", "3", "5": deals of the last so many years. */
	private static boolean yearsWithin(String date, String years) {
		int n = (int) PortalData.num(years, 0);
		return n > 0 && n < 100 && date.compareTo(java.time.LocalDate.now().minusYears(n).toString()) >= 0;
	}

	private static JsonObject deal(PortalData data, Req r) {
		String id = r.str("id");
		for (JsonObject c : PortalData.objects(data.list("communities"))) {
			for (JsonObject x : PortalData.objects(Json.arr(c, "deals"))) {
				if (s(x, "id").equals(id)) {
					return okText(deal(data, c, x));
				}
			}
		}
		return fail("查無此筆交易");
	}

	// ---- follows ----

	/** Follows belong to the account when logged in, else to the device. */
	private static String owner(PortalData data, Req r) {
		JsonObject u = data.user(r);
		return u != null ? "u" + s(u, "id") : "d" + r.device();
	}

	private static boolean following(PortalData data, Req r, JsonObject c) {
		String owner = owner(data, r);
		return !data.where("followed_communities", f -> s(f, "owner").equals(owner) && i(f, "community") == i(c, "id")).isEmpty();
	}

	private static int followers(PortalData data, JsonObject c) {
		return data.where("followed_communities", f -> i(f, "community") == i(c, "id")).size();
	}

	private static JsonObject follow(PortalData data, Req r, JsonObject c, boolean on) {
		String owner = owner(data, r);
		JsonArray list = data.list("followed_communities");
		for (int k = list.size() - 1; k >= 0; k--) {
			JsonObject f = list.get(k).getAsJsonObject();
			if (s(f, "owner").equals(owner) && i(f, "community") == i(c, "id")) {
				list.remove(k);
			}
		}
		if (on) {
			list.add(o("id", data.newId(), "owner", owner, "community", i(c, "id"), "time", PortalData.now()));
		}
		return okText(o("status", on ? "1" : "0", "count", followers(data, c)));
	}

	private static JsonObject follows(PortalData data, Req r) {
		String owner = owner(data, r);
		JsonArray items = new JsonArray();
		for (JsonObject f : data.where("followed_communities", f -> s(f, "owner").equals(owner))) {
			JsonObject c = data.byId("communities", s(f, "community"));
			if (c != null) {
				JsonObject card = card(data, c, r);
				card.addProperty("fid", s(f, "id"));
				card.addProperty("is_new", "0");
				JsonArray deals = dealRows(data, c, 1);
				JsonObject latest = deals.size() > 0 ? deals.get(0).getAsJsonObject() : new JsonObject();
				card.add("dynamic", o("id", latest.get("id"), "type", "1", "title", "最新成交", "time", latest.get("date"), "layout", latest.get("layout"),
						"shift_floor", latest.get("shift_floor"), "total_price", latest.get("total_price"), "price",
						latest.has("unit_price") ? latest.getAsJsonObject("unit_price").get("price") : null, "unit", "萬/坪", "str", "成交", "rate", ""));
				items.add(card);
			}
		}
		return okText(o("items", items, "total", items.size()));
	}

	/** fid[] (several) or fid: drops those follows of the owner. */
	private static JsonObject unfollowMany(PortalData data, Req r) {
		String owner = owner(data, r);
		List<String> ids = new ArrayList<>();
		for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
			if (e.getKey().startsWith("fid")) {
				ids.addAll(List.of(e.getValue().split(",")));
			}
		}
		JsonArray list = data.list("followed_communities");
		for (int k = list.size() - 1; k >= 0; k--) {
			JsonObject f = list.get(k).getAsJsonObject();
			if (s(f, "owner").equals(owner) && ids.contains(s(f, "id"))) {
				list.remove(k);
			}
		}
		return done();
	}

	// ---- search ----

	/** Communities, streets and sections whose names hold the keyword (search_type 1 community, 4 street, 5 section). */
	static JsonArray match(PortalData data, String q, String region) {
		JsonArray out = new JsonArray();
		if (q.isEmpty()) {
			return out;
		}
		for (JsonObject c : PortalData.objects(data.list("communities"))) {
			if ((s(c, "name").contains(q) || s(c, "address").contains(q)) && (region.isEmpty() || "0".equals(region) || region.equals(s(c, "region")))) {
				out.add(card(data, c, null));
			}
		}
		for (JsonObject reg : PortalData.objects(data.list("regions"))) {
			for (JsonObject sec : PortalData.objects(Json.arr(reg, "sections"))) {
				if (s(sec, "name").contains(q)) {
					out.add(o("id", s(sec, "id"), "name", s(sec, "name"), "search_type", "5", "regionid", s(reg, "id"), "sectionid", s(sec, "id"),
							"region", s(reg, "name"), "section", s(sec, "name"), "lat", s(sec, "lat"), "lng", s(sec, "lng"), "name_highlight", s(sec, "name"),
							"count", data.where("communities", c -> i(c, "section") == i(sec, "id")).size(), "price_unit", price("", "萬/坪", "均價")));
				}
			}
		}
		return out;
	}

	/**
	 * The search button: "redirect" to the one result named exactly as typed, else "match" (the results in the city),
	 * else "suggest" (results in other cities; region = a city named in the keyword). lane_alley = a 巷/弄 address.
	 */
	private static JsonObject suggest(PortalData data, Req r) {
		String q = r.any("keyword", "query");
		JsonArray found = match(data, q, r.str("regionid"));
		for (JsonElement e : found) {
			if (s(e.getAsJsonObject(), "name").equals(q)) {
				return okText(o("type", "redirect", "full", "1", "data", e));
			}
		}
		JsonObject region = new JsonObject();
		for (JsonObject reg : PortalData.objects(data.list("regions"))) {
			if (!q.isEmpty() && q.contains(s(reg, "name").replace("市", "")) && !s(reg, "id").equals(r.str("regionid"))) {
				region = o("id", s(reg, "id"), "name", s(reg, "name"));
			}
		}
		boolean alley = q.contains("巷") || q.contains("弄");
		if (found.size() > 0) {
			return okText(o("type", "match", "lane_alley", alley ? "1" : "0", "region", region, "data", found));
		}
		return okText(o("type", "suggest", "lane_alley", alley ? "1" : "0", "region", region, "data", match(data, q, "")));
	}

	/** Most-dealt communities of a region. */
	private static JsonArray hot(PortalData data, String region) {
		List<JsonObject> list = data.where("communities", c -> region.isEmpty() || "0".equals(region) || region.equals(s(c, "region")));
		list.sort(Comparator.comparingInt(c -> -Json.arr(c, "deals").size()));
		JsonArray out = new JsonArray();
		for (JsonObject c : list.subList(0, Math.min(6, list.size()))) {
			out.add(card(data, c, null));
		}
		return out;
	}

	/** The app posts its local history (a JSON array of {search_type, id, ...}); answers those that still exist. */
	private static JsonObject history(PortalData data, Req r) {
		JsonArray out = new JsonArray();
		try {
			for (JsonElement e : JsonParser.parseString(r.str("history")).getAsJsonArray()) {
				JsonObject h = e.getAsJsonObject();
				JsonObject c = data.byId("communities", s(h, "id"));
				if (c != null) {
					out.add(card(data, c, r));
				} else if (h.has("name") || h.has("key")) {
					out.addAll(match(data, s(h, h.has("name") ? "name" : "key"), ""));
				}
			}
		} catch (RuntimeException ignored) {
		}
		return okText(out);
	}

	private static JsonObject location(PortalData data, Req r) {
		JsonObject c = data.byId("communities", r.any("id", "community_id"));
		if (c == null) {
			return fail("查無此社區");
		}
		return okText(o("location", o("lat", s(c, "lat"), "lng", s(c, "lng")), "regionid", s(c, "region"), "sectionid", s(c, "section"),
				"section_name", data.sectionName(i(c, "section")), "build_type", "1"));
	}

	/** A city (type 1) or section (type 2) area: its centre and bounding box. */
	private static JsonObject areaInfo(PortalData data, Req r) {
		String id = r.any("area_id", "id");
		boolean section = "2".equals(r.str("type")) || data.region((int) PortalData.num(id, 0)) == null;
		JsonObject place = section ? data.section((int) PortalData.num(id, 0)) : data.region((int) PortalData.num(id, 0));
		if (place == null) {
			return fail("查無此區域");
		}
		double lat = d(place, "lat");
		double lng = d(place, "lng");
		double span = section ? 0.02 : 0.08;
		int region = section ? regionOf(data, i(place, "id")) : i(place, "id");
		return okText(o("location", o("lat", lat, "lng", lng), "regionid", region, "sectionid", section ? s(place, "id") : "",
				"section_name", section ? s(place, "name") : "", "build_type", "1", "is_mult", "0",
				"geo_bounding_box", a(a(lng - span, lat + span), a(lng + span, lat - span))));
	}

	private static int regionOf(PortalData data, int section) {
		for (JsonObject reg : PortalData.objects(data.list("regions"))) {
			for (JsonObject sec : PortalData.objects(Json.arr(reg, "sections"))) {
				if (i(sec, "id") == section) {
					return i(reg, "id");
				}
			}
		}
		return 0;
	}

	/** Homes for sale in a community (or within 1 km of it when it has none). */
	/** A community's homes for sale ("room": "1,3", 5 = five or more; 10 a page); none fits: the homes within 1 km. */
	private static JsonObject sales(PortalData data, Req r) {
		JsonObject c = data.byId("communities", r.any("id", "community_id", "cid"));
		if (c == null) {
			return fail("查無此社區");
		}
		List<String> rooms = r.str("room").isEmpty() || "0".equals(r.str("room")) ? List.of() : List.of(r.str("room").split(","));
		java.util.function.Predicate<JsonObject> fits = h -> rooms.isEmpty() || rooms.contains(String.valueOf(Math.min(5, i(h, "room"))));
		List<JsonObject> homes = new ArrayList<>(onSale(data, c));
		homes.removeIf(fits.negate());
		String type = "1";
		if (homes.isEmpty()) {
			type = "2";
			homes = data.where("houses", h -> "sale".equals(s(h, "type")) && "open".equals(s(h, "status")) && fits.test(h)
					&& PortalData.dist(d(c, "lat"), d(c, "lng"), d(h, "lat"), d(h, "lng")) < 1000);
		}
		int from = (Math.max(1, r.num("page", 1)) - 1) * 10;
		JsonArray items = new JsonArray();
		for (JsonObject h : homes.subList(Math.min(from, homes.size()), Math.min(from + 10, homes.size()))) {
			items.add(o("houseid", s(h, "id"), "title", s(h, "title"), "address", s(h, "address"), "floor", HouseApi.floor(h),
					"room", HouseApi.layout(h), "photo_src", PortalData.photo("house", s(h, "id"), 1),
					"price_unit", String.format("%.1f萬/坪", d(h, "price") / Math.max(1, d(h, "area"))), "url", "", "is_online", "1",
					"area_v", o("area", Json.plain(h.get("area")), "unit", "坪"), "price_v", o("price", HouseApi.money(d(h, "price")), "unit", "萬")));
		}
		JsonObject out = okText(items);
		out.addProperty("total", homes.size());
		out.addProperty("search_type", type);
		out.addProperty("build_type", "1");
		return out;
	}

	/** The sales table (銷控表) of a community from its deals: a column per layout, a row per floor; "room" and "trans_date" (year) filter. */
	private static JsonObject salesControl(PortalData data, Req r) {
		JsonObject c = data.byId("communities", r.any("id", "community_id"));
		if (c == null) {
			return fail("查無此社區");
		}
		List<String> room = r.str("room").isEmpty() || "0".equals(r.str("room")) ? List.of() : List.of(r.str("room").split(","));
		String year = "0".equals(r.str("trans_date")) ? "" : r.str("trans_date");
		List<JsonObject> deals = PortalData.objects(Json.arr(c, "deals"));
		deals.removeIf(x -> !room.isEmpty() && !room.contains(s(x, "room")) || !s(x, "date").startsWith(year));
		List<Integer> rooms = deals.stream().map(x -> i(x, "room")).distinct().sorted().collect(java.util.stream.Collectors.toList());
		List<Integer> floors = deals.stream().map(x -> i(x, "floor")).distinct().sorted(Comparator.reverseOrder()).collect(java.util.stream.Collectors.toList());
		JsonArray households = new JsonArray();
		JsonArray layouts = new JsonArray();
		JsonArray areas = new JsonArray();
		for (int k : rooms) {
			households.add(o("building_id", "1", "head_room", "A" + k, "household", "A" + k));
			layouts.add(o("building_id", "1", "head_room", "A" + k, "layout", k + "房"));
			double area = deals.stream().filter(x -> i(x, "room") == k).mapToDouble(x -> d(x, "area")).average().orElse(0);
			areas.add(o("building_id", "1", "head_room", "A" + k, "area", String.format("%.1f坪", area)));
		}
		JsonArray items = a(o("type", "area", "title", "坪數", "areas", areas));
		JsonArray floorList = new JsonArray();
		for (int f : floors) {
			floorList.add(o("id", String.valueOf(f), "name", f + "F"));
			JsonArray cells = new JsonArray();
			for (int k : rooms) {
				JsonObject x = deals.stream().filter(y -> i(y, "floor") == f && i(y, "room") == k).findFirst().orElse(null);
				cells.add(x == null ? o("id", "", "building_id", "1", "head_room", "A" + k) : o("id", s(x, "id"), "building_id", "1", "head_room", "A" + k,
						"type", "1", "has_park", i(x, "parking") > 0 ? "1" : "0", "trans_date", s(x, "date").substring(0, 7), "trans_time", s(x, "date"),
						"new", "0", "disabled", "0", "tips", a(), "total_price", o("price", Json.plain(x.get("price")), "unit", "萬"),
						"unit_price", o("price", String.format("%.1f", d(x, "price") / Math.max(1, d(x, "area"))), "unit", "萬/坪")));
			}
			items.add(o("type", "floor", "title", f + "F", "data", cells));
		}
		JsonObject table = o("buildings", a(o("id", "1", "name", "A棟")), "community_id", s(c, "id"), "community_name", s(c, "name"), "floor", floorList,
				"rooms", o("households", households, "layouts", layouts, "items", items, "total", String.valueOf(deals.size())), "update_date", PortalData.date(PortalData.now()));
		return o("status", "1", "msg", "", "data", table,
				"share_info", o("url", "https://m.market.example/v2/market/community/" + s(c, "id"), "desc", s(c, "name") + " 銷售登錄", "from", "sales_control"));
	}

	/** One deal of the sales table. */
	private static JsonObject salesControlDeal(PortalData data, Req r) {
		for (JsonObject c : data.where("communities", c -> true)) {
			for (JsonObject x : PortalData.objects(Json.arr(c, "deals"))) {
				if (s(x, "id").equals(r.str("id"))) {
					String area = Json.plain(x.get("area"));
					String price = Json.plain(x.get("price"));
					String unit = String.format("%.1f", d(x, "price") / Math.max(1, d(x, "area")));
					JsonArray parks = i(x, "parking") > 0 ? a(o("id", 1, "area", "2.5", "total_price", "200", "type", "坡道平面", "unit_price", "")) : a();
					JsonObject last = o("id", i(x, "id"), "address", s(c, "address") + " " + i(x, "floor") + "樓", "layout", i(x, "room") + "房",
							"trans_month", s(x, "date").substring(0, 7), "trans_type", 1, "context", "", "expands", a(), "building_area", area + "坪",
							"building_total_price", price + "萬", "indoor_area", "", "attach_area", "", "balcony_area", "", "public_area", "",
							"area_total", o("area", area, "unit", "坪"), "build_area", o("area", area, "unit", "坪"), "total_price", o("price", price, "unit", "萬"),
							"unit_price", o("price", unit, "unit", "萬/坪"), "other_prices", a(), "parks", parks);
					return Json.ok(o("last_price", last, "prices", a(o("id", i(x, "id"), "month", s(x, "date").substring(0, 7), "rate", "", "total_price", price, "unit_price", unit))));
				}
			}
		}
		return fail("查無此成交");
	}

	/** The old community list (api.php): region, section and keywords filter, 10 a page ("p"). */
	private static JsonObject oldList(PortalData data, Req r) {
		String region = r.str("region");
		String section = r.str("section");
		String words = r.str("keywords");
		List<JsonObject> found = data.where("communities", c -> (region.isEmpty() || "0".equals(region) || s(c, "region").equals(region))
				&& (section.isEmpty() || "0".equals(section) || s(c, "section").equals(section))
				&& (words.isEmpty() || s(c, "name").contains(words) || s(c, "address").contains(words)));
		int from = (Math.max(1, r.num("p", 1)) - 1) * 10;
		JsonArray items = new JsonArray();
		for (JsonObject c : found.subList(Math.min(from, found.size()), Math.min(from + 10, found.size()))) {
			items.add(oldItem(data, c));
		}
		return okText(o("records", found.size(), "items", items));
	}

	private static JsonObject oldItem(PortalData data, JsonObject c) {
		return o("cid", s(c, "id"), "name", s(c, "name"), "address", s(c, "address"), "price", String.format("%.1f", d(c, "unit_price")),
				"price_rate", "0", "sale_num", onSale(data, c).size(), "rent_num", data.where("houses", h -> "rent".equals(s(h, "type"))
						&& "open".equals(s(h, "status")) && i(h, "community") == i(c, "id")).size(),
				"cover_img", PortalData.photo("community", s(c, "id"), 1), "finish_year", String.valueOf(2026 - i(c, "age")));
	}

	/** One community of the old browser (api.php apiCommuInfo, "cid"). */
	private static JsonObject oldInfo(PortalData data, Req r) {
		JsonObject c = data.byId("communities", r.str("cid"));
		if (c == null) {
			return fail("查無此社區");
		}
		JsonObject items = oldItem(data, c);
		items.add("img", a(PortalData.photo("community", s(c, "id"), 1)));
		JsonArray near = new JsonArray();
		for (JsonObject n : data.where("communities", n -> i(n, "region") == i(c, "region") && i(n, "id") != i(c, "id"))) {
			near.add(oldItem(data, n));
		}
		Object[] more = {"salenum", onSale(data, c).size(), "rentnum", items.get("rent_num").getAsInt(), "sale_scope_price", "", "rent_scope_price", "",
				"shape", c.get("shape").getAsInt() == 1 ? "公寓" : "電梯大樓", "manageprice", "", "house_num", s(c, "households"), "ratio_rate", "",
				"finish_date", items.get("finish_year").getAsString(), "company", s(c, "builder"), "remark", "", "lat", s(c, "lat"), "lng", s(c, "lng"),
				"map_img_url", "", "metro", "", "bus", "", "preschool", "", "elementary_school", "", "junior", "", "university", "", "restaurant", "",
				"shopping", "", "bank", "", "hospital", "", "entertainment", "", "near_community", near, "is_has_medium", "0",
				"share1", s(c, "name"), "share2", "https://m.house.example/community/" + s(c, "id"), "share3", s(c, "address")};
		for (int k = 0; k < more.length; k += 2) {
			items.add((String) more[k], Json.el(more[k + 1]));
		}
		JsonObject out = okText(o("items", items));
		out.addProperty("update", PortalData.date(PortalData.now()));
		return out;
	}

	private static JsonObject record(PortalData data, String list, Req r) {
		JsonObject entry = o("id", data.newId(), "device", r.device(), "time", PortalData.now());
		for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
			entry.addProperty(e.getKey(), e.getValue());
		}
		data.list(list).add(entry);
		JsonObject out = okText(o("msg", "感謝您的回饋"));
		out.addProperty("msg", "感謝您的回饋");
		return out;
	}

	/**
	 * The old price query (ui/price/PriceQueryListActivity): the recorded deals of every community, each a
	 * row of ten texts [address, total (萬), unit price (萬/坪), date, kind, area, layout, shape, age, note], filtered by
	 * regionid, sectionid, kind (deals are homes, kind 1), room (5 = 5 and more), shape, keywords; sorted by
	 * orderField (totalprice, price, area) and orderType; 10 a page. records and data at the top level.
	 * The map (PriceQueryMapActivity) sends its box instead of a page (l41/l43 south/north, l42/l44 west/east): all the
	 * deals of the communities inside, each row with the community's lat and lng after the note.
	 */
	private static JsonObject priceRows(PortalData data, Req r) {
		boolean box = r.has("l41");
		List<JsonObject[]> rows = new ArrayList<>();
		for (JsonObject c : data.where("communities", c -> PortalData.oneOf(s(c, "region"), r.str("regionid"))
				&& PortalData.oneOf(s(c, "section"), r.str("sectionid")) && PortalData.oneOf(s(c, "shape"), r.str("shape"))
				&& PortalData.oneOf("1", r.str("kind")) && PortalData.matches(r.str("keywords"), s(c, "name"), s(c, "address"))
				&& (!box || d(c, "lat") >= r.dbl("l41", 0) && d(c, "lat") <= r.dbl("l43", 0) && d(c, "lng") >= r.dbl("l42", 0) && d(c, "lng") <= r.dbl("l44", 0)))) {
			for (JsonObject x : PortalData.objects(Json.arr(c, "deals"))) {
				int room = i(x, "room");
				if (PortalData.oneOf(String.valueOf(Math.min(room, 5)), r.str("room"))) {
					rows.add(new JsonObject[] {c, x});
				}
			}
		}
		String field = r.str("orderField");
		if (!field.isEmpty()) {
			Comparator<JsonObject[]> by = Comparator.comparingDouble(row -> "area".equals(field) ? d(row[1], "area")
					: "price".equals(field) ? d(row[1], "price") / d(row[1], "area") : d(row[1], "price"));
			rows.sort("desc".equals(r.str("orderType")) ? by.reversed() : by);
		}
		JsonArray out = new JsonArray();
		for (JsonObject[] row : box ? rows : PortalData.page(rows, r.num("p", 1), 10)) {
			JsonObject c = row[0];
			JsonObject x = row[1];
			JsonArray cols = a(s(c, "address") + " " + s(c, "name"), HouseApi.money(d(x, "price")),
					String.format("%.1f", d(x, "price") / d(x, "area")), s(x, "date"), "住家", Json.plain(x.get("area")) + "坪",
					i(x, "room") + "房", data.shapeName(s(c, "shape")), s(c, "age") + "年", i(x, "parking") > 0 ? "含車位" : "");
			if (box) {
				cols.add(Json.plain(c.get("lat")));
				cols.add(Json.plain(c.get("lng")));
			}
			out.add(cols);
		}
		return o("status", "1", "error", "0", "msg", "", "records", String.valueOf(rows.size()), "data", out);
	}
}
