/*
 * Drives the message layer over a held device's screen, reading its private message and link
 * labels by reflection. One test cuts battery and charger from the Hardware tab and waits for the
 * powered-off message. It then reconnects the charger and follows the Power On link, which must
 * send the Power key and clear the message. The other test waits for the backlight to go off on
 * its own and follows Wake Device Up.
 */
package com.mc.device.access.views.console.sections.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.device.access.views.device.image.layers.DeviceOnScreenMessageLayer;
import com.mc.net.cloud.CloudDevice;

import java.awt.event.ActionEvent;
import java.lang.reflect.Field;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * The messages over a held device's screen: a device without power says it is powered off and
 * offers to power it on; a device whose backlight went off offers to wake it up.
 */
class StatusOverlayTest
{
	private static final String BREW_MP = "Intensity II (BREW MP)";

	private static DeviceOnScreenMessageLayer layer(DeviceModel device) throws Exception
	{
		return (DeviceOnScreenMessageLayer) ScreenTestSupport.image(device).getLayer(DeviceOnScreenMessageLayer.LAYER_ID);
	}

	/**
	 * Reads a private field of the layer by name; a renamed field fails with NoSuchFieldException.
	 */
	private static Object field(DeviceOnScreenMessageLayer layer, String name) throws Exception
	{
		Field field = DeviceOnScreenMessageLayer.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(layer);
	}

	/** The message shown over the screen, or "" when none is. */
	private static String message(DeviceModel device) throws Exception
	{
		DeviceOnScreenMessageLayer layer = layer(device);
		return layer.isMessageShowing() ? ((JTextComponent) field(layer, "m_messageLabel")).getText() : "";
	}

	/** Follows the message's link, as a click on it does. */
	private static void followLink(DeviceModel device, String text) throws Exception
	{
		JLabel link = (JLabel) field(layer(device), "m_actionLinkLabel");
		assertTrue(link.isVisible());
		// getAction is looked up on the label's runtime class, so that class must have a public
		// getAction returning an Action.
		Action action = (Action) link.getClass().getMethod("getAction").invoke(link);
		assertEquals(text, action.getValue(Action.NAME));
		// The action is called directly, with the expected name as its command, instead of a click
		// being dispatched.
		action.actionPerformed(new ActionEvent(link, ActionEvent.ACTION_PERFORMED, text));
	}

	@Test
	void aDeviceWithoutPowerSaysSoAndPowerOnBringsItBack() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		try
		{
			HardwareTab tab = HardwareTabTest.tab(device);
			// No message may show before the power is cut, so the later message comes from this
			// test.
			assertEquals("", message(device));
			HardwareTabTest.click(HardwareTabTest.toggle(tab, "Battery"));
			HardwareTabTest.click(HardwareTabTest.toggle(tab, "Charger"));
			TestStudio.waitFor(() -> !cloud.isPowerOn() && "Device is powered off".equals(message(device)));

			// Power On is followed only once the charger is back, so the device has power to come
			// on; the battery is reconnected last, leaving the device as it was.
			HardwareTabTest.click(HardwareTabTest.toggle(tab, "Charger"));
			TestStudio.waitFor(() -> cloud.isChargerConnected());
			followLink(device, "Power On");
			TestStudio.waitFor(() -> cloud.isPowerOn() && "".equals(message(device)));
			assertTrue(cloud.getKeys().contains("[Power]"));
			HardwareTabTest.click(HardwareTabTest.toggle(tab, "Battery"));
			TestStudio.waitFor(() -> cloud.isBatteryConnected());
		}
		finally
		{
			ScreenTestSupport.release(device);
		}
	}

	@Test
	void aDarkScreenOffersWakeUpWhichLightsIt() throws Exception
	{
		final DeviceModel device = TestStudio.acquire(BREW_MP, 2);
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		try
		{
			// the device's backlight goes off a few seconds after its last key
			TestStudio.waitFor(() -> !cloud.isLcdLightOn() && "Device backlight is off".equals(message(device)));
			// While the backlight is off, the device's context menu offers Wake Device Up as well.
			assertNotNull(HardwareTabTest.item(HardwareTabTest.controllerOf(device), "Wake Device Up"));
			followLink(device, "Wake Device Up");
			TestStudio.waitFor(() -> cloud.isLcdLightOn() && !"Device backlight is off".equals(message(device)));
			assertTrue(cloud.getKeys().contains("[__WakeUp__]"));
		}
		finally
		{
			TestStudio.release(device);
		}
	}
}
