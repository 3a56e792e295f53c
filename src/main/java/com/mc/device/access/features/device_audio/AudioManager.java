/*
 * Coordinates audio capture and playback between this desktop program and a selected device. The
 * constructor builds the event and configuration helpers and a single-thread daemon executor;
 * initialize then picks microphone and speaker formats by AudioConstants.STREAM_TYPE, opens the
 * primary mixer for each direction, builds PCM or JSpeex in/out worker threads and a noise-floor
 * callable, starts the workers, and registers a selection listener that turns device selection
 * into a SetActiveAudioDevice action. Workers report peaks and levels back through
 * firePropertyChange and the event support. calculateNoiseFloor stops the input worker, measures
 * on the executor, publishes the result and starts a fresh worker; shutdown stops both workers.
 * Formats and the callable exist only after initialize.
 */
package com.mc.device.access.features.device_audio;

import com.mc.common.Log;
import com.mc.common.audio.AudioConstants;
import com.mc.common.audio.util.AudioMixer;
import com.mc.common.audio.util.AudioUtil;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.device_audio.actions.SetActiveAudioDevice;
import com.mc.device.access.features.device_audio.impl.jspeex.DCAudioInWorkerJSpeex;
import com.mc.device.access.features.device_audio.impl.jspeex.DCAudioOutWorkerJSpeex;
import com.mc.device.access.features.device_audio.impl.pcm.DCAudioInWorkerPCM;
import com.mc.device.access.features.device_audio.impl.pcm.DCAudioOutWorkerPCM;
import com.mc.device.access.features.device_audio.impl.pcm.DCNoiseFloorCallablePCM;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.views.dialogs.OptionsDialog;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.SelectionListener;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

import javax.sound.sampled.AudioFormat;

/**
 *   AudioManager is the main entry point into all functionality dealing with
 * digitizing audio in and downloading to the device through this desktop software. AudioManager can
 * operate in multiple modes:
 * <OL>
 * <LI>PCM -- only use straight PCM conversion of audio
 * <LI>JSPEEX -- Use the speex codec to reduce the audio to an array of bytes
 * </OL>
 *
 */
public class AudioManager
{
	/* Property Names */
	public static final String s_PEAK_INPUT_CHANGED = "DCAUDIOMANAGER_PEAK_INPUT_CHANGED";
	/**
	 * Fired by calculateNoiseFloor with the new noise floor as an Integer.
	 */
	public static final String s_NOISEFLOOR_CHANGED = "DCAUDIOMANAGER_NOISEFLOOR_CHANGED";
	public static final String s_AUDIO_OUT_BUFFER_STATE_CHANGED = "DCAUDIOMANAGER_AUDIO_OUT_BUFFER_STATE_CHANGED";
	public static final String s_AUDIO_OUT_BUFFER_PERCENT_CHANGED = "DCAUDIOMANAGER_AUDIO_OUT_BUFFER_PERCENT_CHANGED";
	
	/**
	 * Set by initialize before any calibration; AudioInWorker treats a buffer whose peak is below
	 * the noise floor as silence.
	 */
	private static final int DEFAULT_NOISEFLOOR = 100;
	/**
	 * Key under which calculateNoiseFloor stores the measured floor in the main frame's UI state
	 * tracker.
	 */
	public static final String s_DC_AUDIO_NOISE_FLOOR = "DC_AUDIO_NOISE_FLOOR";
	 
	/**
	 * Microphone formats: 7812 Hz, 16-bit, mono, signed; the PCM one is big-endian, the JSpeex one
	 * little-endian.
	 */
	public static final javax.sound.sampled.AudioFormat
	    AUDIO_FORMAT_MIC_PCM = new javax.sound.sampled.AudioFormat( 7812.0F, 
																	16, 
																	1, 
																	true, 
																	true),
		
	    s_AUDIO_FORMAT_MIC_JSPEEX = new javax.sound.sampled.AudioFormat( 7812.0F, 
																			16, 
																			1, 
																			true, 
																			false);
	 
	/**
	 * Speaker formats use the same layout at 8000 Hz.
	 */
	public static final javax.sound.sampled.AudioFormat 
	    AUDIO_FORMAT_SPEAKER_PCM = new javax.sound.sampled.AudioFormat( 8000.0F,
																		16, 
																		1, 
																		true, 
																		true),

