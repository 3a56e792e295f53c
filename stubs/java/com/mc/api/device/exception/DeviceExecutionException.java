// Replacement of outside code: a device could not carry out a command.
package com.mc.api.device.exception;

public class DeviceExecutionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DeviceExecutionException(String message)
	{
		super(message);
	}

	public DeviceExecutionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
