// Replacement of outside code: looks up the model information of a device in the loaded data.
package com.mc.device.model;

import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceSoftwareProperty;

public class DeviceModelManager
{
	private final DataAccess m_dataAccess;

	public DeviceModelManager(DataAccess dataAccess)
	{
		m_dataAccess = dataAccess;
	}

	/**
	 * Builds the model information of the device at the MCD (jumper position): its operating
	 * system (its OS software property) and OS version, and the hardware properties found among
	 * its software properties by their names.
	 */
	public DeviceModelInformation retrieveDeviceModelInformation(int mcd) throws DeviceModelManagerException
	{
		for (Device device : m_dataAccess.getTrackingObjects(Device.class))
		{
			if (device.getJumperPosition() == mcd)
			{
				String osName = null;
				for (DeviceSoftwareProperty property : device.getDeviceSoftwarePropertys())
				{
					if ("OS".equals(property.getPropertyName())) // No i18n
					{
						osName = property.getPropertyValue();
					}
				}
				DeviceModelInformation information = new DeviceModelInformation(osName, String.valueOf(device.getMajorOsVersion()),
					String.valueOf(device.getMinorOsVersion()), String.valueOf(device.getMinorMinorOsVersion()));
				for (DeviceSoftwareProperty property : device.getDeviceSoftwarePropertys())
				{
					for (DeviceModelProperty name : DeviceModelProperty.values())
					{
						if (name.name().equalsIgnoreCase(property.getPropertyName()))
						{
							information.setProperty(name, property.getPropertyValue());
						}
					}
				}
				return information;
			}
		}
		throw new DeviceModelManagerException("No device at MCD " + mcd);
	}
}
