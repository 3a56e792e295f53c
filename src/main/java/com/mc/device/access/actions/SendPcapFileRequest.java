/*
 * Sends a named pcap request to a device outside the action framework; callers build it with a
 * file name and a device, then call send.
 */
package com.mc.device.access.actions;

import com.mc.common.Log;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.PcapRequest;
import com.mc.studio.DAStudioContext;

public class SendPcapFileRequest {

	private String fileName;
	private DeviceModel deviceModel;
	
	public SendPcapFileRequest(String fileName, DeviceModel deviceModel,DAStudioContext context) {
		this.fileName = fileName;
		this.deviceModel = deviceModel;
	}

	/**
	 * Any failure while building or sending is logged and rethrown unchecked, with the original
	 * exception kept as its cause.
	 */
	public void send() {
		try {
			Log.info("send pcap file req starts here...");
			PcapRequest pcapRequest = new PcapRequest();
			pcapRequest.setname(fileName);
			pcapRequest.send(deviceModel.getDeviceIF());
			Log.info("send pcap file req stops here...");
		
	}catch (Exception ex) {
		Log.info("Exception in sending Pcap file req");
		throw new RuntimeException("Exception in sending Pcap file req", ex);
	}
	}
}
