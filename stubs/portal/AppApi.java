package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import static portal.Json.a;
import static portal.Json.d;
import static portal.Json.done;
import static portal.Json.i;
import static portal.Json.o;
import static portal.Json.ok;
import static portal.Json.okText;
import static portal.Json.s;

/**
 * Part of the portal stand-in (PortalServer): app start (switches, splash ad, version, the
 * questionnaire), ads, geocoding, nearby places, statistics, web pages and images.
 */
final class AppApi {
	private AppApi() {
	}

	/** Paths whose calls only record something: a plain success. */
	private static final String[] RECORD_ONLY = {
			"/stats/event", "/stats/event/batch", "/stats/bate/build", "/home/data/generalStatistics",
			"/home/data/newsZhuanTiVisitRecord", "/api/app/activeDeviceCount", "/api/app/deviceStat",
			"/home/housing/video-stat", "/home/news/video-stat", "/api/community/source-stat",
			"/home/market/stat/effect", "/home/postFlow/stepRecord", "/api/housing/doShare",
			"/home/mortgage/data/keywordsCount", "/api/mortgage/plan/doStatistical", "/home/data/bindUserDeviceToken",
			"/api/im/pendingLine", "/api/tools/getSignatureErr", "/api/app/closeBuildAds", "/api/housing/setDislikeBuild",
			"/visit/record", "/visit/videoPlayRecord", "/data/searchParams", "/data/listRecordBrowse", "/data/wareFavStat",
			"/data/detailVisitSourceStat", "/data/keywordsCount", "/data/listBrowsePage", "/data/buildGeneralStat",
			"/conversion/stat", "/conversion/batchStat", "/push/stat", "/push/mixedMessageStat", "/api/ivr/record",
			"/api/mortgage/askByMobile", "/home/vr/feedback", "/api/app/agreePrivacy", "/api/housingArticle/incrBrowse",
			"/api/housingArticle/incrShare", "/api/housingArticle/incrPraise", "android/rcPush"};

	static void register(PortalServer s) {
		for (String path : RECORD_ONLY) {
			s.on(path, r -> done());
		}
		s.on("android/getClosedState", r -> closedState(s.data));
		s.on("/ats/track", AppApi::atsTrack);
		s.on("/api/app/chkSwitch", r -> {
			JsonObject out = ok(o("icon_name", s(s.data.app(), "icon_name")));
			out.addProperty("icon_name", s(s.data.app(), "icon_name"));
			return out;
		});
		s.on("/screen", r -> splash(s.data, r));
		s.on("/advert", r -> advert(s.data, r));
		s.on("/api/app/updateApp", r -> version(s.data, r));
		s.on("/api/housing/showCollectDemand", r -> okText(o("show", s.data.list("demands").toString().contains("\"" + r.device() + "\"") ? "0" : "1")));
		s.on("/api/housing/collectDemand", r -> {
			JsonObject answer = o("device", r.device(), "time", PortalData.now());
			for (String k : new String[]{"age", "occupation", "purchase_purpose", "room", "sex", "total_price", "region", "section", "care_tag"}) {
				answer.addProperty(k, r.str(k));
			}
			s.data.list("demands").add(answer);
			return done();
		});
		s.on("/api/app/promptPrivacy", r -> okText(o("show", "0")));
		s.on("/home/data/getPrivacyAgreeStatus", r -> okText(o("status", "1", "agree", "1")));
		s.on("/api/tools/getTimestamp", r -> okText(o("_timestamp", PortalData.now())));
		s.on("/api/map/getGeocode", r -> geocode(s.data, r));
		s.on("map/mapNearBySearch", r -> nearby(s.data, r));
		s.on("/api/user/store/getStoreOpen", r -> okText(s.data.app().getAsJsonObject("store")));
		s.on("/api/user/store/ec711", r -> ibon(s.data, r));
		s.on("index/AndroidStoreTitle", r -> {
			JsonObject t = okText(o("title", "信用卡", "desc", "儲值金額可用於刊登與加值服務"));
			t.addProperty("title", "信用卡"); // StoreVisaActivity reads the title at the top level
			return t;
		});
		s.on("/api/app/pushSwitch", r -> pushSwitch(s.data, r));
		s.on("/home/pushFcm/statusCheck", r -> {
			JsonObject u = s.data.user(r);
			return okText(o("app_device_id", r.device(), "user_info", u == null ? "未登入" : s(u, "real_name") + " (" + s(u, "id") + ")"));
		});
		s.on("/api/app/getUdeskSignature", r -> okText(o("url", "https://m.portal.example/v2/service/chat?sign=" + Integer.toHexString(r.device().hashCode()))));
	}

