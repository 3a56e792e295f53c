package com.mc.device.access.features.cleanup;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.applications.AppTestSupport;
import com.mc.device.access.features.cleanup.views.CleanupTab;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.cloud.CloudDevice;

import java.awt.Container;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The cleanup tab of the tools section: the device's scripts are listed once it is acquired, and
 * each row's Run / Stop button runs, shows the status of, and stops its script.
 */
class CleanupScriptsTest
{
	private static final String s_REMOVE_APPS = "Remove installed applications";
	private static final String s_CLEAR_BROWSER = "Clear browser data";

	@Test
	void listRunStopAndQueueTheGalaxysCleanupScripts() throws Exception
	{
		TestStudio.start();
		DeviceModel device = null;
		final CleanupTab[] tab = new CleanupTab[1];
		try
		{
			device = AppTestSupport.acquire("Galaxy S10 (Android)", 1);
			final DeviceModel galaxy = device;
			final CloudDevice cloud = device.getDeviceIF().getCloudDevice();
			SwingUtilities.invokeAndWait(() -> tab[0] = new CleanupTab(galaxy));

			// the scripts that are done and visible are listed (names trimmed to the row); the
			// unfinished hidden one is not
			final Container removeRow = row(tab[0], "Remove inst");
			final Container clearRow = row(tab[0], "Clear brow");
			assertFalse(AppTestSupport.texts(tab[0]).contains("Reset netw"));

			// Run: the row shows it running, then completed; the script cleaned the device
			cloud.installApplication("Leftover", "1.0");
			AppTestSupport.press(removeRow, Messages.MSG_COMPONENT_RUN_2);
			AppTestSupport.waitForText(removeRow, Messages.MSG_COMPONENT_RUNNING + "...");
			TestStudio.waitFor(() -> cloud.isBeingCleaned());
			AppTestSupport.waitForText(clearRow, Messages.MSG_COMPONENT_RUN_2);
			// a second script waits in the queue until the first is done
			AppTestSupport.press(clearRow, Messages.MSG_COMPONENT_RUN_2);
			AppTestSupport.waitForText(clearRow, Messages.MSG_COMPONENT_STOP);
			assertFalse(cloud.getCommands().contains("cleanup script " + s_CLEAR_BROWSER));
			AppTestSupport.waitForText(removeRow, Messages.MSG_COMPONENT_COMPLETED);
			assertTrue(cloud.getApplications().isEmpty(), cloud.getApplications().toString());
			TestStudio.waitFor(() -> cloud.getCommands().contains("cleanup script " + s_CLEAR_BROWSER));

			// Stop: the running script is stopped on the device and its row is back to Run
			AppTestSupport.press(clearRow, Messages.MSG_COMPONENT_STOP);
			TestStudio.waitFor(() -> cloud.getCommands().contains("cleanup script stopped " + s_CLEAR_BROWSER));
			AppTestSupport.waitForText(clearRow, Messages.MSG_COMPONENT_RUN_2);
			assertFalse(AppTestSupport.texts(clearRow).contains(Messages.MSG_COMPONENT_COMPLETED));
			assertFalse(cloud.isBeingCleaned());
		}
		finally
		{
			if (tab[0] != null)
			{
				SwingUtilities.invokeAndWait(() -> tab[0].cleanup());
			}
			AppTestSupport.release(device);
		}
	}

	@Test
	void stoppingAQueuedScriptTakesItOutOfTheQueueWithoutTheDevice() throws Exception
	{
		TestStudio.start();
		DeviceModel device = null;
		final CleanupTab[] tab = new CleanupTab[1];
		try
		{
			device = AppTestSupport.acquire("Galaxy S10 (Android)", 1);
			final DeviceModel galaxy = device;
			final CloudDevice cloud = device.getDeviceIF().getCloudDevice();
			SwingUtilities.invokeAndWait(() -> tab[0] = new CleanupTab(galaxy));
			final Container removeRow = row(tab[0], "Remove inst");
			final Container clearRow = row(tab[0], "Clear brow");
			int commands = cloud.getCommands().size();

			AppTestSupport.press(removeRow, Messages.MSG_COMPONENT_RUN_2);
			TestStudio.waitFor(() -> cloud.isBeingCleaned());
			AppTestSupport.press(clearRow, Messages.MSG_COMPONENT_RUN_2);
			AppTestSupport.press(clearRow, Messages.MSG_COMPONENT_STOP);
			AppTestSupport.waitForText(clearRow, Messages.MSG_COMPONENT_RUN_2);
			AppTestSupport.waitForText(removeRow, Messages.MSG_COMPONENT_COMPLETED);
			Thread.sleep(300);
			String sent = cloud.getCommands().subList(commands, cloud.getCommands().size()).toString();
			assertFalse(sent.contains(s_CLEAR_BROWSER), sent);
			assertTrue(sent.contains("cleanup script " + s_REMOVE_APPS), sent);
		}
		finally
		{
			if (tab[0] != null)
			{
				SwingUtilities.invokeAndWait(() -> tab[0].cleanup());
			}
			AppTestSupport.release(device);
		}
	}

	/** The tab's row of the script, once the scripts are loaded. */
	static Container row(final Container tab, final String script) throws Exception
	{
		return TestStudio.waitFor(new Callable<Container>()
		{
			public Container call()
			{
				for (JButton button : AppTestSupport.all(tab, JButton.class))
				{
					if (AppTestSupport.texts(button.getParent()).contains(script))
					{
						return button.getParent();
					}
				}
				return null;
			}
		});
	}
}
