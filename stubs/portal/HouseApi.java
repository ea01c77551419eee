package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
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
import static portal.Json.okText;
import static portal.Json.s;
import static portal.PortalData.code;
import static portal.PortalData.inRange;
import static portal.PortalData.oneOf;

/**
 * Part of the portal stand-in (PortalServer): rent and sale listings. Search lists with their
 * filters, sort and pages, details (old flat form and the newer rent detail), photos, map groups,
 * "guess you like", nearby listings, keyword suggestions, match counts, favourites sync and reports.
 * Only open listings are found by searches; a closed or dealt one still opens by id.
 */
final class HouseApi {
	private HouseApi() {
	}

	static void register(PortalServer s) {
		PortalData data = s.data;
		s.on("iphone/houseRsList", r -> list(data, r));
		s.on("iphone/houseRecordNew", r -> detail(data, r));
		s.on("iphone/ManyHouseRecords", r -> manyDetails(data, r));
		s.on("iphone/androidMap", r -> mapGroups(data, r));
		s.on("iphone/MapList", r -> mapList(data, r));
		s.on("/api/recom/guessLike", r -> NewHouseApi.guessLike(data, r));
		s.on("/api/recom/guessHouseLike", r -> guessLike(data, r));
		s.on("/v1/house/rent/detail", r -> rentDetail(data, r));
		s.on("/v2/house/photos", r -> photos(data, r));
		s.on("/home/rent/nearby", r -> nearby(data, r));
		s.on("/include/zero/zero.php", r -> zero(data, r));
		s.on("/api/search/keywordsMatch", r -> keywordsMatch(data, r));
		s.on("mobile/listTotal", r -> {
			JsonObject out = okText(o("total", search(data, r, "rent").size()));
			out.addProperty("total", search(data, r, "rent").size());
			return out;
		});
		s.on("/api/collect/syncCollect", r -> syncFavourites(data, r));
		s.on("/api/collect/collectWare", r -> collectWare(data, r));
		s.on("iphone/favList", r -> favList(data, r));
		s.on("mobile/postImpeach", r -> report(data, r));
		s.on("/api/house/isNeedPopUp", r -> okText(o("is_need", "0", "popup", "0")));
		s.on("/api/house/isNeedPopUpById", r -> okText(o("is_need", "0", "popup", "0")));
		s.on("/home/rent/check200Coupon", r -> okText(o("status", "0")));
		s.on("iphone/businessList", r -> business(data, r));
		for (JsonObject h : data.where("houses", h -> !s(h, "video_url").isEmpty())) {
			s.on(java.net.URI.create(s(h, "video_url")).getPath(), r -> NewsApi.master());
		}
		s.on("/category", r -> okText(o("hot", o("kind", "5", "title", "店面", "type", "rent"), "show_feedback", "true", // read with Boolean.parseBoolean
				"cate", a(o("type", "1", "kind", "5", "title", "租店面", "selected", "true"), o("type", "1", "kind", "612", "title", "租商辦", "selected", "false")))));
		s.on("/api/business/feedback", r -> {
			data.list("feedbacks").add(o("id", data.newId(), "kind", "business_list", "content", r.any("content", "feedback", "type"),
					"device", r.device(), "time", PortalData.now()));
			JsonObject out = okText(o("msg", "感謝您的回饋"));
			out.addProperty("msg", "感謝您的回饋");
			return out;
		});
	}

	/**
	 * Commercial property (shops, offices, factories, land): the list search by type (1 rent, 2 sale,
	 * 6 transfer of a business, 頂讓) with region_id,
	 * section_id, kind ("612" is offices, 6 and 12; default all business kinds), price or
	 * custom_price, order, keywords, lat/lng + nearby (metres); 10 a page.
	 */
	private static JsonObject business(PortalData data, Req r) {
		Map<String, String> q = new LinkedHashMap<>();
		q.put("regionid", r.str("region_id"));
		q.put("sectionid", r.str("section_id"));
		q.put("kind", r.has("kind") && !"0".equals(r.str("kind")) ? r.str("kind").replace("612", "6,12") : "5,6,7,11,12");
		q.put("price", r.has("custom_price") ? r.str("custom_price") : r.str("price"));
		q.put("keywords", r.str("keywords"));
		q.put("o", r.str("order"));
		q.put("subway_station", r.str("mrt_station"));
		String type = "sale".equals(r.str("type")) || "2".equals(r.str("type")) ? "sale" : "6".equals(r.str("type")) ? "transfer" : "rent";
		List<JsonObject> all = search(data, new Req(q), type);
		double near = r.dbl("nearby", 0);
		if (near > 0 && r.dbl("lat", 0) != 0) {
			all.removeIf(h -> PortalData.dist(r.dbl("lat", 0), r.dbl("lng", 0), d(h, "lat"), d(h, "lng")) > near);
		}
		JsonArray items = new JsonArray();
		for (JsonObject h : PortalData.page(all, r.num("page", 1), 10)) {
			JsonObject it = item(data, h);
			it.addProperty("business_address", s(h, "address"));
			it.addProperty("business_price", money(d(h, "price")) + ("sale".equals(type) ? "萬" : "元/月"));
			it.addProperty("business_per_price", d(h, "area") > 0 ? money(Math.round(d(h, "price") / d(h, "area"))) + ("sale".equals(type) ? "萬/坪" : "元/坪") : "");
			it.add("labels", Json.arr(h, "tags"));
			it.addProperty("commu_recom", "0");
			items.add(it);
		}
		return okText(o("records", all.size(), "items", items));
	}

