/*
 * Plain holder for one past sale record: eleven String fields, each with its own getter and
 * setter, and no validation or conversion, so dates, prices and areas stay raw text and any field
 * stays null until its setter runs.
 */
package com.lanvavio.android.newhouse.model;

public class AlreaSale {

	private String date;
	private String kind;
	private String price;
	private String layout;
	private String area;
	private String house_age;
	private String shape;
	private String purpose;
	private String floor;
	private String carport;
	/**
	 * sale_price is held apart from price; neither is parsed, so any number format passes through
	 * unchanged.
	 */
	private String sale_price;
	/**
	 * The no-argument constructor sets nothing, so every field starts null.
	 */
	public AlreaSale() {
		super();
	}
	public String getDate() {
		return date;
	}
	public String getKind() {
		return kind;
	}
	public String getPrice() {
		return price;
	}
	public String getLayout() {
		return layout;
	}
	public String getArea() {
		return area;
	}
	public String getHouse_age() {
		return house_age;
	}
	public String getShape() {
		return shape;
	}
	public String getPurpose() {
		return purpose;
	}
	public String getFloor() {
		return floor;
	}
	public String getCarport() {
		return carport;
	}
	public String getSale_price() {
		return sale_price;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setLayout(String layout) {
		this.layout = layout;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setHouse_age(String house_age) {
		this.house_age = house_age;
	}
	public void setShape(String shape) {
		this.shape = shape;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public void setCarport(String carport) {
		this.carport = carport;
	}
	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}
}
