package com.mc.device.access.features.admin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.features.applications.AppTestSupport;
import com.mc.device.access.features.cleanup.CleanupScriptSupport;
import com.mc.device.access.features.cleanup.actions.ManageCleanupScripts;
import com.mc.device.access.features.cleanup.actions.ReloadCleanupScripts;
import com.mc.device.access.features.cleanup.views.admin.ManageCleanupScriptPanel;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.netobjects.CleanupScriptObject;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The cleanup script administration of a device: managing a script's visibility is sent to the
 * cloud, and reloading takes the scripts from the cloud's data again. The device menu offers the
 * Administration menu only to the cloud's own administrators.
 */
class CleanupScriptAdminTest
{
	private static final String SCRIPT = "Clear browser data";

	@Test
	void managingHidesAScriptAndReloadingRestoresIt() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		final CleanupScriptSupport scripts = device.getCleanupScriptSupport();
		try
		{
			scripts.loadCleanupScripts();
			TestStudio.waitFor(() -> scripts.isCleanupScriptsLoaded());
			assertTrue(visible(scripts));
			assertFalse(hasAdministrationMenu(device), "the signed-in user is no cloud administrator");

			AppTestSupport.run(new ManageCleanupScripts(device, TestStudio.context()));
			JDialog dialog = AppTestSupport.dialog(SCRIPT);
			for (final ManageCleanupScriptPanel row : AppTestSupport.all(dialog, ManageCleanupScriptPanel.class))
			{
				if (SCRIPT.equals(row.getScriptName()))
				{
					final JCheckBox visibleBox = AppTestSupport.all(row, JCheckBox.class).get(1);
					SwingUtilities.invokeAndWait(() -> visibleBox.doClick());
				}
			}
			AccountTestSupport.press(dialog, "Done");
			TestStudio.waitFor(() -> scripts.isCleanupScriptsLoaded() && !visible(scripts));

			AppTestSupport.run(new ReloadCleanupScripts(device, TestStudio.context()));
			TestStudio.waitFor(() -> scripts.isCleanupScriptsLoaded() && visible(scripts));
		}
		finally
		{
			AccountTestSupport.closeDialogs(SCRIPT);
			ScreenTestSupport.release(device);
		}
		// neither action is offered for a device the user does not hold
		assertFalse(new ReloadCleanupScripts(device, TestStudio.context()).isEnabled());
		assertFalse(new ManageCleanupScripts(device, TestStudio.context()).isEnabled());
	}

	/** Whether the device's scripts offer the script: a hidden one is not offered to this user, who is no administrator. */
	private static boolean visible(CleanupScriptSupport scripts)
	{
		for (CleanupScriptObject script : scripts.getCleanupScripts())
		{
			if (SCRIPT.equals(script.getScriptName()))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean hasAdministrationMenu(final DeviceModel device) throws Exception
	{
		final AtomicBoolean found = new AtomicBoolean();
		SwingUtilities.invokeAndWait(() -> {
			JMenu menu = TestStudio.context().getDevice(device).buildContextMenu(1);
			for (Component item : menu.getMenuComponents())
			{
				found.compareAndSet(false, item instanceof JMenuItem && "Administration".equals(((JMenuItem) item).getText()));
			}
		});
		return found.get();
	}
}
