// Replacement of outside code: the send-keys command: a key string (keys, touches, gestures) sent to the device.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The send-keys command: a key string (keys, touches, gestures) sent to the device.
 */
public class SendKeys extends ElementInstance
{
	public SendKeys(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("VkeyString", "");
		define("KeyMode", "");
		define("HoldTime", Integer.valueOf(0));
		define("DelayTime", Integer.valueOf(0));
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}

	public String getVkeyString()
	{
		return getStringValue("VkeyString");
	}

	public void setVkeyString(String value)
	{
		setValue("VkeyString", value);
	}

	public String getKeyMode()
	{
		return getStringValue("KeyMode");
	}

	public void setKeyMode(String value)
	{
		setValue("KeyMode", value);
	}

	public int getHoldTime()
	{
		return getIntValue("HoldTime");
	}

	public void setHoldTime(int value)
	{
		setValue("HoldTime", value);
	}

	public int getDelayTime()
	{
		return getIntValue("DelayTime");
	}

	public void setDelayTime(int value)
	{
		setValue("DelayTime", value);
	}
}
