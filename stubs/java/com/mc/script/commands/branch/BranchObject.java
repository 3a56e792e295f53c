// Replacement of outside code: a branch that a script element can take to another step.
package com.mc.script.commands.branch;

/**
 * One way out of a script element: a name and the step it leads to.
 */
public class BranchObject
{
	private final String m_name;
	private final String m_target;

	public BranchObject(String name, String target)
	{
		m_name = name;
		m_target = target;
	}

	public String getName()
	{
		return m_name;
	}

	public String getTarget()
	{
		return m_target;
	}
}
