package com.mc.device.access.features.connections.tasks;

import com.mc.common.Log;
import com.mc.common.defines.Defines;
import com.mc.common.ensemble.LatencyStat;
import com.mc.device.access.features.connections.views.VportLatencyWarning;
import com.mc.device.access.features.diagnostics.DiagDeviceLatencyTestState;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.BinaryData;
import com.mc.netobjects.LatencyMonitorTestRequest;
import com.mc.netobjects.LatencyMonitorTestResponse;

import java.util.concurrent.Callable;

/**Class implementing the latency and bandwidth test for the vport.
 */
public class LatencyTestCallable implements Callable<DiagDeviceLatencyTestState> {
	private static final long STAT_WAIT_MILLIS = 60000;  //How long to wait for the device's download statistics.
	private DeviceModel m_deviceModel;  //The device the test is being performed on.
	
	/**
	 * deviceModel is not checked here; call() dereferences it for every request.
	 */
	public LatencyTestCallable(DeviceModel deviceModel) {
		m_deviceModel = deviceModel;
	}
	
	@Override
	public DiagDeviceLatencyTestState call() {
		//Put ES into "Test" mode.
		LatencyMonitorTestRequest BeginRequest = new LatencyMonitorTestRequest();
		BeginRequest.setLatencyMonitorID(162);
		BeginRequest.setOpCode(1);
		BeginRequest.send(m_deviceModel.getDeviceIF());
		
		//Send small amount of data to latency monitor server on ES. 
		LatencyMonitorTestRequest smallDataRequest = new LatencyMonitorTestRequest();
		smallDataRequest.setLatencyMonitorID(162);
		smallDataRequest.setOpCode(2);
		BinaryData smallData = new BinaryData();
		smallData.setData(Defines.LATENCY_UPLOAD_TEST_DATA_SMALL);
		smallDataRequest.setBinaryData(smallData);
		smallDataRequest.send(m_deviceModel.getDeviceIF());
			
		//Send a big amount of data to latency monitor server on ES.
		LatencyMonitorTestRequest bigDataRequest = new LatencyMonitorTestRequest();
		bigDataRequest.setLatencyMonitorID(162);
		bigDataRequest.setOpCode(3);
		BinaryData bigData = new BinaryData();
		bigData.setData(Defines.LATENCY_UPLOAD_TEST_DATA_BIG);
		bigDataRequest.setBinaryData(bigData);
		// These requests go out in order. Only this third one waits for a reply; the first two are
		// sent without one.
		LatencyMonitorTestResponse response = LatencyMonitorTestResponse.factory(bigDataRequest.sendSync(m_deviceModel.getDeviceIF()));
		Log.debug2("" + m_deviceModel.getDevice().getJumperPosition(), "Got response from ES - LatencyMonitorTestResponse");

		if(response == null){
			Log.debug2("" + m_deviceModel.getDevice().getJumperPosition(), "LatencyMonitorTestResponse from over the network is null.");
			// Thrown out of call(); a Future running this callable reports it as an
			// ExecutionException.
			throw new RuntimeException("No response from latency monitor server.");
		}

		// Status 2 skips the wait below. The stats are still read afterwards and may give the
		// all-zero result.
		if(response.getStatus() == 2) {
			Log.debug2(m_deviceModel.getDevice().getJumperPosition() + "", "Device " + m_deviceModel.getDevice().getName() + " MCD(" + m_deviceModel.getDevice().getJumperPosition() + ") does not support latency monitor.");
		}
		else {
			//Wait for V_Port to receive the download test results from the test.
			try {
				// Polls every 100 ms for up to STAT_WAIT_MILLIS. Running out of time, or any
				// exception, including an interrupt, ends the wait and is thrown out of call().
				for (long waited = 0; !m_deviceModel.getDeviceIF().getLatencyStatAvailable(); waited += 100) {
					if (waited >= STAT_WAIT_MILLIS)
						throw new IllegalStateException("No download statistics within " + STAT_WAIT_MILLIS + " ms.");
					Thread.sleep(100);
				}
			}
			catch(Exception ex) {
				if (ex instanceof InterruptedException)
					Thread.currentThread().interrupt();
				throw new RuntimeException("Latency test did not complete.", ex);
			}
		}

		// Upload figures come from the response and download figures from the device's stats.
		// Without stats every figure is zero, but the state is still TEST_FINISHED.
		LatencyStat latencyStat = m_deviceModel.getDeviceIF().getLatencyStat();
		if (latencyStat != null && latencyStat.latencyStatAvailable())
			return new DiagDeviceLatencyTestState(response.getlatency(), latencyStat.getDownloadLatency(), response.getbandwidth(), latencyStat.getDownlloadBandWidth(), VportLatencyWarning.TEST_STATE.TEST_FINISHED);
		else
			//No latency statistics are available
			return new DiagDeviceLatencyTestState(0, 0, 0.0, 0.0, VportLatencyWarning.TEST_STATE.TEST_FINISHED);
	}
}
