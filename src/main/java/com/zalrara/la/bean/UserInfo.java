package com.zalrara.la.bean;

import java.io.Serializable;

/**
 * A cached user card (the current user's own profile, or a chat partner's) as kept by
 * UserProfileProvider. Travels in Intents as "myinfo".
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String age;
	private int sex;
	private String nick;
	private String head;// avatar url
	private String height;
	private int photoCount;
	private int income;
	private String addr;// province

	public UserInfo(String uid, String age, int sex, String nick, String head, String height, int photoCount, int income, String addr) {
		this.uid = uid;
		this.age = age;
		this.sex = sex;
		this.nick = nick;
		this.head = head;
		this.height = height;
		this.photoCount = photoCount;
		this.income = income;
		this.addr = addr;
	}

	public String getUid() {
		return uid;
	}

	public String getAge() {
		return age;
	}

	public int getSex() {
		return sex;
	}

	public String getNick() {
		return nick;
	}

	public String getHead() {
		return head;
	}

	public String getHeight() {
		return height;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public int getIncome() {
		return income;
	}

	public String getAddr() {
		return addr;
	}

	@Override
	public String toString() {
		return "uid:" + uid + ";age:" + age + ";sex:" + sex + ";nick:" + nick + ";head:" + head + ";height:" + height + ";photoCount:"
				+ photoCount + ";income:" + income + ";addr:" + addr;
	}
}
