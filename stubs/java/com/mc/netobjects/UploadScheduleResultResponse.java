// Replacement of outside code: where an uploaded result was stored (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * Where an uploaded result was stored.
 */
public class UploadScheduleResultResponse extends NetMessage
{
	private int m_scheduleResultID;
	private int m_resultID;

	public UploadScheduleResultResponse()
	{
	}

	/**
	 * @return the message as a {@code UploadScheduleResultResponse}, or null when it is another kind of message
	 */
	public static UploadScheduleResultResponse factory(NetMessage message)
	{
		return message instanceof UploadScheduleResultResponse ? (UploadScheduleResultResponse) message : null;
	}

	public int getScheduleResultID()
	{
		return m_scheduleResultID;
	}

	public void setScheduleResultID(int scheduleResultID)
	{
		m_scheduleResultID = scheduleResultID;
	}

	public int getResultID()
	{
		return m_resultID;
	}

	public void setResultID(int resultID)
	{
		m_resultID = resultID;
	}
}
