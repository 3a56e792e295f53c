// Replacement of outside code: the size of a device's screen image.
package com.mc.common.device_bridge;

import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceType;

import java.awt.Dimension;

/** The size of the screen image a device sends, from its device type. */
public final class DeviceImageUtils
{
	private DeviceImageUtils()
	{
	}

	/** @return the screen image size with the device open */
	public static Dimension getLcdImageSize(Device device)
	{
		DeviceType type = device.getDeviceType();
		return new Dimension(type.getImageWidth(), type.getImageHeight());
	}

	/** @return the screen image size with the device closed */
	public static Dimension getLcdImageSizeClosed(Device device)
	{
		DeviceType type = device.getDeviceType();
		return new Dimension(type.getImageWidthClosed(), type.getImageHeightClosed());
	}
}
