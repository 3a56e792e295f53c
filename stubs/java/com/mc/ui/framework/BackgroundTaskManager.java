// Replacement of outside code: runs UI work off the Swing thread, in parallel or in one queue.
package com.mc.ui.framework;

import com.mc.common.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background tasks. executeTask runs a task on its own pooled thread; executeQueuedTask runs tasks
 * one after another on a single queue thread. The names of the tasks not ended yet can be listed.
 */
public class BackgroundTaskManager
{
	private final AtomicInteger m_threadCount = new AtomicInteger();
	private final ExecutorService m_pool = Executors.newCachedThreadPool(createFactory("background-task")); // No i18n
	private final ExecutorService m_queue = Executors.newSingleThreadExecutor(createFactory("background-queue")); // No i18n
	private final List<String> m_activeTasks = new ArrayList<String>();

	public void executeTask(Runnable task)
	{
		executeTask("background task", task); // No i18n
	}

	public void executeTask(String name, Runnable task)
	{
		m_pool.execute(wrap(name, task));
	}

	public void executeQueuedTask(String name, Runnable task)
	{
		m_queue.execute(wrap(name, task));
	}

	/** Names of the tasks handed over and not ended yet (waiting in the queue or running). */
	public List<String> getActiveTasks()
	{
		synchronized (m_activeTasks)
		{
			return new ArrayList<String>(m_activeTasks);
		}
	}

	private Runnable wrap(final String name, final Runnable task)
	{
		synchronized (m_activeTasks)
		{
			m_activeTasks.add(name);
		}
		return new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					task.run();
				}
				catch (Throwable t)
				{
					Log.error("Background task failed: " + name, t); // No i18n
				}
				finally
				{
					synchronized (m_activeTasks)
					{
						m_activeTasks.remove(name);
					}
				}
			}
		};
	}

	private ThreadFactory createFactory(final String prefix)
	{
		return new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				Thread thread = new Thread(r, prefix + "-" + m_threadCount.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		};
	}
}
