package com.mc.device.access.features.applications.utils;

import com.mc.common.ApplicationType;
import com.mc.common.device_bridge.Platform;
import com.mc.common.device_bridge.PlatformComponentType;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ApplicationDescriptor;

/**
 * Utility class for dealing with user warning messages.
 */
public class ApplicationWarningMessageUtils {
    /**
     * Returns a warning message to show the user before
     * uploading an application.
     * 
     * @param application <code>ApplicationDescriptor</code> containing info
     * @param context <code>DeviceAccessContext</code> to upload with
     * @return String with the warning message, or null if there is none
     */
    public static String retrieveWarningMessage(DeviceModel device, ApplicationDescriptor application,
                                                DeviceAccessContext context) {
        // Currently there are no warnings.
        return null;
    }
    
    /**
     * Checks the application platform of the device itself, not the type of the uploaded
     * application.
     */
    private static boolean isIPhone(DeviceModel device) {
        Platform appPlatform = Platform.getDevicePlatform(device.getDevice(), PlatformComponentType.APPLICATION);
        return appPlatform == Platform.IPHONE;
    }
    
    /**
     * The type is resolved from the descriptor's string form, the same way as in
     * ApplicationPresentationUtils.
     */
    private static boolean isIPhoneApp(ApplicationDescriptor application) {
        ApplicationType appType = ApplicationType.valueOfString(application.getApplicationType());
        return appType == ApplicationType.IPHONE;
    }
}
