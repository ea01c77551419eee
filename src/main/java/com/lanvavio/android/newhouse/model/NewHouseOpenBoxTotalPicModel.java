package com.lanvavio.android.newhouse.model;

import java.util.List;

/**
 * 开箱文的一组图片 (item_type 2)
 */
public class NewHouseOpenBoxTotalPicModel extends BaseModel {

    private String id;
    private String type;
    private List<NewHouseOpenNotePicModel> pics;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<NewHouseOpenNotePicModel> getPics() {
        return pics;
    }

    public void setPics(List<NewHouseOpenNotePicModel> pics) {
        this.pics = pics;
    }
}
