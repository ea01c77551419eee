/*
 * Keeps form values (address parts, floor, price, area, deposit, lease and similar) plus a few
 * boolean flags in a SharedPreferencesUtil store whose name is "PostValue_" followed by the type
 * given to the constructor. Each getter reads, and each setter writes, exactly one fixed key
 * through that store. Nothing is cached in fields, so every call goes straight to the store.
 * clearCache wipes that store as a whole.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;

import com.android.util.SharedPreferencesUtil;

public class PostValueUtil {
    /**
     * Assigned only in the constructor; every accessor dereferences it directly.
     */
    private SharedPreferencesUtil spUtil;

    public PostValueUtil(Context context, String type) {
        // The store name is built from type, so "rent" gives "PostValue_rent". Different type
        // strings therefore map to different store names.
        spUtil = new SharedPreferencesUtil("PostValue_" + type, context);
    }

    /**
     * Removes every key in this type's store in one call, rather than resetting the fields one at
     * a time.
     */
    public void clearCache() {
        if (spUtil != null) {
            spUtil.clear();
        }
    }

    /**
     * Reads the boolean kept under "is_hide_tel".
     */
    public boolean getTelProtect() {
        return spUtil.getBoolean("is_hide_tel");
    }

    public void setTelProtect(boolean isHideTel) {
        spUtil.setBoolean("is_hide_tel", isHideTel);
    }

    /**
     * The method name and the stored key are spelled differently ("is_recmoney"). A rename must
     * keep the key string, or values already saved become unreachable.
     */
    public boolean getRecMonry() {
        return spUtil.getBoolean("is_recmoney");
    }

    public void setRecMonry(boolean isRecmoney) {
        spUtil.setBoolean("is_recmoney", isRecmoney);
    }

    public String getSectionId() {
        return spUtil.getString("sectionId");
    }

    public void setSectionId(String sectionId) {
        spUtil.setString("sectionId", sectionId);
    }

    public String getRegionId() {
        return spUtil.getString("regionId");
    }

    public void setRegionId(String regionId) {
        spUtil.setString("regionId", regionId);
    }

    public String getStreetId() {
        return spUtil.getString("streetId");
    }

    public void setStreetId(String streetId) {
        spUtil.setString("streetId", streetId);
    }

    public String getAddress() {
        return spUtil.getString("address");
    }

    public void setAddress(String address) {
        spUtil.setString("address", address);
    }

    public String getLane() {
        return spUtil.getString("lane");
    }

    public void setLane(String lane) {
        spUtil.setString("lane", lane);
    }

    public String getAlley() {
        return spUtil.getString("alley");
    }

    public void setAlley(String alley) {
        spUtil.setString("alley", alley);
    }

    public String getNumber() {
        return spUtil.getString("number");
    }

    public void setNumber(String number) {
        spUtil.setString("number", number);
    }

    public String getFloor() {
        return spUtil.getString("floor");
    }

    public void setFloor(String floor) {
        spUtil.setString("floor", floor);
    }

    /**
     * "floorValue" and "allFloorValue" are independent keys. Writing one never changes the other,
     * so callers must set each one themselves.
     */
    public String getFloorValue() {
        return spUtil.getString("floorValue");
    }

    public void setFloorValue(String floorValue) {
        spUtil.setString("floorValue", floorValue);
    }

    public String getAllFloorValue() {
        return spUtil.getString("allFloorValue");
    }

    public void setAllFloorValue(String allFloorValue) {
        spUtil.setString("allFloorValue", allFloorValue);
    }

    /**
     * Stored under "casename", not "community". Changing this string would orphan values written
     * under the old key.
     */
    public String getCommunity() {
        return spUtil.getString("casename");
    }

    public void setCommunity(String community) {
        spUtil.setString("casename", community);
    }

    public String getShape() {
        return spUtil.getString("shape");
    }

    public void setShape(String shape) {
        spUtil.setString("shape", shape);
    }

    /**
     * "shape" and "shape_value" are two separate keys. Setting one leaves the other as it was, so
     * both must be written to keep them in step.
     */
    public String getShapeValue() {
        return spUtil.getString("shape_value");
    }

    public void setShapeValue(String shapeValue) {
        spUtil.setString("shape_value", shapeValue);
    }

    public String getLayout() {
        return spUtil.getString("layout");
    }

    public void setLayout(String layout) {
        spUtil.setString("layout", layout);
    }

    public String getPrice() {
        return spUtil.getString("price");
    }

    public void setPrice(String price) {
        spUtil.setString("price", price);
    }

    public String getArea() {
        return spUtil.getString("area");
    }

    public void setArea(String area) {
        spUtil.setString("area", area);
    }

    public String getDepositValue() {
        return spUtil.getString("deposit_value");
    }

    public void setDepositValue(String depositValue) {
        spUtil.setString("deposit_value", depositValue);
    }

    public String getLegalKind() {
        return spUtil.getString("legal_kind");
    }

    public void setLegalKind(String legalKind) {
        spUtil.setString("legal_kind", legalKind);
    }

    /**
     * Paired with "legal_kind" in the same way: two separate keys that are never synchronised
     * here.
     */
    public String getLegalKindValue() {
        return spUtil.getString("legal_kind_value");
    }

    public void setLegalKindValue(String legalKindValue) {
        spUtil.setString("legal_kind_value", legalKindValue);
    }

    /**
     * The key is "title", even though the method says TitleName.
     */
    public String getTitleName() {
        return spUtil.getString("title");
    }

    public void setTitleName(String title) {
        spUtil.setString("title", title);
    }

    /**
     * "deposit" is a different key from "deposit_value", which getDepositValue reads.
     */
    public String getDeposit() {
        return spUtil.getString("deposit");
    }

    public void setDeposit(String deposit) {
        spUtil.setString("deposit", deposit);
    }

    public String getLease() {
        return spUtil.getString("lease");
    }

    public void setLease(String lease) {
        spUtil.setString("lease", lease);
    }

    /**
     * "lease_value" sits beside "lease" as a separate entry, and each is written only by its own
     * setter.
     */
    public String getLeaseValue() {
        return spUtil.getString("lease_value");
    }

    public void setLeaseValue(String leaseValue) {
        spUtil.setString("lease_value", leaseValue);
    }

    public String getManage() {
        return spUtil.getString("manage");
    }

    public void setManage(String manage) {
        spUtil.setString("manage", manage);
    }

    public String getFeatures() {
        return spUtil.getString("features");
    }

    public void setFeatures(String features) {
        spUtil.setString("features", features);
    }

    /**
     * The boolean is kept under "hide_addr_detail". The method name does not match the key, so
     * changes must keep this string exactly.
     */
    public boolean getIsHintEye() {
        return spUtil.getBoolean("hide_addr_detail");
    }

    public void setIsHintEye(boolean isHintEye) {
        spUtil.setBoolean("hide_addr_detail", isHintEye);
    }
}
