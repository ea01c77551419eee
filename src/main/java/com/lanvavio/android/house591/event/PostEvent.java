/*
 * Event carrying one boolean, fixed at construction and read through getIsPost.
 */
package com.lanvavio.android.house591.event;

public class PostEvent {

    // 判断是否发表过刊登了
    private boolean isPost;

    public PostEvent(boolean isPost) {
        this.isPost = isPost;
    }

    public boolean getIsPost() {
        return isPost;
    }
}
