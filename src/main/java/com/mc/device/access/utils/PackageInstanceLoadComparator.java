package com.mc.device.access.utils;

import com.mc.device.access.DeviceModelManager;
import com.mc.obmodel.PackageInstance;

import java.util.Comparator;

/**
 * The Comparator implementation that guides PackageInstance loading for device panels.
 * A package that was recently used compares as greater than the other package;
 * otherwise packages are ordered by their IDs.
 */
public class PackageInstanceLoadComparator implements Comparator<PackageInstance>
{

	private final DeviceModelManager m_deviceModelManager;

	public PackageInstanceLoadComparator(DeviceModelManager theDeviceModelManager)
	{
		if (theDeviceModelManager == null)
			throw new IllegalArgumentException("No device model manager specified");
		
		m_deviceModelManager = theDeviceModelManager;
	}

	/**
	 * A recently used o1 is ranked greater before o2 is checked. Otherwise IDs are subtracted, so
	 * IDs 7 and 3 give 4 and 3 sorts first.
	 */
	public int compare(PackageInstance o1, PackageInstance o2)
	{
		if (m_deviceModelManager.isRecentlyUsedPackage(o1.getID()))
			return 1;
		if (m_deviceModelManager.isRecentlyUsedPackage(o2.getID()))
			return -1;
		return o1.getID() - o2.getID();
	}

}
