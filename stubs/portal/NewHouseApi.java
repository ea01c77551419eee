package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static portal.Json.a;
import static portal.Json.d;
import static portal.Json.fail;
import static portal.Json.i;
import static portal.Json.o;
import static portal.Json.ok;
import static portal.Json.okText;
import static portal.Json.s;
import static portal.PortalData.inRange;
import static portal.PortalData.oneOf;

/**
 * Part of the portal stand-in (PortalServer): new-house projects. The project list with its
 * filters, "guess you like", the project detail ("Plus" parts: type, detail, contacts, updates,
 * surroundings, report, floor plans, photos, full facts), hot searches and name suggestions, map
 * search, recommendations and the sales office's service hours.
 */
final class NewHouseApi {
	private NewHouseApi() {
	}

	static void register(PortalServer s) {
		PortalData data = s.data;
		s.on("/api/housing/houseList", r -> list(data, r));
		s.on("/v1/housing/detail-type", r -> withProject(data, r, b -> ok(o("is_plus", i(b, "is_plus")))));
		s.on("/v1/housing/detail", r -> withProject(data, r, b -> {
			b.addProperty("views", i(b, "views") + 1);
			return ok(plusDetail(data, b));
		}));
		s.on("/v1/housing/contacts", r -> withProject(data, r, b -> ok(contacts(b))));
		s.on("/v1/housing/dynamic", r -> withProject(data, r, b -> ok(o("items", dynamics(b), "limit", 10, "total", Json.arr(b, "dynamics").size()))));
		s.on("/v1/housing/surrounding", r -> withProject(data, r, b -> ok(o("facility", facility(data, b), "housing", housing(data, b)))));
		s.on("/v1/housing/report", r -> withProject(data, r, b -> ok(report(data, b))));
		s.on("/v1/housing/layout", r -> withProject(data, r, b -> ok(o("items", layouts(b, r.num("room", 0)), "meta", meta(b), "total", Json.arr(b, "layouts").size()))));
		s.on("/v1/housing/photos", r -> withProject(data, r, b -> ok(gallery(b))));
		s.on("/v1/housing/detail-info", r -> withProject(data, r, b -> ok(more(data, b))));
		s.on("/api/housing/hotSearch", r -> hotSearch(data));
		s.on("/api/housing/searchByName", r -> searchByName(data, r));
		s.on("/api/housing/mapSearch", r -> mapSearch(data, r));
		s.on("/api/housing/getMapList", r -> mapList(data, r));
		s.on("/api/housing/getMapWareHouse", r -> withProject(data, r, b -> mapWare(data, b)));
		s.on("/api/housing/getRealSaleList", r -> realSales(data, r));
		s.on("/api/recom/detailBottomBuild", r -> recommend(data, r));
		s.on("/api/ivr/serviceTime", r -> okText(serviceTime()));
		s.on("/api/housing/getBuildDetail", r -> withProject(data, r, b -> {
			b.addProperty("views", i(b, "views") + 1);
			return okText(classicDetail(data, b));
		}));
		s.on("/api/housing/getBuildImage", r -> withProject(data, r, NewHouseApi::classicBanner));
		s.on("/api/housing/buildDynamic", r -> withProject(data, r, b -> {
			JsonArray out = new JsonArray();
			for (JsonObject dyn : PortalData.objects(Json.arr(b, "dynamics"))) {
				out.add(o("date", s(dyn, "date"), "title", s(dyn, "title") + "：" + s(dyn, "content")));
			}
			return okText(out);
		}));
		s.on("/api/housing/postSendMsg", r -> callCode(data, r));
		s.on("/home/ivr/v3/check", r -> {
			boolean known = data.list("verified_mobiles").contains(new com.google.gson.JsonPrimitive(r.str("mobile")));
			return info(okText(o("code", known ? 1 : 2)), known ? "已驗證" : "請輸入驗證碼");
		});
		s.on("/home/ivr/v3/freeCall", r -> freeCall(data, r));
		s.on("/home/ivr/v3/callStatus", r -> callStatus(data, r));
		s.on("/home/ivr/v3/hangup", r -> {
			JsonObject call = data.byId("calls", r.str("id"));
			if (call != null) {
				call.addProperty("state", 8);
			}
			return info(Json.done(), "已掛斷");
		});
		s.on("/api/housing/postBookHousing", r -> {
			if (!r.str("mobile").matches("09\\d{8}")) {
				return fail("請輸入正確的行動電話");
			}
			data.list("bookings").add(o("id", data.newId(), "build", r.any("hid", "build_id", "id"), "mobile", r.str("mobile"), "name", r.str("name"),
					"time", r.str("time")));
			return info(Json.done(), "預約成功");
		});
	}

	// ---- classic detail ----

