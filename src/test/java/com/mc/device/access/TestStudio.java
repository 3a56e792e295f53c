package com.mc.device.access;

import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.MainFrame;
import com.mc.studio.StudioLauncher;
import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts the program once per test run, as the launcher does, and finds its parts; acquires and
 * releases devices as its menus do and answers its dialogs.
 */
public final class TestStudio
{
	private static MainFrame s_mainFrame;

	private TestStudio()
	{
	}

	public static synchronized MainFrame start() throws Exception
	{
		if (s_mainFrame == null)
		{
			// the program's web test agent and portal listen on ports of their own, free on this machine
			if (System.getProperty("mc.webtest.port") == null) // No i18n
			{
				System.setProperty("mc.webtest.port", Integer.toString(freePort())); // No i18n
			}
			String portal = "127.0.0.1:" + freePort(); // No i18n
			com.mc.common.Config.put("portal.url", "http://" + portal); // No i18n
			com.mc.common.Config.put("da.http.host", portal); // No i18n
			com.mc.common.Config.put("gettingStarted.server", "http://" + portal); // No i18n
			s_mainFrame = StudioLauncher.start();
			context().getDeviceManager().waitUntilDescriptorsAreLoaded();
		}
		return s_mainFrame;
	}

	private static int freePort() throws java.io.IOException
	{
		try (java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()))
		{
			return free.getLocalPort();
		}
	}

	public static DeviceAccessContext context()
	{
		return DeviceAccessInitializer.getInstance().getContext();
	}

	/** The device of the stand-in cloud's data file with that name, once it is loaded. */
	public static DeviceModel device(final String name) throws Exception
	{
		start();
		return waitFor(new Callable<DeviceModel>()
		{
			public DeviceModel call()
			{
				for (DeviceModel device : context().getDeviceManager().getAllDevices())
				{
					if (name.equals(device.getDeviceName()))
					{
						return device;
					}
				}
				return null;
			}
		});
	}

	/** Acquires the named device in the package, as {@link #acquire(DeviceModel, int)} does. */
	public static DeviceModel acquire(String name, int packageID) throws Exception
	{
		return acquire(device(name), packageID);
	}

	/**
	 * Acquires the device in the package with the project's AcquireDevice action, and waits until
	 * the action has ended and this user holds the device.
	 */
	public static DeviceModel acquire(final DeviceModel device, int packageID) throws Exception
	{
		run(new AcquireDevice(device, packageID, context()));
		waitFor(() -> held(device));
		return device;
	}

	/** Performs the action as its button does and waits until its background work ends; fails with its failure. */
	public static void run(BackgroundActionBase action) throws Exception
	{
		end(start(action));
	}

	/** Performs the action as its button does; the answer holds TRUE or the failure once it ends. */
	public static AtomicReference<Object> start(BackgroundActionBase action)
	{
		final AtomicReference<Object> end = new AtomicReference<Object>();
		action.addActionExecutionListener(new ActionExecutionListener()
		{
			public void executionStarted()
			{
			}

			public void executionCompleted()
			{
				end.set(Boolean.TRUE);
			}

			public void executionFailed(Throwable failure)
			{
				end.set(failure);
			}
		});
		action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, "test"));
		return end;
	}

	/** Waits until the started action ends; fails with its failure. */
	public static void end(final AtomicReference<Object> end) throws Exception
	{
		Object result = waitFor(end::get);
		if (result instanceof Throwable)
		{
			throw new AssertionError("The action failed", (Throwable) result);
		}
	}

	/** The body of the page at the address, as a browser gets it; fails on an error status or after ten seconds. */
	public static String get(String url) throws Exception
	{
		java.net.URLConnection connection = new java.net.URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try (java.io.InputStream in = connection.getInputStream())
		{
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** Whether this user holds the device: it is locked, with this user's primary lock. */
	public static boolean held(DeviceModel device)
	{
		return device.isLocked() && device.getDeviceIF() != null && device.getDeviceIF().getIsLockedPrimary();
	}

	/**
	 * After a device with a SIM switch is acquired, it connects the package's SIM and powers up in
	 * the "Resetting the Device" progress dialog, which asks whether to navigate to the GPRS
	 * settings: answers No; when closeProgress, then closes the progress dialog once it is done, as
	 * the user does. Does nothing for a device without a SIM switch.
	 */
	public static void answerSimPowerUp(DeviceModel device, boolean closeProgress) throws Exception
	{
		if (!device.getDeviceIF().isSimSwitchAvailable())
		{
			return;
		}
		clickLater(waitForButton(waitForDialog("GPRS Network Settings"), "No"));
		if (closeProgress)
		{
			click(waitForButton(waitForDialog("Resetting the Device"), "Close"));
		}
	}

	/** Releases the device with the project's ReleaseDevice action, when this user holds it, and waits until it is free. */
	public static void release(final DeviceModel device) throws Exception
	{
		if (device == null || device.getDeviceIF() == null || !(device.isLocked() || device.getDeviceIF().getIsLockedPrimary()))
		{
			return;
		}
		run(new ReleaseDevice(device, context()));
		waitFor(() -> !device.isLocked() && !device.getDeviceIF().getIsLockedPrimary());
	}

	/** Polls until the answer is neither null nor false; fails after ten seconds. */
	public static <T> T waitFor(Callable<T> condition) throws Exception
	{
		return waitFor(condition, 10000);
	}

	/** Polls until the answer is neither null nor false; fails after that many milliseconds. */
	public static <T> T waitFor(Callable<T> condition, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (true)
		{
			flushEvents();
			T answer = condition.call();
			if (answer != null && !Boolean.FALSE.equals(answer))
			{
				return answer;
			}
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("Timed out waiting for " + condition);
			}
			Thread.sleep(50);
		}
	}

	public static void flushEvents() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	/** Every showing component of that type in the open windows. */
	public static <T extends Component> List<T> find(Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Window window : Window.getWindows())
		{
			if (window.isShowing())
			{
				for (T component : find(window, type))
				{
					if (component.isShowing())
					{
						found.add(component);
					}
				}
			}
		}
		return found;
	}

	/** Every component of that type under the root, the root included, showing or not. */
	public static <T extends Component> List<T> find(Component root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends Component> void collect(Component component, Class<T> type, List<T> found)
	{
		if (type.isInstance(component))
		{
			found.add(type.cast(component));
		}
		if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				collect(child, type, found);
			}
		}
	}

	/** The first button with that text under the root, enabled or not, or null. */
	public static AbstractButton button(Component root, String text)
	{
		for (AbstractButton button : find(root, AbstractButton.class))
		{
			if (text.equals(button.getText()))
			{
				return button;
			}
		}
		return null;
	}

	/** Waits for an enabled button with that text under the root. */
	public static AbstractButton waitForButton(final Component root, final String text) throws Exception
	{
		return waitFor(() -> {
			for (AbstractButton button : find(root, AbstractButton.class))
			{
				if (text.equals(button.getText()) && button.isEnabled())
				{
					return button;
				}
			}
			return null;
		});
	}

	/** Clicks the button on the event thread, as a user does, and waits until the click is handled. */
	public static void click(final AbstractButton button) throws Exception
	{
		SwingUtilities.invokeAndWait(button::doClick);
	}

	/** Clicks the button on the event thread without waiting (for one whose click may open a modal dialog). */
	public static void clickLater(AbstractButton button)
	{
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Clicks at the point of the component as the mouse does: the press, release and click go to
	 * its window, which hands them to the component under the point that takes mouse events.
	 */
	public static void clickAt(Component component, int x, int y) throws Exception
	{
		Window window = SwingUtilities.getWindowAncestor(component);
		Point point = SwingUtilities.convertPoint(component, x, y, window);
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		long now = System.currentTimeMillis();
		int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
		for (int id : ids)
		{
			int modifiers = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
			queue.postEvent(new MouseEvent(window, id, now, modifiers, point.x, point.y, 1, false, MouseEvent.BUTTON1));
		}
		flushEvents();
	}

	/** The title (of a dialog) and the texts of the labels, buttons and text components under the container, one a line. */
	public static String texts(Container container)
	{
		StringBuilder texts = new StringBuilder();
		if (container instanceof JDialog)
		{
			texts.append(((JDialog) container).getTitle()).append('\n');
		}
		for (Component component : find(container, Component.class))
		{
			if (component instanceof JLabel)
			{
				texts.append(((JLabel) component).getText()).append('\n');
			}
			else if (component instanceof AbstractButton)
			{
				texts.append(((AbstractButton) component).getText()).append('\n');
			}
			else if (component instanceof JTextComponent)
			{
				texts.append(((JTextComponent) component).getText()).append('\n');
			}
		}
		return texts.toString();
	}

	/** The showing dialogs whose texts contain the words. */
	public static List<JDialog> dialogs(String words)
	{
		List<JDialog> found = new ArrayList<JDialog>();
		for (Window window : Window.getWindows())
		{
			if (window instanceof JDialog && window.isShowing() && texts(window).contains(words))
			{
				found.add((JDialog) window);
			}
		}
		return found;
	}

	/** The first showing dialog whose texts contain the words, or null. */
	public static JDialog dialog(String words)
	{
		List<JDialog> found = dialogs(words);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Waits for a showing dialog whose texts contain the words; the failure lists the dialogs shown. */
	public static JDialog waitForDialog(final String words) throws Exception
	{
		return waitFor(new Callable<JDialog>()
		{
			public JDialog call()
			{
				return dialog(words);
			}

			public String toString()
			{
				StringBuilder shown = new StringBuilder("a dialog showing \"" + words + "\"; dialogs shown:");
				for (JDialog dialog : dialogs(""))
				{
					shown.append("\n[").append(texts(dialog)).append(']');
				}
				return shown.toString();
			}
		});
	}

	/** Closes every showing dialog whose texts contain the words. */
	public static void closeDialogs(final String words) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (JDialog dialog : dialogs(words))
			{
				dialog.dispose();
			}
		});
	}
}
