// Replacement of outside code: lists the features of a device from the loaded data.
package com.mc.device.feature;

import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceFeature;

import java.util.ArrayList;
import java.util.List;

public class DeviceFeatureManager
{
	private final DataAccess m_dataAccess;

	public DeviceFeatureManager(DataAccess dataAccess)
	{
		m_dataAccess = dataAccess;
	}

	/**
	 * @return the named features known to the data; a lookup feature (one still to be looked up)
	 * counts as a temporary failure
	 * @throws DeviceFeatureManagerException when the device is not loaded
	 */
	public DeviceFeatureInformation[] retrieveDeviceFeatureInformation(int deviceId) throws DeviceFeatureManagerException
	{
		if (m_dataAccess.findObject(Device.class, deviceId) == null)
		{
			throw new DeviceFeatureManagerException("Device " + deviceId + " is not loaded");
		}
		List<DeviceFeatureInformation> features = new ArrayList<DeviceFeatureInformation>();
		for (DeviceFeature feature : m_dataAccess.getTrackingObjects(DeviceFeature.class))
		{
			if (feature.getName() != null && !feature.getName().isEmpty())
			{
				features.add(new DeviceFeatureInformation(feature.getName(), feature.getIsLookup()));
			}
		}
		return features.toArray(new DeviceFeatureInformation[features.size()]);
	}
}