	/** The classic detail: flat fields, and key lists ({key, name}) whose values are fields of the same object. */
	private static JsonObject classicDetail(PortalData data, JsonObject b) {
		String area = Json.plain(b.get("area_min")) + "~" + Json.plain(b.get("area_max")) + "坪";
		JsonObject d = o("hid", s(b, "id"), "build_name", s(b, "name"), "phone", s(b, "tel"), "build_is_deal", i(b, "status") == 1 ? "1" : "0",
				"browsenum", s(b, "views"), "browsenum_recent", i(b, "views") / 10, "one_price", Json.plain(b.get("unit_price")), "one_price_unit", "萬/坪",
				"total_price", Json.plain(b.get("price_min")) + "~" + Json.plain(b.get("price_max")), "defaut_total_price", Json.plain(b.get("price_min")),
				"total_price_unit", "萬", "price_min", s(b, "price_min"), "tag", Json.arr(b, "tags"), "purpose", i(b, "purpose") == 1 ? "自住" : "投資",
				"address", s(b, "address"), "reception_address", s(b, "address"), "area", area, "area_min", s(b, "area_min"), "area_str", area,
				"call_num", i(b, "views") / 20, "call_num_recent", i(b, "views") / 200, "call_num_recent_left", "近7日", "call_num_recent_right", "人來電",
				"lat", s(b, "lat"), "lng", s(b, "lng"), "layout", roomText(b), "room", roomText(b), "regionid", s(b, "region"),
				"region_name", data.regionName(i(b, "region")), "sectionid", s(b, "section"), "sectionid_name", data.sectionName(i(b, "section")),
				"build_type", s(b, "status"), "build_type_name", statusName(b), "open_sell_date", s(b, "open_sell"), "deal_date", s(b, "deal"),
				"region_rank", "1", "section_rank", "1", "service_time", "09:00-21:00", "use_license", "", "builder", s(b, "builder"),
				"households", s(b, "households") + "戶", "floors", "地上" + s(b, "floors") + "層", "photo_src", PortalData.photo("newhouse", s(b, "id"), 1),
				"maxphoto", PortalData.photo("newhouse", s(b, "id"), 1), "market", "",
				"share1", s(b, "name"), "share2", s(b, "address"), "share3", "https://m.portal.example/v2/housing/" + s(b, "id"));
		d.add("base_key", a(o("key", "build_type_name", "name", "建案類型"), o("key", "purpose", "name", "用途"), o("key", "room", "name", "格局"),
				o("key", "area_str", "name", "坪數")));
		d.add("area_key", a(o("key", "address", "name", "基地地址"), o("key", "sectionid_name", "name", "區域")));
		d.add("detail_key", a(o("key", "households", "name", "戶數"), o("key", "floors", "name", "樓層"), o("key", "open_sell_date", "name", "開賣時間"),
				o("key", "deal_date", "name", "交屋時間")));
		d.add("design_key", a(o("key", "builder", "name", "建設公司")));
		d.add("ambitus_key", a());
		d.add("pay_info_key", a(o("key", "total_price", "name", "總價"), o("key", "one_price", "name", "單價")));
		JsonArray layouts = new JsonArray();
		for (JsonObject l : PortalData.objects(Json.arr(b, "layouts"))) {
			String img = PortalData.photo("layout", s(b, "id") + "-" + s(l, "id"), 1);
			layouts.add(o("title", s(l, "room") + "房", "layout", s(l, "room") + "房", "total_price", s(l, "price") + "萬", "photo", img, "maxphoto", img,
					"acreage_facing", s(l, "area") + "坪"));
		}
		d.add("layout_data", layouts);
		JsonArray dynamic = new JsonArray();
		for (JsonObject dyn : PortalData.objects(Json.arr(b, "dynamics"))) {
			dynamic.add(o("date", s(dyn, "date"), "title", s(dyn, "title")));
		}
		d.add("newsInfo", o("dynamic", dynamic));
		return d;
	}

	/** The classic banner: photoalt lists the photo groups, data holds each group's photos. */
	private static JsonObject classicBanner(JsonObject b) {
		JsonObject groups = new JsonObject();
		List<String> names = new ArrayList<>();
		for (JsonElement e : photoItems(b)) {
			JsonObject p = e.getAsJsonObject();
			String group = s(p, "cate_name");
			if (!groups.has(group)) {
				groups.add(group, new JsonArray());
				names.add(group);
			}
			groups.getAsJsonArray(group).add(o("photo", p.get("small_img"), "maxphoto", p.get("big_img"), "smallphoto", p.get("small_img"),
					"name", s(b, "name"), "photoalt", group, "is_full", "0", "is_sky", "0", "is_video", "0"));
		}
		JsonObject out = Json.okText(groups);
		out.addProperty("photoalt", String.join(",", names));
		out.addProperty("3d_url", "");
		out.addProperty("sky_url", "");
		out.addProperty("img_rate", "");
		out.addProperty("is_video", "0");
		out.addProperty("video_type", "");
		out.addProperty("video_url", "");
		return out;
	}

	// ---- free call to the sales office ----

	private static JsonObject info(JsonObject out, String info) {
		out.addProperty("info", info);
		out.addProperty("msg", info);
		return out;
	}

	/** "Sends" the code for a free call; answers the call id at the top level. */
	private static JsonObject callCode(PortalData data, Req r) {
		if (!r.str("mobile").matches("09\\d{8}")) {
			return info(fail("請輸入正確的行動電話"), "請輸入正確的行動電話");
		}
		JsonObject call = o("id", data.newId(), "mobile", r.str("mobile"), "build", r.any("build_id", "hid"), "state", 0, "time", PortalData.now());
		data.list("calls").add(call);
		JsonObject out = info(okText(o("id", s(call, "id"))), "驗證碼已發送");
		out.addProperty("id", s(call, "id"));
		return out;
	}

