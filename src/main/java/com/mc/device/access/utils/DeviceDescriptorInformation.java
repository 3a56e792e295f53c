/*
 * Holds one device's display details (name, carrier, OS, phone number, icon, screen size, group
 * key, global id, OS version parts and input type), filled by one of three constructors. The
 * builder path copies fields only after the builder has validated itself. The network descriptor
 * path splits a combined global id string into an id and version numbers. The model Device path
 * looks up the carrier and icon through the device's type. Only the device name can change after
 * construction, through setDeviceName.
 */
package com.mc.device.access.utils;

import com.mc.common.util.CommonUtils;
import com.mc.netobjects.DeviceDescriptor;
import com.mc.obmodel.Carrier;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceType;
import com.mc.obmodel.DeviceTypeImage;

import java.awt.Dimension;

public class DeviceDescriptorInformation {
    private String m_deviceName; // not final so that it can be changed through setDeviceName
    private final String m_carrierName, m_osName, m_akaName, m_groupKey, m_phoneNumber, m_iconID;
    private final Dimension m_screenSize;
    private final String m_globalId;
    private final int m_majorOsVersion;
    private final int m_minorOsVersion;
    private final int m_minorMinorOsVersion;
    private final String m_inputType;

    /**
     * Validation runs before any field is copied, so a builder without a name or screen size never
     * yields an instance. Later changes to the builder do not reach this object.
     */
    public DeviceDescriptorInformation(DeviceDescriptorInformationBuilder builder) {
    	if (builder == null) {
 		   throw new IllegalArgumentException("No builder specified");
 	   }
    	builder.ensureIsValid();
        m_deviceName = builder.m_deviceName;
        m_carrierName = builder.m_carrierName;
        m_osName = builder.m_osName;
        m_akaName = builder.m_akaName;
        m_phoneNumber = builder.m_phoneNumber;
        m_iconID = builder.m_iconID;
        m_screenSize = builder.m_screenSize;
        m_groupKey = builder.m_groupKey;
        m_globalId = builder.m_globalId;
        m_majorOsVersion = builder.m_majorOsVersion;
        m_minorOsVersion = builder.m_minorOsVersion;
        m_minorMinorOsVersion = builder.m_minorMinorOsVersion;
        m_inputType = builder.m_inputType;

    }

    /**
     * The screen size is built from the descriptor's separate width and height. The aka name is
     * read from the same getOS() call as the OS name.
     */
    public DeviceDescriptorInformation(DeviceDescriptor descriptor) {
        if (descriptor == null) {
            throw new IllegalArgumentException("No descriptor specified");
        }

        m_deviceName = descriptor.getName();
        m_carrierName = descriptor.getCarrierName();
        m_osName = descriptor.getOS();
        m_akaName = descriptor.getOS();
        m_phoneNumber = descriptor.getPhoneNumber();
        m_iconID = descriptor.getIconID();
        m_screenSize = new Dimension(descriptor.getScreenW(), descriptor.getScreenH());
        m_groupKey = descriptor.getGroupKey();
        final String globalId = descriptor.getGlobalId();

        // global id format: <id>-<major>-<minor>[-<minorMinor>]
        String[] ids = globalId != null ?
        			globalId.split("-") : null;
        // Example: "abc-5-1" gives id "abc", major 5, minor 1, and minorMinor -1, while
        // "abc-5-1-2" also sets minorMinor to 2. A non-numeric version part throws
        // NumberFormatException out of this constructor.
        if (ids != null && ids.length == 3) {
        	m_globalId = ids[0];
        	m_majorOsVersion = Integer.parseInt(ids[1]);
        	m_minorOsVersion = Integer.parseInt(ids[2]);
        	m_minorMinorOsVersion = -1;
        } else if (ids != null && ids.length == 4) {
        	m_globalId = ids[0];
        	m_majorOsVersion = Integer.parseInt(ids[1]);
        	m_minorOsVersion = Integer.parseInt(ids[2]);
        	m_minorMinorOsVersion = Integer.parseInt(ids[3]);
        } else {
        	m_globalId = "";
        	m_majorOsVersion = -1;
        	m_minorOsVersion = -1;
        	m_minorMinorOsVersion = -1;
        }
        m_inputType = descriptor.getInputType();
     }

    /**
     * The device type must be non-null, because the screen size and the helper lookups call
     * through it. OS and aka names start as empty strings and the input type as null, so name
     * filters see "" rather than null for those two names.
     */
    public DeviceDescriptorInformation(Device device) {
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }

        m_deviceName = device.getName();
        m_carrierName = retrieveDeviceCarrierName(device);
        m_osName = "";
        m_akaName = "";
        m_phoneNumber = device.getPhoneNumber();
        m_iconID = retrieveDeviceIconID(device);

