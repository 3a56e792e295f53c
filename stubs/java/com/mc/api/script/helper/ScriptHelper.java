// Replacement of outside code: how a script is to be run: its parameters and its primary device.
package com.mc.api.script.helper;

import com.mc.api.device.Device;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScriptHelper
{
	private final Map<String, String> m_parameters = new LinkedHashMap<String, String>();
	private Device m_primaryDevice;

	public void setParameter(String name, String value)
	{
		m_parameters.put(name, value);
	}

	public String getParameter(String name)
	{
		return m_parameters.get(name);
	}

	public Map<String, String> getParameters()
	{
		return m_parameters;
	}

	public void setPrimaryDevice(Device device)
	{
		m_primaryDevice = device;
	}

	public Device getPrimaryDevice()
	{
		return m_primaryDevice;
	}
}
