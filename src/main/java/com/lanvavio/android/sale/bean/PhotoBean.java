/*
 * Holds one photo entry as plain string fields, including video fields and a play count, with a
 * getter and setter for each field. Implementing Serializable lets whole instances be written out,
 * for example into an Android Intent or Bundle.
 */
package com.lanvavio.android.sale.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable{

	private String photoid;
	private String photo;
	private String maxphoto;
	private String photoalt;
	private String video;
	private String is_full;
	private String arround_url;
	private String source;
	/**
	 * Kept as text rather than a number, so callers must parse it and handle null, since no field
	 * here is initialised.
	 */
	private String video_play_count;

	public String getArround_url() {
		return arround_url;
	}

	public String getIs_full() {
		return is_full;
	}

	public String getMaxphoto() {
		return maxphoto;
	}

	public String getPhoto() {
		return photo;
	}

	public String getPhotoalt() {
		return photoalt;
	}

	public String getPhotoid() {
		return photoid;
	}

	public String getSource() {
		return source;
	}

	public String getVideo() {
		return video;
	}

	public String getVideo_play_count() {
		return video_play_count;
	}

	public void setArround_url(String arround_url) {
		this.arround_url = arround_url;
	}

	public void setIs_full(String is_full) {
		this.is_full = is_full;
	}

	public void setMaxphoto(String maxphoto) {
		this.maxphoto = maxphoto;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPhotoalt(String photoalt) {
		this.photoalt = photoalt;
	}

	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public void setVideo_play_count(String video_play_count) {
		this.video_play_count = video_play_count;
	}

}
