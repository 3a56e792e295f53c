/*
 * Clicks items in the orientation and flip submenus of a held device's context menu, then polls
 * the cloud device and the model until the new orientation shows. choose finds an item by its
 * submenu's text and its own text, building the menu on the Swing thread, and clicks it there.
 * Each test acquires its own device and, in finally, turns it back before releasing it.
 */
package com.mc.device.access.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mc.common.device_bridge.Orientation;
import com.mc.device.access.TestStudio;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.features.connections.DeviceTestSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.cloud.CloudDevice;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The orientation menu of a held device: an accelerometer device turns left and back, a flip
 * device closes and opens; the device and its screen follow.
 */
class OrientationTest
{
	/** Clicks the item of the device menu's submenu, as the right-click menu shows them. */
	static void choose(final DeviceModel device, final String menu, final String item, int packageID) throws Exception
	{
		// The menu is rebuilt on every poll, and call returns null until the item is found, so a
		// menu that lacks the item at first is searched again.
		final DeviceController controller = DeviceTestSupport.controller(device);
		final JMenuItem found = TestStudio.waitFor(new java.util.concurrent.Callable<JMenuItem>()
		{
			public String toString()
			{
				// Lists the entries of a freshly built top-level menu; a JMenu is a JMenuItem, so
				// submenus are listed by their text too.
				StringBuilder shown = new StringBuilder(menu + " > " + item + " in the menu of " + device + ":");
				try
				{
					SwingUtilities.invokeAndWait(() -> {
						for (Component component : controller.buildContextMenu(packageID).getMenuComponents())
							if (component instanceof JMenuItem)
								shown.append(" [").append(((JMenuItem) component).getText()).append(']');
					});
				}
				catch (Exception e)
				{
					// The exception is appended rather than thrown, so the text is still produced.
					shown.append(e);
				}
				return shown.toString();
			}

			public JMenuItem call() throws Exception
			{
			// The array lets the event-thread lambda hand the item back; if several items match,
			// the last one wins.
			final JMenuItem[] result = new JMenuItem[1];
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					for (Component component : controller.buildContextMenu(packageID).getMenuComponents())
					{
						if (component instanceof JMenu && menu.equals(((JMenu) component).getText()))
						{
							for (Component sub : ((JMenu) component).getMenuComponents())
							{
								if (sub instanceof JMenuItem && item.equals(((JMenuItem) sub).getText()))
								{
									result[0] = (JMenuItem) sub;
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					// Wrapped because a Runnable can't throw checked exceptions.
					throw new IllegalStateException(e);
				}
			});
			return result[0];
			}
		});
		// Clicked on the event thread, which runs the item's action as a user's click would.
		SwingUtilities.invokeAndWait(() -> found.doClick());
	}

	@Test
	void anAccelerometerDeviceTurnsLeftAndBack() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		try
		{
			// an accelerometer device is shown upright once it is held
			TestStudio.waitFor(() -> cloud.getOrientation() == 1 && device.getHardwareState().orientation == Orientation.CLOSED_VERTICAL);
			// The same number the device was acquired with in ScreenTestSupport.acquire is passed
			// as packageID.
			choose(device, "Orientation", "Left", 1);
			TestStudio.waitFor(() -> cloud.getOrientation() == 3 && device.getHardwareState().orientation == Orientation.CLOSED_LEFT);
			// With the device turned, the frame's width equals the device's height, so the screen
			// is drawn landscape.
			assertEquals(cloud.getHeight(), cloud.getCurrentFrame().image.getWidth(), "the screen is drawn landscape");
			choose(device, "Orientation", "Vertical", 1);
			TestStudio.waitFor(() -> cloud.getOrientation() == 1);
		}
		finally
		{
			// Turned back only if the test left it turned, so the device is released upright even
			// after a failed wait.
			if (cloud.getOrientation() != 1)
			{
				choose(device, "Orientation", "Vertical", 1);
				TestStudio.waitFor(() -> cloud.getOrientation() == 1);
			}
			ScreenTestSupport.release(device);
		}
	}

	@Test
	void aFlipDeviceClosesAndOpens() throws Exception
	{
		final DeviceModel device = TestStudio.acquire("VX8300 (BREW)", 2);
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		try
		{
			choose(device, "Flip State", "Flip Closed", 2);
			TestStudio.waitFor(() -> cloud.getOrientation() == 1);
			choose(device, "Flip State", "Flip Open", 2);
			TestStudio.waitFor(() -> cloud.getOrientation() == 0);
		}
		finally
		{
			// Set directly on the cloud device rather than through the menu.
			cloud.setOrientation(0);
			TestStudio.release(device);
		}
	}
}
