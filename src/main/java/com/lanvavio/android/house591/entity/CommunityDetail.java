package com.lanvavio.android.house591.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社區詳情: 基本資料, 行情, 周邊設施和相冊.
 */
public class CommunityDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cid = "";
    private String name = "";
    private String address = "";
    private String lat = "";
    private String lng = "";
    private String price = "";
    private String priceRate = "";
    private String ratioRate = "";
    private String saleNum = "";
    private String rentNum = "";
    private String saleScopePrice = "";
    private String rentScopePrice = "";
    private String houseNum = "";
    private String finishDate = "";
    private String shape = "";
    private String baseArea = "";
    private String company = "";
    private String management = "";
    private String managePrice = "";
    private String remark = "";
    private String updateTime = "";
    private String mapImgUrl = "";
    private String hasMedium = "";
    private List<String> images = new ArrayList<>();
    private String metro = "";
    private String bus = "";
    private String preschool = "";
    private String elementarySchool = "";
    private String juniorSchool = "";
    private String university = "";
    private String hospital = "";
    private String bank = "";
    private String shopping = "";
    private String restaurant = "";
    private String entertainment = "";

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceRate() {
        return priceRate;
    }

    public void setPriceRate(String priceRate) {
        this.priceRate = priceRate;
    }

    public String getRatioRate() {
        return ratioRate;
    }

    public void setRatioRate(String ratioRate) {
        this.ratioRate = ratioRate;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getRentNum() {
        return rentNum;
    }

    public void setRentNum(String rentNum) {
        this.rentNum = rentNum;
    }

    public String getSaleScopePrice() {
        return saleScopePrice;
    }

    public void setSaleScopePrice(String saleScopePrice) {
        this.saleScopePrice = saleScopePrice;
    }

    public String getRentScopePrice() {
        return rentScopePrice;
    }

    public void setRentScopePrice(String rentScopePrice) {
        this.rentScopePrice = rentScopePrice;
    }

    public String getHouseNum() {
        return houseNum;
    }

    public void setHouseNum(String houseNum) {
        this.houseNum = houseNum;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getBaseArea() {
        return baseArea;
    }

    public void setBaseArea(String baseArea) {
        this.baseArea = baseArea;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getManagement() {
        return management;
    }

    public void setManagement(String management) {
        this.management = management;
    }

    public String getManagePrice() {
        return managePrice;
    }

    public void setManagePrice(String managePrice) {
        this.managePrice = managePrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getMapImgUrl() {
        return mapImgUrl;
    }

    public void setMapImgUrl(String mapImgUrl) {
        this.mapImgUrl = mapImgUrl;
    }

    public String getHasMedium() {
        return hasMedium;
    }

    public void setHasMedium(String hasMedium) {
        this.hasMedium = hasMedium;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getMetro() {
        return metro;
    }

    public void setMetro(String metro) {
        this.metro = metro;
    }

    public String getBus() {
        return bus;
    }

    public void setBus(String bus) {
        this.bus = bus;
    }

    public String getPreschool() {
        return preschool;
    }

    public void setPreschool(String preschool) {
        this.preschool = preschool;
    }

    public String getElementarySchool() {
        return elementarySchool;
    }

    public void setElementarySchool(String elementarySchool) {
        this.elementarySchool = elementarySchool;
    }

    public String getJuniorSchool() {
        return juniorSchool;
    }

    public void setJuniorSchool(String juniorSchool) {
        this.juniorSchool = juniorSchool;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getShopping() {
        return shopping;
    }

    public void setShopping(String shopping) {
        this.shopping = shopping;
    }

    public String getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(String restaurant) {
        this.restaurant = restaurant;
    }

    public String getEntertainment() {
        return entertainment;
    }

    public void setEntertainment(String entertainment) {
        this.entertainment = entertainment;
    }
}
