// Replacement of outside code: the close-application command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The close-application command.
 */
public class CloseApp extends ApplicationElement
{
	public CloseApp(ScriptElement element, boolean parseXMLData)
	{
		super(element, parseXMLData);
	}
}
