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
	 * A recently used package is ranked greater than one that is not. Otherwise IDs are subtracted, so
	 * IDs 7 and 3 give 4 and 3 sorts first.
	 */
	public int compare(PackageInstance o1, PackageInstance o2)
	{
		boolean recent1 = m_deviceModelManager.isRecentlyUsedPackage(o1.getID());
		boolean recent2 = m_deviceModelManager.isRecentlyUsedPackage(o2.getID());
		if (recent1 != recent2)
			return recent1 ? 1 : -1;
		return o1.getID() - o2.getID();
	}

}
