/*
 * Lazily created shared registry of trace listeners that relays changes between views of the same
 * device. Data changes, resets and control document changes go to every registered listener. State
 * and applist changes go only to other listeners whose MCD matches the sender's.
 */
package com.mc.device.access.models;

import com.mc.common.Log;
import com.mc.device.access.models.listeners.TraceModelEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is supposed to support 
 * for sync control of all devices between views i.e.
 * Monitoring, Control and Retain
 */
public class TraceDataSupport {
	private static  TraceDataSupport traceData = null;
	private List<TraceModelEventListener> allTraceDataListener = new ArrayList<TraceModelEventListener>();
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static TraceDataSupport getTraceDateSupport(){
		if(traceData == null){
			traceData = new TraceDataSupport();
		}
		return traceData;
	}
	
	private TraceDataSupport() {
		
	}
	
	public void dataModified(TraceModelEventListener sender) {
		onDataChange(sender);
	}

	/**
	 * Unlike state and applist changes, a data change reaches every listener regardless of MCD,
	 * including the sender.
	 */
	private void onDataChange(TraceModelEventListener sender) {
		for (TraceModelEventListener listener : allTraceDataListener) {
			Log.info("on data change");
			listener.onTraceDataChange();
		}
	}
	
	public void stateModified(TraceModelEventListener sender) {
		onStateChange(sender);
	}

	private void onStateChange(TraceModelEventListener sender) {
		for (TraceModelEventListener listener : allTraceDataListener) {
			// The sender is excluded, and only listeners with the same MCD are told.
			if(!sender.equals(listener) && sender.getMCD() == listener.getMCD()){
				Log.info("on state change");
				listener.onStateChange();
			}
		}
	}
	
	public void applistModified(TraceModelEventListener sender) {
		onApplistChange(sender);
	}

	private void onApplistChange(TraceModelEventListener sender) {
		for (TraceModelEventListener listener : allTraceDataListener) {
			if(!sender.equals(listener) && sender.getMCD() == listener.getMCD()){
				Log.info("on applist change");
				listener.onApplistChange();
			}
		}
	}
	
	
	/**
	 * Duplicates are allowed, so a listener added twice is notified twice for each event.
	 */
	public void addTraceListener(TraceModelEventListener listener){
		allTraceDataListener.add(listener);
		Log.info("trace listener added - count: "+ allTraceDataListener.size());
	}
	
	public void removeTraceListener(TraceModelEventListener listener){
		allTraceDataListener.remove(listener);
		Log.info("trace listener removed- count: "+ allTraceDataListener.size());
	}
	
	// Notify all listeners
	public void dataReset() {
		onDataReset();
		
	}

	private void onDataReset() {
		for (TraceModelEventListener listener : allTraceDataListener) {
			listener.onResetDone();
		}
	}

	public void documentChanged() {
		onDocChanged();
	}

	private void onDocChanged() {
		for (TraceModelEventListener listener : allTraceDataListener) {
			listener.onControlDocumentChanged();
		}
		
	}
}
