/*
 * Takes one application through its whole life on a BlackBerry test device, and separately checks
 * a Brew validation message. The first test builds an ApplicationsTab and opens the
 * new-application dialog through its AddApplication button. It presses Add once with no files,
 * expecting the error and the dialog to stay, then fills in files, type, name and version and adds
 * for real. The resulting library entry is sent by data cable and by SMS, listed and uninstalled
 * through actions, and finally removed through the tab's Remove button and its confirmation. The
 * two helpers at the end find the application by name in the library and by identity in a list.
 */
package com.mc.device.access.features.applications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ApplicationType;
import com.mc.common.device_bridge.Platform;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.applications.actions.AddApplication;
import com.mc.device.access.features.applications.actions.ListApplications;
import com.mc.device.access.features.applications.actions.UninstallApplication;
import com.mc.device.access.features.applications.views.ApplicationDetailsPanel;
import com.mc.device.access.features.applications.views.ApplicationsTab;
import com.mc.device.access.features.applications.views.NewApplicationDialog;
import com.mc.device.access.models.DeviceModel;
import com.mc.api.device.helper.OnDeviceApplicationInformation;
import com.mc.netobjects.ApplicationDescriptor;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The applications tab of the tools section: adding an application to the library through the
 * new-application dialog, sending it to the device by data cable and by SMS, listing and
 * uninstalling it on the device, and removing it from the library.
 */
class ApplicationLibraryTest
{
	/**
	 * The same string names the jar and cod files, keys the device's installed-application map and
	 * is matched in the on-device listing, so the file names match the entered name.
	 */
	private static final String s_NAME = "BoldChat";

	@TempDir
	Path m_folder;

	@Test
	void addUploadSmsListUninstallAndRemoveAnApplicationOnTheBlackBerry() throws Exception
	{
		final File jar = Files.writeString(m_folder.resolve(s_NAME + ".jar"), "jar of the chat").toFile();
		final File cod = Files.writeString(m_folder.resolve(s_NAME + ".cod"), "cod of the chat").toFile();
		TestStudio.start();
		final ApplicationManager manager = TestStudio.context().getApplicationManager();
		DeviceModel device = null;
		// A one-element array lets the invokeAndWait lambda assign the tab and lets finally clean
		// it up; it stays null if construction never ran.
		final ApplicationsTab[] tab = new ApplicationsTab[1];
		try
		{
			device = AppTestSupport.acquire("Bold 9900 (BlackBerry)", 2);
			// The lambda needs an effectively final copy because device is assigned after its
			// declaration.
			final DeviceModel bold = device;
			SwingUtilities.invokeAndWait(() -> tab[0] = new ApplicationsTab(bold, TestStudio.context()));
			TestStudio.waitFor(() -> manager.isApplicationsLoaded());

			// the tab's "Add application" button opens the dialog; fill it in as the user does
			for (AbstractButton button : AppTestSupport.all(tab[0], AbstractButton.class))
			{
				// The button is picked by the class of its action, not by its label.
				if (button.getAction() instanceof AddApplication)
				{
					SwingUtilities.invokeAndWait(button::doClick);
				}
			}
			// Nothing hands the dialog back, so every open window is scanned until a showing
			// NewApplicationDialog turns up.
			final NewApplicationDialog dialog = TestStudio.waitFor(() -> {
				for (Window window : Window.getWindows())
				{
					if (window instanceof NewApplicationDialog && window.isShowing())
					{
						return (NewApplicationDialog) window;
					}
				}
				return null;
			});
			// OK without a file: the error once, then the dialog again to add one
			SwingUtilities.invokeAndWait(() -> {
				AppTestSupport.all(dialog, JTextField.class).get(0).setText(s_NAME);
				AppTestSupport.all(dialog, JTextField.class).get(1).setText("1.0");
			});
			AppTestSupport.press(dialog, Messages.MSG_COMPONENT_ADD_APPLICATION);
			AppTestSupport.press(AppTestSupport.dialog(Messages.MSG_COMPONENT_NO_FILE_NAME_SPECIIFED), "OK");
			// The half-second pause gives a second error dialog time to appear; the two asserts
			// then require that none is showing and that the new-application dialog is still open.
			Thread.sleep(500);
			assertTrue(TestStudio.dialogs(Messages.MSG_COMPONENT_NO_FILE_NAME_SPECIIFED).isEmpty());
			assertTrue(dialog.isShowing());
			// Files go straight into the list's model instead of through a file chooser, and the
			// type, name and version are set again before Add.
			SwingUtilities.invokeAndWait(() -> {
				JList files = AppTestSupport.all(dialog, JList.class).get(0);
				((DefaultListModel) files.getModel()).addElement(jar);
				((DefaultListModel) files.getModel()).addElement(cod);
				AppTestSupport.all(dialog, JComboBox.class).get(0).setSelectedItem(ApplicationType.BLACKBERRY_J2ME);
				AppTestSupport.all(dialog, JTextField.class).get(0).setText(s_NAME);
				AppTestSupport.all(dialog, JTextField.class).get(1).setText("1.0");
			});
			AppTestSupport.press(dialog, Messages.MSG_COMPONENT_ADD_APPLICATION);
			// find returns null until the upload reaches the library, so the wait ends with the
			// stored descriptor, whose type comes back as the enum constant's name.
			final ApplicationDescriptor added = TestStudio.waitFor(() -> find(manager));
			assertEquals("BLACKBERRY_J2ME", added.getApplicationType());
			assertEquals("1.0", added.getApplicationVersion());
			// isDisplayable turns false only once the dialog is disposed, not just hidden.
			TestStudio.waitFor(() -> !dialog.isDisplayable());
			// the tab lists it and shows its details card
			final JList list = AppTestSupport.all(tab[0], JList.class).get(0);
			// Identity comparison requires that the list holds the manager's own descriptor.
			TestStudio.waitFor(() -> list.getSelectedValue() == added);
			// the selected application's card is the one shown
			final ApplicationDetailsPanel details = TestStudio.waitFor(() -> {
				for (ApplicationDetailsPanel panel : AppTestSupport.all(tab[0], ApplicationDetailsPanel.class))
				{
					if (panel.isVisible())
					{
						return panel;
					}
				}
				return null;
			});

			// data cable: the files go to the device and it is installed there
			final DeviceIF deviceIF = device.getDeviceIF();
			AppTestSupport.press(details, Messages.MSG_COMPONENT_DATA_CABLE);
			TestStudio.waitFor(() -> deviceIF.getInstalledApplications().containsKey(s_NAME));
			assertEquals("1.0", deviceIF.getInstalledApplications().get(s_NAME));
			assertTrue(deviceIF.getSentFiles().contains(s_NAME + ".jar"), deviceIF.getSentFiles().toString());
			assertTrue(deviceIF.getSentFiles().contains(s_NAME + ".cod"), deviceIF.getSentFiles().toString());

			// SMS: a link to the application goes to the device's number
			AppTestSupport.press(details, "SMS");
			// The wait ends as soon as any sent SMS contains the application name.
			TestStudio.waitFor(() -> {
				for (String sms : deviceIF.getSentSms())
				{
					if (sms.contains(s_NAME))
					{
						return true;
					}
				}
				return false;
			});

			// listing the device's applications shows it; uninstalling takes it off the device
			ListApplications listing = new ListApplications(device, TestStudio.context());
			// run waits for the background work to end, so getApps is filled when it is read.
			AppTestSupport.run(listing);
			boolean listed = false;
			for (OnDeviceApplicationInformation app : listing.getApps())
			{
				// The |= keeps listed true once any entry's readable name matches.
				listed |= app.computerReadableName.equals(s_NAME);
			}
			assertTrue(listed, String.valueOf(listing.getApps()));
			AppTestSupport.run(new UninstallApplication(device, TestStudio.context(), s_NAME));
			// This check runs right after run, which has already waited for the uninstall to end.
			assertFalse(deviceIF.getInstalledApplications().containsKey(s_NAME));

			// Remove on the tab asks first, then takes it out of the library and the list
			SwingUtilities.invokeAndWait(() -> list.setSelectedValue(added, true));
			AppTestSupport.press(tab[0], Messages.MSG_COMPONENT_REMOVE);
			JDialog confirm = AppTestSupport.dialog("Remove Application");
			AppTestSupport.press(confirm, Messages.MSG_COMPONENT_REMOVE);
			// Both conditions must hold: the name is gone from the library, and the descriptor is
			// no longer in the list's model.
			TestStudio.waitFor(() -> find(manager) == null && !contains(list, added));
		}
		finally
		{
			if (tab[0] != null)
			{
				SwingUtilities.invokeAndWait(() -> tab[0].cleanup());
			}
			// The library is searched only once it has loaded; anything under the name that the
			// test added and did not remove is removed here.
			ApplicationDescriptor left = manager.isApplicationsLoaded() ? find(manager) : null;
			if (left != null)
			{
				manager.removeApplication(left);
			}
			AppTestSupport.release(device);
		}
	}

