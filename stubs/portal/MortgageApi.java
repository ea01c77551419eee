package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static portal.Json.a;
import static portal.Json.d;
import static portal.Json.fail;
import static portal.Json.i;
import static portal.Json.o;
import static portal.Json.okText;
import static portal.Json.s;

/**
 * Part of the portal stand-in (PortalServer): mortgages. Plan search (price, down payment, years,
 * first purchase, banks, sort) with the monthly payment of each plan, one plan, banks and rates,
 * advisers (list, sign-up tips) and the adviser's real-name check (upload, submit, status).
 */
final class MortgageApi {
	private MortgageApi() {
	}

	static void register(PortalServer s) {
		PortalData data = s.data;
		s.on("/api/mortgage/search", r -> search(data, r));
		s.on("/api/mortgage/plan/detail", r -> plan(data, r));
		s.on("/api/mortgage/plan/question", r -> okText(o("list", a(), "items", a())));
		s.on("/api/mortgage/hotBanks", r -> okText(o("data", banks(data))));
		s.on("/api/mortgage/getBankList", r -> okText(o("list", banks(data))));
		s.on("/api/mortgage/total", r -> okText(o("banks_total", data.list("banks").size(), "plans_total", data.list("mortgage_plans").size())));
		s.on("/api/mortgage/calculatorRate", r -> rates(data));
		s.on("/api/mortgage/plan/getPerPayInfo", r -> perPay(data, r));
		s.on("/api/mortgage/hotSaleman", r -> advisers(data, r));
		s.on("/api/mortgage/retCarousel", r -> carousel(data));
		s.on("/api/mortgage/uploadImage", r -> {
			JsonObject u = data.user(r);
			if (u == null) {
				return fail("請先登入");
			}
			String pid = "p" + data.newId();
			data.list("uploads").add(o("id", pid, "user", i(u, "id"), "file", r.str("file"), "time", PortalData.now()));
			return okText(o("pid", pid, "url", "https://images.example/upload/" + pid + ".jpg"));
		});
		s.on("/api/mortgage/realNameCheck", r -> realNameCheck(data, r));
		s.on("/api/mortgage/getRealNameInfo", r -> realNameInfo(data, r));
		s.on("/api/mortgage/getSalesmanInfo", r -> salesmanInfo(data, r));
	}

	private static JsonArray banks(PortalData data) {
		JsonArray out = new JsonArray();
		for (JsonObject b : PortalData.objects(data.list("banks"))) {
			out.add(o("id", s(b, "id"), "name", s(b, "name"), "logo", s(b, "logo")));
		}
		return out;
	}

	private static JsonObject bank(PortalData data, int id) {
		for (JsonObject b : PortalData.objects(data.list("banks"))) {
			if (i(b, "id") == id) {
				return b;
			}
		}
		return new JsonObject();
	}

	/** The estimate on a sale listing (post_id): 8 成 loan over 30 years at the lowest plan rate; first_pay in 萬, per_pay in 元. */
	private static JsonObject perPay(PortalData data, Req r) {
		JsonObject h = data.house("S" + r.str("post_id").replaceFirst("^S", ""));
		if (h == null) {
			return fail("查無此物件");
		}
		double price = d(h, "price");
		double rate = 99;
		for (JsonObject p : PortalData.objects(data.list("mortgage_plans"))) {
			rate = Math.min(rate, d(p, "rate"));
		}
		double ratio = 0.8;
		return okText(o("per_pay_hide", 1, "interest", rate, "mortgage_ratio", ratio, "mortgage_time", 30,
				"first_pay", Math.round(price * (1 - ratio)), "per_pay", monthly(price * ratio * 10000, rate, 30)));
	}

	/** Equal monthly instalment (本息平均) of a loan in 元 at a yearly rate in % over some years. */
	static long monthly(double loan, double rate, int years) {
		double m = rate / 1200;
		int n = years * 12;
		if (n <= 0) {
			return 0;
		}
		return Math.round(m == 0 ? loan / n : loan * m * Math.pow(1 + m, n) / (Math.pow(1 + m, n) - 1));
	}

