// Replacement of outside code: the error thrown when XML text cannot be parsed.
package com.mc.common;

/** Thrown when XML text cannot be parsed. */
public class ParserException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ParserException(String message)
	{
		super(message);
	}

	public ParserException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
