package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static portal.Json.fail;
import static portal.Json.i;
import static portal.Json.o;
import static portal.Json.okText;
import static portal.Json.s;

/**
 * Part of the portal stand-in (PortalServer): saved searches. Add or edit (type rent, sale or
 * housing and the list's conditions), list mine per channel (1 rent, 2 sale, 8 new house) with
 * the listings that match now, one subscription's conditions and matches, and delete. A
 * subscription belongs to the account when logged in, else to the device.
 */
final class SubscribeApi {
	private SubscribeApi() {
	}

	/** The condition keys a subscription keeps; the same names the list searches read. */
	private static final String[] CONDITIONS = {"regionid", "sectionid", "kind", "price", "minprice", "maxprice", "unitprice",
			"unitminprice", "unitmaxprice", "area", "room", "shape", "purpose", "buildstatus", "keywords", "subway_line", "subway_station"};

	static void register(PortalServer s) {
		PortalData data = s.data;
		s.on("/api/app/doSubscribe", r -> save(data, r));
		s.on("/api/app/mySubscribe", r -> mine(data, r));
		s.on("/api/app/getSubscribe", r -> one(data, r));
		s.on("/api/app/subscribeDetail", r -> detail(data, r));
		s.on("/api/app/delSubscribe", r -> delete(data, r));
		// the old push rules (pushMsg module): {code:200,data,message}, the rules kept per device
		s.on("pushMsg/setPushRule", r -> setRule(data, r));
		s.on("pushMsg/updateRule", r -> setRule(data, r));
		s.on("pushMsg/ruleList", r -> o("code", 200, "data", ruleList(data, r), "message", ""));
		s.on("pushMsg/delRule", r -> data.list("push_rules").remove(rule(data, r)) ? o("code", 200, "message", "已刪除")
				: o("code", 404, "message", "查無此訂閱"));
	}

	static int channel(String type) {
		switch (type) {
			case "sale":
			case "2":
				return 2;
			case "housing":
			case "newhouse":
			case "8":
				return 8;
			default:
				return 1;
		}
	}

	private static boolean mineOf(PortalData data, Req r, JsonObject sub) {
		JsonObject u = data.user(r);
		int uid = u != null ? i(u, "id") : r.num("user_id", 0);
		return uid > 0 && i(sub, "user") == uid || !r.device().isEmpty() && r.device().equals(s(sub, "device"));
	}

	/** New, or an edit of id: keeps the conditions; answers data.id. */
	private static JsonObject save(PortalData data, Req r) {
		if (!r.has("regionid")) {
			return fail("請選擇地區");
		}
		JsonObject sub = null;
		if (r.has("id")) {
			sub = data.byId("subscriptions", r.str("id"));
			if (sub == null || !mineOf(data, r, sub)) {
				return fail("查無此訂閱");
			}
		} else {
			JsonObject u = data.user(r);
			sub = o("id", data.newId(), "user", u != null ? i(u, "id") : r.num("user_id", 0), "device", r.device(), "time", PortalData.now());
			data.list("subscriptions").add(sub);
		}
		sub.addProperty("type", channel(r.str("type")));
		sub.addProperty("fcm_token", r.str("fcm_token"));
		sub.addProperty("seen", PortalData.now());
		for (String k : CONDITIONS) {
			sub.addProperty(k, r.str(k));
		}
		JsonObject out = okText(o("id", s(sub, "id")));
		out.addProperty("msg", "訂閱成功");
		return out;
	}

	/** The conditions as a search request; "99" prices mean the custom min/max. */
	static Req conditions(JsonObject sub) {
		Map<String, String> p = new LinkedHashMap<>();
		for (String k : CONDITIONS) {
			p.put(k, s(sub, k));
		}
		if ("99".equals(p.get("price")) || p.get("price").matches("\\d+") && !p.get("minprice").isEmpty()) {
			p.put("price", p.get("minprice") + "_" + p.get("maxprice"));
		} else if (!p.get("price").contains("_")) {
			p.put("price", "");
		}
		if ("0".equals(p.get("sectionid"))) {
			p.put("sectionid", "");
		}
		return new Req(p);
	}

