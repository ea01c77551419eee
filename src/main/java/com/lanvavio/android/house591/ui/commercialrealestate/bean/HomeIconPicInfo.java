package com.lanvavio.android.house591.ui.commercialrealestate.bean;

/**
 * 商用地產首頁的一個分類：標題、圖示、是否熱門；分類頁籤還帶類型/種類、縣市、是否顯示意見回饋、是否預設選中。
 */
public class HomeIconPicInfo {
    private String title;//标题
    private int pic;//图标
    private boolean hot;//热门
    private String kind;
    private String type;
    private boolean show_feedback;
    private String cityId;
    private String cityName;
    private boolean selected;//默认选中

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setShow_feedback(boolean show_feedback) {
        this.show_feedback = show_feedback;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
