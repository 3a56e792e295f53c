// Replacement of outside code: a request to add, edit or delete a team note on a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to add, edit or delete a team note on a device.
 */
public class SaveDeviceCustomerWikiTeamNoteRequest extends NetMessage
{
	private DeviceWikiCustomerTeamNote m_deviceWikiCustomerTeamNote;
	private boolean m_isAddNewNote;
	private boolean m_isEditNote;
	private boolean m_isDeleteNote;

	public SaveDeviceCustomerWikiTeamNoteRequest()
	{
	}

	public DeviceWikiCustomerTeamNote getDeviceWikiCustomerTeamNote()
	{
		return m_deviceWikiCustomerTeamNote;
	}

	public void setDeviceWikiCustomerTeamNote(DeviceWikiCustomerTeamNote deviceWikiCustomerTeamNote)
	{
		m_deviceWikiCustomerTeamNote = deviceWikiCustomerTeamNote;
	}

	public boolean getIsAddNewNote()
	{
		return m_isAddNewNote;
	}

	public void setIsAddNewNote(boolean isAddNewNote)
	{
		m_isAddNewNote = isAddNewNote;
	}

	public boolean getIsEditNote()
	{
		return m_isEditNote;
	}

	public void setIsEditNote(boolean isEditNote)
	{
		m_isEditNote = isEditNote;
	}

	public boolean getIsDeleteNote()
	{
		return m_isDeleteNote;
	}

	public void setIsDeleteNote(boolean isDeleteNote)
	{
		m_isDeleteNote = isDeleteNote;
	}
}
