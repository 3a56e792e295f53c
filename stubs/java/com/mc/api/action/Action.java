// Replacement of outside code: an action of a test project (a script between two states).
package com.mc.api.action;

import com.mc.api.script.Script;

public abstract class Action extends Script
{
	/**
	 * The action at a project path: "actions/login/Login" or "actions/login/Login.java" gives
	 * class actions.login.Login.
	 */
	public static Action get(String path) throws ReflectiveOperationException
	{
		String className = path.trim().replace('\\', '/');
		if (className.endsWith(".java"))
			className = className.substring(0, className.length() - 5);
		if (className.startsWith("/"))
			className = className.substring(1);
		return load(className.replace('/', '.'), Action.class);
	}
}
