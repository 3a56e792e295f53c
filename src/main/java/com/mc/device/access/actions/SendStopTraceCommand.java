/*
 * Stops a running trace on a device with a synchronous request. It records the reply's result
 * code, read through getStopResponse, and the output file name the reply reports.
 */
package com.mc.device.access.actions;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.netobjects.StopTrace;
import com.mc.netobjects.TraceResponse;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

/*
 * Class to send the stop trace command request to  Device
 */
public class SendStopTraceCommand extends DeviceActionBase {

	private String fileName;
	private int stopResponse = 1;

	private static final String KEY_STOP_TRACE_TIMEOUT = "Trace.stopTraceTimeout";
	public SendStopTraceCommand(DeviceModel device, DAStudioContext context) {
		super("Start trace command", device, context);
	}

	public int getStopResponse() {
		return stopResponse;
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		try {
			Log.info("send stop trace execution starts here...");
			// Reset on each run so that a failed send or an unreadable reply leaves 1 instead of
			// an earlier result.
			stopResponse = 1;
			StopTrace stopTrace = new StopTrace();

			// Uses the Trace.stopTraceTimeout setting with 30000 as the fallback; any exception is
			// only logged, so execute does not throw.
			NetMessage response = stopTrace.sendSync(m_device.getDeviceIF(),Config.get(KEY_STOP_TRACE_TIMEOUT, 30000));

			TraceResponse traceResponce = TraceResponse.factory(response);
			if (traceResponce != null) {
				fileName = traceResponce.getOutPutFileName();
				stopResponse = traceResponce.getResponse();

			}
			Log.info("send start trace execution stops here..." + stopResponse);
		} catch (Exception ex) {
			Log.info("exception in sending Interactive stop trace");
		}
	}
}
