/*
 * Serializable holder for one chat message between a sender and a receiver, each named by an app
 * id and a user id, with all fields kept as strings. Setters store values as given. Getters never
 * return null: an unset field reads as an empty string, except msgType, which falls back to "1",
 * and isRead, which falls back to "0".
 */
package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 會員聊天訊息物件
 *
 * 
 */
public class ChatMsg implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6355939480646448953L;

	/**
	 * 訊息大頭照
	 */
	private String avatar;

	/**
	 * 訊息編號
	 */
	private String msgId;

	/**
	 * 訊息頭
	 */
	private String msgSubject;

	/**
	 * 訊息分類
	 */
	private String msgType;

	/**
	 * 來源AppId
	 */
	private String fromAppId;

	/**
	 * 來源UserId
	 */
	private String fromUserId;

	/**
	 * 發送對象AppId
	 */
	private String toAppId;

	/**
	 * 發送對象UserId
	 */
	private String toUserId;

	/**
	 * 來源
	 */
	private String source;

	/**
	 * 刪除註記
	 */
	private String isDel;

	/**
	 * 訊息內容
	 */
	private String content;

	/**
	 * 是否同步
	 */
	private String isSync;

	/**
	 * 是否已讀
	 */
	private String isRead;

	/**
	 * 訊息發送時間
	 */
	private String msgTime;

	/**
	 * 版本
	 */
	private String version;

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return (avatar != null) ? avatar : "";
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgId() {
		return (msgId != null) ? msgId : "";
	}

	public void setMsgSubject(String msgSubject) {
		this.msgSubject = msgSubject;
	}

	public String getMsgSubject() {
		return (msgSubject != null) ? msgSubject : "";
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	/**
	 * An unset type reads as "1" rather than empty, so comparisons on type see that category by
	 * default.
	 */
	public String getMsgType() {
		return (msgType != null) ? msgType : "1";
	}

	public void setFromAppId(String fromAppId) {
		this.fromAppId = fromAppId;
	}

	public String getFromAppId() {
		return (fromAppId != null) ? fromAppId : "";
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserId() {
		return (fromUserId != null) ? fromUserId : "";
	}

	public void setToAppId(String toAppId) {
		this.toAppId = toAppId;
	}

	public String getToAppId() {
		return (toAppId != null) ? toAppId : "";
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserId() {
		return (toUserId != null) ? toUserId : "";
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return (source != null) ? source : "";
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	public String getIsDel() {
		return (isDel != null) ? isDel : "";
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return (content != null) ? content : "";
	}

	public void setIsSync(String isSync) {
		this.isSync = isSync;
	}

	public String getIsSync() {
		return (isSync != null) ? isSync : "";
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	/**
	 * An unset read flag reads as "0", while the other flags, isSync and isDel, read as empty.
	 */
	public String getIsRead() {
		return (isRead != null) ? isRead : "0";
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getMsgTime() {
		return (msgTime != null) ? msgTime : "";
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return (version != null) ? version : "";
	}
	
	@Override
	public String toString() {
		// Reads the raw fields, so unset values print as null even though the getters return
		// defaults; avatar, subject, the flags, time and version are left out.
		return "ChatMsg [msgId=" + msgId + ", msgType=" + msgType
				+ ", fromAppId=" + fromAppId + ", fromUserId=" + fromUserId
				+ ", toAppId=" + toAppId + ", toUserId=" + toUserId
				+ ", source=" + source + ", content=" + content + "]";
	}

}
