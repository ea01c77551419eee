package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 社區推薦的經紀人.
 */
public class BrokerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String brokerId = "";
    private String name = "";
    private String mediumFacePicture = "";
    private String companyName = "";
    private String companySubbranch = "";
    private String mobile = "";
    private String sale = "";
    private String rent = "";

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMediumFacePicture() {
        return mediumFacePicture;
    }

    public void setMediumFacePicture(String mediumFacePicture) {
        this.mediumFacePicture = mediumFacePicture;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanySubbranch() {
        return companySubbranch;
    }

    public void setCompanySubbranch(String companySubbranch) {
        this.companySubbranch = companySubbranch;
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
