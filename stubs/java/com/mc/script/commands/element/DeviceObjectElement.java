// Replacement of outside code: the part the extract-text-from-object and pick-data commands share: the on-device object they act on.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * Base of {@link ExtractTextObject} and {@link PickData}: the on-device object they act on, and the
 * layout it was picked from.
 */
public abstract class DeviceObjectElement extends ElementInstance
{
	protected DeviceObjectElement(ScriptElement element)
	{
		super(element);
		define("DeviceObjectId", "");
		define("DeviceXMLString", "");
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
}
