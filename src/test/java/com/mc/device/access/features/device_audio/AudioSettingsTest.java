package com.mc.device.access.features.device_audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.connections.DeviceTestSupport;
import com.mc.device.access.features.device_audio.actions.SetActiveAudioDevice;
import com.mc.device.access.features.device_audio.actions.SetAudioOutBufferSize;
import com.mc.device.access.features.device_audio.actions.ToggleAudioIn;
import com.mc.device.access.features.device_audio.actions.ToggleAudioOut;
import com.mc.device.access.features.device_audio.views.AudioSettingsPanel;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.actions.BackgroundActionBase;

import javax.swing.JCheckBox;
import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

/**
 * A device's audio settings: the audio actions store them per device, the device's audio settings
 * panel shows them, and making the device the active audio device applies them.
 */
class AudioSettingsTest
{
	/** Performs the action and waits until it has ended, as a user who sees it done does before the next. */
	private static void run(BackgroundActionBase action) throws Exception
	{
		TestStudio.run(action);
	}

	@Test
	void theSettingsAreKeptPerDeviceShownInThePanelAndAppliedWhenTheDeviceBecomesActive() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquireShown(DeviceTestSupport.s_DEVICE);
		final DeviceModel other = TestStudio.device("Galaxy S10 (Android)");
		final AudioManager audioManager = TestStudio.context().getAudioManager();
		final AudioManagerConfigurationSupport configuration = audioManager.getConfigurationSupport();
		final int bufferBefore = configuration.getAudioOutBufferSize(device);
		AudioSettingsPanel panel = null;
		try
		{
			run(new ToggleAudioOut(true, device, TestStudio.context()));
			run(new ToggleAudioIn(true, device, TestStudio.context()));
			run(new SetAudioOutBufferSize(9, device, TestStudio.context()));
			TestStudio.waitFor(() -> configuration.getAudioOutEnabled(device) && configuration.getAudioInEnabled(device)
					&& configuration.getAudioOutBufferSize(device) == 9);
			// another device keeps its own settings
			assertFalse(configuration.getAudioOutEnabled(other));
			assertEquals(6, configuration.getAudioOutBufferSize(other));

			final AudioSettingsPanel shown = new AudioSettingsPanel(DeviceTestSupport.controller(device), TestStudio.context());
			panel = shown;
			TestStudio.flushEvents();
			JCheckBox speaker = DeviceTestSupport.inside(shown, JCheckBox.class).get(0);
			JCheckBox microphone = DeviceTestSupport.inside(shown, JCheckBox.class).get(1);
			assertTrue(speaker.isSelected() && microphone.isSelected());
			assertEquals(9, DeviceTestSupport.inside(shown, JSlider.class).get(0).getValue());
			// no sound card here: the speaker and microphone can't be switched
			assertFalse(audioManager.isAudioOutPossible());
			assertFalse(speaker.isEnabled());
			// a change made elsewhere reaches the panel
			run(new ToggleAudioOut(false, device, TestStudio.context()));
			TestStudio.waitFor(() -> !DeviceTestSupport.inside(shown, JCheckBox.class).get(0).isSelected());

			// the locked device becomes the active audio device; without a speaker worker its audio stays off
			run(new ToggleAudioOut(true, device, TestStudio.context()));
			run(new SetActiveAudioDevice(device, TestStudio.context()));
			TestStudio.waitFor(() -> audioManager.getActiveDevice() == device.getDeviceIF());
			assertFalse(device.getDeviceIF().getAudioEnabled());
			run(new SetActiveAudioDevice(null, TestStudio.context()));
			TestStudio.waitFor(() -> audioManager.getActiveDevice() == null);
		}
		finally
		{
			if (panel != null)
				panel.cleanup();
			configuration.setAudioOutBufferSize(device, bufferBefore);
			audioManager.resetToDefaults(device);
			DeviceTestSupport.release(device);
		}
	}

	@Test
	void clearingTheActiveAudioDeviceTurnsItsAudioOff() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquireShown(DeviceTestSupport.s_DEVICE);
		final AudioManager audioManager = TestStudio.context().getAudioManager();
		try
		{
			device.getDeviceIF().setAudioEnabled(true);
			run(new SetActiveAudioDevice(device, TestStudio.context()));
			TestStudio.waitFor(() -> audioManager.getActiveDevice() == device.getDeviceIF());
			run(new SetActiveAudioDevice(null, TestStudio.context()));
			TestStudio.waitFor(() -> audioManager.getActiveDevice() == null);
			assertFalse(device.getDeviceIF().getAudioEnabled());
		}
		finally
		{
			device.getDeviceIF().setAudioEnabled(false);
			DeviceTestSupport.release(device);
		}
	}
}
