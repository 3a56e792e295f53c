// Stand-in for the device cloud: a listener told of every message the stand-in cloud delivers.
package com.mc.net.callback;

import com.mc.net.NetMessage;
import com.mc.net.NetSession;

/**
 * Called for each message a session or a device receives: answers to requests and the cloud's
 * own notifications.
 */
public interface INetMessageEvent
{
	void netMessageCompleteEvent(NetSession netSession, NetMessage newMessage);
}
