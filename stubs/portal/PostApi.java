package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static portal.Json.done;
import static portal.Json.i;
import static portal.Json.o;
import static portal.Json.okText;
import static portal.Json.s;

/**
 * Part of the portal stand-in (PortalServer): the owner's side of listings. Post a rent or sale
 * listing, read it back for editing and save the edit, the street list of the address form, the
 * price hint, my listings (open, closed, dealt) and their actions: refresh, close, mark dealt,
 * reopen, delete. Every call needs the logged-in owner (error_code "nologin" otherwise).
 */
final class PostApi {
	private PostApi() {
	}

	static void register(PortalServer s) {
		PortalData data = s.data;
		s.on("iphone/androidInsertPostData", r -> post(data, r, null));
		s.on("iphone/androidUpdateHouse", r -> withOwn(data, r, h -> post(data, r, h)));
		s.on("iphone/updateHouse", r -> withOwn(data, r, h -> okText(o("files", files(data, h)))));
		s.on("iphone/getStreetList", r -> streets(data, r));
		s.on("/home/sale/getUnitPrice", r -> unitPrice(r));
		s.on("iphone/androidUserWare", r -> mine(data, r));
		s.on("/api/userCenter/rent/wares", r -> mine(data, r));
		s.on("iphone/androidRefreshWare", r -> withOwn(data, r, h -> {
			h.addProperty("posttime", PortalData.now());
			return message("更新物件成功！");
		}));
		s.on("iphone/closeHouse", r -> withOwn(data, r, h -> status(h, "closed", "close_reason", r.str("closeReasonBy"), "物件已關閉")));
		s.on("iphone/dealHouse", r -> withOwn(data, r, h -> status(h, "deal", "deal_note", r.str("content"), "物件已標記成交")));
		s.on("iphone/postSelectData", r -> withOwn(data, r, h -> status(h, "open", "close_reason", "", "開啟物件成功！")));
		s.on("iphone/delHouse", r -> withOwn(data, r, h -> {
			data.list("houses").remove(h);
			return message("刪除物件成功！");
		}));
		s.on("iphone/mvipHouse", r -> withOwn(data, r, h -> message("已設為精選物件")));
		s.on("/home/rentLaw/getBuildingInfo", r -> okText(o("allfloor", r.any("allfloor", "floor"), "build_area", r.str("build_area"),
				"purpose", "住家用", "purpose_show", "1")));
		s.on("/home/rentLaw/checkCertificate", r -> okText(o("have_certificate", "1", "require", "0")));
		s.on("/home/rentLaw/setHaveCertificate", r -> done());
		s.on("/api/app/awsSignature", r -> okText(o("signature", Integer.toHexString(r.params.hashCode()), "expire", PortalData.now() + 600)));
		s.on("/home/image/newUpload", r -> upload(data, r));
		s.on("/home/image/syncHousePicture", r -> upload(data, r));
		s.on("/home/image/mixedImageUpload", r -> upload(data, r));
		s.on("/home/house/uploadHouseRegistration", r -> upload(data, r));
		s.on("android/hideRecommend", r -> done());
		s.on("index/cathycardInfo", r -> okText(o("method", "信用卡（藍新金流）", "min_money", "50")));
		s.on("/home/pay/vipGroup", r -> withOwn(data, r, h -> vipGroup(h)));
		s.on("/home/pay/buyVip", r -> withOwn(data, r, h -> buyVip(data, r, h)));
		// a rent listing's boost plans: one plan of one 7-day item
		s.on("/home/pay/rentComAdPlan", r -> withOwn(data, r, h -> Json.ok(o("buy_status", 1, "remain_day", 0, "plan", Json.a(o("name", "黃金曝光", "order", 1,
				"remarks", "", "selected", 1, "value", "1", "data", Json.a(o("active", 1, "buy", 1, "day", 7, "delPrice", 0, "discount", "", "postType", "1",
				"price", 300, "unitPrice", "43"))))))));
		s.on("/home/bid/getHouseBidData", r -> withOwn(data, r, h -> bidData(data, r, h)));
		s.on("/home/bid/getBidPriceRank", r -> withOwn(data, r, h -> o("status", "1", "error", "0", "msg", "",
				"rank", String.valueOf(rank(data, h, r.str("bid_type"), r.num("bid_money", 0))))));
		s.on("/home/bid/setBid", r -> withOwn(data, r, h -> setBid(data, r, h)));
		s.on("/home/data/uploadAlert", r -> okText(o("alert_id", String.valueOf(data.newId()))));
		s.on("/home/data/uploadSelect", r -> okText(o("select_id", r.str("alert_id") + "-" + data.newId())));
		s.on("/home/data/uploadAction", r -> done());
		s.on("/home/file/uploadPartUrl", r -> videoParts(data, r));
		s.on("/home/file/uploadPart", r -> videoPart(data, r));
		s.on("/home/file/uploadComplete", r -> videoComplete(data, r));
		s.on("/home/file/m3u8Status", r -> videoStatus(data, r));
		s.on("/home/file/hls", r -> videoPlaylist(data, r));
		s.on("house/setVideoUrl", r -> withOwn(data, r, h -> setVideo(data, r, h)));
	}

