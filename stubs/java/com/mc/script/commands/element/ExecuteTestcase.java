// Replacement of outside code: the execute-test-case command (runs a test case of a test project).
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The execute-test-case command (runs a test case of a test project).
 */
public class ExecuteTestcase extends ElementInstance
{
	public ExecuteTestcase(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}
}
