package com.mc.device.access;

import com.mc.device.access.models.DeviceModel;
import com.mc.studio.MainFrame;
import com.mc.studio.StudioLauncher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * Starts the program once per test run, as the launcher does, and finds its parts.
 */
public final class TestStudio
{
	private static MainFrame s_mainFrame;

	private TestStudio()
	{
	}

	public static synchronized MainFrame start() throws Exception
	{
		if (s_mainFrame == null)
		{
			s_mainFrame = StudioLauncher.start();
			context().getDeviceManager().waitUntilDescriptorsAreLoaded();
		}
		return s_mainFrame;
	}

	public static DeviceAccessContext context()
	{
		return DeviceAccessInitializer.getInstance().getContext();
	}

	/** The device of the stand-in cloud's data file with that name, once it is loaded. */
	public static DeviceModel device(final String name) throws Exception
	{
		start();
		return waitFor(new Callable<DeviceModel>()
		{
			public DeviceModel call()
			{
				for (DeviceModel device : context().getDeviceManager().getAllDevices())
				{
					if (name.equals(device.getDeviceName()))
					{
						return device;
					}
				}
				return null;
			}
		});
	}

	/** Polls until the answer is neither null nor false; fails after ten seconds. */
	public static <T> T waitFor(Callable<T> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			flushEvents();
			T answer = condition.call();
			if (answer != null && !Boolean.FALSE.equals(answer))
			{
				return answer;
			}
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("Timed out waiting for " + condition);
			}
			Thread.sleep(50);
		}
	}

	public static void flushEvents() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	/** Every showing component of that type in the open windows. */
	public static <T extends Component> List<T> find(Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Window window : Window.getWindows())
		{
			if (window.isShowing())
			{
				collect(window, type, found);
			}
		}
		return found;
	}

	private static <T extends Component> void collect(Component component, Class<T> type, List<T> found)
	{
		if (type.isInstance(component) && component.isShowing())
		{
			found.add(type.cast(component));
		}
		if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				collect(child, type, found);
			}
		}
	}
}
