package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 物件問答: 提問, 回答, 提問人和時間.
 */
public class Review implements Serializable {
    private static final long serialVersionUID = 1L;

    private String questionId = "";
    private String userId = "";
    private String question = "";
    private String answer = "";
    private String posttime = "";

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }
}
