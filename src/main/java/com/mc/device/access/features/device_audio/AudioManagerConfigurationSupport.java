package com.mc.device.access.features.device_audio;

import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.UIStateTracker;

/**
 * Manages all audio configuration settings associated with devices.
 */
public class AudioManagerConfigurationSupport {
	/** Key prefix */
	private final static String KEY_PREFIX = "audio_configuration";
	
	/**  States that indicate if audio in is enabled */
	private final static String AUDIO_IN_ON = "audio_in_on";
	
	/** States that indicate if audio out is enabled */
	private final static String AUDIO_OUT_ON = "audio_out_on";

	/** The audio in buffer size count */
	private final static String AUDIO_IN_BUFFER = "audio_in_buffer";
	
	/** The audio out buffer size count */
	private final static String AUDIO_OUT_BUFFER = "audio_out_buffer";

	
	/** The default audio in on state */
	private final static boolean DEFAULT_AUDIO_IN_ON = false;
	
	/** The default audio out on state */
	private final static boolean DEFAULT_AUDIO_OUT_ON = false;
	
	/** The default audio in buffer size count */
	private final static int DEFAULT_AUDIO_IN_BUFFER = 6;
	
	/** The default audio out buffer size count */
	private final static int DEFAULT_AUDIO_OUT_BUFFER = 6;
	
	/** The mc-configuration tracking service */
	private final UIStateTracker m_stateTracker;
	
	/** The audio event support that supports this configuration manager */
	private final AudioManagerEventSupport m_eventSupport;

	/**
	 * Constructs an {@code AudioManagerConfigurationSupport}
	 * 
	 * @param eventSupport the audio event support that supports this
	 * 		configuration manager
	 * @param context the mc context
	 */
	AudioManagerConfigurationSupport(
			AudioManagerEventSupport eventSupport,
			Context context) {
		// Both collaborators are required; rejecting null here means no later method has to check
		// them.
		if (eventSupport == null) throw new IllegalArgumentException(
				"No event support specified");
		if (context == null) throw new IllegalArgumentException(
				"No context specified");
		
		m_eventSupport = eventSupport;
		// Only the tracker is kept, not the context; every read and write in this class goes
		// through this one tracker.
		m_stateTracker = context.getUIStateTracker();
	}
	
	/**
	 * Returns {@code true} if the specified {@code DeviceModel} has the 
	 * audio in function enabled; {@code false} otherwise.
	 * 
	 * @param device the device in context
	 * @return {@code true} if the specified {@code DeviceModel} has the 
	 * 		audio in function enabled; {@code false} otherwise
	 * 
	 * @throws IllegalArgumentException if {@code device} is {@code null}
	 */
	public boolean getAudioInEnabled(DeviceModel device) {
		if (device == null) throw new IllegalArgumentException(
				"No device specified");
		
		// Nothing is cached here: each getter rebuilds the full configuration from the tracker, so
		// a value stored by any setter is seen on the next call.
		DeviceAudioConfiguration currConfig =  
				retrieveCurrentConfiguration(device);
		return currConfig.audioInEnabled;
	}
	
	/**
	 * Returns {@code true} if the specified {@code DeviceModel} has the 
	 * audio out function enabled; {@code false} otherwise.
	 * 
	 * @param device the device in context
	 * @return {@code true} if the specified {@code DeviceModel} has the 
	 * 		audio out function enabled; {@code false} otherwise
	 * 
	 * @throws IllegalArgumentException if {@code device} is {@code null}
	 */
	public boolean getAudioOutEnabled(DeviceModel device) {
		if (device == null) throw new IllegalArgumentException(
				"No device specified");
		
		DeviceAudioConfiguration currConfig =  
				retrieveCurrentConfiguration(device);
		return currConfig.audioOutEnabled;
	}
	
