package com.selnedor.model;

import android.widget.CheckBox;

import java.io.Serializable;

/**
 * 
 * 联系人实体类
 * 类名称：Contact
 *
 */
public class Contact implements Serializable {

	/**
	 * Fixed at 1L. Data serialized before a field was added still reads back, with the new field
	 * left at its default.
	 */
	private static final long serialVersionUID = 1L;

	/** 联系人id */
	private int contact_id;
	/** 用户名 */
	private String contact_name;
	/** 分组名 */
	private String group_name = null;
	/** 签名 */
	private String signature;
	/** 头像本地路径 */
	private String head_iamge_local_path = null;
	/** 昵称 */
	private String user_nick = null;
	/** 拼音字 */
	private String piny_yin;
	/**
	 * CheckBox is an Android view and is not Serializable. It must be null when a Contact is
	 * serialized, or writing the object throws NotSerializableException.
	 */
	private CheckBox checkBox = null;
	/**
	 * Boxed so null can mean no local resource. Unboxing it to int while null throws
	 * NullPointerException.
	 */
	private Integer resourcePath = null;
	/** 最近消息 */
	private String lastMessage;
	/** 最近消息日期 */
	private String lastMessageDate;
	/** 朋友状态 */
	private String friend_status;



	/**
	 * 函数名称 : getContact_id 
	 * 功能描述 : id
	 * @return :int
	 */
	public int getContact_id() {
		return contact_id;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}
	
	/**
	 * 函数名称 : getContact_name 
	 * 功能描述 : 姓名
	 * @return :String
	 */
	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	
	/** 
	 * 函数名称 : getGroup_name  
	 * 功能描述	: 所在群组
	 *:String
	 */
	public String getGroup_name() {
		return group_name;
	}
	
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	
	/**
	 * 函数名称 : getHead_iamge_local_path 
	 * 功能描述 : 头像
	 * @return :String
	 */
	public String getHead_iamge_local_path() {
		return head_iamge_local_path;
	}

	public void setHead_iamge_local_path(String head_iamge_local_path) {
		this.head_iamge_local_path = head_iamge_local_path;
	}
	
	/**
	 * 函数名称 : getUser_nick 
	 * 功能描述 : 昵称
	 * @return :String
	 */
	public String getUser_nick() {
		return user_nick;
	}

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}
	
	/**
	 * 函数名称 : getPiny_yin 
	 * 功能描述 : 姓名拼音
	 * @return :String
	 */
	public String getPiny_yin() {
		return piny_yin;
	}

	public void setPiny_yin(String piny_yin) {
		this.piny_yin = piny_yin;
	}

	/**
	 * 函数名称 : getSignature 
	 * 功能描述 : 签名
	 * @return :String
	 */
	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	/**
	 * 函数名称 : getResourcePath 
	 * 功能描述 : 资源路径(本地)
	 * @return :Integer
	 */
	public Integer getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(Integer resourcePath) {
		this.resourcePath = resourcePath;
	}
	
	/**
	 * 函数名称 : getLastMessage 
	 * 功能描述 : 最近一条消息
	 * @return :String
	 */
	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	/**
	 * 函数名称 : getLastMessageDate 
	 * 功能描述 : 最近一条消息的日期
	 * @return :String
	 */
	public String getLastMessageDate() {
		return lastMessageDate;
	}

	public void setLastMessageDate(String lastMessageDate) {
		this.lastMessageDate = lastMessageDate;
	}
	 	
	/** 
	 * 函数名称 : getFriend_status  
	 * 功能描述	: 朋友状态
	 *:String
	 */
	public String getFriend_status() {
		return friend_status;
	}

	public void setFriend_status(String friend_status) {
		this.friend_status = friend_status;
	}
	
}
