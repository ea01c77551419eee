/*
 * Holds one keyword search hit for a house listing as a plain bean. Its only logic keeps the house
 * code in prefixed form: setHouseCode adds a leading "H" when absent, and getHousePostId strips it
 * again to give the bare id.
 */
package com.lanvavio.android.newhouse.model;

import android.text.TextUtils;

public class Keyword {
	private String houseCode;
	private String build_name;
	private String address;
	private String price;
	private String jump_action;


	/**
	 * Returns the code without its first character when that character is H or h, else the code as
	 * stored, and "" for null or empty; e.g. "H123" gives "123".
	 */
	public String getHousePostId() {

        if (!TextUtils.isEmpty(houseCode)){
            try {

                if(houseCode.substring(0, 1).equalsIgnoreCase("H")) {
                    return houseCode.substring(1, houseCode.length());
                }
                return houseCode;

            } catch(StringIndexOutOfBoundsException e) {

            }
        }


	    return "";
    }

	public String getHouseCode() {
		return houseCode;
	}
	
	public String getBuild_name() {
		return build_name;
	}
	
	public String getAddress() {
		return address;
	}
	
	public String getPrice() {
		return price;
	}

	public void setHouseCode(String houseCode) {
		this.houseCode = houseCode;

        if (!TextUtils.isEmpty(houseCode)) {
            try {
                // The prefix test ignores case, so "h5" is kept unchanged rather than becoming
                // "Hh5"; null and empty values are stored as given.
                if(!this.houseCode.substring(0,1).equalsIgnoreCase("H")) {
                    this.houseCode = "H" + houseCode;
                }

            } catch(StringIndexOutOfBoundsException e) {
            }
        }
    }

	public void setBuild_name(String build_name) {
		this.build_name = build_name;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getJump_action() {
		return jump_action;
	}
	
	public void setJump_action(String jump_action) {
		this.jump_action = jump_action;
	}
	
	@Override
	public String toString() {
		return "Keyword [houseCode=" + houseCode + ", build_name=" + build_name
				+ ", address=" + address + ", price=" + price + ", jump_action=" + jump_action + "]";
	}
}
