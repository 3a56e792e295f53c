/*
 * Popup menu for one user in the device sharing tab, offering a chat message action and, only when
 * the device is shared, an action to remove that user.
 */
package com.mc.device.access.features.sharing;

import com.mc.device.access.features.sharing.actions.ActionRemoveUser;
import com.mc.device.access.features.sharing.actions.SendChatMessage;
import com.mc.device.access.features.sharing.views.DeviceSharingTab;
import com.mc.netobjects.UserInfo;
import com.mc.obmodel.Device;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MenuUser extends JPopupMenu
{
	protected DeviceSharingTab	m_deviceSharingTab;
	protected UserInfo			m_userInfo;
	protected Device			m_device;
	protected boolean			m_isShared;
	protected JMenuItem			m_sendMessage;
	protected JMenuItem			m_removeUser;

	public MenuUser( DeviceSharingTab	deviceSharingTab, 
					 UserInfo			userInfo, 
					 Device				device,
					 boolean			isShared)
	{
		m_deviceSharingTab = null;
		m_userInfo = null;
		m_device = null;
		m_isShared = false;
		m_sendMessage = null;
		m_removeUser = null;
		
		m_deviceSharingTab = deviceSharingTab;
		m_userInfo = userInfo;
		m_device = device;
		m_isShared = isShared;
	    
		// The chat action takes its device and context from the sharing tab, while the remove
		// action below uses the device passed in.
		m_sendMessage = new JMenuItem(new SendChatMessage(m_userInfo, m_deviceSharingTab.getDevice(), m_deviceSharingTab.getContext()));
		add(m_sendMessage);

		if (m_isShared)
		{
			// Left null when the device is not shared, so code reading m_removeUser must allow for
			// that.
			m_removeUser = new JMenuItem(new ActionRemoveUser( m_deviceSharingTab, m_userInfo, m_device));
			add(m_removeUser);
		}
	}
	
}
