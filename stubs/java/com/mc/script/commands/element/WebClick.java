// Replacement of outside code: the web click command: how to select a page element, and the page it was picked from.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The web click command: how to select a page element, and the page it was picked from.
 */
public class WebClick extends WebSelectionElement
{
	public WebClick(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}
}
