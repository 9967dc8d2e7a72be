package com.zalrara.la.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A dating being released: picked theme, time, place, audience, gift and photos, passed
 * between the release screens as "datinginfo" and sent by BizUtil.createDating; code holds
 * the id the server returns.
 */
public class FeedItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;// id the server gave the dating, -1000 none
	private String uid;
	private int sex;
	private String type;// audience
	private String subtitle;// theme id
	private String keywords;// theme name
	private String themeDesc;
	private String stunt;// sport
	private String title;// dating time
	private String content;
	private String location;// subject text
	private List<String[]> pics;// {path, url, attachment id}
	private String reserved3;// address
	private String reserved4;// longitude
	private String reserved5;// latitude
	private String reserved6;// province
	private String reserved7;// city
	private int reserved8;// audience kind
	private int reserved9;// sex kind
	private int reserved10;
	private String reserved11;// gift type
	private String reserved12;// gift id
	private String reserved13;
	private int reserved14;// 1 when a place was picked on the map

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getThemeDesc() {
		return themeDesc;
	}

	public void setThemeDesc(String themeDesc) {
		this.themeDesc = themeDesc;
	}

	public String getStunt() {
		return stunt;
	}

	public void setStunt(String stunt) {
		this.stunt = stunt;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public List<String[]> getPics() {
		return pics;
	}

	public void setPics(List<String[]> pics) {
		this.pics = pics;
	}

	public String getReserved3() {
		return reserved3;
	}

	public void setReserved3(String reserved3) {
		this.reserved3 = reserved3;
	}

	public String getReserved4() {
		return reserved4;
	}

	public void setReserved4(String reserved4) {
		this.reserved4 = reserved4;
	}

	public String getReserved5() {
		return reserved5;
	}

	public void setReserved5(String reserved5) {
		this.reserved5 = reserved5;
	}

	public String getReserved6() {
		return reserved6;
	}

	public void setReserved6(String reserved6) {
		this.reserved6 = reserved6;
	}

	public String getReserved7() {
		return reserved7;
	}

	public void setReserved7(String reserved7) {
		this.reserved7 = reserved7;
	}

	public int getReserved8() {
		return reserved8;
	}

	public void setReserved8(int reserved8) {
		this.reserved8 = reserved8;
	}

	public int getReserved9() {
		return reserved9;
	}

	public void setReserved9(int reserved9) {
		this.reserved9 = reserved9;
	}

	public int getReserved10() {
		return reserved10;
	}

	public void setReserved10(int reserved10) {
		this.reserved10 = reserved10;
	}

	public String getReserved11() {
		return reserved11;
	}

	public void setReserved11(String reserved11) {
		this.reserved11 = reserved11;
	}

	public String getReserved12() {
		return reserved12;
	}

	public void setReserved12(String reserved12) {
		this.reserved12 = reserved12;
	}

	public String getReserved13() {
		return reserved13;
	}

	public void setReserved13(String reserved13) {
		this.reserved13 = reserved13;
	}

	public int getReserved14() {
		return reserved14;
	}

	public void setReserved14(int reserved14) {
		this.reserved14 = reserved14;
	}
}
