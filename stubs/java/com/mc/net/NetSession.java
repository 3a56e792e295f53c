// Stand-in for the device cloud: a connection to the stand-in cloud (the data network, or one device's server).
package com.mc.net;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.net.callback.INetMessageEvent;
import com.mc.net.cloud.StandInCloud;
import java.net.InetAddress;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A session with the in-process stand-in cloud. Requests sent through it are answered by the
 * cloud; answers and the cloud's notifications are handed to the message listeners on the
 * session's delivery thread, and to the queued listeners on a thread of their own.
 */
public class NetSession
{
	private final StandInCloud m_cloud;
	private final DeviceIF m_device;
	private final String m_sessionID = UUID.randomUUID().toString();
	private final List<INetMessageEvent> m_listeners = new CopyOnWriteArrayList<INetMessageEvent>();
	private final List<INetMessageEvent> m_queuedListeners = new CopyOnWriteArrayList<INetMessageEvent>();
	private final ExecutorService m_delivery;
	private final ExecutorService m_queuedDelivery;
	private volatile Object m_attachment;

	/**
	 * @param cloud the cloud that answers
	 * @param device the device this session talks to, or null for the data network
	 */
	public NetSession(StandInCloud cloud, DeviceIF device)
	{
		m_cloud = cloud;
		m_device = device;
		String name = device == null ? "data network" : "device " + device.getDeviceID();
		m_delivery = Executors.newSingleThreadExecutor(r -> daemon(r, "NetSession delivery: " + name));
		m_queuedDelivery = Executors.newSingleThreadExecutor(r -> daemon(r, "NetSession queue: " + name));
	}

	private static Thread daemon(Runnable r, String name)
	{
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	/** @return the device this session talks to, or null for the data network */
	public DeviceIF getDevice()
	{
		return m_device;
	}

	/** @return what the session belongs to (e.g. the data access of the data network) */
	public Object getAttachment()
	{
		return m_attachment;
	}

	public void setAttachment(Object attachment)
	{
		m_attachment = attachment;
	}

	public StandInCloud getCloud()
	{
		return m_cloud;
	}

	public String getSessionID()
	{
		return m_sessionID;
	}

	/**
	 * @return this machine's address as the cloud sees it (the cloud runs on loopback)
	 */
	public String getRemoteIPAddress()
	{
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	public void addMessageListener(INetMessageEvent listener)
	{
		if(listener != null && !m_listeners.contains(listener))
			m_listeners.add(listener);
	}

	public void removeMessageListener(INetMessageEvent listener)
	{
		m_listeners.remove(listener);
		m_queuedListeners.remove(listener);
	}

	/**
	 * Adds a listener told on a thread of its own, so a slow listener holds back no other one.
	 */
	public void addQueuedMessageListener(INetMessageEvent listener)
	{
		if(listener != null && !m_queuedListeners.contains(listener))
			m_queuedListeners.add(listener);
	}

	/**
	 * Hands the request to the cloud without waiting; its answer goes to the listeners. The cloud
	 * takes it after every request the program sent before, through any session.
	 */
	public void send(final NetMessage request)
	{
		m_cloud.request(this, request, false);
	}

	/**
	 * Hands the request to the cloud and waits for its answer, which the listeners get too. The
	 * cloud takes it after every request the program sent before, through any session.
	 * @param timeout up to 1000 means seconds, above that milliseconds
	 * @return the answer, or null when the cloud had none or took too long
	 */
	public NetMessage sendSync(final NetMessage request, long timeout)
	{
		long millis = timeout <= 1000 ? timeout * 1000 : timeout;
		Future<NetMessage> answer = m_cloud.request(this, request, true);
		try
		{
			return answer.get(millis, TimeUnit.MILLISECONDS);
		}
		catch(TimeoutException e)
		{
			Log.error("No answer to " + request + " within " + millis + " ms");
			return null;
		}
		catch(InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return null;
		}
		catch(Exception e)
		{
			Log.error("The stand-in cloud failed on " + request, e);
			return null;
		}
	}

	/**
	 * Tells every listener of a message that came from the cloud.
	 */
	public void deliver(final NetMessage message)
	{
		if(message == null)
			return;
		m_delivery.execute(() -> {
			for(INetMessageEvent listener : m_listeners)
				tell(listener, message);
		});
		m_queuedDelivery.execute(() -> {
			for(INetMessageEvent listener : m_queuedListeners)
				tell(listener, message);
		});
	}

	private void tell(INetMessageEvent listener, NetMessage message)
	{
		try
		{
			listener.netMessageCompleteEvent(this, message);
		}
		catch(RuntimeException e)
		{
			Log.error("Message listener failed on " + message, e);
		}
	}

	/** @return the number of listeners, queued ones included */
	public int getListenerCount()
	{
		return m_listeners.size() + m_queuedListeners.size();
	}
}
