package com.zalrara.la.bean;

/**
 * An entry of the talent (geek) list: the user's card, introduction, skills and voice intro.
 */
public class TalentItem {

	private int id;
	private String uid;
	private String nickName;
	private String picUrl;
	private int sex;
	private String age;
	private int height;
	private int hasPic;// photo count
	private int income;
	private String province;
	private String city;
	private String content;
	private String stunt;// skills, comma separated
	private String keywords;
	private String audioUrl;
	private String audioSeconds;
	private int totalIntegral;

	public int getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHasPic() {
		return hasPic;
	}

	public void setHasPic(int hasPic) {
		this.hasPic = hasPic;
	}

	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStunt() {
		return stunt;
	}

	public void setStunt(String stunt) {
		this.stunt = stunt;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setAudioSeconds(String audioSeconds) {
		this.audioSeconds = audioSeconds;
	}

	public void setTotalIntegral(int totalIntegral) {
		this.totalIntegral = totalIntegral;
	}
}
