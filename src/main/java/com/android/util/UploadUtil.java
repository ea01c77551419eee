package com.android.util;

import android.content.Context;

import com.lanvavio.android.house591.interfaces.UploadResultCallBack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 上传文件，返回服务器响应内容（失败返回 null）
 */
public class UploadUtil {

	public static final int UPLOAD_FILE_NOT_EXISTS = 1;// 文件不存在
	public static final int UPLOAD_SERVER_ERROR = 2;// 服务器返回非 200
	public static final int UPLOAD_IO_ERROR = 3;// 网络或读写异常

	private static final int TIME_OUT = 30 * 1000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * 上传文件，文件字段名为 fileKey
	 */
	public static String uploadFile(File file, String requestURL, Map<String, String> params, String fileKey) {
		return upload(file, requestURL, params, fileKey, null);
	}

	/**
	 * 上传文件（字段名 file），通过 callBack 回调进度（0-100）及失败原因
	 */
	public static String uploadFile(Context context, String requestURL, File file, Map<String, String> params,
			UploadResultCallBack callBack) {
		return upload(file, requestURL, params, "file", callBack);
	}

	private static String upload(File file, String requestURL, Map<String, String> params, String fileKey,
			UploadResultCallBack callBack) {
		if (file == null || !file.exists()) {
			if (callBack != null) {
				callBack.onFailed(UPLOAD_FILE_NOT_EXISTS);
			}
			return null;
		}
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END).append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
				}
			}
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream; charset=utf-8").append(LINE_END).append(LINE_END);
			dos.write(sb.toString().getBytes("UTF-8"));
			InputStream is = new FileInputStream(file);
			long total = file.length();
			long sent = 0;
			byte[] bytes = new byte[4096];
			int len;
			try {
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
					sent += len;
					if (callBack != null && total > 0) {
						callBack.onUploading((int) (sent * 100 / total));
					}
				}
			} finally {
				is.close();
			}
			dos.write(LINE_END.getBytes());
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes());
			dos.flush();
			dos.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				if (callBack != null) {
					callBack.onFailed(UPLOAD_SERVER_ERROR);
				}
				return null;
			}
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((len = input.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			input.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			if (callBack != null) {
				callBack.onFailed(UPLOAD_IO_ERROR);
			}
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
