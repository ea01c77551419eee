/*
 * Serializable notification entry with id, title, type, read flag and post time. Getters
 * substitute empty strings for null, but toString reads the fields directly, so it can print null,
 * and it leaves out posttime.
 */
package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 會員通知訊息物件
 *
 * 
 */
public class UserPms implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6355939480646448953L;
	
	/**
	 * 訊息編號
	 */
	private String pmsId;

	/**
	 * 訊息標題
	 */
	private String title;
	
	/**
	 * 訊息類型
	 */
	private String pmsType;
	
	/**
	 * 是否讀取
	 */
	private String isRead;
	
	/**
	 * 發佈時間
	 */
	private String posttime;
	
	
	public void setPmsId(String pmsId) {
		this.pmsId = pmsId;
	}

	public String getPmsId() {
		return (pmsId != null) ? pmsId : "";
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return (title != null) ? title : "";
	}
	
	public void setPmsType(String pmsType) {
		this.pmsType = pmsType;
	}

	public String getPmsType() {
		return (pmsType != null) ? pmsType : "";
	}
	

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIsRead() {
		return (isRead != null) ? isRead : "";
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getPosttime() {
		return (posttime != null) ? posttime : "";
	}

	@Override
	public String toString() {
		return "UserPms [pmsId=" + pmsId + ", title=" + title + ", pmsType="
				+ pmsType + ", isRead=" + isRead + "]";
	}
	
	
}
