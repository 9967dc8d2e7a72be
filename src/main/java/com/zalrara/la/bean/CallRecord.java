package com.zalrara.la.bean;

import java.io.Serializable;

/**
 * One call-log entry: the other party's card (uid, nick name, picture, address, age, height,
 * income, sex, photo count), the call type, its time and the read status. Travels in Intents
 * as "calllog".
 */
public class CallRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String nickName;
	private String picUrl;
	private String time;
	private String age;
	private String address;
	private String height;
	private boolean outgoing;
	private int callType;
	private int sex;
	private String uid;// the other party
	private String ownerUid;// the user this record belongs to
	private int photoNum;
	private int income;
	private int status;// 0 unread, 1 read

	public CallRecord(String nickName, String picUrl, String time, String age, String address, String height, boolean outgoing,
			int callType, int sex, String uid, String ownerUid, int photoNum, int income, int status) {
		this.nickName = nickName;
		this.picUrl = picUrl;
		this.time = time;
		this.age = age;
		this.address = address;
		this.height = height;
		this.outgoing = outgoing;
		this.callType = callType;
		this.sex = sex;
		this.uid = uid;
		this.ownerUid = ownerUid;
		this.photoNum = photoNum;
		this.income = income;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getTime() {
		return time;
	}

	public String getAge() {
		return age;
	}

	public String getAddress() {
		return address;
	}

	public String getHeight() {
		return height;
	}

	public boolean isOutgoing() {
		return outgoing;
	}

	public int getCallType() {
		return callType;
	}

	public int getSex() {
		return sex;
	}

	public String getUid() {
		return uid;
	}

	public String getOwnerUid() {
		return ownerUid;
	}

	public int getPhotoNum() {
		return photoNum;
	}

	public int getIncome() {
		return income;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
