/*
 * Opens Device Info from a device's context menu and gathers every text of the dialog, list
 * entries included, to check them against the cloud record of that device. One test walks every
 * cloud device with its first package ID. It looks for the OS, the CPU, the memory where the
 * record has it, the carrier, each function name, and the absence of "Carrier Network". The other
 * test holds a device with a SIM and expects the SIM carrier line.
 */
package com.mc.device.access.views.device.info;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.connections.DeviceTestSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.cloud.CloudDevice;
import com.mc.net.cloud.CloudRecord;
import com.mc.net.cloud.StandInCloud;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Device Info, opened from each device's menu, shows that device's own record: its operating
 * system, CPU, memory, carrier and supported functions; a held device with a SIM switch shows the
 * connected SIM card's carrier.
 */
class DeviceInfoTest
{
	private static final String TITLE = "Device Information";

	/** Opens Device Info from the device's menu and answers the texts of its dialog. */
	private static String deviceInfo(DeviceModel device, int packageID) throws Exception
	{
		final DeviceController controller = DeviceTestSupport.controller(device);
		final JMenuItem item = TestStudio.waitFor(() -> {
			final JMenuItem[] found = new JMenuItem[1];
			// The menu is built on the event thread; a failure there is rethrown unchecked, and
			// invokeAndWait passes it on wrapped in an InvocationTargetException.
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					for (Component component : controller.buildContextMenu(packageID).getMenuComponents())
						if (component instanceof JMenuItem && "Device Info...".equals(((JMenuItem) component).getText()))
							found[0] = (JMenuItem) component;
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
			});
			return found[0];
		});
		// Queued, not waited on, so the test can go on to wait for the dialog the click opens.
		SwingUtilities.invokeLater(() -> item.doClick());
		JDialog dialog = TestStudio.waitForDialog(TITLE);
		StringBuilder texts = new StringBuilder(TestStudio.texts(dialog));
		// Entries of each list are appended one per line after the dialog's other texts.
		for (JList<?> list : TestStudio.find(dialog, JList.class))
			for (int i = 0; i < list.getModel().getSize(); i++)
				texts.append(list.getModel().getElementAt(i)).append('\n');
		// The dialog is closed before returning, so the loop over all devices never has two of
		// them open.
		TestStudio.closeDialogs(TITLE);
		return texts.toString();
	}

	@Test
	void eachDeviceShowsItsOwnRecord() throws Exception
	{
		StandInCloud cloud = StandInCloud.getInstance();
		for (CloudDevice cloudDevice : cloud.getDevices())
		{
			// The menu is built for the device's first package; a device with no package fails
			// here with an index error.
			int packageID = cloud.getDevicePackages(cloudDevice.getID()).get(0);
			String texts = deviceInfo(TestStudio.device(cloudDevice.getName()), packageID);
			String about = cloudDevice.getName() + ": " + texts;
			assertTrue(texts.contains(cloudDevice.getProperty("OS")), about);
			assertTrue(texts.contains(cloudDevice.getProperty("CPU_NAME")), about);
			if (cloudDevice.getProperty("MEMORY") != null)
				assertTrue(texts.contains(cloudDevice.getProperty("MEMORY")), about);
			assertTrue(texts.contains("Local Test Network"), about);
			for (CloudRecord function : cloudDevice.getRecord().getChildren("function"))
				assertTrue(texts.contains(function.get("name")), about);
			assertTrue(!texts.contains("Carrier Network"), "no filter feature is a function of the device: " + about);
		}
	}

	@Test
	void aHeldDeviceWithASimSwitchShowsTheSimsCarrier() throws Exception
	{
		DeviceModel device = TestStudio.device("Bold 9900 (BlackBerry)");
		TestStudio.acquire(device, 2);
		TestStudio.answerSimPowerUp(device, false);
		try
		{
			// Device Info is opened only once the SIM reports connected, with package ID 2 as in
			// the acquire.
			TestStudio.waitFor(() -> device.getDeviceIF().isSimConnected());
			String texts = deviceInfo(device, 2);
			assertTrue(texts.contains("SIM carrier:") && texts.contains("Local Test Network"), texts);
		}
		finally
		{
			TestStudio.closeDialogs("Resetting the Device");
			TestStudio.release(device);
		}
	}
}
