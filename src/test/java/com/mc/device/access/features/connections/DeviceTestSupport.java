package com.mc.device.access.features.connections;

import com.mc.device.access.TestStudio;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Acquires and releases a device as the program's actions do, for the connection, audio,
 * diagnostics and console tests.
 */
public final class DeviceTestSupport
{
	public static final String s_DEVICE = "iPhone 8 (iOS)";

	private DeviceTestSupport()
	{
	}

	/** Acquires the device in package 1 (see TestStudio.acquire). */
	public static DeviceModel acquire(String name) throws Exception
	{
		return TestStudio.acquire(name, 1);
	}

	/**
	 * Acquires the device and waits until its tab shows it and the background actions that making
	 * and unmaking a device active for audio start on showing or hiding a device tab have ended, so
	 * that none of them changes the active audio device afterwards.
	 */
	public static DeviceModel acquireShown(String name) throws Exception
	{
		DeviceModel device = acquire(name);
		ScreenTestSupport.image(device);
		TestStudio.waitFor(() -> {
			for (String task : TestStudio.context().getBackgroundTaskManager().getActiveTasks())
			{
				if (task.endsWith("Audio Device"))
				{
					return false;
				}
			}
			return true;
		});
		return device;
	}

	/** Releases the device (see TestStudio.release). */
	public static void release(DeviceModel device) throws Exception
	{
		TestStudio.release(device);
	}

	/** The device's controller in the context (the one the selector and the device tab use). */
	public static DeviceController controller(final DeviceModel device) throws Exception
	{
		return TestStudio.waitFor(() -> {
			for (DeviceController controller : TestStudio.context().getDevices())
			{
				if (controller.getModel() == device)
				{
					return controller;
				}
			}
			return null;
		});
	}

	/** Every component of that type inside the container, shown or not. */
	public static <T extends Component> List<T> inside(Container container, Class<T> type)
	{
		return TestStudio.find(container, type);
	}

	/** The button with that text inside the container; fails when there is none. */
	public static AbstractButton button(Container container, String text)
	{
		AbstractButton button = TestStudio.button(container, text);
		if (button == null)
		{
			throw new AssertionError("No button " + text + " in " + container);
		}
		return button;
	}

	/** Clicks the button on the event thread, as a user does. */
	public static void click(AbstractButton button) throws Exception
	{
		TestStudio.click(button);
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