	// ---- search ----

	/** The open listings of a type that pass the request's filters, sorted by its order. */
	static List<JsonObject> search(PortalData data, Req r, String type) {
		List<JsonObject> out = new ArrayList<>();
		double lat = r.dbl("newlat", 0);
		double lng = r.dbl("newlng", 0);
		boolean near = "1".equals(r.str("near")) && lat != 0;
		boolean bounds = r.has("slatFrom") && r.dbl("slatTo", 0) != 0;
		for (JsonObject h : data.houses(type)) {
			if (!"open".equals(s(h, "status"))) {
				continue;
			}
			if (!near && !r.str("regionid").equals("0") && r.has("regionid") && i(h, "region") != r.num("regionid", 0)) {
				continue;
			}
			if (!oneOf(s(h, "section"), r.str("sectionid")) || !oneOf(s(h, "kind"), r.str("kind"))
					|| !oneOf(s(h, "shape"), r.str("shape")) || !oneOf(i(h, "role") == 2 ? "3" : "1", r.str("role")) // the app's role codes: 1 屋主, 2 代理人, 3 仲介 (stored 2)
					|| !oneOf(s(h, "subway"), r.str("subway_station")) || !oneOf(s(h, "community"), r.str("cid"))) {
				continue;
			}
			if (!inRange(d(h, "price"), r.str("price")) || !inRange(d(h, "area"), r.str("area"))
					|| !inRange(d(h, "age"), r.str("houseage")) || !inRange(d(h, "floor"), r.str("newfloor"))) {
				continue;
			}
			if (r.has("room") && !rooms(i(h, "room"), r.str("room"))) {
				continue;
			}
			if ("1".equals(r.str("pet")) && i(h, "pet") != 1 || "1".equals(r.str("cook")) && i(h, "cook") != 1
					|| "1".equals(r.str("cartplace")) && i(h, "parking") < 1) {
				continue;
			}
			if (r.has("subway_line") && !r.has("subway_station") && !onLine(data, h, r.str("subway_line"))) {
				continue;
			}
			JsonObject community = data.byId("communities", s(h, "community"));
			if (!PortalData.matches(r.any("keywords", "keyword"), s(h, "title"), s(h, "address"), s(h, "street"),
					community == null ? "" : s(community, "name"), data.sectionName(i(h, "section")))) {
				continue;
			}
			if (near && PortalData.dist(lat, lng, d(h, "lat"), d(h, "lng")) > 3000) {
				continue;
			}
			if (bounds && !(d(h, "lat") >= Math.min(r.dbl("slatFrom", 0), r.dbl("slatTo", 0)) && d(h, "lat") <= Math.max(r.dbl("slatFrom", 0), r.dbl("slatTo", 0))
					&& d(h, "lng") >= Math.min(r.dbl("slngFrom", 0), r.dbl("slngTo", 0)) && d(h, "lng") <= Math.max(r.dbl("slngFrom", 0), r.dbl("slngTo", 0)))) {
				continue;
			}
			out.add(h);
		}
		sort(out, r.any("o", "order", "p13", "sort"));
		return out;
	}

	/** room "1,2" or a top class "4" (4 and more); "3_4" as a range. */
	static boolean rooms(int room, String spec) {
		if (spec.contains("_") || spec.contains("~")) {
			return inRange(room, spec);
		}
		for (String v : spec.split(",")) {
			int want = (int) PortalData.num(v, 0);
			if (want == 0 || room == want || want >= 4 && room >= want) {
				return true;
			}
		}
		return false;
	}

