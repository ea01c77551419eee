package com.lanvavio.android.house591.im.model;

import java.io.Serializable;

/**
 * 聊天中的物件卡片（"Msg:Customize" 消息）內容：fastjson 把它序列化成消息的 content，
 * 例如 {"houseId":"R123","icon":"...","price":"...","title":"..."}；ChatListAdapter 讀回顯示，
 * 點擊時按 houseId 的首字母（R/S/D）打開對應的物件頁。
 */
public class ImHouseInfo implements Serializable {

    private String houseId = "";
    private String title = "";
    private String price = "";
    private String icon = "";

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
