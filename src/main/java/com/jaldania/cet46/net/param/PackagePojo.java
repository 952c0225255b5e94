/*
 * Serializable entry of the package list that PayActivity parses from PackageQueryReply's JSON.
 * PayActivity shows the title and price and subtracts any coupon discount from the price.
 */
package com.jaldania.cet46.net.param;

import java.io.Serializable;

/**
 * One package on sale: its id, title and price in yuan. Every field is null until set.
 */
public class PackagePojo implements Serializable{
	private static final long serialVersionUID = 4183207718335170325L;
	private Long id;
	private Double price;
	private String title;

	public Long getId() {
		return id;
	}
	public Double getPrice() {
		return price;
	}
	public String getTitle() {
		return title;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
