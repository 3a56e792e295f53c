package com.mc.device.access;

import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.PackageInstance;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interface to the class that has functionality to filter out devices.
 */
public interface DeviceFilter
{
    /**
     * Determines if the given device passes this filter.
     * @param device the DeviceModel to be checked.
     * @return boolean representing whether the device is included.
     */
    public boolean isIncluded(DeviceModel device);
    
    /**
     * Determines if the given device is a part of the package instances given.
     * @param device the DeviceModel to be checked for inclusion.
     * @param packageInfo contains the list of devices tied to a package instance.
     * @return boolean representing whether the device is in the package.
     */
    public boolean isDeviceIncludedInPackage(DeviceModel device, HashMap<PackageInstance, ArrayList<Integer>> packageInfo);
}
