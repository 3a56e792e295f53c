package com.mc.device.access.objectRecording;

public interface IObjectRecorder {
    /**
     * Reset the state of the recorder, but don't set the recording state.
     */
    public void startRecording();
    /**
     * Counterpart to startRecording; ends the current recording session.
     */
    public void endRecording();
    
    /**
     * Record touch events - all of them
     */
    public void recordTouch();
    
    /**
     * Record key events - all of them
     */
	public void recordKeys();
	
}
