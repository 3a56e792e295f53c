// Replacement of outside code: the pick-data command: the values to set on the wheels of an on-device picker.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The pick-data command: the values to set on the wheels of an on-device picker.
 */
public class PickData extends DeviceObjectElement
{
	public PickData(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("PickerWheelValues", "");
		if (parseXMLData)
		{
			fromScriptElement();
		}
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
