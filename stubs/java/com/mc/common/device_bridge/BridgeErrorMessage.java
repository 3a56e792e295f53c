// Replacement of outside code: the errors a device bridge reports, with their status codes.
package com.mc.common.device_bridge;

/** An error reported by a device bridge, with the status code it sends. */
public enum BridgeErrorMessage
{
	UNKNOWN_ERROR("DAMS-000"), // No i18n
	DAMS_CANT_UNARCHIVE_APP("DAMS-101"), // No i18n
	DAMS_CANT_FIND_APP_DESCRIPTOR("DAMS-102"), // No i18n
	DAMS_CANT_FIND_APP_FOLDER("DAMS-103"); // No i18n

	private final String m_statusCode;

	private BridgeErrorMessage(String statusCode)
	{
		m_statusCode = statusCode;
	}

	public String getStatusCode()
	{
		return m_statusCode;
	}

	/** @return the error of that status code, or UNKNOWN_ERROR */
	public static BridgeErrorMessage fromStatusCode(String statusCode)
	{
		for (BridgeErrorMessage message : values())
		{
			if (message.m_statusCode.equals(statusCode))
			{
				return message;
			}
		}
		return UNKNOWN_ERROR;
	}
}
