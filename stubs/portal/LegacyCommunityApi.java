package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static portal.Json.d;
import static portal.Json.fail;
import static portal.Json.i;
import static portal.Json.o;
import static portal.Json.okText;
import static portal.Json.s;

/**
 * Part of the portal stand-in (PortalServer): the old community browser (api.php module=community):
 * the community list with its filters and sort, one community's detail, its price trend against the
 * city's, its photo album (one photo per category), the agents who list in it, keyword suggestions, and following
 * communities per device (apiAddAttention/apiCancelAttention/apiAttentionList/apiClearAttention;
 * the same follow list as the newer /home/community/follow).
 */
final class LegacyCommunityApi {
	private LegacyCommunityApi() {
	}

	/** Age classes 1..6 of the list's filter (years). */
	private static final String[] AGES = {"0", "0_5", "5_10", "10_20", "20_30", "30_40", "40_"};
	/** Unit price classes 1..5 (萬/坪). */
	private static final String[] PRICES = {"0", "0_20", "20_30", "30_50", "50_70", "70_"};

	static void register(PortalServer s) {
		PortalData data = s.data;
		s.on("community/apiCommuList", r -> list(data, r));
		s.on("community/apiCommuInfo", r -> withCommunity(data, r, c -> detail(data, r, c)));
		s.on("community/apiCommuMarketSale", r -> withCommunity(data, r, c -> trend(data, c)));
		s.on("community/apiImgList", r -> withCommunity(data, r, c -> album(c)));
		s.on("community/apiImg", r -> withCommunity(data, r, c -> okText(o("items", Json.a(o("cate_id", r.str("cate_id"),
				"img", PortalData.photo("community", s(c, "id"), (int) PortalData.num(r.str("cate_id"), 1))))))));
		s.on("community/apiRecomMedium", r -> withCommunity(data, r, c -> agents(data, c)));
		s.on("community/apiSearchList", r -> suggest(data, r));
		s.on("community/apiAddAttention", r -> withCommunity(data, r, c -> follow(data, r, c, true)));
		s.on("community/apiCancelAttention", r -> withCommunity(data, r, c -> follow(data, r, c, false)));
		s.on("community/apiAttentionList", r -> follows(data, r));
		s.on("community/apiClearAttention", r -> {
			String owner = owner(data, r);
			unfollow(data, f -> s(f, "owner").equals(owner));
			return okText(o("msg", "已清空"));
		});
	}

	interface Answer {
		JsonObject answer(JsonObject community);
	}

	private static JsonObject withCommunity(PortalData data, Req r, Answer a) {
		JsonObject c = data.byId("communities", r.any("cid", "cases_id", "id"));
		return c == null ? fail("查無此社區") : a.answer(c);
	}

	private static List<JsonObject> houses(PortalData data, JsonObject c, String type) {
		return data.where("houses", h -> type.equals(s(h, "type")) && "open".equals(s(h, "status")) && i(h, "community") == i(c, "id"));
	}

	/** Change of the last month's unit price, in percent. */
	private static double rate(JsonObject c) {
		JsonArray t = Json.arr(c, "trend");
		if (t.size() < 2) {
			return 0;
		}
		double last = t.get(t.size() - 1).getAsDouble(), before = t.get(t.size() - 2).getAsDouble();
		return before == 0 ? 0 : (last - before) / before * 100;
	}

	/** Year of completion in the Republic (民國) calendar. */
	private static int finishYear(JsonObject c) {
		return java.time.Year.now().getValue() - i(c, "age") - 1911;
	}

	private static JsonObject row(PortalData data, JsonObject c) {
		return o("cid", s(c, "id"), "name", s(c, "name"), "address", s(c, "address"), "price", String.format("%.1f", d(c, "unit_price")),
				"price_rate", String.format("%.2f", rate(c)), "price_amplitude", String.format("%.2f", rate(c)), "has_new_housing", "0",
				"cover_img", PortalData.photo("community", s(c, "id"), 1), "finish_year", finishYear(c),
				"rent_num", houses(data, c, "rent").size(), "sale_num", houses(data, c, "sale").size());
	}

	private static String shapeCode(JsonObject c) {
		return i(c, "shape") >= 5 ? "99" : s(c, "shape");
	}

	private static String cls(String[] ranges, String code) {
		int k = (int) PortalData.num(code, 0);
		return k > 0 && k < ranges.length ? ranges[k] : "0";
	}

