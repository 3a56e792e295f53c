package com.mc.device.access.views.console.sections.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.connections.DeviceTestSupport;
import com.mc.device.access.models.DeviceModel;

import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * The log of the device tab's keyboard section: each key, text and swipe sent to the device is
 * listed with where it came from.
 */
class DeviceLogConsoleTest
{
	/** "[source] text" of each message the console shows, oldest first. */
	private static List<String> messages(DeviceLogConsole console)
	{
		List<String> shown = new ArrayList<String>();
		for (JTextArea text : DeviceTestSupport.inside(console, JTextArea.class))
		{
			JLabel source = DeviceTestSupport.inside(text.getParent(), JLabel.class).get(0);
			shown.add(source.getText() + " " + text.getText());
		}
		return shown;
	}

	@Test
	void keysTextAndSwipesSentToTheDeviceAreListedWithTheirSource() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquire(DeviceTestSupport.s_DEVICE);
		try
		{
			final DeviceLogConsole console = TestStudio.waitFor(() -> {
				for (Window window : Window.getWindows())
					if (window.isShowing() && !DeviceTestSupport.inside(window, DeviceLogConsole.class).isEmpty())
						return DeviceTestSupport.inside(window, DeviceLogConsole.class).get(0);
				return null;
			});
			final String mode = device.getDeviceIF().getKeyMode();
			device.getDeviceIF().getKeyManager().sendFastKey("Home");
			device.getDeviceIF().getKeyManager().sendKeyboard('a');
			device.getDeviceIF().getKeyManager().sendSwipe(new Point(10, 20), new Point(30, 40), 300, 5, false, 0);
			TestStudio.waitFor(() -> messages(console).size() >= 3);
			List<String> shown = messages(console);
			assertEquals(List.of("[Device] Pressed \"[Home]\" (" + mode + " mode)",
					"[Keyboard] Sent \"a\" (" + mode + " mode)",
					"[Device] Swipe from (10,20) to (30,40)"), shown.subList(shown.size() - 3, shown.size()));

			// text sent from the keyboard tab is listed as the user typed it
			final KeyboardTab keyboard = HardwareTabTest.inSection(device, HardwareTabTest.INTERACTION, KeyboardTab.class);
			DeviceTestSupport.inside(keyboard, JTextArea.class).get(0).setText("Hi [there]");
			final AbstractButton send = TestStudio.waitForButton(keyboard, "Send");
			TestStudio.click(send);
			TestStudio.waitFor(() -> messages(console).get(messages(console).size() - 1).endsWith(" Sent \"Hi [there]\" (" + mode + " mode)"));
			TestStudio.waitFor(() -> send.isEnabled());

			// once the device is released its tab is cleaned up and the console no longer listens
			DeviceTestSupport.release(device);
			int count = messages(console).size();
			device.getDeviceIF().getKeyManager().sendFastKey("Home");
			Thread.sleep(300);
			TestStudio.flushEvents();
			assertEquals(count, messages(console).size());
		}
		finally
		{
			if (device.isLocked())
				DeviceTestSupport.release(device);
		}
	}
}
