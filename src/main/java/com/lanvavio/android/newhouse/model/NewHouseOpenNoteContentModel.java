package com.lanvavio.android.newhouse.model;

/**
 * 开箱文的文字段落 (item_type 1)
 */
public class NewHouseOpenNoteContentModel extends BaseModel {

    private String id;
    private String content;//段落内容 (HTML)
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