	/**
	 * Gets the audio in buffer size setting for the specified {@code DeviceModel} 
	 * 
	 * @param device the device in context
	 * @return int the buffer size of the audio in buffer
	 * 
	 * @throws IllegalArgumentException if {@code device} is {@code null}
	 */
	public int getAudioInBufferSize(DeviceModel device) {
		if (device == null) throw new IllegalArgumentException(
				"No device specified");
		
		DeviceAudioConfiguration currConfig =  
				retrieveCurrentConfiguration(device);
		return currConfig.audioInBufferSize;
	}

	/**
	 * Gets the audio out buffer size setting for the specified {@code DeviceModel} 
	 * 
	 * @param device the device in context
	 * @return int the buffer size of the audio out buffer
	 * 
	 * @throws IllegalArgumentException if {@code device} is {@code null}
	 */
	public int getAudioOutBufferSize(DeviceModel device) {
		if (device == null) throw new IllegalArgumentException(
				"No device specified");
		
		DeviceAudioConfiguration currConfig =  
				retrieveCurrentConfiguration(device);
		return currConfig.audioOutBufferSize;
	}
	
	
	/**
	 * Sets whether the specified {@code DeviceModel} has the audio out
	 * function enabled.
	 * 
	 * @param device the device in context
	 * @param isEnabled {@code true} signals audio out is enabled; {@code false}
	 * 		audio out is disabled
	 * 
	 * @throws IllegalArgumentException if {@code device} is {@code null}
	 */
	public void setAudioOutEnabled(DeviceModel device, boolean isEnabled) {
		if (device == null) throw new IllegalArgumentException(
				"No device specified");

		// The value is stored before the event is built. Firing first would report the old value
		// to listeners.
		final String key = createKey(device, AUDIO_OUT_ON);
		m_stateTracker.put(key, isEnabled);
		// Listeners get a snapshot read back after the put, holding the new value and the three
		// other settings as currently stored.
		m_eventSupport.fireAudioConfigurationUpdated(device, 
				retrieveCurrentConfiguration(device));
	}
	
	/**
	 * Sets whether the specified {@code DeviceModel} has the audio in
	 * function enabled.
	 * 
	 * @param device the device in context
	 * @param isEnabled {@code true} signals audio in is enabled; {@code false}
	 * 		audio in is disabled
	 * 
	 * @throws IllegalArgumentException if {@code device} is {@code null}
	 */
	public void setAudioInEnabled(DeviceModel device, boolean isEnabled) {
		if (device == null) throw new IllegalArgumentException(
				"No device specified");

		final String key = createKey(device, AUDIO_IN_ON);
		m_stateTracker.put(key, isEnabled);
		m_eventSupport.fireAudioConfigurationUpdated(device, 
				retrieveCurrentConfiguration(device));
	}

	/**
	 * Sets the audio in buffer size setting for the specified,
	 * {@code DeviceModel}to the provided value.
	 * 
	 * @param device the device in context
	 * @param newBufferSize the new buffer size setting
	 * 
	 * @throws IllegalArgumentException if {@code device} is {@code null}
	 */
	public void setAudioInBufferSize(DeviceModel device, int newBufferSize) {
		if (device == null) throw new IllegalArgumentException(
				"No device specified");

		final String key = createKey(device, AUDIO_IN_BUFFER);
		// No range check is made; zero or negative sizes are stored and reported as given.
		m_stateTracker.put(key, newBufferSize);
		m_eventSupport.fireAudioConfigurationUpdated(device, 
				retrieveCurrentConfiguration(device));
	}
	
