// Replacement of outside code: the bytes of a stored image (or DOM) under an ImageHeader.
package com.mc.obmodel;

public class ImageData extends DataObject
{
	private byte[] m_imageBytes;

	public ImageData()
	{
	}

	public ImageData(DataAccess dataAccess)
	{
		super(dataAccess);
	}

	public byte[] getImageBytes()
	{
		return m_imageBytes;
	}

	public void setImageBytes(byte[] imageBytes)
	{
		m_imageBytes = imageBytes;
		setIsDataChanged(true);
	}
}
