package com.mc.device.access.screen;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.net.cloud.CloudDevice;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The buttons of the device art: the data's keys are buttons on the body under the screen, and
 * clicking one presses its key on the device.
 */
class SkinButtonsTest
{
	@Test
	void clickingTheHomeButtonUnderTheScreenPressesHome() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		try
		{
			final DeviceImage image = ScreenTestSupport.image(device);
			// the art is 800 wide; its three keys (Back, Home, Power) share the row under the
			// screen, which ends at 1580: Home is the middle one
			final int x = (int) Math.round(400 * image.getZoom().getZoomX());
			final int y = (int) Math.round(1690 * image.getZoom().getZoomY());
			final int keys = cloud.getKeys().size();
			SwingUtilities.invokeAndWait(() -> {
				DeviceImageInputTest.mouse(image, MouseEvent.MOUSE_MOVED, x, y, 0);
				DeviceImageInputTest.mouse(image, MouseEvent.MOUSE_PRESSED, x, y, 0);
				DeviceImageInputTest.mouse(image, MouseEvent.MOUSE_RELEASED, x, y, 0);
			});
			TestStudio.waitFor(() -> cloud.getKeys().subList(keys, cloud.getKeys().size()).contains("[Home]"));
		}
		finally
		{
			ScreenTestSupport.release(device);
		}
	}
}
