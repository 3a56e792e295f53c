// Replacement of outside code: a request to press keys on a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A request to press keys on a device.
 */
public class PressKeys extends NetMessage
{
	private final List<KeyData> m_keyData = new ArrayList<KeyData>();

	public PressKeys()
	{
	}

	/**
	 * Adds a new, empty {@link KeyData} to this message.
	 * @return the entry added, to be filled by the caller
	 */
	public KeyData growKeyData()
	{
		final KeyData item = new KeyData();
		synchronized (m_keyData)
		{
			m_keyData.add(item);
		}
		return item;
	}

	public KeyData[] getKeyData()
	{
		synchronized (m_keyData)
		{
			return m_keyData.toArray(new KeyData[0]);
		}
	}

	public void setKeyData(KeyData[] items)
	{
		synchronized (m_keyData)
		{
			m_keyData.clear();
			if (items != null)
				m_keyData.addAll(Arrays.asList(items));
		}
	}
}
