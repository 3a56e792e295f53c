package com.mc.device.access.models.listeners;

/**
 * Callbacks for trace data, state, app list, reset and control document changes.
 */
public interface TraceModelEventListener {
	 int getMCD();
	
    /** Fires when trace data has been received. */
    public void onTraceDataChange();
    public void onStateChange();
    public void onApplistChange();
    public void onResetDone();
    public void onControlDocumentChanged();
}
