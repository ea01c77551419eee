/*
 * Event carrying a posted-state string. Unlike the boolean events here, it can still be changed
 * after construction through setIsPost.
 */
package com.lanvavio.android.house591.event;

public class SaleUserHouseEvent {

    private String isPost;

    public SaleUserHouseEvent(String isPost) {
        this.isPost = isPost;
    }

    public String getIsPost() {
        return isPost;
    }

    public void setIsPost(String isPost) {
        this.isPost = isPost;
    }
}
