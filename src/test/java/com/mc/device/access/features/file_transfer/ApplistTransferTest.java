package com.mc.device.access.features.file_transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.Config;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.applications.AppTestSupport;
import com.mc.device.access.features.applications.views.TraceTab;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.device.access.views.device.panel.DevicePanel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The App Activity tab (shown in MAM mode) asks the device for its application list, which comes
 * in compressed blocks; they are put together in a file, whose applications the tab lists.
 */
class ApplistTransferTest
{
	@Test
	void theApplistArrivesInBlocksAndTheTraceTabListsItsApplications() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		final File file = new File(Config.getInstallDir(), "applist" + device.getMCD() + ".xml");
		file.delete();
		try
		{
			final TraceTab tab = traceTab(device);
			// what a successful Start Trace does
			tab.sendReqAndStartDownloadingApplist();
			final JComboBox<?> applist = TestStudio.waitFor(() -> {
				for (JComboBox<?> box : AppTestSupport.all(tab, JComboBox.class))
				{
					if (box.getItemCount() >= 3)
					{
						return box;
					}
				}
				return null;
			});
			String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			assertTrue(xml.contains("process=\"com.android.chrome\""), xml);
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < applist.getItemCount(); i++)
			{
				items.add(applist.getItemAt(i));
			}
			assertEquals("chrome", items.get(0));
			assertTrue(items.contains("settings") && items.contains("phone"), items.toString());
		}
		finally
		{
			file.delete();
			ScreenTestSupport.release(device);
		}
	}

	@Test
	void theTraceTabListsTheApplicationsOfAnIndentedApplistFile() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		final File file = new File(Config.getInstallDir(), "applist" + device.getMCD() + ".xml");
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<applist>\n"
				+ "    <app label=\"Chrome\" process=\"com.android.chrome\"/>\n"
				+ "    <app label=\"Settings\" process=\"com.android.settings\"/>\n</applist>\n").getBytes(StandardCharsets.UTF_8));
		try
		{
			// the tab reads the list left from an earlier download when it is built
			JComboBox<?> applist = AppTestSupport.all(traceTab(device), JComboBox.class).get(0);
			assertEquals(2, applist.getItemCount());
			assertEquals("chrome", applist.getItemAt(0));
			assertEquals("settings", applist.getItemAt(1));
		}
		finally
		{
			file.delete();
			ScreenTestSupport.release(device);
		}
	}

	/** The App Activity tab of the device's panel, built as the panel builds it. */
	private static TraceTab traceTab(final DeviceModel device) throws Exception
	{
		final DevicePanel panel = TestStudio.waitFor(() -> {
			for (DevicePanel shown : TestStudio.find(DevicePanel.class))
			{
				if (shown.getDevice() == device)
				{
					return shown;
				}
			}
			return null;
		});
		final TraceTab[] tab = new TraceTab[1];
		SwingUtilities.invokeAndWait(() -> tab[0] = new TraceTab(panel, TestStudio.context().getDevice(device), TestStudio.context()));
		return tab[0];
	}
}
