// Replacement of outside code: a request to stop the network trace of a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to stop the network trace of a device.
 */
public class StopTrace extends NetMessage
{
	public StopTrace()
	{
	}
}