	/** type 1 keeps the device's push switches (rentSale, build, buildNews, news); type 2 answers them (all on at first). */
	private static JsonObject pushSwitch(PortalData data, Req r) {
		JsonObject all = data.root.has("push_switches") ? data.root.getAsJsonObject("push_switches") : new JsonObject();
		data.root.add("push_switches", all);
		String[] keys = {"rentSale", "build", "buildNews", "news"};
		if ("1".equals(r.str("type"))) {
			JsonObject mine = new JsonObject();
			for (String k : keys) {
				mine.addProperty(k, r.num(k, 1));
			}
			all.add(r.device(), mine);
			return Json.done();
		}
		JsonObject mine = all.has(r.device()) ? all.getAsJsonObject(r.device()) : o("rentSale", 1, "build", 1, "buildNews", 1, "news", 1);
		return Json.ok(mine);
	}

	/** The switches, at the top level (SplashActivity, MineFragment read them there) and under data. */
	private static JsonObject closedState(PortalData data) {
		JsonObject sw = data.app().getAsJsonObject("switches").deepCopy();
		JsonObject out = sw.deepCopy();
		out.add("data", sw);
		return out;
	}

	/** Splash ads of the next days: data.dates and data.items[date]; ads of region 0 show everywhere. */
	private static JsonObject splash(PortalData data, Req r) {
		int region = r.num("regionid", 0);
		JsonArray dates = new JsonArray();
		JsonObject items = new JsonObject();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		for (int day = 0; day < 3; day++) {
			String date = f.format(new Date(System.currentTimeMillis() + day * 86400000L));
			JsonArray ads = new JsonArray();
			for (JsonObject ad : data.where("ads", ad -> "splash".equals(s(ad, "place")) && (i(ad, "region") == 0 || i(ad, "region") == region))) {
				ads.add(adItem(data, ad, region));
			}
			dates.add(date);
			items.add(date, ads);
		}
		return okText(o("dates", dates, "items", items));
	}

	private static JsonObject adItem(PortalData data, JsonObject ad, int region) {
		String id = s(ad, "id");
		return o("id", id, "did", id, "aid", id, "ad_type", "1", "type", s(ad, "type"), "guide", s(ad, "title"), "title", s(ad, "title"),
				"txt", s(ad, "title"), "thumb", PortalData.photo("ad", id, 1), "img", PortalData.photo("ad", id, 1), "tid", id,
				"url", s(ad, "url"), "url_type", s(ad, "url_type"), "app_open_url", s(ad, "url_type").equals("url") ? s(ad, "url") : "",
				"video", "", "is_new_img", "1", "region_cid", region, "region_name", data.regionName(region), "ga_name", s(ad, "title"),
				"event_show", "https://union.portal.example/stats/event?type=show&id=" + id,
				"event_click", "https://union.portal.example/stats/event?type=click&id=" + id,
				"event_media_url", "https://union.portal.example/stats/event?type=media&id=" + id,
				"order_number", s(ad, "order"), "order_type", "1", "position_name", s(ad, "place"), "pd_id", id, "pd_type", "1", "row", "1");
	}

