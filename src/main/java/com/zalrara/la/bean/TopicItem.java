package com.zalrara.la.bean;

import java.io.Serializable;

/**
 * A dating shown on a profile page. The fields carry the meanings noted beside them: uid the
 * dating time, sex the topic type, remark the topic, extra3 the address.
 */
public class TopicItem implements Serializable {

	private int id;
	private String type;
	private String title;
	private String content;
	private String createTime;
	private String uid;// dating time
	private int sex;// dating (topic) type
	private String remark;// topic
	private String extra3;// address of the place
	private String longitude;
	private String latitude;
	private String province;
	private String city;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExtra3() {
		return extra3;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public String toString() {
		return "id:" + id + ";type:" + type + ";title:" + title + ";time:" + uid + ";topicType:" + sex + ";topic:" + remark + ";address:" + extra3;
	}
}
