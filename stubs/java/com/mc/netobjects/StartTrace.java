// Replacement of outside code: a request to start a network trace on a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A request to start a network trace on a device.
 */
public class StartTrace extends NetMessage
{
	private String m_outPutFileName;
	private String m_maxPcapSize;
	private String m_timeout;
	private final List<ProcessList> m_processList = new ArrayList<ProcessList>();

	public StartTrace()
	{
	}

	public String getOutPutFileName()
	{
		return m_outPutFileName;
	}

	public void setOutPutFileName(String outPutFileName)
	{
		m_outPutFileName = outPutFileName;
	}

	public String getMaxPcapSize()
	{
		return m_maxPcapSize;
	}

	public void setMaxPcapSize(String maxPcapSize)
	{
		m_maxPcapSize = maxPcapSize;
	}

	public String gettimeout()
	{
		return m_timeout;
	}

	public void settimeout(String timeout)
	{
		m_timeout = timeout;
	}

	/**
	 * Adds a new, empty {@link ProcessList} to this message.
	 * @return the entry added, to be filled by the caller
	 */
	public ProcessList growProcessList()
	{
		final ProcessList item = new ProcessList();
		synchronized (m_processList)
		{
			m_processList.add(item);
		}
		return item;
	}

	public ProcessList[] getProcessList()
	{
		synchronized (m_processList)
		{
			return m_processList.toArray(new ProcessList[0]);
		}
	}

	public void setProcessList(ProcessList[] items)
	{
		synchronized (m_processList)
		{
			m_processList.clear();
			if (items != null)
				m_processList.addAll(Arrays.asList(items));
		}
	}
}
