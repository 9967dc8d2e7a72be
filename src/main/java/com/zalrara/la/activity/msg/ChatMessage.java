/*
 * Holds one private or system message with sender and recipient profile details, as a serializable
 * bean that can be put into a Bundle. Callers fill it either through the long constructor or
 * through setters, and the two paths cover different fields, so location, dating and display
 * fields keep their declared defaults unless set explicitly. Identity rests on messageId alone:
 * equals and hashCode ignore every other field, so lists and sets treat any two instances with the
 * same messageId as one message.
 */
package com.zalrara.la.activity.msg;

import java.io.Serializable;

public class ChatMessage implements Serializable {

	/**
	 * @Description <b>功能说明：</b>私信实体
	 */
	private static final long serialVersionUID = 508745937258155516L;

	private static final String TAG = ChatMessage.class.getSimpleName();
	/**
	 * The three sender location fields are set only through setters; the long constructor leaves
	 * them null and toString does not print them.
	 */
	private String fromDistrict;// 区县
	private String fromCity;// 城市
	private String fromProvince;// 省份
	private String fromUid;
	private int fromSex;
	private String fromPic;
	private String fromNickName;

	private String toUid;
	private int toSex;
	private String toPic;
	private String toNickName;

	private String content;
	private String infoType;
	private String srcSystem;
	private int status;
	private String ctime;
	/**
	 * The only field compared by equals and returned by hashCode. The long constructor does not
	 * set it, so instances built that way all hold 0 until setMessageId is called, and until then
	 * they compare equal to each other.
	 */
	private int messageId;
	/**
	 * Kept apart from messageId and not part of equality; the long constructor sets this field,
	 * not messageId.
	 */
	private int mid;
	/**
	 * These three flags start true, which the no-arg constructor keeps; the long constructor
	 * overwrites all three with its arguments.
	 */
	private boolean comMeg = true;
	private boolean sended = true;
	private boolean sending = true;

	private String fromAge;
	private String fromHeight;
	private int fromHasPic;
	private int fromIncome;
	private String fromAddr;
	private String toAge;
	private String toHeight;
	private int toHasPic;
	private int toIncome;
	private String toAddr;
	private int flag;
	private int sendFlag;

	/**
	 * The recipient province and city are set only through setters, while extraKey and extraValue
	 * are also filled by the long constructor.
	 */
	private String toProvince;// 对方所在省份
	private String toCity;// 对方所在城市
	private String extraKey;// 扩展字段
	private String extraValue;

	/**
	 * The dating fields and show start non-null (empty strings, -1 and "1") and change only
	 * through setters, so toString prints these defaults for messages that never had them
	 * assigned.
	 */
	private String datingId = "";
	private int datingType = -1;
	private String datingTitle = "";
	private String show = "1";

	public ChatMessage() {
		super();
	}

	/**
	 * Assigns 31 fields in the order given, which differs from the declaration order. sendFlag
	 * sits between fromHasPic and fromIncome, so adjacent int arguments can be swapped without a
	 * compile error. messageId, the sender district, city and province, the recipient province and
	 * city, and the dating and show fields are not set here and keep their declared defaults.
	 */
	public ChatMessage(String fromUid, String fromNickName, String fromPic, int fromSex, String toUid, String toNickName, String toPic, int toSex,
			String content, String infoType, String srcSystem, int status, String ctime, boolean comMeg, boolean sended, boolean sending, int mid,
			String fromAge, String fromHeight, int fromHasPic, int sendFlag, int fromIncome, String toAge, String toHeight, int toHasPic, int toIncome,
			String fromAddr, String toAddr, int flag, String extraKey, String extraValue) {
		super();
		this.fromUid = fromUid;
		this.fromNickName = fromNickName;
		this.fromPic = fromPic;
		this.fromSex = fromSex;
		this.toUid = toUid;
		this.toNickName = toNickName;
		this.toPic = toPic;
		this.toSex = toSex;
		this.content = content;
		this.infoType = infoType;
		this.srcSystem = srcSystem;
		this.status = status;
		this.ctime = ctime;
		this.comMeg = comMeg;
		this.sended = sended;
		this.sending = sending;
		this.mid = mid;

		this.fromAge = fromAge;
		this.fromHeight = fromHeight;
		this.fromHasPic = fromHasPic;
		this.sendFlag = sendFlag;
		this.fromIncome = fromIncome;
		this.toAge = toAge;
		this.toHeight = toHeight;
		this.toHasPic = toHasPic;
		this.toIncome = toIncome;
		this.fromAddr = fromAddr;
		this.toAddr = toAddr;
		this.flag = flag;
		this.extraKey = extraKey;
		this.extraValue = extraValue;

	}

	public String getFromDistrict() {
		return fromDistrict;
	}

	public void setFromDistrict(String fromDistrict) {
		this.fromDistrict = fromDistrict;
	}

