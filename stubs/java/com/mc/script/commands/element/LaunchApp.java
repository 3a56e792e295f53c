// Replacement of outside code: the launch-application command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The launch-application command.
 */
public class LaunchApp extends ApplicationElement
{
	public LaunchApp(ScriptElement element, boolean parseXMLData)
	{
		super(element, parseXMLData);
	}
}
