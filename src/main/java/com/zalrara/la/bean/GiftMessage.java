package com.zalrara.la.bean;

/**
 * A gift sent or received, with the other user's card. The sent-gift list keeps age, picture,
 * province, sex and coin value in extra1 to extra5 instead.
 */
public class GiftMessage {

	private String uid;
	private String nickname;
	private int age;
	private int sex;
	private String province;
	private String picUrl;
	private int giftId;
	private String giftName;
	private String giftUrl;
	private int giftCoin;
	private int addBeans;
	private String message;
	private int extra1;
	private String extra2;
	private String extra3;
	private int extra4;
	private int extra5;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}

	public int getGiftCoin() {
		return giftCoin;
	}

	public void setGiftCoin(int giftCoin) {
		this.giftCoin = giftCoin;
	}

	public void setAddBeans(int addBeans) {
		this.addBeans = addBeans;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setExtra1(int extra1) {
		this.extra1 = extra1;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	public void setExtra4(int extra4) {
		this.extra4 = extra4;
	}

	public int getExtra5() {
		return extra5;
	}

	public void setExtra5(int extra5) {
		this.extra5 = extra5;
	}
}
