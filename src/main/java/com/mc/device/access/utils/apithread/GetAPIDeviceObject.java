package com.mc.device.access.utils.apithread;

import com.mc.api.device.Device;
import com.mc.studio.DAStudioContext;

/**
 * API thread that fetches the device object for a given MCD.
 */
@SuppressWarnings("deprecation")
public class GetAPIDeviceObject  extends QTPApiThread<Device>{
	
	int deviceMcd;
	Device device;
	
	/**
	 * The thread always runs under the name "WebPanel.ScriptPanelThread", whatever threadName is
	 * passed.
	 */
	public GetAPIDeviceObject(int mcd,String threadName, DAStudioContext context) {
		super("WebPanel.ScriptPanelThread", context.getDataAccess(), context.getMainFrame().getEnsembleManager());
		this.deviceMcd = mcd;		
	}
	
	@Override
	protected void doRun() throws Exception {
		device = Device.get(deviceMcd);
		// Callers read this through getResult() once waitUntilComplete() returns.
		m_result.set(device);
	}
	/**
	 * Returns the device object fetched by this thread.
	 */
	@Deprecated
	Device getDevice(){
		return getResult(); 
	}
}