	    s_AUDIO_FORMAT_SPEAKER_JSPEEX = new javax.sound.sampled.AudioFormat( 8000.0F,
																				16, 
																				1, 
																				true, 
																				false);
	 
	private final DeviceAccessContext m_context;
	private final AudioManagerEventSupport m_eventSupport;
	private final AudioManagerConfigurationSupport m_configurationSupport;
	
	 /* Audio Components */
	private AudioFormat m_audioFormatMic;
	/**
	 * Either mixer may be null after initialize; workers are built only for non-null mixers.
	 */
	private AudioMixer m_audioInMixer;
	private AudioInWorker m_audioInWorker;
	private AudioFormat m_audioFormatSpeaker;
	private AudioMixer m_audioOutMixer;
	private AudioOutWorker m_audioOutWorker;
	
	/**
	 * One worker thread, so noise floor measurements queue behind each other.
	 */
	private Executor m_executor;
	private DCNoiseFloorCallablePCM m_noiseFloorCallable;
		
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	/**
	 * Volatile so a device stored by setActiveDevice is seen by threads calling getActiveDevice.
	 */
	private volatile DeviceIF m_activeDevice = null;
	
	public AudioManager( DeviceAccessContext context )
	{
		// A null context is rejected at once, since initialize and the helpers depend on it.
		if ( context == null )
			throw new IllegalArgumentException("No context specified");
		
		m_context = context;
        
		m_eventSupport = new AudioManagerEventSupport( this, context );
		m_configurationSupport = new AudioManagerConfigurationSupport( m_eventSupport, context );
		// A single daemon thread, so noise floor calculations run one at a time and the
		// thread does not keep the JVM alive.
		m_executor = Executors.newSingleThreadExecutor( new ThreadFactory() {
			public Thread newThread( Runnable r )
			{
				// Daemon threads do not keep the JVM running after other threads end.
				Thread t = Executors.defaultThreadFactory().newThread( r );
				t.setDaemon( true );
				return t;
			}
		});
	}
	