	/**
	 * Plans that fit: the plan's loan share covers 100 - mortgage_ratio (the down payment in %),
	 * its term the years asked, first-purchase plans only for first_purchase=1, the banks of
	 * bank_id[]; per_pay is the monthly payment for price (萬). Sorted by order_field (rate, per_pay,
	 * hot), 10 a page.
	 */
	private static JsonObject search(PortalData data, Req r) {
		double price = r.dbl("price", 1000);
		double down = r.dbl("mortgage_ratio", 20);
		int years = r.num("mortgage_time", 30);
		double share = 100 - down;
		List<String> banks = r.all("bank_id");
		List<JsonObject> plans = new ArrayList<>();
		for (JsonObject p : PortalData.objects(data.list("mortgage_plans"))) {
			if (d(p, "ratio") < share || i(p, "years") < years || i(p, "first_buy") == 1 && "0".equals(r.str("first_purchase"))
					|| !banks.isEmpty() && !banks.contains(s(p, "bank"))) {
				continue;
			}
			plans.add(p);
		}
		String order = r.str("order_field");
		if (order.contains("hot") || order.contains("view")) {
			plans.sort(Comparator.comparingDouble(p -> -d(p, "views")));
		} else {
			plans.sort(Comparator.comparingDouble(p -> d(p, "rate")));
		}
		double loan = price * 10000 * share / 100;
		JsonArray rows = new JsonArray();
		for (JsonObject p : PortalData.page(plans, r.num("page", 1), 10)) {
			JsonObject b = bank(data, i(p, "bank"));
			rows.add(o("id", s(p, "id"), "bank_id", s(p, "bank"), "bank_name", s(b, "name"), "bank_img", s(b, "logo"), "title", s(p, "name"),
					"seg_min", String.format("%.3f", d(p, "rate")), "apr_min", String.format("%.3f", d(p, "rate") + d(p, "fee") / Math.max(1, loan) * 100 / Math.max(1, years)),
					"mortgage_time", years, "per_pay", monthly(loan, d(p, "rate"), years), "favour", i(p, "grace") > 0 ? "寬限期" + s(p, "grace") + "年" : ""));
		}
		long bankTotal = plans.stream().map(p -> s(p, "bank")).distinct().count();
		return okText(o("total", plans.size(), "bank_total", bankTotal, "data", rows,
				"money_evaluate", "依您的條件，每月約需繳 ", "money_evaluate_sub", plans.isEmpty() ? "" : monthly(loan, d(plans.get(0), "rate"), years) + "元"));
	}

	private static JsonObject plan(PortalData data, Req r) {
		JsonObject p = data.byId("mortgage_plans", r.str("id"));
		if (p == null) {
			return fail("查無此方案");
		}
		p.addProperty("views", i(p, "views") + 1);
		JsonObject b = bank(data, i(p, "bank"));
		String rate = String.format("%.3f", d(p, "rate"));
		JsonArray segments = a(o("month_start", "0", "month_end", "0", "min", rate, "interest_str", rate + "%", "time_str", "全期"));
		return okText(o("money_evaluate", "", "share", o("url", "https://m.portal.example/v2/mortgage/plan/" + s(p, "id")),
				"plan", o("title", s(p, "name"), "bank_id", s(p, "bank"), "bank_name", s(b, "name"), "rate", rate,
						"mortgage_price", "0", "mortgage_ratio", String.valueOf(i(p, "ratio") / 10), "mortgage_time", s(p, "years"), "browse_num", s(p, "views"),
						"restriction", i(p, "first_buy") == 1 ? "限首購" : "無", "apply_url", "https://m.portal.example/v2/mortgage/apply/" + s(p, "id"),
						"apply_user_names", "", "apply_words", "", "booking_url", "", "footer_layout", "1", "picture_id", "", "picture_url", s(b, "logo"),
						"plan_act_pic", "", "plan_act_url", "",
						"interest", a(o("title", "本息平均攤還", "segment", segments, "apr", rate + "%", "apr_remark", "",
								"bid_fee", s(p, "fee") + "元", "bid_fee_remark", "", "grace_time", s(p, "grace"), "grace_time_remark", "",
								"mortgage_price", "0", "mortgage_price_remark", "", "mortgage_ratio", String.valueOf(i(p, "ratio") / 10), "mortgage_ratio_remark", "",
								"mortgage_time", s(p, "years"), "mortgage_time_remark", "")))));
	}

