// Replacement of outside code: one skin image (front, mask, ...) of a device type, an object of the account's data store.
package com.mc.obmodel;

public class DeviceTypeImage extends DataObject
{
	private String m_deviceViewID;
	private ImageHeader m_imageHeader;
	private String m_imageHeaderID;

	public DeviceTypeImage()
	{
	}

	public String getDeviceViewID()
	{
		return m_deviceViewID;
	}

	public void setDeviceViewID(String value)
	{
		m_deviceViewID = value;
	}

	public ImageHeader getImageHeader()
	{
		return m_imageHeader;
	}

	public void setImageHeader(ImageHeader value)
	{
		m_imageHeader = value;
	}

	public String getImageHeaderID()
	{
		return m_imageHeaderID;
	}

	public void setImageHeaderID(String value)
	{
		m_imageHeaderID = value;
	}
}
