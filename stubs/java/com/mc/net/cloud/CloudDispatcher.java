// Stand-in for the device cloud: answers each request type with its response, built from the cloud's state.
package com.mc.net.cloud;

import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches requests by their type (class name) to the handler that builds the response.
 */
public class CloudDispatcher
{
	/** Builds the answer to one kind of request. */
	public interface Handler
	{
		/** @return the response, or null when the request has none */
		NetMessage handle(NetSession session, NetMessage request);
	}

	private final StandInCloud m_cloud;
	private final Map<String, Handler> m_handlers = new HashMap<String, Handler>();

	CloudDispatcher(StandInCloud cloud)
	{
		m_cloud = cloud;
	}

	/** Registers (or replaces) the handler of a request type, by the request's simple class name. */
	public void register(String requestType, Handler handler)
	{
		m_handlers.put(requestType, handler);
	}

	public NetMessage dispatch(NetSession session, NetMessage request)
	{
		Handler handler = m_handlers.get(request.getClass().getSimpleName());
		if(handler == null)
		{
			if(session.getDevice() != null)
				session.getDevice().getCloudDevice().command(request.getClass().getSimpleName());
			return null;
		}
		return handler.handle(session, request);
	}

	StandInCloud getCloud()
	{
		return m_cloud;
	}
}
