package com.mc.device.access.qtpmode;

import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.tab.QTPDeviceTab;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.access.web_framework.WebPanelController;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.StepTestSupport;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPRecordingModePanel;

import com.mc.device.access.qtp_recordplayback.ui.PlaybackTestSupport;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPlaybackDebugFileHelper;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPTestCaseInterpreter;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * For the tests of the studio started as the slim window of the QTP add-in: acquires and releases
 * the device as the menus do, finds its QTP device tab and image, switches recording and waits for
 * recorded steps.
 */
final class QtpModeSupport
{
	static final String DEVICE = "Galaxy S10 (Android)"; // No i18n

	private QtpModeSupport()
	{
	}

	static MainFrameLite frame() throws Exception
	{
		return (MainFrameLite) TestStudio.start();
	}

	/** The device, loaded as the device list loads it when the user opens its menu. */
	static DeviceModel load() throws Exception
	{
		return load(DEVICE);
	}

	/** The device with that name, loaded as the device list loads it. */
	static DeviceModel load(String name) throws Exception
	{
		final DeviceModel device = TestStudio.device(name);
		TestStudio.context().retreiveController(device).startLoadingDevice();
		TestStudio.waitFor(device::isLoaded);
		return device;
	}

	/** Loads the device and acquires it from its menu, and waits for the primary lock. */
	static DeviceModel acquire() throws Exception
	{
		return TestStudio.acquire(load(), 1);
	}

	static void release(final DeviceModel device) throws Exception
	{
		stopRecording();
		if (device == null || !device.isLocked())
		{
			return;
		}
		TestStudio.release(device);
		// and its tab is closed (off the device's input), before another test acquires it
		TestStudio.waitFor(() -> find(device) == null);
	}

	/** The QTP device tab of the device, once it is open (shown or not). */
	static QTPDeviceTab tab(final DeviceModel device) throws Exception
	{
		return TestStudio.waitFor(() -> find(device));
	}

	/** The QTP device tab of the device in any window, shown or not, or null. */
	private static QTPDeviceTab find(DeviceModel device)
	{
		for (Window window : Window.getWindows())
		{
			for (QTPDeviceTab tab : TestStudio.find(window, QTPDeviceTab.class))
			{
				if (tab.getCaption() != null && tab.getCaption().contains(device.getDeviceName()))
				{
					return tab;
				}
			}
		}
		return null;
	}

	/** Switches QTP recording from the slim window's Recording menu, as the user does. */
	static void setRecording(final boolean on) throws Exception
	{
		if (TestStudio.context().isQTPRecordingOn() != on)
		{
			hostCommand(on ? "Start Recording" : "Stop Recording"); // No i18n
		}
	}