        final DeviceType deviceType = device.getDeviceType();
        m_screenSize = new Dimension(deviceType.getScreenWidth(), deviceType.getScreenHeight());
        m_groupKey = CommonUtils.createDeviceGroupKey(device);
        m_globalId = device.getGlobalID();
        m_majorOsVersion = device.getMajorOsVersion();
        m_minorOsVersion = device.getMinorOsVersion();
        m_minorMinorOsVersion = device.getMinorMinorOsVersion();
        m_inputType = null;
    }

    /**
     * Gets the info for device name.
     * @return the deviceName
     */
    public String getDeviceName() {
        return m_deviceName;
    }

    public void setDeviceName(String newName) {
    	m_deviceName = newName;
    }


    /**
     * Gets the info for carrier name.
     * @return the carrierName
     */
    public String getCarrierName() {
        return m_carrierName;
    }

    /**
     * Gets the info for OS name.
     * @return the osName
     */
    public String getOsName() {
        return m_osName;
    }

    public String getPhoneNumber() {
        return m_phoneNumber;
    }

    public String getAkaName() {
        return m_akaName;
    }

    /**
     * Gets the info for the group key that uniquely identifies a device group of this device.
     * @return the deviceGroupKey
     */
    public String getDeviceGroupKey() {
        return m_groupKey;
    }

    /**
     * Gets the info for icon ID.
     * @return the iconID
     */
    public String getIconID() {
		return m_iconID;
	}

    /**
     * Gets the info for screen size.
     * @return the screenSize
     */
    public Dimension getScreenSize() {
		return m_screenSize;
	}

    public String getGlobalId() {
 		return m_globalId;
    }

    public int getMajorOsVersion() {
		return m_majorOsVersion;
	}

	public int getMinorOsVersion() {
		return m_minorOsVersion;
	}

	public int getMinorMinorOsVersion() {
		  return m_minorMinorOsVersion;
	}

	public String getInputType() {
		return m_inputType;
	}

	/**
	 * Returns the image header ID of the first device type image whose view ID is exactly "Icon",
	 * or null when none matches. The image array itself must be non-null.
	 */
	private static String retrieveDeviceIconID(Device device) {
        DeviceTypeImage deviceIcon = null;

        DeviceTypeImage[] deviceImages = device.getDeviceType().getDeviceTypeImages();
        for (int iImage = 0, length = deviceImages.length; iImage < length; ++iImage) {
            DeviceTypeImage image = deviceImages[iImage];

            if ("Icon".equals(image.getDeviceViewID())) {
                deviceIcon = image;
                break;
            }
        }
        return (deviceIcon != null ? deviceIcon.getImageHeaderID() : null);
    }

    /**
     * Returns null when the device type has no carrier ID. It falls back to the raw carrier ID
     * when no Carrier object is attached.
     */
    private static String retrieveDeviceCarrierName(Device device) {
        String carrierName = null;

        String carrierId = device.getDeviceType().getCarrierID();
        if (carrierId != null) {
            Carrier carrier = device.getDeviceType().getCarrier();
            carrierName = (carrier != null ? carrier.getName() : carrierId);
        }
        return carrierName;
    }

    /**
     * Mutable collector for the first constructor. Unset version fields stay at Java's default 0,
     * not the -1 the descriptor constructor uses for missing parts. Unset string fields stay null.
     */
    public static class DeviceDescriptorInformationBuilder {
    	private String m_groupKey = null;
        private String m_deviceName = null, m_carrierName = null, m_osName = null, m_akaName = null, m_phoneNumber = null,
                       m_iconID = null;
        private Dimension m_screenSize = null;
        private String m_globalId;
        private int m_majorOsVersion;
        private int m_minorOsVersion;
        private int m_minorMinorOsVersion;
        private String m_inputType;

        public void setDeviceName(String deviceName) {
        	  m_deviceName = deviceName;
        }

        public void setCarrierName(String carrierName) {
        	 m_carrierName = carrierName;
        }

        public void setOsName(String osName) {
       	  m_osName = osName;
        }

        public void setAkaName(String akaName) {
       	m_akaName = akaName;
        }

        public void setPhoneNumber(String phoneNumber) {
       	m_phoneNumber = phoneNumber;
        }

        public void setIconID(String iconID) {
       	m_iconID = iconID;
        }

        public void setScreenSize(Dimension screenSize) {
       	m_screenSize = screenSize;
        }

        public void setDeviceGroupKey(String deviceGroupKey) {
       	m_groupKey = deviceGroupKey;
        }

        public void setGlobalId(String globalId) {
        	m_globalId = globalId;
        }

        public void setMajorOsVersion(int majorOsVersion) {
        	m_majorOsVersion = majorOsVersion;
        }

        public void setMinorOsVersion(int minorOsVersion) {
        	m_minorOsVersion = minorOsVersion;
        }

        public void setMinorMinorOsVersion(int minorMinorOsVersion) {
        	m_minorMinorOsVersion = minorMinorOsVersion;
        }

        public void setInputType(String inputType) {
        	m_inputType = inputType;
        }

        /**
         * Only three rules are enforced: the name is required, the icon ID may be null but not
         * empty, and the screen size is required. Every other field may stay null or 0.
         */
        void ensureIsValid() {
            if (m_deviceName == null) {
                throw new IllegalStateException("Device name not specified");
            }
            if (m_iconID != null && m_iconID.isEmpty()) {
                throw new IllegalStateException("Invalid device icon specified: " + m_iconID);
            }
            if (m_screenSize == null) {
                throw new IllegalStateException("Device screen size not specified");
            }
        }
    }
}
