// Replacement of outside code: no device has the MCD asked for.
package com.mc.api.device.exception;

public class NoSuchDeviceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NoSuchDeviceException(int mcd)
	{
		super("No device with MCD " + mcd);
	}
}
