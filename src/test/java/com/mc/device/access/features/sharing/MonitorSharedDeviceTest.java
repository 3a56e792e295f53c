/*
 * Drives the watching side of device sharing: a device held by user 102 in the test cloud is
 * watched by the signed-in user, who enters the device's share code. The first test reads the
 * valid code and the holder's scripted chat reply from the cloud device's record. It opens the
 * request dialog through StartMontioringDevice in enterCode, then checks the messages the holder's
 * session received, using last(), which scans that session's list from its end. The second test
 * checks that a chat line of spaces sends nothing. Each test's finally block closes leftover
 * dialogs and frees the sharing tab, and the second also stops monitoring if it began.
 */
package com.mc.device.access.features.sharing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.features.sharing.actions.StartMontioringDevice;
import com.mc.device.access.features.sharing.actions.StopMontioringDevice;
import com.mc.device.access.features.sharing.views.DeviceSharingTab;
import com.mc.device.access.features.sharing.views.PanelDeviceMonitoring;
import com.mc.device.access.features.sharing.views.UserList;
import com.mc.device.access.features.sharing.views.chat.ChatPanel;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.net.cloud.CloudDevice;
import com.mc.net.cloud.StandInCloud;
import com.mc.netobjects.ChatMessage;
import com.mc.netobjects.MonitorDeviceResponse;
import com.mc.netobjects.StopMonitoring;
import com.mc.netobjects.UserInfo;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The data's other signed-in user (Sam Sharer, played by the stand-in cloud) holds a device and
 * shares it under a code: the signed-in user enters the code, watches, chats and stops watching.
 */
class MonitorSharedDeviceTest
{
	/**
	 * Title of the code request dialog, used both to find it and to close any copy left open by a
	 * failed run.
	 */
	private static final String s_REQUEST_TITLE = "View shared device";
	/**
	 * The holder's user ID: compared with the cloud device's owner and the viewer list, and used
	 * to fetch that session's received messages.
	 */
	private static final int s_SAM = 102;

	@Test
	void enteringAColleaguesCodeMonitorsTheirDeviceAndChatsUntilMonitoringStops() throws Exception
	{
		final DeviceModel device = TestStudio.device("Galaxy S10 #2 (Android)");
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		// Every later check on what the holder got polls this one list, so it must be fetched
		// before any step that sends to the holder.
		final List<NetMessage> sam = StandInCloud.getInstance().getReceived(s_SAM);
		// The watcher's own user ID, which the holder must see as the invited ID in both the
		// monitor response and the stop message.
		final int tess = TestStudio.context().getDataAccess().getMuser().getID();
		assertEquals(s_SAM, cloud.getOwnerUserID(), "the data's colleague holds the device");
		// The first "share" child of the cloud record holds the code that the cloud accepts for
		// this device.
		String code = cloud.getRecord().getChildren("share").get(0).get("code");
		// A one-element array lets the lambdas below store the tab, because a local captured by a
		// lambda must be effectively final, and lets finally free it.
		final DeviceSharingTab[] tab = new DeviceSharingTab[1];
		try
		{
			// a wrong code is refused, and the request panel comes back for another try
			enterCode(String.valueOf((Integer.parseInt(code) + 1) % 900000 + 100000));
			// The refusal message must be dismissed before the request dialog is shown again.
			AccountTestSupport.press(AccountTestSupport.waitForDialog("the code is invalid"), "OK");
			JDialog again = AccountTestSupport.waitForDialog(s_REQUEST_TITLE);
			AccountTestSupport.press(again, "Cancel");
			// A refused code must leave the device unwatched.
			assertFalse(device.isMonitored());

			enterCode(code);
			// Waits for the device to be both monitored and loaded, because the tab and chat below
			// need the opened device.
			TestStudio.waitFor(() -> device.isMonitored() && device.isLoaded());
			// the watcher holds a monitor lock; the holder keeps the device
			TestStudio.waitFor(() -> device.getDeviceIF().getIsLockedMonitor());
			// Watching must not move ownership away from the holder.
			assertEquals(s_SAM, cloud.getOwnerUserID());
			// the opened device's tools section holds a sharing tab
			SwingUtilities.invokeAndWait(() -> tab[0] = (DeviceSharingTab) TestStudio.context().getDeviceManager().getSharingManager().createSharingTab(device));
			// The holder learns who joined through a MonitorDeviceResponse carrying the watcher's
			// ID and the device's ID.
			MonitorDeviceResponse told = TestStudio.waitFor(() -> last(sam, MonitorDeviceResponse.class));
			assertEquals(tess, told.getInvitedID());
			assertEquals(device.getDeviceID(), told.getDeviceID());

			// the watcher's chat reaches the holder only, who answers with the data's first line
			final PanelDeviceMonitoring panel = TestStudio.waitFor(() -> {
				List<PanelDeviceMonitoring> panels = AccountTestSupport.all(tab[0], PanelDeviceMonitoring.class);
				return panels.isEmpty() ? null : panels.get(0);
			});
			// The chat panel's first text pane shows the conversation and its first text field
			// takes input.
			final ChatPanel chat = AccountTestSupport.all(panel, ChatPanel.class).get(0);
			final JTextPane shown = AccountTestSupport.all(chat, JTextPane.class).get(0);
			final JTextField field = AccountTestSupport.all(chat, JTextField.class).get(0);
			// the viewer list names the holder, to whom the chat goes
			TestStudio.waitFor(() -> {
				// Exactly one listed user, the holder, before the chat is sent, so the message has
				// its one recipient.
				UserInfo[] listed = AccountTestSupport.all(panel, UserList.class).get(0).getUsers();
				return listed.length == 1 && listed[0].getUserID() == s_SAM;
			});
			SwingUtilities.invokeAndWait(() -> {
				field.setText("Which build is it?");
				// Enter in the message field
				KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
				for (KeyListener listener : field.getKeyListeners())
				{
					listener.keyPressed(enter);
				}
			});
			// The holder's session must receive the chat text unchanged.
			ChatMessage heard = TestStudio.waitFor(() -> last(sam, ChatMessage.class));
			assertEquals("Which build is it?", heard.getMsg());
			// The holder's scripted answer is the text of the first "chat" child of the share
			// record.
			String answer = cloud.getRecord().getChildren("share").get(0).getChildren("chat").get(0).get("text");
			TestStudio.waitFor(() -> shown.getText().contains(answer));
			String text = shown.getText();
			// If the sent line appears only once in the pane, its first and last positions match;
			// an echo back to the sender would show it twice.
			assertEquals(text.indexOf("Which build is it?"), text.lastIndexOf("Which build is it?"), "the sender is not sent its own message");

			// The click is queued, so this thread stays free to answer the confirmation that the
			// button opens.
			TestStudio.clickLater(TestStudio.button(panel, "Stop monitoring"));
			AccountTestSupport.answer("stop monitoring", "Yes");
			// Stopping must reach the holder as a StopMonitoring message naming the watcher.
			StopMonitoring stopped = TestStudio.waitFor(() -> last(sam, StopMonitoring.class));
			assertEquals(tess, stopped.getInvitedID());
			// Both the monitored flag and the device's monitor lock must clear.
			TestStudio.waitFor(() -> !device.isMonitored() && !device.getDeviceIF().getIsLockedMonitor());
			// The cloud's log goes into the failure message to show what happened to the lock.
			assertTrue(cloud.isLockedPrimary() && cloud.getOwnerUserID() == s_SAM, "the holder keeps the device " + cloud.getLog());
		}
		finally
		{
			// Closes dialogs that a failing assertion may have left open, so later tests do not
			// find them.
			AccountTestSupport.closeDialogs(s_REQUEST_TITLE);
			AccountTestSupport.closeDialogs("the code is invalid");
			// tab[0] is still null when the test fails before the tab is created.
			if (tab[0] != null)
			{
				TestStudio.context().getDeviceManager().getSharingManager().freeSharingTab(tab[0]);
			}
		}
	}

