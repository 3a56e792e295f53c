// Replacement of outside code: the result of a script run: its outcome and its times.
package com.mc.api.script.result;

import com.mc.api.script.ScriptReturn;

import java.util.Date;

public class ScriptResult
{
	private final String m_scriptName;
	private final ScriptReturn m_return;
	private final Date m_start;
	private final Date m_end;

	public ScriptResult(String scriptName, ScriptReturn scriptReturn, Date start, Date end)
	{
		m_scriptName = scriptName;
		m_return = scriptReturn;
		m_start = start;
		m_end = end;
	}

	public String getScriptName()
	{
		return m_scriptName;
	}

	public ScriptReturn getReturn()
	{
		return m_return;
	}

	public Date getStart()
	{
		return m_start;
	}

	public Date getEnd()
	{
		return m_end;
	}
}
