/*
 * Runs the five Brew operations on a BREW test device through the buttons of a BrewTab. An
 * application Snake with mod, mif and sig files is uploaded to the library and installed through
 * UploadApplication. Then operate performs each tab action in turn: view, download into a folder,
 * statistics, delete and reset. It answers the input dialog and folder chooser where needed and
 * returns the texts of the progress dialog. The order matters: download and delete need Snake
 * installed, statistics must report one installed application, and the deletion must run before
 * its check.
 */
package com.mc.device.access.features.applications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ApplicationType;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.applications.actions.BrewDeleteApplication;
import com.mc.device.access.features.applications.actions.BrewDownloadApplication;
import com.mc.device.access.features.applications.actions.BrewReset;
import com.mc.device.access.features.applications.actions.BrewViewApplications;
import com.mc.device.access.features.applications.actions.BrewViewStatistics;
import com.mc.device.access.features.applications.actions.UploadApplication;
import com.mc.device.access.features.applications.views.BrewTab;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Brew tab of a BREW device: view the installed applications, download one, view the memory
 * statistics, delete it and reset the device, each through its progress dialog.
 */
class BrewOperationsTest
{
	@TempDir
	Path m_folder;

	@Test
	void viewDownloadStatisticsDeleteAndResetOnTheBrewPhone() throws Exception
	{
		TestStudio.start();
		final ApplicationManager manager = TestStudio.context().getApplicationManager();
		DeviceModel device = null;
		ApplicationDescriptor snake = null;
		try
		{
			device = AppTestSupport.acquire("VX8300 (BREW)", 2);
			final DeviceIF deviceIF = device.getDeviceIF();
			// The library is loaded before the upload so the new descriptor joins a complete list.
			manager.startLoadingApplications();
			manager.waitUntilApplicationsLoaded();
			File[] files = { Files.writeString(m_folder.resolve("Snake.mod"), "module").toFile(),
					Files.writeString(m_folder.resolve("Snake.mif"), "info").toFile(),
					Files.writeString(m_folder.resolve("Snake.sig"), "signature").toFile() };
			snake = manager.uploadApplication("Snake", ApplicationType.BREW, Arrays.asList(files), "2.1", false, false);
			// run waits for the install to end, so the installed version can be read right after.
			AppTestSupport.run(new UploadApplication(snake, device, TestStudio.context()));
			assertEquals("2.1", deviceIF.getInstalledApplications().get("Snake"));

			final BrewTab[] tab = new BrewTab[1];
			final DeviceModel phone = device;
			// The tab is built on the Swing thread, and the array carries it out of the lambda.
			SwingUtilities.invokeAndWait(() -> tab[0] = new BrewTab(phone, TestStudio.context()));

			// Null input, OK label and folder mean no question is answered; only the progress
			// dialog is awaited.
			String list = operate(action(tab[0], BrewViewApplications.class), Messages.MSG_COMPONENT_VIEW_APPLICATIONS, null, null, null);
			assertTrue(list.contains("Snake"), list);

			File target = Files.createDirectory(m_folder.resolve("downloaded")).toFile();
			// "Snake" is typed into the input dialog, Next is pressed, and the chooser is given
			// the target folder.
			String download = operate(action(tab[0], BrewDownloadApplication.class), Messages.MSG_COMPONENT_DOWNLOAD_BREW_FILE, "Snake",
					Messages.MSG_COMPONENT_NEXT_, target);
			assertTrue(download.contains("File Snake was downloaded successfully"), download);
			// The downloaded mod and sig files must hold exactly what was uploaded.
			assertEquals("module", Files.readString(target.toPath().resolve("Snake.mod")));
			assertEquals("signature", Files.readString(target.toPath().resolve("Snake.sig")));

			String statistics = operate(action(tab[0], BrewViewStatistics.class), Messages.MSG_COMPONENT_VIEW_MEMORY_STATISTICS, null, null,
					null);
			assertTrue(statistics.contains("1 applications installed"), statistics);

			String delete = operate(action(tab[0], BrewDeleteApplication.class), Messages.MSG_COMPONENT_DELETE_BREW_APPLICATION, "Snake",
					Messages.MSG_COMPONENT_DELETE_4, null);
			assertTrue(delete.contains("Snake was deleted successfully"), delete);
			assertFalse(deviceIF.getInstalledApplications().containsKey("Snake"));

			String reset = operate(action(tab[0], BrewReset.class), Messages.MSG_COMPONENT_BREW_DEVICE_RESET, null, null, null);
			assertTrue(reset.contains("BREW device VX8300 (BREW) reset successful"), reset);
			// The reset must also show up as a command recorded on the device's cloud side.
			assertTrue(deviceIF.getCloudDevice().getCommands().contains("reset"), deviceIF.getCloudDevice().getCommands().toString());
		}
		finally
		{
			if (snake != null)
			{
				manager.removeApplication(snake);
			}
			AppTestSupport.release(device);
		}
	}

