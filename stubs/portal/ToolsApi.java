package portal;

import com.google.gson.JsonObject;

import static portal.Json.fail;
import static portal.Json.o;
import static portal.Json.okText;
import static portal.Json.s;

/**
 * Part of the portal stand-in (PortalServer): old in-app tools. Importing a favourite listing into a
 * house-viewing note (action=houseNote: the listing's facts by houseId), and the old loan
 * calculator (action=loanCompute).
 * loanTotal (萬), firstPay (% down), loanYear, loanExpire (grace months, interest only), aprType 1
 * with apr, or 2 with aprSubsection stages mouthPart{k}1..{k}2 at aprPart{k} (%), repaymentType
 * 1 equal principal / 2 equal instalment. The loan is run month by month; amounts of the totals in
 * 萬, monthly payments in 元.
 */
final class ToolsApi {
	private ToolsApi() {
	}

	static void register(PortalServer s) {
		s.on("android/loanCompute", ToolsApi::compute);
		s.on("iphone/houseNote", r -> note(s.data, r));
	}

	/** A listing's facts as a note takes them (region, section, street, title, price, area, floors, layout, contact). */
	private static JsonObject note(PortalData data, Req r) {
		JsonObject h = data.house(r.str("houseId"));
		if (h == null) {
			return fail("查詢無此物件");
		}
		return okText(o("regionid", s(h, "region"), "sectionid", s(h, "section"), "streetid", "", "title", s(h, "title"),
				"price", s(h, "price"), "area", s(h, "area"), "floor", s(h, "floor"), "allfloor", s(h, "allfloor"), "room", s(h, "room"),
				"hall", s(h, "hall"), "toilet", s(h, "bath"), "linkman", s(h, "linkman"), "mobile", s(h, "mobile")));
	}

	private static JsonObject compute(Req r) {
		double total = r.dbl("loanTotal", 0);
		int months = r.num("loanYear", 0) * 12;
		int grace = r.num("loanExpire", 0);
		if (total <= 0 || months <= 0 || grace >= months) {
			return fail("請輸入正確的貸款條件");
		}
		// the stages: first and last month and the annual rate of each
		int stages = "2".equals(r.str("aprType")) ? Math.max(1, r.num("aprSubsection", 1)) : 1;
		int[] from = new int[stages];
		int[] to = new int[stages];
		double[] apr = new double[stages];
		for (int k = 0; k < stages; k++) {
			from[k] = stages == 1 && !"2".equals(r.str("aprType")) ? 1 : r.num("mouthPart" + (k + 1) + "1", 1);
			to[k] = k == stages - 1 ? months : r.num("mouthPart" + (k + 1) + "2", months);
			apr[k] = "2".equals(r.str("aprType")) ? r.dbl("aprPart" + (k + 1), 0) : r.dbl("apr", 0);
		}
		boolean instalment = "2".equals(r.str("repaymentType"));
		double firstPay = total * r.dbl("firstPay", 0) / 100;
		double loan = (total - firstPay) * 10000;
		double[] pay = new double[months + 1];
		double balance = loan;
		double principal = loan / (months - grace);
		double instal = 0;
		double interest = 0;
		int stage = -1;
		for (int m = 1; m <= months; m++) {
			int k = 0;
			while (k < stages - 1 && m > to[k]) {
				k++;
			}
			double rate = apr[k] / 1200;
			double due = balance * rate;
			if (m <= grace) {
				pay[m] = due;
			} else if (instalment) {
				if (k != stage || m == grace + 1) {
					int left = months - m + 1;
					instal = rate == 0 ? balance / left : balance * rate / (1 - Math.pow(1 + rate, -left));
				}
				pay[m] = instal;
				balance -= instal - due;
			} else {
				pay[m] = principal + due;
				balance -= principal;
			}
			stage = k;
			interest += due;
		}
		JsonObject out = o("firstPay", round(firstPay), "loan", round(loan / 10000), "accrual", round(interest / 10000),
				"everyMonthPay", yuan(pay[1]), "firstMonthPay", yuan(pay[1]), "lastMonthPay", yuan(pay[months]));
		if (grace > 0) {
			out.add("expireRes", o("beforeExpire", yuan(pay[1]), "afterExpire", yuan(pay[grace + 1])));
			JsonObject before = o("everyMonthPay", yuan(pay[1]));
			JsonObject after = o("firstMonthPay", yuan(pay[grace + 1]), "lastMonthPay", yuan(pay[months]));
			for (int k = 0; k < stages; k++) {
				if (from[k] <= grace) {
					before.addProperty("part" + (k + 1), yuan(pay[from[k]]));
				}
				if (to[k] > grace) {
					after.addProperty("part" + (k + 1), yuan(pay[Math.max(from[k], grace + 1)]));
				}
			}
			out.add("beforeExpire", before);
			out.add("afterExpire", after);
		}
		JsonObject every = new JsonObject();
		for (int k = 0; k < stages; k++) {
			every.addProperty("part" + (k + 1), yuan(pay[Math.max(1, from[k])]));
			out.add("part" + (k + 1), o("firstMonthPay", yuan(pay[Math.max(1, from[k])]), "lastMonthPay", yuan(pay[Math.min(months, to[k])])));
		}
		out.add("everyRes", every);
		return okText(out);
	}

	private static String round(double v) {
		return String.valueOf(Math.round(v * 100) / 100.0);
	}

	private static String yuan(double v) {
		return String.valueOf(Math.round(v));
	}
}
