/*
 * Gson-mapped chat message with type, text and file fields; parse returns whatever Gson produces
 * from the given string.
 */
package com.lanvavio.android.house591.entity;

import com.google.gson.Gson;

/**
 * JSON格式聊天室訊息物件
 *
 */
public class ChatJson {
	/**
	 * 訊息類型
	 */
	public String msgType;
	
	/**
	 * 訊息內容
	 */
	public String text;

	/**
	 * 檔案資訊
	 */
	public String file;
	
	public static ChatJson parse(String res){
		ChatJson data = new ChatJson();
		Gson gson = new Gson();
		data = gson.fromJson(res, ChatJson.class);
		return data;
	}
}
