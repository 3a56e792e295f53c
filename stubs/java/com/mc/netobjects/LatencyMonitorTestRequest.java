// Replacement of outside code: a step of the latency test of a device's connection (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A step of the latency test of a device's connection.
 */
public class LatencyMonitorTestRequest extends NetMessage
{
	private int m_latencyMonitorID;
	private int m_opCode;
	private BinaryData m_binaryData;

	public LatencyMonitorTestRequest()
	{
	}

	public int getLatencyMonitorID()
	{
		return m_latencyMonitorID;
	}

	public void setLatencyMonitorID(int latencyMonitorID)
	{
		m_latencyMonitorID = latencyMonitorID;
	}

	public int getOpCode()
	{
		return m_opCode;
	}

	public void setOpCode(int opCode)
	{
		m_opCode = opCode;
	}

	public BinaryData getBinaryData()
	{
		return m_binaryData;
	}

	public void setBinaryData(BinaryData binaryData)
	{
		m_binaryData = binaryData;
	}
}