    /** Initialize the AudioManager, create the inWorker and outWorker and the noiseFloor callable.
    */
	public void initialize()
	{
		// Any failure here is only logged; execution continues to register the selection listener,
		// leaving workers possibly null, which isAudioInPossible and isAudioOutPossible report.
		try
		{
		    /* Set up the noise floor calculator */
			AudioUtil.setNoiseFloor(DEFAULT_NOISEFLOOR);
		    
			/* Get the primary mixers for audio input and output and open them
			 in the format of the current stream type. */
			m_audioInMixer = AudioUtil.getPrimaryDCAudioMixer();
			m_audioOutMixer = AudioUtil.getPrimaryDCAudioMixer();

			// Both switches must cover the same stream types; an unknown type throws and is caught
			// below.
			switch( AudioConstants.STREAM_TYPE )
			{
			case PCM:
				m_audioFormatMic = AUDIO_FORMAT_MIC_PCM;
				m_audioFormatSpeaker = AUDIO_FORMAT_SPEAKER_PCM;
				break;
			case JSPEEX:
				m_audioFormatMic = s_AUDIO_FORMAT_MIC_JSPEEX;
				m_audioFormatSpeaker = s_AUDIO_FORMAT_SPEAKER_JSPEEX;
				break;
			default:
				throw new RuntimeException("Unknowon stream type: "+AudioConstants.STREAM_TYPE);
			}			
			
			// A failed open is only logged; the worker is still built below, since worker creation
			// tests only for a null mixer.
			if (m_audioOutMixer == null || !m_audioOutMixer.open(m_audioFormatSpeaker, true ) )	
			{ 
		    	Log.info("Audio functionality in "+OptionsDialog.getApplicationName()+": Could not open primary audio output mixer." );	    
			}
			
			if (m_audioInMixer == null || !m_audioInMixer.open(m_audioFormatMic, false) )	
			{ 
		    	Log.info("Audio functionality in "+OptionsDialog.getApplicationName()+": Could not open primary audio input mixer." );	    
			}
		    
			/*
			 * For each available mixer, set up the outWorker/inWorker threads. 
			 */
			switch( AudioConstants.STREAM_TYPE )
			{
			case PCM:
				// A null worker makes isAudioOutPossible return false.
				m_audioOutWorker = (m_audioOutMixer != null) ? new DCAudioOutWorkerPCM(this, m_audioOutMixer) : null;
				m_audioInWorker = (m_audioInMixer != null) ? new DCAudioInWorkerPCM(this, m_audioInMixer) : null;
	
				// Created even when the input mixer is null; the boolean selects PCM handling in
				// the callable.
				m_noiseFloorCallable = new DCNoiseFloorCallablePCM(m_audioInMixer, /* PCM = */ true);
				break;
		
			case JSPEEX:
				m_audioOutWorker = (m_audioOutMixer != null) ? new DCAudioOutWorkerJSpeex(this, m_audioOutMixer) : null;
				m_audioInWorker = (m_audioInMixer != null) ? new DCAudioInWorkerJSpeex(this, m_audioInMixer) : null;

				m_noiseFloorCallable = new DCNoiseFloorCallablePCM(m_audioInMixer, /* PCM = */ false);
				break;
			default:
				throw new RuntimeException("Unknowon stream type: "+AudioConstants.STREAM_TYPE);
			}
			
			// Workers start only after both are built, so start order is output first, then input.
			if( m_audioOutWorker != null )
			{
				m_audioOutWorker.start();
			}

			if( m_audioInWorker != null )
			{  
				m_audioInWorker.start();
			}
		}
		catch( Exception e )
		{
			Log.error( "Unable to initialize audio manager", e );
		}
		
        /* 
         * Listen for controller selections, therefore any time a device is
         * selected, set that to the active audio device
         */
        m_context.addSelectionListener( new SelectionListener() {
            // Selecting a device controller makes its model the active audio device through
            // handleDeviceSelected.
            public void controllerSelected( Object parent, Controller controller ) 
            {
            	if ( controller instanceof DeviceController )
            		handleDeviceSelected( ((DeviceController)controller).getModel() );
            }
            
            public void controllerUnSelected( Object parent, Controller controller ) 
            {
            	if( controller instanceof DeviceController )
            	{
            		DeviceController device = (DeviceController) controller;
            		// Only unselecting the currently active device clears it, and only a loaded
            		// controller's model is consulted.
            		if( device.isLoaded() )
            			if( device.getModel().getDeviceIF() == m_activeDevice )
            				AudioManager.this.handleDeviceSelected( null );
            	}
            }

        	// multiple selections are ignored
			@Override
			public void controllersSelected(Object parent, List<? extends Controller> controller) { }

        });
        
	}

	public void addListener( AudioEventListener listener )
	{
		m_eventSupport.addListener( listener );
	}
	
	public void removeListener( AudioEventListener listener )
	{
		m_eventSupport.removeListener(listener);
	}
	
	/** The listener hears the property changes named s_..._CHANGED above (the status-bar audio views). */
	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	/** Tells the property change listeners of a new value; the audio workers report their levels through it. */
	public void firePropertyChange( String propertyName, Object newValue )
	{
		// With a null old value PropertyChangeSupport never suppresses the event as unchanged, so
		// listeners hear every report, even a repeated level.
		propertyChangeSupport.firePropertyChange( propertyName, null, newValue );
	}

	public AudioManagerEventSupport getAudioEventSupport()
	{
		return m_eventSupport;
	}

	public AudioManagerConfigurationSupport getConfigurationSupport()
	{
		return m_configurationSupport;
	}
	
	public AudioOutWorker getAudioOutWorker()
	{
		return m_audioOutWorker;
	}
	
	public boolean isAudioOutPossible()
	{
		return (this.m_audioOutWorker != null);
	}
	
	public AudioInWorker getAudioInWorker()
	{
		return m_audioInWorker;
	}
	
	public boolean isAudioInPossible()
	{
		return (this.m_audioInWorker != null);
	}

