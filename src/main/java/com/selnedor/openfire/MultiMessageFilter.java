/*
 * Decides which incoming packets pass on: every Presence and IQ passes, any other non-Message
 * packet is dropped, and a Message passes only through the checks in accept. The context is kept
 * only to look up the room string resource used to screen group messages.
 */
package com.selnedor.openfire;

import android.content.Context;

import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;

import torbetro.yongsheng.com.R;

public class MultiMessageFilter implements PacketFilter {
	// 用于过滤消息类数据
	private Context context;

	public MultiMessageFilter(Context context) {
		this.context = context;
	}

	/**
	 * 放行带有 requestmenu、menukey、join_room 或 voice 属性的消息，
	 * body 不为空串且不包含在 room 字符串中的群消息，headline 和 normal 消息，
	 * 以及所有 Presence 和 IQ
	 */
	@Override
	public boolean accept(Packet packet) {
		if (packet instanceof Message) {
			Message message = (Message) packet;

			Log.i("消息类型：message.getType()" + message.getType());
			// Properties are checked before the message type, so a message carrying any of these
			// four properties passes whatever its type.
			if (JivePropertiesManager.getProperty(message, "requestmenu") != null) {
				return true;
			} else if (JivePropertiesManager.getProperty(message, "menukey") != null) {
				return true;
			} else if (JivePropertiesManager.getProperty(message, "join_room") != null) {
				return true;
			}
			else if (JivePropertiesManager.getProperty(message, "voice") != null) {
				return true;
			}
			
			else if (message.getBody() != null
					&& !"".equals(message.getBody())
					&& !PublicFunction.getResourceString(context, R.string.room)
							.contains(message.getBody())
					&& Message.Type.groupchat.equals(message.getType())) {
				return true;
			} else if (Message.Type.headline.equals(message.getType())) {
				return true;
			} else if (Message.Type.normal.equals(message.getType())) {// 通知的
				return true;
			}

			return false;
		} else if (packet instanceof Presence) {
			return true;
		} else if (packet instanceof IQ) {
			return true;
		}

		return false;
	}

}