	/** Places the call: needs the SMS code unless the number was verified before. */
	private static JsonObject freeCall(PortalData data, Req r) {
		String mobile = r.str("mobile");
		com.google.gson.JsonPrimitive m = new com.google.gson.JsonPrimitive(mobile);
		if (!data.list("verified_mobiles").contains(m)) {
			if (!s(data.root, "sms_code").equals(r.str("code"))) {
				return info(fail("驗證碼錯誤"), "驗證碼錯誤");
			}
			data.list("verified_mobiles").add(m);
		}
		JsonObject call = data.byId("calls", r.str("id"));
		if (call == null) {
			call = o("id", data.newId(), "mobile", mobile, "build", r.any("build_id", "hid"), "time", PortalData.now());
			data.list("calls").add(call);
		}
		call.addProperty("state", 1);
		call.addProperty("booked", r.str("time"));
		return info(okText(o("code", 1, "id", s(call, "id"))), "正在為您撥號");
	}

	/** Each poll moves the call on: 1 calling, 7 you answered, 3 the office answered, 8 ended. */
	private static JsonObject callStatus(PortalData data, Req r) {
		JsonObject call = data.byId("calls", r.str("id"));
		if (call == null) {
			return info(fail("查無此通話"), "查無此通話");
		}
		int[] next = {1, 7, 3, 8};
		int state = i(call, "state");
		int k = 0;
		while (k < next.length - 1 && next[k] != state) {
			k++;
		}
		int now = state == 0 ? 1 : state == 8 ? 8 : next[Math.min(k + 1, next.length - 1)];
		call.addProperty("state", now);
		return info(Json.ok(o("code", now, "id", s(call, "id"))), now == 8 ? "通話結束" : "通話中");
	}

	interface ProjectAnswer {
		JsonObject answer(JsonObject project);
	}

	private static JsonObject withProject(PortalData data, Req r, ProjectAnswer a) {
		JsonObject b = data.byId("newhouses", r.any("id", "hid", "post_id"));
		return b == null ? fail("查無此建案") : a.answer(b);
	}

	// ---- list ----

