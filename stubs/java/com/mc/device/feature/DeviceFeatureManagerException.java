// Replacement of outside code: the features of a device could not be read.
package com.mc.device.feature;

public class DeviceFeatureManagerException extends Exception
{
	public DeviceFeatureManagerException(String message)
	{
		super(message);
	}
}
