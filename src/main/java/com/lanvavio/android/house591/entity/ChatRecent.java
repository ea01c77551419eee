/*
 * Serializable summary of one recent conversation: message id, type, the other party's id, title,
 * avatar, last content, unread count and last message time, all stored as strings. Each getter
 * turns null into an empty string, except msgType, which defaults to "1".
 */
package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 近期對話訊息物件
 *
 */
public class ChatRecent implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6355939480646448953L;

	/**
	 * 訊息編號
	 */
	private String msgId;

	/**
	 * 訊息分類
	 */
	private String msgType;

	/**
	 * 大頭照
	 */
	private String avatar;
	
	/**
	 * 名稱
	 */
	private String title;
	
	/**
	 * 對象編號
	 */
	private String chatUserId;
	
	/**
	 * 最後訊息
	 */
	private String content;
	
	/**
	 * 未讀數
	 */
	private String unread;
	
	/**
	 * 最後訊息時間
	 */
	private String msgTime;

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgId() {
		return (msgId != null) ? msgId : "";
	}
	
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgType() {
		return (msgType != null) ? msgType : "1";
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return (avatar != null) ? avatar : "";
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return (title != null) ? title : "";
	}
	
	public void setChatUserId(String chatUserId) {
		this.chatUserId = chatUserId;
	}

	public String getChatUserId() {
		return (chatUserId != null) ? chatUserId : "";
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return (content != null) ? content : "";
	}
	
	public void setUnread(String unread) {
		this.unread = unread;
	}

	/**
	 * The unread count is a string, and an unset value reads as empty rather than "0", so parsing
	 * it needs that case handled.
	 */
	public String getUnread() {
		return (unread != null) ? unread : "";
	}
	
	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getMsgTime() {
		return (msgTime != null) ? msgTime : "";
	}
}
