package com.mc.device.access.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.lookup.AlertType;
import com.mc.common.util.BrowserControl;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.features.applications.AppTestSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.dialogs.RequestMorePackagesDialog;
import com.mc.net.cloud.CloudDevice;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The top-level actions: an alert when an offline device is back, a request for more packages, and
 * suspending and resuming the monitoring of a device.
 */
class TopLevelActionsTest
{
	private static final String DEVICE = "VX8300 (BREW)";

	@Test
	void anOfflineDeviceOffersTheOnlineAlertAndConfirmingItKeepsTheAlertInTheCloud() throws Exception
	{
		final DeviceModel device = TestStudio.device(DEVICE);
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		// The setting key is per user: for a user ID of 7 it is "alert.7", so the null and code
		// checks below concern only this user's alert.
		final String key = "alert." + TestStudio.context().getDataAccess().getMuser().getID();
		cloud.setOnline(false);
		try
		{
			// The model must report the device offline before the menu is searched, because the
			// menu only offers the alert for an offline device.
			TestStudio.waitFor(() -> !device.getDeviceLockState().isOnline);
			// waitFor retries alertOf until it returns an action, so a menu built before the
			// offline state arrived does not fail the test.
			final AlertDeviceOnline alert = TestStudio.waitFor(() -> alertOf(device));

			// Cancel sends nothing
			AtomicReference<Object> end = AppTestSupport.start(alert);
			// Cancelling the e-mail question must leave the user's setting unset, which is checked
			// after the action has ended.
			AccountTestSupport.answer("Send me a one-time alert email", "Cancel");
			AppTestSupport.end(end);
			assertNull(cloud.getSetting(key));

			// A fresh action is taken from a newly built menu for the second run, rather than
			// reusing the one already answered with Cancel.
			end = AppTestSupport.start(alertOf(device));
			AccountTestSupport.answer("Send me a one-time alert email", "Set alert");
			AccountTestSupport.answer("You will receive a one-time alert", "OK");
			AppTestSupport.end(end);
			// Confirming stores the alert type's code as text, so the expected value is
			// String.valueOf of that code.
			assertEquals(String.valueOf(AlertType.ONE_TIME_DEVICE_ALERT.getCode()), cloud.getSetting(key));
		}
		finally
		{
			// The device goes back online and the key is cleared even on failure, and the wait
			// lets the model catch up before the final check that no alert is offered.
			cloud.setOnline(true);
			cloud.putSetting(key, null);
			TestStudio.waitFor(() -> device.getDeviceLockState().isOnline);
		}
		// an online device offers no alert
		assertNull(alertOf(device));
	}

	@Test
	void requestMorePackagesListsTheCloudsPackagesAndSubmitsTheChosenOneToThePortal() throws Exception
	{
		TestStudio.start();
		AtomicReference<Object> end = AppTestSupport.start(new RequestMorePackages(TestStudio.context()));
		final JDialog dialog = AppTestSupport.dialog("Select packages to request access to:");
		AppTestSupport.waitForText(dialog, "Tablets");
		AppTestSupport.waitForText(dialog, "Feature Phones");
		final JButton submit = (JButton) AccountTestSupport.button(dialog, "Submit");
		// Submit stays disabled until a package is ticked, and ticking the first check box on the
		// Swing thread enables it.
		assertFalse(submit.isEnabled());
		final JCheckBox box = AppTestSupport.all(dialog, JCheckBox.class).get(0);
		SwingUtilities.invokeAndWait(() -> box.doClick());
		assertTrue(submit.isEnabled());
		AppTestSupport.press(dialog, "Submit");
		AppTestSupport.end(end);
		assertFalse(dialog.isShowing());
		assertTrue(TestStudio.find(RequestMorePackagesDialog.class).isEmpty());

		// the account's administrator is sent to the portal's page of the account's packages
		List<String> shown = BrowserControl.getDisplayedURLs();
		// The last URL that BrowserControl recorded is fetched, and the page text is passed as the
		// assertion message so a failure shows what was served.
		String page = TestStudio.get(shown.get(shown.size() - 1));
		assertTrue(page.contains("<h3>Smartphones Classic</h3>"), page);
	}

	@Test
	void suspendAndResumeMonitoringReachTheDevice() throws Exception
	{
		final DeviceModel device = AppTestSupport.acquire(DEVICE, 2);
		try
		{
			CloudDevice cloud = AccountTestSupport.cloudDevice(device);
			// Each send is followed by a wait for the cloud's monitoringSuspended setting to read
			// the matching text, so the second wait proves the resume request also reached the
			// device.
			new SendSuspendMonitoringRequest(true, device).send();
			TestStudio.waitFor(() -> "true".equals(cloud.getSetting("monitoringSuspended")));
			new SendSuspendMonitoringRequest(false, device).send();
			TestStudio.waitFor(() -> "false".equals(cloud.getSetting("monitoringSuspended")));
		}
		finally
		{
			AppTestSupport.release(device);
		}
	}

	/** The online alert of the device's menu, as its context menu offers it, or null. */
	private static AlertDeviceOnline alertOf(final DeviceModel device) throws Exception
	{
		// The AtomicReference carries the found action out of the lambda that invokeAndWait runs
		// on the Swing thread.
		final AtomicReference<AlertDeviceOnline> found = new AtomicReference<AlertDeviceOnline>();
		SwingUtilities.invokeAndWait(() -> {
			JMenu menu = TestStudio.context().getDevice(device).buildContextMenu(2);
			for (Component item : menu.getMenuComponents())
			{
				// If several items carry an AlertDeviceOnline action, the last one is kept; if
				// none does, the method returns null.
				if (item instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem) item).getAction() instanceof AlertDeviceOnline)
				{
					found.set((AlertDeviceOnline) ((javax.swing.JMenuItem) item).getAction());
				}
			}
		});
		return found.get();
	}
}
