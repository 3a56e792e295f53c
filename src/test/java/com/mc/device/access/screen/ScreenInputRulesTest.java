package com.mc.device.access.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.actions.ToggleDeviceBattery;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.net.cloud.CloudDevice;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the screen's input rests on: gestures, fast keys, paused or read-only screens, and
 * the direction a hardware toggle takes from the device's state.
 */
class ScreenInputRulesTest
{
	private static DeviceModel s_device;
	private static DeviceImage s_image;

	@BeforeAll
	static void acquire() throws Exception
	{
		s_device = ScreenTestSupport.acquire();
		s_image = ScreenTestSupport.image(s_device);
		ScreenTestSupport.waitFor(() -> s_image.getScreenRectangle().width > 20);
	}

	@AfterAll
	static void release() throws Exception
	{
		ScreenTestSupport.release(s_device);
	}

	private static CloudDevice cloud()
	{
		return s_device.getDeviceIF().getCloudDevice();
	}

	@Test
	void aControlDragIsOneSwipeAndAnArrowKeyIsOneFastKey() throws Exception
	{
		int touches = cloud().getTouches().size();
		int swipes = cloud().getSwipes().size();
		int keys = cloud().getKeys().size();
		final int ctrl = InputEvent.CTRL_DOWN_MASK;
		// points of the screen (which the device art's body surrounds) at the image's zoom
		final double zx = s_image.getZoom().getZoomX();
		final double zy = s_image.getZoom().getZoomY();
		final long x = Math.round(s_image.getScreenRectangle().x / zx);
		final long y = Math.round(s_image.getScreenRectangle().y / zy);
		SwingUtilities.invokeAndWait(() -> {
			DeviceImageInputTest.mouse(s_image, MouseEvent.MOUSE_PRESSED, (int) Math.round((x + 100) * zx), (int) Math.round((y + 200) * zy), ctrl);
			DeviceImageInputTest.mouse(s_image, MouseEvent.MOUSE_DRAGGED, (int) Math.round((x + 200) * zx), (int) Math.round((y + 400) * zy), ctrl);
			DeviceImageInputTest.mouse(s_image, MouseEvent.MOUSE_DRAGGED, (int) Math.round((x + 300) * zx), (int) Math.round((y + 600) * zy), ctrl);
			DeviceImageInputTest.mouse(s_image, MouseEvent.MOUSE_RELEASED, (int) Math.round((x + 300) * zx), (int) Math.round((y + 600) * zy), ctrl);
			ScreenTestSupport.key(s_image, KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
			ScreenTestSupport.key(s_image, KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		});
		assertEquals(touches, cloud().getTouches().size(), "a gesture sends no touches");
		List<String> sent = cloud().getSwipes().subList(swipes, cloud().getSwipes().size());
		assertEquals(1, sent.size(), sent.toString());
		String swipe = sent.get(0);
		assertEquals(true, swipe.contains("100,200") && swipe.contains("300,600"), swipe);
		ScreenTestSupport.waitFor(() -> cloud().getKeys().size() > keys);
		assertEquals(List.of("[Left]"), cloud().getKeys().subList(keys, cloud().getKeys().size()));
	}

	@Test
	void aPausedOrReadOnlyScreenSendsNoTouches() throws Exception
	{
		DeviceIF deviceIF = s_device.getDeviceIF();
		int touches = cloud().getTouches().size();
		try
		{
			// paused and clicked in one Swing task holding the manager, so that a late device update (an unlock
			// hides the history controls and resumes) can't resume the video in between
			SwingUtilities.invokeAndWait(() -> {
				synchronized(deviceIF.getTivoControlManager())
				{
					deviceIF.getTivoControlManager().pauseVideo();
					click(150, 150);
				}
			});
		}
		finally
		{
			deviceIF.getTivoControlManager().playVideo();
		}
		assertEquals(touches, cloud().getTouches().size(), "paused");
		try
		{
			// read-only and clicked in one Swing task too, where a panel refresh can't enable the image in between
			SwingUtilities.invokeAndWait(() -> {
				s_image.setReadOnly(true);
				click(150, 150);
			});
		}
		finally
		{
			SwingUtilities.invokeAndWait(() -> s_image.setReadOnly(false));
		}
		assertEquals(touches, cloud().getTouches().size(), "read-only");
		// live and writable again, the same click touches
		SwingUtilities.invokeAndWait(() -> click(150, 150));
		assertEquals(touches + 2, cloud().getTouches().size());
	}

	private static void click(int x, int y)
	{
		DeviceImageInputTest.mouse(s_image, MouseEvent.MOUSE_PRESSED, x, y, 0);
		DeviceImageInputTest.mouse(s_image, MouseEvent.MOUSE_RELEASED, x, y, 0);
	}

	@Test
	void theBatteryToggleTakesItsDirectionFromTheBatteryNotTheCharger() throws Exception
	{
		final boolean charger = cloud().isChargerConnected();
		final boolean battery = cloud().isBatteryConnected();
		try
		{
			// charger and battery in opposite states: the toggle must flip the battery
			cloud().setHardware(!battery, battery, cloud().isLowBatteryConnected(), cloud().isRfSwitchOn(),
					cloud().isDataCableConnected(), cloud().isBrightLedOn());
			ScreenTestSupport.waitFor(() -> s_device.getHardwareState().isChargerConnected != battery
					&& s_device.getHardwareState().isBatteryConnected == battery);
			ToggleDeviceBattery toggle = new ToggleDeviceBattery(s_device, TestStudio.context());
			toggle.actionPerformed(new ActionEvent(toggle, 0, "toggle"));
			ScreenTestSupport.waitFor(() -> cloud().isBatteryConnected() != battery);
		}
		finally
		{
			cloud().setHardware(charger, battery, cloud().isLowBatteryConnected(), cloud().isRfSwitchOn(),
					cloud().isDataCableConnected(), cloud().isBrightLedOn());
			// with neither charger nor battery the device went off: the next tests need it on
			cloud().setPowerOn(true);
		}
	}
}
