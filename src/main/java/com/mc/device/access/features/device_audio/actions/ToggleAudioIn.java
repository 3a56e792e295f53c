package com.mc.device.access.features.device_audio.actions;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.device_audio.AudioInWorker;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

/**
 * Signals if audio input (i.e., microphone) for the given 
 * device is enabled or disabled
 * 
 * <p>
 * There are two states for this action: 
 * <ol>
 * <li> Mute mic 
 * <li> Unmute mic
 * </ol>
 * "Mute mic" clears (disables) audio input playback for streaming devices. 
 * "Unmute mic" will start audio input playback for streaming devices. 
 * </p>
 *
 *
 */
public class ToggleAudioIn extends DeviceActionBase {

	/** Serial ID */
	private static final long serialVersionUID = 1L;

	/** {@code true} signals microphone should be enabled; {@code false}
	 * 	a signal that the microphone should be disabled
	 */
	private final boolean m_audioInEnabled;
	
	/** The audio manager */
	private final AudioManager m_audioManager;
	
	/**
	 * Constructs an {@code ToggleAudioIn}
	 * 
	 * @param device the device in context
	 * @param context the mc context
	 */
	public ToggleAudioIn(
			DeviceModel device,
			DeviceAccessContext context) {
		// The target state is fixed at construction from the live worker. If the worker already
		// takes input from this device, the action mutes; otherwise it unmutes. The action name is
		// fixed at the same moment.
		this(!isAudioEnabled(device, context), device, context);
	}
	
	/**
	 * Constructs an {@code ToggleAudioIn}
	 * 
	 * @param isEnabled {@code true} signals microphone should be enabled; {@code false}
	 * 		a signal that the microphone should be disabled
	 * @param device the device in context
	 * @param context the mc context
	 */
	public ToggleAudioIn(
			boolean isEnabled,
			DeviceModel device,
			DeviceAccessContext context) {
		super(createName(isEnabled), device, context);
		m_audioInEnabled = isEnabled;
		m_audioManager = context.getAudioManager();		
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		DeviceIF deviceIF = m_device.getDeviceIF();
		final AudioInWorker audioInWorker = m_audioManager.getAudioInWorker();
		
		// If the provided device is the active device, we set the active 
		// device in the audio worker. If the device is active and enabled
		// is false, we set active device to NULL
		if (audioInWorker != null && 
				deviceIF == m_audioManager.getActiveDevice()) {
			// The stored buffer size is applied again on unmute, because the worker may have been
			// set up for another device since.
			if (m_audioInEnabled) {
				audioInWorker.setActiveDevice(deviceIF);
				audioInWorker.setAudioInBufferSize(
						m_audioManager.getConfigurationSupport().getAudioInBufferSize(m_device));
			}
			else {
				audioInWorker.setActiveDevice(null);
			}
		}
		// The flag is stored even when the device is not active, so SetActiveAudioDevice applies
		// it when the device becomes active.
		m_audioManager.getConfigurationSupport().setAudioInEnabled(
				m_device, m_audioInEnabled);
	}
	/**
	 * Returns {@code true} if audio (in) is enabled for the given {@code DeviceModel}; 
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
		AudioManager audioManager = context.getAudioManager();
		if (audioManager.getAudioInWorker() != null) {
			// Compared by identity. With no worker, the result is false, so the one-argument
			// constructor builds an unmute action.
			return audioManager.getAudioInWorker().getActiveDevice() == 
					device.getDeviceIF();
		}
		return false;
	}	
	
	/**
	 * Creates the action name from the target microphone state
	 * @param isEnabled {@code true} if the action enables the microphone
	 * @return name of action depending on the state of microphone
	 */
	private static String createName(boolean isEnabled) {
		return isEnabled ? "Unmute Microphone" : "Mute Microphone";
	}
	
}
