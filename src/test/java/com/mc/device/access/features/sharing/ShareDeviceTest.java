/*
 * Drives the owner's side of device sharing. The first test shares through the dialog, invites the
 * one other signed-in user (102), and answers the invitation from that user's session in the test
 * cloud. It then waits for the sharing tab to list the watcher, and stops sharing, which must send
 * that session a StopSharing. The second test shares by e-mail: the cloud device records the
 * invitation as a command, and the device must be shared and then unshared. last() is
 * package-visible and PrivateMessageTest reuses it, and each test's finally block closes dialogs
 * and releases the device.
 */
package com.mc.device.access.features.sharing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.features.sharing.actions.StartSharingDevice;
import com.mc.device.access.features.sharing.actions.StopSharingDevice;
import com.mc.device.access.features.sharing.views.DeviceSharing;
import com.mc.device.access.features.sharing.views.DeviceSharingTab;
import com.mc.device.access.features.sharing.views.PanelDeviceSharing;
import com.mc.device.access.features.sharing.views.UserList;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.net.cloud.StandInCloud;
import com.mc.netobjects.MonitorDeviceRequest;
import com.mc.netobjects.MonitorDeviceResponse;
import com.mc.netobjects.StartMonitoring;
import com.mc.netobjects.StopSharing;
import com.mc.netobjects.UserInfo;
import com.mc.obmodel.DataAccess;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ShareDeviceTest
{
	/**
	 * The colleague's user ID, checked against the sharing tab's viewer list.
	 */
	private static final int s_SAM = 102;

	@Test
	void theOwnerInvitesASignedInColleagueWhoMonitorsUntilSharingStops() throws Exception
	{
		final DeviceModel device = TestStudio.device("Bold 9900 (BlackBerry)");
		// the data's colleague, signed in by the stand-in cloud
		final DataAccess sam = StandInCloud.getInstance().getSignedIn(s_SAM);
		final List<NetMessage> received = StandInCloud.getInstance().getReceived(s_SAM);
		// Acquired before the tab is created and released last in finally.
		AccountTestSupport.acquire(device, 2);
		// the device's tools section holds a sharing tab while the device is open
		final DeviceSharingTab[] tab = new DeviceSharingTab[1];
		// The tab is created before the try block, so freeSharingTab in finally always has a tab
		// to free.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				tab[0] = (DeviceSharingTab) TestStudio.context().getDeviceManager().getSharingManager().createSharingTab(device);
			}
		});
		try
		{
			// Share Device opens the sharing dialog; the colleague signed in is offered
			new StartSharingDevice(device, TestStudio.context()).actionPerformed(new ActionEvent(this, 0, "share"));
			final JDialog dialog = AccountTestSupport.waitForDialog("Share " + device.getDeviceName());
			final JList users = AccountTestSupport.all(dialog, JList.class).get(0);
			// The list model fills asynchronously; waits until its first row is a CheckableUser.
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return users.getModel().getElementAt(0) instanceof DeviceSharing.CheckableUser;
				}
			});
			// Only one row is expected, because the signed-in user is not offered to themselves.
			assertEquals(1, users.getModel().getSize(), "only the other signed-in user is offered");
			DeviceSharing.CheckableUser offered = (DeviceSharing.CheckableUser) users.getModel().getElementAt(0);
			assertEquals("Sam Sharer", offered.getName());
			// One click on row 0 toggles its check, which the next line confirms.
			click(users, 0);
			assertTrue(offered.isSelected());
			AccountTestSupport.press(dialog, "Invite users");

			// the colleague is invited by the owner and accepts
			MonitorDeviceRequest invitation = TestStudio.waitFor(new Callable<MonitorDeviceRequest>()
			{
				public MonitorDeviceRequest call()
				{
					return last(received, MonitorDeviceRequest.class);
				}
			});
			assertEquals(device.getDeviceID(), invitation.getDeviceID());
			// The invitation's invitee field carries the signed-in owner's ID.
			assertEquals(TestStudio.context().getDataAccess().getMuser().getID(), invitation.getInviteeID());
			// the owner's device is shared with a code, and the sharing tab shows it
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					// The owner's device counts as shared only once the tab has switched to its
					// sharing panel.
					return device.isShared() && !AccountTestSupport.all(tab[0], PanelDeviceSharing.class).isEmpty();
				}
			});
			// the owner's sharing tab shows the code before the colleague accepts
			TestStudio.waitFor(() -> TestStudio.texts(tab[0]).contains("Share code:"));
			MonitorDeviceResponse accept = new MonitorDeviceResponse();
			accept.setDeviceID(invitation.getDeviceID());
			accept.setInviteeID(invitation.getInviteeID());
			// The reply to the acceptance is parsed by StartMonitoring.factory and must report
			// success.
			assertTrue(StartMonitoring.factory(accept.sendSync(sam.getDataNetwork(), 10)).getSuccess());

			// the owner's sharing tab lists the colleague
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					// Returns on the first UserList found, so only that list is checked; false
					// while the tab has none.
					for (UserList monitoring : AccountTestSupport.all(tab[0], UserList.class))
					{
						UserInfo[] listed = monitoring.getUsers();
						return listed.length == 1 && listed[0].getUserID() == s_SAM;
					}
					return false;
				}
			});

			// stopping sharing tells the colleague
			new StopSharingDevice(device, false, TestStudio.context()).stopSharing();
			StopSharing stopped = TestStudio.waitFor(new Callable<StopSharing>()
			{
				public StopSharing call()
				{
					return last(received, StopSharing.class);
				}
			});
			assertEquals(device.getDeviceID(), stopped.getDeviceID());
			// Sharing must be off on the owner's side once the stop has been sent.
			assertFalse(device.isShared());
		}
		finally
		{
			AccountTestSupport.closeDialogs("Share " + device.getDeviceName());
			// tab[0] was set before the try block, so it is freed without a null check.
			TestStudio.context().getDeviceManager().getSharingManager().freeSharingTab(tab[0]);
			AccountTestSupport.release(device);
		}
	}

	/** The last message of that type the colleague's session got, or null. */
	static <T> T last(List<NetMessage> received, Class<T> type)
	{
		for (int i = received.size() - 1; i >= 0; i--)
		{
			if (type.isInstance(received.get(i)))
			{
				return type.cast(received.get(i));
			}
		}
		return null;
	}

	@Test
	void sharingByEmailIsAnsweredByTheCloudWhichKeepsTheAddressesAndSendsNoMail() throws Exception
	{
		final DeviceModel device = TestStudio.device("Galaxy S10 (Android)");
		AccountTestSupport.acquire(device, 1);
		try
		{
			new StartSharingDevice(device, TestStudio.context()).actionPerformed(new ActionEvent(this, 0, "share"));
			final JDialog dialog = AccountTestSupport.waitForDialog("Share " + device.getDeviceName());
			SwingUtilities.invokeAndWait(() -> {
				// Every editable text field gets the address list, while read-only fields keep
				// their contents.
				for (javax.swing.JTextField field : AccountTestSupport.all(dialog, javax.swing.JTextField.class))
				{
					if (field.isEditable())
					{
						field.setText("pat@example.com;lee@example.org");
					}
				}
			});
			// The send button is found by its label from Messages.
			AccountTestSupport.press(dialog, Messages.MSG_COMPONENT_SEND_EMAIL);
			// The cloud device logs the e-mailed invitation with its addresses as a command, and
			// no mail goes out.
			TestStudio.waitFor(() -> device.getDeviceIF().getCloudDevice().getCommands()
					.contains("sharing invitation e-mailed to pat@example.com;lee@example.org (no mail sent)"));
			TestStudio.waitFor(device::isShared);
			new StopSharingDevice(device, false, TestStudio.context()).stopSharing();
			TestStudio.waitFor(() -> !device.isShared());
		}
		finally
		{
			AccountTestSupport.closeDialogs("Share " + device.getDeviceName());
			AccountTestSupport.release(device);
		}
	}

	private static void click(final JList list, final int index) throws Exception
	{
		// Runs on the Swing thread through invokeAndWait, so this helper must not be called from
		// that thread.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Clicks the centre of the given row once, which toggles its check.
				Rectangle cell = list.getCellBounds(index, index);
				int x = cell.x + cell.width / 2;
				int y = cell.y + cell.height / 2;
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false));
			}
		});
	}
}
