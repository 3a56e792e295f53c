// Replacement of outside code: a run with its steps and values, uploaded to the results store (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A run with its steps and values, uploaded to the results store.
 */
public class UploadScheduleResult extends NetMessage
{
	private int m_customerID;
	private String m_name;
	private String m_runBy;
	private long m_startTime;
	private int m_totalRunTimeInMilliseconds;
	private String m_scriptReturnCode;
	private final List<ResultInfo> m_resultInfo = new ArrayList<ResultInfo>();
	private final List<ResultStepInfo> m_resultStepInfo = new ArrayList<ResultStepInfo>();
	private final List<ResultVariableInfo> m_resultVariableInfo = new ArrayList<ResultVariableInfo>();

	public UploadScheduleResult()
	{
	}

	public int getCustomerID()
	{
		return m_customerID;
	}

	public void setCustomerID(int customerID)
	{
		m_customerID = customerID;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getRunBy()
	{
		return m_runBy;
	}

	public void setRunBy(String runBy)
	{
		m_runBy = runBy;
	}

	public long getStartTime()
	{
		return m_startTime;
	}

	public void setStartTime(long startTime)
	{
		m_startTime = startTime;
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

	/**
	 * Adds a new, empty {@link ResultInfo} to this message.
	 * @return the entry added, to be filled by the caller
	 */
	public ResultInfo growResultInfo()
	{
		final ResultInfo item = new ResultInfo();
		synchronized (m_resultInfo)
		{
			m_resultInfo.add(item);
		}
		return item;
	}

	public ResultInfo[] getResultInfo()
	{
		synchronized (m_resultInfo)
		{
			return m_resultInfo.toArray(new ResultInfo[0]);
		}
	}

	public void setResultInfo(ResultInfo[] items)
	{
		synchronized (m_resultInfo)
		{
			m_resultInfo.clear();
			if (items != null)
				m_resultInfo.addAll(Arrays.asList(items));
		}
	}

	/**
	 * Adds a new, empty {@link ResultStepInfo} to this message.
	 * @return the entry added, to be filled by the caller
	 */
	public ResultStepInfo growResultStepInfo()
	{
		final ResultStepInfo item = new ResultStepInfo();
		synchronized (m_resultStepInfo)
		{
			m_resultStepInfo.add(item);
		}
		return item;
	}

	public ResultStepInfo[] getResultStepInfo()
	{
		synchronized (m_resultStepInfo)
		{
			return m_resultStepInfo.toArray(new ResultStepInfo[0]);
		}
	}

	public void setResultStepInfo(ResultStepInfo[] items)
	{
		synchronized (m_resultStepInfo)
		{
			m_resultStepInfo.clear();
			if (items != null)
				m_resultStepInfo.addAll(Arrays.asList(items));
		}
	}

	/**
	 * Adds a new, empty {@link ResultVariableInfo} to this message.
	 * @return the entry added, to be filled by the caller
	 */
	public ResultVariableInfo growResultVariableInfo()
	{
		final ResultVariableInfo item = new ResultVariableInfo();
		synchronized (m_resultVariableInfo)
		{
			m_resultVariableInfo.add(item);
		}
		return item;
	}

	public ResultVariableInfo[] getResultVariableInfo()
	{
		synchronized (m_resultVariableInfo)
		{
			return m_resultVariableInfo.toArray(new ResultVariableInfo[0]);
		}
	}

	public void setResultVariableInfo(ResultVariableInfo[] items)
	{
		synchronized (m_resultVariableInfo)
		{
			m_resultVariableInfo.clear();
			if (items != null)
				m_resultVariableInfo.addAll(Arrays.asList(items));
		}
	}
}
