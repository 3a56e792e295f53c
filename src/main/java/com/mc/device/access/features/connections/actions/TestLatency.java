/*
 * A device action that runs a latency test on the calling thread and grades the result. execute
 * calls a LatencyTestCallable on the action's device, adds the download and upload times, divides
 * the sum by 1.0e10 and sorts the value into SLOW, MEDIUM or FAST. The two getters return those
 * results afterwards.
 */
package com.mc.device.access.features.connections.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.connections.tasks.LatencyTestCallable;
import com.mc.device.access.features.diagnostics.DiagDeviceLatencyTestState;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class TestLatency extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	public enum LatencyResult
	{
		SLOW, MEDIUM, FAST
	}

	private double m_resultSeconds = 0;
	/**
	 * Stays null, and m_resultSeconds stays 0, until execute has completed once.
	 */
	private LatencyResult m_result = null;


	public TestLatency( DeviceModel device, DAStudioContext context )
	{
		super( Messages.MSG_COMPONENT_TEST_LATENCY, device, context );
	}


	public LatencyResult getLatencyResult()
	{
		return m_result;
	}

	public double getLatencySeconds()
	{
		return m_resultSeconds;
	}

	@Override
	protected void execute( ActionEvent e ) throws Exception
	{
		LatencyTestCallable latencyTest = new LatencyTestCallable( m_device );
		DiagDeviceLatencyTestState testResult = latencyTest.call();

		long compositeTime = testResult.downloadTime + testResult.uploadTime;
		// The long sum is divided by the double 1.0e10, so no integer truncation occurs; for
		// example, 2.5e10 gives 2.5.
		m_resultSeconds = compositeTime / 1.0e10;
		// A value of 5 or more is SLOW, from 1.0 up to just under 5 is MEDIUM, and below 1.0 is
		// FAST; for example, 2.5 is MEDIUM and exactly 1.0 is also MEDIUM.
		if ( m_resultSeconds >= 5 )
		{
			m_result = LatencyResult.SLOW;
		}
		else if ( m_resultSeconds >= 1.0 )
		{
			m_result = LatencyResult.MEDIUM;
		}
		else
		{
			m_result = LatencyResult.FAST;
		}
	}

	@Override
	protected boolean isShowBusy()
	{
		// No busy indicator is requested while this action runs.
		return false;
	}


}
