// Replacement of outside code: a process whose traffic a trace records (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A process whose traffic a trace records.
 */
public class ProcessList
{
	private String m_processName;

	public ProcessList()
	{
	}

	public String getProcessName()
	{
		return m_processName;
	}

	public void setProcessName(String processName)
	{
		m_processName = processName;
	}
}
