// Replacement of outside code: one step of an uploaded result, with the device screen at its start (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * One step of an uploaded result, with the device screen at its start.
 */
public class ResultStepInfo
{
	private long m_resultID;
	private long m_tempID;
	private int m_scriptElementID;
	private int m_stepNumber;
	private int m_startOffsetInMilliseconds;
	private byte[] m_startPhoneImage;

	public ResultStepInfo()
	{
	}

	public long getResultID()
	{
		return m_resultID;
	}

	public void setResultID(long resultID)
	{
		m_resultID = resultID;
	}

	public long getTempID()
	{
		return m_tempID;
	}

	public void setTempID(long tempID)
	{
		m_tempID = tempID;
	}

	public int getScriptElementID()
	{
		return m_scriptElementID;
	}

	public void setScriptElementID(int scriptElementID)
	{
		m_scriptElementID = scriptElementID;
	}

	public int getStepNumber()
	{
		return m_stepNumber;
	}

	public void setStepNumber(int stepNumber)
	{
		m_stepNumber = stepNumber;
	}

	public int getStartOffsetInMilliseconds()
	{
		return m_startOffsetInMilliseconds;
	}

	public void setStartOffsetInMilliseconds(int startOffsetInMilliseconds)
	{
		m_startOffsetInMilliseconds = startOffsetInMilliseconds;
	}

	public byte[] getStartPhoneImage()
	{
		return m_startPhoneImage;
	}

	public void setStartPhoneImage(byte[] startPhoneImage)
	{
		m_startPhoneImage = startPhoneImage;
	}
}
