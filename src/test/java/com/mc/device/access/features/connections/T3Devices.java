package com.mc.device.access.features.connections;

import com.mc.device.access.TestStudio;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Acquires and releases a device as the program's actions do, for the connection, audio,
 * diagnostics and console tests.
 */
public final class T3Devices
{
	public static final String s_DEVICE = "iPhone 8 (iOS)";

	private T3Devices()
	{
	}

	/** Acquires the device with AcquireDevice and waits until it is locked. */
	public static DeviceModel acquire(String name) throws Exception
	{
		final DeviceModel device = TestStudio.device(name);
		new AcquireDevice(device, 1, TestStudio.context()).actionPerformed(new ActionEvent(device, 0, "acquire"));
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return device.isLocked() && device.getDeviceIF().getIsLockedPrimary();
			}
		});
		return device;
	}

	/** Releases the device with ReleaseDevice and waits until it is unlocked. */
	public static void release(final DeviceModel device) throws Exception
	{
		if (device == null)
		{
			return;
		}
		new ReleaseDevice(device, TestStudio.context()).actionPerformed(new ActionEvent(device, 0, "release"));
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !device.isLocked() && !device.getDeviceIF().getIsLockedPrimary();
			}
		});
	}

	/** The device's controller in the context (the one the selector and the device tab use). */
	public static DeviceController controller(final DeviceModel device) throws Exception
	{
		return TestStudio.waitFor(new Callable<DeviceController>()
		{
			public DeviceController call()
			{
				for (DeviceController controller : TestStudio.context().getDevices())
				{
					if (controller.getModel() == device)
					{
						return controller;
					}
				}
				return null;
			}
		});
	}

	/** Every component of that type inside the container, shown or not. */
	public static <T extends Component> List<T> inside(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		collect(container, type, found);
		return found;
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

	/** The button with that text inside the container. */
	public static javax.swing.AbstractButton button(Container container, String text)
	{
		for (javax.swing.AbstractButton button : inside(container, javax.swing.AbstractButton.class))
		{
			if (text.equals(button.getText()))
			{
				return button;
			}
		}
		throw new AssertionError("No button " + text + " in " + container);
	}

	/** Clicks the button on the event thread, as a user does. */
	public static void click(final javax.swing.AbstractButton button) throws Exception
	{
		javax.swing.SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				button.doClick();
			}
		});
	}

	/** Whether the component and all its parents up to the container are visible. */
	public static boolean visibleIn(Component component, Container top)
	{
		for (Component c = component; c != null && c != top; c = c.getParent())
		{
			if (!c.isVisible())
			{
				return false;
			}
		}
		return true;
	}
}
