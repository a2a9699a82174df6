package com.selnedor.model;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Holder pairing a Smack MultiUserChat with its room name. Both fields are package-private and
 * start null.
 */
public class MultiChatRoom {
    MultiUserChat multiUser;
    String roomName;
    
	/**
	 * 函数名称 : getMultiUser 
	 * 功能描述 : 群聊
	 * @return :MultiUserChat
	 */
	public MultiUserChat getMultiUser() {
		return multiUser;
	}

	public void setMultiUser(MultiUserChat multiUser) {
		this.multiUser = multiUser;
	}
	/**
	 * 
	 * 函数名称 : getRoomName 
	 * 功能描述 : 房间名称 
	 * @return :String
	 */
	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
    
    
}
