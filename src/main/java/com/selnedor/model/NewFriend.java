/*
 * Serializable holder for one friend entry: numeric id, name, local avatar path, display nickname
 * and an int status, each with a plain getter and setter and no checks.
 */
package com.selnedor.model;

import java.io.Serializable;

/**
 * 类名称：NewFriend
 * 类描述：新好友实体类
 *
 */
public class NewFriend implements Serializable{

	/**
	 * Java serialization treats stored objects with this same value, 1, as the current version, so
	 * it should change when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	//登录用户的好友
	/** 添加的好友id */
	private int friends_id;
	/** 添加的好友名称 */
	private String friends_name;
	/** 加的好友头像 */
	private String head_iamge_local_path;
	/** 加的好友昵称（展示名） */
	private String nick_name;
	/**好友状态*/
	private int friend_status;
	
	public int getFriends_id() {
		return friends_id;
	}
	
	public void setFriends_id(int friends_id) {
		this.friends_id = friends_id;
	}
	
	public String getFriends_name() {
		return friends_name;
	}
	
	public void setFriends_name(String friends_name) {
		this.friends_name = friends_name;
	}
	
	public String getHead_iamge_local_path() {
		return head_iamge_local_path;
	}
	
	public void setHead_iamge_local_path(String head_iamge_local_path) {
		this.head_iamge_local_path = head_iamge_local_path;
	}
	
	public String getNick_name() {
		return nick_name;
	}
	
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	
	public int getFriend_status() {
		return friend_status;
	}
	
	public void setFriend_status(int friend_status) {
		this.friend_status = friend_status;
	}
}
