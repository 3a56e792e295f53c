// Replacement of outside code: the header of an image kept in the cloud's image store (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * The header of an image kept in the cloud's image store.
 */
public class ImageHeaderObject
{
	private String m_id;
	private String m_imageFormat;
	private int m_version;

	public ImageHeaderObject()
	{
	}

	public String getID()
	{
		return m_id;
	}

	public void setID(String id)
	{
		m_id = id;
	}

	public String getImageFormat()
	{
		return m_imageFormat;
	}

	public void setImageFormat(String imageFormat)
	{
		m_imageFormat = imageFormat;
	}

	public int getVersion()
	{
		return m_version;
	}

	public void setVersion(int version)
	{
		m_version = version;
	}
}
