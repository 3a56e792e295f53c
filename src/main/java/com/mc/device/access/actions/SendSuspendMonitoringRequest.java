/*
 * Sends a suspend or resume monitoring request to one device. The flag given to the constructor is
 * passed into the request unchanged and decides which of the two is asked for.
 */
package com.mc.device.access.actions;

import com.mc.common.Log;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.SuspendMonitoringRequest;

/**
 * Class to send suspend monitoring requests to the specified Device
 */
public class SendSuspendMonitoringRequest {
	private final DeviceModel deviceModel;
	private boolean isSuspend;
	

	public SendSuspendMonitoringRequest(boolean isSuspend,DeviceModel deviceModel) {
		this.isSuspend = isSuspend;
		this.deviceModel = deviceModel;
		
	}

	public void send() {
		try {

			Log.info("send suspend/Resume starts here...");
			SuspendMonitoringRequest suspendRequest = new SuspendMonitoringRequest();
			suspendRequest.setIsSuspend(isSuspend);
			suspendRequest.send(deviceModel.getDeviceIF());
			Log.info("send suspend/resume stops here...");

		} catch (Exception ex) {
			Log.info("Exception in sending suspen/resume: " + ex);
			throw new RuntimeException("Exception in sending suspend/resume", ex);
		}

	}

}