	/** The listings (or projects) a subscription matches now. */
	static List<JsonObject> matches(PortalData data, JsonObject sub) {
		int type = i(sub, "type");
		if (type == 8) {
			Req q = conditions(sub);
			q.params.put("price", "");
			return NewHouseApi.search(data, q);
		}
		return HouseApi.search(data, conditions(sub), type == 2 ? "sale" : "rent");
	}

	private static JsonArray rows(PortalData data, JsonObject sub, List<JsonObject> found) {
		JsonArray out = new JsonArray();
		for (JsonObject x : found) {
			JsonObject row = i(sub, "type") == 8 ? NewHouseApi.row(data, x) : HouseApi.item(data, x);
			row.addProperty("isNew", Json.d(x, "posttime") > Json.d(sub, "seen") ? "1" : "0");
			out.add(row);
		}
		return out;
	}

	private static JsonObject card(PortalData data, JsonObject sub, List<JsonObject> found, JsonArray items) {
		JsonArray sections = new JsonArray();
		for (String sec : s(sub, "sectionid").split(",")) {
			if (!sec.isEmpty() && !"0".equals(sec)) {
				sections.add(data.sectionName((int) PortalData.num(sec, 0)));
			}
		}
		JsonArray conditions = new JsonArray();
		for (String k : s(sub, "kind").split(",")) {
			if (!k.isEmpty() && !"0".equals(k)) {
				conditions.add(data.kindName(k));
			}
		}
		if (!s(sub, "price").isEmpty()) {
			conditions.add(s(sub, "price").replace("_", "-") + (i(sub, "type") == 1 ? "元" : "萬"));
		}
		if (!s(sub, "room").isEmpty()) {
			conditions.add(s(sub, "room") + "房");
		}
		boolean fresh = found.stream().anyMatch(x -> Json.d(x, "posttime") > Json.d(sub, "seen"));
		return o("sid", s(sub, "id"), "id", s(sub, "id"), "type", s(sub, "type"), "num", found.size(), "hasNew", fresh ? "1" : "0",
				"regionName", data.regionName(i(sub, "regionid")), "sectionName", sections, "conditionArr", conditions, "items", items);
	}

	/** My subscriptions of a channel, 10 a page, each with its first three matches. */
	private static JsonObject mine(PortalData data, Req r) {
		int type = channel(r.str("type"));
		JsonArray out = new JsonArray();
		for (JsonObject sub : PortalData.page(data.where("subscriptions", x -> i(x, "type") == type && mineOf(data, r, x)), r.num("page", 1), 10)) {
			List<JsonObject> found = matches(data, sub);
			out.add(card(data, sub, found, rows(data, sub, found.subList(0, Math.min(3, found.size())))));
		}
		return okText(out);
	}

	/** One subscription's conditions (for the edit form). */
	private static JsonObject one(PortalData data, Req r) {
		JsonObject sub = data.byId("subscriptions", r.str("id"));
		if (sub == null || !mineOf(data, r, sub)) {
			return fail("查無此訂閱");
		}
		JsonObject item = o("id", s(sub, "id"), "type", s(sub, "type"), "typeTxt", i(sub, "type") == 2 ? "中古屋" : i(sub, "type") == 8 ? "新建案" : "租屋",
				"regionid", s(sub, "regionid"), "regionTxt", data.regionName(i(sub, "regionid")));
		List<String> sectionNames = new ArrayList<>();
		for (String sec : s(sub, "sectionid").split(",")) {
			if (!sec.isEmpty() && !"0".equals(sec)) {
				sectionNames.add(data.sectionName((int) PortalData.num(sec, 0)));
			}
		}
		item.addProperty("sectionTxt", String.join(",", sectionNames));
		for (String k : CONDITIONS) {
			if (!item.has(k)) {
				item.addProperty(k, s(sub, k));
			}
		}
		for (String k : new String[]{"price", "unitprice", "room", "area", "kind", "shape", "purpose", "buildstatus"}) {
			item.addProperty(k + "Txt", s(sub, k).replace("_", "-"));
		}
		return okText(o("items", Json.list(List.of(item))));
	}

