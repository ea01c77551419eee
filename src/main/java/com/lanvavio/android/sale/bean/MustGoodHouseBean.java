package com.lanvavio.android.sale.bean;

import java.io.Serializable;

/**
 * 必看好屋標籤：詳情頁 good_house_tag 陣列的一項（tag 標籤名、desc 說明、icon 圖示網址）。
 */
public class MustGoodHouseBean implements Serializable {

	private String tag;
	private String desc;
	private String icon;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
