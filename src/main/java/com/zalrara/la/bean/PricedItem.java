package com.zalrara.la.bean;

import java.io.Serializable;

/**
 * A priced goods entry (gift, VIP or bean package): id, name, picture and image URL, price in
 * coins. Ordered by price, then id.
 */
public class PricedItem implements Comparable<PricedItem>, Serializable {

	private int id;
	private String name;
	private String picture;
	private String imageUrl;
	private int price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	@Override
	public int compareTo(PricedItem another) {
		if (price != another.price) {
			return price < another.price ? -1 : 1;
		}
		return id < another.id ? -1 : (id == another.id ? 0 : 1);
	}
}
