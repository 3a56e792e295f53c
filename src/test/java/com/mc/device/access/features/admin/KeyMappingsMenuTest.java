/*
 * Drives the Administration menu of a held device down to its key mappings dialog. After acquiring
 * a device, the test reads a private field of its DeviceController to reach the device menu
 * object, then a private field of that object to reach the DeviceAdminMenuProvider. It builds the
 * menu on the Swing thread and looks under the Device submenu for the Key mappings item. The item
 * must be enabled, and clicking it must open a dialog titled with the device name that lists the
 * device as number 5001. The finally block closes that dialog and releases the device, whatever
 * failed.
 */
package com.mc.device.access.features.admin;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;

import java.awt.Component;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Administration menu of a held device offers the key mappings, which open the calibration
 * dialog of the device.
 */
class KeyMappingsMenuTest
{
	@Test
	void theDeviceMenuOfTheAdministrationMenuOpensTheKeyMappings() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		final String title = device.getDeviceName() + ": Key mappings";
		try
		{
			// the Administration menu provider that the device's menus were built with
			Object menus = field(DeviceController.class, "m_deviceMenu").get(TestStudio.context().getDevice(device));
			final DeviceAdminMenuProvider provider = (DeviceAdminMenuProvider) field(menus.getClass(), "m_adminMenuProvider").get(menus);
			final AtomicReference<JMenuItem> keyMappings = new AtomicReference<JMenuItem>();
			// createMenu builds Swing components, so it runs on the event thread, and the
			// AtomicReference carries the found item out of the lambda.
			SwingUtilities.invokeAndWait(() -> {
				for (Component menu : provider.createMenu().getMenuComponents())
					if (menu instanceof JMenu && "Device".equals(((JMenu) menu).getText()))
						for (Component item : ((JMenu) menu).getMenuComponents())
							if (item instanceof JMenuItem && "Key mappings...".equals(((JMenuItem) item).getText()))
								keyMappings.set((JMenuItem) item);
			});
			assertNotNull(keyMappings.get(), "Administration > Device > Key mappings...");
			assertTrue(keyMappings.get().isEnabled());

			TestStudio.click(keyMappings.get());
			JDialog dialog = TestStudio.waitForDialog(title);
			assertTrue(TestStudio.texts(dialog).contains("[5001] " + device.getDeviceName()), TestStudio.texts(dialog));
		}
		finally
		{
			TestStudio.closeDialogs(title);
			ScreenTestSupport.release(device);
		}
	}

	/**
	 * getDeclaredField sees only fields declared on that exact class, not inherited ones, and
	 * setAccessible lets the private value be read.
	 */
	private static Field field(Class<?> type, String name) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
