package com.mc.device.access.features.device_audio.actions;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.device_audio.AudioInWorker;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

/**
 * Sets the buffer size used for the audio input of the given device.
 *
 */
public class SetAudioInBufferSize extends DeviceActionBase  {
	/** Serial ID */
	private static final long serialVersionUID = 1L;
	
	/** The new audio in buffer size */
	private final int m_newBufferSize;
	
	/** The audio manager */
	private final AudioManager m_audioManager;
	
	/**
	 * Constructs an {@code SetAudioInBufferSize}
	 * 
	 * @param newBufferSize the new buffer size
	 * @param device the device in context
	 * @param context the mc context
	 */
	public SetAudioInBufferSize(
			int newBufferSize,
			DeviceModel device,
			DeviceAccessContext context) {
		super("", device, context);
		m_newBufferSize = newBufferSize;
		m_audioManager = context.getAudioManager();
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		// m_device must be non-null here.
		DeviceIF deviceIF = m_device.getDeviceIF();
		final AudioInWorker audioInWorker = m_audioManager.getAudioInWorker();
		
		// Set buffer size in AudioInWorker if it is running for provided device
		if (audioInWorker != null && 
				m_audioManager.getActiveDevice() == deviceIF) {
			audioInWorker.setAudioInBufferSize(m_newBufferSize);
		}
		
		// The size is stored either way, so it is applied when the device next becomes active;
		// this also fires a configuration event.
		m_audioManager.getConfigurationSupport().setAudioInBufferSize(
				m_device, m_newBufferSize);
	}

	@Override
	protected boolean isShowBusy() {
		return false;
	}
}