	public int getAudioBlockSizeMS()
	{
		// Frames per buffer over the speaker sample rate, in milliseconds and truncated; e.g. 160
		// frames at 8000 Hz gives 20. Needs initialize to have set the speaker format.
		int audioBlockSizeMS = (int) (AudioConstants.s_AUDIO_BUF_FRAMESIZE_DEVICE / m_audioFormatSpeaker.getSampleRate() * 1000.0F); 
		return audioBlockSizeMS;
	}
	
	public AudioFormat getAudioFormatMic()
	{
		return m_audioFormatMic;
	}

	public AudioFormat getAudioFormatSpeaker()
	{
		return m_audioFormatSpeaker;
	}
	
	public DeviceIF getActiveDevice()
	{
		return m_activeDevice;
	}

	public void setActiveDevice( DeviceIF newActiveDevice)
	{
		// Only records the device; the workers keep their own active device set separately.
		m_activeDevice = newActiveDevice;
	}

	public void resetToDefaults( DeviceModel deviceModel )
	{
		m_configurationSupport.resetToDefaults( deviceModel );
	}

	
	/**
	 * Shares the instance lock with calculateNoiseFloor, so the two never run at once; nulling the
	 * workers makes later calls skip them and the possible-checks return false.
	 */
	public synchronized void shutdown()
	{
		if( m_audioInWorker != null )
		{
			m_audioInWorker.shutdown();
			m_audioInWorker = null;
		}
		
		if( m_audioOutWorker != null )
		{
			m_audioOutWorker.shutdown();
			m_audioOutWorker = null;
		}
	}

	protected void handleDeviceSelected( DeviceModel model )
    {
		// Routes selection and deselection (a null model) through the SetActiveAudioDevice action
		// with a synthetic event.
		SetActiveAudioDevice setActiveAudioDevice = new SetActiveAudioDevice( model, m_context );
		setActiveAudioDevice.actionPerformed( new ActionEvent( this, 0, "" ) );
    }
	
	/**
	 * Used to recalculate the noisefloor; a running audio in worker is stopped meanwhile and replaced afterwards
	 */
	public synchronized void calculateNoiseFloor()
	{ 
		boolean audioWorkerIsAlive = false;
		// The join waits for the worker's loop to notice the shutdown flag (it may be sleeping up
		// to 500 ms) and call stopRecord, so recording has stopped before the callable uses the
		// same mixer.
		if ((m_audioInWorker != null) && (m_audioInWorker.isAlive()))
		{
			try 
			{
				m_audioInWorker.shutdown();
				m_audioInWorker.join();
			}
			catch (Exception ex)
			{
				System.err.println("DCAudioManager, calculateNoiseFloor: "+ex.getCause());
			}			
			audioWorkerIsAlive = true;
		}
		
		// A new FutureTask each time, since a FutureTask runs only once.
		FutureTask<Integer> noiseTask = new FutureTask<Integer>( m_noiseFloorCallable );		
		m_executor.execute( noiseTask );
		
		try
		{ 
			// get blocks the caller until the measurement finishes; a failure inside the callable
			// arrives wrapped in an exception and is caught below, leaving the old floor in place.
			int nf = noiseTask.get().intValue();

			AudioUtil.setNoiseFloor( nf );
			Log.debug3( "", "AudioManager - calculateNoiseFloor -- noiseFloor: "+nf);

			// Stored in the UI state tracker as well as in AudioUtil, then announced to property
			// listeners.
			m_context.getMainFrame().getUIStateTracker().put( s_DC_AUDIO_NOISE_FLOOR, nf );
			this.propertyChangeSupport.firePropertyChange( s_NOISEFLOOR_CHANGED, null, nf );
		}			
		catch( Exception ex )
		{ 
			System.err.println( "Error in noise floor callable: " + ex.getCause() );
		}
		
		// A Thread cannot be started twice, so a new worker of the current stream type replaces
		// the stopped one; being new, it starts with no active device and sequence number zero.
		if( audioWorkerIsAlive )
		{ 
			switch (AudioConstants.STREAM_TYPE)
			{
			case PCM:
				m_audioInWorker = new DCAudioInWorkerPCM( this, m_audioInMixer );
				break;
			case JSPEEX:
				m_audioInWorker = new DCAudioInWorkerJSpeex( this, m_audioInMixer );
				break;							
			default:
				break;
			}
			m_audioInWorker.start();										
		}
	}
	
	
}