	interface OwnAnswer {
		JsonObject answer(JsonObject house);
	}

	private static JsonObject noLogin() {
		JsonObject out = Json.fail("未登入或者登入超時！");
		out.getAsJsonObject("data").addProperty("error_code", "nologin");
		return out;
	}

	private static JsonObject message(String msg) {
		JsonObject out = okText(o("msg", msg));
		out.addProperty("msg", msg);
		return out;
	}

	/** The listing of houseId/id/post_id, if the request's user owns it. */
	private static JsonObject withOwn(PortalData data, Req r, OwnAnswer a) {
		JsonObject u = data.user(r);
		if (u == null) {
			return noLogin();
		}
		JsonObject h = data.house(r.any("houseId", "id", "post_id", "houseid"));
		if (h == null || i(h, "owner") != i(u, "id")) {
			return Json.fail("查無此物件");
		}
		return a.answer(h);
	}

	private static JsonObject status(JsonObject h, String status, String key, String value, String msg) {
		h.addProperty("status", status);
		h.addProperty(key, value);
		return message(msg);
	}

	/** A new listing (h == null) or an edit of h, from the post form's fields. */
	private static JsonObject post(PortalData data, Req r, JsonObject h) {
		JsonObject u = data.user(r);
		if (u == null) {
			return noLogin();
		}
		String type = h != null ? s(h, "type") : "sale".equals(r.str("type")) || "2".equals(r.str("type")) ? "sale" : "rent";
		int region = r.num("regionid", h == null ? 0 : i(h, "region"));
		int section = r.num("sectionid", h == null ? 0 : i(h, "section"));
		double price = r.dbl("price", h == null ? 0 : Json.d(h, "price"));
		double area = r.dbl("area", r.dbl("build_area", h == null ? 0 : Json.d(h, "area")));
		if (data.region(region) == null || data.sectionName(section).isEmpty()) {
			return Json.fail("請選擇地址所在的縣市與鄉鎮");
		}
		if (price <= 0) {
			return Json.fail("請填寫" + ("sale".equals(type) ? "總價" : "租金"));
		}
		if (r.str("linkman").isEmpty() && h == null) {
			return Json.fail("請填寫聯絡人");
		}
		if (h == null) {
			int id = ("sale".equals(type) ? 2000 : 1000) + data.newId();
			h = o("id", id, "type", type, "owner", i(u, "id"), "role", "3".equals(r.str("housetype")) ? 2 : 1, "status", "open", "views", 0, "photos", 1,
					"video", 0, "tags", new JsonArray(), "facilities", new JsonArray(), "community", 0, "subway", 0);
			data.list("houses").add(h);
		}
		String street = r.has("streetid") ? streetName(data, r.str("streetid")) : s(h, "street");
		if (r.has("address")) {
			street = r.str("address");
		}
		String address = data.regionName(region) + data.sectionName(section) + street
				+ (r.has("lane") ? r.str("lane") + "巷" : "") + (r.has("alley") ? r.str("alley") + "弄" : "")
				+ (r.has("addr_number") ? r.str("addr_number") + "號" : "");
		JsonObject sec = data.section(section);
		h.addProperty("kind", r.num("kind", i(h, "kind") == 0 ? ("sale".equals(type) ? 9 : 1) : i(h, "kind")));
		h.addProperty("shape", r.num("shape", i(h, "shape")));
		h.addProperty("region", region);
		h.addProperty("section", section);
		h.addProperty("street", street);
		h.addProperty("address", address);
		h.addProperty("lat", Json.d(sec, "lat"));
		h.addProperty("lng", Json.d(sec, "lng"));
		h.addProperty("price", price);
		h.addProperty("area", area);
		h.addProperty("room", r.num("room", i(h, "room")));
		h.addProperty("hall", r.num("hall", i(h, "hall")));
		h.addProperty("bath", r.num("toilet", i(h, "bath")));
		h.addProperty("floor", r.num("floor", i(h, "floor")));
		h.addProperty("allfloor", r.num("allfloor", i(h, "allfloor")));
		h.addProperty("age", r.num("houseage", i(h, "age")));
		h.addProperty("linkman", r.has("linkman") ? r.str("linkman") : s(h, "linkman"));
		h.addProperty("mobile", r.has("mobile") ? r.str("mobile") : s(u, "mobile"));
		h.addProperty("remark", r.has("remark") ? r.str("remark") : s(h, "remark"));
		h.addProperty("posttime", PortalData.now());
		String title = r.any("title", "casename");
		h.addProperty("title", !title.isEmpty() ? title : data.sectionName(section) + street + data.kindName(s(h, "kind"))
				+ (i(h, "room") > 0 ? i(h, "room") + "房" : ""));
		JsonObject house = o("houseid", PortalData.code(h), "title", s(h, "title"), "price", HouseApi.money(price) + ("sale".equals(type) ? "萬" : "元/月"),
				"area", Json.plain(h.get("area")) + "坪", "address", address, "is_mvip", "0", "photo_src", PortalData.photo("house", s(h, "id"), 1));
		JsonObject out = okText(o("house", house, "msg", "刊登成功", "open_tag", "1"));
		out.addProperty("post_id", s(h, "id"));
		out.addProperty("msg", "刊登成功");
		return out;
	}

