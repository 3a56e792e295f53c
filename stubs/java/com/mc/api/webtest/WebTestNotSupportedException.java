// Replacement of outside code: a device can't run web test operations.
package com.mc.api.webtest;

public class WebTestNotSupportedException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WebTestNotSupportedException(String message)
	{
		super(message);
	}
}
