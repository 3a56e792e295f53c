// Replacement of outside code: the commands a device's on-device agent takes (layout, apps, browser).
package com.mc.device.commands;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

/**
 * The command list of one device. What the device reports comes from its properties:
 * {@link #PROP_LAYOUT_XML} (the current screen layout) and {@link #PROP_APPLICATIONS} (the
 * instrumentable applications, comma separated, each "name=id" or just "id"). The application in
 * front is kept here, per device; the browser is the stand-in device's own (CloudBrowser).
 */
public class DeviceCommandList
{
	public static final String PROP_LAYOUT_XML = "LAYOUT_XML";
	public static final String PROP_APPLICATIONS = "INSTRUMENTED_APPS";

	private static final Map<DeviceIF, DeviceCommandList> s_lists = new WeakHashMap<DeviceIF, DeviceCommandList>();

	/** Makes the command list of a device; DeviceIF.getCommandList(creator) keeps one per device. */
	public static final Function<DeviceIF, Object> deviceCommandListCreator = DeviceCommandList::getDeviceCommandList;

	private final DeviceIF m_device;
	private String m_foregroundApplication;
	private int m_objectServiceStarts = 1;

	private DeviceCommandList(DeviceIF device)
	{
		m_device = device;
	}

	public static synchronized DeviceCommandList getDeviceCommandList(DeviceIF device)
	{
		DeviceCommandList list = s_lists.get(device);
		if (list == null)
		{
			list = new DeviceCommandList(device);
			s_lists.put(device, list);
		}
		return list;
	}

	/**
	 * Asks the device for the layout of its screen.
	 *
	 * @return true and the layout XML in layoutXMLOut, or false and the reason in errorMessageOut
	 */
	public boolean requestCurrentLayout(StringBuilder errorMessageOut, StringBuilder layoutXMLOut)
	{
		String xml = m_device.getProperty(PROP_LAYOUT_XML);
		if (xml == null || xml.trim().isEmpty())
		{
			errorMessageOut.append("The device does not report its screen layout");
			return false;
		}
		layoutXMLOut.append(xml);
		return true;
	}

	/** The instrumentable applications the device reports, each "name=id" or "id". */
	public String[] getApplications()
	{
		String apps = m_device.getProperty(PROP_APPLICATIONS);
		if (apps == null || apps.trim().isEmpty())
		{
			return new String[0];
		}
		String[] names = apps.split(",");
		for (int i = 0; i < names.length; i++)
		{
			names[i] = names[i].trim();
		}
		return names;
	}

	/** Brings an application (by id) of the device to the front; it must be one the device reports. */
	public synchronized boolean startApplication(String applicationName, StringBuilder errorMessageOut)
	{
		for (String app : getApplications())
		{
			String id = app.substring(app.indexOf('=') + 1).trim();
			if (id.equals(applicationName))
			{
				m_foregroundApplication = id;
				Log.info("Started " + app + " on device " + m_device.getDeviceID());
				return true;
			}
		}
		errorMessageOut.append("Application not found on the device: ").append(applicationName);
		return false;
	}

	/** Closes an application (by id) that the device reports; the front is left empty if it was there. */
	public synchronized boolean stopApplication(String applicationName, StringBuilder errorMessageOut)
	{
		for (String app : getApplications())
		{
			String id = app.substring(app.indexOf('=') + 1).trim();
			if (id.equals(applicationName))
			{
				if (id.equals(m_foregroundApplication))
				{
					m_foregroundApplication = null;
				}
				Log.info("Stopped " + app + " on device " + m_device.getDeviceID());
				return true;
			}
		}
		errorMessageOut.append("Application not found on the device: ").append(applicationName);
		return false;
	}

	public synchronized String getForegroundApplication()
	{
		return m_foregroundApplication;
	}

	/** Opens a URL in the device browser and waits until it is the open page. */
	public synchronized boolean openUrlWait(String url, StringBuilder errorMessageOut)
	{
		if (url == null || url.trim().isEmpty())
		{
			errorMessageOut.append("No URL to open");
			return false;
		}
		return m_device.getCloudDevice().getBrowser().open(url, errorMessageOut);
	}

	/** Closes every browser session of the device. */
	public synchronized boolean killBrowserWait(StringBuilder errorMessageOut)
	{
		m_device.getCloudDevice().getBrowser().close();
		return true;
	}

	/** Clears the browser cache of the device; the open page, if any, is closed with it. */
	public synchronized boolean clearCacheWait(StringBuilder errorMessageOut)
	{
		m_device.getCloudDevice().getBrowser().close();
		return true;
	}

	public synchronized String getBrowserUrl()
	{
		return m_device.getCloudDevice().getBrowser().getUrl();
	}

	/** Restarts the on-device object service; the application in front is left as is. */
	public synchronized void restartObjectService()
	{
		m_objectServiceStarts++;
		m_device.getCloudDevice().command("object service restarted");
		Log.info("Object service of device " + m_device.getDeviceID() + " restarted (" + m_objectServiceStarts + " starts)");
	}
}