	/**
	 * Opens the slim window's Recording menu (the host's controls) and clicks the enabled item
	 * with that text, on the event thread.
	 */
	static void hostCommand(final String item) throws Exception
	{
		final MainFrameLite frame = frame();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				JMenu menu = null;
				for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
				{
					if ("Recording".equals(frame.getJMenuBar().getMenu(i).getText())) // No i18n
					{
						menu = frame.getJMenuBar().getMenu(i);
					}
				}
				menu.setSelected(true);
				try
				{
					for (Component component : menu.getMenuComponents())
					{
						if (component instanceof JMenuItem && item.equals(((JMenuItem) component).getText()))
						{
							if (!component.isEnabled())
							{
								throw new AssertionError("Menu item " + item + " is disabled"); // No i18n
							}
							((JMenuItem) component).doClick();
							return;
						}
					}
					throw new AssertionError("No menu item " + item); // No i18n
				}
				finally
				{
					menu.setSelected(false);
				}
			}
		});
	}

	/**
	 * Starts recording with the UI-based mode (keys as keys, every touch as a find-and-touch),
	 * picked in the editor's recording options, which show once recording is on. A change of mode
	 * takes the tab off the device's input (QTPDeviceTab.modeChanged), so the recording is then
	 * restarted, as the user would.
	 */
	static void startRecordingUiBased(final MainFrameLite frame) throws Exception
	{
		startRecording(frame, QTPRecordingModePanel.UI_BASED);
	}

	/**
	 * Starts recording with the mode given, as startRecordingUiBased does; web based, until the
	 * device tabs' web recording runs (a tap before that is not recorded).
	 */
	static void startRecording(final MainFrameLite frame, final String mode) throws Exception
	{
		setRecording(true);
		TestStudio.waitFor(() -> "Recording".equals(frame.getQtpModePanel().getModeText())); // No i18n
		pickRecordingMode(frame, mode);
		setRecording(false);
		setRecording(true);
		if (QTPRecordingModePanel.WEB_BASED.equals(mode))
		{
			Field controller = QTPDeviceTab.class.getDeclaredField("m_webPanelRecordingController"); // No i18n
			controller.setAccessible(true);
			Method running = WebPanelController.class.getDeclaredMethod("isPublisherRunning"); // No i18n
			running.setAccessible(true);
			for (QTPDeviceTab tab : TestStudio.find(frame, QTPDeviceTab.class))
			{
				TestStudio.waitFor(() -> (Boolean) running.invoke(controller.get(tab)));
			}
		}
	}

	/** Puts the recording mode back to the editor's default (object based) and stops recording. */
	static void stopRecording() throws Exception
	{
		if (TestStudio.context().isQTPRecordingOn())
		{
			pickRecordingMode(frame(), QTPRecordingModePanel.OBJECT_BASED);
		}
		setRecording(false);
	}

	/** The object description of the device that QTP sends with a step played back on it. */
	static String deviceXML(DeviceModel device)
	{
		return "<Element Name=\"" + device.getDeviceName() + "\" Type=\"KDADevice\"><Property Name=\"MCD\" Value=\"" + device.getMCD() + "\"/></Element>"; // No i18n
	}

	/** Plays a step back through QTP's entry, QTPTestCaseInterpreter.runQTPCommands. */
	static QTPExecutionResult runQTPCommands(int mcd, String commandXML, String objectXML) throws Exception
	{
		Method run = QTPTestCaseInterpreter.class.getDeclaredMethod("runQTPCommands", int.class, String.class, String.class); // No i18n
		run.setAccessible(true);
		return (QTPExecutionResult) run.invoke(null, mcd, commandXML, objectXML);
	}

	/** The showing button with that text under the root (a hidden step page may hold one too), once it is enabled. */
	static AbstractButton enabledButton(java.awt.Component root, String text) throws Exception
	{
		return TestStudio.waitFor(() -> TestStudio.find(root, AbstractButton.class).stream()
				.filter(button -> text.equals(button.getText()) && button.isEnabled() && button.isShowing()).findFirst().orElse(null));
	}

	/** The enabled button with that text under the root, or an error. */
	static AbstractButton enabledButtonNow(java.awt.Component root, String text)
	{
		AbstractButton button = TestStudio.button(root, text);
		if (button == null || !button.isEnabled())
		{
			throw new AssertionError("No enabled button " + text); // No i18n
		}
		return button;
	}

	/** The showing button under the root with that tooltip (the editor's step buttons show icons only), once there is one. */
	static AbstractButton stepButton(final Component root, final String tooltip) throws Exception
	{
		return TestStudio.waitFor(() -> TestStudio.find(root, AbstractButton.class).stream()
				.filter(button -> tooltip.equals(button.getToolTipText()) && button.isShowing()).findFirst().orElse(null));
	}

	/** Opens the tab's "Debug Edit" window and runs the step (its object description and method call) on the device there. */
	static QTPlaybackDebugFileHelper runInDebugWindow(QTPDeviceTab tab, DeviceModel device, final String objectXML, final String commandXML) throws Exception
	{
		final QTPlaybackDebugFileHelper helper = openDebugWindow(tab);
		final String mcd = String.valueOf(device.getMCD());
		SwingUtilities.invokeAndWait(() -> {
			PlaybackTestSupport.findIn(helper, JTextField.class).get(0).setText(mcd);
			List<JTextArea> areas = PlaybackTestSupport.findIn(helper, JTextArea.class);
			areas.get(0).setText(objectXML);
			areas.get(1).setText(commandXML);
			PlaybackTestSupport.button(helper, "Run").doClick(); // No i18n
		});
		return helper;
	}

	/** Opens the tab's "Debug Edit" window, which offers the step recorded last, and runs that step there. */
	static QTPlaybackDebugFileHelper runRecordedInDebugWindow(QTPDeviceTab tab, final RecordedStep step) throws Exception
	{
		final QTPlaybackDebugFileHelper helper = openDebugWindow(tab);
		SwingUtilities.invokeAndWait(() -> {
			List<JTextArea> areas = PlaybackTestSupport.findIn(helper, JTextArea.class);
			if (!areas.get(0).getText().equals(step.objectXML) || !areas.get(1).getText().equals(step.commandXML))
			{
				throw new AssertionError("Debug Edit does not offer the recorded step " + step); // No i18n
			}
			PlaybackTestSupport.button(helper, "Run").doClick(); // No i18n
		});
		return helper;
	}

	private static QTPlaybackDebugFileHelper openDebugWindow(QTPDeviceTab tab) throws Exception
	{
		final QTPlaybackDebugFileHelper helper = QTPlaybackDebugFileHelper.getInstance();
		SwingUtilities.invokeAndWait(() -> enabledButtonNow(tab, "Debug Edit").doClick()); // No i18n
		TestStudio.waitFor(() -> helper.isShowing());
		return helper;
	}

	/** A test's work on the device it holds, in the device's QTP device tab. */
	interface TabWork
	{
		void run(DeviceModel device, QTPDeviceTab tab) throws Exception;
	}

	/** Acquires the device and does the work on its tab; then stops recording and releases the device. */
	static void onTab(TabWork work) throws Exception
	{
		onTab(DEVICE, work);
	}

	/** Acquires the device with that name and does the work on its tab (see onTab). */
	static void onTab(String name, TabWork work) throws Exception
	{
		DeviceModel device = null;
		try
		{
			device = TestStudio.acquire(load(name), 1);
			work.run(device, tab(device));
		}
		finally
		{
			release(device);
		}
	}

	/**
	 * Turns the host's Debug Mode on (read when the device tab is built) and does the work on the
	 * device's tab (see onTab); then hides the "Debug Edit" window, deletes its debug file, and,
	 * once the device is released, turns Debug Mode off.
	 */
	static void inDebugMode(TabWork work) throws Exception
	{
		inDebugMode(DEVICE, work);
	}

	/** As inDebugMode(work), on the device with that name. */
	static void inDebugMode(String name, TabWork work) throws Exception
	{
		hostCommand("Debug Mode"); // No i18n
		new File(System.getProperty("user.home")).mkdirs();
		try
		{
			onTab(name, (device, tab) -> {
				try
				{
					work.run(device, tab);
				}
				finally
				{
					SwingUtilities.invokeAndWait(() -> QTPlaybackDebugFileHelper.getInstance().setVisible(false));
					debugFile().delete();
				}
			});
		}
		finally
		{
			hostCommand("Debug Mode"); // No i18n
		}
	}

	/** The debug file of the "Debug Edit" window. */
	static File debugFile()
	{
		return new File(System.getProperty("user.home"), "qtp_playback_debug.xml"); // No i18n
	}

	/** The text the "Debug Edit" window shows that is the step's result, once there is one. */
	static String debugResult(final Predicate<String> isResult) throws Exception
	{
		return TestStudio.waitFor(() -> PlaybackTestSupport.findIn(QTPlaybackDebugFileHelper.getInstance(), JLabel.class).stream()
				.map(JLabel::getText).filter(text -> text != null && isResult.test(text)).findFirst().orElse(null));
	}

	/** Saves the step being made with its page's Save button and waits for the step it records. */
	static RecordedStep saveStep(final Component root) throws Exception
	{
		int before = QTPRecordingSupport.getRecordedSteps().size();
		SwingUtilities.invokeAndWait(enabledButton(root, "Save")::doClick); // No i18n
		return stepAfter(before);
	}

	/** Waits for the step recorded after the first {@code before} ones. */
	static RecordedStep stepAfter(int before) throws Exception
	{
		return StepTestSupport.stepAfter(before);
	}

	/** The device image under the tab, once its screen is laid out. */
	static DeviceImage image(final DeviceModel device) throws Exception
	{
		return TestStudio.waitFor(new Callable<DeviceImage>()
		{
			public DeviceImage call()
			{
				for (DeviceImage image : TestStudio.find(DeviceImage.class))
				{
					if (image.getDeviceModel() == device && image.getScreenRectangle().width > 20)
					{
						return image;
					}
				}
				return null;
			}
		});
	}

	/** A left click at the point of the image, on the event thread. */
	static void click(final DeviceImage image, final int x, final int y) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
				image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Picks the recording mode in the editor's "Recording Mode" box, as the user does. */
	static void pickRecordingMode(final MainFrameLite frame, final String mode) throws Exception
	{
		final JComboBox box = TestStudio.waitFor(new Callable<JComboBox>()
		{
			public JComboBox call()
			{
				for (JComboBox candidate : TestStudio.find(frame, JComboBox.class))
				{
					for (int i = 0; i < candidate.getItemCount(); i++)
					{
						if (QTPRecordingModePanel.UI_BASED.equals(candidate.getItemAt(i)))
						{
							return candidate;
						}
					}
				}
				return null;
			}
		});
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				box.setSelectedItem(mode);
			}
		});
	}

	/** The centre of the device image's screen. */
	static Point screenCentre(DeviceImage image)
	{
		Rectangle screen = image.getScreenRectangle();
		return new Point(screen.x + screen.width / 2, screen.y + screen.height / 2);
	}
}
