package com.mc.device.access.features.device_audio.actions;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.device.access.features.device_audio.AudioOutWorker;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

/**
 * Sets the buffer size used to hold audio and delay it before playback
 * for devices spanning from the audio out-pin of the active device to 
 * the input of the mobile client's speaker.
 * <p>
 * The size specifies the time delay that the buffer imposes.
 * 
 */
public class SetAudioOutBufferSize extends DeviceActionBase  {

	/** Serial ID */
	private static final long serialVersionUID = 1L;
	
	/** The new audio out buffer size */
	private final int m_newBufferSize;
	
	/** The audio manager */
	private final AudioManager m_audioManager;
	
	/**
	 * Constructs an {@code SetAudioOutBufferSize}
	 * 
	 * @param newBufferSize the new buffer size
	 * @param device the device in context
	 * @param context the mc context
	 */
	public SetAudioOutBufferSize(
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
		final AudioOutWorker audioOutWorker = m_audioManager.getAudioOutWorker();
		
		// Set buffer size in AudioOutWorker if it is running for provided device
		if (audioOutWorker != null && 
				m_audioManager.getActiveDevice() == deviceIF) {
			// The stored buffer size is used as the worker's delay multiplier, so a larger value
			// means a longer playback delay.
			audioOutWorker.setAudioDelayMultiplier(m_newBufferSize);
		}
		
		// The size is stored even when the device is not active, so SetActiveAudioDevice applies
		// it later; this also fires a configuration event.
		m_audioManager.getConfigurationSupport().setAudioOutBufferSize(
				m_device, m_newBufferSize);
	}

	@Override
	protected boolean isShowBusy() {
		return false;
	}
}
