package com.lanvavio.android.video.bean;

import java.io.Serializable;

/**
 * 一条播放线路 (HLS 清晰度) 的地址, 与线路名称列表一一对应
 */
public class VideoUrlDataBean implements Serializable {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
