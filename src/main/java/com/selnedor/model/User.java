/*
 * Holds one user row and is Parcelable, so search results can travel as a list inside a Bundle.
 * writeToParcel and the Parcel constructor must handle the same eight fields in the same order,
 * because a Parcel carries no field names. CREATOR is what Android uses to rebuild users, singly
 * or as arrays.
 */
package com.selnedor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户实体类，对应 NOTICE.db 的 user_table；用户搜索结果以 Parcelable 列表放入 Bundle
 */
public class User implements Parcelable {

	/** 用户id */
	private int user_id;
	/** 用户名 */
	private String user_name;
	/** 昵称 */
	private String user_nick;
	/** 分组名 */
	private String group_name;
	/** 头像本地路径 */
	private String head_iamge_local_path;
	/** 地区 */
	private String area;
	/** 性别 */
	private String gender;
	/** 签名 */
	private String signature;

	/**
	 * Some fields, such as user_id, group_name, area, gender and signature, have setters only but
	 * still travel in the Parcel.
	 */
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getHead_iamge_local_path() {
		return head_iamge_local_path;
	}

	public void setHead_iamge_local_path(String head_iamge_local_path) {
		this.head_iamge_local_path = head_iamge_local_path;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * An empty constructor for building a user through the setters, alongside the Parcel
	 * constructor.
	 */
	public User() {
	}

	/**
	 * Reads in exactly the order used by writeToParcel: one int and then seven strings. Swapping
	 * any two reads would put values into the wrong fields without any error.
	 */
	protected User(Parcel in) {
		user_id = in.readInt();
		user_name = in.readString();
		user_nick = in.readString();
		group_name = in.readString();
		head_iamge_local_path = in.readString();
		area = in.readString();
		gender = in.readString();
		signature = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with User(Parcel); a field added to one and not the other shifts every
		// later value.
		dest.writeInt(user_id);
		dest.writeString(user_name);
		dest.writeString(user_nick);
		dest.writeString(group_name);
		dest.writeString(head_iamge_local_path);
		dest.writeString(area);
		dest.writeString(gender);
		dest.writeString(signature);
	}

	@Override
	public int describeContents() {
		// Zero, because no field holds a file descriptor.
		return 0;
	}

	/**
	 * Android finds the rebuilding code through a public static field that must be named CREATOR.
	 */
	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		@Override
		public User[] newArray(int size) {
			// Gives an array of nulls of the requested size for Android to fill.
			return new User[size];
		}
	};
}
