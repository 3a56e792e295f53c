/*
 * Decides whether a device matches free-text filter text read from a shared AtomicReference, so
 * the text can change while the same filter object stays installed. The lower-cased text is tried
 * in a fixed order: empty, the state keywords online, ghosted and error, an OS prefix with an
 * optional version, an input-type code, and finally comma-separated tokens searched across the
 * device's name, carrier, OS, aka, phone number and MCD. shouldActivateFilter tells callers
 * whether the text is a keyword or OS prefix rather than plain search.
 */
package com.mc.device.access.utils;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.mc.common.Log;
import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.PackageInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class DeviceNameFilter implements DeviceFilter {
    /**
     * The *_CODE and bare OS constants are what the user types. The *_VALUE constants are matched
     * against device data; Android uses its code as its value.
     */
    private static final String FILTER_OS_BY_ANDROID = "android",
                                FILTER_OS_BY_IOS = "ios", FILTER_OS_BY_IOS_VALUE = "iphone",
                                FILTER_OS_BY_BB = "bb", FILTER_OS_BY_BB_VALUE = "blackberry",
                                FILTER_INPUT_BY_TOUCHSCREEN_CODE = "tso", FILTER_INPUT_BY_KEYBOARD_CODE = "kbo",
                                FILTER_INPUT_BY_TOUCHSCREEN_AND_KEYBOARD_CODE = "tskb",
                                FILTER_INPUT_BY_TOUCHSCREEN_VALUE = "Touch Screen Only",
                                FILTER_INPUT_BY_KEYBOARD_VALUE = "Keyboard Only",
                                FILTER_INPUT_BY_TOUCHSCREEN_AND_KEYBOARD_VALUE = "Touch Screen & Keyboard",
                                FILTER_STATE_BY_ONLINE = "online",
    							FILTER_STATE_BY_GHOSTED = "ghosted",
                                FILTER_STATE_BY_ERROR = "error";

    /**
     * Turns an input code into the input type string, compared case-insensitively with the
     * device's input type. Example: "kbo" becomes "Keyboard Only".
     */
    private static final Map<String, String> INPUT_TYPE_FILTER_DECODER = ImmutableMap.of(FILTER_INPUT_BY_TOUCHSCREEN_CODE,
         FILTER_INPUT_BY_TOUCHSCREEN_VALUE, FILTER_INPUT_BY_KEYBOARD_CODE, FILTER_INPUT_BY_KEYBOARD_VALUE,
         FILTER_INPUT_BY_TOUCHSCREEN_AND_KEYBOARD_CODE, FILTER_INPUT_BY_TOUCHSCREEN_AND_KEYBOARD_VALUE);

    /**
     * Used only by shouldActivateFilter. The OS prefixes are absent here because they are tested
     * by prefix in filterByOsProp.
     */
    private static final Set<String> FILTER_KEYWORDS = new ImmutableSet.Builder<String>().add(
                    FILTER_INPUT_BY_TOUCHSCREEN_CODE, FILTER_INPUT_BY_KEYBOARD_CODE,
                    FILTER_INPUT_BY_TOUCHSCREEN_AND_KEYBOARD_CODE, FILTER_STATE_BY_ONLINE,
                    FILTER_STATE_BY_GHOSTED, FILTER_STATE_BY_ERROR).build();

    /**
     * Read on every isIncluded call, so a new value set elsewhere applies to the next check.
     */
    private final AtomicReference<String> m_name;

    public DeviceNameFilter(AtomicReference<String> name) {
        if (name == null) {
            throw new IllegalArgumentException("No name reference specified");
        }

        m_name = name;
    }

    @Override
    public boolean isIncluded(DeviceModel device) {
        return isIncluded(m_name.get(), device);
    }

    /**
     * Example: "TSO" lower-cases to "tso", a keyword, so the result is true; "android4" is an OS
     * prefix, so true; "nexus" and null give false.
     */
    public static boolean shouldActivateFilter(String name) {
    	String currentFilter = name != null ? name.toLowerCase() : "";

     if (currentFilter.length() < 1) {
      return false;
     }

     return FILTER_KEYWORDS.contains(currentFilter) || filterByOsProp(currentFilter);
    }

    public static boolean isIncluded(String name, DeviceModel device) {
        String currentFilter = name != null ? name.toLowerCase() : "";

        // A device whose descriptor is not loaded passes only when the filter is empty, so any
        // real filter hides it.
        if (!device.isDescriptorLoaded()) {
            return currentFilter.length() < 1;
        }

        if (currentFilter.length() < 1) {
            return true;
        }

        if (FILTER_STATE_BY_ONLINE.equalsIgnoreCase(currentFilter)) {
            // Online means locked, lockable or waitable.
            return device.isLocked() || device.isLockable() || device.isWaitable();
        }

        if (FILTER_STATE_BY_GHOSTED.equalsIgnoreCase(currentFilter)) {
            return device.isGhosted();
        }

        if (FILTER_STATE_BY_ERROR.equalsIgnoreCase(currentFilter)) {
            // The lock state must be non-null. Both ERROR and DISCONNECTED connection states count
            // as error.
            return device.getDeviceLockState().connectionState == BridgeConnectionState.ERROR
            		|| device.getDeviceLockState().connectionState == BridgeConnectionState.DISCONNECTED;
        }

        // Any text starting with android, bb or ios takes this path and never reaches the token
        // search below; "bbc" is handled as a BlackBerry filter with version "c".
        if (filterByOsProp(currentFilter)) {
          return handleFilterByOsProp(device, currentFilter);
        }

        if (INPUT_TYPE_FILTER_DECODER.containsKey(currentFilter)) {
          return handleFilterByInputType(device, currentFilter);
        }

        // Each getter must return non-null because the results are lower-cased directly. The MCD
        // is compared whole while the other fields are matched as substrings.
        String deviceName = device.getDeviceName().toLowerCase(),
               carrierName = device.getCarrierName().toLowerCase(),
               osName = device.getOsName().toLowerCase(),
               akaName = device.getAkaName().toLowerCase(),
               phoneNumber = device.getPhoneNumber().toLowerCase(),
               deviceMCD = String.valueOf(device.getMCD());

        // comma separated tokens; any match includes the device
        String[] tokens = currentFilter.split(",");
        // Example: "nexus, 555" yields "nexus" and "555", and either one matching is enough. Blank
        // tokens such as those from "a,,b" are skipped.
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i].trim();
            if (token.length() > 0
            		&& (deviceName.contains(token) || carrierName.contains(token)
            		|| osName.contains(token) || akaName.contains(token) || phoneNumber.contains(token) || deviceMCD.equalsIgnoreCase(token))) {
                return true;
            }
        }
        return false;
    }

    private static boolean handleOsVerFilter(DeviceModel device, String osvToFilter) {
        // The dot is escaped because split takes a regex. Example: "4.1" gives major 4 and minor
        // 1, so a device at 4.1.x matches while 4.2 does not; more than three parts yield false.
        String[] verToLookFor = osvToFilter.split("\\.");

        try {
            int majorVerFilter = -1, minorVerFilter = -1, minorMinorVerFilter = -1;
            if (verToLookFor.length == 3) {
                majorVerFilter = Integer.parseInt(verToLookFor[0]);
                minorVerFilter = Integer.parseInt(verToLookFor[1]);
                minorMinorVerFilter = Integer.parseInt(verToLookFor[2]);
                return (device.getMajorOsVersion() == majorVerFilter)
                                && (device.getMinorOsVersion() == minorVerFilter)
                                && (device.getMinorMinorOsVersion() == minorMinorVerFilter);

            } else if (verToLookFor.length == 2) {
                majorVerFilter = Integer.parseInt(verToLookFor[0]);
                minorVerFilter = Integer.parseInt(verToLookFor[1]);
                return (device.getMajorOsVersion() == majorVerFilter)
                                && (device.getMinorOsVersion() == minorVerFilter);

            } else if (verToLookFor.length == 1) {
                majorVerFilter = Integer.parseInt(verToLookFor[0]);
                return (device.getMajorOsVersion() == majorVerFilter);
            }

            return false;
        } catch (NumberFormatException e) {
          return false;
        }

    }

    /**
     * A plain startsWith test on the lower-cased text, so a version may follow directly or after
     * spaces.
     */
    private static boolean filterByOsProp(String currentFilter) {
        if (currentFilter.startsWith(FILTER_OS_BY_ANDROID)) {
            return true;
        }
        if (currentFilter.startsWith(FILTER_OS_BY_BB)) {
            return true;
        }
        if (currentFilter.startsWith(FILTER_OS_BY_IOS)) {
            return true;
        }

        return false;
    }

    private static boolean handleFilterByOsProp(DeviceModel device, String currentFilter) {
        String osToFilter = null;
        String osvToFilter = null;

        if (currentFilter.startsWith(FILTER_OS_BY_IOS)) {
          osToFilter = FILTER_OS_BY_IOS_VALUE;
          // Example: "ios 10" leaves " 10", which is trimmed to "10" below, and the device's OS
          // name must contain "iphone".
          osvToFilter = currentFilter.substring(FILTER_OS_BY_IOS.length());
        } else if (currentFilter.startsWith(FILTER_OS_BY_BB)) {
          osToFilter = FILTER_OS_BY_BB_VALUE;
          osvToFilter = currentFilter.substring(FILTER_OS_BY_BB.length());
        } else if (currentFilter.startsWith(FILTER_OS_BY_ANDROID)) {
          osToFilter = FILTER_OS_BY_ANDROID;
          osvToFilter = currentFilter.substring(FILTER_OS_BY_ANDROID.length());
        } else {
          Log.debug1("FilterByOS", "Unknown os prop filter: " + currentFilter);
          return false;
        }

        if (osvToFilter != null) {
          osvToFilter = osvToFilter.trim();
        }

        String osName = device.getOsName().toLowerCase();

        // A device with an empty OS name, such as one built from a model Device, never matches an
        // OS filter.
        if (osName.isEmpty()) {
          return false;
        }
        // A bare prefix like "android" matches on the OS word alone, whatever the version.
        if (osvToFilter.isEmpty()) {
          return osName.contains(osToFilter);
        }

        return osName.contains(osToFilter) && handleOsVerFilter(device, osvToFilter);
    }

    /**
     * Only codes present in the decoder reach here, so inputToFilter is non-null. A device with no
     * input type never matches.
     */
    private static boolean handleFilterByInputType(DeviceModel device, String currentFilter) {
      String inputToFilter = INPUT_TYPE_FILTER_DECODER.get(currentFilter);
     
	  String deviceInput = device.getInputType();
      if (deviceInput == null || deviceInput.isEmpty()) {
           return false;
      }

      return deviceInput.equalsIgnoreCase(inputToFilter);
   }

    @Override
    public boolean isDeviceIncludedInPackage(DeviceModel device, HashMap<PackageInstance, ArrayList<Integer>> deviceMap) {
        return isIncluded(device);
    }
}
