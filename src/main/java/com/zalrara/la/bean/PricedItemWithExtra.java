package com.zalrara.la.bean;

/**
 * A priced item with the number received (rows of the received-gift groups).
 */
public class PricedItemWithExtra extends PricedItem {

	private String number;// how many were received

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
