package com.lanvavio.android.newhouse.model;

import org.json.JSONObject;

/**
 * 开箱文的一张图片: url 为各尺寸地址 ("900_600" 等) 的 JSON
 */
public class NewHouseOpenNotePicModel extends BaseModel {

    private String pid;
    private String title;
    private transient JSONObject url;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject getUrl() {
        return url;
    }

    public void setUrl(JSONObject url) {
        this.url = url;
    }
}
