/*
 * Handles invitations to multi-user chat rooms by logging each one and, unless the inviter is the
 * stored account, obtaining that room's chat object from ConnectManager. The result goes into the
 * static muc field, which every instance shares and each such invitation overwrites.
 */
package com.selnedor.openfire;

import com.talvifen.application.QPIApplication;
import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class MultiInvitationListener implements InvitationListener {

	private String myAccount = null;
	private static MultiUserChat muc;

	@Override
	public void invitationReceived(XMPPConnection conn, String room,
			String inviter, String reason, String password, Message message) {
		Log.i("监听到邀请消息啦。。。。。room = " + room
				+ " inviter =  " + inviter + " message =  " + message);

		// The account is read again on every invitation, so a change to the stored value applies
		// without recreating the listener; if nothing is stored it is an empty string.
		myAccount = PublicFunction.getPrefString(QPIApplication.context,
				"account_pn", "");
		// 不是自己邀请自己 的
		if (!inviter.equals(myAccount)) {
			muc = ConnectManager.getMultiRoomUser(room, myAccount)
					.getMultiUser();
		}

	}

}
