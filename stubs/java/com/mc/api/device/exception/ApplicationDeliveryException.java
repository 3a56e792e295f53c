// Replacement of outside code: an application could not be delivered to a device.
package com.mc.api.device.exception;

import com.mc.common.device_bridge.BridgeErrorMessage;

public class ApplicationDeliveryException extends Exception
{
	private static final long serialVersionUID = 1L;
	private final BridgeErrorMessage m_errorMessage;

	public ApplicationDeliveryException(BridgeErrorMessage errorMessage, String message)
	{
		super(message);
		m_errorMessage = errorMessage;
	}

	public BridgeErrorMessage getErrorMessage()
	{
		return m_errorMessage;
	}
}
