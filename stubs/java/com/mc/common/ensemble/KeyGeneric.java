// Stand-in for the device cloud: sends key strings to a device.
package com.mc.common.ensemble;

import com.mc.common.util.line.SwipeCommandParser;
import com.mc.common.util.line.TouchCommandParser;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends text and named keys to a device. In a key string, a name in square brackets is one key
 * ("[Power]", "[Enter]"), "[[", "]]" and "{{" are the bracket characters themselves, and every other
 * character is typed as it is. Touches and swipes in the key text of {@link TouchCommandParser}
 * and {@link SwipeCommandParser} ("[Touch:x,y]", "[Swipe:x1,y1,x2,y2,steps,ms]") are sent as such.
 */
public class KeyGeneric
{
	protected final DeviceIF m_device;

	protected KeyGeneric(DeviceIF device)
	{
		m_device = device;
	}

	/** @return true when the device can be woken with a key: its type has a __WakeUp__ key pattern */
	public boolean getSupportsWakeUp()
	{
		com.mc.obmodel.DeviceType type = m_device.getDevice() == null ? null : m_device.getDevice().getDeviceType();
		if(type != null && type.getKeyDevicePatterns() != null)
			for(com.mc.obmodel.KeyDevicePattern pattern : type.getKeyDevicePatterns())
				if("__WakeUp__".equals(pattern.getKeyVirtualID())) // No i18n
					return true;
		return false;
	}

	/**
	 * Splits a key string into keys: "[Name]" tokens and single characters.
	 */
	static List<String> parseKeys(String keys)
	{
		List<String> result = new ArrayList<String>();
		if(keys == null)
			return result;
		int i = 0;
		while(i < keys.length())
		{
			char c = keys.charAt(i);
			if((c == '[' || c == '{') && i + 1 < keys.length() && keys.charAt(i + 1) == c)
			{
				result.add(String.valueOf(c));
				i += 2;
			}
			else if(c == ']' && i + 1 < keys.length() && keys.charAt(i + 1) == ']')
			{
				result.add("]");
				i += 2;
			}
			else if(c == '[' && keys.indexOf(']', i) > i)
			{
				int end = keys.indexOf(']', i);
				result.add(keys.substring(i, end + 1));
				i = end + 1;
			}
			else
			{
				result.add(String.valueOf(c));
				i++;
			}
		}
		return result;
	}

	/**
	 * Sends a key string in the key mode, holding each key and waiting between keys.
	 * @return the time the device takes to get it, in milliseconds
	 */
	public int sendString(String keys, String mode, int holdTime, int delayTime)
	{
		List<String> parsed = parseKeys(keys);
		StringBuilder text = new StringBuilder();
		// the string as the user typed it: "[[", "]]" and "{{" give the bracket itself
		StringBuilder typed = new StringBuilder();
		for(String key : parsed)
		{
			typed.append(key);
			if(key.length() > 1)
			{
				if(text.length() > 0)
				{
					m_device.getCloudDevice().text(text.toString());
					text.setLength(0);
				}
				Point touch = TouchCommandParser.parseTouchCommandXY(key);
				long[] swipe = SwipeCommandParser.parseSwipeCommand(key);
				if(touch != null)
				{
					m_device.getCloudDevice().touch("down", touch.x, touch.y);
					m_device.getCloudDevice().touch("up", touch.x, touch.y);
				}
				else if(swipe != null)
					m_device.getCloudDevice().swipe((int)swipe[0], (int)swipe[1], (int)swipe[2], (int)swipe[3], swipe[5]);
				else
					m_device.getCloudDevice().key(key);
				if("[Power]".equalsIgnoreCase(key))
					m_device.getCloudDevice().setPowerOn(true);
			}
			else
				text.append(key);
		}
		if(text.length() > 0)
			m_device.getCloudDevice().text(text.toString());
		m_device.setActivity();
		if(this instanceof KeyManager)
			((KeyManager)this).fireStringSent(typed.toString(), mode);
		return parsed.size() * (Math.max(0, holdTime) + Math.max(0, delayTime));
	}
}
