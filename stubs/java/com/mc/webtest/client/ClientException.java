// Replacement of outside code: a failure talking to the web test agent.
package com.mc.webtest.client;

public class ClientException extends Exception
{
	public ClientException(String message)
	{
		super(message);
	}

	public ClientException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
