package com.mc.device.access.features.device_audio;

import com.mc.common.audio.AudioConstants;
import com.mc.common.audio.util.AudioMixer;
import com.mc.common.audio.util.AudioUtil;
import com.mc.common.ensemble.DeviceIF;
import com.mc.netobjects.AudioData;
import com.mc.netobjects.SetAudioInBufferSize;
import com.mc.netobjects.UploadAudioData;

/**
 * An AudioInWorker is responsible for sending any audio digitized from an audio input device
 * Subclasses are responsible for encoding the audio in the desired format
 * 
 * This will wait for audio data, keep sending a few buffers once silence begins
 * and then encode the audio data into a UploadAudioData / AudioData structure to be uploaded to the device.
 *
 */
public abstract class AudioInWorker extends Thread
{
	public static final String DC_AUDIO_IN_WORKER_BUFFER = "DC_AUDIO_IN_WORKER_BUFFER";
	
    /*
     * This number of consecutive silent buffers will be sent before 
     * we start just discarding them.
     */
    private final static int
        NUM_CONSECUTIVE_SILENT_BUFFERS = 10;
    
	protected final AudioManager m_audioManager;
	protected final AudioMixer m_audioMixer;
	private volatile boolean
		m_shutdown = false,
		m_currentlySilent = false;
	private int
		m_silentCntr = 0,
	 	m_sequenceNumber = 0;
	private DeviceIF
		m_activeDevice = null;
	
	/**
	 * Creates an instance of AudioInWorker.
	 * 
	 * @param	threadName	Name for the Thread.
	 */
	public AudioInWorker(String threadName, AudioManager audioManager, AudioMixer dcAudioMixer)
	{
		super(threadName);
		m_audioManager = audioManager;
		m_audioMixer = dcAudioMixer;
	}

	/**
	 * All sub classes of AudioInWorker must implement this to do the encoding of the audio data and return it.
	 * 
	 * @param	sourceAudioBuffer	The bytes of audio data to be encoded into AudioData.
	 */
	protected abstract AudioData encodeAudioData( byte [] sourceAudioBuffer );
	
	@Override
	public void run()
	{
		byte [] localAudioBuffer = new byte[ AudioConstants.s_AUDIO_BUF_SIZE_DEVICE ];
			
		m_audioMixer.startRecord();
		m_currentlySilent = false;
		m_silentCntr = 0;
		
		while( !m_shutdown )
		{ 
			int bytesRead = m_audioMixer.recordAudio(localAudioBuffer);			
			if( bytesRead <= 0)
			{ 
				//sleep to let other things run
				try 
				{
					sleep(500);
				}
				catch ( InterruptedException ex )
				{
				    // The interrupt flag is restored; leaving the loop still reaches stopRecord.
				    java.lang.Thread.currentThread().interrupt();
					break;
				}	
			}
			else if( bytesRead == AudioConstants.s_AUDIO_BUF_SIZE_DEVICE )
			{				
				/*
				 * Check for a signal. 
				 * The audio is assumed to be PCM 16-bit from this point downward
				 */
				int max = AudioUtil.detectPeak16BitPCM( localAudioBuffer, 
		        												AudioConstants.s_AUDIO_BUF_SIZE_DEVICE );
				m_audioManager.firePropertyChange( AudioManager.s_PEAK_INPUT_CHANGED, max );
								
				/*
				 * A buffer whose peak is below the noise floor counts as silence
				 */								
				if( max < AudioUtil.getNoiseFloor() )
				{ 
					if( m_currentlySilent == false )
					{
						m_silentCntr++;
						
						/*
						 * Keep sending silence for a while - needed to send the decaying
						 * audio that does not contain noise
						 */	
						if (m_silentCntr > NUM_CONSECUTIVE_SILENT_BUFFERS)
						{						
							m_currentlySilent = true;							
							AudioUtil.zeroPointBufferTrailing16bitPCM( localAudioBuffer, AudioConstants.s_AUDIO_BUF_SIZE_DEVICE, 0 );
							processAudioBuffer(localAudioBuffer);
						}		
						else
						{			
							processAudioBuffer(localAudioBuffer);
						}
					}
					else
					{ 
						// silent buffers are dropped, but still count in the sequence
						m_sequenceNumber++;
					}					
				}
				else
				{ 
					m_silentCntr = 0;
					
					/*
					 * On the transition from silence to a signal, zero the
					 * leading part of the buffer.
					 */
					if( m_currentlySilent == true )
					{ 
						AudioUtil.zeroPointBufferLeading16bitPCM( localAudioBuffer, 150 );
						m_currentlySilent = false;
					}						
					
					processAudioBuffer( localAudioBuffer );					
				}
			}//EO else							
		}//EO while
		m_audioMixer.stopRecord();
	}
	
	private void processAudioBuffer( byte [] localAudioBuffer )
	{		
		if (m_activeDevice != null)
		{
			// A copy is needed because localAudioBuffer is refilled on the next read, while the
			// encoded data may still refer to it.
			final byte [] deepCopy = new byte[AudioConstants.s_AUDIO_BUF_SIZE_DEVICE];
			System.arraycopy( localAudioBuffer, 0, deepCopy, 0, AudioConstants.s_AUDIO_BUF_SIZE_DEVICE);
			AudioData audioData = this.encodeAudioData(deepCopy);
			// The sequence advances only while a device is set.
			audioData.setSequenceNumber(m_sequenceNumber++);

			// send the audiodata to the target device!!
			UploadAudioData uad = new UploadAudioData();
			uad.setAudioData( audioData );
			uad.send( m_activeDevice );
		}

		int max = AudioUtil.detectPeak16BitPCM( localAudioBuffer, AudioConstants.s_AUDIO_BUF_SIZE_DEVICE );
		// The level is reported even with no active device, and after any zeroing was applied.
		m_audioManager.getAudioEventSupport().fireAudioInLevelUpdated(max);

	}
	
	public void shutdown()
	{		
		m_shutdown = true;
	}
	
	@Override
	public void start()
	{ 
		// Once shutdown has been called, start does nothing.
		if ( ! m_shutdown )
			super.start();
	}
	
	public void setActiveDevice( DeviceIF newActiveDevice )
	{
		if( newActiveDevice != m_activeDevice)
		{
			m_activeDevice = newActiveDevice;
			// Numbering restarts only when the device actually changes.
			m_sequenceNumber = 0;
		}
	}
	
	public void setAudioInBufferSize( int bufferSize )
	{
		if (m_activeDevice != null)
		{
			SetAudioInBufferSize sabs = new SetAudioInBufferSize();
			sabs.setAudioInBufferSize( bufferSize );
			sabs.send( m_activeDevice );
		}
	}
	
	public DeviceIF getActiveDevice()
	{
		return m_activeDevice;
	}

}
