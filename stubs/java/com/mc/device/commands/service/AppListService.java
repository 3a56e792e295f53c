// Replacement of outside code: asks a device for its instrumentable applications.
package com.mc.device.commands.service;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.commands.DeviceCommandList;

public class AppListService
{
	/** One application: the name people read and the id the device knows it by. */
	public static class App
	{
		public final String humanReadableName;
		public final String computerReadableName;

		public App(String humanReadableName, String computerReadableName)
		{
			this.humanReadableName = humanReadableName;
			this.computerReadableName = computerReadableName;
		}

		@Override
		public String toString()
		{
			return humanReadableName;
		}
	}

	/** Told once the device answered (or failed to). */
	public interface ApplicationListCallback
	{
		void onAppListRecievedFromDevice(App[] appList, boolean result, String errMsg);
	}

	/**
	 * Asks the device for its instrumentable applications on a background thread and tells the
	 * callback, from that thread.
	 */
	public static void getInstrumentableApplicationListCallback(final DeviceIF device, final ApplicationListCallback callback)
	{
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				App[] apps;
				try
				{
					String[] entries = DeviceCommandList.getDeviceCommandList(device).getApplications();
					apps = new App[entries.length];
					for (int i = 0; i < entries.length; i++)
					{
						int split = entries[i].indexOf('=');
						apps[i] = split < 0 ? new App(entries[i], entries[i])
							: new App(entries[i].substring(0, split).trim(), entries[i].substring(split + 1).trim());
					}
				}
				catch (RuntimeException e)
				{
					callback.onAppListRecievedFromDevice(new App[0], false, String.valueOf(e.getMessage()));
					return;
				}
				callback.onAppListRecievedFromDevice(apps, true, "");
			}
		}, "application list");
		thread.setDaemon(true);
		thread.start();
	}
}
