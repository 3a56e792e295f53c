// Replacement of outside code: a device model could not be found.
package com.mc.device.model;

public class DeviceModelManagerException extends Exception
{
	public DeviceModelManagerException(String message)
	{
		super(message);
	}
}