	/** The action of the tab's button. */
	private static BackgroundActionBase action(BrewTab tab, Class<?> type)
	{
		// Takes the first button whose action is of that class; isInstance is false for a null
		// action, so buttons without one are skipped.
		for (AbstractButton button : AppTestSupport.all(tab, AbstractButton.class))
		{
			if (type.isInstance(button.getAction()))
			{
				return (BackgroundActionBase) button.getAction();
			}
		}
		// The test fails with the name of the action class that has no button.
		throw new AssertionError("No " + type.getSimpleName() + " button");
	}

	/**
	 * Performs the action, answers its input dialog (and folder chooser) when given, and returns
	 * the texts of its progress dialog once that is done, closing it.
	 */
	private static String operate(BackgroundActionBase action, final String title, final String input, String ok, final File folder)
			throws Exception
	{
		// start does not wait, which lets the dialogs be answered while the action runs; end later
		// waits on the returned handle.
		AtomicReference<Object> end = AppTestSupport.start(action);
		if (input != null)
		{
			// Requiring a text field tells the input dialog apart from a progress dialog with the
			// same title.
			final JDialog inputDialog = TestStudio.waitFor(() -> showing(title, JTextField.class));
			SwingUtilities.invokeAndWait(() -> AppTestSupport.all(inputDialog, JTextField.class).get(0).setText(input));
			AppTestSupport.press(inputDialog, ok);
		}
		if (folder != null)
		{
			// The chooser is found by its content alone, with any title.
			final JDialog chooserDialog = TestStudio.waitFor(() -> showing(null, JFileChooser.class));
			SwingUtilities.invokeAndWait(() -> {
				JFileChooser chooser = AppTestSupport.all(chooserDialog, JFileChooser.class).get(0);
				// Setting the file and then approving acts as choosing the folder and confirming.
				chooser.setSelectedFile(folder);
				chooser.approveSelection();
			});
		}
		// A dialog with the title counts as the progress dialog only once its texts include Close.
		final JDialog progress = TestStudio.waitFor(() -> {
			JDialog dialog = showing(title, null);
			return dialog != null && AppTestSupport.texts(dialog).contains("Close") ? dialog : null;
		});
		// the Close button comes on when the task is done
		AppTestSupport.press(progress, "Close");
		// The texts are read after Close is pressed and before end returns, and they become the
		// operation's result.
		String texts = AppTestSupport.texts(progress);
		// Waiting for the action's end keeps the next operation from starting while this one is
		// still finishing.
		AppTestSupport.end(end);
		return texts;
	}

	/** The showing dialog with that title (any when null) holding a component of that type (any when null). */
	private static JDialog showing(String title, Class<? extends java.awt.Component> type)
	{
		// Windows are scanned in getWindows order, and the first match is returned.
		for (Window window : Window.getWindows())
		{
			if (window instanceof JDialog && window.isShowing() && (title == null || title.equals(((JDialog) window).getTitle()))
					&& (type == null || !AppTestSupport.all(window, type).isEmpty()))
			{
				return (JDialog) window;
			}
		}
		return null;
	}
}
