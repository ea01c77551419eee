/*
 * Holds one row of the chat-pair table: sender id, receiver id and time, as built by
 * UserImDBHelper.queryData. The fields have package access, so same-package code can set them
 * without the setters.
 */
package com.lanvavio.android.house591.im.model;

public class UserImBean {
    String send_userimid;
    String receive_userimid;
    long time;

    public String getReceive_userimid() {
        return receive_userimid;
    }

    public String getSend_userimid() {
        return send_userimid;
    }

    public long getTime() {
        return time;
    }

    public void setReceive_userimid(String receive_userimid) {
        this.receive_userimid = receive_userimid;
    }

    public void setSend_userimid(String send_userimid) {
        this.send_userimid = send_userimid;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
