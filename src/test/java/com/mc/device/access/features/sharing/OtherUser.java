package com.mc.device.access.features.sharing;

import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.net.cloud.StandInCloud;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Another user of the stand-in cloud's customer (Sam Sharer, user 102 of cloud.xml), signed in on a
 * data session of its own; keeps every message the cloud sends it.
 */
final class OtherUser extends DataAccess implements INetMessageEvent
{
	static final int s_ID = 102;
	static final String s_NAME = "Sam Sharer";

	private final Muser m_user = new Muser();
	private final List<NetMessage> m_received = new CopyOnWriteArrayList<NetMessage>();

	OtherUser()
	{
		super(StandInCloud.getInstance());
		m_user.setID(s_ID);
		m_user.setCustomerID(getCustomer().getID());
		m_user.setFirstName("Sam");
		m_user.setLastName("Sharer");
		getDataNetwork().addMessageListener(this);
	}

	@Override
	public Muser getMuser()
	{
		return m_user;
	}

	@Override
	public void netMessageCompleteEvent(NetSession session, NetMessage message)
	{
		m_received.add(message);
	}

	/** The last message of that type the cloud sent this user, or null. */
	<T> T received(Class<T> type)
	{
		for (int i = m_received.size() - 1; i >= 0; i--)
		{
			if (type.isInstance(m_received.get(i)))
			{
				return type.cast(m_received.get(i));
			}
		}
		return null;
	}

	void signOut()
	{
		getCloud().removeSession(getDataNetwork());
	}
}
