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
	private final CloudRecord m_user;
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
		this(cloud, cloud.getUser());
	}

	/**
	 * Signs in as a user of the cloud's data.
	 */
	public DataAccess(StandInCloud cloud, CloudRecord user)
	{
		m_cloud = cloud;
		m_user = user;
		m_dataNetwork = new NetSession(cloud, null);
		m_dataNetwork.setAttachment(this);
		cloud.addSession(m_dataNetwork);

		CloudRecord customerRecord = cloud.getCustomer(user);
		m_customer = build(new Customer(), customerRecord);
		for(CloudRecord accountType : customerRecord.getChildren("AccountType"))
			CloudBeans.set(m_customer, "AccountType", build(new AccountType(), accountType));
		m_muser = build(new Muser(), user);
		CloudBeans.set(m_muser, "Customer", m_customer);
		// the customer's primary contact, the user of the data whom the customer's package requests reach
		m_customer.setPrimaryContactMuser(muser(customerRecord.getInt("PrimaryContactMuserID", 0)));

		List<Object> customerUsages = new ArrayList<Object>();
		List<Object> customerPackages = new ArrayList<Object>();
		int customerID = customerRecord.getInt("ID", 0);
		for(CloudRecord packageRecord : cloud.getPackages())
		{
			// the packages that the user's customer uses
			if(!uses(packageRecord, customerID))
				continue;
			PackageInstance packageInstance = build(new PackageInstance(), packageRecord);
			List<Object> packageUsages = new ArrayList<Object>();
			for(CloudRecord usageRecord : packageRecord.getChildren("CustomerUsage"))
			{
				if(usageRecord.getInt("CustomerID", customerID) != customerID)
					continue;
				CustomerUsage customerUsage = build(new CustomerUsage(), usageRecord);
				CloudBeans.set(customerUsage, "PackageInstance", packageInstance);
				CloudBeans.set(customerUsage, "Customer", m_customer);
				List<Object> userUsages = new ArrayList<Object>();
				for(CloudRecord userUsageRecord : usageRecord.getChildren("MuserUsage"))
				{
					MuserUsage userUsage = build(new MuserUsage(), userUsageRecord);
					CloudBeans.set(userUsage, "CustomerUsage", customerUsage);
					if(userUsageRecord.getInt("MuserID", -1) == user.getInt("ID", 0))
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
				if(customerPackageRecord.getInt("CustomerID", customerID) != customerID)
					continue;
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
		// the customer's own SIM cards (their IDs are those of GlobalData.allSimCard)
		List<Object> customerSims = new ArrayList<Object>();
		for(CloudRecord simRecord : customerRecord.getChildren("CustomerSim"))
		{
			CustomerSim customerSim = build(new CustomerSim(), simRecord);
			for(SimCard card : m_globalData.allSimCard())
				if(card.getID() == customerSim.getSimCardID())
					customerSim.setSimCard(card);
			customerSims.add(customerSim);
		}
		setList(m_customer, "CustomerSims", customerSims, CustomerSim.class);
		setList(m_customer, "CustomerUsages", customerUsages, CustomerUsage.class);
		setList(m_customer, "CustomerPackageInstances", customerPackages, CustomerPackageInstance.class);
	}

	/** @return true when the package has a usage of the customer */
	public static boolean uses(CloudRecord packageRecord, int customerID)
	{
		for(CloudRecord usageRecord : packageRecord.getChildren("CustomerUsage"))
			if(usageRecord.getInt("CustomerID", customerID) == customerID)
				return true;
		return false;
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
		return m_user.get("password", "");
	}

	/** @return the user's first and last name */
	public String getUserDisplayName()
	{
		CloudRecord user = m_user;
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
			return loadDevice(numericID, false) != null; // the program asked for it: it handles the device itself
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
	 * {@link IDataAdded} listeners (as when the cloud sends it).
	 * @return the device, or null when the cloud has no such device
	 */
	public Device loadDevice(int deviceID)
	{
		return loadDevice(deviceID, true);
	}

	private Device loadDevice(int deviceID, boolean notify)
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
			buildDeviceParts(device, cloudDevice.getRecord());
			hold(device);
			final Device loaded = device;
			if(notify)
				for(IDataAdded listener : m_addedListeners)
					listener.eventObjectAdded(loaded);
			return device;
		}
	}

	/**
	 * Builds the device's own objects from its record: software properties ({@code <property>}),
	 * platforms ({@code <DevicePlatform application="..." key="..."/>}, Platform names), key maps
	 * ({@code <key vkey="..." independent="..."/>}) and its known issue ({@code <knownIssue>}).
	 */
	private void buildDeviceParts(Device device, CloudRecord record)
	{
		List<Object> properties = new ArrayList<Object>();
		for(CloudRecord property : record.getChildren("property"))
		{
			DeviceSoftwareProperty softwareProperty = new DeviceSoftwareProperty();
			softwareProperty.setPropertyName(property.get("name"));
			softwareProperty.setPropertyValue(property.get("value"));
			softwareProperty.setDataAccess(this);
			properties.add(softwareProperty);
		}
		setList(device, "DeviceSoftwarePropertys", properties, DeviceSoftwareProperty.class);
		List<Object> platforms = new ArrayList<Object>();
		for(CloudRecord platformRecord : record.getChildren("DevicePlatform"))
		{
			DevicePlatform platform = new DevicePlatform();
			platform.setApplicationPlatformWID(platformCode(platformRecord.get("application")));
			platform.setKeyPlatformWID(platformCode(platformRecord.get("key")));
			platform.setDataAccess(this);
			platforms.add(platform);
		}
		setList(device, "DevicePlatforms", platforms, DevicePlatform.class);
		List<Object> keys = new ArrayList<Object>();
		for(CloudRecord key : record.getChildren("key"))
		{
			KeyDeviceMap keyMap = new KeyDeviceMap();
			keyMap.setKeyVirtualID(key.get("vkey"));
			keyMap.setIsIndependentKey(key.getBool("independent", false));
			keyMap.setDataAccess(this);
			keys.add(keyMap);
		}
		setList(device, "KeyDeviceMaps", keys, KeyDeviceMap.class);
		CloudDevice cloudDevice = m_cloud.getDevice(device.getID());
		List<Object> issues = new ArrayList<Object>();
		if(cloudDevice != null && cloudDevice.getKnownIssueRecorded())
		{
			DeviceKnownIssue issue = new DeviceKnownIssue();
			issue.setIsIssuePresent(cloudDevice.hasKnownIssues());
			issue.setIsGhosted(cloudDevice.isGhosted());
			issue.setIssueDescription(cloudDevice.getKnownIssues());
			issue.setLastModifiedAt(cloudDevice.getKnownIssuesChangedAt());
			issue.setLastMofifiedByMuser(muser(cloudDevice.getKnownIssuesChangedBy()));
			issue.setDataAccess(this);
			issues.add(issue);
		}
		setList(device, "DeviceKnownIssues", issues, DeviceKnownIssue.class);
	}

	/** @return the code of the named platform (a com.mc.common.device_bridge.Platform name), or 0 */
	private static int platformCode(String name)
	{
		try
		{
			return name == null ? 0 : com.mc.common.device_bridge.Platform.valueOf(name.trim()).getCode();
		}
		catch(IllegalArgumentException e)
		{
			Log.error("Stand-in cloud data names no platform " + name);
			return 0;
		}
	}

	/** Hands a device's saved known issue to the cloud, which tells the device's users of it. */
	private void saveKnownIssues(Device device)
	{
		CloudDevice cloudDevice = device == null ? null : m_cloud.getDevice(device.getID());
		DeviceKnownIssue[] issues = device == null ? null : device.getDeviceKnownIssues();
		if(cloudDevice != null && issues != null && issues.length > 0)
			cloudDevice.setKnownIssues(issues[0].getIsIssuePresent(), issues[0].getIsGhosted(), issues[0].getIssueDescription(),
					issues[0].getLastModifiedAt(), issues[0].getLastMofifiedByMuser() == null ? 0 : issues[0].getLastMofifiedByMuser().getID());
	}

	/** @return the signed-in user, or another user of the data, by ID; null when none */
	private Muser muser(int userID)
	{
		if(userID == m_muser.getID())
			return m_muser;
		CloudRecord record = m_cloud.find("Muser", userID);
		if(record == null)
			return null;
		Muser user = new Muser();
		CloudBeans.fill(user, record.getProperties());
		return user;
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
		List<Object> patterns = new ArrayList<Object>();
		for(CloudRecord patternRecord : record.getChildren("keyPattern"))
		{
			KeyDevicePattern pattern = new KeyDevicePattern();
			pattern.setKeyVirtualID(patternRecord.get("vkey"));
			pattern.setKeyModeID(patternRecord.get("mode"));
			pattern.setDataAccess(this);
			patterns.add(pattern);
		}
		setList(deviceType, "KeyDevicePatterns", patterns, KeyDevicePattern.class);
		deviceType.setDeviceTypeImages(skinImages(record));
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
		ImageHeader header = pngHeader(iconID, png(image));
		hold(header);
		return header;
	}

	/** @return the image encoded as PNG */
	private static byte[] png(BufferedImage image)
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(image, "png", png); // No i18n
		}
		catch(IOException e)
		{
			throw new IllegalStateException(e);
		}
		return png.toByteArray();
	}

	/** @return an image header under the ID holding the PNG bytes */
	private static ImageHeader pngHeader(String id, byte[] png)
	{
		ImageHeader header = new ImageHeader();
		header.setID(id);
		header.setImageFormat("PNG"); // No i18n
		ImageData data = new ImageData();
		data.setImageBytes(png);
		header.setImageData(data);
		return header;
	}

	/**
	 * The stand-in's device art of a type: the front view and its mask, and the closed ones of a
	 * type that has a closed geometry. The buttons are the keys of the type's device
	 * ({@code <key mask="..." vkey="..."/>}), in mask order.
	 */
	private DeviceTypeImage[] skinImages(CloudRecord type)
	{
		List<String> keys = new ArrayList<String>();
		for(CloudDevice device : m_cloud.getDevices())
		{
			if(device.getRecord().getInt("DeviceTypeID", -1) != type.getInt("ID", 0))
				continue;
			List<CloudRecord> deviceKeys = new ArrayList<CloudRecord>(device.getRecord().getChildren("key"));
			deviceKeys.sort((a, b) -> Integer.compare(a.getInt("mask", 0), b.getInt("mask", 0)));
			for(CloudRecord key : deviceKeys)
				keys.add(key.get("vkey", ""));
			break;
		}
		List<DeviceTypeImage> images = new ArrayList<DeviceTypeImage>();
		images.add(skinImage("Front", type, "", keys, false)); // No i18n
		images.add(skinImage("Mask", type, "", keys, true)); // No i18n
		if(type.getInt("ImageWidthClosed", 0) > 0)
		{
			// the closed (or, with an accelerometer, turned) view: the screen alone, no buttons
			images.add(skinImage("FrontClosed", type, "Closed", new ArrayList<String>(), false)); // No i18n
			images.add(skinImage("MaskClosed", type, "Closed", new ArrayList<String>(), true)); // No i18n
		}
		return images.toArray(new DeviceTypeImage[0]);
	}

	/**
	 * One view of the stand-in's device art: a body of the type's image size around its screen,
	 * with a button per key in a row under the screen. As a mask, the screen's opening is black
	 * and each button is an area framed in yellow, marked by one magenta pixel, so that the
	 * buttons are numbered from 1 left to right.
	 * @param geometry "" for the open view, "Closed" for the closed one
	 */
	private static DeviceTypeImage skinImage(String viewID, CloudRecord type, String geometry, List<String> keys, boolean mask)
	{
		int width = Math.max(1, type.getInt("ImageWidth" + geometry, 1));
		int height = Math.max(1, type.getInt("ImageHeight" + geometry, 1));
		int screenX = type.getInt("ScreenX" + geometry, 0);
		int screenY = type.getInt("ScreenY" + geometry, 0);
		int screenWidth = type.getInt("ScreenWidth" + geometry, width);
		int screenHeight = type.getInt("ScreenHeight" + geometry, height);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(mask ? Color.WHITE : new Color(0x303030));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		g.fillRect(screenX, screenY, screenWidth, screenHeight);
		int top = screenY + screenHeight;
		int room = height - top;
		if(!keys.isEmpty() && room >= 12)
		{
			int slot = width / keys.size();
			int buttonHeight = Math.min(room - 8, 60);
			int buttonY = top + (room - buttonHeight) / 2;
			g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, Math.max(9, buttonHeight / 3)));
			for(int i = 0; i < keys.size(); i++)
			{
				int buttonX = i * slot + slot / 8;
				int buttonWidth = slot * 3 / 4;
				if(mask)
				{
					g.setColor(new Color(0xFFFF00));
					g.drawRect(buttonX, buttonY, buttonWidth, buttonHeight);
					image.setRGB(buttonX + buttonWidth / 2, buttonY + buttonHeight / 2, 0xFF00FF);
				}
				else
				{
					g.setColor(new Color(0x585858));
					g.fillRoundRect(buttonX, buttonY, buttonWidth, buttonHeight, 12, 12);
					g.setColor(Color.LIGHT_GRAY);
					g.drawString(keys.get(i), buttonX + 6, buttonY + buttonHeight / 2 + g.getFont().getSize() / 3);
				}
			}
		}
		g.dispose();
		byte[] png = png(image);
		// the ID names the art itself, so that art cached by the client for other data is not taken for it
		ImageHeader header = pngHeader("skin-" + type.getInt("ID", 0) + "-" + viewID + "-" // No i18n
				+ Integer.toHexString(java.util.Arrays.hashCode(png)), png);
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
			if(object instanceof PackageInstanceDevice)
				saveKnownIssues(findObject(Device.class, ((PackageInstanceDevice)object).getDeviceID()));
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
					// the card's IMEI from the data (imei, blank when not given)
					for(CloudRecord simRecord : device.getRecord().getChildren("sim"))
						if(simRecord.getInt("position", 0) == sim.position)
							CloudBeans.set(card, "Imei", simRecord.get("imei", ""));
					CloudBeans.set(card, "Carrier", findObject(Carrier.class, sim.carrierID));
					result.add(card);
				}
			}
			return result.toArray(new SimCard[0]);
		}
	}
}