	private static String streetName(PortalData data, String id) {
		for (JsonObject h : data.houses(null)) {
			if (String.valueOf(Math.abs(s(h, "street").hashCode() % 100000)).equals(id)) {
				return s(h, "street");
			}
		}
		return "";
	}

	/** Streets of a section (those the data's listings are on). */
	private static JsonObject streets(PortalData data, Req r) {
		JsonArray items = new JsonArray();
		java.util.Set<String> seen = new java.util.HashSet<>();
		for (JsonObject h : data.houses(null)) {
			if (i(h, "section") == r.num("sectionid", -1) && seen.add(s(h, "street"))) {
				items.add(o("id", Math.abs(s(h, "street").hashCode() % 100000), "name", s(h, "street")));
			}
		}
		return okText(o("items", items));
	}

	/** The fields of a listing for the edit form: key -> {value, name}. */
	private static JsonObject files(PortalData data, JsonObject h) {
		JsonObject f = new JsonObject();
		String[][] keys = {{"kind", "kind"}, {"regionid", "region"}, {"sectionid", "section"}, {"address", "street"}, {"price", "price"},
				{"area", "area"}, {"room", "room"}, {"hall", "hall"}, {"toilet", "bath"}, {"floor", "floor"}, {"allfloor", "allfloor"},
				{"shape", "shape"}, {"linkman", "linkman"}, {"mobile", "mobile"}, {"remark", "remark"}, {"houseage", "age"}, {"title", "title"}};
		for (String[] k : keys) {
			String value = s(h, k[1]);
			String name = value;
			if ("kind".equals(k[0])) {
				name = data.kindName(value);
			} else if ("regionid".equals(k[0])) {
				name = data.regionName(i(h, "region"));
			} else if ("sectionid".equals(k[0])) {
				name = data.sectionName(i(h, "section"));
			} else if ("shape".equals(k[0])) {
				name = data.shapeName(value);
			}
			f.add(k[0], o("value", value, "name", name));
		}
		f.add("housetype", o("value", i(h, "role") == 2 ? "3" : "1", "name", i(h, "role") == 2 ? "仲介" : "屋主"));
		JsonObject community = data.byId("communities", s(h, "community"));
		f.add("casename", o("value", community == null ? "" : s(community, "name"), "name", community == null ? "" : s(community, "name")));
		f.add("casesid", o("value", community == null ? "" : s(community, "id"), "name", ""));
		return f;
	}

