// Replacement of outside code: hands out and keeps the UI children that a controller builds.
package com.mc.ui.framework.controllers;

import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Children of one controller: built on demand by createNewChild, refreshed together, freed one by
 * one or unloaded all at once.
 */
public abstract class ChildComponentSupport<T>
{
	protected final List<T> m_activeChildren = new ArrayList<T>();

	protected abstract T createNewChild();

	protected abstract void refreshChild(T child);

	/** Builds a new child and keeps it; the caller brings it up to date with refreshChild. */
	public T retrieveChild()
	{
		T child = createNewChild();
		synchronized (m_activeChildren)
		{
			m_activeChildren.add(child);
		}
		return child;
	}

	/** Forgets the child and cleans it up. */
	public void freeChild(T child)
	{
		boolean removed;
		synchronized (m_activeChildren)
		{
			removed = m_activeChildren.remove(child);
		}
		if (removed)
		{
			unloadChild(child);
		}
	}

	/** Cleans up one child, on the Swing thread (at once when called there), as its other UI work runs. */
	public void unloadChild(final T child)
	{
		if (child instanceof JComponent)
		{
			UIThreadUtils.runInUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					ComponentUtils.cleanup((JComponent) child);
				}
			});
		}
	}

	public List<T> listAll()
	{
		synchronized (m_activeChildren)
		{
			return new ArrayList<T>(m_activeChildren);
		}
	}

	public void refreshViews()
	{
		for (T child : listAll())
		{
			refreshChild(child);
		}
	}

	public void unloadAll()
	{
		List<T> children = listAll();
		synchronized (m_activeChildren)
		{
			m_activeChildren.clear();
		}
		for (T child : children)
		{
			unloadChild(child);
		}
	}
}
