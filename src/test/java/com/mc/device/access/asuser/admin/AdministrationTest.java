package com.mc.device.access.asuser.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.util.DateUtils;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.features.applications.AppTestSupport;
import com.mc.device.access.features.cleanup.CleanupScriptSupport;
import com.mc.device.access.features.cleanup.views.admin.ManageCleanupScriptPanel;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.console.sections.interaction.HardwareTabTest;
import com.mc.net.cloud.CloudDevice;
import com.mc.netobjects.CleanupScriptObject;
import com.mc.obmodel.DeviceKnownIssue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * Started as the data's cloud administrator (the setting mc.cloud.user, see the as-admin
 * execution): the device's Administration menu reloads the device's data, edits its known
 * issues and restarts its server after the release or at once.
 */
class AdministrationTest
{
	/** A cleanup script of the Galaxy S10 that the data marks not visible. */
	private static final String s_HIDDEN_SCRIPT = "Reset network settings";

	@Test
	void theAdministrationMenuReloadsEditsKnownIssuesAndRestartsTheServer() throws Exception
	{
		final DeviceModel device = TestStudio.device("Galaxy S10 (Android)");
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		AccountTestSupport.acquire(device, 1);
		try
		{
			assertEquals("[Disconnect Data cable, Reload device data, Key mappings..., Multiple key mapping, Manage cleanup scripts, Edit Known Issues...]",
					texts(menu(device, "Administration", "Device")).toString());

			// the device's key maps give it an independent key: its multiple key mappings show their fields
			click(device, "Device", "Multiple key mapping");
			final JDialog mappings = AccountTestSupport.waitForDialog("Release key sequence");
			JComboBox<?> mnemonic = AccountTestSupport.all(mappings, JComboBox.class).get(0);
			TestStudio.waitFor(() -> mnemonic.isShowing() && mnemonic.getWidth() > 20);
			assertTrue(AccountTestSupport.all(mappings, JTextComponent.class).get(0).getWidth() > 20);
			AccountTestSupport.press(mappings, "Close");
			TestStudio.waitFor(() -> !mappings.isShowing());
			assertEquals("[Reload cleanup scripts, Restart after unlock, Restart immediately]",
					texts(menu(device, "Administration", cloud.getRecord().get("server", "localhost"))).toString());

			// the device's server takes the device's data from the data file again
			click(device, "Device", "Reload device data");
			TestStudio.waitFor(() -> cloud.getLog().contains("device data reloaded"));

			// the known issues are edited by this administrator: the dialog shows the data's issue
			click(device, "Device", "Edit Known Issues...");
			final JDialog dialog = AccountTestSupport.waitForDialog("known issues");
			String shown = AccountTestSupport.all(dialog, JTextComponent.class).get(0).getText();
			assertTrue(shown.contains("The camera shows a black preview."), shown);
			// with the data's last change: the date and the user
			String lastChange = DateUtils.getDate(new GregorianCalendar(2026, Calendar.NOVEMBER, 3).getTime()) + " by Ada Admin";
			assertTrue(TestStudio.texts(dialog).contains("Known issues were last updated " + lastChange), TestStudio.texts(dialog));
			SwingUtilities.invokeAndWait(() -> {
				for (JRadioButton button : AccountTestSupport.all(dialog, JRadioButton.class))
				{
					if ("Device has issues".equals(button.getText()))
					{
						button.doClick();
					}
				}
				AccountTestSupport.all(dialog, JTextComponent.class).get(0).setText("The speaker crackles");
			});
			AccountTestSupport.press(dialog, "Save");
			DeviceKnownIssue issue = TestStudio.waitFor(() -> {
				DeviceKnownIssue[] issues = device.getDevice().getDeviceKnownIssues();
				return issues.length == 1 && issues[0].getIssueDescription().contains("The speaker crackles") ? issues[0] : null;
			});
			assertTrue(issue.getIsIssuePresent());
			// the device's known-issues message above its screen says the saved text
			TestStudio.waitFor(() -> TestStudio.texts(TestStudio.context().getMainFrame()).contains("The speaker crackles"));
			assertEquals("Ada", issue.getLastMofifiedByMuser().getFirstName());
			// the cloud keeps when and by whom it was saved
			assertEquals(103, cloud.getKnownIssuesChangedBy());
			assertEquals(DateUtils.getDate(new Date()), DateUtils.getDate(cloud.getKnownIssuesChangedAt()));

			// restart after unlock: the server restarts once the device is released
			click(device, "localhost", "Restart after unlock");
			TestStudio.waitFor(() -> cloud.getLog().contains("server restart after unlock requested"));
			assertTrue(TestStudio.held(device));
			AccountTestSupport.release(device);
			TestStudio.waitFor(() -> cloud.getLog().contains("server restarted") && cloud.isOnline());

			// restart now: the device is released at once
			AccountTestSupport.acquire(device, 1);
			cloud.clearLog();
			click(device, "localhost", "Restart immediately");
			TestStudio.waitFor(() -> !device.isLocked() && cloud.getLog().contains("server restarting"));
			TestStudio.waitFor(() -> cloud.getLog().contains("server restarted") && cloud.isOnline());
		}
		finally
		{
			AccountTestSupport.closeDialogs("known issues");
			TestStudio.waitFor(() -> cloud.isOnline());
			AccountTestSupport.release(device);
		}
	}

