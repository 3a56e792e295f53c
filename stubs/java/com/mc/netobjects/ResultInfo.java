// Replacement of outside code: the result of a run uploaded to the results store (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * The result of a run uploaded to the results store.
 */
public class ResultInfo
{
	private long m_tempID;
	private long m_startTime;
	private int m_deviceID;
	private int m_totalRunTimeInMilliseconds;
	private String m_scriptReturnCode;

	public ResultInfo()
	{
	}

	public long getTempID()
	{
		return m_tempID;
	}

	public void setTempID(long tempID)
	{
		m_tempID = tempID;
	}

	public long getStartTime()
	{
		return m_startTime;
	}

	public void setStartTime(long startTime)
	{
		m_startTime = startTime;
	}

	public int getDeviceID()
	{
		return m_deviceID;
	}

	public void setDeviceID(int deviceID)
	{
		m_deviceID = deviceID;
	}

	public int getTotalRunTimeInMilliseconds()
	{
		return m_totalRunTimeInMilliseconds;
	}

	public void setTotalRunTimeInMilliseconds(int totalRunTimeInMilliseconds)
	{
		m_totalRunTimeInMilliseconds = totalRunTimeInMilliseconds;
	}

	public String getScriptReturnCode()
	{
		return m_scriptReturnCode;
	}

	public void setScriptReturnCode(String scriptReturnCode)
	{
		m_scriptReturnCode = scriptReturnCode;
	}
}
