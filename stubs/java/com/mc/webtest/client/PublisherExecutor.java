// Replacement of outside code: runs web test publishers on their own threads.
package com.mc.webtest.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PublisherExecutor
{
	private final ExecutorService m_executor = Executors.newCachedThreadPool(runnable ->
	{
		Thread thread = new Thread(runnable, "web test publisher");
		thread.setDaemon(true);
		return thread;
	});

	public <T extends IPublisher> Future<Boolean> submit(T publisher)
	{
		return m_executor.submit(publisher);
	}

	/** Stops the publishers still running. */
	public void shutdown()
	{
		m_executor.shutdownNow();
	}
}
