// Replacement of outside code: the team notes of a device after a change (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The team notes of a device after a change.
 */
public class SaveDeviceCustomerWikiTeamNoteResponce extends NetMessage
{
	private boolean m_isSuccess;
	private DeviceWikiCustomerTeamNote[] m_deviceWikiCustomerTeamNote = new DeviceWikiCustomerTeamNote[0];

	public SaveDeviceCustomerWikiTeamNoteResponce()
	{
	}

	/**
	 * @return the message as a {@code SaveDeviceCustomerWikiTeamNoteResponce}, or null when it is another kind of message
	 */
	public static SaveDeviceCustomerWikiTeamNoteResponce factory(NetMessage message)
	{
		return message instanceof SaveDeviceCustomerWikiTeamNoteResponce ? (SaveDeviceCustomerWikiTeamNoteResponce) message : null;
	}

	public boolean getIsSuccess()
	{
		return m_isSuccess;
	}

	public void setIsSuccess(boolean isSuccess)
	{
		m_isSuccess = isSuccess;
	}

	public DeviceWikiCustomerTeamNote[] getDeviceWikiCustomerTeamNote()
	{
		return m_deviceWikiCustomerTeamNote;
	}

	public void setDeviceWikiCustomerTeamNote(DeviceWikiCustomerTeamNote[] deviceWikiCustomerTeamNote)
	{
		m_deviceWikiCustomerTeamNote = deviceWikiCustomerTeamNote != null ? deviceWikiCustomerTeamNote : new DeviceWikiCustomerTeamNote[0];
	}
}
