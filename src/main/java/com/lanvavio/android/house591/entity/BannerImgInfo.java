/*
 * Holds one banner entry for the XBanner carousel, which reads the title and the image url through
 * the BaseBannerInfo methods, and both of those return the same info string. The new-image flag,
 * the note and the video fields travel with the entry for other callers to read. They are set
 * through the wider constructors or, for the video fields only, through setters.
 */
package com.lanvavio.android.house591.entity;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.io.Serializable;

public class BannerImgInfo implements BaseBannerInfo, Serializable {

    private String info;
    private String is_new_img;
    private String is_video;
    private String video_source;
    private String video_url;

    private String note;

    /**
     * Leaves is_new_img, note and the video fields null, and is_new_img and note have no setters,
     * so only the other constructors can fill them.
     */
    public BannerImgInfo(String info) {
        this.info = info;
    }

    public String getIs_new_img() {
        return is_new_img;
    }

    public String getIs_video() {
        return is_video;
    }

    public String getNote() {
        return note;
    }

    public String getVideo_source() {
        return video_source;
    }

    public String getVideo_url() {
        return video_url;
    }

    @Override
    public String getXBannerTitle() {
        return info;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    public void setVideo_source(String video_source) {
        this.video_source = video_source;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    @Override
    public String toString() {
        // Prints only info and is_new_img; note and the three video fields are not part of the
        // output.
        return "BannerImgInfo{" +
                "info='" + info + '\'' +
                ", is_new_img='" + is_new_img + '\'' +
                '}';
    }

    @Override
    public String getXBannerUrl() {
        return info;
    }

    public BannerImgInfo(String info, String is_new_img, String note) {
        this.info = info;
        this.is_new_img = is_new_img;
        this.note = note;
    }

    public BannerImgInfo(String info, String is_new_img, String note, String is_video, String video_source, String video_url) {
        this.info = info;
        this.is_new_img = is_new_img;
        this.note = note;
        this.is_video = is_video;
        this.video_source = video_source;
        this.video_url = video_url;
    }
}
