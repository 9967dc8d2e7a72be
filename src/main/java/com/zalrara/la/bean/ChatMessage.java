package com.zalrara.la.bean;

import java.io.Serializable;

/**
 * A row of the message list: an IM or system message as received (CustomizeMessage) or read
 * back from the private-message table (PrivateMsgDb), with the sender's card. The numbered
 * extra fields carry the fields named beside them.
 */
public class ChatMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int msgId;
	private int infotype;// 1001/1002/1008 chat, 1003-1007 system kinds
	private String fromUid;
	private String toUid;
	private String content;
	private String srcsystem;
	private int status;// 1 unread, 2 read
	private String ctime;
	private String nickname;
	private String province;
	private String picurl;
	private String age;
	private String height;
	private int haspic;// photo count
	private int income;
	private String datingid;
	private int datingType;
	private String datingTitle;
	private String show;
	private String extra1;// message bid
	private int extra2;// show position
	private String extra3;// target page
	private String extra4;// url
	private String extra5;// url info
	private String extra6;// city
	private String extra7;// county
	private int extra8;// sex
	private String extra9;// jump type
	private String extra10;// type
	private String extra11;// desc
	private String extra12;// name
	private int extra13;// msg_type
	private String contentFlag;
	private String actionType;
	private String actionParam;
	private String actionData;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getInfotype() {
		return infotype;
	}

	public void setInfotype(int infotype) {
		this.infotype = infotype;
	}

	public String getFromUid() {
		return fromUid;
	}

	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSrcsystem() {
		return srcsystem;
	}

	public void setSrcsystem(String srcsystem) {
		this.srcsystem = srcsystem;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public int getHaspic() {
		return haspic;
	}

	public void setHaspic(int haspic) {
		this.haspic = haspic;
	}

	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public String getDatingid() {
		return datingid;
	}

	public void setDatingid(String datingid) {
		this.datingid = datingid;
	}

	public int getDatingType() {
		return datingType;
	}

	public void setDatingType(int datingType) {
		this.datingType = datingType;
	}

	public String getDatingTitle() {
		return datingTitle;
	}

	public void setDatingTitle(String datingTitle) {
		this.datingTitle = datingTitle;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public int getExtra2() {
		return extra2;
	}

	public void setExtra2(int extra2) {
		this.extra2 = extra2;
	}

	public String getExtra3() {
		return extra3;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	public String getExtra4() {
		return extra4;
	}

	public void setExtra4(String extra4) {
		this.extra4 = extra4;
	}

	public String getExtra5() {
		return extra5;
	}

	public void setExtra5(String extra5) {
		this.extra5 = extra5;
	}

	public void setExtra6(String extra6) {
		this.extra6 = extra6;
	}

	public void setExtra7(String extra7) {
		this.extra7 = extra7;
	}

	public int getExtra8() {
		return extra8;
	}

	public void setExtra8(int extra8) {
		this.extra8 = extra8;
	}

	public String getExtra9() {
		return extra9;
	}

	public void setExtra9(String extra9) {
		this.extra9 = extra9;
	}

	public String getExtra10() {
		return extra10;
	}

	public void setExtra10(String extra10) {
		this.extra10 = extra10;
	}

	public String getExtra11() {
		return extra11;
	}

	public void setExtra11(String extra11) {
		this.extra11 = extra11;
	}

	public String getExtra12() {
		return extra12;
	}

	public void setExtra12(String extra12) {
		this.extra12 = extra12;
	}

	public int getExtra13() {
		return extra13;
	}

	public void setExtra13(int extra13) {
		this.extra13 = extra13;
	}

	public String getContentFlag() {
		return contentFlag;
	}

	public String getActionType() {
		return actionType;
	}

	public String getActionParam() {
		return actionParam;
	}

	public String getActionData() {
		return actionData;
	}

	@Override
	public String toString() {
		return "msgId:" + msgId + ";infotype:" + infotype + ";fromUid:" + fromUid + ";toUid:" + toUid + ";content:" + content + ";status:" + status
				+ ";ctime:" + ctime + ";nickname:" + nickname + ";sex:" + extra8 + ";age:" + age + ";height:" + height + ";datingid:" + datingid
				+ ";datingType:" + datingType + ";datingTitle:" + datingTitle + ";show:" + show;
	}
}
