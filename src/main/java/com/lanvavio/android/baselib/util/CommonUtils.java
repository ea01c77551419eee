package com.lanvavio.android.baselib.util;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用工具
 */
public class CommonUtils {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 把接口地址里的查询参数取出来作为 POST 参数：
	 * actionUrl 以 urlPath 开头时去掉这部分，其余 "?a=1&b=2" 解析为 {a=1, b=2}
	 */
	public static Map<String, String> getPostParams(String urlPath, String actionUrl) {
		Map<String, String> params = new HashMap<String, String>();
		if (actionUrl == null) {
			return params;
		}
		String query = actionUrl;
		if (urlPath != null && query.startsWith(urlPath)) {
			query = query.substring(urlPath.length());
		}
		int index = query.indexOf('?');
		if (index >= 0) {
			query = query.substring(index + 1);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				params.put(Uri.decode(pair), "");
			} else {
				params.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
			}
		}
		return params;
	}

	/**
	 * 用 glue 连接数组元素，如 implode({"1","2"}, ",") 得 "1,2"
	 */
	public static String implode(String[] array, String glue) {
		StringBuilder sb = new StringBuilder();
		if (array == null) {
			return "";
		}
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(glue);
			}
			sb.append(array[i]);
		}
		return sb.toString();
	}
}
