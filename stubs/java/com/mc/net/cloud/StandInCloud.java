// Stand-in for the device cloud: the one in-memory cloud, loaded from cloud.xml, that every session talks to.
package com.mc.net.cloud;

import com.mc.common.Log;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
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
import java.util.concurrent.CopyOnWriteArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;

/**
 * The stand-in device cloud: users, customer, packages and devices from its data file, the
 * devices' live state, and the sessions it tells of its notifications. Requests are answered by
 * {@link CloudDispatcher}. The data file is the class-path resource cloud/cloud.xml, or the file
 * named by the system property mc.cloud.data.
 */
public final class StandInCloud
{
	/** Class-path resource holding the cloud's data. */
	public static final String s_DATA_RESOURCE = "/cloud/cloud.xml";

	private static StandInCloud s_instance;

	private final CloudRecord m_root;
	private final Map<Integer, CloudDevice> m_devices = new LinkedHashMap<Integer, CloudDevice>();
	private final List<NetSession> m_sessions = new CopyOnWriteArrayList<NetSession>();
	private final CloudDispatcher m_dispatcher;
	private final List<NetMessage> m_uploadedResults = new CopyOnWriteArrayList<NetMessage>();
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
		for(CloudRecord record : root.getChildren("Device"))
		{
			CloudDevice device = new CloudDevice(record);
			m_devices.put(device.getID(), device);
		}
		m_dispatcher = new CloudDispatcher(this);
		CloudHandlers.registerAll(this, m_dispatcher);
		applyRetainedLocks();
		m_clock = new CloudClock(this);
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

	/** @return the whole data file as records */
	public CloudRecord getRoot()
	{
		return m_root;
	}

	/** @return the signed-in user's record */
	public CloudRecord getUser()
	{
		return first("Muser");
	}

	/** @return the signed-in user's customer record */
	public CloudRecord getCustomer()
	{
		return first("Customer");
	}

	private CloudRecord first(String kind)
	{
		List<CloudRecord> records = m_root.getChildren(kind);
		if(records.isEmpty())
			throw new IllegalStateException("Stand-in cloud data has no " + kind);
		return records.get(0);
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

	public CloudDispatcher getDispatcher()
	{
		return m_dispatcher;
	}
}
