package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the portal stand-in (PortalServer): one request, with the query, a form, JSON or multipart
 * body and the headers merged into one parameter map (the body wins over the query).
 */
final class Req {
	final String method;
	final String host;
	final String path;
	final String query;
	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, String> headers = new LinkedHashMap<>();
	/** Every value of each parameter, for repeated ones such as bank_id[]. */
	final Map<String, java.util.List<String>> multi = new LinkedHashMap<>();
	/** The body when it is a JSON object, else null. */
	JsonObject json;
	/** The body's bytes (a file part sent as it is). */
	byte[] raw = new byte[0];

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
		String p = ex.getRequestURI().getRawPath();
		p = p.replaceAll("/{2,}", "/");
		if (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		path = decode(p);
		query = ex.getRequestURI().getRawQuery();
		for (Map.Entry<String, java.util.List<String>> e : ex.getRequestHeaders().entrySet()) {
			if (!e.getValue().isEmpty()) {
				headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
			}
		}
		form(query);
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		raw = body;
		if (body.length > 0) {
			body(body, headers.getOrDefault("content-type", ""));
		}
	}

	/** A query built by the stand-in itself (a saved subscription's conditions). */
	Req(Map<String, String> conditions) {
		method = "GET";
		host = "";
		path = "";
		query = null;
		params.putAll(conditions);
	}

	private void body(byte[] bytes, String type) {
		String text = new String(bytes, StandardCharsets.UTF_8);
		String trimmed = text.trim();
		if (type.contains("multipart/")) {
			multipart(text, type);
		} else if (trimmed.startsWith("{")) {
			try {
				JsonElement e = JsonParser.parseString(trimmed);
				if (e.isJsonObject()) {
					json = e.getAsJsonObject();
					for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
						JsonElement v = entry.getValue();
						params.put(entry.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
					}
				}
			} catch (RuntimeException ignored) {
				form(text);
			}
		} else {
			form(text);
		}
	}

	/** Keeps the text fields of a multipart body; a file part is kept as its file name. */
	private void multipart(String text, String type) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			params.put(name.group(1), file.find() ? file.group(1) : value);
		}
	}

	private void form(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (!k.isEmpty()) {
				params.put(k, v);
				multi.computeIfAbsent(k, x -> new java.util.ArrayList<>()).add(v);
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** All values of key and key[] (also "a,b" lists), empty ones left out. */
	java.util.List<String> all(String key) {
		java.util.List<String> out = new java.util.ArrayList<>();
		for (String k : new String[]{key, key + "[]"}) {
			for (String v : multi.getOrDefault(k, java.util.List.of())) {
				for (String part : v.split(",")) {
					if (!part.trim().isEmpty()) {
						out.add(part.trim());
					}
				}
			}
		}
		return out;
	}

	boolean has(String key) {
		String v = params.get(key);
		return v != null && !v.isEmpty() && !"null".equals(v);
	}

	/** The parameter, or "" when it is absent, empty or the text "null". */
	String str(String key) {
		return has(key) ? params.get(key).trim() : "";
	}

	/** The first of the keys that is set, or "". */
	String any(String... keys) {
		for (String k : keys) {
			if (has(k)) {
				return str(k);
			}
		}
		return "";
	}

	int num(String key, int def) {
		try {
			return has(key) ? (int) Double.parseDouble(str(key)) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	double dbl(String key, double def) {
		try {
			return has(key) ? Double.parseDouble(str(key)) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The device the request came from (the app sends its id as a parameter or a header). */
	String device() {
		String d = any("device_id", "mobile_id", "deviceid", "appId");
		if (d.isEmpty()) {
			d = headers.getOrDefault("deviceid", "");
		}
		return d;
	}

	String describe() {
		return method + " " + host + path + (query == null ? "" : "?" + query)
				+ (method.equals("POST") ? " " + params : "") + (headers.containsKey("referer") ? " referer=" + headers.get("referer") : "");
	}
}
