/*
 * Stores a profile as plain strings: company, real name, username, role, region and section each
 * with an id, a review status with its display text, an avatar, and three images each kept as a
 * raw value and a URL. It holds no logic: each getter returns its field and each setter overwrites
 * it, with no checks or derived values. It implements Serializable, so a whole instance can be
 * written out and read back through Java serialization.
 */
package com.lanvavio.android.mortgage.entity;

import java.io.Serializable;

public class AuthenticationBean implements Serializable {

    /*** 公司全称 */
    String company;

    /**
     * No field has an initializer, so each getter returns null until its setter runs. The fields
     * are package-private, so code in the same package can also read or assign them without the
     * accessors.
     */
    String idCardBackImg;
    String idCardBackImgUrl;
    /**
     * Each image is held twice, as a bare value (…Img) and as a URL (…ImgUrl). Nothing links the
     * two fields, so a caller that changes one has to set the other as well.
     */
    String idCardFrontImg;
    String idCardFrontImgUrl;
    String identityImg;
    String identityImgUrl;
    String realname;
    String region;
    /**
     * regionId and sectionId sit beside region and section, but the class keeps no tie between a
     * name and its id; both must be set together.
     */
    String regionId;
    String role;
    String section;
    String sectionId;
    /*** 审核状态 */
    String status;
    /*** 审核状态中文 */
    String statusStr;
    String username;
    /*** 头像*/
    String face;

    public String getCompany() {
        return company;
    }

    public String getFace() {
        return face;
    }

    public String getIdCardBackImg() {
        return idCardBackImg;
    }

    public String getIdCardBackImgUrl() {
        return idCardBackImgUrl;
    }

    public String getIdCardFrontImg() {
        return idCardFrontImg;
    }

    public String getIdCardFrontImgUrl() {
        return idCardFrontImgUrl;
    }

    public String getIdentityImg() {
        return identityImg;
    }

    public String getIdentityImgUrl() {
        return identityImgUrl;
    }

    public String getRealname() {
        return realname;
    }

    public String getRegion() {
        return region;
    }

    /**
     * The accessor pair spells Regionid with a lower-case id while the field is regionId.
     * Bean-style property lookup from these methods therefore sees "regionid", not "regionId".
     */
    public String getRegionid() {
        return regionId;
    }

    public String getRole() {
        return role;
    }

    public String getSection() {
        return section;
    }

    /**
     * Same spelling as the region pair: getSectionid and setSectionid serve the field sectionId.
     */
    public String getSectionid() {
        return sectionId;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getUsername() {
        return username;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setIdCardBackImg(String idCardBackImg) {
        this.idCardBackImg = idCardBackImg;
    }

    public void setIdCardBackImgUrl(String idCardBackImgUrl) {
        this.idCardBackImgUrl = idCardBackImgUrl;
    }

    public void setIdCardFrontImg(String idCardFrontImg) {
        this.idCardFrontImg = idCardFrontImg;
    }

    public void setIdCardFrontImgUrl(String idCardFrontImgUrl) {
        this.idCardFrontImgUrl = idCardFrontImgUrl;
    }

    public void setIdentityImg(String identityImg) {
        this.identityImg = identityImg;
    }

    public void setIdentityImgUrl(String identityImgUrl) {
        this.identityImgUrl = identityImgUrl;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionid(String regionid) {
        this.regionId = regionid;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSectionid(String sectionid) {
        this.sectionId = sectionid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
