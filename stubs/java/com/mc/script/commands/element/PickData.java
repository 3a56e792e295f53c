// Replacement of outside code: the pick-data command: the values to set on the wheels of an on-device picker.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The pick-data command: the values to set on the wheels of an on-device picker.
 */
public class PickData extends ElementInstance
{
	public PickData(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("DeviceObjectId", "");
		define("DeviceXMLString", "");
		define("PickerWheelValues", "");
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

	public String getPickerWheelValues()
	{
		return getStringValue("PickerWheelValues");
	}

	public void setPickerWheelValues(String value)
	{
		setValue("PickerWheelValues", value);
	}
}
