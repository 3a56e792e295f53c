// Replacement of outside code: one capability of a device (a code and its value).
package com.mc.common;

/** A capability a device has, e.g. "HC" (hardware control) or "ID" (unique ID), and its value. */
public class DeviceCapability
{
	private final String m_code;
	private final String m_value;

	public DeviceCapability(String code, String value)
	{
		m_code = code;
		m_value = value == null ? "" : value;
	}

	public String getCode()
	{
		return m_code;
	}

	/** @return the capability's value ("" when it has none) */
	public String getValue()
	{
		return m_value;
	}

	@Override
	public String toString()
	{
		return m_code + "=" + m_value;
	}
}
