// Replacement of outside code: the extract-text-from-object command: read the text of an on-device object.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The extract-text-from-object command: read the text of an on-device object.
 */
public class ExtractTextObject extends DeviceObjectElement
{
	public ExtractTextObject(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("UseDescription", Boolean.FALSE);
		if (parseXMLData)
		{
			fromScriptElement();
		}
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
