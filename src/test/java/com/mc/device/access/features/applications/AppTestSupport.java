package com.mc.device.access.features.applications;

import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;

/**
 * Helpers of the application, Brew and cleanup tests: acquiring and releasing as the program does,
 * running an action to its end, and answering the dialogs the program shows.
 */
public final class AppTestSupport
{
	private AppTestSupport()
	{
	}

	/**
	 * Acquires the device through the project's AcquireDevice action and waits for the lock. A
	 * device with a SIM switch then powers up: its question about the GPRS settings is answered No
	 * and its progress dialog closed once it is done.
	 */
	public static DeviceModel acquire(String name, int packageID) throws Exception
	{
		DeviceModel device = TestStudio.acquire(name, packageID);
		TestStudio.answerSimPowerUp(device, true);
		return device;
	}

	/** Releases the device through the project's ReleaseDevice action when this user holds it. */
	public static void release(DeviceModel device) throws Exception
	{
		TestStudio.release(device);
	}

	/** Performs the action as its button does and waits until its background work ends (see TestStudio.run). */
	public static void run(BackgroundActionBase action) throws Exception
	{
		TestStudio.run(action);
	}

	/** Performs the action as its button does (see TestStudio.start). */
	public static AtomicReference<Object> start(BackgroundActionBase action)
	{
		return TestStudio.start(action);
	}

	/** Waits until the started action ends (see TestStudio.end). */
	public static void end(AtomicReference<Object> end) throws Exception
	{
		TestStudio.end(end);
	}

	/** Waits for the showing dialog whose texts contain the words. */
	public static JDialog dialog(String words) throws Exception
	{
		return TestStudio.waitForDialog(words);
	}

	/** Waits until the dialog's texts contain the words. */
	public static void waitForText(final Container dialog, final String words) throws Exception
	{
		TestStudio.waitFor(() -> TestStudio.texts(dialog).contains(words));
	}

	/** Presses the enabled button with that text in the container, on the Swing thread. */
	public static void press(Container container, String text) throws Exception
	{
		TestStudio.click(TestStudio.waitForButton(container, text));
	}

	/** Every component of that type in the container, shown or not. */
	public static <T extends Component> List<T> all(Component component, Class<T> type)
	{
		return TestStudio.find(component, type);
	}

	/** The texts of the labels, buttons and text fields in the container, one a line. */
	public static String texts(Container container)
	{
		return TestStudio.texts(container);
	}
}
