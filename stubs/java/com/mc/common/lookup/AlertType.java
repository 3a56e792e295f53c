// Replacement of outside code: the lookup codes of device alerts.
package com.mc.common.lookup;

/** Kinds of alert a user can ask for; the code is the cloud's lookup value. */
public enum AlertType
{
	ONE_TIME_DEVICE_ALERT(1);

	private final int m_code;

	private AlertType(int code)
	{
		m_code = code;
	}

	public int getCode()
	{
		return m_code;
	}
}
