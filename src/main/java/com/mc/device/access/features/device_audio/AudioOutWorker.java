package com.mc.device.access.features.device_audio;

import com.mc.common.audio.util.AudioMixer;
import com.mc.common.audio.util.AudioUtil;
import com.mc.common.audio.util.buffer.MCCircularAudioBufferThread;
import com.mc.common.event.callback.IAudioEvent;

/**
 * {@code AudioOutWorkers} are used to brokering audio data from 
 * the active devices to the audio output facilities.
 * <p>
 * The {@code AudioOutWorker} stores the delayed audio data in a 
 * finite-size audio buffer with adjustable length. The size specifies 
 * the time that the worker delays PCM audio before it plays it back. 
 * Incoming audio data packets are queued and played back 
 * asynchronously over the {@code AudioMixer}.
 * 
 * <h3>Note</h3>
 * The size of the {@code AudioOutWorker} can have a drastic effect on 
 * operational functionality and audio quality 
 *
 */
public abstract class AudioOutWorker extends MCCircularAudioBufferThread 
	implements IAudioEvent {
	/** The host audio manager */
	protected final AudioManager m_audioManager;

	/** The audio mixer that powers audio playback */
	protected final AudioMixer m_audioMixer;
	
	/**
	 * Constructs an {@code AudioOutWorker}
	 * 
	 * @param threadName the worker thread name
	 * @param audioMixer the {@code AudioMixer} used to playback the 
	 * 		output audio
	 * @param audioManager the host audio manager
	 */
	public AudioOutWorker(
			String threadName, 
			AudioMixer audioMixer,
			AudioManager audioManager) {
		super(threadName);
		m_audioMixer = audioMixer;
		m_audioManager = audioManager;
	}

	/**
	 * Wakes all threads waiting on this worker so that the worker
	 * thread can continue operation.
	 */
	public synchronized void resetAudioBuffer() {
		// Only wakes waiting threads; nothing in this method clears data. synchronized is
		// required, since notifyAll needs the monitor.
		notifyAll();
	}

	// IAudioEvent interface provided
	@Override
	public void eventAudioData(final byte[] audioData, boolean liveData) {
		// liveData is ignored; every packet is queued the same way.
		handleQueueAudioBuffer(audioData);
	}
	
	@Override
	public void run() {
		// The mixer starts before the buffer loop runs. After the loop returns, it is drained and
		// then stopped, so queued audio finishes playing before playback ends.
		m_audioMixer.startPlayback();
		super.run();
		m_audioMixer.drainPlayback();
		m_audioMixer.stopPlayback();
	}
	
	// The buffer's state and fill (0..1) go to the audio manager's listeners, e.g. the status bar.
	@Override
	protected void bufferStateChanged(MCCircularAudioBufferThread.State state) {
		m_audioManager.firePropertyChange(AudioManager.s_AUDIO_OUT_BUFFER_STATE_CHANGED, state);
	}

	@Override
	protected void bufferPercentChanged(int percent) {
		m_audioManager.firePropertyChange(AudioManager.s_AUDIO_OUT_BUFFER_PERCENT_CHANGED, percent / 100f);
	}

	@Override
	protected void playPCMAudioData(byte[] data) {
		m_audioMixer.playAudio(data);
		// The peak is taken from the same bytes just played, read as 16-bit PCM over the whole
		// array.
		int peak = AudioUtil.detectPeak16BitPCM(data, data.length);
		// Fired once per played packet; it is dropped while no device is active.
		m_audioManager.getAudioEventSupport().fireAudioOutLevelUpdated(peak);
	}
}
