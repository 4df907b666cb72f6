/*
 * Holds one account record's money, remark and date as plain strings, read by CastRecordAdp for
 * each row; fields stay null until set.
 */
package com.brivofen.yintuan.adp;

/**
 * 账户记录
 */
public class CastRecordModel {

	private String money;
	private String remark;
	private String date;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
