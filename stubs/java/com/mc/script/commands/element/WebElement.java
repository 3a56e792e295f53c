// Replacement of outside code: the web element command: how to select a page element and the action to perform on it.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The web element command: how to select a page element and the action to perform on it.
 */
public class WebElement extends WebSelectionElement
{
	public WebElement(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("ActionToPerform", "");
		define("DataForSetValueAction", "");
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}

	public String getActionToPerform()
	{
		return getStringValue("ActionToPerform");
	}

	public void setActionToPerform(String value)
	{
		setValue("ActionToPerform", value);
	}

	public String getDataForSetValueAction()
	{
		return getStringValue("DataForSetValueAction");
	}

	public void setDataForSetValueAction(String value)
	{
		setValue("DataForSetValueAction", value);
	}
}
