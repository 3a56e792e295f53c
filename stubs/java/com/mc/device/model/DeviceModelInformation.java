// Replacement of outside code: the model of a device: its OS version and hardware properties.
package com.mc.device.model;

import java.util.EnumMap;
import java.util.Map;

public class DeviceModelInformation
{
	private final String m_osName;
	private final String m_majorVersion;
	private final String m_minorVersion;
	private final String m_minorMinorVersion;
	private final Map<DeviceModelProperty, String> m_properties = new EnumMap<DeviceModelProperty, String>(DeviceModelProperty.class);

	public DeviceModelInformation(String osName, String majorVersion, String minorVersion, String minorMinorVersion)
	{
		m_osName = osName;
		m_majorVersion = majorVersion;
		m_minorVersion = minorVersion;
		m_minorMinorVersion = minorMinorVersion;
	}

	public String getOsName()
	{
		return m_osName;
	}

	public String getMajorVersion()
	{
		return m_majorVersion;
	}

	public String getMinorVersion()
	{
		return m_minorVersion;
	}

	public String getMinorMinorVersion()
	{
		return m_minorMinorVersion;
	}

	/** @return the property's value, or null when the model does not report it */
	public String getProperty(DeviceModelProperty property)
	{
		return m_properties.get(property);
	}

	void setProperty(DeviceModelProperty property, String value)
	{
		m_properties.put(property, value);
	}
}
