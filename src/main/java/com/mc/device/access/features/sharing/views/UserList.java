/*
 * Shows the users of a shared device in a single-selection list backed by a DefaultListModel of
 * UserInfo entries. The public accessors are synchronized on the list, so replacing, adding and
 * reading users do not interleave. A mouse adapter selects the row under the pointer, opens a
 * MenuUser popup on right click and starts a chat message on double click. A renderer shows each
 * user by display name, with an icon and tooltip chosen by the isShared flag.
 */
package com.mc.device.access.features.sharing.views;

import com.mc.common.resource.Messages;
import com.mc.device.access.features.sharing.MenuUser;
import com.mc.device.access.features.sharing.actions.SendChatMessage;
import com.mc.netobjects.UserInfo;
import com.mc.obmodel.Device;
import com.mc.ui.framework.UIDefines;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

public class UserList extends JList
{
	private static final long serialVersionUID = 1L;

	protected DeviceSharingTab m_deviceSharingTab = null;	
	protected Device m_device = null;
	protected boolean m_isShared = false;
	/**
	 * Holds only UserInfo objects; getUsers, getUser and the renderer cast every element to
	 * UserInfo.
	 */
	protected DefaultListModel m_userListModel = null;
	
	public UserList(DeviceSharingTab deviceSharingTab, Device device, boolean isShared)
	{
		m_deviceSharingTab = deviceSharingTab;
		m_device = device;
		m_isShared = isShared;

		m_userListModel = new DefaultListModel<>();
		
		setModel(m_userListModel);
		setCellRenderer(new UserListRenderer(isShared));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		addMouseListener(new UserListMouseAdapter(this, m_device));
	}
	
	public synchronized UserInfo[] getUsers()
	{
		int size = m_userListModel.size();
		UserInfo[] userInfoArray = new UserInfo[size];
		for (int iUser=0; iUser<size; iUser++)
		{
			userInfoArray[iUser] = (UserInfo)m_userListModel.get(iUser);
		}
		return userInfoArray;
	}
	
	/**
	 * Returns the list index of the first user with this ID, not the user itself, or -1 when none
	 * matches; with users 7 and 9 in that order, getUser(9) returns 1.
	 */
	public synchronized int getUser(int userID)
	{
		int users = m_userListModel.getSize();
		for (int iUser=0; iUser<users; iUser++)
		{
			UserInfo userInfo = (UserInfo)m_userListModel.get(iUser);
			if (userInfo.getUserID() == userID)
			{
				return iUser;
			}
		}
		return -1;
	}

	/**
	 * Clears the list first, then adds users in the given order; a null list throws
	 * NullPointerException after the list has already been emptied.
	 */
	public synchronized void setUsers(List<UserInfo> users)
	{
		m_userListModel.removeAllElements();
		for (UserInfo user: users)
		{
			m_userListModel.addElement(user);
		}
	}
	
	public synchronized void addUser(UserInfo userInfo)
	{
		m_userListModel.addElement(userInfo);
	}
	
	
	class UserListMouseAdapter extends MouseAdapter
	{
		protected UserList m_userList = null;
		protected Device m_device = null;
		
		public UserListMouseAdapter(UserList userList, Device device)
		{
			m_userList = userList;
			m_device = device;
		}
		
		/**
		 * Both press and release are checked because platforms differ on which of them is the
		 * popup trigger.
		 */
		public void mousePressed(MouseEvent e)
		{
			maybeShowPopup(e);
		}
		
		public void mouseReleased(MouseEvent e)
		{
			maybeShowPopup(e);
		}
		
		public void mouseClicked(MouseEvent e)
		{
			if (e.getClickCount()==2){
				UserInfo userInfo = getUserInfo(e);
				if (userInfo != null)
				{
					// The synthetic event has this adapter as source, id 0 and an empty command
					// string.
					new SendChatMessage(userInfo, m_deviceSharingTab.getDevice(), m_deviceSharingTab.getContext()).actionPerformed(new ActionEvent(this, 0, ""));
				}
			}
		}
		
		
		//get the userInfo from the mouse event
		private UserInfo getUserInfo(MouseEvent e)
		{
			// JList.locationToIndex returns the nearest row even for a point below the last one,
			// and -1 when the list is empty.
			int index = m_userList.locationToIndex(e.getPoint());
			if (index < 0)
			{
				return null;
			}
			// Selecting the row first keeps the popup or chat target in line with the highlighted
			// user.
			m_userList.setSelectedIndex(index);
			UserInfo user = (UserInfo)m_userList.getModel().getElementAt(index);
			return user;
		}
		
		private void maybeShowPopup(MouseEvent e) 
		{
			if (e.isPopupTrigger() || e.getButton()==MouseEvent.BUTTON3) 
			{
				UserInfo user = getUserInfo(e);
				if (user == null)
				{
					return;
				}
				
				
				// Uses the outer list's sharing tab and isShared flag together with the adapter's
				// own device.
				JPopupMenu popupMenu = new MenuUser(m_deviceSharingTab, user, m_device, m_isShared);
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	
	static class UserListRenderer extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = 1L;

		protected boolean m_isShared = false;
		
		public UserListRenderer(boolean isShared)
		{
			m_isShared = isShared;
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus)
		{
			// super applies selection colours and focus to this renderer; the text is then
			// replaced with the display name instead of the UserInfo's toString.
			JLabel result = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, hasFocus); 
			result.setText(((UserInfo)value).getDisplayName());
			
			
			//Shared lists show monitoring users, otherwise the device owner
			if (m_isShared)
			{
				// A new ImageIcon is built on every render call.
				result.setIcon(new ImageIcon(UIDefines.USER_ICON_MONITOR));
				result.setToolTipText(Messages.MSG_COMPONENT_MONITORING_USER);
			}
			else
			{
				result.setIcon(new ImageIcon(UIDefines.USER_ICON_OWNER));
				result.setToolTipText(Messages.MSG_COMPONENT_DEVICE_OWNER);
			}

			// DefaultListCellRenderer configures and returns itself, so returning this hands back
			// the same label that super set up.
			return this; 
		}
	}
}