	private static boolean onLine(PortalData data, JsonObject h, String line) {
		for (JsonObject sub : PortalData.objects(data.list("subways"))) {
			if (oneOf(s(sub, "id"), line)) {
				for (JsonObject st : PortalData.objects(Json.arr(sub, "stations"))) {
					if (i(st, "id") == i(h, "subway")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Sorts by the order the app sends: a name with "price"/"money" (price), "area" or
	 * "time"/"date"/"post" (posted), "desc" or "asc" for the direction, or the lists' numeric codes; else newest first.
	 */
	static void sort(List<JsonObject> list, String order) {
		// the house lists' codes: 11/12 price up/down, 21/22 area up/down (32 newest, 90 default)
		String o = Map.of("11", "price", "12", "price desc", "21", "area", "22", "area desc").getOrDefault(order, order).toLowerCase();
		Comparator<JsonObject> c;
		if (o.contains("price") || o.contains("money")) {
			c = Comparator.comparingDouble(h -> d(h, "price"));
		} else if (o.contains("area")) {
			c = Comparator.comparingDouble(h -> d(h, "area"));
		} else if (o.contains("view") || o.contains("browse") || o.contains("hot")) {
			c = Comparator.comparingDouble(h -> -d(h, "views"));
		} else {
			c = Comparator.comparingDouble(h -> -d(h, "posttime"));
			if (o.contains("asc")) {
				c = c.reversed();
			}
			list.sort(c);
			return;
		}
		list.sort(o.contains("desc") ? c.reversed() : c);
	}

	/** The old list: data.records (all matches) and data.items (page p, 10 a page). */
	private static JsonObject list(PortalData data, Req r) {
		String type = r.has("type") ? r.str("type") : "rent";
		if ("housing".equals(type)) {
			return NewHouseApi.oldList(data, r);
		}
		List<JsonObject> all = search(data, r, "ding".equals(type) ? "rent" : type);
		if ("ding".equals(type)) {
			all.removeIf(h -> !oneOf(s(h, "kind"), "5,6,7,11,12"));
		}
		JsonArray items = new JsonArray();
		for (JsonObject h : PortalData.page(all, r.num("p", 1), 10)) {
			JsonObject it = item(data, h);
			// one community's houses (cid): rows of id, price, layout, address, title, photo, mvip, online
			items.add(r.has("cid") ? Json.a(s(it, "houseid"), s(it, "price") + s(it, "price_unit"), s(it, "layout"), s(it, "address"),
					s(h, "title"), s(it, "photo_src"), "0", "1") : it);
		}
		if (r.has("cid")) {
			return o("status", "1", "records", String.valueOf(all.size()), "data", items);
		}
		boolean lastPage = Math.max(1, r.num("p", 1)) == Math.max(1, (all.size() + 9) / 10); // the tag row comes with the last page only
		JsonObject out = okText(o("records", all.size(), "items", items, "page", r.num("p", 1),
				"tag", lastPage ? a(o("housing_tag", o("txt", "新建案標籤", "data", housingTags(data, r)))) : a(), "build_recom", ""));
		out.add("bluekai_data", Json.text(o("type", type, "region_id", r.str("regionid"), "section_id", r.str("sectionid"), "kind", r.str("kind"),
				"page", r.num("p", 1))));
		out.addProperty("video_count", String.valueOf(all.stream().filter(h -> i(h, "video") > 0).count()));
		return out;
	}

	/** The tags of the region's new-house projects as chips (key: the tag the tag list asks for) under a list's last page. */
	private static JsonArray housingTags(PortalData data, Req r) {
		JsonArray chips = new JsonArray();
		data.where("newhouses", b -> r.num("regionid", 0) == 0 || i(b, "region") == r.num("regionid", 0)).stream()
				.flatMap(b -> Json.strings(Json.arr(b, "tags")).stream()).distinct().forEach(t -> chips.add(o("key", t, "value", t, "field", "tag", "ga_name", t)));
		return chips;
	}

	/** A listing as the list screens, the map list and favourites read it. */
	static JsonObject item(PortalData data, JsonObject h) {
		boolean sale = "sale".equals(s(h, "type"));
		String kind = data.kindName(s(h, "kind"));
		String layout = layout(h);
		String price = money(d(h, "price"));
		String unit = sale ? "萬" : "元/月";
		JsonObject community = data.byId("communities", s(h, "community"));
		String section = data.sectionName(i(h, "section"));
		JsonObject item = o("houseid", code(h), "id", s(h, "id"), "post_id", s(h, "id"), "type", s(h, "type"), "title", s(h, "title"),
				"kind", kind, "kindStr", kind, "kind_str", kind, "kind_id", s(h, "kind"), "price", price, "price_value", s(h, "price"),
				"price_unit", unit, "price_arr", o("price", price, "unit", unit), "priceUnit", o("price", price, "unit", unit),
				"area", Json.plain(h.get("area")), "area_value", Json.plain(h.get("area")), "area_str", Json.plain(h.get("area")) + "坪", "area_unit", "坪",
				"area_price", sale && d(h, "area") > 0 ? String.format("%.1f萬/坪", d(h, "price") / d(h, "area")) : "",
				"room", layout, "layout", layout, "layout_str", layout, "layoutStr", layout, "floor", floor(h),
				"region_id", s(h, "region"), "regionid", s(h, "region"), "region_name", data.regionName(i(h, "region")),
				"section_id", s(h, "section"), "sectionid", s(h, "section"), "section", section, "section_name", section,
				"address", s(h, "address"), "address_new", section + "-" + s(h, "street"), "street_name", s(h, "street"),
				"community", community == null ? "" : s(community, "name"), "community_addr", community == null ? section + "-" + s(h, "street") : s(community, "name"),
				"build_type", data.shapeName(s(h, "shape")), "shape", data.shapeName(s(h, "shape")),
				"photo_src", PortalData.photo("house", s(h, "id"), 1), "cover", PortalData.photo("house", s(h, "id"), 1),
				"tag", Json.arr(h, "tags"), "rentTag", tagObjects(h), "rent_tag", tagObjects(h),
				"ownerid", s(h, "owner"), "is_mvip", "0", "mvip", "0", "im_online", "1", "is_show_close", "0", "is_ads", "0", "is_full", "0",
				"is_video", i(h, "video") > 0 ? "1" : "0", "good_house", "0", "social_house", "0", "social_house_entrance", "0", "bid", "",
				"is_native", "0", "native_orderno", "", "event_show", "", "event_click", "", "position_name", "", "preferred", "0", "isRecom", "0",
				"posttime", PortalData.date(i(h, "posttime")), "browsenum", s(h, "views"), "is_expired", "open".equals(s(h, "status")) ? "0" : "1",
				"status", s(h, "status"), "lat", s(h, "lat"), "lng", s(h, "lng"), "hint", "", "other", o("icon", "", "desc", ""),
				"linkman", s(h, "linkman"), "mobile", s(h, "mobile"));
		return item;
	}

	private static JsonArray tagObjects(JsonObject h) {
		JsonArray out = new JsonArray();
		for (String t : Json.strings(Json.arr(h, "tags"))) {
			out.add(o("id", Math.abs(t.hashCode() % 1000), "name", t));
		}
		return out;
	}

	/** "3房2廳2衛", or the kind for a listing without rooms. */
	static String layout(JsonObject h) {
		if (i(h, "room") == 0) {
			return "";
		}
		return i(h, "room") + "房" + i(h, "hall") + "廳" + i(h, "bath") + "衛";
	}

	static String floor(JsonObject h) {
		int f = i(h, "floor");
		return (f < 0 ? "B" + (-f) : String.valueOf(f)) + "F/" + i(h, "allfloor") + "F";
	}

	/** 42000 -> "42,000"; 12.5 -> "12.5". */
	static String money(double v) {
		return v == Math.rint(v) ? String.format("%,d", (long) v) : String.valueOf(v);
	}

	// ---- details ----

	/** The old flat detail (RentHouseDetailActivity, SaleHouseDetailActivity, HouseDetailActivity). */
	private static JsonObject detail(PortalData data, Req r) {
		JsonObject h = data.house(r.str("id"));
		if (h == null) {
			JsonObject out = fail("查詢無此物件");
			out.addProperty("flag", "0");
			return out;
		}
		h.addProperty("views", i(h, "views") + 1);
		JsonObject out = okText(flatDetail(data, h));
		out.addProperty("flag", "open".equals(s(h, "status")) ? "1" : "0");
		out.addProperty("update", PortalData.dateTime(i(h, "posttime")));
		out.add("bluekai_data", Json.text(o("page_name", "detail", "type", s(h, "type"), "region_id", s(h, "region"))));
		return out;
	}

	static JsonObject flatDetail(PortalData data, JsonObject h) {
		boolean sale = "sale".equals(s(h, "type"));
		JsonObject d = item(data, h);
		List<String> photos = PortalData.photos("house", h);
		JsonArray info = new JsonArray();
		// the VR panorama (is_full 1, its page in arround_url) and its own uploaded video (source 3) come first, in the gallery's tab order
		if (!s(h, "vr_url").isEmpty()) {
			info.add(o("type", "4", "photo", photos.get(0), "maxphoto", photos.get(0), "is_full", "1", "video", "", "video_play_count", "0", "source", "", "arround_url", s(h, "vr_url")));
		}
		if (!s(h, "video_url").isEmpty()) {
			info.add(o("type", "1", "photo", photos.get(0), "maxphoto", photos.get(0), "is_full", "0", "video", s(h, "video_url"), "video_play_count", "0", "source", "3"));
		}
		for (String p : photos) {
			info.add(o("type", "4", "photo", p, "maxphoto", p, "is_full", "0", "video", "", "video_play_count", "0", "source", ""));
		}
		// the map picture comes last (type 5): the sale detail's map block shows the last entry
		String map = PortalData.photo("map", s(h, "id"), 1);
		info.add(o("type", "5", "photo", map, "maxphoto", map));
		JsonObject owner = data.user(i(h, "owner"));
		JsonObject community = data.byId("communities", s(h, "community"));
		d.addProperty("id", code(h));
		d.addProperty("price", money(d(h, "price")) + (sale ? "萬" : "元/月"));
		d.addProperty("area", Json.plain(h.get("area")) + "坪");
		d.addProperty("room", s(h, "room"));
		d.addProperty("hall", s(h, "hall"));
		d.addProperty("bath", s(h, "bath"));
		d.addProperty("thumb", photos.get(0));
		d.addProperty("photo", String.join("|*|", photos));
		d.addProperty("maxphoto", String.join("|*|", photos));
		d.add("photoinfo", info);
		d.addProperty("remark", s(h, "remark"));
		d.addProperty("mainarea", s(h, "mainarea"));
		d.addProperty("age", s(h, "age"));
		d.addProperty("houseage", s(h, "age") + "年");
		d.addProperty("deposit", s(h, "deposit"));
		d.addProperty("cook", i(h, "cook") == 1 ? "可以開伙" : "不可開伙");
		d.addProperty("pet", i(h, "pet") == 1 ? "可以養寵物" : "不可養寵物");
		d.addProperty("parking", i(h, "parking") > 0 ? "有" : "無");
		d.addProperty("parking_new", i(h, "parking") > 0 ? i(h, "parking") + "個" : "無");
		d.addProperty("unitprice", sale && d(h, "area") > 0 ? String.format("%.1f萬/坪", d(h, "price") / d(h, "area")) : "");
		d.addProperty("isrenting", "0");
		d.addProperty("housetype", sale ? "2" : "1");
		d.addProperty("cases_id", community == null ? "0" : s(community, "id"));
		d.addProperty("linkman", s(h, "linkman"));
		d.addProperty("mobile", s(h, "mobile"));
		d.addProperty("telephone", s(h, "mobile"));
		d.addProperty("email", owner == null ? "" : s(owner, "email"));
		d.addProperty("identity", i(h, "role") == 1 ? "屋主" : "仲介");
		d.addProperty("company_name", owner == null ? "" : s(owner, "company"));
		d.addProperty("econ_name", owner == null ? "" : s(owner, "company"));
		d.addProperty("im_uid", s(h, "owner"));
		d.addProperty("im_name", s(h, "linkman"));
		d.addProperty("rc_uid", s(h, "owner"));
		d.addProperty("rc_name", s(h, "linkman"));
		d.addProperty("wechat_id", s(h, "owner"));
		d.addProperty("line", "");
		d.addProperty("medium_face", owner == null ? "" : s(owner, "avatar"));
		d.addProperty("share1", s(h, "title"));
		d.addProperty("share2", data.regionName(i(h, "region")) + data.sectionName(i(h, "section")) + " " + d.get("price").getAsString());
		d.addProperty("share3", "https://m.portal.example/v2/" + s(h, "type") + "/" + s(h, "id"));
		d.addProperty("arround_url", "https://m.portal.example/v2/map/around?lat=" + s(h, "lat") + "&lng=" + s(h, "lng"));
		d.addProperty("approve_status", "1");
		d.addProperty("is_service_fee", "0");
		d.addProperty("status", s(h, "status"));
		d.add("good_house_tags", new JsonArray());
		d.add("facility", Json.arr(h, "facilities"));
		return d;
	}

	private static JsonObject manyDetails(PortalData data, Req r) {
		JsonArray items = new JsonArray();
		for (String id : r.str("ids").split(",")) {
			JsonObject h = data.house(id);
			if (h != null) {
				items.add(o("houseid", code(h), "details", flatDetail(data, h)));
			}
		}
		// Only status and data: the caller reads this answer with a stream reader that takes no other keys.
		return o("status", 1, "data", Json.text(o("items", items)));
	}

	/** The newer rent detail (RentDetailBean). version "old" sends business kinds to the old screen. */
	private static JsonObject rentDetail(PortalData data, Req r) {
		JsonObject h = data.house(r.any("id", "post_id"));
		if (h == null || !"rent".equals(s(h, "type"))) {
			return fail("查詢無此物件");
		}
		h.addProperty("views", i(h, "views") + 1);
		int kind = i(h, "kind");
		boolean business = kind == 5 || kind == 6 || kind == 7 || kind == 11 || kind == 12;
		JsonObject owner = data.user(i(h, "owner"));
		String price = money(d(h, "price"));
		JsonArray info = a(o("name", "坪數", "value", Json.plain(h.get("area")) + "坪", "key", "area"),
				o("name", "樓層", "value", floor(h), "key", "floor"),
				o("name", "類型", "value", data.kindName(s(h, "kind")), "key", "kind"),
				o("name", "型態", "value", data.shapeName(s(h, "shape")), "key", "shape"));
		if (!layout(h).isEmpty()) {
			info.add(o("name", "格局", "value", layout(h), "key", "layout"));
		}
		JsonArray facilities = new JsonArray();
		for (String f : Json.strings(Json.arr(h, "facilities"))) {
			facilities.add(o("name", f, "key", f, "title", "", "active", 1));
		}
		JsonArray tags = new JsonArray();
		for (JsonElement t : tagObjects(h)) {
			tags.add(o("value", t.getAsJsonObject().get("name"), "id", t.getAsJsonObject().get("id")));
		}
		JsonArray surround = new JsonArray();
		for (JsonObject st : nearStations(data, h)) {
			surround.add(st);
		}
		String address = data.regionName(i(h, "region")) + data.sectionName(i(h, "section")) + s(h, "street");
		JsonObject bean = o("title", s(h, "title"), "tags", tags, "price", price, "version", business ? "old" : "new", "priceUnit", "元/月",
				"headInfo", data.kindName(s(h, "kind")) + " | " + Json.plain(h.get("area")) + "坪 | " + floor(h),
				"containCost", a(), "navData", a(o("title", "房屋資料", "key", "detail", "active", 1), o("title", "設備", "key", "remark", "active", 1),
						o("title", "周邊", "key", "surround", "active", 1), o("title", "推薦", "key", "recom", "active", 1)),
				"deposit", s(h, "deposit"), "info", info, "relieved", 0, "kind", kind, "regionId", i(h, "region"), "sectionId", i(h, "section"),
				"publish", o("name", i(h, "role") == 1 ? "屋主" : "仲介", "postTime", PortalData.date(i(h, "posttime")), "key", "publish",
						"updateTime", PortalData.date(i(h, "posttime"))),
				"address", o("value", address, "lat", s(h, "lat"), "lng", s(h, "lng"), "traffic", "", "station", "", "distance", ""),
				"service", o("title", "設備與服務", "active", 1, "facility", facilities, "notice", a()),
				"preference", o("title", "特色", "active", 1, "footnote", "", "data", a(), "living", "", "traffic", ""),
				"remark", o("title", "屋況說明", "active", 1, "content", s(h, "remark")),
				"linkInfo", o("line", "", "imUid", i(h, "owner"), "imName", s(h, "linkman"), "name", s(h, "linkman"), "mobile", s(h, "mobile"),
						"phone", s(h, "mobile"), "avatar", owner == null ? "" : s(owner, "avatar"), "uid", i(h, "owner"), "role", i(h, "role") == 2 ? 3 : 1,
						"tips", "", "chargeTxt", "", "roleTxt", i(h, "role") == 1 ? "屋主" : "仲介", "certificateStatus", 0, "certificateTxt", ""),
				"cost", o("title", "費用", "active", 1, "data", a(o("name", "押金", "value", s(h, "deposit")))),
				"information", o("title", "房屋資料", "active", 1, "data", a()),
				"shareInfo", o("url", "https://m.portal.example/v2/rent/" + s(h, "id"), "title", s(h, "title"), "from", "android"),
				"surround", o("title", "周邊", "active", 1, "address", address, "lat", s(h, "lat"), "lng", s(h, "lng"),
						"data", a(o("name", "交通", "key", "traffic", "children", surround)), "living", "", "traffic", ""),
				"favData", o("thumb", PortalData.photo("house", s(h, "id"), 1), "title", s(h, "title"), "layout", layout(h), "address", address,
						"price", i(h, "price"), "area", Json.plain(h.get("area")), "kindText", data.kindName(s(h, "kind")), "posttime", i(h, "posttime")),
				"houseInfo", o("title", "房屋資料", "active", 1, "data", info));
		return ok(bean);
	}

	private static List<JsonObject> nearStations(PortalData data, JsonObject h) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject sub : PortalData.objects(data.list("subways"))) {
			for (JsonObject st : PortalData.objects(Json.arr(sub, "stations"))) {
				long dist = Math.round(PortalData.dist(d(h, "lat"), d(h, "lng"), d(st, "lat"), d(st, "lng")));
				if (dist < 1500) {
					out.add(o("name", s(st, "name") + "站", "type", "subway", "distance", dist, "distanceTxt", dist + "公尺"));
				}
			}
		}
		return out;
	}

	/** Photos of a listing (type 1 rent, 2 sale): the listing's own pictures, the first the cover. */
	private static JsonObject photos(PortalData data, Req r) {
		JsonObject h = data.house(r.any("id", "post_id"));
		if (h == null) {
			return fail("查詢無此物件");
		}
		JsonArray photos = new JsonArray();
		int n = 0;
		for (String p : PortalData.photos("house", h)) {
			photos.add(o("photoId", ++n, "photo", p, "cutPhoto", p, "isCover", n == 1 ? 1 : 0, "note", n == 1 ? "客廳" : "房間",
					"isVideo", "0", "source", "", "url", ""));
		}
		return ok(o("photos", photos));
	}

	/** Other open rent listings nearest to one (num of them). */
	private static JsonObject nearby(PortalData data, Req r) {
		JsonObject h = data.house(r.any("id", "post_id"));
		if (h == null) {
			return fail("查詢無此物件");
		}
		List<JsonObject> others = data.where("houses", x -> "rent".equals(s(x, "type")) && "open".equals(s(x, "status")) && x != h);
		others.sort(Comparator.comparingDouble(x -> PortalData.dist(d(h, "lat"), d(h, "lng"), d(x, "lat"), d(x, "lng"))));
		JsonArray out = new JsonArray();
		for (JsonObject x : others.subList(0, Math.min(others.size(), r.num("num", 10)))) {
			JsonObject c = data.byId("communities", s(x, "community"));
			out.add(o("post_id", s(x, "id"), "title", s(x, "title"), "price", money(d(x, "price")), "price_unit", "元/月",
					"avatar", PortalData.photo("house", s(x, "id"), 1), "kind_str", data.kindName(s(x, "kind")), "kind", s(x, "kind"),
					"room_str", layout(x), "area", Json.plain(x.get("area")),
					"hint", Math.round(PortalData.dist(d(h, "lat"), d(h, "lng"), d(x, "lat"), d(x, "lng"))) + "公尺",
					"other", o("icon", "", "desc", ""), "social_house", "0", "preferred", "0", "is_mvip", "0",
					"community", c == null ? "" : s(c, "name"), "section_name", data.sectionName(i(x, "section")), "street_name", s(x, "street"),
					"rent_tag", tagObjects(x)));
		}
		return okText(out);
	}

	/** Keyword suggestions as [{name}, {num}, ...]: streets, communities and sections that match, with their listing counts. */
	private static Object zero(PortalData data, Req r) {
		String q = r.str("q");
		String type = "sale".equals(r.str("t")) || "2".equals(r.str("t")) ? "sale" : "rent";
		Map<String, Integer> counts = new LinkedHashMap<>();
		if (!q.isEmpty()) {
			for (JsonObject h : data.houses(type)) {
				if (!"open".equals(s(h, "status")) || !PortalData.oneOf(s(h, "region"), r.str("r"))) {
					continue;
				}
				JsonObject c = data.byId("communities", s(h, "community"));
				for (String name : new String[]{s(h, "street"), c == null ? "" : s(c, "name"), data.sectionName(i(h, "section")), s(h, "title")}) {
					if (!name.isEmpty() && name.contains(q)) {
						counts.merge(name, 1, Integer::sum);
					}
				}
			}
		}
		JsonArray out = new JsonArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			out.add(o("name", e.getKey()));
			out.add(o("num", String.valueOf(e.getValue())));
		}
		return new PortalServer.Reply(200, "application/json; charset=utf-8", out.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	private static JsonObject keywordsMatch(PortalData data, Req r) {
		String q = r.any("keywords", "keyword", "q");
		JsonArray out = new JsonArray();
		if (!q.isEmpty()) {
			for (JsonObject c : PortalData.objects(data.list("communities"))) {
				if (s(c, "name").contains(q) || s(c, "address").contains(q)) {
					long num = data.houses(null).stream().filter(h -> "open".equals(s(h, "status")) && s(h, "community").equals(s(c, "id"))).count();
					out.add(o("id", s(c, "id"), "title", s(c, "name"), "tips", s(c, "address"), "kind", "community", "num", String.valueOf(num),
							"region_id", s(c, "region"), "section_id", s(c, "section")));
				}
			}
			for (JsonObject h : data.houses(null)) {
				if ("open".equals(s(h, "status")) && (s(h, "street").contains(q) || s(h, "title").contains(q))) {
					out.add(o("id", code(h), "title", s(h, "title"), "tips", s(h, "address"), "kind", s(h, "type"), "num", "1",
							"region_id", s(h, "region"), "section_id", s(h, "section")));
				}
			}
		}
		return okText(out);
	}

	// ---- map ----

	/** Groups of the matching listings in the visible bounds: per section, or per listing when zoomed in (zoom >= 16). */
	private static JsonObject mapGroups(PortalData data, Req r) {
		if (r.has("slatFrom") && r.dbl("slatTo", 0) == 0 && r.dbl("slngTo", 0) == 0) {
			return okText(o("items", new JsonArray(), "records", 0)); // bounds all 0 (asked before the map was ready): no area in view
		}
		String type = r.has("type") ? r.str("type") : "rent";
		boolean single = r.dbl("zoom", 13) >= 16;
		Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
		for (JsonObject h : search(data, withoutRegion(r), type)) {
			groups.computeIfAbsent(single ? "h" + s(h, "id") : "s" + s(h, "section"), k -> new ArrayList<>()).add(h);
		}
		JsonArray items = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
			JsonObject first = g.getValue().get(0);
			double lat = g.getValue().stream().mapToDouble(h -> d(h, "lat")).average().orElse(0);
			double lng = g.getValue().stream().mapToDouble(h -> d(h, "lng")).average().orElse(0);
			items.add(o("collect_id", g.getKey(), "collect_name", single ? s(first, "title") : data.sectionName(i(first, "section")),
					"lat", lat, "lng", lng, "number", g.getValue().size(), "photo_src", PortalData.photo("house", s(first, "id"), 1)));
		}
		return okText(o("items", items, "records", items.size()));
	}

	/** The listings of one map group (collectId), 10 a page. */
	private static JsonObject mapList(PortalData data, Req r) {
		String type = r.has("type") ? r.str("type") : "rent";
		String group = r.str("collectId");
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject h : search(data, withoutRegion(r), type)) {
			if (group.isEmpty() || group.equals("h" + s(h, "id")) || group.equals("s" + s(h, "section"))) {
				all.add(h);
			}
		}
		JsonArray items = new JsonArray();
		for (JsonObject h : PortalData.page(all, r.num("p", 1), 10)) {
			items.add(item(data, h));
		}
		return okText(o("records", all.size(), "items", items));
	}

	/** The map searches by bounds, so the list's region and section do not narrow it. */
	private static Req withoutRegion(Req r) {
		if (r.has("slatFrom") && r.dbl("slatTo", 0) != 0) {
			r.params.remove("regionid");
			r.params.remove("sectionid");
		}
		return r;
	}

	// ---- home ----

	/** "Guess you like" for rent or sale: open listings of the request's region, newest first. */
	private static JsonObject guessLike(PortalData data, Req r) {
		String type = "sale".equals(r.str("type")) ? "sale" : "rent";
		int region = r.num("regionid", r.num("region", 1));
		List<JsonObject> found = data.where("houses", h -> type.equals(s(h, "type")) && "open".equals(s(h, "status")) && i(h, "region") == region);
		sort(found, "");
		JsonArray items = new JsonArray();
		for (JsonObject h : found.subList(0, Math.min(6, found.size()))) {
			JsonObject it = item(data, h);
			it.add("tag", o("tag_type", "1", "tag", Json.arr(h, "tags")));
			items.add(it);
		}
		return okText(o("type", type, "region", region, "region_name", data.regionName(region), "items", items,
				"params", o("regionid", region, "sectionid", r.str("sectionid"), "kindStr", "")));
	}

	// ---- favourites ----

	/** The user's favourites of a channel ("1" rent, "2" sale, "8" new house) after applying "sync" (adds and cancels). */
	private static JsonObject syncFavourites(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null && r.has("user_id")) {
			u = data.user(r.num("user_id", 0));
		}
		if (u == null) {
			return fail("請先登入");
		}
		int uid = i(u, "id");
		String prefix = "2".equals(r.str("type")) ? "S" : "8".equals(r.str("type")) ? "H" : "6".equals(r.str("type")) ? "D" : "R";
		if (r.has("sync")) {
			for (JsonElement e : com.google.gson.JsonParser.parseString(r.str("sync")).getAsJsonArray()) {
				JsonObject f = e.getAsJsonObject();
				String codeId = s(f, "house_id");
				data.list("favorites").remove(findFavourite(data, uid, codeId));
				if (!"cancel".equals(s(f, "act")) && !"del".equals(s(f, "act"))) {
					data.list("favorites").add(o("user", uid, "code", codeId, "time", (long) PortalData.num(s(f, "acttime"), PortalData.now())));
				}
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject f : PortalData.objects(data.list("favorites"))) {
			if (i(f, "user") == uid && s(f, "code").startsWith(prefix)) {
				JsonObject fav = favourite(data, s(f, "code"));
				if (fav != null) {
					fav.addProperty("collect_time", s(f, "time"));
					out.add(fav);
				}
			}
		}
		return okText(out);
	}

	private static JsonElement findFavourite(PortalData data, int uid, String codeId) {
		for (JsonElement e : data.list("favorites")) {
			if (i(e.getAsJsonObject(), "user") == uid && s(e.getAsJsonObject(), "code").equals(codeId)) {
				return e;
			}
		}
		return null;
	}

	/** A favourite as FavDbHelper reads it (houseId with its channel letter). */
	static JsonObject favourite(PortalData data, String codeId) {
		if (codeId.startsWith("H")) {
			JsonObject b = data.byId("newhouses", codeId);
			return b == null ? null : NewHouseApi.favourite(data, b);
		}
		JsonObject h = data.house(codeId);
		if (h == null) {
			return null;
		}
		JsonObject f = item(data, h);
		f.addProperty("houseId", code(h));
		f.addProperty("area", Json.plain(h.get("area")) + "坪");
		return f;
	}

	/** Old favourites uploaded once: ids and times joined by ","; answers the listings per channel letter. */
	private static JsonObject collectWare(PortalData data, Req r) {
		JsonObject u = data.user(r);
		String[] ids = r.str("ids").split(",");
		String[] times = r.str("times").split(",");
		JsonObject out = new JsonObject();
		for (int k = 0; k < ids.length; k++) {
			JsonObject f = favourite(data, ids[k]);
			if (f == null) {
				continue;
			}
			String letter = ids[k].substring(0, 1).toUpperCase();
			if (!out.has(letter)) {
				out.add(letter, new JsonArray());
			}
			out.getAsJsonArray(letter).add(f);
			if (u != null && findFavourite(data, i(u, "id"), ids[k]) == null) {
				data.list("favorites").add(o("user", i(u, "id"), "code", ids[k], "time", (long) PortalData.num(k < times.length ? times[k] : "", PortalData.now())));
			}
		}
		return okText(out);
	}

	private static JsonObject favList(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return fail("請先登入");
		}
		JsonArray items = new JsonArray();
		for (JsonObject f : PortalData.objects(data.list("favorites"))) {
			if (i(f, "user") == i(u, "id")) {
				JsonObject fav = favourite(data, s(f, "code"));
				if (fav != null) {
					items.add(fav);
				}
			}
		}
		return okText(o("items", items, "records", items.size()));
	}

	// ---- reports ----

	/** A report on a listing (impeach 1 agent, 2 dealt, 6 other); kept, and answered with data.msg. */
	private static JsonObject report(PortalData data, Req r) {
		if (data.house(r.str("houseid")) == null) {
			return fail("查詢無此物件");
		}
		if (r.str("content").isEmpty() && r.str("alreadySelect").isEmpty()) {
			return fail("請填寫檢舉內容");
		}
		data.list("reports").add(o("id", data.newId(), "house", r.str("houseid"), "impeach", r.str("impeach"), "reason", r.str("alreadySelect"),
				"company", r.str("company"), "name", r.str("username"), "mobile", r.str("mobile"), "content", r.str("content"), "time", PortalData.now()));
		JsonObject out = okText(o("msg", "檢舉成功，我們會儘快處理"));
		out.addProperty("msg", "檢舉成功，我們會儘快處理");
		return out;
	}
}
