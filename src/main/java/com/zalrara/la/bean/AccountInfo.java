package com.zalrara.la.bean;

import java.io.Serializable;

/**
 * Talent (geek) account of the current user: the payout account with its type, bank and
 * owner name, the integral (points) totals and the review flags. Travels in Intents as
 * "talentinfo".
 */
public class AccountInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String uid;
	private String name;
	private String bid;
	private String account;
	private String accountName;
	private int accountType;
	private int accountStatus;
	private int accountCheckFlag;
	private String bank;
	private String integral;
	private String totalIntegral;
	private String cashIntegral;
	private String cashAmount;
	private int checkFlag;
	private String content;
	private String keywords;
	private String stunt;
	private String audio;
	private String audioTime;
	private String createTime;
	private String updateTime;

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setAccountStatus(int accountStatus) {
		this.accountStatus = accountStatus;
	}

	public void setAccountCheckFlag(int accountCheckFlag) {
		this.accountCheckFlag = accountCheckFlag;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getTotalIntegral() {
		return totalIntegral;
	}

	public void setTotalIntegral(String totalIntegral) {
		this.totalIntegral = totalIntegral;
	}

	public String getCashIntegral() {
		return cashIntegral;
	}

	public void setCashIntegral(String cashIntegral) {
		this.cashIntegral = cashIntegral;
	}

	public void setCashAmount(String cashAmount) {
		this.cashAmount = cashAmount;
	}

	public int getCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(int checkFlag) {
		this.checkFlag = checkFlag;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setStunt(String stunt) {
		this.stunt = stunt;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		return "uid:" + uid + ";account:" + account + ";accountName:" + accountName + ";accountType:" + accountType + ";bank:" + bank
				+ ";integral:" + integral + ";totalIntegral:" + totalIntegral + ";cashIntegral:" + cashIntegral + ";checkFlag:" + checkFlag
				+ ";accountCheckFlag:" + accountCheckFlag + ";accountStatus:" + accountStatus;
	}
}
