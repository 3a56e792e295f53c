/*
 * Includes a device only when its MCD equals, by ==, the MCD of one of the DeviceMCDs given at
 * construction. The package-based check ignores the map and gives the same answer.
 */
package com.mc.device.access.utils;

import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.DeviceMCDs;
import com.mc.obmodel.PackageInstance;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceFeatureFilter implements DeviceFilter {
    private final DeviceMCDs[] m_deviceMCDs;

    public DeviceFeatureFilter(DeviceMCDs[] deviceMCDs) {
        m_deviceMCDs = deviceMCDs;
    }

    @Override
    public boolean isIncluded(DeviceModel device) {
        // The array must be non-null; an empty array excludes every device.
        for (DeviceMCDs deviceMCD : m_deviceMCDs) {
            if (deviceMCD.getMCD() == device.getMCD()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isDeviceIncludedInPackage(DeviceModel device, HashMap<PackageInstance, ArrayList<Integer>> deviceMap) {
        return isIncluded(device);

    }
}
