// Replacement of outside code: a stored object that owns other stored objects.
package com.mc.obmodel;

import java.util.ArrayList;
import java.util.List;

public abstract class DataCollection extends DataObject
{
	private final List<DataObject> m_children = new ArrayList<DataObject>();

	protected DataCollection()
	{
	}

	protected DataCollection(DataAccess dataAccess)
	{
		super(dataAccess);
	}

	/** Adds an owned object and tells the IDataAdded listeners. */
	public void addChild(DataObject child)
	{
		synchronized (m_children)
		{
			m_children.add(child);
		}
		fireObjectAdded(child);
	}

	public List<DataObject> getChildren()
	{
		synchronized (m_children)
		{
			return new ArrayList<DataObject>(m_children);
		}
	}
}
