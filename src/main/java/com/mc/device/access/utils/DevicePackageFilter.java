/*
 * Includes a device when it belongs to a given package instance, choosing the membership rule by
 * the kind of package; with a null package every device is included. Custom-category packages
 * match the device type against the customer's custom package associations, or ask the device
 * itself when it is not loaded. On-board and managed packages match the customer's
 * package-instance devices. Other packages use a device ID set cached under a lock and rebuilt
 * whenever the package's server version changes. isDeviceIncludedInPackage uses the same dispatch
 * but takes regular-package membership from a caller-supplied map.
 */
package com.mc.device.access.utils;

import com.mc.common.lookup.PackageCategory;
import com.mc.common.lookup.PackageType;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Customer;
import com.mc.obmodel.CustomerCustomPackageInstanceDeviceType;
import com.mc.obmodel.CustomerPackageInstanceDevice;
import com.mc.obmodel.DeviceAssociation;
import com.mc.obmodel.DeviceType;
import com.mc.obmodel.PackageInstance;
import com.mc.obmodel.PackageInstanceDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DevicePackageFilter implements DeviceFilter {
    private final PackageInstance m_packageInstance;
    /**
     * Guards both the cached ID set and the version it was built from, so a reader never sees a
     * set paired with the wrong version.
     */
    private final Object m_packageDevicesIdsLock = new Object();

    /**
     * -1 until the first rebuild, which makes the first regular lookup build the cache.
     */
    private int m_packageInstanceServerVersion;
    private Set<Integer> m_packageDevicesIds;

    public DevicePackageFilter(PackageInstance packageInstance) {
        m_packageInstance = packageInstance;
        m_packageInstanceServerVersion = -1;
        m_packageDevicesIds = null;
    }

    @Override
    public boolean isIncluded(DeviceModel device) {
        if(m_packageInstance != null){
        	// The category is checked before the type, so a custom-category package takes the
        	// custom rule even when it is also on-board or managed.
        	if (m_packageInstance.getPackageCategoryID() == PackageCategory.CUSTOM.getCode() ) {
    			return isIncludedInCustomPackage(device);
            } else if (m_packageInstance.getPackageTypeID() == PackageType.ON_BOARD.getCode()) {
            	return isIncludedInOnBoardedPackage(device);
    		} else if (m_packageInstance.getIsManaged()) {
    			return isIncludedInManagedPackage(device);
    		}
        	return isIncludedInRegularPackage(device);
        }
        return true;
    }

    private boolean isIncludedInManagedPackage(DeviceModel device){
    	// A device matches only when an entry has both the current customer's ID and the device's
    	// ID; entries for other customers are ignored.
    	int customerID = m_packageInstance.getDataAccess().getCustomer().getID();
    	for(CustomerPackageInstanceDevice pkgInstanceDevice: m_packageInstance.getCustomerPackageInstanceDevices()){
    		if(customerID == pkgInstanceDevice.getCustomerID() && pkgInstanceDevice.getDeviceID() == device.getDeviceID()){
    			return true;
    		}
    	}
    	return false;
    }

    private boolean isIncludedInOnBoardedPackage(DeviceModel device){
    	return isIncludedInManagedPackage(device);
    }

    private boolean isIncludedInCustomPackage(DeviceModel device){
    	// Loaded devices are matched by type, the rest by the device's own package membership for
    	// this package ID.
    	if(device.isLoaded()){
    		return isLoadedDeviceIncludedInCustomPackage(device);
    	}
    	return device.isIncludedInPackage(m_packageInstance.getID());
    }

    private boolean isIncludedInRegularPackage(DeviceModel device) {
		synchronized (m_packageDevicesIdsLock) {
		    // rebuild the cached ids when the package changed on the server
		    if (m_packageInstanceServerVersion != m_packageInstance.getLastServerVersion()) {
		        // The set is rebuilt from the package's current devices, so additions and removals
		        // on the server show up on the next call after the version changes.
		        populatePackageDeviceIds();
		        m_packageInstanceServerVersion = m_packageInstance.getLastServerVersion();
		    }

		    int deviceID = device.getDeviceID();
		    return m_packageDevicesIds.contains(deviceID);
		}
	}

    /**
     * deviceMap must hold a list for this package: a missing entry makes get return null, and the
     * for-each loop then throws NullPointerException.
     */
    private boolean isIncludedInRegularPackage(DeviceModel device, HashMap<PackageInstance, ArrayList<Integer>> deviceMap){
    	synchronized (m_packageDevicesIdsLock) {
    		int deviceID = device.getDeviceID();
    		ArrayList<Integer> devs = deviceMap.get(m_packageInstance);
    		for(int currentDeviceID: devs){
    			if(currentDeviceID == deviceID){
    				return true;
    			}
    		}
    		return false;
    	}
    }

	/**
	 * Java monitors are re-entrant, so calling this while already holding the lock is allowed. The
	 * device array is fetched again on every rebuild.
	 */
	private void populatePackageDeviceIds() {
        synchronized (m_packageDevicesIdsLock) {
            PackageInstanceDevice[] devices = m_packageInstance.getPackageInstanceDevices();
            // The set is sized from the array length; duplicate device IDs collapse into one
            // entry.
            m_packageDevicesIds = new HashSet<Integer>(devices.length);
            for (PackageInstanceDevice device : devices) {
                m_packageDevicesIds.add(device.getDeviceID());
            }
            m_packageInstanceServerVersion = m_packageInstance.getLastServerVersion();
        }
    }

    /**
     * A null package counts as restricted; otherwise only proof center packages are.
     */
    public static boolean isRestrictedPackage(PackageInstance daPackage) {

        if (daPackage == null) {
            return true;
        }

        boolean isProofcenterPackage = daPackage.getPackageTypeID() == PackageType.PROOF_CENTER.getCode();

    return isProofcenterPackage;
    }

	/**
	 * Included when any of the customer's custom device-type entries has an association whose
	 * model, manufacturer and carrier ID all equal the device type's. A null field on the device
	 * type never matches.
	 */
	private boolean isLoadedDeviceIncludedInCustomPackage(DeviceModel device) {
		Customer customer = m_packageInstance.getDataAccess().getCustomer(); // TODO: Unsynchronized
		CustomerCustomPackageInstanceDeviceType[] customerCustomPackages = customer.getCustomerCustomPackageInstanceDeviceTypes(); // TODO: Unsynchronized

        for (CustomerCustomPackageInstanceDeviceType customPackage : customerCustomPackages) {
        	DeviceType deviceType = device.getDeviceType(); // TODO: Unsynchronized
        	DeviceAssociation deviceAssociation = customPackage.getDeviceAssociation(); // TODO: Unsynchronized
        	boolean isIncluded = false;
        	if (deviceType != null && deviceAssociation != null) {
				isIncluded = (deviceType.getModel() != null && deviceType.getModel().equals(deviceAssociation.getModel())
							  && deviceType.getManufacturer() != null && deviceType.getManufacturer().equals(deviceAssociation.getManufacturer())
							  && deviceType.getCarrierID() != null && deviceType.getCarrierID().equals(deviceAssociation.getCarrierID()));
			}

			if (isIncluded) {
                return true;
            }
        }

        return false;
    }

	@Override
	public boolean isDeviceIncludedInPackage(DeviceModel device, HashMap<PackageInstance, ArrayList<Integer>> deviceMap) {
		// The same dispatch as isIncluded, differing only on the last path, where the caller's map
		// replaces the cached ID set.
		if(m_packageInstance != null){
        	if (m_packageInstance.getPackageCategoryID() == PackageCategory.CUSTOM.getCode() ) {
    			return isIncludedInCustomPackage(device);
            } else if (m_packageInstance.getPackageTypeID() == PackageType.ON_BOARD.getCode()) {
            	return isIncludedInOnBoardedPackage(device);
    		} else if (m_packageInstance.getIsManaged()) {
    			return isIncludedInManagedPackage(device);
    		}
        	return isIncludedInRegularPackage(device, deviceMap);
        }
        return true;
	}
}
