// Replacement of outside code: the error thrown when a device bridge request fails.
package com.mc.common.device_bridge;

/** A failed device bridge request, carrying the bridge's error. */
public class BridgeException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final BridgeErrorMessage m_errorMessage;

	public BridgeException(BridgeErrorMessage errorMessage)
	{
		this(errorMessage, null);
	}

	public BridgeException(BridgeErrorMessage errorMessage, Throwable cause)
	{
		super(errorMessage == null ? null : errorMessage.name() + " (" + errorMessage.getStatusCode() + ")", cause);
		m_errorMessage = errorMessage;
	}

	public BridgeErrorMessage getErrorMessage()
	{
		return m_errorMessage;
	}
}
