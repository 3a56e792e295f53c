package com.mc.device.access.features.sharing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.features.sharing.actions.StartMontioringDevice;
import com.mc.device.access.features.sharing.actions.StopMontioringDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.cloud.CloudDevice;
import com.mc.netobjects.GenerateMonitorDeviceCodeRequest;
import com.mc.netobjects.GenerateMonitorDeviceCodeResponse;
import com.mc.netobjects.MonitorDeviceResponse;
import com.mc.netobjects.StopMonitoring;

import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MonitorSharedDeviceTest
{
	private static final String s_REQUEST_TITLE = "View shared device";

	@Test
	void enteringAColleaguesCodeMonitorsTheirDeviceUntilMonitoringStops() throws Exception
	{
		final DeviceModel device = TestStudio.device("VX8300 (BREW)");
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		final OtherUser sam = new OtherUser();
		assertNull(cloud.lock(OtherUser.s_ID, true, false, false, 0, 0, 0));
		try
		{
			String code = shareCode(sam, device);

			// a wrong code is refused, and the request panel comes back for another try
			enterCode(String.valueOf((Integer.parseInt(code) + 1) % 900000 + 100000));
			AccountTestSupport.press(AccountTestSupport.waitForDialog("the code is invalid"), "OK");
			JDialog again = AccountTestSupport.waitForDialog(s_REQUEST_TITLE);
			AccountTestSupport.press(again, "Cancel");
			assertFalse(device.isMonitored());

			enterCode(code);
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return device.isMonitored();
				}
			});
			MonitorDeviceResponse told = TestStudio.waitFor(new Callable<MonitorDeviceResponse>()
			{
				public MonitorDeviceResponse call()
				{
					return sam.received(MonitorDeviceResponse.class);
				}
			});
			assertEquals(TestStudio.context().getDataAccess().getMuser().getID(), told.getInvitedID());
			assertEquals(device.getDeviceID(), told.getDeviceID());

			new StopMontioringDevice(device, TestStudio.context()).stopMonitoring();
			StopMonitoring stopped = TestStudio.waitFor(new Callable<StopMonitoring>()
			{
				public StopMonitoring call()
				{
					return sam.received(StopMonitoring.class);
				}
			});
			assertEquals(TestStudio.context().getDataAccess().getMuser().getID(), stopped.getInvitedID());
			assertFalse(device.isMonitored());
			assertTrue(cloud.isLockedPrimary(), "the owner keeps the device");
		}
		finally
		{
			AccountTestSupport.closeDialogs(s_REQUEST_TITLE);
			AccountTestSupport.closeDialogs("the code is invalid");
			cloud.unlock(true, false, true, false);
			sam.signOut();
		}
	}

	/** The colleague, who holds the device, has a sharing code made for it. */
	private static String shareCode(OtherUser sam, DeviceModel device)
	{
		GenerateMonitorDeviceCodeRequest request = new GenerateMonitorDeviceCodeRequest();
		request.setDeviceID(device.getDeviceID());
		request.setDeviceName(device.getDeviceName());
		request.setInviteeCode(String.valueOf(OtherUser.s_ID));
		request.setGeneratedCodeCheckOnly(false);
		GenerateMonitorDeviceCodeResponse response = GenerateMonitorDeviceCodeResponse.factory(request.sendSync(sam.getDataNetwork(), 10));
		assertTrue(response.getIsCodeGenerated());
		return response.getDisplayCode();
	}

	/** View Shared Device: the code is typed in the request panel and sent. */
	private static void enterCode(final String code) throws Exception
	{
		new StartMontioringDevice(TestStudio.context()).actionPerformed(new ActionEvent(code, 0, "view shared"));
		final JDialog panel = AccountTestSupport.waitForDialog(s_REQUEST_TITLE);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				AccountTestSupport.all(panel, JTextField.class).get(0).setText(code);
			}
		});
		AccountTestSupport.press(panel, "Send");
	}
}
