package com.zalrara.la.bean;

/**
 * A gift the user holds (gift cabinet, gifts on a profile): a priced item with the count held
 * and the coin cost some lists keep as rank.
 */
public class CountedSelectableItem extends PricedItem {

	private int count;// how many the user holds
	private int rank;// coin cost where a list keeps it here

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
