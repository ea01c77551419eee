package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Part of the portal stand-in (PortalServer): small JSON builders and the answer envelopes the app
 * reads. "status" is the number 1 (success) or 0 (failure): some callers cast it to Integer, the
 * others read it as text. The payload is under "data", the message under "msg"; the older endpoints
 * read every value of data as text (casts to String), so their answers go through text().
 */
final class Json {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private Json() {
	}

	/** An object from key, value pairs; a null value leaves the key out. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				o.add((String) kv[i], el(kv[i + 1]));
			}
		}
		return o;
	}

	static JsonArray a(Object... items) {
		JsonArray a = new JsonArray();
		for (Object item : items) {
			a.add(el(item));
		}
		return a;
	}

	static JsonArray list(Collection<?> items) {
		JsonArray a = new JsonArray();
		for (Object item : items) {
			a.add(el(item));
		}
		return a;
	}

	static JsonElement el(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		if (v instanceof Collection) {
			return list((Collection<?>) v);
		}
		if (v instanceof Map) {
			JsonObject o = new JsonObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				o.add(String.valueOf(e.getKey()), el(e.getValue()));
			}
			return o;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	/** A copy with every number and boolean written as text (null as ""), for the older endpoints. */
	static JsonElement text(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return new JsonPrimitive("");
		}
		if (e.isJsonPrimitive()) {
			return new JsonPrimitive(plain(e));
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement item : e.getAsJsonArray()) {
				a.add(text(item));
			}
			return a;
		}
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
			o.add(entry.getKey(), text(entry.getValue()));
		}
		return o;
	}

	/** A primitive as text; whole numbers without ".0". */
	static String plain(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return "";
		}
		if (!e.isJsonPrimitive()) {
			return e.toString();
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isNumber()) {
			double d = p.getAsDouble();
			if (d == Math.rint(d) && Math.abs(d) < 1e15) {
				return String.valueOf((long) d);
			}
			return String.valueOf(d);
		}
		return p.getAsString();
	}

	/** {"status":1,"msg":"","data":data} */
	static JsonObject ok(Object data) {
		return o("status", 1, "error", "0", "msg", "", "data", data == null ? new JsonObject() : data);
	}

	/** ok(data) with every value of data as text. */
	static JsonObject okText(JsonElement data) {
		return ok(text(data));
	}

	/** A plain success for calls that only record something. */
	static JsonObject done() {
		return ok(new JsonObject());
	}

	/** {"status":0,"msg":msg,"data":{"msg":msg}} — the message at both places the callers look. */
	static JsonObject fail(String msg) {
		return o("status", 0, "error", "0", "msg", msg, "data", o("msg", msg));
	}

	// ---- reading the data file ----

	static String s(JsonObject o, String key) {
		return o != null && o.has(key) ? plain(o.get(key)) : "";
	}

	static double d(JsonObject o, String key) {
		try {
			return Double.parseDouble(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int i(JsonObject o, String key) {
		return (int) d(o, key);
	}

	static JsonArray arr(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	static JsonObject obj(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
	}

	static List<String> strings(JsonArray a) {
		List<String> out = new java.util.ArrayList<>();
		for (JsonElement e : a) {
			out.add(plain(e));
		}
		return out;
	}
}
