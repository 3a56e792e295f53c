package com.mc.device.access.asuser.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.cloud.CloudDevice;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Started as the user of the data's customer without device access (the setting mc.cloud.user,
 * see the as-sim-customer execution): acquiring the SIM-switch device asks which of the
 * customer's SIM cards to connect.
 */
class SimChoiceTest
{
	@Test
	void acquiringTheSimSwitchDeviceAsksForTheSimCardAndConnectsTheChosenOne() throws Exception
	{
		final DeviceModel device = TestStudio.device("Bold 9900 (BlackBerry)");
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		try
		{
			TestStudio.acquire(device, 5);
			final JDialog dialog = TestStudio.waitFor(() -> {
				JDialog shown = AccountTestSupport.findDialog("SIM cards");
				return shown != null && AccountTestSupport.button(shown, "Select").isEnabled() ? shown : null;
			});
			assertEquals(device.getDeviceName(), dialog.getTitle());
			// the user ticks the second card and selects it
			final JTable table = AccountTestSupport.all(dialog, JTable.class).get(0);
			assertEquals(2, table.getRowCount());
			SwingUtilities.invokeAndWait(() -> table.setValueAt(Boolean.TRUE, 1, 4));
			AccountTestSupport.press(dialog, "Select");
			TestStudio.waitFor(() -> cloud.getConnectedSimPosition() == 2 && device.getSimcardSupport().getSelectedSimCard() != null);
			assertEquals("Test SIM 2", device.getSimcardSupport().getSelectedSimCard().getName());
		}
		finally
		{
			AccountTestSupport.closeDialogs("GPRS");
			AccountTestSupport.closeDialogs("SIM cards");
			AccountTestSupport.release(device);
		}
	}
}
