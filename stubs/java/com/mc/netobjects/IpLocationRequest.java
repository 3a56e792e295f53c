// Replacement of outside code: a request for this computer's public address and its location (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for this computer's public address and its location.
 */
public class IpLocationRequest extends NetMessage
{
	public IpLocationRequest()
	{
	}
}
