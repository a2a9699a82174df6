/*
 * Holds one public account's row: id, account, avatar path, nickname, priority, type and recommend
 * flag.
 */
package com.selnedor.model;

import java.io.Serializable;

/**
 * 公众号实体类，对应 NOTICE.db 的 public_account_table
 */
public class Module implements Serializable {

	/**
	 * Fixed so that serialized instances match the class for as long as its fields do.
	 */
	private static final long serialVersionUID = 1L;

	/** 行id */
	private int _id;
	/** 账号 */
	private String account;
	/** 头像路径 */
	private String avater_path;
	/** 昵称 */
	private String nickname;
	/** 排序优先级 */
	private int priority;
	/** 类型 */
	private int type;
	/** 是否推荐 */
	private int recommend;

	/**
	 * _id has a setter only, so in this class the row id can be stored but not read back.
	 */
	public void set_id(int _id) {
		this._id = _id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAvater_path() {
		return avater_path;
	}

	public void setAvater_path(String avater_path) {
		this.avater_path = avater_path;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * type and recommend are plain ints; this class gives them no meaning and sets no range.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

}
