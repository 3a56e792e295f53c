/*
 * Checks that a newly added application's details card and the SMS sent for it agree. The test
 * acquires a BlackBerry test device, waits for that device's tab to show its console buttons, and
 * opens the tools through the button with the tools tooltip. It then waits for the applications
 * tab and the library to load, and uploads two applications on the Swing thread. The later one,
 * game, must become the list's selection, and the visible card must name its jad and jar files.
 * Pressing SMS must send a link that the card also shows and that serves the jar's contents. Both
 * uploads are removed afterwards.
 */
package com.mc.device.access.features.applications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ApplicationType;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.applications.views.ApplicationDetailsPanel;
import com.mc.device.access.features.applications.views.ApplicationsTab;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.console.DeviceConsoleButton;
import com.mc.device.access.views.device.tab.DeviceTab;
import com.mc.netobjects.ApplicationDescriptor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The applications tab of an opened device: an application added while it is open is selected
 * with its own details card, which names its files, and its SMS carries the card's download link,
 * which the portal serves.
 */
class ApplicationCardTest
{
	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so the written files
	 * need no cleanup of their own.
	 */
	@TempDir
	Path m_folder;

	@Test
	void anApplicationAddedToTheLibraryShowsItsOwnCardAndItsSmsLinkIsSent() throws Exception
	{
		final File apk = Files.writeString(m_folder.resolve("shop-app.apk"), "apk of the shop").toFile();
		final File jad = Files.writeString(m_folder.resolve("game.jad"), "jad of the game").toFile();
		final File jar = Files.writeString(m_folder.resolve("game.jar"), "jar of the game").toFile();
		final ApplicationManager manager = TestStudio.context().getApplicationManager();
		// These holders let the invokeAndWait lambdas hand the descriptors back; finally uses them
		// to tell which uploads happened, and one still null is skipped.
		final AtomicReference<ApplicationDescriptor> shop = new AtomicReference<ApplicationDescriptor>();
		final AtomicReference<ApplicationDescriptor> game = new AtomicReference<ApplicationDescriptor>();
		DeviceModel device = null;
		try
		{
			device = AppTestSupport.acquire("Bold 9900 (BlackBerry)", 2);
			final String name = device.getDeviceName();
			// the device's tab shows its console; its Tools button shows the tools, with the applications
			final DeviceTab deviceTab = TestStudio.waitFor(() -> {
				for (DeviceTab found : TestStudio.find(TestStudio.start(), DeviceTab.class))
				{
					if (found.getCaption().endsWith(name) && !TestStudio.find(found, DeviceConsoleButton.class).isEmpty())
					{
						return found;
					}
				}
				return null;
			});
			for (DeviceConsoleButton button : TestStudio.find(deviceTab, DeviceConsoleButton.class))
			{
				if ("Additional tools to work with the device".equals(button.getToolTipText()))
				{
					TestStudio.click(button);
				}
			}
			// find runs twice in this lambda, so the emptiness check and the returned tab come
			// from two separate searches.
			final ApplicationsTab tab = TestStudio.waitFor(() -> TestStudio.find(deviceTab, ApplicationsTab.class).isEmpty() ? null
					: TestStudio.find(deviceTab, ApplicationsTab.class).get(0));
			TestStudio.waitFor(() -> manager.isApplicationsLoaded());
			// added as the new-application dialog adds them
			SwingUtilities.invokeAndWait(() -> shop.set(manager.uploadApplication("Shop", ApplicationType.ANDROID_APK, Arrays.asList(apk), "1.0", false, false)));
			SwingUtilities.invokeAndWait(() -> game.set(manager.uploadApplication("game", ApplicationType.J2ME, Arrays.asList(jad, jar), "1.0", false, false)));

			final JList<?> list = AppTestSupport.all(tab, JList.class).get(0);
			// The == test requires the very descriptor that uploadApplication returned; game was
			// added second, so the list must follow the most recent addition.
			TestStudio.waitFor(() -> list.getSelectedValue() == game.get());
			final ApplicationDetailsPanel card = TestStudio.waitFor(() -> {
				for (ApplicationDetailsPanel panel : AppTestSupport.all(tab, ApplicationDetailsPanel.class))
				{
					if (panel.isVisible())
					{
						return panel;
					}
				}
				return null;
			});
			String details = AppTestSupport.texts(card);
			assertTrue(details.contains("game.jad (") && details.contains("game.jar ("), details);
			// Each file name must appear followed by " (", and a doubled extension such as
			// game.jad.jad must not appear anywhere in the card.
			assertFalse(details.contains("game.jad.jad"), details);

			// the SMS carries the card's download link, which the portal serves with the application's files
			final DeviceModel bold = device;
			// Counting the sent messages first makes get(before) the first SMS sent after this
			// press, not an older one left from earlier.
			final int before = bold.getDeviceIF().getSentSms().size();
			AppTestSupport.press(card, "SMS");
			String sms = TestStudio.waitFor(() -> bold.getDeviceIF().getSentSms().size() > before ? bold.getDeviceIF().getSentSms().get(before) : null);
			assertTrue(sms.contains("Download game"), sms);
			String link = sms.substring(sms.indexOf("http://"));
			assertTrue(AppTestSupport.texts(card).replace("&amp;", "&").contains(link), link);
			// Adding file=game.jar to the link asks the portal for a single file, and its body
			// must equal what the test wrote into game.jar.
			assertEquals("jar of the game", TestStudio.get(link + "&file=game.jar"));
		}
		finally
		{
			// Removal happens on the Swing thread, like the uploads.
			for (ApplicationDescriptor added : new ApplicationDescriptor[] { shop.get(), game.get() })
			{
				if (added != null)
				{
					SwingUtilities.invokeAndWait(() -> manager.removeApplication(added));
				}
			}
			AppTestSupport.release(device);
		}
	}
}
