package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 社區推薦的仲介: 姓名, 頭像, 公司, 分店, 電話, 在售/在租數量.
 */
public class CommunityMediation implements Serializable {
    private static final long serialVersionUID = 1L;

    private String broker_id = "";
    private String name = "";
    private String medium_face_picture = "";
    private String company_name = "";
    private String company_subbranch = "";
    private String mobile = "";
    private String sale = "";
    private String rent = "";

    public String getBroker_id() {
        return broker_id;
    }

    public void setBroker_id(String broker_id) {
        this.broker_id = broker_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMedium_face_picture() {
        return medium_face_picture;
    }

    public void setMedium_face_picture(String medium_face_picture) {
        this.medium_face_picture = medium_face_picture;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_subbranch() {
        return company_subbranch;
    }

    public void setCompany_subbranch(String company_subbranch) {
        this.company_subbranch = company_subbranch;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getRent() {
        return rent;
    }

    public void setRent(String rent) {
        this.rent = rent;
    }
}
