package com.mc.device.access.qtp_recordplayback.ui;

import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;

import java.awt.Component;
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

	/** Acquires the device in the package (see TestStudio.acquire). */
	public static DeviceModel acquire(String name, int packageID) throws Exception
	{
		return TestStudio.acquire(name, packageID);
	}

	/** Releases a device acquired by {@link #acquire} (see TestStudio.release). */
	public static void release(DeviceModel device) throws Exception
	{
		TestStudio.release(device);
	}

	/** Every component of that type under the root, shown or not. */
	public static <T extends Component> List<T> findIn(Component root, Class<T> type)
	{
		return TestStudio.find(root, type);
	}

	/** The button with that text under the root, or null. */
	public static AbstractButton button(Component root, String text)
	{
		return TestStudio.button(root, text);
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
}
