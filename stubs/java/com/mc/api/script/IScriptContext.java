// Replacement of outside code: what a running script offers the commands it runs.
package com.mc.api.script;

public interface IScriptContext
{
	/** The running script's name. */
	String getScriptName();

	/** A parameter the script was run with, or null. */
	String getParameter(String name);
}
