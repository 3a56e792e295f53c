// Stand-in for the device cloud: streams a device's log to listeners.
package com.mc.common.util.tunnel.deviceLog;

import com.mc.common.ensemble.DeviceIF;
import com.mc.net.cloud.CloudDevice;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * While logging runs, every line the stand-in device writes to its log (locks, releases,
 * hardware changes, messages it got) goes to the listeners; starting sends the whole log first.
 */
public class DeviceLogSupport implements CloudDevice.Listener
{
	private final DeviceIF m_device;
	private final List<DeviceLogListener> m_listeners = new CopyOnWriteArrayList<DeviceLogListener>();
	private boolean m_logging;
	private int m_sent;

	public DeviceLogSupport(DeviceIF device)
	{
		m_device = device;
	}

	/** @return true when the device is online, so its log can be read */
	public static boolean isDeviceLoggingAvailable(DeviceIF device)
	{
		return device != null && device.getCloudDevice().isOnline();
	}

	public void addLogListener(DeviceLogListener listener)
	{
		if(listener != null && !m_listeners.contains(listener))
			m_listeners.add(listener);
	}

	public void removeLogListener(DeviceLogListener listener)
	{
		m_listeners.remove(listener);
	}

	/** Starts (or restarts) logging: the whole log goes out, then each new line. */
	public void startLogging()
	{
		synchronized(this)
		{
			if(!m_logging)
				m_device.getCloudDevice().addListener(this);
			m_logging = true;
			m_sent = 0;
		}
		sendNew();
	}

	public void stopLogging()
	{
		synchronized(this)
		{
			m_logging = false;
		}
		m_device.getCloudDevice().removeListener(this);
	}

	public synchronized boolean isLogging()
	{
		return m_logging;
	}

	/** Empties the device's log. */
	public void clearLog()
	{
		synchronized(this)
		{
			m_device.getCloudDevice().clearLog();
			m_sent = 0;
		}
	}

	@Override
	public void deviceChanged(CloudDevice device, String what)
	{
		sendNew();
	}

	private void sendNew()
	{
		List<String> lines;
		synchronized(this)
		{
			if(!m_logging)
				return;
			List<String> log = m_device.getCloudDevice().getLog();
			if(m_sent > log.size())
				m_sent = 0;
			lines = log.subList(m_sent, log.size());
			m_sent = log.size();
		}
		for(String line : lines)
			for(DeviceLogListener listener : m_listeners)
				listener.deviceLogMessageReceived(line);
	}
}
