/*
 * Holds one price-query record as plain string fields, each with its own getter and setter.
 * Nothing is parsed, converted or defaulted, so every getter returns null until its setter has
 * been called. Unlike House, it is not Serializable.
 */
package com.lanvavio.android.house591.entity;

/**
 * Prices, area and dates are kept as text exactly as given, so a caller that sorts or does
 * arithmetic must parse them first.
 */
public class PriceQueryBean {
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String address;

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getHouseAge() {
        return houseAge;
    }

    public void setHouseAge(String houseAge) {
        this.houseAge = houseAge;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * None of these fields has an initializer, so an unset value comes back as null rather than
     * "".
     */
    private String dealTime;
    private String area;
    private String totalPrice;
    private String unitPrice;
    private String reserve;
    private String houseAge;
    private String kind;
    private String layout;

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    private String shape;
}
