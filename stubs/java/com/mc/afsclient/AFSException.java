// Replacement of outside code: a failure of the test project store.
package com.mc.afsclient;

public class AFSException extends Exception
{
	public AFSException(String message)
	{
		super(message);
	}

	public AFSException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
