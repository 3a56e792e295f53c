/*
 * Holds the DeviceModel instances by device ID and by MCD, hands them out to callers, records
 * recently used devices and packages in the UI state tracker, and passes listener registration to
 * DeviceEventSupport. initialize() creates the sharing manager, the retained-devices support and
 * the DeviceModelLoader, then starts background loading. The loader fills the ID map through
 * trackDeviceModel(), and handleDeviceDescriptorLoaded() fills the MCD map. Lookups by MCD wait on
 * a one-shot latch that the loader releases after its descriptor pass, so requests made during
 * startup do not return null too early.
 */
package com.mc.device.access;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.features.sharing.SharingManager;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.RetainedDevicesSupport;
import com.mc.netobjects.DeviceDataUpdate;
import com.mc.obmodel.CustomerUsage;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.PackageInstance;
import com.mc.ui.framework.UIStateTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("rawtypes")
public class DeviceModelManager
{
	/**
	 * Both recent lists are stored as lists of decimal strings under the keys below, with the most
	 * recent entry at the end.
	 */
	private static final int MAX_RECENTLY_USED_DEVICES = 10;
	private static final int MAX_RECENTLY_USED_PACKAGES = 4;
	private static final String KEY_RECENTLY_USED_PACKAGES = "recently_used_packages";
	private static final String KEY_RECENTLY_USED_DEVICES = "recently_used_devices";
	
	public interface DeviceStateListener
	{
		public void deviceAdded(DeviceModel deviceModel);
		public void deviceHidden(DeviceModel deviceModel);
		public void deviceUpdated(DeviceModel deviceModel);
		public void deviceDataUpdated(DeviceModel deviceModel, DeviceDataUpdate dataUpdate);
		public void deviceLoaded(DeviceModel deviceModel);
		public void deviceDescriptorLoaded(DeviceModel deviceModel);
		public void deviceLockStatusChanged(DeviceModel deviceModel, DeviceLockState lockState);
		public void deviceHardwareStatusChanged(DeviceModel deviceModel, DeviceHardwareState hardwareState);
		public void deviceConnectionStatusChanged(DeviceModel deviceModel, DeviceConnectionState connectionState);
	}
	
	public static enum DeviceConnectionState
	{
		CONNECTED, DISCONNECTED
	}
	
	/**
	 * Uses String.compareTo, so the order is case-sensitive: "Zeta" sorts before "alpha".
	 */
	private static final Comparator<PackageInstance> s_packageInstanceComparator =
			new Comparator<PackageInstance>() {
		@Override
		public int compare(PackageInstance o1, PackageInstance o2)
		{
			return o1.getName().compareTo(o2.getName());
		}
	};
	
	private final UIStateTracker m_propertyTracker;
	private final DataAccess m_dataAccess;
	private final EnsembleManager m_ensembleManager;
	/**
	 * Each map is locked on its own monitor.
	 */
	private final Map<Integer, DeviceModel> m_devicesByID = new HashMap<Integer, DeviceModel>();
	private final Map<Integer, DeviceModel> m_devicesByMCD = new HashMap<Integer, DeviceModel>();
	private final DeviceEventSupport m_deviceEventSupport;
	
	/**
	 * Created with a count of one, so the first call to handleAllDeviceDescriptorsLoaded()
	 * releases all waiters for good.
	 */
	protected CountDownLatch m_deviceDescriptorLoadedLatch;
	
	/**
	 * Set only by initialize(), so it is null until then.
	 */
	protected RetainedDevicesSupport m_retainedDevicesSupport;
	
	protected DeviceModelLoader m_deviceModelLoader;
	
	protected SharingManager m_sharingManager;

	/**
	 * Nothing is loaded here; loading starts only in initialize().
	 */
	public DeviceModelManager(EnsembleManager ensembleManager,DataAccess dataAccess,UIStateTracker propertyTracker)
	{
		if(ensembleManager == null)
			throw new IllegalArgumentException("No ensemble manager specified");
		
		if(propertyTracker == null)
			throw new IllegalArgumentException("No property tracker specified");
		
		if(dataAccess == null)
			throw new IllegalArgumentException("No data access specified");

		m_ensembleManager = ensembleManager;
		m_propertyTracker = propertyTracker;
		m_dataAccess = dataAccess;
		m_deviceDescriptorLoadedLatch = new CountDownLatch(1);
		m_deviceEventSupport = new DeviceEventSupport(this,dataAccess);
		
	}

	/**
	 * Returns a copy of the models, so callers such as the loader's cleanDevices() can iterate
	 * while tracking continues.
	 */
	public Collection<DeviceModel> getAllDevices()
	{
		return CollectionUtils.copyValuesSyncronous(m_devicesByID);
	}
	
