/*
 * Holds the display data for one listing on a map, plus a link to a House entity and to a Google
 * Maps Marker. Every text field is a String set to "" at construction, except house_rule, which
 * starts as the literal "house_rule"; a getter returns null only if its setter was given null.
 * Coordinates are kept as strings in lat and lng, so callers must parse them, and
 * Double.parseDouble on the default "" throws NumberFormatException.
 */
package com.lanvavio.android.newhouse.model;

import com.lanvavio.android.house591.entity.House;
import com.google.android.gms.maps.model.Marker;

public class MapPrice {

	private String id = "";
	private String build_name = "";
	private String house_age = "";
	private String build_status = "";
	private String price = "";
	private String price_unit = "";
	private String cha_price = "";
	private String cha_price_text = "";
	private String lat = "";
	private String lng = "";
	private String show_status = "";
	private String cover = "";
	private String address = "";
	private String area = "";
	private String layout = "";
	private String purpose = "";
	/**
	 * This field, unlike every other String field, defaults to its own name, so a check for an
	 * empty value will not treat an unset rule as missing.
	 */
	private String house_rule = "house_rule";
	private String map_price = "";

	/**
	 * clickState starts at 0, and its setter accepts any int without a range check; isFav starts
	 * false and key starts empty.
	 */
	private boolean isFav = false;
	private String key = "";
	private int clickState = 0;

	/**
	 * Starts null; setHouse stores the reference it is given, so this object and the caller share
	 * the same House.
	 */
	private House house;
	public House getHouse() {
		return house;
	}

	public void setHouse(House house) {
		this.house = house;
	}

	/**
	 * Starts null, so getMarker returns null until setMarker is called; code that draws or updates
	 * the marker must check for that first.
	 */
	private Marker marker;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBuild_name() {
		return build_name;
	}

	public void setBuild_name(String build_name) {
		this.build_name = build_name;
	}

	public String getHouse_age() {
		return house_age;
	}

	public void setHouse_age(String house_age) {
		this.house_age = house_age;
	}

	public String getBuild_status() {
		return build_status;
	}

	public void setBuild_status(String build_status) {
		this.build_status = build_status;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_unit() {
		return price_unit;
	}

	public void setPrice_unit(String price_unit) {
		this.price_unit = price_unit;
	}

	public String getCha_price() {
		return cha_price;
	}

	public void setCha_price(String cha_price) {
		this.cha_price = cha_price;
	}

	public String getCha_price_text() {
		return cha_price_text;
	}

	public void setCha_price_text(String cha_price_text) {
		this.cha_price_text = cha_price_text;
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

	public String getShow_status() {
		return show_status;
	}

	public void setShow_status(String show_status) {
		this.show_status = show_status;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public Marker getMarker() {
		return marker;
	}

	/**
	 * Only the reference is stored; passing null here drops the link but does not remove an
	 * existing marker from its map.
	 */
	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getHouse_rule() {
		return house_rule;
	}

	public void setHouse_rule(String house_rule) {
		this.house_rule = house_rule;
	}

	public String getMap_price() {
		return map_price;
	}

	public void setMap_price(String map_price) {
		this.map_price = map_price;
	}

	public boolean isFav() {
		return isFav;
	}

	/**
	 * The setter is named setFav while the getter is isFav; both read and write the one boolean
	 * field.
	 */
	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getClickState() {
		return clickState;
	}

	public void setClickState(int clickState) {
		this.clickState = clickState;
	}
}