	/** The unit price of a sale: price (萬) over area (坪, or m² with area_unit 2). */
	private static JsonObject unitPrice(Req r) {
		double price = r.dbl("price", 0);
		double area = r.dbl("area", 0) * (r.num("area_unit", 1) == 2 ? 0.3025 : 1);
		if (price <= 0 || area <= 0) {
			return Json.fail("請填寫總價與坪數");
		}
		return Json.ok(o("unit_price", String.format("%.2f", price / area)));
	}

	/**
	 * My listings: list_id 11 open, 12 closed, 13 dealt; index 0 rent, 1 sale (else both); 10 a
	 * page. Each row as the listing manager reads it.
	 */
	private static JsonObject mine(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return noLogin();
		}
		String status = "12".equals(r.str("list_id")) ? "closed" : "13".equals(r.str("list_id")) ? "deal" : "open";
		String type = "0".equals(r.str("index")) ? "rent" : "1".equals(r.str("index")) ? "sale" : null;
		List<JsonObject> mine = data.where("houses", h -> i(h, "owner") == i(u, "id") && status.equals(s(h, "status"))
				&& (type == null || type.equals(s(h, "type"))));
		HouseApi.sort(mine, "");
		JsonArray items = new JsonArray();
		for (JsonObject h : PortalData.page(mine, r.num("p", 1), 10)) {
			boolean sale = "sale".equals(s(h, "type"));
			items.add(o("houseid", PortalData.code(h), "title", s(h, "title"), "address", s(h, "address"),
					"price", HouseApi.money(Json.d(h, "price")), "new_price", HouseApi.money(Json.d(h, "price")) + (sale ? "萬" : "元/月"),
					"area", Json.plain(h.get("area")) + "坪", "area_room", HouseApi.layout(h), "kind", s(h, "kind"), "old_kind", s(h, "kind"),
					"build_type", data.shapeName(s(h, "shape")), "photo_src", PortalData.photo("house", s(h, "id"), 1), "pic_num", s(h, "photos"),
					"browsenum", s(h, "views"), "post_time", PortalData.date(i(h, "posttime")), "latest_updated", PortalData.dateTime(i(h, "posttime")),
					"time", PortalData.date(i(h, "posttime")), "remain_day", "30", "is_mvip", "0", "tag", "0", "tel_num", "0",
					"close_reason", s(h, "close_reason"), "deal_total", "", "saletype", sale ? "1" : "", "renew", "0", "not_mod", "0",
					"buy_flag", "0", "buy_status", "0", "bid_button", "0", "decree_upload", "0", "require_certificate", "0", "open_tag", "0",
					"pd_id", "", "url", "https://m.portal.example/v2/" + s(h, "type") + "/" + s(h, "id"), "params", "",
					"videoFileId", s(h, "video_file"), "videoPic", s(h, "video_pic"), "videoSource", h.has("video_source") ? s(h, "video_source") : "0", "vr_activity_txt", "", "vr_activity_url", "", "vr_shot_status", "0"));
		}
		return okText(o("items", items, "records", mine.size(), "plan", o("is_plan", "0", "plan_name", "", "lave_date", "", "house_number", "0")));
	}

	private static JsonObject upload(PortalData data, Req r) {
		String id = "f" + data.newId();
		data.list("uploads").add(o("id", id, "device", r.device(), "house", r.any("houseId", "post_id"), "time", PortalData.now()));
		return okText(o("id", id, "pid", id, "url", "https://images.example/upload/" + id + ".jpg", "fileId", id));
	}

	/** Top placement plans: 1 mobile + PC, 2 mobile, 3 PC; 3, 7 or 15 days at the plan's coins a day (7 days chosen first). */
	private static final int[] VIP_DAY_PRICE = {40, 25, 20};
	private static final int[] VIP_DAYS = {3, 7, 15};

	private static int vipPrice(int plan, int days) {
		return plan >= 1 && plan <= VIP_DAY_PRICE.length ? VIP_DAY_PRICE[plan - 1] * days : -1;
	}

	private static JsonObject vipGroup(JsonObject h) {
		JsonArray groups = new JsonArray();
		for (int plan = 1; plan <= VIP_DAY_PRICE.length; plan++) {
			JsonArray items = new JsonArray();
			for (int days : VIP_DAYS) {
				items.add(o("day", String.valueOf(days), "price", String.valueOf(vipPrice(plan, days)),
						"original", String.valueOf(vipPrice(plan, days) * 5 / 4), "tag", days == 15 ? "最划算" : "",
						"default", days == 7 ? "1" : "0", "unit_price", String.valueOf(VIP_DAY_PRICE[plan - 1]), "plan", String.valueOf(plan)));
			}
			groups.add(items);
		}
		long until = h.has("top_until") ? h.get("top_until").getAsLong() : 0;
		return okText(o("plan_group", groups, "expire", until > PortalData.now() ? PortalData.date(until) : ""));
	}

	/** Pays vipPlan for vipDays from the owner's coins and tops the listing until then. */
	private static JsonObject buyVip(PortalData data, Req r, JsonObject h) {
		JsonObject u = data.user(r);
		int price = vipPrice(r.num("vipPlan", 0), r.num("vipDays", 0));
		if (price <= 0) {
			return Json.fail("請選擇置頂方案");
		}
		if (i(u, "coin") < price) {
			return Json.fail("餘額不足，請先儲值");
		}
		u.addProperty("coin", i(u, "coin") - price);
		long from = Math.max(PortalData.now(), h.has("top_until") ? h.get("top_until").getAsLong() : 0);
		h.addProperty("top_until", from + r.num("vipDays", 0) * 86400L);
		h.addProperty("top_repost", r.str("vipRepost"));
		return message("購買成功");
	}

	/** Featured-recommendation bidding: one round a week, bids of at least BID_MIN coins, in steps of 5, per side (1 PC, 2 mobile), changed at most BID_CHANGES times. */
	private static final int BID_MIN = 100;
	private static final String BID_ROUND = "1";
	private static final int BID_CHANGES = 3;

	private static List<JsonObject> bids(PortalData data, JsonObject h, String side) {
		return data.where("bids", b -> BID_ROUND.equals(s(b, "round")) && side.equals(s(b, "bid_type")) && (h == null || PortalData.code(h).equals(s(b, "house"))));
	}

	/** 1 + the bids of other listings on that side above the money. */
	private static int rank(PortalData data, JsonObject h, String side, int money) {
		int rank = 1;
		for (JsonObject b : bids(data, null, side)) {
			if (!PortalData.code(h).equals(s(b, "house")) && i(b, "money") > money) {
				rank++;
			}
		}
		return rank;
	}

	private static JsonObject bidSide(PortalData data, JsonObject h, String side) {
		List<JsonObject> mine = bids(data, h, side);
		// no bid: money and rank "0"; bid_times = the changes left this round (0 locks the field)
		JsonObject now = mine.isEmpty() ? o("bid_money", "0", "rank", "0", "bid_times", String.valueOf(BID_CHANGES))
				: o("bid_money", s(mine.get(0), "money"), "rank", String.valueOf(rank(data, h, side, i(mine.get(0), "money"))),
						"bid_times", String.valueOf(Math.max(0, BID_CHANGES - i(mine.get(0), "times"))));
		return o("now", now);
	}

	private static JsonObject bidData(PortalData data, Req r, JsonObject h) {
		JsonObject u = data.user(r);
		JsonObject guide = o("guide_price", Json.a(o("money", BID_MIN), o("money", BID_MIN * 2), o("money", BID_MIN * 3)));
		long monday = PortalData.now() / 604800 * 604800 + 604800;
		return okText(o("bid", o("now", o("id", BID_ROUND, "expo_start_time_en", PortalData.date(monday), "expo_end_time_en", PortalData.date(monday + 6 * 86400),
						"bid_end_time", PortalData.date(monday - 86400) + " 18:00")),
				"bid_max_expo_day", "7", "bid_min_price", String.valueOf(BID_MIN), "house_bind", s(h, "title"), "house_bind_new", s(h, "title"),
				"bid_rem_money_pc", guide, "bid_rem_money_mobile", guide.deepCopy(),
				"bid_data_pc", bidSide(data, h, "1"), "bid_data_mobile", bidSide(data, h, "2"),
				"user_balance", o("account", s(u, "coin"), "bid_send", "0")));
	}

	/** Keeps bid_data[n][bid_money] for bid_data[n][bid_type] (a new bid or a changed one), if the round is open and the coins cover it. */
	private static JsonObject setBid(PortalData data, Req r, JsonObject h) {
		if (!BID_ROUND.equals(r.str("bid_id"))) {
			JsonObject out = Json.fail("本期競價已結束");
			out.addProperty("err_code", "2");
			return out;
		}
		JsonObject u = data.user(r);
		int total = 0;
		for (int n = 0; n < 2; n++) {
			int money = r.num("bid_data[" + n + "][bid_money]", 0);
			if (r.has("bid_data[" + n + "][bid_money]") && (money < BID_MIN || money % 5 != 0)) {
				return Json.fail("出價不能低於" + BID_MIN + "元");
			}
			total += money;
		}
		if (total > i(u, "coin")) {
			return Json.fail("餘額不足");
		}
		for (int n = 0; n < 2; n++) {
			if (r.has("bid_data[" + n + "][bid_money]")) {
				String side = r.str("bid_data[" + n + "][bid_type]");
				List<JsonObject> mine = bids(data, h, side);
				JsonObject b = mine.isEmpty() ? o("round", BID_ROUND, "house", PortalData.code(h), "bid_type", side, "times", 0) : mine.get(0);
				if (mine.isEmpty()) {
					data.list("bids").add(b);
				}
				b.addProperty("money", r.num("bid_data[" + n + "][bid_money]", 0));
				b.addProperty("times", i(b, "times") + 1);
			}
		}
		return message("出價成功");
	}

	// ---- a listing's video: a multipart upload (one PUT per 5 MiB part), then set on the listing ----

	/** Starts an upload of size bytes in part parts: one PUT address per part. */
	private static JsonObject videoParts(PortalData data, Req r) {
		int parts = r.num("part", 0);
		if (parts <= 0 || r.num("size", 0) <= 0 || !"video".equals(r.str("category"))) {
			return Json.fail("請選擇影片");
		}
		String id = String.valueOf(data.newId());
		JsonObject v = o("id", id, "upload_id", "up" + id, "key", "video/" + id + "/" + r.str("filename"), "size", r.num("size", 0),
				"parts", parts, "done", "0");
		data.list("videos").add(v);
		JsonArray urls = new JsonArray();
		for (int n = 0; n < parts; n++) {
			urls.add(o("url", "https://" + r.host + "/home/file/uploadPart?upload_id=" + s(v, "upload_id") + "&part=" + n));
		}
		return okText(o("key", s(v, "key"), "upload_id", s(v, "upload_id"), "file_id", id, "parts", urls));
	}

	private static JsonObject upload(PortalData data, String uploadId) {
		for (JsonObject v : data.where("videos", v -> s(v, "upload_id").equals(uploadId))) {
			return v;
		}
		return null;
	}

	/** One part's bytes: keeps its MD5 (the ETag the completion names) and length. */
	private static JsonObject videoPart(PortalData data, Req r) throws Exception {
		JsonObject v = upload(data, r.str("upload_id"));
		int n = r.num("part", -1);
		if (v == null || !"PUT".equals(r.method) || n < 0 || n >= i(v, "parts")) {
			return Json.fail("無效的上傳");
		}
		StringBuilder md5 = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(r.raw)) {
			md5.append(String.format("%02x", b));
		}
		v.add("etag" + n, o("md5", md5.toString(), "size", r.raw.length));
		return done();
	}

	/** Completes the upload when every part arrived, the sizes add up and the ETags sent match the parts'. */
	private static JsonObject videoComplete(PortalData data, Req r) {
		JsonObject v = upload(data, r.str("upload_id"));
		if (v == null || !s(v, "key").equals(r.str("key")) || !s(v, "id").equals(r.str("file_id"))) {
			return Json.fail("無效的上傳");
		}
		java.util.Set<String> sent = new java.util.HashSet<>();
		for (com.google.gson.JsonElement p : com.google.gson.JsonParser.parseString(r.str("parts").isEmpty() ? "[]" : r.str("parts")).getAsJsonArray()) {
			sent.add(s(p.getAsJsonObject(), "ETag"));
		}
		java.util.Set<String> got = new java.util.HashSet<>();
		int size = 0;
		for (int n = 0; n < i(v, "parts"); n++) {
			if (!v.has("etag" + n)) {
				return Json.fail("影片上傳不完整，請重試");
			}
			JsonObject part = Json.obj(v, "etag" + n);
			got.add(s(part, "md5"));
			size += i(part, "size");
		}
		if (size != i(v, "size") || !sent.equals(got)) {
			return Json.fail("影片校驗失敗，請重試");
		}
		v.addProperty("done", "1");
		v.addProperty("pic", "https://images.example/video/" + s(v, "id") + ".jpg");
		return okText(o("file_id", s(v, "id"), "cover_pic", s(v, "pic")));
	}

	/** A completed upload is ready to play (m3u8_status 2) at its master playlist. */
	private static JsonObject videoStatus(PortalData data, Req r) {
		JsonObject v = data.byId("videos", r.str("file_id"));
		if (v == null) {
			return Json.fail("查無此影片");
		}
		return okText(o("video_url", "https://" + r.host + "/home/file/hls?file_id=" + s(v, "id"), "video_pic", s(v, "pic"),
				"m3u8_status", "1".equals(s(v, "done")) ? "2" : "1"));
	}

	private static Object videoPlaylist(PortalData data, Req r) {
		JsonObject v = data.byId("videos", r.str("file_id"));
		if (v == null || !"1".equals(s(v, "done"))) {
			return new PortalServer.Reply(404, "text/plain", new byte[0]);
		}
		String m3u8 = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1400000,RESOLUTION=1280x720\nhls?file_id=" + s(v, "id") + "&q=720\n";
		return new PortalServer.Reply(200, "application/vnd.apple.mpegurl", m3u8.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** Sets an uploaded video on the listing (file_id 0 takes it off); my listings show it. */
	private static JsonObject setVideo(PortalData data, Req r, JsonObject h) {
		JsonObject v = data.byId("videos", r.str("file_id"));
		if ("0".equals(r.str("file_id"))) {
			h.addProperty("video_source", "0");
			h.addProperty("video_file", "");
			h.addProperty("video_pic", "");
		} else if (v != null && "1".equals(s(v, "done"))) {
			h.addProperty("video_source", "3");
			h.addProperty("video_file", s(v, "id"));
			h.addProperty("video_pic", s(v, "pic"));
		} else {
			return Json.fail("查無此影片");
		}
		return message("影片已更新");
	}
}
