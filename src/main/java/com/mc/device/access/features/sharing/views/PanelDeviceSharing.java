/*
 * Builds the side panel for a shared device: a share-code field and invite/stop buttons for the
 * host, a list of viewing users, and a chat area. The constructor prepares the actions, the user
 * list and the code field, and registers the panel as a listener on the data network before
 * building the layout through init and initInformationPanel. Chat typed into ChatPanel comes back
 * through sendMessage, which addresses it to users in the viewer list. Incoming network messages
 * reach netMessageCompleteEvent, which shows only chat messages. Static helpers convert between
 * device IDs and panel ID strings.
 */
package com.mc.device.access.features.sharing.views;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.sharing.actions.InviteUsersToShared;
import com.mc.device.access.features.sharing.actions.StopSharingDevice;
import com.mc.device.access.features.sharing.views.chat.ChatCallBack;
import com.mc.device.access.features.sharing.views.chat.ChatPanel;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.ChatMessage;
import com.mc.netobjects.UserInfo;
import com.mc.obmodel.Device;
import com.mc.studio.MainFrame;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class PanelDeviceSharing extends PanelParent implements ChatCallBack, INetMessageEvent
{
	/**
	 * Size of m_actions; only indices 0 and 1 are filled, so getAction with any other id throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int NUMBER_OF_ACTIONS = 2;
	public static final int ACTION_INVITE_USERS = 0;
	public static final int ACTION_STOP_SHARING = 1;
	
	protected DeviceSharingTab m_deviceSharingTab = null;
	
	protected Device m_device = null;
	protected DeviceIF m_deviceIF = null;
	
	private JPanel m_informationPanel = null;
	private ChatPanel m_chatPanel = null;
	
	protected UserList m_userList = null;
	protected Action[] m_actions = null;
	
	protected JTextField m_txtGeneratedCode = null;
	protected JLabel m_lblGeneratedCode = null;
	protected JEditorPane m_lblShowGeneratedNote = null;
	
	/**
	 * Read by setGeneratedCode; set in the constructor just before init, so the host-only widgets
	 * and code updates agree.
	 */
	protected boolean m_isShareHost = false;

	private MainFrame m_mainFrame;
	
	private DeviceAccessContext m_context;
	private JPanel onScreenPanel;
	private JButton inviteButton;
	private JButton stopSharingButton;
	
	public PanelDeviceSharing(DeviceSharingTab deviceSharingTab, DeviceAccessContext context, boolean isShareHost)
	{
		super(context.getMainFrame(), new BorderLayout());
		
		m_context  = context;
		m_deviceSharingTab = deviceSharingTab;
		m_mainFrame = context.getMainFrame();
		m_device = deviceSharingTab.getDevice().getDevice();
		m_deviceIF = deviceSharingTab.getDevice().getDeviceIF();

		InviteUsersToShared inviteUsersToShared = new InviteUsersToShared(deviceSharingTab.getDevice(), m_context);
		StopSharingDevice actionStopSharing = new StopSharingDevice(deviceSharingTab.getDevice(), true, m_context);

		m_actions = new Action[NUMBER_OF_ACTIONS];
		m_actions[ACTION_INVITE_USERS] = inviteUsersToShared;
		m_actions[ACTION_STOP_SHARING] = actionStopSharing;
		
		// The true flag makes the list render every entry as a monitoring user rather than as the
		// device owner.
		m_userList = new UserList(m_deviceSharingTab, m_device, true);
		
		//Add listener to receive all messages
		m_mainFrame.getDataAccess().getDataNetwork().addMessageListener(this);

		// Created here rather than in initInformationPanel because the host layout places it and
		// setGeneratedCode writes to it; being read-only and borderless, it looks like a label but
		// its text can still be selected and copied.
		m_txtGeneratedCode = new JTextField();
		m_txtGeneratedCode.setBorder(null);
		m_txtGeneratedCode.setEditable(false);
		m_txtGeneratedCode.setBackground(Color.WHITE);

		m_isShareHost = isShareHost;
		init(isShareHost);
	}
	
	protected void init(boolean isShareHost)
	{
		setBorder(null);

		setLayout(new BorderLayout());
		initInformationPanel(isShareHost);
		
		ComponentUtils.makeWhite(this);
		// With BorderLayout and no constraint, the information panel fills the centre.
		add(m_informationPanel);
	}


	/**
	 * Stacks three rows in m_informationPanel: the top panel, the viewer list and the chat panel.
	 * Only a share host gets the share-code row and the invite/stop buttons; for other users
	 * onScreenPanel stays empty but is still added as the first row.
	 */
	protected void initInformationPanel(boolean isShareHost)
	{
		//Top Panel
		onScreenPanel = new JPanel(new MigLayout("fillx", "0[]0",
			"0[]5[]0"
		));
		ComponentUtils.makeWhite(onScreenPanel);
		
		JLabel shareCodeLabel = new JLabel(Messages.MSG_COMPONENT_SHARE_CODE + ":");
		ComponentUtils.makeBold(shareCodeLabel);

		if (isShareHost)
		{
			
			//=== Share Code Panel =========================================================================
			JPanel shareCodePanel = new JPanel(new MigLayout("fillx", "0[]5[]",
				"0[]0"
			));
			
			//=== Share Code Label =========================================================================
			
			ComponentUtils.makeWhite(shareCodePanel);
			shareCodePanel.add(shareCodeLabel);		
						
			//=== Current Code TextField =========================================================================			

			shareCodePanel.add(m_txtGeneratedCode, "growx");
			//=== Invite Users Button =========================================================================
			inviteButton = new JButton(Messages.MSG_COMPONENT_INVITE_USERS_1);
			inviteButton.addActionListener(new ActionListener() 
			{
				
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					// The action is looked up in m_actions at click time, so replacing an array
					// entry changes what this button does without rewiring it.
					m_actions[ACTION_INVITE_USERS].actionPerformed(e);
				}
			});
			
			//=== Stop Sharing Button =========================================================================
			stopSharingButton = new JButton(Messages.MSG_COMPONENT_STOP_SHARING_3);
			stopSharingButton.addActionListener(new ActionListener() 
			{
				
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					m_actions[ACTION_STOP_SHARING].actionPerformed(e);
				}
			});
			

			//=== Invite / Stop Sharing button panel =========================================================================			

			JPanel buttonPanel = new JPanel(new MigLayout("fillx","0[right]3[left]0", "0[]0"));
			ComponentUtils.makeWhite(buttonPanel);
			// Each button takes at least 40% of the button row's width.
			buttonPanel.add(inviteButton, "wmin 40%");
			buttonPanel.add(stopSharingButton, "wmin 40%");
			
			onScreenPanel.add(shareCodePanel, "growx, wrap");
			onScreenPanel.add(buttonPanel, "growx, wrap");
		}
		
		//User List
		JScrollPane userListScrollPane = new JScrollPane(m_userList);
		ComponentUtils.removeBorder(userListScrollPane);
		userListScrollPane.setBorder(new LineBorder(Color.lightGray));
		
		//Viewer List
		JLabel viewersListLabel = new JLabel("Viewers list:");
		ComponentUtils.makeBold(viewersListLabel);
		
		JPanel viewersListPanel = new JPanel(new MigLayout(
				"fill",
				"0[]0",
				"0[]3[]0"));
		
		ComponentUtils.makeWhite(viewersListPanel);
		viewersListPanel.add(viewersListLabel, "wrap");
		viewersListPanel.add(userListScrollPane, "grow");
		
		//Chat Panel
		m_chatPanel = new ChatPanel(m_context);
		// Registering this panel as the callback routes text sent from the chat panel to
		// sendMessage.
		m_chatPanel.addChatCallBack(this);

		// Rows are the top panel, viewer list and chat, 15 px apart; only the chat row uses "grow"
		// so it takes spare height, with minimum heights of 100 px for the viewer list and 120 px
		// for chat.
		m_informationPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]15[]15[]0"));		
		ComponentUtils.makeWhite(m_informationPanel);
		
		m_informationPanel.add(onScreenPanel, "growx, wrap");
		m_informationPanel.add(viewersListPanel, "growx, hmin 100, wrap");
		m_informationPanel.add(m_chatPanel, "grow, hmin 120, wrap");
	}

	public DeviceSharingTab getSharingTab()
	{
		return m_deviceSharingTab;
	}
	
	public Device getDevice()
	{
		return m_device;
	}
	
	public UserList getUserList()
	{
		return m_userList;
	}

	public DeviceIF getDeviceIF()
	{
		return m_deviceIF;
	}

	/**
	 * Replaces the viewer list contents wholesale; see UserList.setUsers.
	 */
	public void setMonitoringUsers(List<UserInfo> users)
	{
		m_userList.setUsers(users);
	}
	
	public Action getAction(int actionId)
	{
		return m_actions[actionId];
	}
	
	private static String PANELID_PREFIX = "DeviceSharing_";
	/**
	 * For example, device 42 gives "DeviceSharing_42".
	 */
	public static String getPanelID(int deviceID)
	{
		return PANELID_PREFIX + Integer.toString(deviceID);
	}
	/**
	 * Strips exactly the prefix length (14 characters) from the front and parses the rest, so
	 * "DeviceSharing_42" gives 42; if what follows those characters is not an integer,
	 * NumberFormatException is thrown.
	 */
	public static int getDeviceID(String panelID)
	{
		String strID = panelID.substring(PANELID_PREFIX.length());
		return Integer.parseInt(strID);
	}
	/**
	 * Matches the prefix anywhere in the string, not only at the start; a null panelID throws
	 * NullPointerException.
	 */
	public static boolean isDeviceSharingPanel(String panelID)
	{
		if( panelID.indexOf(PANELID_PREFIX) != -1)
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Nothing is sent while the viewer list is empty. With a non-empty recipient array, each
	 * listed user whose ID matches a recipient gets an entry, in list order: recipients not in the
	 * list are dropped, and a repeated ID adds that user once per repeat. For example, users 1,2,3
	 * and recipients {3,1} give entries for 1 then 3. A null or empty array addresses every listed
	 * user. If no recipient matches, the message is still sent with no user entries.
	 */
	@Override
	public void sendMessage(Integer[] recepient, String from, String message)
	{
		//Check to see if there is at least one user
		if(m_userList.m_userListModel.getSize()>0)
		{
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setSenderName(from);
			chatMessage.setMsg(message);
			if ((recepient != null)  && (recepient.length > 0))
			{
				for (int iUser=0; iUser<m_userList.m_userListModel.getSize(); iUser++)
				{
					UserInfo user = (UserInfo)m_userList.m_userListModel.getElementAt(iUser);
					
					for (Integer recipientID: recepient)
					{
						if (user.getUserID()==recipientID.intValue())
						{
							UserInfo invitedUser  = chatMessage.growUserInfo();
							invitedUser.setUserID(user.getUserID());
							invitedUser.setDisplayName(user.getDisplayName());
						}
					}
				}
			}
			else
			{
				
				for (int iUser=0; iUser<m_userList.m_userListModel.getSize(); iUser++)
				{
					UserInfo user = (UserInfo)m_userList.m_userListModel.getElementAt(iUser);
					UserInfo invitedUser = chatMessage.growUserInfo();
					invitedUser.setUserID(user.getUserID());
					invitedUser.setDisplayName(user.getDisplayName());
				}
			}
			chatMessage.send(m_mainFrame.getDataAccess().getDataNetwork());
		}
	}

	/**
	 * Messages for which ChatMessage.factory yields null are ignored; the rest are appended to the
	 * chat panel under their sender name.
	 */
	@Override
	public void netMessageCompleteEvent(NetSession netMessage,
			NetMessage newMessage)
	{
		ChatMessage chatMessage = ChatMessage.factory(newMessage);
		if(chatMessage!=null)
		{
			m_chatPanel.addMessage(chatMessage.getMsg(), chatMessage.getSenderName());
		}
	}

	/**
	 * Has no effect on a non-host panel, where the code field is never placed on screen.
	 */
	public void setGeneratedCode(String code)
	{
		if(m_isShareHost == true && m_txtGeneratedCode != null)
		{
			m_txtGeneratedCode.setText(code);
		}
	}

	/**
	 * Runs the same action as the Stop Sharing button so callers outside the panel can trigger it;
	 * e is passed through unchanged.
	 */
	public void stopSharing(ActionEvent e) 
	{
		m_actions[ACTION_STOP_SHARING].actionPerformed(e);
	}
}
