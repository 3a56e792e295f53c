// Replacement of outside code: the platforms (bridges) that serve the parts of a device.
package com.mc.common.device_bridge;

import com.mc.obmodel.Device;
import com.mc.obmodel.DevicePlatform;

/**
 * A platform (bridge) that serves a part of a device. The code is the cloud's lookup value, as a
 * device's platforms hold it ({@link DevicePlatform#getApplicationPlatformWID()} for
 * applications, {@link DevicePlatform#getKeyPlatformWID()} for video and files).
 */
public enum Platform
{
	HARDWARE(1),
	ENSEMBLE_BRIDGE(2),
	EXPRESS_TRAY(3),
	ANDROID(4),
	IPHONE(5),
	IOS_CLI(6),
	BREWMP(7);

	private final int m_code;

	private Platform(int code)
	{
		m_code = code;
	}

	public int getCode()
	{
		return m_code;
	}

	/** @return the platform of that code, or null */
	public static Platform valueOf(int code)
	{
		for (Platform platform : values())
		{
			if (platform.m_code == code)
			{
				return platform;
			}
		}
		return null;
	}

	/**
	 * @return the platform that serves that part of the device (from its first platform entry),
	 *         or null when the device lists none
	 */
	public static Platform getDevicePlatform(Device device, PlatformComponentType componentType)
	{
		if (device == null)
		{
			return null;
		}
		DevicePlatform[] platforms = device.getDevicePlatforms();
		if (platforms == null || platforms.length == 0 || platforms[0] == null)
		{
			return null;
		}
		DevicePlatform platform = platforms[0];
		return valueOf(componentType == PlatformComponentType.APPLICATION ? platform.getApplicationPlatformWID() : platform.getKeyPlatformWID());
	}
}
