// Stand-in for the device cloud: what a tunnel to a device is for and which device it reaches.
package com.mc.common.util.tunnel;

import com.mc.common.ensemble.DeviceIF;

/**
 * The kind of tunnel and its device.
 */
public class TunnelInitInfo
{
	/** The kinds of tunnel: device FTP, Android debug bridge, webOS (Palm) development. */
	public enum Type
	{
		FTP("ftp", "220 Stand-in device FTP ready"),
		ADB("adb", null),
		NOVA_PALM("novacom", null);

		private final String m_scheme;
		private final String m_greeting;

		private Type(String scheme, String greeting)
		{
			m_scheme = scheme;
			m_greeting = greeting;
		}

		/** @return the URL scheme clients use for this tunnel */
		public String getScheme()
		{
			return m_scheme;
		}

		String getGreeting()
		{
			return m_greeting;
		}
	}

	private final Type m_type;
	private final DeviceIF m_device;

	public TunnelInitInfo(Type type, DeviceIF device)
	{
		m_type = type;
		m_device = device;
	}

	public Type getType()
	{
		return m_type;
	}

	public DeviceIF getDevice()
	{
		return m_device;
	}
}