	@Test
	void aFolderAmongTheFilesOfABrewApplicationGetsAValidationMessage() throws Exception
	{
		// The folder sits next to a module file in the dialog's file list.
		final File folder = Files.createDirectory(m_folder.resolve("Snake")).toFile();
		final File mod = Files.writeString(m_folder.resolve("Snake.mod"), "module").toFile();
		TestStudio.start();
		final NewApplicationDialog[] dialog = new NewApplicationDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			// The dialog is built without any device or tab, so only its own validation is under
			// test.
			dialog[0] = new NewApplicationDialog(Platform.ENSEMBLE_BRIDGE);
			JList files = AppTestSupport.all(dialog[0], JList.class).get(0);
			((DefaultListModel) files.getModel()).addElement(folder);
			((DefaultListModel) files.getModel()).addElement(mod);
			AppTestSupport.all(dialog[0], JComboBox.class).get(0).setSelectedItem(ApplicationType.BREW);
			// The version is set before the name; the message must already be showing once both
			// fields are filled.
			AppTestSupport.all(dialog[0], JTextField.class).get(1).setText("1.0");
			AppTestSupport.all(dialog[0], JTextField.class).get(0).setText("Snake");
		});
		// The texts are read before dispose, while the dialog's components still exist.
		String texts = AppTestSupport.texts(dialog[0]);
		SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
		assertTrue(texts.contains("Brew application (.MIF file) is missing"), texts);
	}

	/**
	 * Returns the first library application with the test's name, or null, so a fresh descriptor
	 * list from the manager still finds it.
	 */
	private static ApplicationDescriptor find(ApplicationManager manager)
	{
		for (ApplicationDescriptor application : manager.getApplications())
		{
			if (s_NAME.equals(application.getApplicationName()))
			{
				return application;
			}
		}
		return null;
	}

	/**
	 * Walks the list's model and compares by identity, since JList itself offers no contains.
	 */
	private static boolean contains(JList list, ApplicationDescriptor application)
	{
		for (int i = 0; i < list.getModel().getSize(); i++)
		{
			if (list.getModel().getElementAt(i) == application)
			{
				return true;
			}
		}
		return false;
	}
}
