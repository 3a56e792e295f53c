package com.mc.device.access.features.device_audio;

import com.mc.device.access.models.DeviceModel;

/**
 * AudioEventListener is used to listen to events created by the audio subsystem.
 *
 */
public interface AudioEventListener
{
	/**
	 * Called when an audio configuration property has changed
	 */
    public void audioConfigurationUpdated( DeviceModel deviceModel, DeviceAudioConfiguration audioConfiguration );
    
    /**
     * Called when the level changes on the audio out 
     */
    public void audioOutLevelUpdated( DeviceModel deviceModel, int level );
    
    /**
     * Called when the level changes on the audio in
     */
    public void audioInLevelUpdated( int level );
}