	public String getFromCity() {
		return fromCity;
	}

	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}

	public String getFromProvince() {
		return fromProvince;
	}

	public void setFromProvince(String fromProvince) {
		this.fromProvince = fromProvince;
	}

	public String getFromUid() {
		return fromUid;
	}

	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}

	public int getFromSex() {
		return fromSex;
	}

	public void setFromSex(int fromSex) {
		this.fromSex = fromSex;
	}

	public String getFromPic() {
		return fromPic;
	}

	public void setFromPic(String fromPic) {
		this.fromPic = fromPic;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public int getToSex() {
		return toSex;
	}

	public void setToSex(int toSex) {
		this.toSex = toSex;
	}

	public String getToPic() {
		return toPic;
	}

	public void setToPic(String toPic) {
		this.toPic = toPic;
	}

	public String getToNickName() {
		return toNickName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getSrcSystem() {
		return srcSystem;
	}

	public void setSrcSystem(String srcSystem) {
		this.srcSystem = srcSystem;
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

	public boolean isComMeg() {
		return comMeg;
	}

	public void setComMeg(boolean comMeg) {
		this.comMeg = comMeg;
	}

	public boolean isSended() {
		return sended;
	}

	public void setSended(boolean sended) {
		this.sended = sended;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public boolean isSending() {
		return sending;
	}

	public void setSending(boolean sending) {
		this.sending = sending;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	/**
	 * True when o is this same instance, or any ChatMessage (subclasses included) with the same
	 * messageId; content, participants and every other field are ignored. A null argument fails
	 * the instanceof test and yields false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean eq = true;
		if (o == this) {
			return eq;
		}
		if (!(o instanceof ChatMessage)) {
			eq = false;
			return eq;
		}

		ChatMessage chatMessage = (ChatMessage) o;
		if (this.getMessageId() != chatMessage.getMessageId()) {
			eq = false;
		}
		return eq;
	}

	/**
	 * Returns messageId directly, which stays consistent with equals: equal messages share an id
	 * and therefore a hash.
	 */
	@Override
	public int hashCode() {
		return messageId;
	}

	public int getSendFlag() {
		return sendFlag;
	}

	public void setSendFlag(int sendFlag) {
		this.sendFlag = sendFlag;
	}

	/**
	 * Builds one semicolon-separated key:value line for logging, such as
	 * "fromUid:12;fromSex:1;...", and null fields print as "null". The sender district, city and
	 * province, the recipient province and city, flag, sendFlag and the extra pair are not
	 * included.
	 */
	@Override
	public String toString() {
		return "fromUid:" + fromUid + ";fromSex:" + fromSex + ";fromPic:" + fromPic + ";fromNickName:" + fromNickName + ";toUid:" + toUid + ";toSex:"
				+ toSex + ";toPic:" + toPic + ";toNickName:" + toNickName + ";content:" + content + ";infoType:" + infoType + ";srcSystem:" + srcSystem
				+ ";status:" + status + ";ctime:" + ctime + ";isComMeg:" + comMeg + ";isSended:" + sended + ";isSending:" + sending + ";id:"
				+ messageId + ";mid:" + mid + ";fromAddr:" + fromAddr + ";fromAge:" + fromAge + ";fromHeight:" + fromHeight + ";fromIncome:"
				+ fromIncome + ";fromHasPic:" + fromHasPic + ";toAddr:" + toAddr + ";toAge:" + toAge + ";toHeight:" + toHeight + ";toIncome:" + toIncome
				+ ";toHasPic:" + toHasPic + ";datingid:" + datingId + ";datingtitle:" + datingTitle + ";datingType:" + datingType + ";show:" + show;
	}

	public String getFromAddr() {
		return fromAddr;
	}

	public void setFromAddr(String fromAddr) {
		this.fromAddr = fromAddr;
	}

	public String getFromAge() {
		return fromAge;
	}

	public void setFromAge(String fromAge) {
		this.fromAge = fromAge;
	}

	public String getFromHeight() {
		return fromHeight;
	}

	public void setFromHeight(String fromHeight) {
		this.fromHeight = fromHeight;
	}

	public int getFromHasPic() {
		return fromHasPic;
	}

	public void setFromHasPic(int fromHasPic) {
		this.fromHasPic = fromHasPic;
	}

	public int getFromIncome() {
		return fromIncome;
	}

	public void setFromIncome(int fromIncome) {
		this.fromIncome = fromIncome;
	}

	public String getToAddr() {
		return toAddr;
	}

	public void setToAddr(String toAddr) {
		this.toAddr = toAddr;
	}

	public String getToAge() {
		return toAge;
	}

	public void setToAge(String toAge) {
		this.toAge = toAge;
	}

	public String getToHeight() {
		return toHeight;
	}

	public void setToHeight(String toHeight) {
		this.toHeight = toHeight;
	}

	public int getToHasPic() {
		return toHasPic;
	}

	public void setToHasPic(int toHasPic) {
		this.toHasPic = toHasPic;
	}

	public int getToIncome() {
		return toIncome;
	}

	public void setToIncome(int toIncome) {
		this.toIncome = toIncome;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getExtraKey() {
		return extraKey;
	}

	public void setExtraKey(String extraKey) {
		this.extraKey = extraKey;
	}

	public String getExtraValue() {
		return extraValue;
	}

	public void setExtraValue(String extraValue) {
		this.extraValue = extraValue;
	}

	public String getToProvince() {
		return toProvince;
	}

	public void setToProvince(String toProvince) {
		this.toProvince = toProvince;
	}

	public String getToCity() {
		return toCity;
	}

	public void setToCity(String toCity) {
		this.toCity = toCity;
	}

	public String getDatingId() {
		return datingId;
	}

	public void setDatingId(String datingId) {
		this.datingId = datingId;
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

}
