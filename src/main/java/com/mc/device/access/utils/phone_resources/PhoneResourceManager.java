/*
 * Hands out one PhoneResource per jumper position from a static map shared by all manager
 * instances, held through SoftReference so the collector may drop the images and the next call
 * rebuilds them.
 */
package com.mc.device.access.utils.phone_resources;

import com.mc.common.ensemble.DeviceIF;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class PhoneResourceManager
{
    private final static Map<Integer, SoftReference<PhoneResource>> s_phoneResources = new HashMap<Integer, SoftReference<PhoneResource>>();

    public PhoneResource getPhoneResource(DeviceIF deviceIF)
    {

        if (deviceIF == null)
            throw new IllegalArgumentException("No device IF specified");

        // The key is only the jumper position, so devices reporting the same position share the
        // resource built for whichever asked first.
        int deviceMCD = deviceIF.getDevice().getJumperPosition();

        PhoneResource result = null;
        // Lookup and construction run under the map lock, so one key is not built twice at once,
        // but a slow build blocks other callers.
        synchronized (s_phoneResources)
        {
            SoftReference<PhoneResource> reference = s_phoneResources.get(deviceMCD);
            if (reference != null)
            {
                result = reference.get();
                if (result == null)
                {
                    result = new PhoneResource(deviceIF);
                    s_phoneResources.put(deviceMCD, new SoftReference<PhoneResource>(result));
                }
            }
            else
            {
                result = new PhoneResource(deviceIF);
                s_phoneResources.put(deviceMCD, new SoftReference<PhoneResource>(result));
            }
        }
        return result;
    }
}
