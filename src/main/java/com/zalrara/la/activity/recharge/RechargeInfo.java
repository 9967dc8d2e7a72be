/*
 * Plain data holder for one recharge card entry. Its getters and setters read and write the fields
 * directly, with no checks or derived values. Price, status and createTime are kept as strings, so
 * any parsing or formatting of them happens outside this class.
 */
package com.zalrara.la.activity.recharge;

/**
 * 充值卡信息
 */

public class RechargeInfo {
	
	private int code;
	private String title;      // 标题
    private String content;    // 简要内容
    private String phone;      // 手机号    
    private String price;      // 价格
    private String operator;   // 运营商
    private String region;     // 归属地
    private String status;     // 申请状态
    private String createTime; // 时间
    private String payUrl;     // 支付地址
    private String payType;    // 支付方式
    private String remark;
    private String notice;
    /**
     * Besides price, this is the only field the two-argument constructor sets. Callers can change
     * it later through setSelected.
     */
    private boolean selected;  // 是否选中
    
    /**
     * Sets only price and selection. code stays 0, and every other string field stays null until a
     * setter fills it.
     */
    public RechargeInfo(String price, boolean selected){
    	this.price = price;
    	this.selected = selected;
    }
    
	/**
	 * Stores every argument unchanged and without validation, so null strings are returned as null
	 * by the getters.
	 */
	public RechargeInfo(int code, String title, String content, String phone,
			String price, String operator, String region, String status,
			String createTime, String payUrl, String payType, String remark,
			String notice,boolean selected) {
		super();
		this.title = title;
		this.content = content;
		this.phone = phone;
		this.price = price;
		this.operator = operator;
		this.region = region;
		this.code = code;
		this.status = status;
		this.createTime = createTime;
		this.payUrl = payUrl;
		this.payType = payType;
		this.remark = remark;
		this.notice = notice;
		this.selected = selected;
	}
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getPayUrl() {
		return payUrl;
	}
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
