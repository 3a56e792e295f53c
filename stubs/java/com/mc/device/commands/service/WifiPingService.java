// Replacement of outside code: watches a device's Wi-Fi link by pinging the address the device reports.
package com.mc.device.commands.service;

import com.mc.common.ensemble.DeviceIF;

import java.awt.Color;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Pings the address in the device property {@link #PROP_WIFI_ADDRESS} every two seconds and
 * rates the link from the last five answers. One service per device.
 */
public class WifiPingService
{
	public static final String PROP_WIFI_ADDRESS = "WIFI_ADDRESS";
	private static final int HISTORY = 5;
	private static final long PERIOD_MS = 2000;
	private static final Map<DeviceIF, WifiPingService> s_services = new WeakHashMap<DeviceIF, WifiPingService>();

	public enum STATUS
	{
		UNKNOWN(Color.GRAY), GOOD(Color.GREEN), INTERMITTENT(Color.ORANGE), DOWN(Color.RED), ERROR_STATE(Color.DARK_GRAY);

		private final Color m_color;

		STATUS(Color color)
		{
			m_color = color;
		}

		public Color getColor()
		{
			return m_color;
		}
	}

	private final DeviceIF m_device;
	private final LinkedList<Boolean> m_answers = new LinkedList<Boolean>();
	private STATUS m_status = STATUS.UNKNOWN;
	private String m_lastErrorMessage = "";
	private Date m_lastDowntime;
	private Thread m_thread;

	private WifiPingService(DeviceIF device)
	{
		m_device = device;
	}

	public static synchronized WifiPingService GetWifiPingService(DeviceIF device)
	{
		WifiPingService service = s_services.get(device);
		if (service == null)
		{
			service = new WifiPingService(device);
			s_services.put(device, service);
		}
		return service;
	}

	/** A device is supported when it reports its Wi-Fi address. */
	public static boolean deviceIsSupported(DeviceIF device)
	{
		String address = device.getProperty(PROP_WIFI_ADDRESS);
		return address != null && !address.trim().isEmpty();
	}

	public synchronized void start()
	{
		if (m_thread != null)
		{
			return;
		}
		m_thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (!Thread.currentThread().isInterrupted())
				{
					ping();
					try
					{
						Thread.sleep(PERIOD_MS);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		}, "wifi ping " + m_device.getDeviceID());
		m_thread.setDaemon(true);
		m_thread.start();
	}

	public synchronized void stop()
	{
		if (m_thread != null)
		{
			m_thread.interrupt();
			m_thread = null;
		}
	}

	private void ping()
	{
		try
		{
			boolean answered = InetAddress.getByName(m_device.getProperty(PROP_WIFI_ADDRESS).trim()).isReachable(1000);
			synchronized (this)
			{
				m_answers.add(answered);
				if (m_answers.size() > HISTORY)
				{
					m_answers.removeFirst();
				}
				if (!answered)
				{
					m_lastDowntime = new Date();
				}
				m_status = !m_answers.contains(Boolean.FALSE) ? STATUS.GOOD : !m_answers.contains(Boolean.TRUE) ? STATUS.DOWN : STATUS.INTERMITTENT;
			}
		}
		catch (Exception e)
		{
			synchronized (this)
			{
				m_status = STATUS.ERROR_STATE;
				m_lastErrorMessage = String.valueOf(e.getMessage());
			}
		}
	}

	public synchronized STATUS getStatus()
	{
		return m_status;
	}

	public synchronized String getLastErrorMessage()
	{
		return m_lastErrorMessage;
	}

	/** When the link last failed to answer, or "Never". */
	public synchronized String getLastDowntimeString()
	{
		return m_lastDowntime == null ? "Never" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(m_lastDowntime);
	}
}
