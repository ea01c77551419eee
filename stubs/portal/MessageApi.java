package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static portal.Json.done;
import static portal.Json.fail;
import static portal.Json.i;
import static portal.Json.o;
import static portal.Json.okText;
import static portal.Json.s;

/**
 * Part of the portal stand-in (PortalServer): messages between users (the chat list, one
 * conversation's people, send, new messages, delete a contact), the questions asked on a listing
 * and their answers, and the feedback the app sends. Chat calls answer with "code" 200, as their
 * callers read; an unknown token gets 4001.
 */
final class MessageApi {
	private MessageApi() {
	}

	static void register(PortalServer s) {
		PortalData data = s.data;
		s.on("/chat/users", r -> chatList(data, r));
		s.on("/chat/getConversationInfo", r -> conversation(data, r));
		s.on("/chat/getAllNewMessage", r -> newMessages(data, r));
		s.on("/api/message/history", r -> history(data, r));
		s.on("/api/im/sendMsg", r -> send(data, r));
		s.on("/messages/delLiaisonPerson", r -> deleteContact(data, r));
		s.on("/api/im/getIMUser", r -> okText(o("is_new", "1")));
		s.on("/api/im/messageSynchronization", r -> done());
		s.on("/api/upload/image", r -> uploadImage(data, r));
		s.on("/messages/pictureUpload", r -> uploadImage(data, r));
		s.on("chat/getToken", r -> o("token", "rc" + r.str("deviceid")));
		s.on("iphone/androidFeedback", r -> feedback(data, r));
		s.on("iphone/userPmsList", r -> pmsList(data, r));
		s.on("iphone/userPmsDetail", r -> pmsDetail(data, r));
		s.on("iphone/androidAnswer", r -> questions(data, r));
		s.on("iphone/iphoneAnswer", r -> ask(data, r));
		s.on("iphone/iphoneReply", r -> reply(data, r));
		s.on("iphone/androidMyQuestion", r -> mine(data, r, true));
		s.on("iphone/androidMyAnswer", r -> mine(data, r, false));
		s.on("iphone/androidAnswerDel", r -> deleteQuestion(data, r));
		s.on("iphone/delQuestion", r -> deleteQuestion(data, r));
	}

	private static JsonObject chatError() {
		return o("code", 4001, "status", 0, "message", "token 無效", "data", new JsonArray());
	}

	private static JsonObject person(JsonObject u) {
		return o("uid", s(u, "id"), "nickname", s(u, "link_man"), "avatar", s(u, "avatar"),
				"created_at", PortalData.dateTime(1760000000), "updated_at", PortalData.dateTime(PortalData.now()));
	}

