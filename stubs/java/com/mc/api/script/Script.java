// Replacement of outside code: a script (test case or action) that runs on a primary device.
package com.mc.api.script;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.script.helper.ScriptHelper;
import com.mc.api.script.result.ScriptResult;
import com.mc.common.Log;

import java.util.Date;

public abstract class Script implements IScriptContext
{
	private ScriptHelper m_helper = new ScriptHelper();

	/**
	 * Runs the script with the helper's parameters on its primary device. A device error ends the
	 * run as an error result; a script failure is thrown.
	 */
	public ScriptResult execute(ScriptHelper helper) throws InterruptedException, ScriptFailureException
	{
		m_helper = helper;
		final Date start = new Date();
		ScriptReturn scriptReturn;
		try
		{
			scriptReturn = execute(helper.getPrimaryDevice(), this);
		}
		catch (DeviceExecutionException e)
		{
			Log.error(e);
			scriptReturn = ScriptReturn.error(e.getMessage());
		}
		if (scriptReturn == null)
			scriptReturn = ScriptReturn.ERROR;
		return new ScriptResult(getScriptName(), scriptReturn, start, new Date());
	}

	/** The script's own work. */
	protected abstract ScriptReturn execute(Device device, IScriptContext context)
			throws ScriptFailureException, InterruptedException, DeviceExecutionException;

	@Override
	public String getScriptName()
	{
		return getClass().getSimpleName();
	}

	@Override
	public String getParameter(String name)
	{
		return m_helper.getParameter(name);
	}

	/** Makes the script of a class the current thread's class loader (e.g. a project's) knows. */
	protected static <T extends Script> T load(String className, Class<T> type) throws ReflectiveOperationException
	{
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = Script.class.getClassLoader();
		final Class<?> scriptClass = Class.forName(className, true, loader);
		if (!type.isAssignableFrom(scriptClass))
			throw new ClassCastException(className + " is not a " + type.getSimpleName());
		return type.cast(scriptClass.getDeclaredConstructor().newInstance());
	}
}
