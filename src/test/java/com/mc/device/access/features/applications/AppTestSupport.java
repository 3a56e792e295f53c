package com.mc.device.access.features.applications;

import com.mc.device.access.TestStudio;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.mc.ui.framework.actions.ActionExecutionListener;

/**
 * Helpers of the application, Brew and cleanup tests: acquiring and releasing as the program does,
 * running an action to its end, and answering the dialogs the program shows.
 */
public final class AppTestSupport
{
	private AppTestSupport()
	{
	}

	/** Acquires the device through the project's AcquireDevice action and waits for the lock. */
	public static DeviceModel acquire(String name, int packageID) throws Exception
	{
		final DeviceModel device = TestStudio.device(name);
		new AcquireDevice(device, packageID, TestStudio.context()).actionPerformed(new ActionEvent(device, 0, "acquire"));
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return device.isLocked() && device.getDeviceIF() != null && device.getDeviceIF().getIsLockedPrimary();
			}
		});
		if (device.getDeviceIF().isSimSwitchAvailable())
		{
			// a device with a SIM switch connects the package's SIM and powers up in a progress
			// dialog, which may offer to navigate to the GPRS settings (declined here); the user
			// closes the dialog when it is done
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end)
			{
				TestStudio.flushEvents();
				for (Window window : Window.getWindows())
				{
					if (window instanceof JDialog && window.isShowing() && "GPRS Network Settings".equals(((JDialog) window).getTitle()))
					{
						press((JDialog) window, "No");
					}
					else if (window instanceof JDialog && window.isShowing() && "Resetting the Device".equals(((JDialog) window).getTitle())
							&& isEnabled((JDialog) window, "Close"))
					{
						press((JDialog) window, "Close");
						return device;
					}
				}
				Thread.sleep(50);
			}
		}
		return device;
	}

	/** Releases the device through the project's ReleaseDevice action when this user holds it. */
	public static void release(final DeviceModel device) throws Exception
	{
		if (device == null || device.getDeviceIF() == null || !device.getDeviceIF().getIsLockedPrimary())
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
		Object result = TestStudio.waitFor(new Callable<Object>()
		{
			public Object call()
			{
				return end.get();
			}
		});
		if (result instanceof Throwable)
		{
			throw new AssertionError("The action failed", (Throwable) result);
		}
	}

	/** Waits for the showing dialog whose texts contain the words. */
	public static JDialog dialog(final String words) throws Exception
	{
		return TestStudio.waitFor(new Callable<JDialog>()
		{
			public JDialog call()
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
		});
	}

	/** Waits until the dialog's texts contain the words. */
	public static void waitForText(final Container dialog, final String words) throws Exception
	{
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return texts(dialog).contains(words);
			}
		});
	}

	/** Presses the enabled button with that text in the container, on the Swing thread. */
	public static void press(final Container container, final String text) throws Exception
	{
		final AbstractButton button = TestStudio.waitFor(new Callable<AbstractButton>()
		{
			public AbstractButton call()
			{
				for (AbstractButton candidate : all(container, AbstractButton.class))
				{
					if (text.equals(candidate.getText()) && candidate.isEnabled())
					{
						return candidate;
					}
				}
				return null;
			}
		});
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				button.doClick();
			}
		});
	}

	private static boolean isEnabled(Container container, String text)
	{
		for (AbstractButton button : all(container, AbstractButton.class))
		{
			if (text.equals(button.getText()) && button.isEnabled())
			{
				return true;
			}
		}
		return false;
	}

	/** Every component of that type in the container, shown or not. */
	public static <T extends Component> List<T> all(Component component, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		collect(component, type, found);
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

	/** The texts of the labels, buttons and text fields in the container, one a line. */
	public static String texts(Container container)
	{
		StringBuilder text = new StringBuilder();
		for (Component component : all(container, Component.class))
		{
			if (component instanceof JLabel)
			{
				text.append(((JLabel) component).getText()).append('\n');
			}
			else if (component instanceof AbstractButton)
			{
				text.append(((AbstractButton) component).getText()).append('\n');
			}
			else if (component instanceof JTextComponent)
			{
				text.append(((JTextComponent) component).getText()).append('\n');
			}
		}
		if (container instanceof JDialog)
		{
			text.append(((JDialog) container).getTitle()).append('\n');
		}
		return text.toString();
	}
}
