/*
 * Drives the sharer's side of a private message. It acquires a device, shares it with user 102
 * through the share dialog, and answers the invitation on that user's session in the test cloud.
 * It then double-clicks the watcher in the viewer list and sends a message from the dialog that
 * opens. The ChatMessage that the watcher's session received must name the watcher as recipient
 * and the signed-in user as sender, and must arrive exactly once. Messages are found with
 * ShareDeviceTest.last, and finally closes dialogs, stops sharing and releases the device.
 */
package com.mc.device.access.features.sharing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.features.sharing.actions.StartSharingDevice;
import com.mc.device.access.features.sharing.actions.StopSharingDevice;
import com.mc.device.access.features.sharing.views.DeviceSharing;
import com.mc.device.access.features.sharing.views.DeviceSharingTab;
import com.mc.device.access.features.sharing.views.UserList;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.console.sections.interaction.HardwareTabTest;
import com.mc.net.NetMessage;
import com.mc.net.cloud.StandInCloud;
import com.mc.netobjects.ChatMessage;
import com.mc.netobjects.MonitorDeviceRequest;
import com.mc.netobjects.MonitorDeviceResponse;
import com.mc.obmodel.DataAccess;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The sharer double-clicks a watching colleague and sends a private message: the colleague gets
 * it once, from the sharer.
 */
class PrivateMessageTest
{
	/**
	 * The watcher's user ID, used to fetch its session and received messages and to check the
	 * message recipient.
	 */
	private static final int s_SAM = 102;

	@Test
	void theSharerSendsAWatchingColleagueAPrivateMessage() throws Exception
	{
		final DeviceModel device = TestStudio.device("Bold 9900 (BlackBerry)");
		// the data's colleague, signed in by the stand-in cloud
		final DataAccess sam = StandInCloud.getInstance().getSignedIn(s_SAM);
		final List<NetMessage> received = StandInCloud.getInstance().getReceived(s_SAM);
		// The device is acquired before sharing and released in finally.
		AccountTestSupport.acquire(device, 2);
		try
		{
			// the device is shared with Sam, who accepts
			new StartSharingDevice(device, TestStudio.context()).actionPerformed(new ActionEvent(this, 0, "share"));
			final JDialog share = AccountTestSupport.waitForDialog("Share " + device.getDeviceName());
			final JList users = AccountTestSupport.all(share, JList.class).get(0);
			// The user list fills asynchronously; sharing waits until its first row is a
			// CheckableUser.
			TestStudio.waitFor(() -> users.getModel().getElementAt(0) instanceof DeviceSharing.CheckableUser);
			// A single click on the first row checks that user for invitation.
			click(users, 1);
			AccountTestSupport.press(share, "Invite users");
			// The invitation supplies the device and invitee IDs that the accepting response must
			// echo.
			MonitorDeviceRequest invitation = TestStudio.waitFor(() -> ShareDeviceTest.last(received, MonitorDeviceRequest.class));
			// the Sharing tab of the device's tools shows the sharing panel before the colleague accepts
			final DeviceSharingTab tab = HardwareTabTest.inSection(device, "Additional tools to work with the device", DeviceSharingTab.class);
			TestStudio.waitFor(() -> !AccountTestSupport.all(tab, UserList.class).isEmpty());
			// The acceptance is sent from the watcher's own session, as that user's client would
			// send it.
			MonitorDeviceResponse accept = new MonitorDeviceResponse();
			accept.setDeviceID(invitation.getDeviceID());
			accept.setInviteeID(invitation.getInviteeID());
			accept.sendSync(sam.getDataNetwork(), 10);
			// The viewer list is whichever UserList holds exactly one user; null is returned until
			// it does.
			final JList viewers = TestStudio.waitFor(() -> {
				for (UserList list : AccountTestSupport.all(tab, UserList.class))
					if (list.getUsers().length == 1)
						return list;
				return null;
			});

			// a double-click on Sam asks for the message
			SwingUtilities.invokeLater(() -> {
				try
				{
					click(viewers, 2);
				}
				catch (Exception e)
				{
					// A Runnable cannot throw checked exceptions, so they are rethrown unchecked.
					throw new IllegalStateException(e);
				}
			});
			final JDialog message = TestStudio.waitForDialog("Send message to: Sam Sharer");
			final JTextArea text = AccountTestSupport.all(message, JTextArea.class).get(0);
			SwingUtilities.invokeAndWait(() -> text.setText("Please look at the lock screen"));
			TestStudio.click(TestStudio.waitForButton(message, "Send"));

			// Polls until the newest ChatMessage carries this text, so an older chat cannot
			// satisfy the wait.
			ChatMessage chatMessage = TestStudio.waitFor(() -> {
				ChatMessage got = ShareDeviceTest.last(received, ChatMessage.class);
				return got != null && "Please look at the lock screen".equals(got.getMsg()) ? got : null;
			});
			// The first user in the message's recipient list is the watcher.
			assertEquals(s_SAM, chatMessage.getUserInfo()[0].getUserID());
			assertEquals(TestStudio.context().getDataAccess().getUserDisplayName(), chatMessage.getSenderName());
			// once: no other view of the device sends it again
			Thread.sleep(1000);
			// Counts only chats with this exact text, so unrelated messages in the shared list are
			// ignored.
			assertEquals(1, received.stream().filter(got -> got instanceof ChatMessage && "Please look at the lock screen".equals(((ChatMessage) got).getMsg())).count());
		}
		finally
		{
			AccountTestSupport.closeDialogs("Share " + device.getDeviceName());
			AccountTestSupport.closeDialogs("Send message to:");
			new StopSharingDevice(device, false, TestStudio.context()).stopSharing();
			AccountTestSupport.release(device);
		}
	}

	/** Clicks the list's first row, as often as clicks says. */
	private static void click(final JList list, final int clicks) throws Exception
	{
		// Sends MOUSE_CLICKED at the centre of row 0 with the given click count, so a count of 2
		// reads as a double-click.
		Runnable click = () -> {
			Rectangle cell = list.getCellBounds(0, 0);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					cell.x + cell.width / 2, cell.y + cell.height / 2, clicks, false));
		};
		// invokeAndWait throws an Error when called on the Swing thread, so the click runs
		// directly there.
		if (SwingUtilities.isEventDispatchThread())
			click.run();
		else
			SwingUtilities.invokeAndWait(click);
	}
}
