/*
 * Holds a signed-in user's account data as strings, and is Serializable so it can be written out
 * as one object. The getters for user id, user name, password and chat registration replace
 * missing values with defaults, so callers of those four always get a non-null string. The other
 * getters return the raw field, which stays null until set. Setters store values unchanged, with
 * no checks. toString prints a subset of fields and masks two of them.
 */
package com.lanvavio.android.house591.entity;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * Explicit serialVersionUID: if it is changed, streams written with the current value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8593004250362897288L;

    private String userId; // 用户id
    private String userName; // 用户名称
    private String passWord; // 用户密码
    /**
     * Stored raw; getIsChatReg normalizes it on read, so the field itself may hold null or any
     * string.
     */
    private String isChatReg; // 是否已注册环信账号
    private String userCoin; // 用戶餘額
    private String accessToken; // 用于纯APP接口用户身份验证
    private String expireTime; // accessToken的有效期
    private String realName; // 真实姓名
    private String userAvatar; // 用户头像
    private String userMobile; // 用户联系手机号
    private String userChatPw; // 环信的用户默认密码
    private String salesmanStatus; // 用于判断是否有发表过刊登信息 0 代表没有发表 1
    // 代表已经发表过
    private String isPassWordRemeber; // 是否记住密码 0 代表不记住，1代表记住
    private String linkMan;//用戶暱稱.

    private String role;//用戶身分.
    private String sessionId;//session Id.

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getIsChatReg() {
        // Normalizes the flag to exactly "0" or "1". Only the exact string "1" reads as "1"; null,
        // "", "0" or anything else, such as "true", reads as "0".
        if (isChatReg == null) {
            return "0";
        } else if (isChatReg.equals("1")) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Unlike getIsChatReg, this returns the raw field, so it is null if never set.
     */
    public String getIsPassWordRemeber() {
        return isPassWordRemeber;
    }

    public String getLinkMan(){ return linkMan; }

    public String getPassWord() {
        // Null becomes "", so callers can compare or concatenate without a null check; a stored ""
        // is also returned as "".
        if (passWord == null) {
            return "";
        } else {
            return passWord;
        }
    }

    public String getRealName() {
        return realName;
    }

    public String getRole () { return role; }

    public String getSalesmanStatus() {
        return salesmanStatus;
    }

    public String getSessionId() { return sessionId; }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserChatPw() {
        return userChatPw;
    }

    public String getUserCoin() {
        return userCoin;
    }

    public String getUserId() {
        // Both null and "" map to the sentinel "-1", so "no user id" is tested by comparing with
        // "-1". A whitespace id such as " " is returned unchanged.
        if (userId == null || userId.equals("")) {
            return "-1";
        } else {
            return userId;
        }
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserName() {
        // Null becomes "". Unlike getUserId, an empty name is returned as "" rather than replaced
        // with a sentinel.
        if (userName == null) {
            return "";
        } else {
            return userName;
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setIsChatReg(String isChatReg) {
        this.isChatReg = isChatReg;
    }

    public void setIsPassWordRemeber(String isPassWordRemeber) {
        this.isPassWordRemeber = isPassWordRemeber;
    }

    public void setLinkMan(String linkMan){
        this.linkMan = linkMan;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRole (String role) {
        this.role = role;
    }

    public void setSalesmanStatus(String salesmanStatus) {
        this.salesmanStatus = salesmanStatus;
    }

    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserChatPw(String userChatPw) {
        this.userChatPw = userChatPw;
    }

    public void setUserCoin(String userCoin) {
        this.userCoin = userCoin;
    }

    /**
     * Passing null or "" makes getUserId report "-1" afterwards.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Prints ten entries, with password and access token always shown as *** even when null.
        // isChatReg, userChatPw, salesmanStatus, linkMan, role and sessionId are left out.
        return "SearchBean [userId=" + userId + ", userName=" + userName
                + ", passWord=***" + ", userCoin=" + userCoin
                + ", accessToken=***" + ", expireTime=" + expireTime
                + ", realName=" + realName + ", userAvatar=" + userAvatar
                + ", userMobile=" + userMobile + ", isPassWordRemeber="
                + isPassWordRemeber + "]";
    }

}
