// Replacement of outside code: a list of listeners that are told of events one by one.
package com.mc.common.util;

import com.mc.common.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners of one kind and fires an operation to each of them. A listener may add or
 * remove listeners while being told; an exception thrown by one listener is logged and the
 * others are still told.
 *
 * @param <T> the kind of listener
 */
public class ListenerSupport<T>
{
	/**
	 * What to tell each listener.
	 *
	 * @param <T> the kind of listener
	 */
	public interface FireOp<T>
	{
		void fire(T listener);
	}

	private final String m_name;
	private final CopyOnWriteArrayList<T> m_listeners = new CopyOnWriteArrayList<T>();

	/** @param name what the listeners are, for the log */
	public ListenerSupport(String name)
	{
		m_name = name;
	}

	/** Adds the listener, unless it is null or already there. */
	public void addListener(T listener)
	{
		if (listener != null)
		{
			m_listeners.addIfAbsent(listener);
		}
	}

	public void removeListener(T listener)
	{
		m_listeners.remove(listener);
	}

	public void clear()
	{
		m_listeners.clear();
	}

	public int size()
	{
		return m_listeners.size();
	}

	/** Tells each listener, in the order they were added, on the calling thread. */
	public void fire(FireOp<T> op)
	{
		for (T listener : m_listeners)
		{
			try
			{
				op.fire(listener);
			}
			catch (RuntimeException e)
			{
				Log.error("Listener of " + m_name + " failed", e);
			}
		}
	}
}
