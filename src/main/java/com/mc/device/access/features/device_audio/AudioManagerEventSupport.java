package com.mc.device.access.features.device_audio;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;

/**
 * Provides event support for the {@code AudioManager}
 */
class AudioManagerEventSupport  {
	/** The audio listener support */
	private final ListenerSupport<AudioEventListener> m_listeners = 
			new ListenerSupport<AudioEventListener>("audio listeners");

	/** The host audio manager */
	private final AudioManager m_audioManager;
	
	/** The mc context */
	private final DeviceAccessContext m_context;

	/**
	 * Constructs an {@code AudioManagerEventSupport}
	 * 
	 * @param audioManager the host audio manager.
	 * @param context the mc context
	 */
	AudioManagerEventSupport(
			AudioManager audioManager,
			DeviceAccessContext context) {
		// Neither argument is checked; the manager is needed when an out level is fired.
		m_audioManager = audioManager;
		m_context = context;
	}
	
	/**
	 * Registers the specified listener
	 * @param listener the listener to listen to
	 */
	void addListener(final AudioEventListener listener) {
		m_listeners.addListener(listener);
	}
	
	/**
	 * Removes the specified listener.
	 * @param listener the listener to remove
	 */
	void removeListener(final AudioEventListener listener) {
		m_listeners.removeListener(listener);
	}
	
	///////////////////////////////////////////////////////////////////////////
	// FIRE ROUTINES
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Fires {@link AudioEventListener#audioConfigurationUpdated(DeviceModel, DeviceAudioConfiguration)}
	 * to all registered listeners
	 * 
	 * @param device the device affected by configuration update
	 * @param newConfiguration the new audio configuration to be applied
	 */
	void fireAudioConfigurationUpdated(
			final DeviceModel device,
			final DeviceAudioConfiguration newConfiguration) {
		// The parameters are final because the anonymous FireOp captures them for every listener
		// call.
		m_listeners.fire(new ListenerSupport.FireOp<AudioEventListener>() {
			@Override
			public void fire(AudioEventListener listener) {
				listener.audioConfigurationUpdated(device, newConfiguration);
			}
		});
	}
	
	/**
	 * Fires {@link AudioEventListener#audioOutLevelUpdated(DeviceModel, int)}
	 * to all registered listeners 
	 * 
	 * <p>
	 * Fired only if an active device exists.
	 * 
	 * @param newLevel the new system level
	 */
	void fireAudioOutLevelUpdated(int newLevel) {
		// The target device is read when the event is fired, not passed in; with no active device,
		// the level update is dropped without notice.
		DeviceIF activeDevice = m_audioManager.getActiveDevice();
		if (activeDevice != null) {
			// The listener gets the DeviceModel that the device manager holds for the active
			// device, not the DeviceIF itself.
			final DeviceModel device =  m_context.getDeviceManager().getDevice(
					activeDevice.getDevice());
			// This final copy lets the anonymous FireOp capture the level.
			final int newLevelf = newLevel;
			m_listeners.fire(new ListenerSupport.FireOp<AudioEventListener>() {
				@Override
				public void fire(AudioEventListener listener) {
					listener.audioOutLevelUpdated(device, newLevelf);
				}
			});
		}
	}

	/**
	 * Fires  {@link AudioEventListener#audioInLevelUpdated(int)}
	 * to all registered listeners
	 * 
	 * @param newMicLevel the new microphone level
	 */
	void fireAudioInLevelUpdated(int newMicLevel) {
		final int newMicLevelf = newMicLevel;
		// Unlike the out level, the mic level carries no device and is fired whether or not a
		// device is active.
		m_listeners.fire(new ListenerSupport.FireOp<AudioEventListener>() {
			@Override
			public void fire(AudioEventListener listener) {
				listener.audioInLevelUpdated(newMicLevelf);
			}
		});
	}
}
