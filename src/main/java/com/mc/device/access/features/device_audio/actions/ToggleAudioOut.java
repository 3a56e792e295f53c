package com.mc.device.access.features.device_audio.actions;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.device.access.features.device_audio.AudioOutWorker;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

/**
 * Signals if audio out for the given device is enabled or disabled
 * 
 * <p>
 * There are two states for this action: 
 * <ol>
 * <li> Mute speaker 
 * <li> Unmute speaker
 * </ol>
 * "Mute speaker" clears (disables) audio output playback for streaming devices. 
 * "Unmute speaker" will start audio output playback for streaming devices. 
 * </p>
 *
 */
public class ToggleAudioOut extends DeviceActionBase {

	/** Serial ID */
	private static final long serialVersionUID = 1L;

	/** {@code true} signals the speaker should be enabled; {@code false}
	 * 	a signal that the speaker should be disabled
	 */
	private final boolean m_audioOutEnabled;
	
	/** The audio manager */
	private final AudioManager m_audioManager;
	
	/**
	 * Constructs an {@code ToggleAudioOut}
	 * 
	 * @param device the device in context
	 * @param context the mc context
	 */
	public ToggleAudioOut(
			DeviceModel device,
			DeviceAccessContext context) {
		// Unlike ToggleAudioIn, the current state comes from the device's own audio flag, not from
		// the worker or the stored configuration.
		this(!isAudioEnabled(device, context), device, context);
	}
	
	/**
	 * Constructs an {@code ToggleAudioOut}
	 * 
	 * @param isEnabled {@code true} signals streaming speaker should be enabled; {@code false}
	 * 		a signal that the speaker should be disabled
	 * @param device the device in context
	 * @param context the mc context
	 */
	public ToggleAudioOut(
			boolean isEnabled,
			DeviceModel device,
			DeviceAccessContext context) {
		super(createName(isEnabled), device, context);
		m_audioOutEnabled = isEnabled;
		m_audioManager = context.getAudioManager();
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		DeviceIF deviceIF = m_device.getDeviceIF();
		final AudioOutWorker audioOutWorker = m_audioManager.getAudioOutWorker();
		
		// Live changes are made only while this device is the active one and a worker exists.
		if (deviceIF == m_audioManager.getActiveDevice() && 
				audioOutWorker != null) {
			if (m_audioOutEnabled) {
				// Same order as SetActiveAudioDevice: wake, set delay, then attach the listener.
				audioOutWorker.resetAudioBuffer();
				audioOutWorker.setAudioDelayMultiplier(
						m_audioManager.getConfigurationSupport().getAudioOutBufferSize(m_device));
				deviceIF.addAudioListener(audioOutWorker);
			}
			else {
				deviceIF.removeAudioListener(audioOutWorker);
			}
			// As in SetActiveAudioDevice, the device's audio flag is changed only when the device
			// is locked.
			if (m_device.isLocked()) {
				deviceIF.setAudioEnabled(m_audioOutEnabled);
			}
		}
		
		// The flag is stored even when the device is not active; this also fires a configuration
		// event.
		m_audioManager.getConfigurationSupport().setAudioOutEnabled(
				m_device, m_audioOutEnabled);
	}
	
	/**
	 * Returns {@code true} if audio (out) is enabled for the given {@code DeviceModel}; 
	 * {@code false} otherwise
	 * 
	 * @param device the device in context
	 * @param context the mc context
	 * @return {@code true} if audio is enabled for the given {@code DeviceModel}; 
	 * 		{@code false} otherwise
	 */
	private static boolean isAudioEnabled(
			DeviceModel device, 
			DeviceAccessContext context) {
		// device.getDeviceIF() must be non-null here.
		return device.getDeviceIF().getAudioEnabled();
	}

	/**
	 * Creates the action name from the target speaker state
	 * @param isEnabled {@code true} if the action enables the speaker
	 * @return name of action depending on the state of speaker
	 */
	private static String createName(boolean isEnabled) {
		return isEnabled ? "Unmute Speaker" : 
			"Mute Speaker";
	}
}
