package com.lanvavio.android.newhouse.model;

/**
 * 开箱文的影片 (item_type 5): video_type 1 为 YouTube, 2 为自家影片
 */
public class NewHouseOpenNoteVideoModel extends BaseModel {

    private String video_url;
    private String video_pic;
    private String video_type;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_pic() {
        return video_pic;
    }

    public void setVideo_pic(String video_pic) {
        this.video_pic = video_pic;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }
}
