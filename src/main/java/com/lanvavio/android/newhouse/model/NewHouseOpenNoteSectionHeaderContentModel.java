package com.lanvavio.android.newhouse.model;

/**
 * 开箱文的段落标题 (item_type 3): 标题、评分, 以及到此标题为止的内容高度 (菜单与滚动同步用)
 */
public class NewHouseOpenNoteSectionHeaderContentModel extends BaseModel {

    private String title;
    private String score;
    private float contentHeaderHeight;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public float getContentHeaderHeight() {
        return contentHeaderHeight;
    }

    public void setContentHeaderHeight(float contentHeaderHeight) {
        this.contentHeaderHeight = contentHeaderHeight;
    }
}
