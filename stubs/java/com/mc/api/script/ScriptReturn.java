// Replacement of outside code: the outcome of a script run, success or an error with a message.
package com.mc.api.script;

public class ScriptReturn
{
	public static final ScriptReturn SUCCESS = new ScriptReturn(true, null);
	public static final ScriptReturn ERROR = new ScriptReturn(false, "Script error");

	private final boolean m_isSuccess;
	private final String m_message;

	private ScriptReturn(boolean isSuccess, String message)
	{
		m_isSuccess = isSuccess;
		m_message = message;
	}

	/** An error with its own message. */
	public static ScriptReturn error(String message)
	{
		return new ScriptReturn(false, message);
	}

	public boolean isSuccess()
	{
		return m_isSuccess;
	}

	public String getMessage()
	{
		return m_message;
	}

	@Override
	public String toString()
	{
		return m_isSuccess ? "SUCCESS" : "ERROR: " + m_message;
	}
}
