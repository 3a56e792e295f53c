/*
 * Lazily created shared registry of suspend-monitoring listeners, each tied to a device by MCD.
 * When a listener reports a change through stateModified, the other listeners on the same MCD are
 * notified. updateState asks a device for its suspend state, saves it in Config under a per-MCD
 * key, and notifies every listener on that MCD, including the one that started the update.
 */
package com.mc.device.access.models;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.device.access.models.listeners.SuspendMonitoringEventListener;
import com.mc.net.NetMessage;
import com.mc.netobjects.GetSuspendMonitoringState;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is supposed to support 
 * for sync state of monitoring of
 * all devices between views i.e.
 * Monitoring, Control and Retain
 */

public class SuspendMonitoringSupport {
	private static  SuspendMonitoringSupport suspendMonitoringSupport = null;
	private List<SuspendMonitoringEventListener> allSuspendMonitoringListener = new ArrayList<SuspendMonitoringEventListener>();
	private static final String KEY_IS_SUSPENDED = "Trace.isSuspended";
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static SuspendMonitoringSupport getSuspendMonitoringSupport(){
		if(suspendMonitoringSupport == null){
			suspendMonitoringSupport = new SuspendMonitoringSupport();
		}
		return suspendMonitoringSupport;
	}
	
	private SuspendMonitoringSupport() {
		
	}
	
	public void stateModified(SuspendMonitoringEventListener sender) {
		onStateChange(sender);
	}

	private void onStateChange(SuspendMonitoringEventListener sender) {
		for (SuspendMonitoringEventListener listener : allSuspendMonitoringListener) {
			// The sender is skipped so it does not react to its own change, and listeners on other
			// devices are untouched.
			if(!sender.equals(listener) && sender.getMCD() == listener.getMCD()){
				Log.info("on data change");
				listener.onStateChanged();
			}
		}
	}

	private void updateStateInAllPage(int mcd) {
		for (SuspendMonitoringEventListener listener : allSuspendMonitoringListener) {
			if(mcd == listener.getMCD()){
				Log.info("on data change");
				listener.onStateChanged();
			}
		}
	}
	
	public void addSuspendMonitoringListener(SuspendMonitoringEventListener listener){
		allSuspendMonitoringListener.add(listener);
		Log.info("suspend listener added - count :"+ allSuspendMonitoringListener.size());
	}
	
	public void removeSuspendMonitoringListener(SuspendMonitoringEventListener listener){
		// Removes one occurrence matched by equals, so a listener added twice stays registered
		// after a single removal.
		allSuspendMonitoringListener.remove(listener);
		Log.info("suspend listener removed - count: "+ allSuspendMonitoringListener.size());
	}
	
	public static void updateState(DeviceModel model) {
		Log.info("monitoring state update for retained devices");
		GetSuspendMonitoringState req = new GetSuspendMonitoringState();
		// Blocks the calling thread on a synchronous send with a limit of 5000. If the reply does
		// not parse, nothing is saved and no listener is notified.
		NetMessage msg = req.sendSync(model.getDeviceIF(), 5000);
		GetSuspendMonitoringState res = GetSuspendMonitoringState.factory(msg);

		if (res != null) {
			// The key is the prefix plus the MCD; for example, MCD 12 gives Trace.isSuspended12.
			// Config is saved at once so the value persists.
			Config.put(KEY_IS_SUSPENDED+model.getMCD(), res.getIsSuspend());
			Config.save();
			getSuspendMonitoringSupport().updateStateInAllPage(model.getMCD());
		}
	}
}
