// Stand-in for the device cloud: the signed-in client's view of the cloud's object model (user, customer, packages, devices).
package com.mc.obmodel;

import com.mc.common.Log;
import com.mc.net.NetSession;
import com.mc.net.cloud.CloudBeans;
import com.mc.net.cloud.CloudDevice;
import com.mc.net.cloud.CloudRecord;
import com.mc.net.cloud.StandInCloud;
import com.mc.obmodel.callback.IDataAdded;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The object model of the stand-in cloud as the signed-in user sees it. The user, customer,
 * packages and usages are tracked from the start; devices and device types are loaded on
 * request ({@link #loadCollection}) or when the cloud sends them. Objects are the object model's
 * classes, filled through their setters from the cloud's data file.
 */
public class DataAccess
{
	private final StandInCloud m_cloud;
	private final NetSession m_dataNetwork;
	/** Every object held, by class and then by ID (as text). */
	private final Map<Class<?>, Map<String, Object>> m_objects = new LinkedHashMap<Class<?>, Map<String, Object>>();
	private final List<IDataAdded> m_addedListeners = new CopyOnWriteArrayList<IDataAdded>();
	private final Muser m_muser;
	private final Customer m_customer;
	private final GlobalData m_globalData = new GlobalData();
	private final List<DataObject> m_pending = new ArrayList<DataObject>();
	private String m_transaction;
	private int m_committed;
	private boolean m_dataLocked;

	/**
	 * Loads the stand-in cloud from its data file and signs in as its user.
	 */
	public DataAccess()
	{
		this(StandInCloud.getInstance());
	}

	public DataAccess(StandInCloud cloud)
	{
		m_cloud = cloud;
		m_dataNetwork = new NetSession(cloud, null);
		m_dataNetwork.setAttachment(this);
		cloud.addSession(m_dataNetwork);

		m_customer = build(new Customer(), cloud.getCustomer());
		for(CloudRecord accountType : cloud.getCustomer().getChildren("AccountType"))
			CloudBeans.set(m_customer, "AccountType", build(new AccountType(), accountType));
		m_muser = build(new Muser(), cloud.getUser());
		CloudBeans.set(m_muser, "Customer", m_customer);

		List<Object> customerUsages = new ArrayList<Object>();
		List<Object> customerPackages = new ArrayList<Object>();
		for(CloudRecord packageRecord : cloud.getPackages())
		{
			PackageInstance packageInstance = build(new PackageInstance(), packageRecord);
			List<Object> packageUsages = new ArrayList<Object>();
			for(CloudRecord usageRecord : packageRecord.getChildren("CustomerUsage"))
			{
				CustomerUsage customerUsage = build(new CustomerUsage(), usageRecord);
				CloudBeans.set(customerUsage, "PackageInstance", packageInstance);
				CloudBeans.set(customerUsage, "Customer", m_customer);
				List<Object> userUsages = new ArrayList<Object>();
				for(CloudRecord userUsageRecord : usageRecord.getChildren("MuserUsage"))
				{
					MuserUsage userUsage = build(new MuserUsage(), userUsageRecord);
					CloudBeans.set(userUsage, "CustomerUsage", customerUsage);
					if(userUsageRecord.getInt("MuserID", -1) == cloud.getUserID())
						CloudBeans.set(userUsage, "Muser", m_muser);
					userUsages.add(userUsage);
				}
				setList(customerUsage, "MuserUsages", userUsages, MuserUsage.class);
				packageUsages.add(customerUsage);
			}
			setList(packageInstance, "CustomerUsages", packageUsages, CustomerUsage.class);
			customerUsages.addAll(packageUsages);

			List<Object> packageDevices = new ArrayList<Object>();
			for(CloudRecord deviceRecord : packageRecord.getChildren("PackageInstanceDevice"))
			{
				PackageInstanceDevice packageDevice = build(new PackageInstanceDevice(), deviceRecord);
				CloudBeans.set(packageDevice, "PackageInstance", packageInstance);
				packageDevices.add(packageDevice);
			}
			setList(packageInstance, "PackageInstanceDevices", packageDevices, PackageInstanceDevice.class);

			for(CloudRecord customerPackageRecord : packageRecord.getChildren("CustomerPackageInstance"))
			{
				CustomerPackageInstance customerPackage = build(new CustomerPackageInstance(), customerPackageRecord);
				CloudBeans.set(customerPackage, "PackageInstance", packageInstance);
				customerPackages.add(customerPackage);
			}

			// the SIM cards given to the package (their IDs are those of GlobalData.allSimCard)
			for(CloudRecord simRecord : packageRecord.getChildren("SimCardPackageInstance"))
				packageInstance.addChild(build(new SimCardPackageInstance(), simRecord));
		}
		for(String kind : new String[] { "DeviceFeature", "Carrier", "Project" })
		{
			for(CloudRecord record : cloud.findAll(kind))
			{
				Object object = CloudBeans.create(getClass().getPackage().getName() + "." + kind);
				if(object != null)
					build(object, record);
			}
		}
		setList(m_customer, "CustomerUsages", customerUsages, CustomerUsage.class);
		setList(m_customer, "CustomerPackageInstances", customerPackages, CustomerPackageInstance.class);
	}

	/**
	 * Fills a new object from a record's properties, points it at this data access and holds it.
	 */
	private <T> T build(T object, CloudRecord record)
	{
		CloudBeans.fill(object, record.getProperties());
		CloudBeans.set(object, "DataAccess", this);
		hold(object);
		return object;
	}

	private static void setList(Object owner, String property, List<Object> items, Class<?> itemType)
	{
		Object array = Array.newInstance(itemType, items.size());
		for(int i = 0; i < items.size(); i++)
			Array.set(array, i, items.get(i));
		if(!CloudBeans.set(owner, property, array))
			CloudBeans.set(owner, property, items);
	}

	private static String key(Object id)
	{
		return String.valueOf(id);
	}

	private void hold(Object object)
	{
		synchronized(m_objects)
		{
			m_objects.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<String, Object>())
					.put(key(CloudBeans.get(object, "ID")), object);
		}
	}

	/**
	 * Holds a new object (one made by the client, or sent by the cloud) and tells the
	 * {@link IDataAdded} listeners.
	 */
	public void addObject(Object object)
	{
		if(object == null)
			return;
		hold(object);
		if(object instanceof DataObject)
		{
			for(IDataAdded listener : m_addedListeners)
				listener.eventObjectAdded((DataObject)object);
		}
	}

	/** Drops an object. */
	public void removeObject(Object object)
	{
		synchronized(m_objects)
		{
			Map<String, Object> objects = m_objects.get(object.getClass());
			if(objects != null)
				objects.values().remove(object);
		}
	}

	/** @return the session to the stand-in cloud's data network */
	public NetSession getDataNetwork()
	{
		return m_dataNetwork;
	}

	public StandInCloud getCloud()
	{
		return m_cloud;
	}

	public Muser getMuser()
	{
		return m_muser;
	}

	public Customer getCustomer()
	{
		return m_customer;
	}

	/** @return the signed-in user's password, as the cloud's data file holds it */
	public String getPassword()
	{
		return m_cloud.getUser().get("password", "");
	}

	/** @return the user's first and last name */
	public String getUserDisplayName()
	{
		CloudRecord user = m_cloud.getUser();
		return (user.get("FirstName", "") + " " + user.get("LastName", "")).trim();
	}

	/**
	 * @return every held object of the class (subclasses included)
	 */
	@SuppressWarnings("unchecked")
	public <T> T[] getTrackingObjects(Class<T> type)
	{
		List<Object> result = new ArrayList<Object>();
		synchronized(m_objects)
		{
			for(Map.Entry<Class<?>, Map<String, Object>> entry : m_objects.entrySet())
				if(type.isAssignableFrom(entry.getKey()))
					result.addAll(entry.getValue().values());
		}
		T[] array = (T[])Array.newInstance(type, result.size());
		for(int i = 0; i < array.length; i++)
			array[i] = (T)result.get(i);
		return array;
	}

	/**
	 * @return the held object of the class with the ID, or null when it isn't held
	 */
	public <T> T findObject(Class<T> type, Object id)
	{
		synchronized(m_objects)
		{
			for(Map.Entry<Class<?>, Map<String, Object>> entry : m_objects.entrySet())
			{
				if(!type.isAssignableFrom(entry.getKey()))
					continue;
				Object object = entry.getValue().get(key(id));
				if(object != null)
					return type.cast(object);
			}
		}
		return null;
	}

	/**
	 * Waits until the object is held.
	 * @return the object, or null when it did not come within the seconds
	 */
	public <T> T findObjectWait(Class<T> type, Object id, int seconds)
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		T object = findObject(type, id);
		while(object == null && System.currentTimeMillis() < end)
		{
			loadCollection(type, id);
			object = findObject(type, id);
			if(object == null)
			{
				try
				{
					Thread.sleep(100);
				}
				catch(InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return null;
				}
			}
		}
		return object;
	}

	/**
	 * Loads an object from the cloud: devices, device types and the other records of the data
	 * file. Objects the client made itself (e.g. image headers) are already held.
	 * @return true when the object is held afterwards
	 */
	public boolean loadCollection(Class<?> type, Object id)
	{
		if(findObject(type, id) != null)
			return true;
		if(type == ImageHeader.class && key(id).startsWith(s_ICON_PREFIX))
			return loadDeviceIcon(key(id)) != null;
		int numericID;
		try
		{
			numericID = Integer.parseInt(key(id));
		}
		catch(NumberFormatException e)
		{
			return false;
		}
		if(type == Device.class)
			return loadDevice(numericID) != null;
		if(type == DeviceType.class)
			return loadDeviceType(numericID) != null;
		CloudRecord record = m_cloud.find(type.getSimpleName(), numericID);
		if(record == null)
			return false;
		Object object = CloudBeans.create(type.getName());
		if(object == null)
			return false;
		CloudBeans.fill(object, record.getProperties());
		CloudBeans.set(object, "DataAccess", this);
		addObject(object);
		return true;
	}

	/**
	 * Loads a device of the cloud with its type and its package entries, telling the
	 * {@link IDataAdded} listeners.
	 * @return the device, or null when the cloud has no such device
	 */
	public Device loadDevice(int deviceID)
	{
		synchronized(this)
		{
			Device device = findObject(Device.class, deviceID);
			if(device != null)
				return device;
			CloudDevice cloudDevice = m_cloud.getDevice(deviceID);
			if(cloudDevice == null)
				return null;
			device = new Device();
			CloudBeans.fill(device, cloudDevice.getRecord().getProperties());
			CloudBeans.set(device, "DataAccess", this);
			DeviceType deviceType = loadDeviceType(cloudDevice.getRecord().getInt("DeviceTypeID", 0));
			if(deviceType != null)
				CloudBeans.set(device, "DeviceType", deviceType);
			List<Object> packageDevices = new ArrayList<Object>();
			for(PackageInstanceDevice packageDevice : getTrackingObjects(PackageInstanceDevice.class))
				if(CloudBeans.getInt(packageDevice, "DeviceID", -1) == deviceID)
					packageDevices.add(packageDevice);
			setList(device, "PackageInstanceDevices", packageDevices, PackageInstanceDevice.class);
			hold(device);
			final Device loaded = device;
			for(IDataAdded listener : m_addedListeners)
				listener.eventObjectAdded(loaded);
			return device;
		}
	}

	private DeviceType loadDeviceType(int deviceTypeID)
	{
		DeviceType deviceType = findObject(DeviceType.class, deviceTypeID);
		if(deviceType != null)
			return deviceType;
		CloudRecord record = m_cloud.find("DeviceType", deviceTypeID);
		if(record == null)
			return null;
		deviceType = build(new DeviceType(), record);
		CloudBeans.set(deviceType, "Carrier", findObject(Carrier.class, record.getInt("CarrierID", -1)));
		deviceType.setDeviceTypeImages(new DeviceTypeImage[] {
				skinImage("Front", record, new Color(0x303030)), // No i18n
				skinImage("Mask", record, Color.WHITE) }); // No i18n
		return deviceType;
	}

	/** The start of the IDs of device icons: "icon-" and the device type's ID (descriptors name them). */
	public static final String s_ICON_PREFIX = "icon-"; // No i18n

	/**
	 * The stand-in's device icon: the type's device art (a plain body) at 48 pixels high.
	 * @return the icon's image header, or null when there is no such device type
	 */
	private ImageHeader loadDeviceIcon(String iconID)
	{
		CloudRecord record;
		try
		{
			record = m_cloud.find("DeviceType", Integer.parseInt(iconID.substring(s_ICON_PREFIX.length())));
		}
		catch(NumberFormatException e)
		{
			return null;
		}
		if(record == null)
			return null;
		int height = 48;
		int width = Math.max(1, height * record.getInt("ImageWidth", 1) / Math.max(1, record.getInt("ImageHeight", 1)));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x303030));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(image, "png", png); // No i18n
		}
		catch(IOException e)
		{
			throw new IllegalStateException(e);
		}
		ImageHeader header = new ImageHeader();
		header.setID(iconID);
		header.setImageFormat("PNG"); // No i18n
		ImageData data = new ImageData();
		data.setImageBytes(png.toByteArray());
		header.setImageData(data);
		hold(header);
		return header;
	}

	/**
	 * The stand-in's device art: a plain body of the type's image size, as the front view or as a
	 * mask that marks no buttons.
	 */
	private static DeviceTypeImage skinImage(String viewID, CloudRecord record, Color colour)
	{
		BufferedImage image = new BufferedImage(Math.max(1, record.getInt("ImageWidth", 1)),
				Math.max(1, record.getInt("ImageHeight", 1)), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(image, "png", png); // No i18n
		}
		catch(IOException e)
		{
			throw new IllegalStateException(e);
		}
		ImageHeader header = new ImageHeader();
		header.setID("skin-" + record.getInt("ID", 0) + "-" + viewID); // No i18n
		header.setImageFormat("PNG"); // No i18n
		ImageData data = new ImageData();
		data.setImageBytes(png.toByteArray());
		header.setImageData(data);
		DeviceTypeImage typeImage = new DeviceTypeImage();
		typeImage.setDeviceViewID(viewID);
		typeImage.setImageHeaderID(header.getID());
		typeImage.setImageHeader(header);
		return typeImage;
	}

	public void addListener(IDataAdded listener)
	{
		if(listener != null)
			m_addedListeners.add(listener);
	}

	public void removeListener(IDataAdded listener)
	{
		m_addedListeners.remove(listener);
	}

	/**
	 * Opens a transaction; the objects changed until {@link #commit()} are the client's own.
	 */
	public synchronized void beginTransaction(String name)
	{
		if(m_transaction != null)
			Log.debug3("DataAccess", "Transaction \"" + m_transaction + "\" replaced by \"" + name + "\"");
		m_transaction = name;
	}

	/**
	 * Ends the open transaction, keeping its changes: objects made since (those added under a
	 * held object, or {@link #track tracked}) are held from now on, and the listeners of each
	 * changed object are told.
	 */
	public void commit()
	{
		synchronized(this)
		{
			if(m_transaction != null)
			{
				Log.debug3("DataAccess", "Committed \"" + m_transaction + "\"");
				m_committed++;
			}
			m_transaction = null;
		}
		saveChanges();
	}

	/**
	 * Registers an object made by the client, to be held once committed (when it has its ID).
	 */
	public void track(DataObject object)
	{
		synchronized(m_pending)
		{
			if(object != null && !m_pending.contains(object))
				m_pending.add(object);
		}
	}

	private void saveChanges()
	{
		List<DataObject> changed = new ArrayList<DataObject>();
		List<DataObject> candidates = new ArrayList<DataObject>();
		synchronized(m_pending)
		{
			candidates.addAll(m_pending);
			m_pending.clear();
		}
		for(DataObject held : getTrackingObjects(DataObject.class))
		{
			candidates.add(held);
			if(held instanceof DataCollection)
				collect((DataCollection)held, candidates);
		}
		for(DataObject object : candidates)
		{
			if(findObject(object.getClass(), CloudBeans.get(object, "ID")) == null && CloudBeans.get(object, "ID") != null)
			{
				hold(object);
				if(object.getDataAccess() == null)
					object.setDataAccess(this);
			}
			if(object.getIsDataChanged() && !changed.contains(object))
				changed.add(object);
		}
		for(DataObject object : changed)
		{
			object.setIsDataChanged(false);
			object.fireObjectDataChange(object);
		}
	}

	private static void collect(DataCollection collection, List<DataObject> into)
	{
		for(DataObject child : collection.getChildren())
		{
			if(into.contains(child))
				continue;
			into.add(child);
			if(child instanceof DataCollection)
				collect((DataCollection)child, into);
		}
	}

	/** Ends the open transaction; objects made in it are dropped. */
	public synchronized void rollback()
	{
		synchronized(m_pending)
		{
			m_pending.clear();
		}
		if(m_transaction != null)
			Log.debug3("DataAccess", "Rolled back \"" + m_transaction + "\"");
		m_transaction = null;
	}

	/** @return true while a transaction is open and not yet committed */
	public synchronized boolean hasReadyXacts()
	{
		return m_transaction != null;
	}

	/** @return how many transactions were committed */
	public synchronized int getCommittedCount()
	{
		return m_committed;
	}

	/** Holds changes back from other threads until {@link #unLockData(boolean, boolean)}. */
	public synchronized void lockData()
	{
		m_dataLocked = true;
	}

	/**
	 * @param save true to keep the changes made while locked
	 * @param wait true to wait for the cloud to take them (it takes them at once here)
	 */
	public synchronized void unLockData(boolean save, boolean wait)
	{
		m_dataLocked = false;
		if(save)
			m_committed++;
	}

	public synchronized boolean isDataLocked()
	{
		return m_dataLocked;
	}

	public GlobalData getGlobalData()
	{
		return m_globalData;
	}

	/**
	 * The cloud-wide data: the SIM switches and SIM cards of the devices.
	 */
	public class GlobalData
	{
		public SimSwitch[] allSimSwitch()
		{
			List<SimSwitch> result = new ArrayList<SimSwitch>();
			for(CloudDevice device : m_cloud.getDevices())
			{
				if(!device.hasSimSwitch())
					continue;
				SimSwitch simSwitch = new SimSwitch();
				CloudBeans.set(simSwitch, "ID", device.getID());
				CloudBeans.set(simSwitch, "DeviceID", device.getID());
				CloudBeans.set(simSwitch, "SwitchJumper", device.getMCD());
				CloudBeans.set(simSwitch, "Name", "SIM switch of " + device.getName());
				result.add(simSwitch);
			}
			return result.toArray(new SimSwitch[0]);
		}

		public SimCard[] allSimCard()
		{
			List<SimCard> result = new ArrayList<SimCard>();
			for(CloudDevice device : m_cloud.getDevices())
			{
				for(CloudDevice.Sim sim : device.getSims())
				{
					SimCard card = new SimCard();
					CloudBeans.set(card, "ID", device.getID() * 100 + sim.position);
					CloudBeans.set(card, "Name", sim.name);
					CloudBeans.set(card, "PhoneNum", sim.phoneNumber);
					CloudBeans.set(card, "SimSwitchPosition", sim.position);
					CloudBeans.set(card, "SimSwitchID", device.getID());
					result.add(card);
				}
			}
			return result.toArray(new SimCard[0]);
		}
	}
}
