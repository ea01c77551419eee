package com.lanvavio.android.house591.ui.commercialrealestate.bean;

/**
 * 商用地產關鍵字搜尋的一筆建議：標題、提示、約幾間、種類。
 */
public class SearchByBusinessBean {
    private String title;
    private String tips;
    private String num;
    private String kind;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
