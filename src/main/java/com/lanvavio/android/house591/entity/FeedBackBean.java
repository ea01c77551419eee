/*
 * Selectable feedback option made of a display name, an int id and a select flag that starts
 * false.
 */
package com.lanvavio.android.house591.entity;

public class FeedBackBean {
    String name;
    int id;
    boolean select = false;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Leaves name null and id 0, while the two-argument form sets both and select stays false in
     * each case.
     */
    public FeedBackBean() {
    }

    public FeedBackBean(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
