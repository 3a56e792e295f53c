// Replacement of outside code: a wait-for-web-element helper: the page DOM the element was picked from.
package com.mc.script.commands.element;

/**
 * A wait-for-web-element helper: the page DOM the element was picked from.
 */
public class HelperWebWait extends ElementHelper
{
	public HelperWebWait()
	{
		define("Dom", "");
	}

	public String getDom()
	{
		return getStringValue("Dom");
	}

	public void setDom(String value)
	{
		setValue("Dom", value);
	}
}
