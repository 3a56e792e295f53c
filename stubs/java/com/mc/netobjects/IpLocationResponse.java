// Replacement of outside code: this computer's address and its location (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * This computer's address and its location.
 */
public class IpLocationResponse extends NetMessage
{
	private String m_ip;
	private String m_city;
	private String m_country;

	public IpLocationResponse()
	{
	}

	/**
	 * @return the message as a {@code IpLocationResponse}, or null when it is another kind of message
	 */
	public static IpLocationResponse factory(NetMessage message)
	{
		return message instanceof IpLocationResponse ? (IpLocationResponse) message : null;
	}

	public String getip()
	{
		return m_ip;
	}

	public void setip(String ip)
	{
		m_ip = ip;
	}

	public String getcity()
	{
		return m_city;
	}

	public void setcity(String city)
	{
		m_city = city;
	}

	public String getcountry()
	{
		return m_country;
	}

	public void setcountry(String country)
	{
		m_country = country;
	}
}
