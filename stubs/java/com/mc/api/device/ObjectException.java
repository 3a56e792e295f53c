// Replacement of outside code: an object (e.g. a data item) on the device could not be read.
package com.mc.api.device;

public class ObjectException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ObjectException(String message)
	{
		super(message);
	}
}
