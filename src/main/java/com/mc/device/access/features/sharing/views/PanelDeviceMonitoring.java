package com.mc.device.access.features.sharing.views;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.common.util.Counter;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.sharing.actions.StopMontioringDevice;
import com.mc.device.access.features.sharing.views.chat.ChatCallBack;
import com.mc.device.access.features.sharing.views.chat.ChatPanel;
import com.mc.device.access.models.DeviceModel;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class PanelDeviceMonitoring extends PanelParent implements Runnable, ChatCallBack, INetMessageEvent,
		ComponentSupportsReadOnly
{
	private static final long serialVersionUID = 1L;
	/**
	 * Index of the stop monitoring action.
	 */
	public static final int ACTION_STOP_MONITORING = 0;
	/**
	 *
	 * Sharing tab.
	 */
	protected DeviceSharingTab m_sharingTab = null;
	/**
	 *
	 * Device.
	 */
	protected Device m_device = null;
	/**
	 *
	 * Device interface.
	 */
	protected DeviceIF m_deviceIF = null;
	/**
	 *
	 * The information panel.
	 */
	protected JPanel m_informationPanel = null;

	/**
	 *
	 * The chat panel.
	 */
	private ChatPanel m_chatPanel = null;

	/**
	 *
	 * The Invitee ID.
	 */
	protected int m_inviteeID = 0;
	
	/**
	 * Date and time when monitoring was started.
	 */
	protected Date m_dateMonitoring = new Date();
	
	/**
	 *
	 * The Invitee name.
	 */
	protected String m_inviteeName = null;
	
	/**
	 * List of users watching the device.
	 */
	protected UserList m_userList = null;
	
	/**
	 * Array of actions.
	 */
	protected Action[] m_actions = null;
	
	private MainFrame m_mainFrame;
	
	private DeviceAccessContext m_context;
	
	/**
	 * The constructor.
	 *
	 * @param sharingTab the sharing tab owning this panel
	 * @param device the monitored device
	 * @param context the device access context
	 */
	public PanelDeviceMonitoring(final DeviceSharingTab sharingTab, final DeviceModel device,
	        final DeviceAccessContext context)
	{
	    super(context.getMainFrame(), new BorderLayout());
	    m_context = context;
		m_sharingTab = sharingTab; 
		m_mainFrame = context.getMainFrame();
		m_device = device.getDevice();
		m_deviceIF = device.getDeviceIF();
		
		StopMontioringDevice actionStopMonitoring = new StopMontioringDevice(true, device, context);	
		m_actions = new Action[1];
		m_actions[ACTION_STOP_MONITORING] = actionStopMonitoring;
		
		// The user list must exist before init, because initInformationPanel wraps it in a scroll
		// pane.
		m_userList = new UserList(m_sharingTab, m_device, false);
		
		// The panel registers itself as a listener on the data network while it is being
		// constructed.
		m_mainFrame.getDataAccess().getDataNetwork().addMessageListener(this);
		
		// init starts the lock thread, so creating this panel immediately begins locking the
		// device.
		init();
	}

	/**
	 *
	 * Intialize the panel and start locking the device.
	 */
    protected void init()
	{
		setBorder(null);
		
		setLayout(new BorderLayout());
		initInformationPanel();
		ComponentUtils.makeWhite(this);
		add(m_informationPanel);

		// Locking runs off the calling thread, because run blocks on retries and confirmation
		// dialogs.
		new Thread(this,
		        "PanelDeviceMonitoring.init" + Counter.nextThreadNum() + " Device: "
		                + m_device.getName()).start();
	}

	private JPanel onScreenPanel;
	private JButton stopMonitoringButton;
	private int m_dividerPosition;
	private boolean splitShown = true;

	protected void initInformationPanel()
	{
		onScreenPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]0"));
		ComponentUtils.makeWhite(onScreenPanel);

		JLabel monitoringDeviceLabel = new JLabel("Monitoring device");
		ComponentUtils.makeBold(monitoringDeviceLabel);

		stopMonitoringButton = new JButton(Messages.MSG_COMPONENT_STOP_MONITORING_2);
		stopMonitoringButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Delegates to the stop action stored at ACTION_STOP_MONITORING, so the array must
                // be filled before the button can be clicked.
                m_actions[ACTION_STOP_MONITORING].actionPerformed(e);
            }
		});

		onScreenPanel.add(monitoringDeviceLabel, "growx, wrap");
		onScreenPanel.add(stopMonitoringButton, "alignx center, wrap");

		JScrollPane userListScrollPane = new JScrollPane(m_userList);
		ComponentUtils.removeBorder(userListScrollPane);
		userListScrollPane.setBorder(new LineBorder(Color.lightGray));

		JLabel viewersListLabel = new JLabel("Viewers list:");
		ComponentUtils.makeBold(viewersListLabel);
		JPanel viewersListPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]3[]0"));
		ComponentUtils.makeWhite(viewersListPanel);
		viewersListPanel.add(viewersListLabel, "wrap");
		viewersListPanel.add(userListScrollPane, "grow");

		// The chat panel reports outgoing messages back through sendMessage, which is registered
		// here.
		m_chatPanel = new ChatPanel(m_context);
		m_chatPanel.addChatCallBack(this);

		m_informationPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]15[]15[]0"));
		ComponentUtils.makeWhite(m_informationPanel);
		m_informationPanel.add(onScreenPanel, "growx, wrap");
		// Minimum heights keep the viewer list and the chat visible when the tab is short.
		m_informationPanel.add(viewersListPanel, "growx, hmin 100, wrap");
		m_informationPanel.add(m_chatPanel, "grow, hmin 120, wrap");
	}

	
	public void setMonitoringUsers(List<UserInfo> users)
	{
		m_userList.setUsers(users);
	}

	/**
	 * Tries to lock the device in order to start monitoring.
	 * The user can be shown a dialog in which he can
	 * retry the lock process or cancel.
	 *
	 * @see Runnable#run()
	 */
	public void run()
	{
		boolean locked = false;
		// The start time is recorded before the first lock attempt, so it is set even when locking
		// is abandoned.
		setDateMonitoring(Calendar.getInstance().getTime());
		do
		{
			try
			{
				Log.debug3("PanelDeviceMonitoring", "Locking device: " + m_deviceIF.getDevice().getName());
				m_deviceIF.lockDevice(false, true, false);
				Log.debug3("PanelDeviceMonitoring", "Locked device: " + m_deviceIF.getDevice().getName());
				locked = true;
			}
			catch (Exception e)
			{
				Log.debug3("PanelDeviceMonitoring", Messages.MSG_COMPONENT_FAILED_TO_LOCK_DEVICE +m_deviceIF.getDevice().getName());
				int ret = JOptionPane.showConfirmDialog(m_mainFrame,
						Messages.MSG_COMPONENT_COULD_NOT_CONTACT_THE_DEVICE_DO_YOU_WANT_TO_TRY_AGAIN,
				        Messages.MSG_COMPONENT_DEVICE_MONITORING_15,
				        JOptionPane.YES_NO_OPTION,
				        JOptionPane.ERROR_MESSAGE);

				if (ret != JOptionPane.YES_OPTION)
				{
					return;
				}
			}
		}
		while (!locked);
	}

	/**
	 * Method startMonitoring.
	 */
	public void startMonitoring()
	{
		new Thread(this, "PanelDeviceMonitoring.startMonitoring" + Counter.nextThreadNum()
		        + " Device: " + m_device.getName() + " acquire monitor lock").start();
	}

	/**
	 * Method stopMonitoring.
	 */
	public void stopMonitoring()
	{
		// Epoch zero marks monitoring as not started. It is set before unlocking, so it holds even
		// if the unlock fails, and such a failure is only logged.
		setDateMonitoring(new Date(0));
		//From now on monitoring is not started
		try
		{
			Log.debug3("PanelDeviceMonitoring.stopMonitoring", "unlocking device: " + m_deviceIF.getDevice().getName());
			m_deviceIF.unlockDevice(false, false, true, false, false);
			Log.debug3("PanelDeviceMonitoring.stopMonitoring", "unlocked device: " + m_deviceIF.getDevice().getName());
		}
		catch (Exception e)
		{
			Log.debug3("PanelDeviceMonitoring.stopMonitoring", "failed to unlock device: " + m_deviceIF.getDevice().getName());
		}
		
	}

	/**
	 * Gets the sharing tab.
	 * @return The sharing tab.
	 */
	public DeviceSharingTab getSharingTab()
	{
		return m_sharingTab;
	}

	/**
	 * Gets the device.
	 * @return The device.
	 */
	public Device getDevice()
	{
		return m_device;
	}

	/**
	 * Gets the m_deviceIF.
	 * @return The m_deviceIF.
	 */
	public DeviceIF getDeviceIF()
	{
		return m_deviceIF;
	}

	/**
	 * Gets the invitee ID.
	 * @return The invitee ID.
	 */
	public int getInviteeID()
	{
		return m_inviteeID;
	}
	
	/**
	 * Gets the invitee name.
	 * @return The invitee name.
	 */
	public String getInviteeName()
	{
		return m_inviteeName;
	}

	/**
	 * Sets the invitee and its name.
	 * @param inviteeID The invitee id.
	 * @param inviteeName The invitee name.
	 */
	public void setInvitee(int inviteeID, String inviteeName)
	{
		m_inviteeID = inviteeID;
		m_inviteeName = inviteeName;
		UserInfo userInfo = new UserInfo();
		userInfo.setUserID(inviteeID);
		userInfo.setDisplayName(inviteeName);
		m_userList.addUser(userInfo);
	}
	
	/**
	 * Method getAction.
	 * @param actionId
	 * @return Action
	 */
	public Action getAction(int actionId)
	{
		// The only valid index is ACTION_STOP_MONITORING; any other index throws
		// ArrayIndexOutOfBoundsException.
		return m_actions[actionId];
	}

	/**
	 * Panel ID prefix.
	 */
	private static String PANELID_PREFIX = "DeviceMonitoring_";

	/**
	 * Gets the ID of the monitoring panel.
	 * @param deviceID The device id.
	 * @return The device panel id.
	 */
	public static String getPanelID(int deviceID)
	{
		return PANELID_PREFIX + Integer.toString(deviceID);
	}

	/**
	 * Gets the device id given the panel id.
	 * @param panelID The panel id.
	 * @return The device id.
	 */
	public static int getDeviceID(String panelID)
	{
		// Expects the panel ID to start with the prefix. For example, getPanelID(42) gives
		// "DeviceMonitoring_42" and this returns 42. A non-numeric rest throws
		// NumberFormatException.
		String strID = panelID.substring(PANELID_PREFIX.length());
		return Integer.parseInt(strID);
	}

	/**
	 * Checks if the panel id corresponds to a monitoring panel.
	 * @param panelID The panel id.
	 * @return true if the panel id corresponds to a monitoring panel.
	 */
	public static boolean isDeviceMonitoringPanel(String panelID)
	{
		// Matches the prefix anywhere in the ID, not only at the start, so a passing ID is not
		// guaranteed to parse with getDeviceID.
		if (panelID.indexOf(PANELID_PREFIX) != -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * @return the date monitoring was started
	 */
	public Date getDateMonitoring()
	{
		return m_dateMonitoring;
	}
	
	/**
	 * @param p_dateMonitoring the date monitoring was started
	 */
	public void setDateMonitoring(Date p_dateMonitoring)
	{
		m_dateMonitoring = p_dateMonitoring;
	}
	
	/**
	 * Sends the chat message to the watching users.
     * @param recepient  IDs of the users that should receive this message;
     *                   null or empty sends it to all users in the list.
     * @param from       Display name of who sent the message
     * @param message    Message
	 */
    @Override
    public void sendMessage(Integer[] recepient, String from, String message) {
        // With an empty viewer list, nothing is sent, even when recipients are given.
        if (m_userList.m_userListModel.getSize() > 0) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setSenderName(from);
            chatMessage.setMsg(message);
            // With explicit recipients, only IDs that are also in the viewer list are addressed,
            // in list order. Unknown IDs are dropped.
            if (recepient != null && recepient.length > 0)
            {
                for (int iUser = 0; iUser < m_userList.m_userListModel.getSize(); iUser++) {
                    UserInfo user = (UserInfo) m_userList.m_userListModel.getElementAt(iUser);
                    for (Integer recipientID : recepient) {
                        if (user.getUserID() == recipientID)
                        {
                            UserInfo invitedUser = chatMessage.growUserInfo();
                            invitedUser.setUserID(user.getUserID());
                            invitedUser.setDisplayName(user.getDisplayName());
                        }
                    }
                }
            }
            else
            {
                for (int iUser = 0; iUser < m_userList.m_userListModel.getSize(); iUser++) {
                    UserInfo user = (UserInfo) m_userList.m_userListModel.getElementAt(iUser);
                    UserInfo invitedUser = chatMessage.growUserInfo();
                    invitedUser.setUserID(user.getUserID());
                    invitedUser.setDisplayName(user.getDisplayName());
                }
            }
            chatMessage.send(m_mainFrame.getDataAccess().getDataNetwork());
        }
	}

    @Override
    public void netMessageCompleteEvent(NetSession session, NetMessage newMessage) {
        // The factory result is null-checked, so non-chat messages on the shared network listener
        // are ignored.
        final ChatMessage chatMessage = ChatMessage.factory(newMessage);
        if (chatMessage != null)
        {
            // Show the chat message
            m_chatPanel.addMessage(chatMessage.getMsg(), chatMessage.getSenderName());
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) {
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

}
