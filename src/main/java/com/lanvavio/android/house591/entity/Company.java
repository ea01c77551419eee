/*
 * Serializable record of a business listing with an id, a title, an address, three counters and a
 * cover image path. The counters are strings, and every getter returns an empty string for an
 * unset field, so numeric use must handle "" before parsing.
 */
package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 會員物件
 *
 * 
 */
public class Company implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6355939480646448953L;
	
	/**
	 * 業者會員
	 */
	private String companyId;

	/**
	 * 業者名稱
	 */
	private String title;
	
	/**
	 * 業者地址
	 */
	private String address;
	
	/**
	 * 出車次數
	 */
	private String gebotSum;
	
	/**
	 * 作品數
	 */
	private String worksNum;
	
	/**
	 * 人氣指數
	 */
	private String browseNum;
	
	/**
	 * 業者封面圖檔
	 */
	private String photoSrc;

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyId() {
		return (companyId != null) ? companyId : "";
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return (title != null) ? title : "";
	}
	

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return (address != null) ? address : "";
	}
	
	public void setGebotSum(String gebotSum) {
		this.gebotSum = gebotSum;
	}

	public String getGebotSum() {
		return (gebotSum != null) ? gebotSum : "";
	}
	
	public void setWorksNum(String worksNum) {
		this.worksNum = worksNum;
	}

	public String getWorksNum() {
		return (worksNum != null) ? worksNum : "";
	}
	
	public void setBrowseNum(String browseNum) {
		this.browseNum = browseNum;
	}

	public String getBrowseNum() {
		return (browseNum != null) ? browseNum : "";
	}

	public void setPhotoSrc(String photoSrc) {
		this.photoSrc = photoSrc;
	}

	public String getPhotoSrc() {
		return (photoSrc != null) ? photoSrc : "";
	}
}
