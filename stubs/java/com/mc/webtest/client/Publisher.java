// Replacement of outside code: the polling loop shared by the web test publishers.
package com.mc.webtest.client;

/**
 * Asks the agent for news every half second until stopped; each piece of news goes to the
 * subscriber. An agent failure goes to the subscriber's onError and ends the publisher.
 */
public abstract class Publisher<V> implements IPublisher
{
	private static final long POLL_MS = 500;

	protected final int m_mcd;
	protected final ClientConfig m_clientConfig;
	private final ISubscriber<V> m_subscriber;
	private volatile boolean m_running;
	private volatile boolean m_stopped;

	protected Publisher(int mcd, ClientConfig clientConfig, ISubscriber<V> subscriber)
	{
		m_mcd = mcd;
		m_clientConfig = clientConfig;
		m_subscriber = subscriber;
	}

	/** @return the news since the last poll, or null when there is none */
	protected abstract V poll() throws ClientException;

	/** Whether one piece of news ends the publisher. */
	protected boolean isSingleShot()
	{
		return false;
	}

	@Override
	public Boolean call()
	{
		m_running = true;
		try
		{
			while (!m_stopped)
			{
				V news = poll();
				if (news != null)
				{
					m_subscriber.onPublish(this, news);
					if (isSingleShot())
					{
						return true;
					}
				}
				Thread.sleep(POLL_MS);
			}
			return true;
		}
		catch (InterruptedException e)
		{
			return true;
		}
		catch (ClientException | RuntimeException e)
		{
			m_subscriber.onError(this, e);
			return false;
		}
		finally
		{
			m_running = false;
			m_subscriber.onStop(this);
		}
	}

	@Override
	public boolean isRunning()
	{
		return m_running;
	}

	@Override
	public void stop()
	{
		m_stopped = true;
	}
}
