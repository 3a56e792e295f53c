// Replacement of outside code: the answer to a trace start or stop (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The answer to a trace start or stop.
 */
public class TraceResponse extends NetMessage
{
	private int m_response;
	private String m_outPutFileName;

	public TraceResponse()
	{
	}

	/**
	 * @return the message as a {@code TraceResponse}, or null when it is another kind of message
	 */
	public static TraceResponse factory(NetMessage message)
	{
		return message instanceof TraceResponse ? (TraceResponse) message : null;
	}

	public int getResponse()
	{
		return m_response;
	}

	public void setResponse(int response)
	{
		m_response = response;
	}

	public String getOutPutFileName()
	{
		return m_outPutFileName;
	}

	public void setOutPutFileName(String outPutFileName)
	{
		m_outPutFileName = outPutFileName;
	}
}
