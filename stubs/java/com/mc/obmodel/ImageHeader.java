// Replacement of outside code: a stored image's header (ID, format, version) and its data.
package com.mc.obmodel;

public class ImageHeader extends DataCollection
{
	private String m_id;
	private String m_imageFormat;
	private int m_version;
	private ImageData m_imageData;

	public ImageHeader()
	{
	}

	/**
	 * A new header in the store, owned by the given object.
	 * @param isNew true for a header made now (not loaded)
	 */
	public ImageHeader(DataAccess dataAccess, DataCollection parent, boolean isNew)
	{
		super(dataAccess);
		setIsDataChanged(isNew);
		if (parent != null)
			parent.addChild(this);
	}

	public ImageHeader(DataAccess dataAccess, boolean isNew)
	{
		this(dataAccess, null, isNew);
	}

	public String getID()
	{
		return m_id;
	}

	/** Sets the ID; a header made in a store is then held by the store under it. */
	public void setID(String id)
	{
		m_id = id;
		if (getDataAccess() != null && id != null)
			getDataAccess().addObject(this);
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

	public ImageData getImageData()
	{
		return m_imageData;
	}

	public void setImageData(ImageData imageData)
	{
		m_imageData = imageData;
		setIsDataChanged(true);
	}

	/** A new, empty data object for this header, in the same store. */
	public ImageData newImageData()
	{
		final ImageData data = new ImageData(getDataAccess());
		addChild(data);
		return data;
	}

	/**
	 * Loads this header's owned objects (its data) from the store.
	 * @return true when the store had them
	 */
	public boolean loadCollection()
	{
		return getDataAccess() != null && m_id != null && getDataAccess().loadCollection(ImageHeader.class, m_id);
	}
}
