// Replacement of outside code: a publisher that reports what the web test agent sees until stopped.
package com.mc.webtest.client;

import java.util.concurrent.Callable;

/**
 * Run by a {@link PublisherExecutor}; the call ends (true) when the publisher is stopped, or
 * (false) when the agent fails.
 */
public interface IPublisher extends Callable<Boolean>
{
	boolean isRunning();

	void stop();
}
