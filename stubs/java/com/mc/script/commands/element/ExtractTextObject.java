// Replacement of outside code: the extract-text-from-object command: read the text of an on-device object.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The extract-text-from-object command: read the text of an on-device object.
 */
public class ExtractTextObject extends ElementInstance
{
	public ExtractTextObject(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("DeviceObjectId", "");
		define("DeviceXMLString", "");
		define("UseDescription", Boolean.FALSE);
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}

	public String getDeviceObjectId()
	{
		return getStringValue("DeviceObjectId");
	}

	public void setDeviceObjectId(String value)
	{
		setValue("DeviceObjectId", value);
	}

	public String getDeviceXMLString()
	{
		return getStringValue("DeviceXMLString");
	}

	public void setDeviceXMLString(String value)
	{
		setValue("DeviceXMLString", value);
	}

	public boolean getUseDescription()
	{
		return getBoolValue("UseDescription");
	}

	public void setUseDescription(boolean value)
	{
		setValue("UseDescription", value);
	}
}
