package com.mc.device.access.views.console.sections.tools;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.console.DeviceConsoleButton;
import com.mc.device.access.views.device.tab.DeviceTab;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Tools > Send SMS of an opened device sends the typed text to the device. */
class SendSMSTabTest
{
	@Test
	void sendSendsTheTypedTextToTheDevice() throws Exception
	{
		final DeviceModel device = TestStudio.acquire("iPhone 8 (iOS)", 1);
		final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> failures = new CopyOnWriteArrayList<Throwable>();
		try
		{
			// the device's tab shows its console; its Tools button shows the tools, Send SMS first
			final DeviceTab deviceTab = TestStudio.waitFor(() -> {
				for (DeviceTab found : TestStudio.find(TestStudio.start(), DeviceTab.class))
				{
					if (found.getCaption().endsWith(device.getDeviceName()) && !TestStudio.find(found, DeviceConsoleButton.class).isEmpty())
					{
						return found;
					}
				}
				return null;
			});
			for (DeviceConsoleButton button : TestStudio.find(deviceTab, DeviceConsoleButton.class))
			{
				if ("Additional tools to work with the device".equals(button.getToolTipText()))
				{
					TestStudio.click(button);
				}
			}
			final SendSMSTab tab = TestStudio.waitFor(() -> TestStudio.find(deviceTab, SendSMSTab.class).isEmpty() ? null
					: TestStudio.find(deviceTab, SendSMSTab.class).get(0));
			SwingUtilities.invokeAndWait(() -> TestStudio.find(tab, JTextArea.class).get(0).setText("Meet at noon"));
			// the send disables the tab while it runs and enables it again, with no failure on the event thread
			Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
			TestStudio.click(TestStudio.button(tab, "Send"));
			TestStudio.waitFor(() -> device.getDeviceIF().getSentSms().toString().contains("Meet at noon"));
			TestStudio.waitFor(() -> TestStudio.button(tab, "Send").isEnabled());
			TestStudio.flushEvents();
			assertTrue(failures.isEmpty(), failures.toString());
		}
		finally
		{
			Thread.setDefaultUncaughtExceptionHandler(handler);
			TestStudio.release(device);
		}
	}
}
