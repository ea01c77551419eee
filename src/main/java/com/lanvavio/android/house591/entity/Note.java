/*
 * Serializable record of one note with floor, area, room layout, price, region, section and street
 * ids, contact details, photo, remark and times, all kept as Strings. The accessors use camelCase
 * names such as getNoteId for fields named like note_id. Each getter turns a null field into "" so
 * its result can be used without a null check, while each setter stores whatever it receives, null
 * included.
 */
package com.lanvavio.android.house591.entity;

import java.io.Serializable;

public class Note implements Serializable {

    /**
     * A fixed id keeps earlier serialized instances readable when compatible members change.
     */
    private static final long serialVersionUID = -6355939480646448953L;

    /**
     * No field is initialized, so all start null, and for that reason every getter guards against
     * null.
     */
    private String allfloor;          //总楼层

    private String area;

    private String floor;

    private String hall;

    /**
     * The accessors for this field are named getLasttime and setLasttime.
     */
    private String lastttime;


    private String linkman;

    private String mobile;


    private String note_id;

    private String photo_src;

    private String posttime;


    private String price;

    private String regionid;

    private String remark;

    private String room;

    private String sectionid;


    private String streetid;

    private String title;

    private String toilet;

    private String user_id;


    /**
     * For example, a Note whose allfloor was never set returns "", and after setAllFloor("12") it
     * returns "12"; every other getter follows the same pattern.
     */
    public String getAllFloor() {
        if (allfloor == null) {
            return "";
        }
        return allfloor;
    }


    public String getArea() {
        if (area == null) {
            return "";
        }
        return area;
    }

    public String getFloor() {
        if (floor == null) {
            return "";
        }
        return floor;
    }

    public String getHall() {
        if (hall == null) {
            return "";
        }
        return hall;
    }


    public String getLasttime() {
        if (lastttime == null) {
            return "";
        }
        return lastttime;
    }


    public String getLinkman() {
        if (linkman == null) {
            return "";
        }
        return linkman;
    }


    public String getMobile() {
        if (mobile == null) {
            return "";
        }
        return mobile;
    }


    /**
     * Returns "" when no id is stored, so from this result alone an unset id cannot be told apart
     * from an id stored as "".
     */
    public String getNoteId() {
        if (note_id == null) {
            return "";
        }
        return note_id;
    }


    /**
     * Follows the same null-to-"" rule, so an empty result means nothing was stored or "" was
     * stored.
     */
    public String getPhotoSrc() {
        if (photo_src == null) {
            return "";
        }
        return photo_src;
    }


    public String getPosttime() {
        if (posttime == null) {
            return "";
        }
        return posttime;
    }


    /**
     * price stays text and a missing price reads as "", so any parsing of the result has to handle
     * the empty case.
     */
    public String getPrice() {
        if (price == null) {
            return "";
        }
        return price;
    }


    public String getRegionId() {
        if (regionid == null) {
            return "";
        }
        return regionid;
    }


    public String getRemark() {
        if (remark == null) {
            return "";
        }
        return remark;
    }


    public String getRoom() {
        if (room == null) {
            return "";
        }
        return room;
    }


    public String getSectionId() {
        if (sectionid == null) {
            return "";
        }
        return sectionid;
    }


    public String getStreetId() {
        if (streetid == null) {
            return "";
        }
        return streetid;
    }


    public String getTitle() {
        if (title == null) {
            return "";
        }
        return title;
    }


    public String getToilet() {
        if (toilet == null) {
            return "";
        }
        return toilet;
    }


    /**
     * Named getUserId although the field is user_id, in line with the camelCase scheme of the
     * other accessors.
     */
    public String getUserId() {
        if (user_id == null) {
            return "";
        }
        return user_id;
    }


    /**
     * Stores the argument unchanged, null included; the "" fallback comes from the getter, not the
     * setter.
     */
    public void setAllFloor(String allfloor) {
        this.allfloor = allfloor;
    }


    public void setArea(String area) {
        this.area = area;
    }


    public void setFloor(String floor) {
        this.floor = floor;
    }


    public void setHall(String hall) {
        this.hall = hall;
    }


    public void setLasttime(String lastttime) {
        this.lastttime = lastttime;
    }


    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }


    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public void setNoteId(String note_id) {
        this.note_id = note_id;
    }


    public void setPhotoSrc(String photo_src) {
        this.photo_src = photo_src;
    }


    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }


    public void setPrice(String price) {
        this.price = price;
    }


    public void setRegionId(String regionid) {
        this.regionid = regionid;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }


    public void setRoom(String room) {
        this.room = room;
    }


    public void setSectionId(String sectionid) {
        this.sectionid = sectionid;
    }


    public void setStreetId(String streetid) {
        this.streetid = streetid;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setToilet(String toilet) {
        this.toilet = toilet;
    }


    public void setUserId(String user_id) {
        this.user_id = user_id;
    }


}
