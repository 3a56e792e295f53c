// Replacement of outside code: lists the functions a device supports, from its record in the cloud.
package com.mc.device.feature;

import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.net.cloud.CloudDevice;
import com.mc.net.cloud.CloudRecord;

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
	 * @return the functions the device supports, as its record in the cloud's data lists them
	 * ({@code <function name="..." tempFailure="..."/>}); one that failed for now is marked so
	 * @throws DeviceFeatureManagerException when the device is not loaded
	 */
	public DeviceFeatureInformation[] retrieveDeviceFeatureInformation(int deviceId) throws DeviceFeatureManagerException
	{
		CloudDevice device = m_dataAccess.getCloud().getDevice(deviceId);
		if (m_dataAccess.findObject(Device.class, deviceId) == null || device == null)
		{
			throw new DeviceFeatureManagerException("Device " + deviceId + " is not loaded");
		}
		List<DeviceFeatureInformation> features = new ArrayList<DeviceFeatureInformation>();
		for (CloudRecord function : device.getRecord().getChildren("function"))
		{
			features.add(new DeviceFeatureInformation(function.get("name", ""), function.getBool("tempFailure", false)));
		}
		return features.toArray(new DeviceFeatureInformation[features.size()]);
	}
}