	/** p, region, section, houseage, shape, price (class, or 99 with minprice/maxprice), keywords, order money|price, gains, date|houseage (newest first when asc) + orderType. */
	private static JsonObject list(PortalData data, Req r) {
		String price = "99".equals(r.str("price")) ? r.str("minprice") + "_" + r.str("maxprice") : cls(PRICES, r.str("price"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : PortalData.objects(data.list("communities"))) {
			if (r.num("region", 0) != 0 && i(c, "region") != r.num("region", 0) || !PortalData.oneOf(s(c, "section"), r.str("section"))
					|| !PortalData.oneOf(shapeCode(c), r.str("shape")) || !PortalData.inRange(d(c, "age"), cls(AGES, r.str("houseage")))
					|| !PortalData.inRange(d(c, "unit_price"), price)
					|| !PortalData.matches(r.str("keywords"), s(c, "name"), s(c, "address"), data.sectionName(i(c, "section")))) {
				continue;
			}
			found.add(c);
		}
		Comparator<JsonObject> by = null;
		switch (r.str("order")) {
			case "money":
			case "price":
				by = Comparator.comparingDouble(c -> d(c, "unit_price"));
				break;
			case "gains":
				by = Comparator.comparingDouble(LegacyCommunityApi::rate);
				break;
			case "date":
			case "houseage":
				by = Comparator.comparingDouble(c -> d(c, "age"));
				break;
			default:
		}
		if (by != null) {
			found.sort("desc".equals(r.str("orderType")) ? by.reversed() : by);
		}
		JsonArray items = new JsonArray();
		for (JsonObject c : PortalData.page(found, r.num("p", 1), 10)) {
			items.add(row(data, c));
		}
		return okText(o("records", found.size(), "items", items));
	}

	private static String scope(List<JsonObject> hs, String unit) {
		if (hs.isEmpty()) {
			return "";
		}
		double lo = hs.stream().mapToDouble(h -> d(h, "price")).min().orElse(0);
		double hi = hs.stream().mapToDouble(h -> d(h, "price")).max().orElse(0);
		return lo == hi ? Json.plain(Json.el(lo)) + unit : Json.plain(Json.el(lo)) + "~" + Json.plain(Json.el(hi)) + unit;
	}

	private static JsonObject detail(PortalData data, Req r, JsonObject c) {
		List<JsonObject> sale = houses(data, c, "sale");
		List<JsonObject> rent = houses(data, c, "rent");
		JsonArray near = new JsonArray();
		for (JsonObject o : data.where("communities", x -> i(x, "id") != i(c, "id")
				&& PortalData.dist(d(c, "lat"), d(c, "lng"), d(x, "lat"), d(x, "lng")) < 3000)) {
			near.add(row(data, o));
		}
		JsonArray img = new JsonArray();
		for (int k = 1; k <= 3; k++) {
			img.add(PortalData.photo("community", s(c, "id"), k));
		}
		JsonObject items = row(data, c);
		items.add("img", img);
		items.add("near_community", near);
		JsonObject more = o("salenum", sale.size(), "rentnum", rent.size(), "sale_scope_price", scope(sale, "萬"), "rent_scope_price", scope(rent, "元/月"),
				"shape", data.shapeName(s(c, "shape")), "house_num", s(c, "households"), "company", s(c, "builder"), "management", "",
				"manageprice", "", "ratio_rate", "", "base_area", "", "finish_date", (finishYear(c) + 1911) + "年", "lat", s(c, "lat"), "lng", s(c, "lng"),
				"remark", s(c, "name") + "位於" + s(c, "address") + "，共" + s(c, "households") + "戶。",
				"map_img_url", PortalData.photo("map", s(c, "id"), 1), "is_has_medium", agentIds(data, c).isEmpty() ? "0" : "1",
				"share1", s(c, "name"), "share2", s(c, "address"), "share3", "https://m.portal.example/community/" + s(c, "id"));
		for (String key : more.keySet()) {
			items.add(key, more.get(key));
		}
		JsonObject out = okText(o("items", items));
		out.addProperty("update", PortalData.date(PortalData.now()));
		return out;
	}

	/** The community's monthly unit prices and the mean of its city's communities (tick/yMin/yMax at the top, as the chart reads them). */
	private static JsonObject trend(PortalData data, JsonObject c) {
		JsonArray own = Json.arr(c, "trend");
		List<JsonObject> city = data.where("communities", x -> i(x, "region") == i(c, "region"));
		JsonArray mean = new JsonArray();
		double lo = Double.MAX_VALUE, hi = 0;
		for (int k = 0; k < own.size(); k++) {
			final int m = k;
			double v = city.stream().mapToDouble(x -> Json.arr(x, "trend").size() > m ? Json.arr(x, "trend").get(m).getAsDouble() : 0).average().orElse(0);
			mean.add(Math.round(v * 10) / 10.0);
			lo = Math.min(lo, Math.min(v, own.get(k).getAsDouble()));
			hi = Math.max(hi, Math.max(v, own.get(k).getAsDouble()));
		}
		int tick = 5;
		JsonObject out = o("status", 1, "tick", tick, "yMin", own.size() == 0 ? 0 : (int) (lo / tick) * tick, "yMax", own.size() == 0 ? tick : ((int) (hi / tick) + 1) * tick,
				"unit", "萬", "series", Json.a(o("name", s(c, "name"), "color", "#ff6600", "data", own),
						o("name", data.regionName(i(c, "region")) + "均價", "color", "#3399ff", "data", mean)));
		return out;
	}

	private static JsonObject album(JsonObject c) {
		JsonArray items = new JsonArray();
		String[] kinds = {"外觀", "公設", "周邊"};
		for (int k = 0; k < kinds.length; k++) {
			items.add(o("cate_id", k + 1, "img_type", kinds[k], "num", 1, "img", PortalData.photo("community", s(c, "id"), k + 1)));
		}
		return okText(o("items", items));
	}

	/** The agents (role 2) with open listings in the community. */
	private static List<Integer> agentIds(PortalData data, JsonObject c) {
		List<Integer> out = new ArrayList<>();
		for (JsonObject h : data.where("houses", h -> "open".equals(s(h, "status")) && i(h, "community") == i(c, "id") && i(h, "role") == 2)) {
			if (!out.contains(i(h, "owner"))) {
				out.add(i(h, "owner"));
			}
		}
		return out;
	}

	private static JsonObject agents(PortalData data, JsonObject c) {
		JsonArray items = new JsonArray();
		for (int id : agentIds(data, c)) {
			JsonObject u = data.user(id);
			List<JsonObject> own = data.where("houses", h -> "open".equals(s(h, "status")) && i(h, "community") == i(c, "id") && i(h, "owner") == id);
			items.add(o("broker_id", id, "name", s(u, "link_man"), "mobile", s(u, "mobile"), "company_name", s(u, "company"), "company_subbranch", "",
					"medium_face_picture", s(u, "avatar"), "rent", own.stream().filter(h -> "rent".equals(s(h, "type"))).count(),
					"sale", own.stream().filter(h -> "sale".equals(s(h, "type"))).count()));
		}
		return okText(o("items", items));
	}

	private static JsonObject suggest(PortalData data, Req r) {
		JsonArray items = new JsonArray();
		for (JsonObject c : data.where("communities", x -> !r.str("keywords").trim().isEmpty()
				&& PortalData.matches(r.str("keywords"), s(x, "name"), s(x, "address")))) {
			items.add(o("cases_id", s(c, "id"), "name", s(c, "name"), "street_name", s(c, "address").replaceAll("^.*[區市]", "")));
		}
		return okText(o("items", items));
	}

	private static String owner(PortalData data, Req r) {
		JsonObject u = data.user(r);
		return u != null ? "u" + s(u, "id") : "d" + r.device();
	}

	private static void unfollow(PortalData data, java.util.function.Predicate<JsonObject> which) {
		JsonArray list = data.list("followed_communities");
		for (int k = list.size() - 1; k >= 0; k--) {
			if (which.test(list.get(k).getAsJsonObject())) {
				list.remove(k);
			}
		}
	}

	private static JsonObject follow(PortalData data, Req r, JsonObject c, boolean on) {
		String owner = owner(data, r);
		unfollow(data, f -> s(f, "owner").equals(owner) && i(f, "community") == i(c, "id"));
		if (on) {
			data.list("followed_communities").add(o("id", data.newId(), "owner", owner, "community", i(c, "id"), "time", PortalData.now()));
		}
		return okText(o("msg", on ? "已關注" : "已取消關注"));
	}

	/** The followed communities, as a list under data. */
	private static JsonObject follows(PortalData data, Req r) {
		String owner = owner(data, r);
		JsonArray out = new JsonArray();
		for (JsonObject f : data.where("followed_communities", f -> s(f, "owner").equals(owner))) {
			JsonObject c = data.byId("communities", s(f, "community"));
			if (c != null) {
				out.add(row(data, c));
			}
		}
		return okText(out);
	}
}
