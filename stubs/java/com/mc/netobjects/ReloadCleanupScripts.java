// Replacement of outside code: a request to reload the cleanup scripts of devices (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A request to reload the cleanup scripts of devices.
 */
public class ReloadCleanupScripts extends NetMessage
{
	private final List<DeviceId> m_deviceId = new ArrayList<DeviceId>();

	public ReloadCleanupScripts()
	{
	}

	/**
	 * Adds a new, empty {@link DeviceId} to this message.
	 * @return the entry added, to be filled by the caller
	 */
	public DeviceId growDeviceId()
	{
		final DeviceId item = new DeviceId();
		synchronized (m_deviceId)
		{
			m_deviceId.add(item);
		}
		return item;
	}

	public DeviceId[] getDeviceId()
	{
		synchronized (m_deviceId)
		{
			return m_deviceId.toArray(new DeviceId[0]);
		}
	}

	public void setDeviceId(DeviceId[] items)
	{
		synchronized (m_deviceId)
		{
			m_deviceId.clear();
			if (items != null)
				m_deviceId.addAll(Arrays.asList(items));
		}
	}
}
