/*
 * Plain serializable record of a saved entry: channel, id, number and title strings plus four map
 * coordinates and a zoom level, each exposed through a getter and setter pair that performs no
 * checks.
 */
package com.lanvavio.android.house591.entity;

import java.io.Serializable;

public class Collect implements Serializable {
    /**
     * A fixed id keeps earlier serialized instances readable when compatible members are added or
     * removed.
     */
    private static final long serialVersionUID = -2960000826426592030L;
    private String channelId;
    private String collectId;
    /**
     * Kept as a String rather than a number, so any counting or comparison must parse it first.
     */
    private String collectNumber;
    private String collectTitle;
    /**
     * The four coordinates and zoom start at 0.0 until set, so by these fields alone an unset
     * record looks the same as one stored at 0.0.
     */
    private double slatFrom;//当前地图位置
    private double slatTo;//当前地图位置
    private double slngFrom;//当前地图位置
    private double slngTo;    //当前地图位置
    private double zoom;//缩放程度

    public String getChannelId() {
        return channelId;
    }

    public String getCollectId() {
        return collectId;
    }

    public String getCollectNumber() {
        return collectNumber;
    }

    public String getCollectTitle() {
        return collectTitle;
    }

    public double getSlatFrom() {
        return slatFrom;
    }

    public double getSlatTo() {
        return slatTo;
    }

    public double getSlngFrom() {
        return slngFrom;
    }

    public double getSlngTo() {
        return slngTo;
    }

    public double getZoom() {
        return zoom;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public void setCollectNumber(String collectNumber) {
        this.collectNumber = collectNumber;
    }

    public void setCollectTitle(String collectTitle) {
        this.collectTitle = collectTitle;
    }

    public void setSlatFrom(double slatFrom) {
        this.slatFrom = slatFrom;
    }

    public void setSlatTo(double slatTo) {
        this.slatTo = slatTo;
    }

    public void setSlngFrom(double slngFrom) {
        this.slngFrom = slngFrom;
    }

    public void setSlngTo(double slngTo) {
        this.slngTo = slngTo;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }
}
