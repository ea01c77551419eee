/*
 * Serializable holder of four String values, isPlan, planName, laveDate and houseNumber, with
 * plain accessors and a fixed serialVersionUID.
 */
package com.lanvavio.android.house591.entity;

import java.io.Serializable;

public class Plan implements Serializable {
    private static final long serialVersionUID = 1052862359855908031L;
    /**
     * Kept as a String, so callers compare its text rather than reading a boolean.
     */
    private String isPlan;
    private String planName;
    private String laveDate;
    private String houseNumber;

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getIsPlan() {
        return isPlan;
    }

    public String getLaveDate() {
        return laveDate;
    }

    public String getPlanName() {
        return planName;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public void setIsPlan(String isPlan) {
        this.isPlan = isPlan;
    }

    public void setLaveDate(String laveDate) {
        this.laveDate = laveDate;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    @Override
    public String toString() {
        // Lists all four fields as name=value pairs inside brackets, and string concatenation
        // prints any unset field as null.
        return "SearchBean [isPlan=" + isPlan + ", planName=" + planName
                + ", laveDate=" + laveDate + ", houseNumber=" + houseNumber
                + "]";
    }

}