	/** Ads of one slot (pid), under each key the app reads for that slot; text slots get the text ads. */
	private static JsonObject advert(PortalData data, Req r) {
		int pid = r.num("pid", 32);
		int region = r.num("regionid", 0);
		String[][] keys = {{"32", "67"}, {"42", "77"}, {"41", "76"}, {"44", "83", "84"}, {"54", "95"}, {"51", "92"}, {"62", "102"},
				{"61", "101"}, {"63", "103"}, {"64", "104"}, {"65", "105", "106"}, {"67", "108", "109"}, {"99", "149", "154"},
				{"87", "128"}, {"80", "122"}, {"86", "127"}, {"91", "132", "143", "133"}};
		boolean text = pid == 44 || pid == 64 || pid == 65 || pid == 67;
		JsonArray ads = new JsonArray();
		for (JsonObject ad : data.where("ads", ad -> s(ad, "place").equals(text ? "text" : "banner") && (i(ad, "region") == 0 || i(ad, "region") == region))) {
			ads.add(adItem(data, ad, region));
		}
		JsonObject out = new JsonObject();
		for (String[] slot : keys) {
			if (slot[0].equals(String.valueOf(pid))) {
				for (int k = 1; k < slot.length; k++) {
					out.add(slot[k], ads);
				}
			}
		}
		if (out.size() == 0) {
			out.add(String.valueOf(pid), ads);
		}
		return okText(out);
	}

	/** Version check: asks for an update when the data's version code is above the client's. */
	private static JsonObject version(PortalData data, Req r) {
		JsonObject app = data.app();
		int client = r.num("clientVersionCode", r.num("version_code", 0));
		boolean newer = i(app, "version_code") > client;
		return okText(o("version_code", s(app, "version_code"), "version_name", s(app, "version_name"), "update_log", s(app, "update_log"),
				"is_version_to_update", newer ? "1" : "0", "is_version_mark_new", newer ? "1" : "0", "is_force", s(app.getAsJsonObject("switches"), "force_update")));
	}

	/**
	 * Geocoding in the shape of the map service the app's callers read: data[] of results with
	 * address_components and geometry.location. type=1: query "lat,lng" -> the nearest section;
	 * otherwise query is an address or place name.
	 */
	private static JsonObject geocode(PortalData data, Req r) {
		String q = r.str("query");
		JsonArray results = new JsonArray();
		if ("1".equals(r.str("type")) || q.matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*")) {
			String[] ll = q.split(",");
			double lat = PortalData.num(ll[0], 0);
			double lng = ll.length > 1 ? PortalData.num(ll[1], 0) : 0;
			int[] rs = data.nearest(lat, lng);
			results.add(place(data, rs[0], rs[1], lat, lng, data.regionName(rs[0]) + data.sectionName(rs[1])));
		} else if (!q.isEmpty()) {
			for (String list : new String[]{"houses", "newhouses", "communities"}) {
				for (JsonObject o : data.where(list, x -> s(x, "address").contains(q) || q.contains(s(x, "address")) || s(x, "name").equals(q))) {
					results.add(place(data, i(o, "region"), i(o, "section"), d(o, "lat"), d(o, "lng"), s(o, "address")));
				}
			}
			for (JsonObject reg : PortalData.objects(data.list("regions"))) {
				for (JsonObject sec : PortalData.objects(Json.arr(reg, "sections"))) {
					if (q.contains(s(sec, "name")) || q.equals(s(reg, "name"))) {
						results.add(place(data, i(reg, "id"), i(sec, "id"), d(sec, "lat"), d(sec, "lng"), s(reg, "name") + s(sec, "name")));
					}
				}
			}
		}
		return ok(results);
	}

	private static JsonObject place(PortalData data, int region, int section, double lat, double lng, String address) {
		JsonArray parts = a(
				o("long_name", data.sectionName(section), "short_name", data.sectionName(section), "types", a("administrative_area_level_3", "political")),
				o("long_name", data.regionName(region), "short_name", data.regionName(region), "types", a("administrative_area_level_1", "political")),
				o("long_name", "台灣", "short_name", "TW", "types", a("country", "political")));
		return o("address_components", parts, "formatted_address", address, "region_id", region, "section_id", section,
				"geometry", o("location", o("lat", lat, "lng", lng)));
	}

