// Replacement of outside code: a helper (how to find, wait or touch) that a script element carries.
package com.mc.script.commands.element;

import com.mc.common.DataNode;

/**
 * A helper's parameters, written as an XML node named after the helper class. Concrete helpers
 * have a public no-argument constructor that declares their parameters with defaults.
 */
public abstract class ElementHelper extends ElementData
{
	public DataNode toDataNode()
	{
		return toDataNode(false);
	}

	public DataNode toDataNode(boolean minimal)
	{
		return writeTo(new DataNode(getClass().getSimpleName()), minimal);
	}

	public void fromDataNode(DataNode node)
	{
		fromDataNode(node, false);
	}

	public void fromDataNode(DataNode node, boolean minimal)
	{
		readFrom(node, minimal);
	}

	/** The parameters the edit properties UI shows for this helper. */
	public String[] getVisisbleFields()
	{
		return getParameterNames();
	}
}
