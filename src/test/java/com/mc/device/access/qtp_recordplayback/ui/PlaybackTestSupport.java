package com.mc.device.access.qtp_recordplayback.ui;

import com.mc.device.access.TestStudio;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.models.DeviceModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Locks and releases devices as the menus do, and finds parts of a component tree, for the tests
 * of the record-and-playback editor.
 */
public final class PlaybackTestSupport
{
	private PlaybackTestSupport()
	{
	}

	/** Acquires VX8300 (BREW), of package 2, as AcquireReleaseTest does. */
	public static DeviceModel acquire() throws Exception
	{
		return acquire("VX8300 (BREW)", 2);
	}

	/** Acquires the device in the package as AcquireReleaseTest does and waits for the primary lock. */
	public static DeviceModel acquire(String name, int packageID) throws Exception
	{
		final DeviceModel device = TestStudio.device(name);
		new AcquireDevice(device, packageID, TestStudio.context()).actionPerformed(new ActionEvent(device, 0, "acquire"));
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return device.isLocked() && device.getDeviceIF().getIsLockedPrimary();
			}
		});
		return device;
	}

	/** Releases a device acquired by {@link #acquire} and waits until it is free. */
	public static void release(final DeviceModel device) throws Exception
	{
		if (device == null || !device.isLocked())
		{
			return;
		}
		new ReleaseDevice(device, TestStudio.context()).actionPerformed(new ActionEvent(device, 0, "release"));
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !device.getDeviceIF().getIsLockedPrimary() && !device.isLocked();
			}
		});
	}

	/** Every component of that type under the root, shown or not. */
	public static <T extends Component> List<T> findIn(Component root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	/** The button with that text under the root, or null. */
	public static AbstractButton button(Component root, String text)
	{
		for (AbstractButton button : findIn(root, AbstractButton.class))
		{
			if (text.equals(button.getText()))
			{
				return button;
			}
		}
		return null;
	}

	/** Runs the call on the event thread and gives its answer. */
	public static <T> T onEventThread(final Callable<T> call) throws Exception
	{
		final List<T> answer = new ArrayList<T>();
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					answer.add(call.call());
				}
				catch (Exception e)
				{
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null)
		{
			throw failure[0];
		}
		return answer.get(0);
	}

	private static <T extends Component> void collect(Component component, Class<T> type, List<T> found)
	{
		if (type.isInstance(component))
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