	static List<JsonObject> search(PortalData data, Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject b : PortalData.objects(data.list("newhouses"))) {
			if (r.has("regionid") && !"0".equals(r.str("regionid")) && i(b, "region") != r.num("regionid", 0)) {
				continue;
			}
			if (!oneOf(s(b, "section"), r.str("sectionid")) || !oneOf(s(b, "status"), r.str("buildstatus"))
					|| !oneOf(s(b, "shape"), r.str("shape")) || !oneOf(s(b, "purpose"), r.str("purpose"))) {
				continue;
			}
			double unit = d(b, "unit_price");
			if (r.has("unitminprice") && unit < r.dbl("unitminprice", 0) || r.has("unitmaxprice") && r.dbl("unitmaxprice", 0) > 0 && unit > r.dbl("unitmaxprice", 0)
					|| !inRange(unit, ranges(r, "unitprice", UNIT_PRICES))) {
				continue;
			}
			if (r.has("minprice") && d(b, "price_max") < r.dbl("minprice", 0) || r.has("maxprice") && r.dbl("maxprice", 0) > 0 && d(b, "price_min") > r.dbl("maxprice", 0)
					|| !overlaps(d(b, "price_min"), d(b, "price_max"), ranges(r, "price", TOTAL_PRICES))) {
				continue;
			}
			if (r.has("room") && !hasRoom(b, r.str("room"))) {
				continue;
			}
			if (r.has("tag") && !Json.strings(Json.arr(b, "tags")).contains(r.str("tag")) && !r.str("tag").matches("[0-9,]+")) {
				continue;
			}
			if (!PortalData.matches(r.any("keywords", "keyword"), s(b, "name"), s(b, "address"), s(b, "builder"), data.sectionName(i(b, "section")))) {
				continue;
			}
			out.add(b);
		}
		String o = r.any("o", "order");
		if (o.contains("price")) {
			out.sort(Comparator.comparingDouble(b -> d(b, "unit_price")));
			if (o.contains("desc")) {
				java.util.Collections.reverse(out);
			}
		} else {
			out.sort(Comparator.comparingDouble(b -> -d(b, "views")));
		}
		return out;
	}

	/** The unit-price and total-price codes 1-6 of the app's filter data (MockNewHouseData): Taipei's (region 0, 1), New Taipei's (3), the other cities'. */
	static final String[][] UNIT_PRICES = {{"0_50", "50_70", "70_80", "80_100", "100_120", "120_"},
			{"0_20", "20_30", "30_40", "40_60", "60_80", "80_"}, {"0_15", "15_20", "20_30", "30_40", "40_50", "50_"}};
	static final String[][] TOTAL_PRICES = {{"0_1500", "1500_2000", "2000_3000", "3000_4000", "4000_6000", "6000_"},
			{"0_1000", "1000_1500", "1500_2500", "2500_3500", "3500_5500", "5500_"}, {"0_500", "500_1000", "1000_1500", "1500_2500", "2500_3500", "3500_"}};

	/** A price filter's codes ("2,3") as the ranges they name in the region's list (Taipei's unit prices: "50_70,70_80"); other values as sent. */
	static String ranges(Req r, String key, String[][] lists) {
		String[] list = lists["3".equals(r.str("regionid")) ? 1 : r.str("regionid").matches("[01]") ? 0 : 2];
		return java.util.Arrays.stream(r.str(key).split(",")).map(c -> c.matches("[1-6]") ? list[c.charAt(0) - '1'] : c).collect(java.util.stream.Collectors.joining(","));
	}

	private static boolean overlaps(double lo, double hi, String spec) {
		if (spec.isEmpty() || !spec.contains("_")) {
			return true;
		}
		return inRange(lo, spec) || inRange(hi, spec) || inRange((lo + hi) / 2, spec);
	}

	private static boolean hasRoom(JsonObject b, String spec) {
		for (JsonElement room : Json.arr(b, "rooms")) {
			if (HouseApi.rooms(room.getAsInt(), spec)) {
				return true;
			}
		}
		return false;
	}

	/** The project list: the whole answer is the list bean (status, data[], totalRows, page, per_page, ...). */
	private static JsonObject list(PortalData data, Req r) {
		List<JsonObject> all = search(data, r);
		int p = r.num("p", 1);
		JsonArray rows = new JsonArray();
		for (JsonObject b : PortalData.page(all, p, 10)) {
			rows.add(row(data, b));
		}
		JsonObject u = data.user(r);
		JsonObject sub = null;
		if (u != null) {
			for (JsonObject x : data.where("subscriptions", x -> i(x, "user") == i(u, "id") && i(x, "type") == 8 && s(x, "regionid").equals(r.str("regionid")))) {
				sub = x;
			}
		}
		return o("status", 1, "msg", "", "info", "", "data", rows, "page", p, "per_page", 10, "totalRows", all.size(),
				"recommend", all.size() < 3 ? "1" : "0", "isSubscribe", sub == null ? "0" : "1", "subscribeId", sub == null ? "" : s(sub, "id"),
				"totalSubscribe", data.where("subscriptions", x -> i(x, "type") == 8).size(),
				"bluekai_data", Json.text(o("type", "housing", "region_id", r.str("regionid"), "section_id", r.str("sectionid"), "page", p)));
	}

	/** A project as the list rows read it (NewHouseNewListBean.Data). */
	static JsonObject row(PortalData data, JsonObject b) {
		String rooms = roomText(b);
		return o("hid", s(b, "id"), "build_name", s(b, "name"), "address", s(b, "address"),
				"address_new", data.sectionName(i(b, "section")) + "-" + s(b, "address").replaceAll("^.*[區市]", ""),
				"area", Json.plain(b.get("area_min")) + "~" + Json.plain(b.get("area_max")) + "坪", "build_type", statusName(b),
				"is_article", s(b, "article"), "is_full", s(b, "vr"), "is_full_720", s(b, "vr"), "is_full_sky", "0", "is_video", s(b, "video"),
				"is_vip", "0", "is_plus", s(b, "is_plus"), "lovely", o("items", a(), "love_key", "", "template", "", "template_tag", ""),
				"clue_ad", a(), "list_ad", a(), "news_list", o("item", a(), "title", ""), "photo_src", PortalData.photo("newhouse", s(b, "id"), 1),
				"posttime", 0, "price", Json.plain(b.get("unit_price")), "price_unit", "萬/坪", "region", data.regionName(i(b, "region")),
				"regionid", s(b, "region"), "room", rooms, "section", data.sectionName(i(b, "section")), "status", s(b, "status"),
				"tag", Json.arr(b, "tags"), "tel_num", s(b, "tel"), "video_pic", "", "native_orderno", "", "plus_orderno", "", "event_show", "",
				"event_click", "", "is_bid", "0", "is_package", "0", "bid_position", "", "open_sell_year", s(b, "open_sell").split("-")[0],
				"open_sell_month", s(b, "open_sell").contains("-") ? s(b, "open_sell").split("-")[1] : "", "open_sell_year_month", s(b, "open_sell"),
				"deal_year_month", s(b, "deal"), "region_rank", "", "section_rank", "", "area_pirce", "", "area_pirce_tag", "", "isVisible", false, "itemType", 0);
	}

	static String roomText(JsonObject b) {
		List<String> rooms = Json.strings(Json.arr(b, "rooms"));
		return String.join("/", rooms) + "房";
	}

	static String statusName(JsonObject b) {
		switch (i(b, "status")) {
			case 1:
				return "新成屋";
			case 2:
				return "預售屋";
			default:
				return "即將開賣";
		}
	}

	/** The old list (houseRsList with type=housing): records and items. */
	static JsonObject oldList(PortalData data, Req r) {
		List<JsonObject> all = search(data, r);
		JsonArray items = new JsonArray();
		for (JsonObject b : PortalData.page(all, r.num("p", 1), 10)) {
			JsonObject it = row(data, b);
			it.addProperty("houseid", "H" + s(b, "id"));
			it.addProperty("title", s(b, "name"));
			items.add(it);
		}
		return okText(o("records", all.size(), "items", items));
	}

	/** Home "guess you like" for new houses: projects of the request's region (else all), most viewed first. */
	static JsonObject guessLike(PortalData data, Req r) {
		int region = r.num("regionid", 0);
		List<JsonObject> found = data.where("newhouses", b -> region == 0 || i(b, "region") == region);
		found.sort(Comparator.comparingDouble(b -> -d(b, "views")));
		JsonArray items = new JsonArray();
		for (JsonObject b : found.subList(0, Math.min(6, found.size()))) {
			JsonObject it = row(data, b);
			it.addProperty("build_id", s(b, "id"));
			it.addProperty("cover", PortalData.photo("newhouse", s(b, "id"), 1));
			it.addProperty("layout_area", roomText(b) + " " + it.get("area").getAsString());
			it.addProperty("region_name", data.regionName(i(b, "region")));
			it.addProperty("type", "housing");
			it.add("tag", o("tag_type", "1", "tag", Json.arr(b, "tags")));
			items.add(it);
		}
		return okText(o("type", "housing", "region", region, "region_name", data.regionName(region), "items", items,
				"params", o("regionid", region, "sectionid", r.str("sectionid"), "keywords", r.str("keywords"))));
	}

	/** A favourite project as FavDbHelper reads it. */
	static JsonObject favourite(PortalData data, JsonObject b) {
		JsonObject f = row(data, b);
		f.addProperty("houseId", "H" + s(b, "id"));
		f.addProperty("build_name", s(b, "name"));
		f.addProperty("price_min", s(b, "price_min"));
		f.addProperty("area_min", s(b, "area_min"));
		f.addProperty("browsenum", s(b, "views"));
		f.addProperty("open_sell_time", s(b, "open_sell"));
		return f;
	}

	// ---- detail ----

	private static JsonObject price(Object price, String unit) {
		return o("pending", 0, "price", price, "unit", unit);
	}

	private static JsonObject area(Object area) {
		return o("area", area, "pending", 0, "unit", "坪");
	}

	static JsonObject housing(PortalData data, JsonObject b) {
		String sell = statusName(b);
		return o("address", s(b, "address"), "reception_address", s(b, "address"), "ai_rank", o("region_rank", 1, "section_rank", 1),
				"area", area(Json.plain(b.get("area_min")) + "~" + Json.plain(b.get("area_max"))), "base_area", area("1200"),
				"build_area", area(Json.plain(b.get("area_min")) + "~" + Json.plain(b.get("area_max"))), "build_name", s(b, "name"),
				"build_type", i(b, "status"), "build_type_name", sell, "deal_time", o("date", s(b, "deal"), "deal", 1, "type", "交屋"),
				"deal_time_v2", o("date", s(b, "deal"), "deal", 1, "type", "交屋"), "decorate", "標準配備", "floor", "地上" + s(b, "floors") + "層",
				"hid", s(b, "id"), "households", s(b, "households") + "戶", "jbrate", "30%", "land_division", "住宅區",
				"layout", o("layout", roomText(b), "pending", 0, "unit", ""), "manage_cost", price("80", "元/坪"),
				"map", o("lat", s(b, "lat"), "lng", s(b, "lng")), "reception_map", o("lat", s(b, "lat"), "lng", s(b, "lng")),
				"park_planning", "坡道平面", "park_price", price("250", "萬"), "park_ratio", "1:1", "park_style", "坡道平面",
				"price_total", price(Json.plain(b.get("price_min")) + "~" + Json.plain(b.get("price_max")), "萬"),
				"price_unit", price(Json.plain(b.get("unit_price")), "萬/坪"), "purpose", i(b, "purpose"), "purpose_name", i(b, "purpose") == 1 ? "自住" : "投資",
				"purpose_other_name", "", "ratio", "35%", "region", data.regionName(i(b, "region")), "regionid", s(b, "region"),
				"section", data.sectionName(i(b, "section")), "sectionid", s(b, "section"),
				"sell_time", o("date", s(b, "open_sell"), "sale", 1, "sell_status", i(b, "status"), "sell_status_txt", sell), "special_purpose", 0,
				"browsenum", i(b, "views"), "browsenum_recent", i(b, "views") / 10, "subscribe_num", 0, "structural_engine", "RC",
				"tag", Json.arr(b, "tags"), "terrace", area("0"));
	}

	private static JsonObject meta(JsonObject b) {
		return o("title", s(b, "name"), "keywords", s(b, "name"), "description", s(b, "address"), "og_title", s(b, "name"),
				"og_description", s(b, "address"), "og_url", "https://m.portal.example/v2/housing/" + s(b, "id"),
				"og_photo", PortalData.photo("newhouse", s(b, "id"), 1));
	}

	private static JsonArray dynamics(JsonObject b) {
		JsonArray out = new JsonArray();
		int n = 0;
		for (JsonObject dyn : PortalData.objects(Json.arr(b, "dynamics"))) {
			String date = s(dyn, "date");
			out.add(o("content", s(dyn, "title") + "：" + s(dyn, "content"), "hid", s(b, "id"), "id", s(b, "id") + "-" + ++n,
					"date", o("date", date.length() >= 10 ? date.substring(5) : date, "str", date, "year", date.length() >= 4 ? date.substring(0, 4) : "")));
		}
		return out;
	}

	private static JsonArray layouts(JsonObject b, int room) {
		JsonArray out = new JsonArray();
		for (JsonObject l : PortalData.objects(Json.arr(b, "layouts"))) {
			if (room > 0 && i(l, "room") != room) {
				continue;
			}
			String img = PortalData.photo("layout", s(b, "id") + "-" + s(l, "id"), 1);
			out.add(o("area", area(s(l, "area")), "big_img", img, "direction", "坐北朝南", "id", i(l, "id"), "is_720", 0,
					"layout", i(l, "room") + "房", "price_total", price(s(l, "price"), "萬"), "sell_status", 1, "sell_status_txt", "銷售中", "small_img", img));
		}
		return out;
	}

	private static JsonArray photoItems(JsonObject b) {
		JsonArray out = new JsonArray();
		int n = 0;
		for (String p : PortalData.photos("newhouse", b)) {
			n++;
			out.add(o("big_img", p, "cate", n == 1 ? "1" : "2", "cate_name", n == 1 ? "外觀" : "實品屋", "full_url", "", "id", s(b, "id") + "-" + n,
					"note", s(b, "name"), "small_img", p, "src_img", p, "video_type", 0, "video_url", ""));
		}
		return out;
	}

	private static JsonObject market(PortalData data, JsonObject b) {
		JsonObject c = nearestCommunity(data, b);
		JsonArray trend = Json.arr(c, "trend");
		JsonArray months = new JsonArray();
		JsonArray prices = new JsonArray();
		for (int k = 0; k < trend.size(); k++) {
			months.add(CommunityApi.month(trend.size() - 1 - k));
			prices.add(Json.plain(trend.get(k)));
		}
		return o("community_id", s(c, "id"), "follow_status", 0, "has_sale_ctrl", 1,
				"latest_price_unit", o("price", s(c, "unit_price"), "unit", "萬/坪", "address", s(c, "address"), "room", ""),
				"sale_ctrl_info", o("price", o("address", s(b, "address"), "id", s(b, "id"), "room", roomText(b), "unit_price", price(Json.plain(b.get("unit_price")), "萬/坪")),
						"update_count", "3"),
				"price_num", Json.arr(c, "deals").size(),
				"price_trend", a(o("deal", 1, "price_unit", price(s(c, "unit_price"), "萬/坪"), "room", 0, "sale_list", a(),
						"series", a(o("deal", 1, "price", prices, "title", s(c, "name"), "type", "line", "virtual_prices", a(), "virtual_status", a())),
						"title", "周邊行情", "xAxis", o("categories", months), "yAxis", o("price", o("max", 200, "min", 0, "range", a(0, 50, 100, 150, 200))))),
				"update_date", PortalData.date(PortalData.now()), "update_month", CommunityApi.month(0));
	}

	static JsonObject nearestCommunity(PortalData data, JsonObject b) {
		JsonObject best = null;
		double bestD = Double.MAX_VALUE;
		for (JsonObject c : PortalData.objects(data.list("communities"))) {
			double dd = PortalData.dist(d(b, "lat"), d(b, "lng"), d(c, "lat"), d(c, "lng"));
			if (dd < bestD) {
				bestD = dd;
				best = c;
			}
		}
		return best;
	}

	/** The project's feature report: its article (news of this build), opened by the report's id. */
	private static JsonObject report(PortalData data, JsonObject b) {
		List<JsonObject> article = data.where("news", n -> i(n, "build") == i(b, "id"));
		return o("id", article.isEmpty() ? s(b, "id") : s(article.get(0), "id"), "build_image_urls", a(PortalData.photo("newhouse", s(b, "id"), 1)),
				"content_title", a(o("type", "1", "title", "建案特色"), o("type", "2", "title", "周邊環境")));
	}

	/** The "Plus" detail (NewHousePlusDetail). */
	static JsonObject plusDetail(PortalData data, JsonObject b) {
		JsonArray news = new JsonArray();
		for (JsonObject n : data.where("news", n -> i(n, "build") == i(b, "id"))) {
			news.add(o("app_open_url", "", "author_type", 1, "cover", PortalData.photo("news", s(n, "id"), 1), "date", PortalData.date(i(n, "time")),
					"desc", s(n, "summary"), "event_click", "", "event_click_url", "", "event_show", "", "event_show_url", "", "id", s(n, "id"),
					"is_native", 0, "native_orderno", "", "position_name", "", "region_name", data.regionName(i(n, "region")), "title", s(n, "title"),
					"type", s(n, "type")));
		}
		JsonArray process = new JsonArray();
		for (JsonObject dyn : PortalData.objects(Json.arr(b, "dynamics"))) {
			process.add(o("date", s(dyn, "date"), "finished", 1, "title", s(dyn, "title")));
		}
		return o("is_plus", i(b, "is_plus"), "photos", o("items", photoItems(b), "tags", a()),
				"brand_intro", o("id", s(b, "id"), "intro", a(o("desc", s(b, "builder") + "專注住宅開發", "id", "1", "image", "", "is_video_logo", 0, "title", "品牌理念")),
						"logo", "", "name", s(b, "builder"), "link_url", ""),
				"brand_publicity", o("builder_id", s(b, "id"), "builder_name", s(b, "builder"), "desc", s(b, "builder"), "hid", s(b, "id"), "id", s(b, "id"),
						"images", Json.arr(b, "brand_images"), "labels", a(), "logo", "", "video", o("handle", "", "origin", "")),
				"dynamic", o("items", dynamics(b), "process", process, "total", Json.arr(b, "dynamics").size()),
				"housing", housing(data, b), "layout", o("items", layouts(b, 0), "total", Json.arr(b, "layouts").size()),
				"market", market(data, b), "new_hid", s(b, "id"), "preferential", a(), "news", news, "meta", meta(b), "report", report(data, b));
	}

	private static JsonObject serviceTime() {
		java.time.LocalTime now = java.time.LocalTime.now();
		boolean open = now.getHour() >= 9 && now.getHour() < 21;
		return o("is_service_time", open ? "1" : "0", "service_time", "09:00-21:00", "service_time_start", "09:00", "service_time_end", "21:00");
	}

	private static JsonObject contacts(JsonObject b) {
		return o("build_name", s(b, "name"), "call_num", String.valueOf(i(b, "views") / 20), "call_num_recent", String.valueOf(i(b, "views") / 200),
				"hid", s(b, "id"), "phone", s(b, "tel"), "service_time", serviceTime(),
				"sell_status", o("sell_status", i(b, "status"), "sell_status_txt", statusName(b)));
	}

	/** Places around a project: stations of the data (traffic), communities (life), within 2 km. */
	private static JsonObject facility(PortalData data, JsonObject b) {
		JsonArray traffic = new JsonArray();
		JsonArray life = new JsonArray();
		int n = 0;
		for (JsonObject sub : PortalData.objects(data.list("subways"))) {
			for (JsonObject st : PortalData.objects(Json.arr(sub, "stations"))) {
				long dist = Math.round(PortalData.dist(d(b, "lat"), d(b, "lng"), d(st, "lat"), d(st, "lng")));
				if (dist < 2000) {
					traffic.add(mark(++n, s(st, "name") + "站", s(sub, "name"), dist, s(st, "lat"), s(st, "lng"), 1));
				}
			}
		}
		for (JsonObject c : PortalData.objects(data.list("communities"))) {
			long dist = Math.round(PortalData.dist(d(b, "lat"), d(b, "lng"), d(c, "lat"), d(c, "lng")));
			if (dist < 2000) {
				life.add(mark(++n, s(c, "name"), s(c, "address"), dist, s(c, "lat"), s(c, "lng"), 2));
			}
		}
		return o("education", a(), "life", life, "traffic", traffic, "total", traffic.size() + life.size());
	}

	private static JsonObject mark(int id, String name, String address, long dist, String lat, String lng, int type) {
		return o("address", address, "distance", dist, "distance_text", dist + "公尺", "facility_id", String.valueOf(id), "id", id,
				"lat", lat, "lng", lng, "name", name, "sub_type", "", "type", type);
	}

	/** The photo gallery: one group per category. */
	private static JsonArray gallery(JsonObject b) {
		JsonArray groups = new JsonArray();
		JsonArray outside = new JsonArray();
		JsonArray inside = new JsonArray();
		int pos = 0;
		for (JsonElement e : photoItems(b)) {
			JsonObject p = e.getAsJsonObject();
			JsonObject item = o("big_img", p.get("big_img"), "cate", p.get("cate"), "cate_name", p.get("cate_name"), "full_url", "", "id", p.get("id"),
					"video_kind_id", "", "video_kind_name", "", "note", p.get("note"), "small_img", p.get("small_img"), "src_img", p.get("src_img"),
					"video_type", 0, "video_url", "", "playing", false, "pos", pos++, "total", i(b, "photos"), "itemType", 0);
			("1".equals(s(p, "cate")) ? outside : inside).add(item);
		}
		groups.add(o("id", "1", "name", "外觀", "items", outside, "total", outside.size()));
		if (inside.size() > 0) {
			groups.add(o("id", "2", "name", "實品屋", "items", inside, "total", inside.size()));
		}
		return groups;
	}

	/** The full facts (NewHousePlusMore). */
	private static JsonObject more(PortalData data, JsonObject b) {
		JsonObject h = housing(data, b);
		JsonArray layout = new JsonArray();
		for (JsonObject l : PortalData.objects(Json.arr(b, "layouts"))) {
			layout.add(o("area", s(l, "area") + "坪", "room", s(l, "room") + "房"));
		}
		JsonObject m = o("build_intro", s(b, "name") + "由" + s(b, "builder") + "興建，共" + s(b, "households") + "戶。",
				"building_design", a(o("title", "建築設計", "content", s(b, "builder"))), "direction_rule", "", "down_pay", "15%", "project_pay", "5%",
				"facility", a("健身房", "交誼廳"), "hid", i(b, "id"), "label", Json.arr(b, "tags"), "layout", layout, "lend_rate", "80%", "license", "",
				"manage_committee", 1, "property_company", "", "regionid", i(b, "region"), "remark", "", "sectionid", i(b, "section"),
				"shop_price", price("", ""), "office_price", price("", ""), "room_rule", o("pending", 0, "room_rule", roomText(b), "unit", ""),
				"width_deep", "", "surrounding", a(o("title", "生活機能", "content", "鄰近市場與公園")),
				"transportation", a(o("title", "捷運", "content", "步行可達捷運站")), "use_license", "", "meta", meta(b));
		for (String k : new String[]{"address", "base_area", "build_area", "build_name", "build_type", "build_type_name", "deal_time", "decorate",
				"floor", "households", "jbrate", "land_division", "manage_cost", "map", "park_planning", "park_price", "park_ratio", "park_style",
				"price_total", "price_unit", "purpose", "purpose_name", "purpose_other_name", "ratio", "reception_address", "reception_map",
				"region", "section", "sell_time", "special_purpose", "structural_engine", "terrace"}) {
			m.add(k, h.get(k));
		}
		return m;
	}

	// ---- search helpers ----

	private static JsonObject hotSearch(PortalData data) {
		List<JsonObject> all = PortalData.objects(data.list("newhouses"));
		all.sort(Comparator.comparingDouble(b -> -d(b, "views")));
		JsonArray out = new JsonArray();
		for (JsonObject b : all.subList(0, Math.min(5, all.size()))) {
			out.add(o("hid", s(b, "id"), "id", s(b, "id"), "build_name", s(b, "name"), "name", s(b, "name"), "region", data.regionName(i(b, "region"))));
		}
		return okText(out);
	}

	private static JsonObject searchByName(PortalData data, Req r) {
		String q = r.any("keywords", "keyword", "name", "q");
		JsonArray out = new JsonArray();
		for (JsonObject b : PortalData.objects(data.list("newhouses"))) {
			if (!q.isEmpty() && (s(b, "name").contains(q) || s(b, "address").contains(q))
					&& (!r.has("regionid") || "0".equals(r.str("regionid")) || r.str("regionid").equals(s(b, "region")))) {
				out.add(o("hid", s(b, "id"), "id", s(b, "id"), "build_name", s(b, "name"), "name", s(b, "name"), "address", s(b, "address"),
						"region", data.regionName(i(b, "region")), "section", data.sectionName(i(b, "section"))));
			}
		}
		return okText(out);
	}

	/** Projects inside the map bounds (lat/lng From-To) that pass the list filters. */
	private static JsonObject mapSearch(PortalData data, Req r) {
		double[] box = {r.dbl("slatFrom", r.dbl("latFrom", -90)), r.dbl("slatTo", r.dbl("latTo", 90)), r.dbl("slngFrom", r.dbl("lngFrom", -180)), r.dbl("slngTo", r.dbl("lngTo", 180))};
		JsonArray items = new JsonArray();
		for (JsonObject b : search(data, withoutRegion(r))) {
			if (d(b, "lat") >= Math.min(box[0], box[1]) && d(b, "lat") <= Math.max(box[0], box[1])
					&& d(b, "lng") >= Math.min(box[2], box[3]) && d(b, "lng") <= Math.max(box[2], box[3])) {
				JsonObject it = row(data, b);
				it.addProperty("lat", s(b, "lat"));
				it.addProperty("lng", s(b, "lng"));
				it.addProperty("id", s(b, "id"));
				it.addProperty("collect_id", s(b, "id"));
				it.addProperty("collect_name", s(b, "name"));
				it.addProperty("number", "1");
				it.addProperty("one_price", Json.plain(b.get("unit_price")));
				items.add(it);
			}
		}
		return okText(o("items", items, "records", items.size(), "total", items.size()));
	}

	/** The map's list for one marker (hid: the project it stands for). */
	private static JsonObject mapList(PortalData data, Req r) {
		JsonArray rows = new JsonArray();
		for (JsonObject b : data.where("newhouses", b -> s(b, "id").equals(r.str("hid")))) {
			rows.add(row(data, b));
		}
		JsonObject out = okText(rows);
		out.addProperty("totalRows", rows.size());
		return out;
	}

	/** Within 2 km of project b: new builds, open sale listings and communities with recorded prices. */
	private static JsonObject mapWare(PortalData data, JsonObject b) {
		JsonArray builds = new JsonArray(), sales = new JsonArray(), real = new JsonArray();
		for (JsonObject x : data.where("newhouses", n -> near(b, n))) {
			builds.add(o("id", s(x, "id"), "build_name", s(x, "name"), "build_status", statusName(x), "price", Json.plain(x.get("unit_price")), "price_unit", "萬/坪",
					"map_price", Json.plain(x.get("unit_price")) + "萬", "lat", s(x, "lat"), "lng", s(x, "lng"), "address", s(x, "address"), "show_status", "1"));
		}
		for (JsonObject h : data.where("houses", n -> "sale".equals(s(n, "type")) && "open".equals(s(n, "status")) && near(b, n))) {
			sales.add(o("id", s(h, "id"), "build_name", s(h, "title"), "price", s(h, "price"), "price_unit", "萬", "map_price", s(h, "price") + "萬",
					"area", s(h, "area") + "坪", "layout", s(h, "room") + "房", "house_age", s(h, "age"), "lat", s(h, "lat"), "lng", s(h, "lng"), "address", s(h, "address"), "show_status", "1"));
		}
		for (JsonObject c : data.where("communities", n -> near(b, n))) {
			real.add(o("id", s(c, "id"), "build_name", s(c, "name"), "price", s(c, "unit_price"), "price_unit", "萬/坪", "map_price", s(c, "unit_price") + "萬",
					"house_age", s(c, "age"), "lat", s(c, "lat"), "lng", s(c, "lng"), "address", s(c, "address"), "show_status", "1"));
		}
		return okText(o("ware_build", builds, "ware_sale", sales, "ware_real_sale", real));
	}

	private static boolean near(JsonObject b, JsonObject x) {
		return PortalData.dist(d(b, "lat"), d(b, "lng"), d(x, "lat"), d(x, "lng")) <= 2000;
	}

	/** The recorded deals of one community (sid), newest first as stored. */
	private static JsonObject realSales(PortalData data, Req r) {
		JsonObject c = data.byId("communities", r.str("sid"));
		if (c == null) {
			return fail("查無實價登錄資料");
		}
		JsonArray rows = new JsonArray();
		for (JsonObject deal : PortalData.objects(Json.arr(c, "deals"))) {
			rows.add(o("date", s(deal, "date"), "kind", "住宅", "sale_price", s(deal, "price") + "萬", "layout", s(deal, "room") + "房", "area", s(deal, "area") + "坪",
					"price", String.format("%.1f萬/坪", d(deal, "price") / d(deal, "area")), "shape", data.shapeName(s(c, "shape")), "house_age", s(c, "age") + "年",
					"floor", s(deal, "floor") + "F", "purpose", "住家用", "carport", i(deal, "parking") > 0 ? "有" : "無"));
		}
		JsonObject out = okText(rows);
		out.addProperty("title", s(c, "name"));
		return out;
	}

	private static Req withoutRegion(Req r) {
		if (r.has("slatFrom") || r.has("latFrom")) {
			r.params.remove("regionid");
		}
		return r;
	}

	/** Projects recommended under a project or listing: same region, the project itself left out. */
	private static JsonObject recommend(PortalData data, Req r) {
		String id = PortalData.digits(r.any("hid", "id", "post_id"));
		JsonObject self = data.byId("newhouses", id);
		int region = self != null ? i(self, "region") : r.num("regionid", 1);
		JsonArray items = new JsonArray();
		for (JsonObject b : data.where("newhouses", b -> i(b, "region") == region && !s(b, "id").equals(id))) {
			items.add(row(data, b));
		}
		return okText(o("items", items, "list", items, "records", items.size()));
	}
}
