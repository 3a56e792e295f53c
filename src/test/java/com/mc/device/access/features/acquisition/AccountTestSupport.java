package com.mc.device.access.features.acquisition;

import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.cloud.CloudDevice;
import com.mc.net.cloud.StandInCloud;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

/**
 * Helpers of the account-side tests: acquiring and releasing as the program does, another
 * user's hold on a cloud device, and answering the dialogs the program shows (most of them kept
 * here for the tests that call them, delegating to TestStudio).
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
	 * GPRS settings is answered No, and its progress dialog is left open.
	 */
	public static void acquire(DeviceModel device, int packageID) throws Exception
	{
		TestStudio.acquire(device, packageID);
		TestStudio.answerSimPowerUp(device, false);
	}

	/** Acquires the device through the project's AcquireDevice action and waits for the lock. */
	public static void lock(DeviceModel device, int packageID) throws Exception
	{
		TestStudio.acquire(device, packageID);
	}

	/** Releases the device through the project's ReleaseDevice action when this user holds it. */
	public static void release(DeviceModel device) throws Exception
	{
		TestStudio.release(device);
	}

	/** The showing dialog whose texts contain the words, or null. */
	public static JDialog findDialog(String words)
	{
		return TestStudio.dialog(words);
	}

	/** Waits for a dialog showing the words. */
	public static JDialog waitForDialog(String words) throws Exception
	{
		return TestStudio.waitForDialog(words);
	}

	/** Waits for a dialog showing the words and having the button, and presses the button. */
	public static void answer(final String words, final String buttonText) throws Exception
	{
		JDialog dialog = TestStudio.waitFor(() -> {
			for (JDialog shown : TestStudio.dialogs(words))
			{
				if (TestStudio.button(shown, buttonText) != null)
				{
					return shown;
				}
			}
			return null;
		});
		press(dialog, buttonText);
	}

	/** Presses the button of the dialog with the text (on the Swing thread, without waiting). */
	public static void press(JDialog dialog, String buttonText)
	{
		AbstractButton button = TestStudio.button(dialog, buttonText);
		if (button == null)
		{
			throw new AssertionError("No button " + buttonText + " in " + TestStudio.texts(dialog));
		}
		TestStudio.clickLater(button);
	}

	public static AbstractButton button(Container container, String text)
	{
		return TestStudio.button(container, text);
	}

	/** Every component of the type under the container, showing or not. */
	public static <T extends Component> List<T> all(Container container, Class<T> type)
	{
		return TestStudio.find(container, type);
	}

	/** The texts of the labels, buttons and text components under the container, and its title. */
	public static String texts(Container container)
	{
		return TestStudio.texts(container);
	}

	/** Closes every showing dialog whose texts contain the words. */
	public static void closeDialogs(String words) throws Exception
	{
		TestStudio.closeDialogs(words);
	}
}
