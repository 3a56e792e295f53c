/*
 * Exercises two account-dependent actions on a held device. Report an Issue from the device's
 * context menu must open its dialog. Download from existing URL in the Applications tab must lead,
 * through its Download button, to an SMS that contains the typed URL. Both tests close their
 * dialog in finally before releasing the device, so a failure does not leave a dialog open for the
 * tests that follow.
 */
package com.mc.device.access.views.console.sections.interaction;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.features.applications.views.ApplicationsTab;
import com.mc.device.access.features.connections.DeviceTestSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.net.cloud.CloudDevice;
import com.mc.ui.framework.components.labels.LinkLabel;

import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * What the customer's account type offers: Report an Issue in a device's menu, and "Download from
 * existing URL..." in its Applications tab, which texts the link to the device.
 */
class AccountOffersTest
{
	@Test
	void reportAnIssueIsOfferedInTheDeviceMenu() throws Exception
	{
		DeviceModel device = ScreenTestSupport.acquire();
		try
		{
			final JMenuItem report = HardwareTabTest.item(HardwareTabTest.controllerOf(device), "Report an Issue...");
			// The click is queued rather than waited on, so the test can go on to wait for the
			// dialog it opens.
			SwingUtilities.invokeLater(() -> report.doClick());
			TestStudio.waitForDialog("Report an issue");
		}
		finally
		{
			TestStudio.closeDialogs("Report an issue");
			ScreenTestSupport.release(device);
		}
	}

	@Test
	void downloadFromAnExistingUrlTextsTheLinkToTheDevice() throws Exception
	{
		DeviceModel device = ScreenTestSupport.acquire();
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		try
		{
			ApplicationsTab tab = HardwareTabTest.inSection(device, "Additional tools to work with the device", ApplicationsTab.class);
			LinkLabel link = null;
			// If several labels carry this text, the last one found is used; if none does, link
			// stays null and the assertion fails.
			for (LinkLabel candidate : DeviceTestSupport.inside(tab, LinkLabel.class))
				if ("Download from existing URL...".equals(candidate.getText()))
					link = candidate;
			assertTrue(link != null, "the link is offered");
			final LinkLabel download = link;
			// A single left click at (2,2) inside the label, dispatched on the event thread.
			SwingUtilities.invokeLater(() -> download.dispatchEvent(new MouseEvent(download, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
			JDialog dialog = TestStudio.waitForDialog("Download from existing URL...");
			final JTextField url = TestStudio.find(dialog, JTextField.class).get(0);
			SwingUtilities.invokeAndWait(() -> url.setText("http://127.0.0.1:8080/apps/notes.apk"));
			// The SMS count is taken before Download, so only the first message sent after the
			// click, at index sms, is checked for the URL.
			final int sms = cloud.getSms().size();
			TestStudio.click(TestStudio.button(dialog, "Download"));
			TestStudio.waitFor(() -> cloud.getSms().size() > sms && cloud.getSms().get(sms).contains("http://127.0.0.1:8080/apps/notes.apk"));
		}
		finally
		{
			TestStudio.closeDialogs("Download from existing URL...");
			ScreenTestSupport.release(device);
		}
	}
}
