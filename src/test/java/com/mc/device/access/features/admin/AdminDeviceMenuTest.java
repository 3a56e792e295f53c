/*
 * Drives the device's Administration menu as DeviceAdminMenuProvider builds it for a held device.
 * The item helper rebuilds the menu on the Swing thread inside waitFor, so it retries until the
 * item appears, and find searches submenus depth first. The known-issues test saves a new text,
 * checks the model and the cloud, reopens the dialog to see the saved text, and then saves the
 * original text back. The key-mapping test maps F5 to a down sequence of the device's two
 * independent keys and checks that one F5 press sends exactly those keys.
 */
package com.mc.device.access.features.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.access.views.dialogs.DeviceMultiplekeyPressMappingPanel;
import com.mc.net.cloud.CloudDevice;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * The Administration > Device menu of a held device, as the program builds it for an
 * administrator: its known issues are edited and the saved change reaches the device's known-issue
 * message; its multiple key mappings offer the device's independent keys, and a function key mapped
 * there sends its key sequence to the device.
 */
class AdminDeviceMenuTest
{
	/** The item of the device's Administration menu with that text. */
	private static JMenuItem item(final DeviceModel device, final String text) throws Exception
	{
		// waitFor repeats the lambda until it returns an item, so a menu that does not yet offer
		// the item is retried rather than failing.
		return TestStudio.waitFor(() -> {
			final JMenuItem[] found = new JMenuItem[1];
			// A new provider and a new menu are built on each attempt, so the menu reflects the
			// device's current state.
			SwingUtilities.invokeAndWait(() -> found[0] = find(new DeviceAdminMenuProvider(device, TestStudio.context()).createMenu(), text));
			return found[0];
		});
	}

	private static JMenuItem find(JMenu menu, String text)
	{
		for (Component component : menu.getMenuComponents())
		{
			// A matching submenu returns its own match before later siblings are looked at, so the
			// first match in menu order wins.
			if (component instanceof JMenu && find((JMenu) component, text) != null)
				return find((JMenu) component, text);
			if (component instanceof JMenuItem && text.equals(((JMenuItem) component).getText()))
				return (JMenuItem) component;
		}
		return null;
	}

	private static void setDescription(JDialog dialog, final String text) throws Exception
	{
		// The first JEditorPane in the dialog is taken to be the issue description.
		final JEditorPane description = TestStudio.find(dialog, JEditorPane.class).get(0);
		SwingUtilities.invokeAndWait(() -> description.setText(text));
	}

	@Test
	void editedKnownIssuesReachTheDevicesMessage() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		// The cloud's current text is kept so the second half of the test can save it back.
		final String original = cloud.getKnownIssues();
		try
		{
			final JMenuItem edit = item(device, "Edit Known Issues...");
			SwingUtilities.invokeLater(() -> edit.doClick());
			JDialog dialog = TestStudio.waitForDialog("Issue description");
			assertTrue(TestStudio.texts(dialog).contains(original), TestStudio.texts(dialog));
			setDescription(dialog, "The speaker crackles.");
			TestStudio.click(TestStudio.button(dialog, Messages.MSG_COMPONENT_SAVE));
			// The null check guards the moment before the saved change reaches the model.
			TestStudio.waitFor(() -> device.getKnownIssues() != null && device.getKnownIssues().contains("The speaker crackles."));
			assertTrue(cloud.getKnownIssues().contains("The speaker crackles."));

			// the saved issue is the one the dialog shows next time
			final JMenuItem again = item(device, "Edit Known Issues...");
			SwingUtilities.invokeLater(() -> again.doClick());
			dialog = TestStudio.waitForDialog("Issue description");
			assertTrue(TestStudio.texts(dialog).contains("The speaker crackles."));
			// Saving the original text restores the cloud for later tests, and the wait confirms
			// that the restore reached the model.
			setDescription(dialog, original);
			TestStudio.click(TestStudio.button(dialog, Messages.MSG_COMPONENT_SAVE));
			TestStudio.waitFor(() -> device.getKnownIssues().contains(original));
		}
		finally
		{
			// The dialog is closed in finally, so a failure with the dialog open does not leave it
			// for the next test.
			TestStudio.closeDialogs("Issue description");
			ScreenTestSupport.release(device);
		}
	}

	@Test
	void multipleKeyMappingsOfferTheIndependentKeysAndAFunctionKeySendsItsSequence() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		try
		{
			final DeviceImage image = ScreenTestSupport.image(device);
			final JMenuItem mappings = item(device, "Multiple key mapping");
			assertTrue(mappings.isEnabled());
			SwingUtilities.invokeLater(() -> mappings.doClick());
			// The mapping window is found among all open windows by its own type and by whether it
			// is showing.
			DeviceMultiplekeyPressMappingPanel panel = TestStudio.waitFor(() -> {
				for (java.awt.Window window : java.awt.Window.getWindows())
					if (window instanceof DeviceMultiplekeyPressMappingPanel && window.isShowing())
						return (DeviceMultiplekeyPressMappingPanel) window;
				return null;
			});
			assertEquals(List.of("Power", "Home"), panel.getIndependentButtonKeyVirtualIdList());

			// F5 (the first mnemonic) gets a down sequence of independent keys; F5 on the image sends it
			final JTextComponent down = TestStudio.find(panel, JTextComponent.class).get(0);
			// The first text component is the down sequence of F5, the first mnemonic, and its
			// text names the two independent keys.
			SwingUtilities.invokeAndWait(() -> down.setText("[Power]+[Home]"));
			TestStudio.click(TestStudio.button(panel, Messages.MSG_COMPONENT_UPDATE));
			TestStudio.click(TestStudio.button(panel, Messages.MSG_COMPONENT_CLOSE_8));
			CloudDevice cloud = AccountTestSupport.cloudDevice(device);
			// The key count before the press marks where new keys start: with 4 keys before and 6
			// after, the subList holds only the two keys this press sent.
			int keys = cloud.getKeys().size();
			SwingUtilities.invokeAndWait(() -> ScreenTestSupport.key(image, KeyEvent.KEY_PRESSED, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED));
			assertEquals(List.of("[Power]", "[Home]"), cloud.getKeys().subList(keys, cloud.getKeys().size()));
			// The panel was only closed through its button, so it is disposed here on the Swing
			// thread.
			SwingUtilities.invokeAndWait(() -> panel.dispose());
		}
		finally
		{
			// The device is released even when an assertion fails.
			ScreenTestSupport.release(device);
		}
	}
}
