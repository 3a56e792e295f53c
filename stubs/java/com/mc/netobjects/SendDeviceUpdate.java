// Replacement of outside code: a request for the status of every device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for the status of every device.
 */
public class SendDeviceUpdate extends NetMessage
{
	public SendDeviceUpdate()
	{
	}
}
