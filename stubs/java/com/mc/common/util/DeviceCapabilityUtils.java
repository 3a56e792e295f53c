// Replacement of outside code: reads a device's capabilities.
package com.mc.common.util;

import com.mc.common.DeviceCapability;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceSoftwareProperty;

/**
 * Reads the capabilities of a device: its software properties, where the property name is the
 * capability's code (e.g. "HC", "IR", "ID") and the property value is its value.
 */
public final class DeviceCapabilityUtils
{
	private DeviceCapabilityUtils()
	{
	}

	/** @return the device's capability of that code, or null when it has none */
	public static DeviceCapability retrieveCapability(String code, Device device)
	{
		if (device == null || code == null)
		{
			return null;
		}
		DeviceSoftwareProperty[] properties = device.getDeviceSoftwarePropertys();
		if (properties == null)
		{
			return null;
		}
		for (DeviceSoftwareProperty property : properties)
		{
			if (property != null && code.equals(property.getPropertyName()))
			{
				return new DeviceCapability(code, property.getPropertyValue());
			}
		}
		return null;
	}

	public static boolean supportsCapability(String code, Device device)
	{
		return retrieveCapability(code, device) != null;
	}
}
