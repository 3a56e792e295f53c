// Replacement of outside code: keeps content change listeners and tells them of a change.
package com.mc.ui.framework.changes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one content, told in the order they were added.
 */
public class ContentChangeListenersSupport<T>
{
	private final List<ContentChangeListener<T>> m_listeners = new CopyOnWriteArrayList<ContentChangeListener<T>>();

	public void addListener(ContentChangeListener<T> listener)
	{
		if (listener != null && !m_listeners.contains(listener))
		{
			m_listeners.add(listener);
		}
	}

	public void removeListener(ContentChangeListener<T> listener)
	{
		m_listeners.remove(listener);
	}

	public void clear()
	{
		m_listeners.clear();
	}

	public void fireContentChanged(T newContent)
	{
		for (ContentChangeListener<T> listener : m_listeners)
		{
			listener.contentChanged(newContent);
		}
	}
}
