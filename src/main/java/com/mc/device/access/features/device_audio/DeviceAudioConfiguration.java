package com.mc.device.access.features.device_audio;

/**
 * Holds a reference to the current audio configuration of a device.
 */
public class DeviceAudioConfiguration {
	/** Signals if audio out is enabled */
	public final boolean audioOutEnabled;
	
	/** The buffer size used for audio out */
	public final int audioOutBufferSize;
	
	/** Signals if audio in is enabled */
	public final boolean audioInEnabled;
	
	/** The buffer size used for audio in */
	public final int audioInBufferSize;
	
	/**
	 * Constructs an {@code DeviceAudioConfiguration}
	 * 
	 * @param audioOutEnabled {@code true} signals audio out is
	 * 		enabled; {@code false} signals audio out is disabled
	 * @param audioOutBufferSize the buffer size used for audio out 
	 * @param audioInEnabled {@code true} signals audio in is
	 * 		enabled; {@code false} signals audio in is disabled
	 * @param audioInBufferSize the buffer size used for audio in 
	 */
	public DeviceAudioConfiguration(
			boolean audioOutEnabled,
			int audioOutBufferSize,
			boolean audioInEnabled,
			int audioInBufferSize) {
		// All fields are final, so a configuration handed to listeners never changes afterwards.
		// The out values come before the in values.
		this.audioOutEnabled = audioOutEnabled;
		this.audioOutBufferSize = audioOutBufferSize;
		this.audioInEnabled = audioInEnabled;
		this.audioInBufferSize = audioInBufferSize;
	}
}