	/** Places of the asked types (school, bank, subway_station…, "|" between) near a point: the data's places and metro stations. */
	private static JsonObject nearby(PortalData data, Req r) {
		double lat = r.dbl("lat", 0);
		double lng = r.dbl("lng", 0);
		String location = r.str("location");
		if (lat == 0 && location.contains(",")) {
			lat = PortalData.num(location.split(",")[0], 0);
			lng = PortalData.num(location.split(",")[1], 0);
		}
		double radius = r.dbl("radius", 1500);
		String types = "|" + r.str("types") + "|";
		JsonArray results = new JsonArray();
		for (JsonObject o : data.where("places", p -> types.contains("|" + s(p, "type") + "|"))) {
			double dist = PortalData.dist(lat, lng, d(o, "lat"), d(o, "lng"));
			if (dist <= radius) {
				results.add(o("name", s(o, "name"), "vicinity", s(o, "address"), "distance", Math.round(dist),
						"geometry", o("location", o("lat", d(o, "lat"), "lng", d(o, "lng")))));
			}
		}
		for (JsonObject sub : PortalData.objects(data.list("subways"))) {
			for (JsonObject st : PortalData.objects(Json.arr(sub, "stations"))) {
				double dist = PortalData.dist(lat, lng, d(st, "lat"), d(st, "lng"));
				if (dist <= radius && types.contains("|subway_station|")) {
					results.add(o("name", s(st, "name") + "站", "vicinity", s(sub, "name"), "distance", Math.round(dist),
							"geometry", o("location", o("lat", d(st, "lat"), "lng", d(st, "lng")))));
				}
			}
		}
		JsonObject out = ok(results);
		out.add("results", results);
		return out;
	}

	/** A 7-11 payment code for an amount of 100 to 10000. */
	private static JsonObject ibon(PortalData data, Req r) {
		int money = r.num("money", r.num("amount", 0));
		if (money < 100 || money > 10000) {
			return Json.fail("儲值金額須介於100至10000元");
		}
		String code = "IB" + (100000 + data.newId());
		// StoreIbonActivity reads paymentNo and amount beside status
		JsonObject reply = okText(o("code", code, "money", money, "expire", PortalData.dateTime(PortalData.now() + 3 * 86400)));
		reply.addProperty("paymentNo", code);
		reply.addProperty("amount", String.valueOf(money));
		return reply;
	}

	/** A web page the app opens in a WebView: the page's path and, for a known id, its item. */
	static Object webPage(PortalData data, Req r) {
		StringBuilder body = new StringBuilder();
		String id = r.any("id", "post_id", "hid");
		if (id.isEmpty()) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{3,})").matcher(r.path);
			id = m.find() ? m.group(1) : "";
		}
		for (String list : new String[]{"houses", "newhouses", "news", "communities"}) {
			JsonObject item = id.isEmpty() ? null : data.byId(list, id);
			if (item != null) {
				body.append("<h1>").append(s(item, item.has("title") ? "title" : "name")).append("</h1><p>")
						.append(s(item, item.has("summary") ? "summary" : item.has("remark") ? "remark" : "address")).append("</p>");
				break;
			}
		}
		return PortalServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + r.path + "</title></head><body>"
				+ body + "<p>" + r.host + r.path + "</p></body></html>");
	}

	/** Vpon ATS tracker: the event's status in X-ADON-STATUS, 1 when the JSON names the app and the device, else -1. */
	static Object atsTrack(Req r) {
		boolean ok = r.json != null && !s(r.json, "package").isEmpty() && !s(r.json, "device_id").isEmpty();
		PortalServer.Reply reply = new PortalServer.Reply(200, "text/plain", new byte[0]);
		reply.headers.put("X-ADON-STATUS", ok ? "1" : "-1");
		return reply;
	}

	/** A small one-colour picture for any image path (colour taken from the path). */
	static Object image(Req r) throws Exception {
		BufferedImage img = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x406080 + (r.path.hashCode() & 0x3f3f3f)));
		g.fillRect(0, 0, 16, 12);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, r.path.endsWith(".jpg") ? "jpg" : "png", out);
		return new PortalServer.Reply(200, r.path.endsWith(".jpg") ? "image/jpeg" : "image/png", out.toByteArray());
	}
}
