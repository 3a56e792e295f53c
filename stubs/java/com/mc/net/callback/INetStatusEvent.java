// Stand-in for the device cloud: progress of a synchronous request to the stand-in cloud.
package com.mc.net.callback;

import com.mc.net.NetMessage;

/**
 * Told when a synchronous request starts, how far it got and when it ended.
 */
public interface INetStatusEvent
{
	void netStatusStartEvent(String displayMsg);

	void netStatusCorrelateEvent(int correlationID);

	void netStatusEndEvent(String displayMsg, NetMessage response);

	/** @return true when the request may go on, false to cancel it */
	boolean netStatusCancelCheck();

	void netStatusEvent(String displayMsg, int totalSize, int bytesLoaded);
}
