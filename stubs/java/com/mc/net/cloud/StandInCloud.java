// Stand-in for the device cloud: the one in-memory cloud, loaded from cloud.xml, that every session talks to.
package com.mc.net.cloud;

import com.mc.common.Log;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.obmodel.DataAccess;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;

/**
 * The stand-in device cloud: users, customer, packages and devices from its data file, the
 * devices' live state, and the sessions it tells of its notifications. Requests are answered by
 * {@link CloudDispatcher}. The data file is the class-path resource cloud/cloud.xml, or the file
 * named by the system property mc.cloud.data. The user who signs in is the data's first user, or
 * the one whose ID or e-mail address the system property mc.cloud.user gives. The data's other
 * users marked signedIn are signed in by the cloud itself on sessions of their own, which keep
 * every message they get.
 */
public final class StandInCloud
{
	/** Class-path resource holding the cloud's data. */
	public static final String s_DATA_RESOURCE = "/cloud/cloud.xml";
	/** System property naming the user (ID or e-mail address) who signs in; the data's first user when unset. */
	public static final String s_USER_PROPERTY = "mc.cloud.user";

	private static StandInCloud s_instance;

	private final CloudRecord m_root;
	private final Map<Integer, CloudDevice> m_devices = new LinkedHashMap<Integer, CloudDevice>();
	private final List<NetSession> m_sessions = new CopyOnWriteArrayList<NetSession>();
	private final CloudDispatcher m_dispatcher;
	private final List<NetMessage> m_uploadedResults = new CopyOnWriteArrayList<NetMessage>();
	private final List<String> m_mailLog = new CopyOnWriteArrayList<String>();
	private final CloudRecord m_user;
	private final CloudSharing m_sharing;
	/** The data's other signed-in users: their sessions, and the messages each got. */
	private final Map<Integer, DataAccess> m_signedIn = new LinkedHashMap<Integer, DataAccess>();
	private final Map<Integer, List<NetMessage>> m_received = new ConcurrentHashMap<Integer, List<NetMessage>>();
	/**
	 * Takes the requests one at a time, in the order the program sent them, whatever session
	 * carries them, as one server connection does.
	 */
	private final ExecutorService m_requests = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "Stand-in cloud requests");
		t.setDaemon(true);
		return t;
	});
	/** The thread of m_requests, once it runs. */
	private volatile Thread m_requestThread;
	private final CloudClock m_clock;

	/**
	 * @return the cloud, loaded from its data file on first use
	 */
	public static synchronized StandInCloud getInstance()
	{
		if(s_instance == null)
			s_instance = new StandInCloud(load());
		return s_instance;
	}

	/**
	 * Replaces the cloud with one loaded from the given data (tests use their own data files).
	 */
	public static synchronized StandInCloud reset(InputStream data) throws IOException
	{
		s_instance = new StandInCloud(parse(data));
		return s_instance;
	}

	private StandInCloud(CloudRecord root)
	{
		m_root = root;
		m_user = findUser(System.getProperty(s_USER_PROPERTY));
		if(m_user == null)
			throw new IllegalStateException("Stand-in cloud data has no user " + System.getProperty(s_USER_PROPERTY));
		for(CloudRecord record : root.getChildren("Device"))
		{
			CloudDevice device = new CloudDevice(record);
			m_devices.put(device.getID(), device);
		}
		m_dispatcher = new CloudDispatcher(this);
		m_sharing = CloudHandlers.registerAll(this, m_dispatcher);
		for(CloudRecord user : root.getChildren("Muser"))
			if(user != m_user && user.getBool("signedIn", false))
				signIn(user);
		for(CloudDevice device : m_devices.values())
		{
			int holder = device.getRecord().getInt("heldBy", 0);
			if(holder != 0)
				device.lock(holder, true, false, false, 0, 0, 0);
			for(CloudRecord share : device.getRecord().getChildren("share"))
				m_sharing.share(device.getID(), holder, share);
		}
		applyRetainedLocks();
		m_clock = new CloudClock(this);
	}

	/**
	 * Signs in one of the data's other users on a session of its own, which keeps what it gets.
	 */
	private void signIn(CloudRecord user)
	{
		final int userID = user.getInt("ID", 0);
		final List<NetMessage> received = new CopyOnWriteArrayList<NetMessage>();
		m_received.put(userID, received);
		DataAccess session = new DataAccess(this, user);
		session.getDataNetwork().addMessageListener((from, message) -> received.add(message));
		m_signedIn.put(userID, session);
	}

	/**
	 * @return the user of the data with that ID or e-mail address, or the first user when none is
	 * named; null when there is no such user
	 */
	public CloudRecord findUser(String user)
	{
		for(CloudRecord record : m_root.getChildren("Muser"))
		{
			if(user == null || user.trim().isEmpty() || user.trim().equals(record.get("ID"))
					|| user.trim().equalsIgnoreCase(record.get("Email")))
				return record;
		}
		return null;
	}

	/** @return the session of one of the data's other signed-in users, or null when that user isn't signed in */
	public DataAccess getSignedIn(int userID)
	{
		return m_signedIn.get(userID);
	}

	/** @return the messages that the cloud's session of one of the data's other signed-in users got, oldest first */
	public List<NetMessage> getReceived(int userID)
	{
		List<NetMessage> received = m_received.get(userID);
		return received == null ? Collections.<NetMessage>emptyList() : Collections.unmodifiableList(received);
	}

	/** @return the file under the user's home that keeps the locks retained at exit until the next start */
	public static File getRetainedLocksFile()
	{
		return new File(System.getProperty("user.home"), ".mc-device-access" + File.separator + "retained-locks.properties");
	}

	/**
	 * Keeps the user's lock of the device for retainMinutes (a session rule, 30 by default), so
	 * that the next start applies it again.
	 * @return false when the user does not hold the device
	 */
	public synchronized boolean retainLock(CloudDevice device, int userID)
	{
		if(!device.isLocked() || device.getOwnerUserID() != userID)
			return false;
		long until = System.currentTimeMillis() + Math.round(m_clock.rule("retainMinutes", 30) * 60000);
		Properties locks = readRetainedLocks();
		locks.setProperty(String.valueOf(device.getID()), userID + "," + device.getUserUsageID() + "," + device.getCustomerUsageID()
				+ "," + device.getPackageInstanceID() + "," + until);
		File file = getRetainedLocksFile();
		file.getParentFile().mkdirs();
		try(OutputStream out = new FileOutputStream(file))
		{
			locks.store(out, "Device locks retained at exit: device ID = user ID, user usage ID, customer usage ID, package ID, held until (ms)");
		}
		catch(IOException e)
		{
			Log.error("Unable to keep the retained lock of " + device.getName(), e);
			return false;
		}
		device.command("lock retained until " + new java.util.Date(until));
		return true;
	}

	private static Properties readRetainedLocks()
	{
		Properties locks = new Properties();
		File file = getRetainedLocksFile();
		if(file.isFile())
		{
			try(InputStream in = new FileInputStream(file))
			{
				locks.load(in);
			}
			catch(IOException e)
			{
				Log.error("Unable to read " + file, e);
			}
		}
		return locks;
	}

	/** Locks again the devices retained at the last exit whose time has not run out (as the cloud does when it loads); the file is then emptied. */
	public void applyRetainedLocks()
	{
		Properties locks = readRetainedLocks();
		for(String key : locks.stringPropertyNames())
		{
			try
			{
				String[] values = locks.getProperty(key).split(",");
				CloudDevice device = m_devices.get(Integer.parseInt(key.trim()));
				if(device == null || Long.parseLong(values[4].trim()) < System.currentTimeMillis())
					continue;
				device.lock(Integer.parseInt(values[0].trim()), true, false, false, Integer.parseInt(values[1].trim()),
						Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim()));
			}
			catch(RuntimeException e)
			{
				Log.error("Retained lock not understood: " + key + "=" + locks.getProperty(key), e);
			}
		}
		if(!locks.isEmpty() && !getRetainedLocksFile().delete())
			Log.error("Unable to empty " + getRetainedLocksFile());
	}

	/** @return what the cloud does as time passes: usage, inactivity, reservations, queues */
	public CloudClock getClock()
	{
		return m_clock;
	}

	private static CloudRecord load()
	{
		String path = System.getProperty("mc.cloud.data");
		try(InputStream in = path != null ? new FileInputStream(new File(path))
				: StandInCloud.class.getResourceAsStream(s_DATA_RESOURCE))
		{
			if(in == null)
				throw new IllegalStateException("Stand-in cloud data " + s_DATA_RESOURCE + " is not on the class path");
			return parse(in);
		}
		catch(IOException e)
		{
			throw new IllegalStateException("Unable to read the stand-in cloud data", e);
		}
	}

	private static CloudRecord parse(InputStream in) throws IOException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			Document document = factory.newDocumentBuilder().parse(in);
			return CloudRecord.fromElement(document.getDocumentElement());
		}
		catch(IOException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new IOException("Stand-in cloud data is not valid XML", e);
		}
	}

	/** @return the device's record as the data file holds it now, or null when it holds no such device */
	public CloudRecord readDeviceRecord(int deviceID)
	{
		for(CloudRecord record : load().getChildren("Device"))
			if(record.getInt("ID", 0) == deviceID)
				return record;
		return null;
	}

	/** @return the whole data file as records */
	public CloudRecord getRoot()
	{
		return m_root;
	}

	/** @return the signed-in user's record */
	public CloudRecord getUser()
	{
		return m_user;
	}

	/** @return the signed-in user's customer record */
	public CloudRecord getCustomer()
	{
		return getCustomer(m_user);
	}

	/** @return the customer record of a user of the data */
	public CloudRecord getCustomer(CloudRecord user)
	{
		CloudRecord customer = find("Customer", user.getInt("CustomerID", 0));
		if(customer == null)
			throw new IllegalStateException("Stand-in cloud data has no customer of user " + user.get("ID"));
		return customer;
	}

	public int getUserID()
	{
		return getUser().getInt("ID", 0);
	}

	public int getCustomerID()
	{
		return getCustomer().getInt("ID", 0);
	}

	public List<CloudRecord> getPackages()
	{
		return m_root.getChildren("PackageInstance");
	}

	public CloudRecord getPackage(int packageID)
	{
		for(CloudRecord record : getPackages())
			if(record.getInt("ID", -1) == packageID)
				return record;
		return null;
	}

	/** @return every record of a kind anywhere in the data */
	public List<CloudRecord> findAll(String kind)
	{
		return m_root.findAll(kind);
	}

	/** @return the record of a kind with the ID, or null */
	public CloudRecord find(String kind, int id)
	{
		for(CloudRecord record : m_root.findAll(kind))
			if(record.getInt("ID", Integer.MIN_VALUE) == id)
				return record;
		return null;
	}

	/** @return the devices of a package, in data-file order */
	public List<CloudDevice> getPackageDevices(int packageID)
	{
		List<CloudDevice> result = new ArrayList<CloudDevice>();
		CloudRecord record = getPackage(packageID);
		if(record != null)
		{
			for(CloudRecord entry : record.getChildren("PackageInstanceDevice"))
			{
				CloudDevice device = m_devices.get(entry.getInt("DeviceID", -1));
				if(device != null)
					result.add(device);
			}
		}
		return result;
	}

	/** @return the IDs of the packages holding the device */
	public List<Integer> getDevicePackages(int deviceID)
	{
		List<Integer> result = new ArrayList<Integer>();
		for(CloudRecord record : getPackages())
			for(CloudRecord entry : record.getChildren("PackageInstanceDevice"))
				if(entry.getInt("DeviceID", -1) == deviceID)
					result.add(record.getInt("ID", 0));
		return result;
	}

	public Collection<CloudDevice> getDevices()
	{
		return Collections.unmodifiableCollection(m_devices.values());
	}

	public CloudDevice getDevice(int deviceID)
	{
		return m_devices.get(deviceID);
	}

	public CloudDevice getDeviceByMCD(int mcd)
	{
		for(CloudDevice device : m_devices.values())
			if(device.getMCD() == mcd)
				return device;
		return null;
	}

	/**
	 * @return the address of the device servers: the system property mc.cloud.server, else the
	 * data file's server attribute, else localhost
	 */
	public String getServerAddress()
	{
		return System.getProperty("mc.cloud.server", m_root.get("server", "localhost"));
	}

	/** Registers a data-network session, told of the cloud's notifications. */
	public void addSession(NetSession session)
	{
		m_sessions.add(session);
	}

	public void removeSession(NetSession session)
	{
		m_sessions.remove(session);
	}

	/** @return the data-network sessions, in the order they came */
	public List<NetSession> getSessions()
	{
		return Collections.unmodifiableList(m_sessions);
	}

	/** Tells every data-network session of a notification. */
	public void broadcast(NetMessage notification)
	{
		for(NetSession session : m_sessions)
			session.deliver(notification);
	}

	/**
	 * Queues a request that came through a session behind every request sent before it, through
	 * any session. A request whose sender waits for it while the cloud answers another one (a
	 * listener told during that answer) is answered at once, as that answer waits for it.
	 * @param waiting whether the sender waits for the answer
	 * @return the answer to come (null when the request has none or the cloud failed on it)
	 */
	public Future<NetMessage> request(final NetSession session, final NetMessage request, boolean waiting)
	{
		if(waiting && Thread.currentThread() == m_requestThread)
			return CompletableFuture.completedFuture(answer(session, request));
		return m_requests.submit(() -> {
			m_requestThread = Thread.currentThread();
			try
			{
				return answer(session, request);
			}
			catch(RuntimeException e)
			{
				Log.error("The stand-in cloud failed on " + request, e);
				return null;
			}
		});
	}

	/**
	 * Carries out a request that has no answer, behind every request sent before it and ahead of
	 * every one sent after it, once it has had the given time to reach the cloud (as over a network).
	 */
	public void perform(final Runnable request, long latencyMillis)
	{
		final long due = System.currentTimeMillis() + latencyMillis;
		m_requests.execute(() -> {
			m_requestThread = Thread.currentThread();
			try
			{
				long wait = due - System.currentTimeMillis();
				if(wait > 0)
					Thread.sleep(wait);
				request.run();
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			catch(RuntimeException e)
			{
				Log.error("The stand-in cloud failed on a request", e);
			}
		});
	}

	/**
	 * Answers a request that came through a session: the dispatcher builds the response from the
	 * cloud's state, and the session's listeners are told of it.
	 * @return the response, or null when the request has none
	 */
	public NetMessage answer(NetSession session, NetMessage request)
	{
		NetMessage response = m_dispatcher.dispatch(session, request);
		if(response != null)
		{
			response.setCorrelationID(request.getCorrelationID());
			session.deliver(response);
		}
		else
			Log.debug3("StandInCloud", "No answer to " + request.getMessageType());
		return response;
	}

	/** @return the results (UploadScheduleResult requests) uploaded to the cloud, oldest first */
	public List<NetMessage> getUploadedResults()
	{
		return m_uploadedResults;
	}

	/** @return the mails the cloud was asked to send (package requests), oldest first; no mail is sent */
	public List<String> getMailLog()
	{
		return m_mailLog;
	}

	public CloudDispatcher getDispatcher()
	{
		return m_dispatcher;
	}
}