	/** Bank rates for the calculator: each bank's lowest plan rate; preferential = the youth loan's rate segments (end month, rate). */
	private static JsonObject rates(PortalData data) {
		JsonArray bankRate = new JsonArray();
		for (JsonObject b : PortalData.objects(data.list("banks"))) {
			double min = data.where("mortgage_plans", p -> i(p, "bank") == i(b, "id")).stream().mapToDouble(p -> d(p, "rate")).min().orElse(0);
			if (min > 0) {
				bankRate.add(o("id", s(b, "id"), "name", s(b, "name"), "rate", String.format("%.3f", min)));
			}
		}
		JsonArray preferential = new JsonArray();
		for (JsonObject p : PortalData.objects(data.list("preferential_rates"))) {
			preferential.add(o("end", s(p, "end"), "rate", String.format("%.2f", d(p, "rate"))));
		}
		return okText(o("bank_rate", bankRate, "preferential_rate", preferential));
	}

	/** Checked advisers (status 2) by bank, city and business; sortType 1 = most asked. */
	private static JsonObject advisers(PortalData data, Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject m : PortalData.objects(data.list("salesmen"))) {
			if (i(m, "status") != 2 || !PortalData.oneOf(s(m, "bank"), r.str("bankId"))
					|| r.has("regionId") && !"0".equals(r.str("regionId")) && !Json.strings(Json.arr(m, "cities")).contains(r.str("regionId"))
					|| r.has("businessId") && !"0".equals(r.str("businessId")) && !List.of(s(m, "range").split(",")).contains(r.str("businessId"))) {
				continue;
			}
			list.add(m);
		}
		list.sort(Comparator.comparingDouble(m -> -d(m, "years")));
		JsonArray rows = new JsonArray();
		for (JsonObject m : PortalData.page(list, r.num("page", 1), 10)) {
			rows.add(adviser(data, m));
		}
		return okText(o("list", rows, "totalNum", list.size()));
	}

	/** Business ranges by id (1-8), as the adviser screens list them. */
	private static final String[] BUSINESS = {"", "政策型", "指數型", "理財型", "抵利型", "二順位", "回復型", "壽險型", "遞減型"};

	private static JsonArray businessNames(String ids) {
		JsonArray out = new JsonArray();
		for (String b : ids.split(",")) {
			int k = (int) PortalData.num(b, 0);
			if (k > 0 && k < BUSINESS.length) {
				out.add(BUSINESS[k]);
			}
		}
		return out;
	}

	private static JsonObject adviser(PortalData data, JsonObject m) {
		JsonArray regions = new JsonArray();
		for (String c : Json.strings(Json.arr(m, "cities"))) {
			regions.add(data.regionName((int) PortalData.num(c, 0)));
		}
		JsonArray business = businessNames(s(m, "range"));
		return o("id", s(m, "id"), "realname", s(m, "name"), "moblie", s(m, "mobile"), "mobile", s(m, "mobile"),
				"company", s(bank(data, i(m, "bank")), "name"), "ask_num", i(m, "years") * 12, "headimg_url", s(m, "avatar"),
				"is_check_sf", i(m, "status") == 2 ? "1" : "0", "regionNameArr", regions, "busniessNameArr", business);
	}

	/** Sign-up page tips: the latest advisers who joined. */
	private static JsonObject carousel(PortalData data) {
		JsonArray tips = new JsonArray();
		for (JsonObject m : PortalData.objects(data.list("salesmen"))) {
			tips.add(s(m, "name").charAt(0) + "先生/小姐 已加入 " + s(bank(data, i(m, "bank")), "name") + " 房貸顧問");
		}
		return okText(tips);
	}

	private static JsonObject salesmanOf(PortalData data, JsonObject u) {
		if (u == null) {
			return null;
		}
		if (u.has("salesman")) {
			return data.byId("salesmen", s(u, "salesman"));
		}
		return null;
	}

	/** Submits the real-name and job check: the adviser record goes to "reviewing" (status 1). */
	private static JsonObject realNameCheck(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return fail("請先登入");
		}
		if (r.str("realname").isEmpty() || r.str("idCardNum").isEmpty()) {
			return fail("請填寫完整的實名資料");
		}
		JsonObject m = salesmanOf(data, u);
		if (m == null) {
			m = o("id", data.newId(), "cities", a());
			data.list("salesmen").add(m);
			u.addProperty("salesman", s(m, "id"));
		}
		JsonArray cities = new JsonArray();
		for (String c : r.all("myRegionIds")) {
			cities.add(c);
		}
		m.addProperty("name", r.str("realname"));
		m.addProperty("mobile", r.any("moblie", "mobile"));
		m.addProperty("bank", r.num("bank_id", 0));
		m.addProperty("company", r.str("company"));
		m.add("cities", cities);
		m.addProperty("range", r.str("myBusiness"));
		m.addProperty("id_card_num", r.str("idCardNum"));
		m.addProperty("id_card_date", r.str("idCardDate"));
		m.addProperty("id_card_type", r.str("idCardType"));
		m.addProperty("id_card_region", r.str("idCardRegionId"));
		m.addProperty("head_img", r.str("headImgId"));
		m.addProperty("work_img", r.str("worderImgId"));
		m.addProperty("status", 1);
		m.addProperty("years", 0);
		u.addProperty("salesman_status", "1");
		JsonObject out = okText(o("status", "1"));
		out.addProperty("msg", "資料已送出，審核中");
		return out;
	}

	private static String statusText(int status) {
		return status == 2 ? "已認證" : status == 1 ? "審核中" : status == 3 ? "審核未通過" : "未認證";
	}

	private static JsonObject realNameInfo(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return fail("請先登入");
		}
		JsonObject m = salesmanOf(data, u);
		if (m == null) {
			return okText(o("status", "0", "moblie", s(u, "mobile"), "realname", s(u, "real_name")));
		}
		JsonArray regions = new JsonArray();
		for (String c : Json.strings(Json.arr(m, "cities"))) {
			regions.add(data.regionName((int) PortalData.num(c, 0)));
		}
		return okText(o("status", s(m, "status"), "status_str", statusText(i(m, "status")), "realname", s(m, "name"), "moblie", s(m, "mobile"),
				"bank_id", s(m, "bank"), "company", s(m, "company").isEmpty() ? s(bank(data, i(m, "bank")), "name") : s(m, "company"),
				"id_card_num", s(m, "id_card_num"), "id_card_date", s(m, "id_card_date"), "id_card_date_str", s(m, "id_card_date"),
				"id_card_type", s(m, "id_card_type"), "idcard_type_name", "初發", "regionid", s(m, "id_card_region"),
				"region_name", data.regionName((int) PortalData.num(s(m, "id_card_region"), 0)), "headimg_id", s(m, "head_img"),
				"identity_img", s(m, "work_img"), "mybusiness", s(m, "range"), "myregionIds", String.join(",", Json.strings(Json.arr(m, "cities"))),
				"regionNameArr", regions, "busniessNameArr", businessNames(s(m, "range"))));
	}

	private static JsonObject salesmanInfo(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return fail("請先登入");
		}
		JsonObject m = salesmanOf(data, u);
		int status = m == null ? 0 : i(m, "status");
		return okText(o("user_info", o("face", s(u, "avatar"), "role_str", m == null ? "一般會員" : "房貸顧問", "username", s(u, "real_name")),
				"check_info", o("status", status, "status_str", statusText(status), "realname", m == null ? "" : s(m, "name"),
						"company", m == null ? "" : s(bank(data, i(m, "bank")), "name"), "regionid", "", "sectionid", "",
						"identity_img", "", "identity_img_url", "", "id_card_front_img", "", "id_card_front_img_url", "",
						"id_card_back_img", "", "id_card_back_img_url", "")));
	}
}
