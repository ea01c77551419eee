package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static portal.Json.done;
import static portal.Json.fail;
import static portal.Json.i;
import static portal.Json.o;
import static portal.Json.okText;
import static portal.Json.s;

/**
 * Part of the portal stand-in (PortalServer): accounts. Log in (password, token or Facebook id),
 * register with an SMS code, reset the password, bind a device or a Facebook id, the user's own
 * data, the IM token and log out. The SMS code the stand-in "sends" is the data file's sms_code.
 */
final class UserApi {
	private UserApi() {
	}

	static void register(PortalServer s) {
		PortalData data = s.data;
		s.on("iphone/androidLogin", r -> login(data, r));
		s.on("user/index", r -> login(data, r));
		s.on("user/getVerifyCode", r -> sendCode(data, r));
		s.on("user/SendSmsForBindDevice", r -> sendCode(data, r));
		s.on("iphone/oauthBindVerifyCode", r -> sendCode(data, r));
		s.on("/home/sendCode", r -> sendCode(data, r));
		s.on("/home/checkCode", r -> checkCode(data, r) ? done() : fail("驗證碼錯誤"));
		s.on("user/register", r -> register(data, r));
		s.on("user/modifyPwd", r -> resetPassword(data, r));
		s.on("user/bindDevice", r -> bindDevice(data, r));
		s.on("iphone/oauthBind", r -> oauthBind(data, r));
		s.on("iphone/GetUserMsg", r -> userMsg(data, r));
		s.on("iphone/loginOut", r -> {
			data.logout(r);
			return done();
		});
		s.on("/include/ajax/userCompany.php", r -> companies(data, r));
		s.on("/home/advertisement/userCenter", r -> okText(o("pop", "", "banner", "")));
		s.on("/api/im/bind", r -> imToken(data, r));
		s.on("/api/im/unbind", r -> done());
		s.on("/home/activity/videoCoin/userStatus", r -> {
			JsonObject u = data.user(r);
			return u == null ? fail("請先登入") : okText(o("status", "1", "coin", s(u, "coin")));
		});
	}

	/** The session fields the app stores after a login (UserHelper, FbBindActivity read them). */
	static JsonObject session(PortalData data, JsonObject u, Req r) {
		String token = data.login(u, r);
		return o("user_id", s(u, "id"), "user_name", s(u, "username"), "user_coin", s(u, "coin"), "access_token", token,
				"expire_time", PortalData.now() + 30 * 86400, "real_name", s(u, "real_name"), "user_avatar", s(u, "avatar"),
				"user_mobile", s(u, "mobile"), "link_man", s(u, "link_man"), "chat_pw", "im" + s(u, "id"), "chat_reg", "1",
				"role", s(u, "identity"), "session_id", token, "salesman_status", s(u, "salesman_status"), "email", s(u, "email"));
	}

	private static JsonObject loggedIn(PortalData data, JsonObject u, Req r) {
		JsonObject out = okText(session(data, u, r));
		out.add("bluekai_data", Json.text(o("identity", s(u, "identity"), "publish", publishes(data, u), "page_name", "login")));
		return out;
	}

	/** "rent", "sale" or "rent,sale": what the user has listed. */
	private static String publishes(PortalData data, JsonObject u) {
		boolean rent = !data.where("houses", h -> i(h, "owner") == i(u, "id") && "rent".equals(s(h, "type"))).isEmpty();
		boolean sale = !data.where("houses", h -> i(h, "owner") == i(u, "id") && "sale".equals(s(h, "type"))).isEmpty();
		return rent && sale ? "rent,sale" : rent ? "rent" : sale ? "sale" : "";
	}

	/**
	 * Facebook: fb_id must be bound to an account, else error_code "nofacebookbind". Password: the
	 * name must exist ("帳號不存在") and the password match ("用戶密碼不正確"). No name but a live
	 * token: the silent re-login of that session.
	 */
	private static JsonObject login(PortalData data, Req r) {
		if ("facebook".equals(r.str("login_type"))) {
			String fb = r.str("fb_id");
			for (JsonObject u : PortalData.objects(data.list("users"))) {
				if (!fb.isEmpty() && fb.equals(s(u, "fb_id"))) {
					return loggedIn(data, u, r);
				}
			}
			return o("status", 0, "error", "0", "msg", "尚未綁定帳號", "data", o("error_code", "nofacebookbind", "msg", "尚未綁定帳號"));
		}
		String name = r.str("username");
		if (name.isEmpty()) {
			JsonObject u = data.user(r);
			return u == null ? fail("請先登入") : loggedIn(data, u, r);
		}
		JsonObject u = data.userByLogin(name);
		if (u == null) {
			return fail("帳號不存在");
		}
		if (!s(u, "password").equals(r.str("password"))) {
			return fail("用戶密碼不正確");
		}
		return loggedIn(data, u, r);
	}

	private static boolean checkCode(PortalData data, Req r) {
		return s(data.root, "sms_code").equals(r.any("code", "verifyCode", "verify_code"));
	}

	/** "Sends" a code: checks the phone number the way the app's forms do. */
	private static JsonObject sendCode(PortalData data, Req r) {
		String mobile = r.str("mobile");
		if (!mobile.matches("09\\d{8}")) {
			return fail("請輸入正確的行動電話");
		}
		boolean known = data.userByLogin(mobile) != null;
		if ("reg".equals(r.str("type")) && known) {
			return fail("該手機號碼已註冊");
		}
		if (("findpwd".equals(r.str("type")) || "SendSmsForBindDevice".equals(r.str("action"))) && !known) {
			return fail("帳號不存在");
		}
		JsonObject out = okText(o("mobile", mobile));
		out.addProperty("msg", "驗證碼已發送");
		return out;
	}

