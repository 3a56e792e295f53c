package com.mc.device.access.features.device_audio.actions;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.device_audio.AudioInWorker;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.device.access.features.device_audio.AudioManagerConfigurationSupport;
import com.mc.device.access.features.device_audio.AudioOutWorker;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

import org.eclipse.osgi.util.NLS;

/**
 * Sets the provided device as the system's active 
 * audio device.
 * <p>
 * The active audio device is the global device whose speaker audio is
 * managed by the mobile client. 
 *
 */
public class SetActiveAudioDevice extends DeviceActionBase {

	/** Serial ID */
	private static final long serialVersionUID = 1L;

	/** The host audio manager */
	private final AudioManager m_audioManager;

	/**
	 * Constructs an {@code SetActiveAudioDevice}
	 * 
	 * @param device the device to set; {@code null} clears the system-wide
	 * 		active device
	 * @param context the mc context
	 */
	public SetActiveAudioDevice(
			DeviceModel device,
			DeviceAccessContext context) {
		super(createTitle(device), device, context);
		m_audioManager = context.getAudioManager();
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		// Locking the manager makes the teardown, the setup and the change of the active device
		// one step for other code that locks the same manager.
		synchronized (m_audioManager) {
			AudioManagerConfigurationSupport configManager = 
					m_audioManager.getConfigurationSupport();

			DeviceIF oldActiveDevice = m_audioManager.getActiveDevice();
			AudioInWorker audioInWorker = m_audioManager.getAudioInWorker();
			AudioOutWorker audioOutWorker = m_audioManager.getAudioOutWorker();

			// Release and remove audio facilities from the old active device
			if (oldActiveDevice != null) {
				// The old device is released first, so a worker is never attached to both the old
				// and the new device.
				if (audioInWorker != null) {
					audioInWorker.setActiveDevice(null);
				}
				if (audioOutWorker != null) {
					oldActiveDevice.removeAudioListener(audioOutWorker);
				}
				// The old device's audio is turned off whatever its stored configuration says.
				oldActiveDevice.setAudioEnabled(false);
			}

			// Audio is set up only for a loaded and locked device. A loaded but unlocked device
			// still becomes active below, with no audio attached.
			if (m_device != null && 
					m_device.isLoaded() && 
					m_device.isLocked()) {
				DeviceIF newActiveDevice = m_device.getDeviceIF();
				boolean deviceAudioInEnabled = configManager.getAudioInEnabled(m_device);
				boolean deviceAudioOutEnabled = configManager.getAudioOutEnabled(m_device);

				// Set up audio facilities on the new active device
				if (audioInWorker != null && deviceAudioInEnabled) {
					audioInWorker.setActiveDevice(newActiveDevice);
					audioInWorker.setAudioInBufferSize(
							configManager.getAudioInBufferSize(m_device));
				}
				if (audioOutWorker != null && deviceAudioOutEnabled) {
					// The worker is woken and its delay set before the listener is attached, so
					// the first packets use the new delay.
					audioOutWorker.resetAudioBuffer();
					audioOutWorker.setAudioDelayMultiplier(
							configManager.getAudioOutBufferSize(m_device));
					newActiveDevice.addAudioListener(audioOutWorker);
				}
				// Device audio is turned on only when a worker will consume it.
				newActiveDevice.setAudioEnabled(audioOutWorker != null && deviceAudioOutEnabled);
			}
			
			// Update the active audio device in the manager
			if (m_device != null && m_device.isLoaded()) {
				m_audioManager.setActiveDevice(m_device.getDeviceIF());
			}
			else {
				m_audioManager.setActiveDevice(null);
			}
		}
	}

	@Override
	protected boolean isShowBusy() {
		return false;
	}
	
	private static String createTitle(DeviceModel device) {
		String title;
		if (device != null) {
			title = NLS.bind("Make {0} Active Audio Device",
					device.getDeviceName());
		}
		else {
			title = "Clear Audio Device";
		}
		return title;
	}
}
