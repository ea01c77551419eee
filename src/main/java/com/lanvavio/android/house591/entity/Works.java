/*
 * Serializable photo entry of a works item: the item id, the photo id, a title, the original width
 * and height, and the full image and thumbnail addresses. Width and height are strings, so any
 * layout that uses them must parse them. Every getter returns an empty string when its field was
 * never set.
 */
package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 作品物件
 *
 * 
 */
public class Works implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6355939480646448953L;
	
	/**
	 * 作品編號
	 */
	private String worksId;
	

	/**
	 * 圖片編號
	 */
	private String photoId;
	

	/**
	 * 圖片名稱
	 */
	private String title;
	

	/**
	 * 圖片原始寬度
	 */
	private String width;
	

	/**
	 * 圖片原始長度
	 */
	private String height;
	

	/**
	 * 圖片網址
	 */
	private String photoSrc;
	

	/**
	 * 縮圖網址
	 */
	private String thumbSrc;

	
	public void setWorksId(String worksId) {
		this.worksId = worksId;
	}

	public String getWorksId() {
		return (worksId != null) ? worksId : "";
	}
	
	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getPhotoId() {
		return (photoId != null) ? photoId : "";
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return (title != null) ? title : "";
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getWidth() {
		return (width != null) ? width : "";
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getHeight() {
		return (height != null) ? height : "";
	}

	public void setPhotoSrc(String photoSrc) {
		this.photoSrc = photoSrc;
	}

	public String getPhotoSrc() {
		return (photoSrc != null) ? photoSrc : "";
	}

	public void setThumbSrc(String thumbSrc) {
		this.thumbSrc = thumbSrc;
	}

	public String getThumbSrc() {
		return (thumbSrc != null) ? thumbSrc : "";
	}

}