	/** One subscription's header and its matches, 10 a page; reading it marks them seen. */
	private static JsonObject detail(PortalData data, Req r) {
		JsonObject sub = data.byId("subscriptions", r.any("sid", "id"));
		if (sub == null) {
			return fail("查無此訂閱");
		}
		List<JsonObject> found = matches(data, sub);
		JsonObject out = card(data, sub, found, rows(data, sub, PortalData.page(found, r.num("page", 1), 10)));
		sub.addProperty("seen", PortalData.now());
		return okText(out);
	}

	private static JsonObject delete(PortalData data, Req r) {
		JsonObject sub = data.byId("subscriptions", r.str("id"));
		if (sub == null || !mineOf(data, r, sub)) {
			return fail("查無此訂閱");
		}
		data.list("subscriptions").remove(sub);
		JsonObject out = Json.done();
		out.addProperty("msg", "已取消訂閱");
		return out;
	}

	private static final String[] RULE_FIELDS = {"rule_type", "regionid", "sectionid", "price_min", "price_max", "storeprice_min", "storeprice_max",
			"area_min", "area_max", "room", "kind", "region_list_position"};

	private static String ruleOwner(Req r) {
		return r.has("imei") ? r.str("imei") : r.device();
	}

	/** This device's rule of the request's id, or null. */
	private static JsonObject rule(PortalData data, Req r) {
		JsonObject x = data.byId("push_rules", r.str("id"));
		return x != null && s(x, "device").equals(ruleOwner(r)) ? x : null;
	}

	/** A new rule, or an edit of id: keeps the conditions; answers data = id. */
	private static JsonObject setRule(PortalData data, Req r) {
		JsonObject x = r.has("id") ? rule(data, r) : o("id", data.newId(), "device", ruleOwner(r));
		if (x == null) {
			return o("code", 404, "message", "查無此訂閱");
		}
		if (!r.has("id")) {
			data.list("push_rules").add(x);
		}
		for (String k : RULE_FIELDS) {
			x.addProperty(k, r.str(k));
		}
		return o("code", 200, "data", i(x, "id"), "message", "訂閱成功");
	}

	/** "min-max" with the unit, "max以下", "min以上" or 不限 (0 is no bound). */
	private static String range(JsonObject x, String key, String unit, String belowUnit) {
		String min = s(x, key + "_min").isEmpty() ? "0" : s(x, key + "_min");
		String max = s(x, key + "_max").isEmpty() ? "0" : s(x, key + "_max");
		if ("0".equals(min)) {
			return "0".equals(max) ? "不限" : max + belowUnit + "以下";
		}
		return "0".equals(max) ? min + belowUnit + "以上" : min + "-" + max + unit;
	}

	private static JsonArray ruleList(PortalData data, Req r) {
		JsonArray out = new JsonArray();
		for (JsonObject x : data.where("push_rules", x -> s(x, "device").equals(r.any("deviceid", "imei")))) {
			String unit = "1".equals(s(x, "rule_type")) || "6".equals(s(x, "rule_type")) ? "元" : "萬";
			int region = i(x, "regionid");
			String section = data.sectionName(i(x, "sectionid"));
			String room = s(x, "room");
			String kind = data.kindName(s(x, "kind"));
			JsonObject row = o("id", s(x, "id"), "new_row", "0", "rule_type", s(x, "rule_type"), "regionid", s(x, "regionid"),
					"sectionid", s(x, "sectionid"), "region_list_position", s(x, "region_list_position"), "kind", s(x, "kind"), "room", room,
					"addr_text", region == 0 ? "不限" : data.regionName(region) + "-" + section,
					"price_text", range(x, "price", unit, ""), "storeprice_text", range(x, "storeprice", "萬", ""), "area_text", range(x, "area", "坪", "坪"),
					"room_text", room.isEmpty() || "0".equals(room) ? "不限" : room + ("4".equals(room) ? "房以上" : "房"),
					"kind_text", kind.isEmpty() ? "不限" : kind);
			out.add(row);
		}
		return out;
	}
}
