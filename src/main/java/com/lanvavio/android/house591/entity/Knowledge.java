/*
 * Serializable knowledge item with id, title, description, tags, view count and cover image, all
 * kept as strings. Each getter replaces null with an empty string, so callers never see null but
 * must treat "" as unset, including for the view count.
 */
package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 找知識物件
 *
 * 
 */
public class Knowledge implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6355939480646448953L;
	
	/**
	 * 知識編號
	 */
	private String knowledgeId;

	/**
	 * 標題
	 */
	private String title;
	
	/**
	 * 內容簡述
	 */
	private String description;
	
	/**
	 * 關鍵字
	 */
	private String tags;

	/**
	 * 瀏覽數
	 */
	private String browseNum;
	
	/**
	 * 封面圖檔
	 */
	private String photoSrc;

	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public String getKnowledgeId() {
		return (knowledgeId != null) ? knowledgeId : "";
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return (title != null) ? title : "";
	}
	

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return (description != null) ? description : "";
	}
	
	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getTags() {
		return (tags != null) ? tags : "";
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
