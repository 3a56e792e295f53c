package com.mc.device.access.features.acquisition;

import com.mc.device.access.TestStudio;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.cloud.CloudDevice;
import com.mc.net.cloud.StandInCloud;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Helpers of the account-side tests: acquiring and releasing as the program does, another
 * user's hold on a cloud device, and answering the dialogs the program shows.
 */
public final class AccountTestSupport
{
	/** A user of the stand-in cloud other than the signed-in one. */
	public static final int s_OTHER_USER = 102;

	private AccountTestSupport()
	{
	}

	public static CloudDevice cloudDevice(DeviceModel device)
	{
		return StandInCloud.getInstance().getDevice(device.getDeviceID());
	}

	/**
	 * Acquires the device through the project's AcquireDevice action and waits for the lock. A
	 * device with a SIM switch is then given a SIM card and powered up: its question about the
	 * GPRS settings is answered No.
	 */
	public static void acquire(final DeviceModel device, int packageID) throws Exception
	{
		lock(device, packageID);
		if (cloudDevice(device).hasSimSwitch())
		{
			press(waitForDialog("GPRS Network Settings"), "No");
		}
	}

	/** Acquires the device through the project's AcquireDevice action and waits for the lock. */
	public static void lock(final DeviceModel device, int packageID) throws Exception
	{
		new AcquireDevice(device, packageID, TestStudio.context()).actionPerformed(new ActionEvent(device, 0, "acquire"));
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return device.isLocked() && device.getDeviceIF().getIsLockedPrimary();
			}
		});
	}

	/** Releases the device through the project's ReleaseDevice action when this user holds it. */
	public static void release(final DeviceModel device) throws Exception
	{
		if (device.getDeviceIF() == null || !device.getDeviceIF().getIsLockedPrimary())
		{
			return;
		}
		new ReleaseDevice(device, TestStudio.context()).actionPerformed(new ActionEvent(device, 0, "release"));
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !device.getDeviceIF().getIsLockedPrimary() && !device.isLocked();
			}
		});
	}

	/** The showing dialog whose texts contain the words, or null. */
	public static JDialog findDialog(String words)
	{
		for (Window window : Window.getWindows())
		{
			if (window instanceof JDialog && window.isShowing() && texts(window).contains(words))
			{
				return (JDialog) window;
			}
		}
		return null;
	}

	/** Waits for a dialog showing the words. */
	public static JDialog waitForDialog(final String words) throws Exception
	{
		return TestStudio.waitFor(new Callable<JDialog>()
		{
			public JDialog call()
			{
				return findDialog(words);
			}

			public String toString()
			{
				StringBuilder shown = new StringBuilder("a dialog showing \"" + words + "\"; dialogs shown:");
				for (Window window : Window.getWindows())
				{
					if (window instanceof JDialog && window.isShowing())
					{
						shown.append("\n[").append(texts(window)).append(']');
					}
				}
				return shown.toString();
			}
		});
	}

	/** Presses the button of the dialog with the text (on the Swing thread, without waiting). */
	/** Waits for a dialog showing the words and having the button, and presses the button. */
	public static void answer(final String words, final String buttonText) throws Exception
	{
		JDialog dialog = TestStudio.waitFor(new Callable<JDialog>()
		{
			public JDialog call()
			{
				for (Window window : Window.getWindows())
				{
					if (window instanceof JDialog && window.isShowing() && texts(window).contains(words)
							&& button((JDialog) window, buttonText) != null)
					{
						return (JDialog) window;
					}
				}
				return null;
			}
		});
		press(dialog, buttonText);
	}

	public static void press(JDialog dialog, final String buttonText)
	{
		final AbstractButton button = button(dialog, buttonText);
		if (button == null)
		{
			throw new AssertionError("No button " + buttonText + " in " + texts(dialog));
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				button.doClick();
			}
		});
	}

	public static AbstractButton button(Container container, String text)
	{
		for (AbstractButton button : all(container, AbstractButton.class))
		{
			if (text.equals(button.getText()))
			{
				return button;
			}
		}
		return null;
	}

	/** Every component of the type under the container, showing or not. */
	public static <T extends Component> List<T> all(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		collect(container, type, found);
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

	/** The texts of the labels, buttons and text components under the container, and its title. */
	public static String texts(Container container)
	{
		StringBuilder texts = new StringBuilder();
		if (container instanceof JDialog)
		{
			texts.append(((JDialog) container).getTitle()).append('\n');
		}
		for (Component component : all(container, Component.class))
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

	/** Closes every showing dialog whose texts contain the words. */
	public static void closeDialogs(final String words) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				for (Window window : Window.getWindows())
				{
					if (window instanceof JDialog && window.isShowing() && texts(window).contains(words))
					{
						window.dispose();
					}
				}
			}
		});
	}
}
