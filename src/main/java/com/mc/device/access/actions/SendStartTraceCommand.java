/*
 * Starts a trace on a device by sending a synchronous start request with a size limit and timeout.
 * It keeps the numeric result of the reply for the caller to read through getResponse after the
 * action has run.
 */
package com.mc.device.access.actions;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.netobjects.ProcessList;
import com.mc.netobjects.StartTrace;
import com.mc.netobjects.TraceResponse;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

/*
 * Class to send the start trace command request to  Device
 */
public class SendStartTraceCommand extends DeviceActionBase {

	private String maxPcapSize;
	private String timeout;
	private int startResponse;

	private static final String KEY_START_TRACE_TIMEOUT = "Trace.startTraceTimeout";
	public SendStartTraceCommand(String maxPcapSize, String timeout,
			DeviceModel device, DAStudioContext context) {
		super("Start trace command", device, context);
		this.maxPcapSize = maxPcapSize;
		this.timeout = timeout;
		startResponse = 1;
	}

	public int getResponse() {
		return startResponse;
	}

	protected void execute(ActionEvent e) throws Exception {
		try {
			Log.info("send start trace execution starts here...");
			// Reset on every run so that a missing reply or a failure reports 1 rather than the
			// result of an earlier run.
			startResponse = 1;
			StartTrace startTrace = new StartTrace();

			startTrace.setOutPutFileName("default");
			ProcessList startNw = startTrace.growProcessList();
			startNw.setProcessName(null);
			startTrace.setMaxPcapSize(maxPcapSize);
			startTrace.settimeout(timeout);
			// Waits for the configured Trace.startTraceTimeout, with 8000 as the fallback; any
			// exception below is only logged, so execute does not throw.
			NetMessage response = startTrace.sendSync(m_device.getDeviceIF(),
					Config.get(KEY_START_TRACE_TIMEOUT, 8000));
			TraceResponse traceResponce = TraceResponse.factory(response);
			if (traceResponce != null) {
				startResponse = traceResponce.getResponse();
			}
			Log.info("send start trace execution stops here..." + startResponse);
		} catch (Exception ex) {
			Log.info("Exception in sending Interactive start trace command");
		}
	}
}
