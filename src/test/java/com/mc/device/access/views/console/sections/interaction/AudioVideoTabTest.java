package com.mc.device.access.views.console.sections.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.connections.DeviceTestSupport;
import com.mc.device.access.features.device_audio.views.AudioSettingsPanel;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.device.access.views.device.panel.DevicePanel;

import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Audio & Video tab follows the device's software properties: a device with fast-motion
 * video (IR) offers to speed up interaction, which reaches the device; one with audio (AU) offers
 * the audio settings; a device with neither offers neither.
 */
class AudioVideoTabTest
{
	private static AudioVideoTab tab(DeviceModel device) throws Exception
	{
		return HardwareTabTest.inSection(device, HardwareTabTest.INTERACTION, AudioVideoTab.class);
	}

	private static JCheckBox fastMotion(AudioVideoTab tab)
	{
		for (JCheckBox box : DeviceTestSupport.inside(tab, JCheckBox.class))
			if ("Speed Interaction for Fast Motion Video".equals(box.getText()))
				return box;
		throw new AssertionError("no fast-motion check box");
	}

	@Test
	void fastMotionAndAudioFollowTheDevicesCapabilities() throws Exception
	{
		DeviceModel android = ScreenTestSupport.acquire();
		final boolean initial = android.getDeviceIF().getVideoQualityManager().isImageReductionEnabled();
		try
		{
			AudioVideoTab tab = tab(android);
			final JCheckBox box = fastMotion(tab);
			assertTrue(box.isVisible());
			assertEquals(1, DeviceTestSupport.inside(tab, AudioSettingsPanel.class).size());
			// the box shows the setting last used for the device (kept between runs): a click turns it over
			final boolean reduced = !box.isSelected();
			assertTrue(box.isEnabled());
			DeviceTestSupport.click(box);
			TestStudio.waitFor(() -> android.getDeviceIF().getVideoQualityManager().isImageReductionEnabled() == reduced);
			// the views are refreshed: click the box the tab shows now
			final JCheckBox again = TestStudio.waitFor(() -> {
				JCheckBox shown = fastMotion(HardwareTabTest.inPanelOf(android, AudioVideoTab.class));
				return shown.isEnabled() ? shown : null;
			});
			DeviceTestSupport.click(again);
			TestStudio.waitFor(() -> android.getDeviceIF().getVideoQualityManager().isImageReductionEnabled() != reduced);
		}
		finally
		{
			// the next tests take full-quality snapshots
			android.getDeviceIF().getVideoQualityManager().setImageReductionEnabled(initial);
			ScreenTestSupport.release(android);
		}
		DeviceModel iPhone = DeviceTestSupport.acquire(DeviceTestSupport.s_DEVICE);
		try
		{
			AudioVideoTab tab = tab(iPhone);
			assertFalse(fastMotion(tab).isVisible());
			assertTrue(DeviceTestSupport.inside(tab, AudioSettingsPanel.class).isEmpty());
		}
		finally
		{
			DeviceTestSupport.release(iPhone);
		}
	}
}