	/**
	 * Sets the audio out buffer size setting for the specified,
	 * {@code DeviceModel}to the provided value.
	 * 
	 * @param device the device in context
	 * @param newBufferSize the new buffer size setting
	 * 
	 * @throws IllegalArgumentException if {@code device} is {@code null}
	 */
	public void setAudioOutBufferSize(DeviceModel device, int newBufferSize) {
		if (device == null) throw new IllegalArgumentException(
				"No device specified");

		final String key = createKey(device, AUDIO_OUT_BUFFER);
		m_stateTracker.put(key, newBufferSize);
		m_eventSupport.fireAudioConfigurationUpdated(device, 
				retrieveCurrentConfiguration(device));
	}

	
	/**
	 * Resets audio configurations for the provided {@code DeviceModel} to the default state. 
	 * A config update events will be fired by this operation.
	 * 
	 * @param device the device to reset
	 */
	public void resetToDefaults(DeviceModel device) {
		// The two enabled flags and the two buffer sizes are written here.
		// One event is fired, after all puts.
		m_stateTracker.put(createKey(device, AUDIO_OUT_ON), DEFAULT_AUDIO_OUT_ON);
		m_stateTracker.put(createKey(device, AUDIO_IN_ON), DEFAULT_AUDIO_IN_ON);
		m_stateTracker.put(createKey(device, AUDIO_OUT_BUFFER), DEFAULT_AUDIO_OUT_BUFFER);
		m_stateTracker.put(createKey(device, AUDIO_IN_BUFFER), DEFAULT_AUDIO_IN_BUFFER);
		m_eventSupport.fireAudioConfigurationUpdated(device, 
				retrieveCurrentConfiguration(device));
	}
	
	/**
	 * Retrieves the current configuration of the provided {@code DeviceModel}
	 * 
	 * @param device the device in context
	 * @return the current configuration of the provided {@code DeviceModel}
	 */
	private DeviceAudioConfiguration retrieveCurrentConfiguration(DeviceModel device) {

		// A key that was never stored falls back to its default: both flags false, both buffer
		// sizes 6.
		boolean audioOutEnabled = getPropery(device, AUDIO_OUT_ON, DEFAULT_AUDIO_OUT_ON);
		int audioOutBufferSize = getPropery(device, AUDIO_OUT_BUFFER, DEFAULT_AUDIO_OUT_BUFFER);
		boolean audioInEnabled = getPropery(device, AUDIO_IN_ON, DEFAULT_AUDIO_IN_ON);
		int audioInBufferSize = getPropery(device, AUDIO_IN_BUFFER, DEFAULT_AUDIO_IN_BUFFER);
		// The constructor takes the out values before the in values; swapping them would mix up
		// the settings without a compile error.
		return new DeviceAudioConfiguration(
				audioOutEnabled, 
				audioOutBufferSize,
				audioInEnabled,
				audioInBufferSize);
	}
	
	/**
	 * Returns the value of the integer property associated with the specified 
	 * {@code DeviceModel} and configuration key prefix.
	 * 
	 * @param device the device in context
	 * @param type the configuration property prefix
	 * @param defaultValue the current default value of the property if 
	 * 		not present
	 * 
	 * @return the value of the integer property associated with the specified 
	 * 		{@code DeviceModel} and configuration key prefix.
	 */
	private int getPropery(DeviceModel device, String type, int defaultValue) {
		// The overload is picked by the type of defaultValue, so the int default constants select
		// this method and the boolean ones the other.
		return m_stateTracker.get(createKey(device, type), defaultValue);
	} 
	
	/**
	 * Returns the value of the boolean property associated with the specified 
	 * {@code DeviceModel} and configuration key prefix.
	 * 
	 * @param device the device in context
	 * @param type the configuration property prefix
	 * @param defaultValue the current default value of the property if 
	 * 		not present
	 * 
	 * @return the value of the boolean property associated with the specified 
	 * 		{@code DeviceModel} and configuration key prefix.
	 */
	private boolean getPropery(DeviceModel device, String type, boolean defaultValue) {
		return m_stateTracker.get(createKey(device, type), defaultValue);
	}
	
	
	/**
	 * Creates a configuration key for the provided device in combination with the 
	 * provided key suffix
	 * 
	 * @param device the device in context
	 * @param suffix the configuration key suffix
	 * @return the configuration property key
	 */
	private String createKey(DeviceModel device, String suffix) {
		// With getMCD() returning 42 and suffix AUDIO_IN_ON, the key is
		// "audio_configuration.device_42.audio_in_on". Devices whose getMCD() values are equal
		// share their settings. A null device throws NullPointerException here.
		return KEY_PREFIX+".device_"+device.getMCD() + "." + suffix;
	}
}
