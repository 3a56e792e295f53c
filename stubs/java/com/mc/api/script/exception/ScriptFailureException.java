// Replacement of outside code: a script failed; the message names the script.
package com.mc.api.script.exception;

import com.mc.api.script.IScriptContext;

public class ScriptFailureException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ScriptFailureException(IScriptContext context, String message)
	{
		super(context != null && context.getScriptName() != null ? context.getScriptName() + ": " + message : message);
	}
}
