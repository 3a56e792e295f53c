// Replacement of outside code: a note a customer's team keeps on a device (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A note a customer's team keeps on a device.
 */
public class DeviceWikiCustomerTeamNote
{
	private int m_noteID;
	private int m_deviceCustomerTeamNoteID;
	private int m_deviceMCD;
	private String m_noteTitle;
	private String m_noteDescription;
	private String m_createByMuserName;
	private long m_createdAt;
	private String m_updatedByMuserName;
	private long m_updatedAt;
	private long m_lastChangedAt;

	public DeviceWikiCustomerTeamNote()
	{
	}

	public int getNoteID()
	{
		return m_noteID;
	}

	public void setNoteID(int noteID)
	{
		m_noteID = noteID;
	}

	public int getDeviceCustomerTeamNoteID()
	{
		return m_deviceCustomerTeamNoteID;
	}

	public void setDeviceCustomerTeamNoteID(int deviceCustomerTeamNoteID)
	{
		m_deviceCustomerTeamNoteID = deviceCustomerTeamNoteID;
	}

	public int getDeviceMCD()
	{
		return m_deviceMCD;
	}

	public void setDeviceMCD(int deviceMCD)
	{
		m_deviceMCD = deviceMCD;
	}

	public String getNoteTitle()
	{
		return m_noteTitle;
	}

	public void setNoteTitle(String noteTitle)
	{
		m_noteTitle = noteTitle;
	}

	public String getNoteDescription()
	{
		return m_noteDescription;
	}

	public void setNoteDescription(String noteDescription)
	{
		m_noteDescription = noteDescription;
	}

	public String getCreateByMuserName()
	{
		return m_createByMuserName;
	}

	public void setCreateByMuserName(String createByMuserName)
	{
		m_createByMuserName = createByMuserName;
	}

	public long getCreatedAt()
	{
		return m_createdAt;
	}

	public void setCreatedAt(long createdAt)
	{
		m_createdAt = createdAt;
	}

	public String getUpdatedByMuserName()
	{
		return m_updatedByMuserName;
	}

	public void setUpdatedByMuserName(String updatedByMuserName)
	{
		m_updatedByMuserName = updatedByMuserName;
	}

	public long getUpdatedAt()
	{
		return m_updatedAt;
	}

	public void setUpdatedAt(long updatedAt)
	{
		m_updatedAt = updatedAt;
	}

	public long getLastChangedAt()
	{
		return m_lastChangedAt;
	}

	public void setLastChangedAt(long lastChangedAt)
	{
		m_lastChangedAt = lastChangedAt;
	}
}
