/*
 * Holds one message entry for a listing: post time, message text and unread count, all kept as
 * strings, plus the related House object. It is Serializable, so serializing an instance also
 * serializes the House it holds.
 */
package com.lanvavio.android.house591.entity;

import java.io.Serializable;

public class UserReview implements Serializable {

    private static final long serialVersionUID = -6495034191357754766L;
    private String posttime; //留言时间
    private String question; //留言内容
    /**
     * The count is kept as a string, so callers parse it themselves.
     */
    private String numUnRead; //未读信息数量
    private House house; //房信息

    public House getHouse() {
        return house;
    }

    public String getNumUnRead() {
        return numUnRead;
    }

    public String getPosttime() {
        return posttime;
    }

    public String getQuestion() {
        return question;
    }

    public void setHouse(House house) {
        this.house = house;
    }

    public void setNumUnRead(String numUnRead) {
        this.numUnRead = numUnRead;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
