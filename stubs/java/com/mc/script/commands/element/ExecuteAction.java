// Replacement of outside code: the execute-action command (runs an action of a test project).
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The execute-action command (runs an action of a test project).
 */
public class ExecuteAction extends ElementInstance
{
	public ExecuteAction(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}
}