	@Test
	void aChatLineOfSpacesIsNotSentToTheHolder() throws Exception
	{
		final DeviceModel device = TestStudio.device("Galaxy S10 #2 (Android)");
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		final List<NetMessage> sam = StandInCloud.getInstance().getReceived(s_SAM);
		final DeviceSharingTab[] tab = new DeviceSharingTab[1];
		try
		{
			enterCode(cloud.getRecord().getChildren("share").get(0).get("code"));
			TestStudio.waitFor(() -> device.isMonitored() && device.isLoaded());
			SwingUtilities.invokeAndWait(() -> tab[0] = (DeviceSharingTab) TestStudio.context().getDeviceManager().getSharingManager().createSharingTab(device));
			final PanelDeviceMonitoring panel = TestStudio.waitFor(() -> {
				List<PanelDeviceMonitoring> panels = AccountTestSupport.all(tab[0], PanelDeviceMonitoring.class);
				return panels.isEmpty() ? null : panels.get(0);
			});
			final JTextField field = AccountTestSupport.all(AccountTestSupport.all(panel, ChatPanel.class).get(0), JTextField.class).get(0);
			TestStudio.waitFor(() -> AccountTestSupport.all(panel, UserList.class).get(0).getUsers().length == 1);
			// Baseline count, because the holder's list is shared with the earlier test and may
			// already hold chat messages.
			final long before = sam.stream().filter(got -> got instanceof ChatMessage).count();
			// Enter on a line of spaces
			SwingUtilities.invokeAndWait(() -> {
				field.setText("   ");
				KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
				for (KeyListener listener : field.getKeyListeners())
				{
					listener.keyPressed(enter);
				}
			});
			// The absence of a message cannot be waited for, so a fixed pause gives a stray send
			// time to arrive.
			Thread.sleep(1000);
			assertEquals(before, sam.stream().filter(got -> got instanceof ChatMessage).count(), "no empty chat reaches the holder");
		}
		finally
		{
			// Stops only if monitoring began, so a failure during the code step does not call stop
			// on an unwatched device.
			if (device.isMonitored())
			{
				// Ends monitoring through the action itself rather than the panel's button.
				new StopMontioringDevice(device, TestStudio.context()).stopMonitoring();
			}
			if (tab[0] != null)
			{
				TestStudio.context().getDeviceManager().getSharingManager().freeSharingTab(tab[0]);
			}
		}
	}

	/** The last message of that type the colleague's session got, or null. */
	private static <T> T last(List<NetMessage> received, Class<T> type)
	{
		// Scans from the end so the newest match wins; an empty list or no match gives null.
		for (int i = received.size() - 1; i >= 0; i--)
		{
			if (type.isInstance(received.get(i)))
			{
				return type.cast(received.get(i));
			}
		}
		return null;
	}

	/** View Shared Device: the code is typed in the request panel and sent. */
	private static void enterCode(final String code) throws Exception
	{
		// The code is passed as the event source, and the action opens the request dialog; the
		// code is then typed into the dialog's first text field.
		new StartMontioringDevice(TestStudio.context()).actionPerformed(new ActionEvent(code, 0, "view shared"));
		final JDialog panel = AccountTestSupport.waitForDialog(s_REQUEST_TITLE);
		SwingUtilities.invokeAndWait(() -> AccountTestSupport.all(panel, JTextField.class).get(0).setText(code));
		// Returns once Send is pressed; callers wait for the outcome themselves.
		AccountTestSupport.press(panel, "Send");
	}
}
