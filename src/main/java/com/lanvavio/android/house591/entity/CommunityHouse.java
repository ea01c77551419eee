/*
 * Mutable holder for one community entry: name, address, price figures, cover image, finish year,
 * sale and rent counts, a source and a refresh flag, all read and written through plain accessors.
 * Values that look numeric, such as price, price_rate, salenum and rentnum, are kept as Strings,
 * so the caller does any formatting or arithmetic.
 */
package com.lanvavio.android.house591.entity;

public class CommunityHouse {
    /**
     * cid, address, name, price, price_rate, cover_img and finish_year start as "", so a fresh
     * instance reads "" rather than null for them, while from, price_amplitude, salenum,
     * has_new_housing and rentnum start null.
     */
    private String cid = "";
    private String address = "";
    private String from;  //来源
    /**
     * Starts false until setRefresh is called.
     */
    private boolean isRefresh;
    private String name = "";
    private String price = "";
    private String price_rate = "";
    private String price_amplitude;
    private String salenum;
    private String cover_img = "";
    private String finish_year = "";
    private String has_new_housing;
    private String rentnum;

    public String getAddress() {
        return address;
    }

    public String getCid() {
        return cid;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getFinish_year() {
        return finish_year;
    }

    public String getFrom() {
        return from;
    }

    public String getHas_new_housing() {
        return has_new_housing;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_amplitude() {
        return price_amplitude;
    }

    public String getPrice_rate() {
        return price_rate;
    }

    public String getRentnum() {
        return rentnum;
    }

    public String getSalenum() {
        return salenum;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * None of the setters check for null, so passing null replaces the "" default and the matching
     * getter then returns null.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setFinish_year(String finish_year) {
        this.finish_year = finish_year;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setHas_new_housing(String has_new_housing) {
        this.has_new_housing = has_new_housing;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_amplitude(String price_amplitude) {
        this.price_amplitude = price_amplitude;
    }

    public void setPrice_rate(String price_rate) {
        this.price_rate = price_rate;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public void setRentnum(String rentnum) {
        this.rentnum = rentnum;
    }

    public void setSalenum(String salenum) {
        this.salenum = salenum;
    }
}
