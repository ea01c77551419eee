package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 社區列表項.
 */
public class CommunityItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cid = "";
    private String name = "";
    private String address = "";
    private String coverImg = "";
    private String finishYear = "";
    private String price = "";
    private String priceRate = "";
    private String priceAmplitude = "";
    private String saleNum = "";
    private String rentNum = "";
    private String hasNewHousing = "";
    private boolean favorite;
    private boolean fromCommunity;
    private boolean nearby;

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

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getFinishYear() {
        return finishYear;
    }

    public void setFinishYear(String finishYear) {
        this.finishYear = finishYear;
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

    public String getPriceAmplitude() {
        return priceAmplitude;
    }

    public void setPriceAmplitude(String priceAmplitude) {
        this.priceAmplitude = priceAmplitude;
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

    public String getHasNewHousing() {
        return hasNewHousing;
    }

    public void setHasNewHousing(String hasNewHousing) {
        this.hasNewHousing = hasNewHousing;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFromCommunity() {
        return fromCommunity;
    }

    public void setFromCommunity(boolean fromCommunity) {
        this.fromCommunity = fromCommunity;
    }

    public boolean isNearby() {
        return nearby;
    }

    public void setNearby(boolean nearby) {
        this.nearby = nearby;
    }
}
