// Replacement of outside code: publishes the user actions the web test agent records on a device page.
package com.mc.webtest.client.recording;

import com.mc.webtest.client.ClientConfig;
import com.mc.webtest.client.ClientException;
import com.mc.webtest.client.Publisher;
import com.mc.webtest.recording.Recording;

import org.json.JSONArray;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Polls "GET /{mcd}/recordings" (a JSON array of the actions since the last call) and publishes
 * each action once. What the page kept before the publisher started was done while nothing
 * recorded: it is dropped as the publisher starts, before it reports running.
 */
public class RecordingPublisher extends Publisher<Recording>
{
	private final Deque<Recording> m_pending = new ArrayDeque<Recording>();

	public RecordingPublisher(int mcd, ClientConfig clientConfig, IRecordingSubscriber subscriber)
	{
		super(mcd, clientConfig, subscriber);
	}

	@Override
	public Boolean call()
	{
		try
		{
			takeRecordings();
		}
		catch (ClientException e)
		{
			// the first poll meets the same failure and reports it
		}
		return super.call();
	}

	private JSONArray takeRecordings() throws ClientException
	{
		String answer = m_clientConfig.request("GET", "/" + m_mcd + "/recordings", null);
		return new JSONArray(answer.isEmpty() ? "[]" : answer);
	}

	@Override
	protected Recording poll() throws ClientException
	{
		if (m_pending.isEmpty())
		{
			JSONArray recordings = takeRecordings();
			for (int i = 0; i < recordings.length(); i++)
			{
				m_pending.add(new Recording(recordings.getJSONObject(i)));
			}
		}
		return m_pending.poll();
	}
}
