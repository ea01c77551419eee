package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static portal.Json.d;
import static portal.Json.i;
import static portal.Json.s;

/**
 * Part of the portal stand-in (PortalServer): the data of portal-data.json held in memory, the
 * sessions, and the look-ups and filters the endpoints share. Writes go into the same objects.
 */
final class PortalData {
	JsonObject root;
	/** access token -> user id; device id -> user id (the app sends its device id with every call). */
	final Map<String, Integer> tokens = new HashMap<>();
	final Map<String, Integer> devices = new HashMap<>();
	private int nextId;

	PortalData() {
		load();
	}

	void load() {
		root = JsonParser.parseString(read()).getAsJsonObject();
		tokens.clear();
		devices.clear();
		nextId = 10000;
	}

	private static String read() {
		try {
			String prop = System.getProperty("portal.data");
			File file = new File(prop != null ? prop : "stubs/portal/portal-data.json");
			if (file.isFile()) {
				return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			}
			try (InputStream in = PortalData.class.getResourceAsStream("/portal/portal-data.json")) {
				if (in == null) {
					throw new IOException("portal-data.json not found (" + file + " or class path /portal/portal-data.json)");
				}
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	int newId() {
		return ++nextId;
	}

	JsonArray list(String name) {
		if (!root.has(name)) {
			root.add(name, new JsonArray());
		}
		return root.getAsJsonArray(name);
	}

	JsonObject app() {
		return root.getAsJsonObject("app");
	}

	static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : a) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	List<JsonObject> where(String name, Predicate<JsonObject> test) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : objects(list(name))) {
			if (test.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	JsonObject byId(String name, String id) {
		String want = digits(id);
		for (JsonObject o : objects(list(name))) {
			if (s(o, "id").equals(want)) {
				return o;
			}
		}
		return null;
	}

	/** "R1001", "S2001", "H3001" or "1001" -> "1001". */
	static String digits(String id) {
		return id == null ? "" : id.trim().replaceAll("^[A-Za-z]+", "");
	}

	// ---- places ----

	JsonObject region(int id) {
		for (JsonObject r : objects(list("regions"))) {
			if (i(r, "id") == id) {
				return r;
			}
		}
		return null;
	}

	JsonObject section(int id) {
		for (JsonObject r : objects(list("regions"))) {
			for (JsonObject sec : objects(Json.arr(r, "sections"))) {
				if (i(sec, "id") == id) {
					return sec;
				}
			}
		}
		return null;
	}

	String regionName(int id) {
		JsonObject r = region(id);
		return r == null ? "" : s(r, "name");
	}

	String sectionName(int id) {
		JsonObject sec = section(id);
		return sec == null ? "" : s(sec, "name");
	}

	/** The region and section nearest to a point: {region, section}. */
	int[] nearest(double lat, double lng) {
		int[] best = {1, 0};
		double bestD = Double.MAX_VALUE;
		for (JsonObject r : objects(list("regions"))) {
			for (JsonObject sec : objects(Json.arr(r, "sections"))) {
				double dd = dist(lat, lng, d(sec, "lat"), d(sec, "lng"));
				if (dd < bestD) {
					bestD = dd;
					best = new int[]{i(r, "id"), i(sec, "id")};
				}
			}
		}
		return best;
	}

	/** Distance in metres. */
	static double dist(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	String kindName(String kind) {
		return s(Json.obj(root, "kinds"), kind);
	}

	String shapeName(String shape) {
		return s(Json.obj(root, "shapes"), shape);
	}

	// ---- people ----

	JsonObject user(int id) {
		for (JsonObject u : objects(list("users"))) {
			if (i(u, "id") == id) {
				return u;
			}
		}
		return null;
	}

	/** The user a login name (phone, e-mail or user name) names, or null. */
	JsonObject userByLogin(String login) {
		for (JsonObject u : objects(list("users"))) {
			if (!login.isEmpty() && (login.equals(s(u, "username")) || login.equalsIgnoreCase(s(u, "email")) || login.equals(s(u, "mobile")))) {
				return u;
			}
		}
		return null;
	}

	/** Starts a session: a new token, and the device remembered for the calls that send no token. */
	String login(JsonObject user, Req req) {
		String token = "tk" + s(user, "id") + "x" + newId();
		tokens.put(token, i(user, "id"));
		if (!req.device().isEmpty()) {
			devices.put(req.device(), i(user, "id"));
		}
		return token;
	}

	void logout(Req req) {
		Integer id = tokens.remove(req.any("access_token", "token"));
		if (!req.device().isEmpty()) {
			devices.remove(req.device());
		}
		if (id != null) {
			tokens.values().removeIf(v -> v.equals(id));
		}
	}

	/** The logged-in user of a request (its token, else its device), or null. */
	JsonObject user(Req req) {
		for (String key : new String[]{"access_token", "token", "accessToken"}) {
			Integer id = tokens.get(req.str(key));
			if (id != null) {
				return user(id);
			}
		}
		Integer id = devices.get(req.device());
		return id == null ? null : user(id);
	}

	// ---- listings ----

	List<JsonObject> houses(String type) {
		return where("houses", h -> type == null || type.equals(s(h, "type")));
	}

	JsonObject house(String code) {
		return byId("houses", code);
	}

	/** "R1001" for a rent listing, "S2001" for a sale listing. */
	static String code(JsonObject h) {
		return ("sale".equals(s(h, "type")) ? "S" : "R") + s(h, "id");
	}

	static String photo(String kind, String id, int n) {
		return "https://images.example/" + kind + "/" + id + "-" + n + ".jpg";
	}

	static List<String> photos(String kind, JsonObject o) {
		List<String> out = new ArrayList<>();
		int n = Math.max(1, i(o, "photos"));
		for (int k = 1; k <= n; k++) {
			out.add(photo(kind, s(o, "id"), k));
		}
		return out;
	}

	// ---- parameters ----

	/**
	 * Whether a value lies in a range written as the app writes them: "10000_20000", "100$_200$",
	 * "0_5000", "20000_" (open end), "3~5"; several ranges joined by ",". Empty or "0" means any.
	 */
	static boolean inRange(double value, String spec) {
		if (spec == null || spec.isEmpty() || spec.equals("0") || spec.equals("-1")) {
			return true;
		}
		for (String part : spec.split(",")) {
			String p = part.replace("$", "").trim();
			String[] ends = p.split("[_~-]", -1);
			if (ends.length < 2) {
				continue;
			}
			double lo = num(ends[0], 0);
			double hi = ends[1].isEmpty() || num(ends[1], 0) <= 0 ? Double.MAX_VALUE : num(ends[1], Double.MAX_VALUE);
			if (value >= lo && value <= hi) {
				return true;
			}
		}
		return !spec.contains("_") && !spec.contains("~") && !spec.contains("-");
	}

	/** Whether a value is one of a list "1,2,5" (empty or "0" means any). */
	static boolean oneOf(String value, String list) {
		if (list == null || list.isEmpty() || list.equals("0") || list.equals("-1")) {
			return true;
		}
		for (String v : list.split("[,_]")) {
			if (v.trim().equals(value)) {
				return true;
			}
		}
		return false;
	}

	static double num(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** Whether every word of a keyword occurs in one of the texts. */
	static boolean matches(String keyword, String... texts) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return true;
		}
		String all = String.join(" ", texts).toLowerCase();
		for (String word : keyword.trim().toLowerCase().split("\\s+")) {
			if (!all.contains(word)) {
				return false;
			}
		}
		return true;
	}

	/** Page p (from 1) of n items. */
	static <T> List<T> page(List<T> items, int p, int n) {
		int from = Math.max(0, (Math.max(1, p) - 1) * n);
		if (from >= items.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(items.subList(from, Math.min(items.size(), from + n)));
	}

	static String date(long epochSeconds) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(epochSeconds * 1000));
	}

	static String dateTime(long epochSeconds) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(epochSeconds * 1000));
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