	@Test
	void theSuperUserIsOfferedTheDataCableAndShowsAHiddenCleanupScriptAgain() throws Exception
	{
		final DeviceModel device = TestStudio.device("Galaxy S10 (Android)");
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		AccountTestSupport.acquire(device, 1);
		try
		{
			final Container tab = HardwareTabTest.tab(device);
			TestStudio.click(HardwareTabTest.toggle(tab, "Data cable"));
			TestStudio.waitFor(() -> !cloud.isDataCableConnected());
			TestStudio.click(HardwareTabTest.toggle(tab, "Data cable"));
			TestStudio.waitFor(() -> cloud.isDataCableConnected());

			// the data's hidden script is listed, and made visible (Visible needs Done)
			click(device, "Device", "Manage cleanup scripts");
			final JDialog dialog = AppTestSupport.dialog(s_HIDDEN_SCRIPT);
			for (ManageCleanupScriptPanel row : AppTestSupport.all(dialog, ManageCleanupScriptPanel.class))
				if (s_HIDDEN_SCRIPT.equals(row.getScriptName()))
					for (JCheckBox box : AppTestSupport.all(row, JCheckBox.class))
						TestStudio.click(box);
			AccountTestSupport.press(dialog, "Done");
			final CleanupScriptSupport scripts = device.getCleanupScriptSupport();
			TestStudio.waitFor(() -> {
				if (scripts.isCleanupScriptsLoaded())
					for (CleanupScriptObject script : scripts.getCleanupScripts())
						if (s_HIDDEN_SCRIPT.equals(script.getScriptName()) && script.getIsVisible())
							return true;
				return null;
			});
		}
		finally
		{
			AccountTestSupport.closeDialogs(s_HIDDEN_SCRIPT);
			click(device, "localhost", "Reload cleanup scripts");
			AccountTestSupport.release(device);
		}
	}

	/** The submenu reached through the device's context menu by the texts. */
	private static JMenu menu(final DeviceModel device, final String... path) throws Exception
	{
		final JMenu[] found = new JMenu[1];
		SwingUtilities.invokeAndWait(() -> {
			JMenu menu = TestStudio.context().getDevice(device).buildContextMenu(1);
			for (String text : path)
			{
				JMenu next = null;
				for (Component item : menu.getMenuComponents())
				{
					if (item instanceof JMenu && text.equals(((JMenu) item).getText()))
					{
						next = (JMenu) item;
					}
				}
				menu = next;
				if (menu == null)
				{
					return;
				}
			}
			found[0] = menu;
		});
		return found[0];
	}

	private static List<String> texts(JMenu menu)
	{
		List<String> texts = new ArrayList<String>();
		for (Component item : menu.getMenuComponents())
		{
			if (item instanceof JMenuItem)
			{
				texts.add(((JMenuItem) item).getText());
			}
		}
		return texts;
	}

	/** Chooses Administration, the submenu, then the item, as the user does. */
	private static void click(DeviceModel device, String submenu, String text) throws Exception
	{
		final JMenu menu = menu(device, "Administration", submenu);
		for (final Component item : menu.getMenuComponents())
		{
			if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText()))
			{
				assertTrue(item.isEnabled(), text);
				SwingUtilities.invokeLater(() -> ((JMenuItem) item).doClick());
				return;
			}
		}
		throw new AssertionError("No " + text + " in " + texts(menu));
	}
}
