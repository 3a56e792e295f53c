// Replacement of outside code: a request to save an image header (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to save an image header.
 */
public class ImageHeaderSaveRequest extends NetMessage
{
	private ImageHeaderObject m_imageHeaderObject;

	public ImageHeaderSaveRequest()
	{
	}

	public ImageHeaderObject getImageHeaderObject()
	{
		return m_imageHeaderObject;
	}

	public void setImageHeaderObject(ImageHeaderObject imageHeaderObject)
	{
		m_imageHeaderObject = imageHeaderObject;
	}
}