	/** New account: err_code 1 phone, 2 code, 3 password confirmation, 4 name. */
	private static JsonObject register(PortalData data, Req r) {
		String mobile = r.str("mobile");
		JsonObject bad = null;
		if (!mobile.matches("09\\d{8}") || data.userByLogin(mobile) != null) {
			bad = o("status", 0, "err_code", "1", "msg", data.userByLogin(mobile) != null ? "該手機號碼已註冊" : "請輸入正確的行動電話");
		} else if (!checkCode(data, r)) {
			bad = o("status", 0, "err_code", "2", "msg", "驗證碼錯誤");
		} else if (r.str("user_pwd").length() < 6 || !r.str("user_pwd").equals(r.str("user_repwd"))) {
			bad = o("status", 0, "err_code", "3", "msg", "兩次輸入的密碼不一致");
		} else if (r.str("user_realname").isEmpty()) {
			bad = o("status", 0, "err_code", "4", "msg", "請填寫姓名");
		}
		if (bad != null) {
			bad.add("data", o("msg", s(bad, "msg")));
			return bad;
		}
		int id = data.newId();
		String identity = r.str("user_identity");
		data.list("users").add(o("id", id, "username", mobile, "email", r.str("user_email"), "password", r.str("user_pwd"),
				"real_name", r.str("user_realname"), "link_man", r.str("user_realname"), "mobile", mobile,
				"role", identity.isEmpty() ? "1" : identity, "identity", java.util.Map.of("2", "guest", "3", "medium", "5", "housing",
						"6", "life", "7", "company", "9", "furniture", "10", "salesman").getOrDefault(identity, "host"),
				"coin", 0, "avatar", "", "company", r.any("econ_name", "housingCompany"), "fb_id", r.str("fbId"), "salesman_status", "0"));
		if ("10".equals(identity)) {
			int adviser = data.newId();
			data.list("salesmen").add(o("id", adviser, "name", r.str("user_realname"), "sex", r.num("user_sex", 1), "bank", 0, "mobile", mobile,
					"cities", new JsonArray(), "range", "", "avatar", "", "years", 0, "status", 0));
			data.user(id).addProperty("salesman", adviser);
		}
		JsonObject out = okText(o("user_id", id));
		out.addProperty("msg", "註冊成功");
		return out;
	}

	private static JsonObject resetPassword(PortalData data, Req r) {
		JsonObject u = data.userByLogin(r.str("mobile"));
		if (u == null) {
			return fail("帳號不存在");
		}
		if (!checkCode(data, r)) {
			return fail("驗證碼錯誤");
		}
		if (r.str("user_pwd").length() < 6 || !r.str("user_pwd").equals(r.str("user_repwd"))) {
			return fail("您兩次輸入的密碼不一致,請重新輸入");
		}
		u.addProperty("password", r.str("user_pwd"));
		JsonObject out = okText(o("user_id", s(u, "id")));
		out.addProperty("msg", "密碼修改成功");
		return out;
	}

	private static JsonObject bindDevice(PortalData data, Req r) {
		JsonObject u = data.userByLogin(r.str("username"));
		if (u == null) {
			return fail("帳號不存在");
		}
		if (!checkCode(data, r)) {
			return fail("驗證碼錯誤");
		}
		return loggedIn(data, u, r);
	}

	/** Binds a Facebook id to the account of a phone number, then logs that account in. */
	private static JsonObject oauthBind(PortalData data, Req r) {
		JsonObject u = data.userByLogin(r.str("mobile"));
		if (u == null) {
			return fail("此手機號碼尚未註冊");
		}
		if (!checkCode(data, r)) {
			return fail("驗證碼錯誤");
		}
		u.addProperty("fb_id", r.str("fbId"));
		return loggedIn(data, u, r);
	}

	private static JsonObject userMsg(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return fail("請先登入");
		}
		return okText(o("user_id", s(u, "id"), "housecoin", s(u, "coin"), "realname", s(u, "real_name"), "role", s(u, "identity"),
				"salesman_status", s(u, "salesman_status"), "mobile", s(u, "mobile"), "email", s(u, "email"),
				"show_vr_activity", "0", "vr_activity", o("vr_admin", "0", "redirect_url", "")));
	}

	/** Companies of a work area; with company=id, that company's branches. */
	private static JsonObject companies(PortalData data, Req r) {
		JsonArray out = new JsonArray();
		int region = r.num("regionid", 0);
		for (JsonObject c : PortalData.objects(data.list("companies"))) {
			if (r.has("company")) {
				if (s(c, "id").equals(r.str("company"))) {
					for (JsonObject b : PortalData.objects(Json.arr(c, "branches"))) {
						if (region == 0 || i(b, "region") == region) {
							out.add(o("id", s(b, "id"), "name", s(b, "name")));
						}
					}
				}
			} else {
				out.add(o("id", s(c, "id"), "name", s(c, "name")));
			}
		}
		return Json.ok(out);
	}

	private static JsonObject imToken(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return fail("請先登入");
		}
		String token = "im-" + s(u, "id") + "-" + data.newId();
		data.tokens.put(token, i(u, "id"));
		return okText(o("token", token, "im_uid", s(u, "id")));
	}
}