	/** One row per person the user has messages with: the last message and the unread count. */
	private static JsonObject chatList(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return chatError();
		}
		int me = i(u, "id");
		Map<Integer, List<JsonObject>> byPerson = new LinkedHashMap<>();
		for (JsonObject m : data.where("messages", m -> i(m, "from") == me || i(m, "to") == me)) {
			if (m.has("hidden_" + me)) {
				continue;
			}
			int other = i(m, "from") == me ? i(m, "to") : i(m, "from");
			byPerson.computeIfAbsent(other, k -> new ArrayList<>()).add(m);
		}
		List<Map.Entry<Integer, List<JsonObject>>> rows = new ArrayList<>(byPerson.entrySet());
		rows.sort(Comparator.comparingDouble(e -> -Json.d(last(e.getValue()), "time")));
		JsonArray out = new JsonArray();
		for (Map.Entry<Integer, List<JsonObject>> e : PortalData.page(rows, r.num("page", 1), r.num("limit", 15))) {
			JsonObject lastMsg = last(e.getValue());
			JsonObject other = data.user(e.getKey());
			long unread = e.getValue().stream().filter(m -> i(m, "to") == me && i(m, "read") == 0).count();
			JsonObject row = o("uid", e.getKey(), "nickname", other == null ? s(lastMsg, "title") : s(other, "link_man"),
					"avatar", other == null ? "" : s(other, "avatar"), "new_msg_count", unread, "last_time", PortalData.dateTime(i(lastMsg, "time")),
					"type", e.getKey() == 0 ? "system" : "user",
					"content", o("type", "text", "content", s(lastMsg, "text"), "title", s(lastMsg, "title"), "img_url", "", "thumbnail_url", "",
							"extra", s(lastMsg, "house")));
			out.add(row);
		}
		return o("code", 200, "status", 1, "message", "ok", "data", out);
	}

	private static JsonObject last(List<JsonObject> messages) {
		JsonObject last = messages.get(0);
		for (JsonObject m : messages) {
			if (Json.d(m, "time") >= Json.d(last, "time")) {
				last = m;
			}
		}
		return last;
	}

	private static JsonObject conversation(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return chatError();
		}
		JsonObject target = data.user(r.num("target_uid", 0));
		if (target == null) {
			return o("code", 404, "status", 0, "message", "查無此用戶", "data", new JsonObject());
		}
		int me = i(u, "id");
		for (JsonObject m : data.where("messages", m -> i(m, "to") == me && i(m, "from") == i(target, "id"))) {
			m.addProperty("read", 1);
		}
		return o("code", 200, "status", 1, "message", "ok", "data", o("user", person(u), "target", person(target)));
	}

	/** Messages to the user not read yet; reading them marks them read. */
	private static JsonObject newMessages(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return chatError();
		}
		JsonArray out = new JsonArray();
		for (JsonObject m : data.where("messages", m -> i(m, "to") == i(u, "id") && i(m, "read") == 0)) {
			out.add(o("id", s(m, "id"), "from_uid", s(m, "from"), "content", s(m, "text"), "type", "text", "house", s(m, "house"),
					"time", PortalData.dateTime(i(m, "time"))));
			m.addProperty("read", 1);
		}
		return o("code", 200, "status", 1, "message", "ok", "data", out);
	}

	/** One conversation (target_uid), newest first, 20 a page before last_id when it is given. */
	private static JsonObject history(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return chatError();
		}
		int me = i(u, "id");
		int other = r.num("target_uid", -1);
		List<JsonObject> list = data.where("messages", m -> !m.has("hidden_" + me)
				&& (i(m, "from") == me && i(m, "to") == other || i(m, "to") == me && i(m, "from") == other));
		list.sort(Comparator.comparingDouble(m -> -Json.d(m, "id")));
		JsonArray out = new JsonArray();
		for (JsonObject m : list) {
			if (i(m, "id") < r.num("last_id", Integer.MAX_VALUE) && out.size() < 20) {
				out.add(o("id", s(m, "id"), "msg_id", s(m, "id"), "from_uid", s(m, "from"), "target_uid", s(m, "to"), "type", "Msg:Txt",
						"send_time", s(m, "time"), "status", 1, "arrivals_callback", "", "message_direction", i(m, "from") == me ? "1" : "2",
						"created_at", PortalData.dateTime(i(m, "time")), "content", o("content", s(m, "text"), "extra", s(m, "house"))));
			}
		}
		return o("code", 200, "status", 1, "message", "ok", "data", o("total", list.size(), "data", out));
	}

	private static JsonObject send(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return o("code", 4001, "status", 0, "message", "請先登入");
		}
		int target = r.num("target_uid", 0);
		if (data.user(target) == null) {
			return o("code", 404, "status", 0, "message", "查無此用戶");
		}
		if (r.str("content").isEmpty()) {
			return o("code", 400, "status", 0, "message", "訊息不能為空");
		}
		JsonObject m = o("id", data.newId(), "from", i(u, "id"), "to", target, "house", r.any("house_id", "houseId"), "text", r.str("content"),
				"time", PortalData.now(), "read", 0);
		data.list("messages").add(m);
		return o("code", 200, "status", 1, "message", "ok", "data", o("id", s(m, "id")));
	}

	/** IM picture upload (multipart token + picture): the picture's address and its thumbnail's. */
	private static JsonObject uploadImage(PortalData data, Req r) {
		String name = r.str("picture").replaceAll(".*/", "");
		if (r.str("token").isEmpty() || name.isEmpty()) {
			return o("code", 4001, "status", 0, "message", "token 無效");
		}
		String url = "https://images.example/im/" + data.newId() + "_" + name;
		return o("code", 200, "status", 1, "message", "ok", "data", o("img_url", url, "thumbnail_url", url + "?thumb=1", "extra", ""));
	}

	private static JsonObject deleteContact(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return chatError();
		}
		int me = i(u, "id");
		int other = r.num("target_uid", r.num("uid", -1));
		for (JsonObject m : data.where("messages", m -> i(m, "from") == me && i(m, "to") == other || i(m, "to") == me && i(m, "from") == other)) {
			m.addProperty("hidden_" + me, 1);
		}
		return o("code", 200, "status", 1, "message", "ok");
	}

	/** Feedback: the contact and the text are kept. */
	private static JsonObject feedback(PortalData data, Req r) {
		if (r.str("content").trim().isEmpty()) {
			return fail("請填寫反饋內容");
		}
		data.list("feedbacks").add(o("id", data.newId(), "contact", r.any("mobile", "email", "contact"), "content", r.str("content"),
				"sysinfo", r.str("sysinfo"), "device", r.device(), "time", PortalData.now()));
		JsonObject out = okText(o("msg", "感謝您的寶貴意見"));
		out.addProperty("msg", "感謝您的寶貴意見");
		return out;
	}

	private static JsonObject question(PortalData data, JsonObject q) {
		JsonObject asker = data.user(i(q, "user"));
		return o("question_id", s(q, "id"), "id", s(q, "id"), "houseid", s(q, "house"), "user_id", s(q, "user"),
				"username", asker == null ? "" : s(asker, "link_man"), "question", s(q, "question"), "answer", s(q, "answer"),
				"posttime", PortalData.dateTime(i(q, "time")), "answertime", s(q, "answer").isEmpty() ? "" : PortalData.dateTime(i(q, "time")));
	}

	/** The questions on a listing (houseId), 10 a page; owner_id tells the screen who may answer. */
	private static JsonObject questions(PortalData data, Req r) {
		JsonObject h = data.house(r.any("houseId", "houseid"));
		if (h == null) {
			return fail("查詢無此物件");
		}
		List<JsonObject> list = data.where("questions", q -> s(q, "house").equals(PortalData.code(h)));
		list.sort(Comparator.comparingDouble(q -> -Json.d(q, "time")));
		JsonArray items = new JsonArray();
		for (JsonObject q : PortalData.page(list, r.num("p", 1), 10)) {
			items.add(question(data, q));
		}
		return okText(o("items", items, "records", list.size(), "owner_id", s(h, "owner")));
	}

	private static JsonObject ask(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return fail("未登入或者登入超時！");
		}
		JsonObject h = data.house(r.any("houseId", "houseid"));
		if (h == null) {
			return fail("查詢無此物件");
		}
		if (r.str("content").trim().isEmpty()) {
			return fail("請填寫問題內容");
		}
		JsonObject q = o("id", data.newId(), "house", PortalData.code(h), "user", i(u, "id"), "question", r.str("content"), "answer", "", "time", PortalData.now());
		data.list("questions").add(q);
		// HouseReviewActivity puts data.items[0] (the new question) at the top of its list
		JsonObject out = okText(o("msg", "提問成功", "question_id", s(q, "id"), "items", Json.a(question(data, q))));
		out.addProperty("msg", "提問成功");
		return out;
	}

	/** The owner answers (or edits the answer of) a question. */
	private static JsonObject reply(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return fail("未登入或者登入超時！");
		}
		JsonObject q = data.byId("questions", r.any("question_id", "id", "qid", "pComment_id"));
		JsonObject h = q == null ? null : data.house(s(q, "house"));
		if (q == null || h == null || i(h, "owner") != i(u, "id")) {
			return fail("查無此問題");
		}
		q.addProperty("answer", r.str("content"));
		JsonObject out = okText(o("msg", "回覆成功"));
		out.addProperty("msg", "回覆成功");
		return out;
	}

	/** Questions I asked, or questions on my listings. */
	private static JsonObject mine(PortalData data, Req r, boolean asked) {
		JsonObject u = data.user(r);
		if (u == null) {
			return fail("未登入或者登入超時！");
		}
		JsonArray items = new JsonArray();
		for (JsonObject q : PortalData.objects(data.list("questions"))) {
			JsonObject h = data.house(s(q, "house"));
			if (asked ? i(q, "user") == i(u, "id") : h != null && i(h, "owner") == i(u, "id")) {
				JsonObject row = question(data, q);
				if (h != null) {
					row.addProperty("title", s(h, "title"));
					row.addProperty("photo_src", PortalData.photo("house", s(h, "id"), 1));
				}
				items.add(row);
			}
		}
		return okText(o("items", items, "records", items.size()));
	}

	private static JsonObject deleteQuestion(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			return fail("未登入或者登入超時！");
		}
		JsonObject q = data.byId("questions", r.any("question_id", "id", "qid", "questionId"));
		if (q == null) {
			for (JsonObject x : data.where("questions", x -> s(x, "house").equals(r.str("houseId")) && i(x, "user") == i(u, "id"))) {
				q = x;
			}
		}
		JsonObject h = q == null ? null : data.house(s(q, "house"));
		if (q == null || i(q, "user") != i(u, "id") && (h == null || i(h, "owner") != i(u, "id"))) {
			return fail("查無此問題");
		}
		data.list("questions").remove(q);
		JsonObject out = okText(o("msg", "刪除成功"));
		out.addProperty("msg", "刪除成功");
		return out;
	}

	/** The old private-message box (UserPmsActivity): messages to the user, newest first, 10 a page. */
	private static JsonObject pmsList(PortalData data, Req r) {
		JsonObject u = data.user(r);
		if (u == null) {
			JsonObject out = fail("未登入或者登入超時！");
			out.getAsJsonObject("data").addProperty("error_code", "nologin");
			return out;
		}
		List<JsonObject> list = data.where("messages", m -> i(m, "to") == i(u, "id"));
		list.sort(Comparator.comparingDouble(m -> -Json.d(m, "time")));
		JsonArray items = new JsonArray();
		for (JsonObject m : PortalData.page(list, r.num("p", 1), 10)) {
			String title = m.has("title") ? s(m, "title") : s(m, "text");
			items.add(o("pms_id", s(m, "id"), "title", title, "pms_type", i(m, "from") == 0 ? "系統通知" : "私人訊息",
					"is_read", s(m, "read"), "posttime", PortalData.dateTime(i(m, "time"))));
		}
		return okText(o("items", items, "records", list.size()));
	}

	/** One message as the page BrowserActivity shows; reading it marks it read. */
	private static Object pmsDetail(PortalData data, Req r) {
		JsonObject u = data.user(r);
		JsonObject m = data.byId("messages", r.str("pmsId"));
		if (u == null || m == null || i(m, "to") != i(u, "id")) {
			return PortalServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>查無此訊息</body></html>");
		}
		m.addProperty("read", 1);
		return PortalServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (m.has("title") ? s(m, "title") : "私人訊息")
				+ "</title></head><body><p>" + s(m, "text") + "</p><p>" + PortalData.dateTime(i(m, "time")) + "</p></body></html>");
	}
}