	/**
	 * Return an alphabetically-sorted list of all packages available for this customer.
	 * Packages of category 1 won't be returned to users which aren't support users
	 * 
	 * @return a non-null list of packages
	 */
	public List<PackageInstance> getPackages()
	{
		List<PackageInstance> result = new ArrayList<PackageInstance>();
		CustomerUsage[] customerUsages = m_dataAccess.getCustomer().getCustomerUsages();
		for(CustomerUsage customerUsage : customerUsages)
		{
			PackageInstance packageInstance = customerUsage.getPackageInstance();
			if(packageInstance != null)
			{
				// Category 1 packages are shown only to support users.
				boolean packageVisible = (StaticCustomerModel.isRoleSupportUser() ||
					                      packageInstance.getPackageInstanceCategory() != 1);
				if(packageVisible)
					result.add(packageInstance);
			}
		}
		
		Collections.sort(result, s_packageInstanceComparator);
		return result;
	}
	
	public DeviceModel getDevice(int mcd)
	{
		if(mcd < 0)
			throw new IllegalArgumentException("Invalid MCD specified: " + mcd);
		
		try
		{
			long time = System.currentTimeMillis();
			// Waits at most 60 seconds for the descriptor pass. On a timeout or an interrupt it
			// still reads the map, so the result may be null.
			if(!m_deviceDescriptorLoadedLatch.await(60, TimeUnit.SECONDS))
			{
				Log.error(getClass(), "Couldn't wait more for device mcd="+mcd+" loading, waitTime="+(System.currentTimeMillis()-time));				
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		synchronized(m_devicesByMCD)
		{
			return m_devicesByMCD.get(mcd);
		}
	}
	
	public DeviceModel getDeviceForID(int deviceID)
	{
		if(deviceID < 0)
			throw new IllegalArgumentException("Invalid device ID specified: " + deviceID);
		
		synchronized(m_devicesByID)
		{
			return m_devicesByID.get(deviceID);
		}
	}
	
	public DeviceModel getDevice(Device device)
	{
		if(device == null)
			throw new IllegalArgumentException("No device specified");
		
		return getDeviceForID(device.getID());
	}
	
	public boolean isRecentlyUsed(int mcd)
	{
		if(mcd < 0)
			throw new IllegalArgumentException("Invalid MCD specified: " + mcd);
		
		// The MCD is compared as its string form, for example 42 against "42".
		Collection<String> recentlyUsed = m_propertyTracker.get(KEY_RECENTLY_USED_DEVICES, Collections.EMPTY_LIST);
		return recentlyUsed.contains(String.valueOf(mcd));
	}
	
	public Collection<Integer> getRecentlyUsedDeviceMCDs()
	{
		Collection<String> recentlyUsed = m_propertyTracker.get(KEY_RECENTLY_USED_DEVICES, Collections.EMPTY_LIST);
		Collection<Integer> result = new ArrayList<Integer>(recentlyUsed.size());
		for(String stringMCD : recentlyUsed)
			result.add(Integer.valueOf(stringMCD));
		return result;
	}
	
	public boolean isRecentlyUsedPackage(int packageInstanceID)
	{
	    if(packageInstanceID < 0)
            throw new IllegalArgumentException("Invalid package instance ID specified: " + packageInstanceID);
	    
		Collection<String> recentlyUsed = m_propertyTracker.get(KEY_RECENTLY_USED_PACKAGES, Collections.EMPTY_LIST);
		return recentlyUsed.contains(String.valueOf(packageInstanceID));		
	}
	
	public Collection<DeviceModel> resolveDevices(Collection<Integer> deviceMCDs)
	{
		if(deviceMCDs == null)
			throw new IllegalArgumentException("No device MCDs specified");
		
		// A set, so repeated MCDs give one model; MCDs that cannot be resolved are logged and left
		// out.
		Set<DeviceModel> deviceModels = new HashSet<DeviceModel>();
		for(Integer deviceMCD : deviceMCDs)
		{
			DeviceModel model = this.getDevice(deviceMCD);
			if(model != null)
				deviceModels.add(model);
			else
				Log.debug1("DeviceManager", "Unable to resolve device with mcd "  + deviceMCD);
		}
		
		return deviceModels;
	}
	
	public void waitUntilDescriptorsAreLoaded() throws InterruptedException
	{
		// Unlike getDevice(mcd), this waits with no time limit.
		m_deviceDescriptorLoadedLatch.await();
	}
	
	/**
	 * Loads synchronously on the calling thread and throws if the device is still not loaded, for
	 * example when it was marked invalid. Callers loading the same device wait for one another, so
	 * the device is loaded once.
	 */
	public void loadDevice(DeviceModel device)
	{
		if(device == null)
			throw new IllegalArgumentException("No device specified");
		
		synchronized(device)
		{
			if(!device.isLoaded())
			{
				// Needs initialize() to have run first, because the loader is created there.
				m_deviceModelLoader.loadDeviceObject(device.getDeviceID());
				
				if(!device.isLoaded())
					throw new IllegalArgumentException("Device not loaded");
			}
		}
	}
	

	public void addDeviceStateListener(DeviceStateListener listener)
	{
		m_deviceEventSupport.addDeviceStateListener(listener);
	}
	
	public void addDeviceStateListener(DeviceModel device, DeviceStateListener listener)
	{
		m_deviceEventSupport.addDeviceStateListener(device, listener);
	}
	
	public void removeDeviceStateListener(DeviceStateListener listener)
	{
		m_deviceEventSupport.removeDeviceStateListener(listener);
	}
	
	public void removeDeviceStateListener(DeviceModel device, DeviceStateListener listener)
	{
		m_deviceEventSupport.removeDeviceStateListener(device, listener);
	}

	public DeviceEventSupport getDeviceEventSupport()
	{
		return m_deviceEventSupport;
	}
	
	public RetainedDevicesSupport getRetainedDevicesSupport()
	{
		return m_retainedDevicesSupport;
	}
	
	public SharingManager getSharingManager()
	{
		return m_sharingManager;
	}
	
	public void initialize(DeviceAccessContext context)
	{
		if(context == null)
			throw new IllegalArgumentException("No context specified");
		
		// Guards against a second call, which would start a second loader and its listeners.
		if(m_deviceModelLoader != null)
			throw new IllegalStateException("Already loading devices");
		
		if(m_retainedDevicesSupport != null)
			throw new IllegalStateException("Conflict listener already initialized");
		
		m_sharingManager = new SharingManager(context);
		m_sharingManager.initialize();
		
		m_retainedDevicesSupport = new RetainedDevicesSupport(context);
		m_retainedDevicesSupport.initialize();
		
		m_deviceModelLoader = new DeviceModelLoader(this, context);
		m_deviceModelLoader.initialize();
		// Returns at once, because the loading runs as a background task.
		m_deviceModelLoader.startLoadingDeviceDescriptors();
	}
	
	void trackDeviceModel(DeviceModel device)
	{
		if(device == null)
			throw new IllegalArgumentException("No device specified");
		
		synchronized(m_devicesByID)
		{
			m_devicesByID.put(device.getDeviceID(), device);
		}
	}
	
	@SuppressWarnings("unchecked")
	void registerDeviceUsed(int mcd,int packageInstanceID)
	{
		// Each call moves the MCD and the package ID to the end of their lists and saves both
		// lists back to the tracker.
		List<String> recentlyUsedDevices = m_propertyTracker.get(KEY_RECENTLY_USED_DEVICES,new ArrayList());
		this.trackRecentlyUsed(recentlyUsedDevices, mcd, MAX_RECENTLY_USED_DEVICES);
		m_propertyTracker.put(KEY_RECENTLY_USED_DEVICES, recentlyUsedDevices);
		
		List<String> recentlyUsedPackages = m_propertyTracker.get(KEY_RECENTLY_USED_PACKAGES,new ArrayList());
		this.trackRecentlyUsed(recentlyUsedPackages,packageInstanceID,MAX_RECENTLY_USED_PACKAGES);
		m_propertyTracker.put(KEY_RECENTLY_USED_PACKAGES,recentlyUsedPackages);
	}
	
	DeviceIF getDeviceIF(Device device)
	{
		return m_ensembleManager.getDeviceInterface(device);
	}
	
	EnsembleManager getEnsembleManager()
	{
		return m_ensembleManager;
	}
	
	void handleAllDeviceDescriptorsLoaded()
	{
		// Used to block requests issued before all devices are loaded
		m_deviceDescriptorLoadedLatch.countDown();
	}
	
	void handleDeviceDescriptorLoaded(DeviceModel device)
	{
		synchronized(m_devicesByMCD)
		{
			m_devicesByMCD.put(device.getMCD(), device);
		}
	}
	
	/**
	 * Trims before removing the duplicate, and only when the list already holds more than the
	 * maximum. For example, with a maximum of 4 and five entries, index 0 (the oldest) is dropped.
	 * Then ["1","2","3"] with item 2 becomes ["1","3","2"].
	 */
	private void trackRecentlyUsed(List<String> recentlyUsedList,int itemID,int maxCollectionItems)
	{
		if(recentlyUsedList.size() > maxCollectionItems)
			recentlyUsedList.remove(0);
		
		recentlyUsedList.remove(String.valueOf(itemID));
		recentlyUsedList.add(String.valueOf(itemID));
	}
	
}
