/*
 * A modal-style dialog offers three ways to share one device: a share code fetched from the
 * server, an email invitation to semicolon-separated addresses, and an invitation to users picked
 * from a list of logged-in users. Construction starts two background threads at once.
 * UserListModel loads the user list, and GetRegeratedCode checks for an existing code; each sends
 * a synchronous request and hands the reply back with SwingUtilities.invokeLater, so the model and
 * widgets change only on the event thread. Both invite paths then either fire fireDeviceShared
 * with the stored code, when code_generated is true, or start a code request whose reply fires it
 * on success. While a code request from the constructor or the generate button is pending, the
 * window ignores its close button until a reply handler restores DISPOSE_ON_CLOSE.
 */
package com.mc.device.access.features.sharing.views;

import com.mc.common.resource.Messages;
import com.mc.common.util.Counter;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.GenerateMonitorDeviceCodeRequest;
import com.mc.netobjects.GenerateMonitorDeviceCodeResponse;
import com.mc.netobjects.LoggedInUsersRequest;
import com.mc.netobjects.LoggedInUsersResponse;
import com.mc.netobjects.MonitorDeviceEmailRequest;
import com.mc.netobjects.MonitorDeviceRequest;
import com.mc.netobjects.UserInfo;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.deprecated.VerticalLayout;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class DeviceSharing extends DialogBase implements ActionListener
{
	/**
	 * Assigned last in the constructor, after initiateGeneratedCode, so code running during
	 * construction sees null here; the anonymous listeners use it to hand the dialog to
	 * GetRegeratedCode and to change its close operation.
	 */
	protected DeviceSharing m_deviceSharingObject = null;

	protected MainFrame	m_mainFrame = null;
	protected final DeviceModel m_device;
	protected JButton 			m_buttonInvite = null;
	protected JButton 			m_buttonCancel = null;

	protected UserListModel 	m_userListModel = null;
	protected JTextField m_TextField = null;
	protected JLabel m_errorLabel = null;
	protected JButton 			m_buttonSendEmail = null;

	protected JTextField m_generatedCode = null;
	protected JLabel m_generateLabel = null;
	protected JButton 			m_buttonGenerateCode = null;
	/**
	 * Set only from the checkStatus of a code reply; when true, the invite paths reuse
	 * generatedCode instead of requesting a new code.
	 */
	protected boolean code_generated = false;
	/**
	 * Holds the last display code received, including "0"; it starts empty and keeps its value
	 * when a request gets no reply.
	 */
	protected String generatedCode = "";

	private final DeviceAccessContext m_context;

	public DeviceSharing(DeviceModel			device,
			UserInfo[] 			invalidUsers, DeviceAccessContext context)
	{
		super(context.getMainFrame(),(Messages.MSG_COMPONENT_SHARE + device.getDeviceName()),true);
		m_context = context;
		m_mainFrame = context.getMainFrame();
		// m_device must be set before the model is created, since UserListModel's constructor
		// reads it for the thread name and starts a thread that reads it for the request.
		m_device = device;
		m_userListModel = new UserListModel(
				m_mainFrame.getDataAccess(),invalidUsers);
		// initVariables must run first, because initWindow places the components it creates and
		// initiateGeneratedCode writes to m_generatedCode and m_buttonGenerateCode.
		initVariables();
		initWindow();
		initiateGeneratedCode();
		m_deviceSharingObject = this;
	}

	protected void initVariables()
	{
		m_buttonInvite = new JButton(Messages.MSG_COMPONENT_INVITE_USERS);
		m_buttonInvite.addActionListener(this);
		m_buttonInvite.setToolTipText(Messages.MSG_COMPONENT_INVITE_SELECTED_USERS);
		m_buttonCancel = new JButton(Messages.MSG_COMPONENT_CANCEL_13);
		m_buttonCancel.addActionListener(this);
		m_buttonCancel.setToolTipText(Messages.MSG_COMPONENT_CANCEL_14);

		// generate code sections ::

		m_generateLabel = new JLabel(Messages.MSG_COMPONENT_CODE_GENERATED);

		m_generatedCode = new JTextField(Messages.MSG_COMPONENT_GENERATE_CODE);
		// The constructor text is replaced at once by generatedCode, which still has its initial
		// empty value at this point.
		m_generatedCode.setText(generatedCode);
		m_generatedCode.setSize(20, 100);
		m_generatedCode.setToolTipText(Messages.MSG_COMPONENT_CODE_GENERATED_2);
		m_generatedCode.setEditable(false);

		m_buttonGenerateCode = new JButton(Messages.MSG_COMPONENT_GENERATE_CODE_2);
		m_buttonGenerateCode.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {

				// A full request rather than a check-only one, with enableSharing true, so a
				// successful reply also fires fireDeviceShared.
				GetRegeratedCode code = new GetRegeratedCode(m_deviceSharingObject, m_device.getDeviceName(),
						m_device.getDeviceID(),m_mainFrame.getDataAccess().getMuser().getID(),false,true);
				(new Thread(code)).start();
				// The placeholder text and the disabled button stay until either
				// fireGeneratedCodeResponce overload runs.
				m_generatedCode.setText(Messages.MSG_COMPONENT_GENERATING_CODE);
				m_buttonGenerateCode.setEnabled(false);
				// Blocks closing while the request is in flight, because both reply handlers write
				// to this dialog's widgets.
				m_deviceSharingObject.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			}

		});

		// send email section
		m_buttonSendEmail = new JButton(Messages.MSG_COMPONENT_SEND_EMAIL);
		m_buttonSendEmail.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {

				boolean showMessage = false;

				// Validation runs only for non-empty text; empty text skips it and ends in the
				// information dialog below.
				if(m_TextField.getText().length() > 0 )
				{
					String badEmail = "";
					// Accepts a local part that starts with a letter or digit, then @, then either
					// a dotted IPv4 address with optional brackets or host labels ending in an
					// alphabetic part of at least two letters.
					String emailregex = "^[a-zA-Z0-9][a-zA-Z0-9_~`{}!#%/='\\$\\-\\.\\^\\&\\*\\?\\+\\|]*@(?:(?:\\[?(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?))\\.){3}(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\]?)|(?:[a-zA-Z0-9-]+\\.)+(?:[a-zA-Z]){2,}\\.?)$";

					String[] strEmails = m_TextField.getText().split(";");

					for (String strEmail : strEmails)
					{
						// Each entry is trimmed before matching, so spaces around semicolons are
						// allowed; the loop stops at the first failing entry, which is the one
						// shown in the red label.
						if (strEmail == null || !Pattern.matches(emailregex,strEmail.trim()))
						{
							showMessage = true;
							badEmail = strEmail;
							break;
						}
					}

					if(showMessage)
					{
						m_errorLabel.setText("<html><body>Email not properly formatted : <br>" +badEmail + "</body></html>");
					}else
					{
						m_errorLabel.setText("");
					}
				}

				if( m_TextField.getText().length() > 0
						&&  !showMessage )
				{
					// The raw text, semicolons and spaces included, is sent as one string.
					sendMonitorDeviceEmailRequest(m_TextField.getText());

					if(code_generated)
					{
						m_context.getDeviceManager().getSharingManager().fireDeviceShared(m_device,generatedCode);
					}
					else
					{
						// With no code yet, a full request is started; its reply fires
						// fireDeviceShared on success, after the dialog below has already been
						// disposed.
						GetRegeratedCode code = new GetRegeratedCode(m_deviceSharingObject, m_device.getDeviceName(),
								m_device.getDeviceID(),m_mainFrame.getDataAccess().getMuser().getID(),false,true);
						(new Thread(code)).start();
					}

					dispose();
				}
				else
					JOptionPane.showMessageDialog(m_mainFrame, 
							Messages.MSG_COMPONENT_NO_EMAIL_ADDRESS_ENTERED_OR_ENTERED_EMAIL_IS_NOT_VALID, Messages.MSG_COMPONENT_DEVICE_MONITORING, 
							JOptionPane.INFORMATION_MESSAGE);
			}

		});

		// The constructor text is cleared by setText below, so the field starts empty.
		m_TextField = new JTextField(Messages.MSG_COMPONENT_EMAILS);
		m_TextField.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent focusEvent) {

			}

			public void focusLost(FocusEvent focusEvent) {

				// Repeats the send button's check when focus leaves, so the red label tracks the
				// current text; empty text clears the label.
				boolean showMessage = false;
				String badEmail = "";
				if(m_TextField.getText().length() != 0)
				{
					String emailregex = "^[a-zA-Z0-9][a-zA-Z0-9_~`{}!#%/='\\$\\-\\.\\^\\&\\*\\?\\+\\|]*@(?:(?:\\[?(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?))\\.){3}(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\]?)|(?:[a-zA-Z0-9-]+\\.)+(?:[a-zA-Z]){2,}\\.?)$";

					String[] strEmails = m_TextField.getText().split(";");

					for (String strEmail : strEmails)
					{						
						if (strEmail == null || !Pattern.matches(emailregex,strEmail.trim()))
						{
							showMessage = true;
							badEmail = strEmail;
							break;
						}
					}
				}

				if(showMessage)
				{
					m_errorLabel.setText(Messages.MSG_COMPONENT_HTMLBODYEMAIL_NOT_PROPERLY_FORMATED__BR + badEmail + "</body></html>");
				}else
				{
					m_errorLabel.setText("");
				}
			}

		});

		m_TextField.setText("");
		m_TextField.setSize(20, 100);
		m_TextField.setToolTipText(Messages.MSG_COMPONENT_SEPARATE_EMAIL_ADDRESSES_WITH_A_SEMICOLON);

		m_errorLabel = new JLabel("");
		m_errorLabel.setForeground(Color.RED);
		m_errorLabel.setToolTipText("Email address are not properly formatted.");
	}

	protected void initWindow()
	{
		// initiateGeneratedCode runs after this and switches to DO_NOTHING_ON_CLOSE until the
		// first code reply arrives.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Fixed and not resizable; the three sections built below are stacked top to bottom: code,
		// email, then the user list.
		setSize(350,635);
		setResizable(false);
		setLocationRelativeTo(m_mainFrame);

		// root panel
		JPanel rootPanel = new JPanel(new VerticalLayout(5,3,1));

		// for generate code
		JPanel codeGenPanel = new JPanel(new BorderLayout());
		// Struts on both sides give a five-pixel margin; the email and invite sections repeat this
		// pattern.
		codeGenPanel.add(BorderLayout.EAST, Box.createHorizontalStrut(5));
		codeGenPanel.add(BorderLayout.WEST, Box.createHorizontalStrut(5));

		JPanel codeMidPanel = new JPanel(new VerticalLayout(5,3,1));
		codeMidPanel.add(Box.createVerticalStrut(5));

		JPanel codegenMidPanel = new JPanel(new BorderLayout());
		codegenMidPanel.add(this.m_generateLabel);
		codeMidPanel.add(codegenMidPanel);

		JLabel advisory = new JLabel( "<html>"+Messages.MSG_COMPONENT_SPAN_STYLEFONTFAMILY_VERDANA_ARIAL_HELVETICA_SANSSERIFFONT_SIZE2+Messages.MSG_COMPONENT_GENERATE_CODE_TO_INVITE_ONE_OR_MORE_USERS_INSIDE_OR_OUTSIDE_YOUR_NETWORK_TO_MONITOR_THE_DE+"</font></span></html>");
		codeMidPanel.add( advisory);

		codegenMidPanel = new JPanel(new BorderLayout());
		codegenMidPanel.add(this.m_generatedCode);
		codeMidPanel.add(codegenMidPanel);

		codegenMidPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		codegenMidPanel.add(this.m_buttonGenerateCode);
		codeMidPanel.add(codegenMidPanel);

		codeMidPanel.add(new JSeparator());

		codeGenPanel.add(BorderLayout.CENTER,codeMidPanel);

		// for share via email
		JPanel sendEmailPanel = new JPanel(new BorderLayout());
		sendEmailPanel.add(BorderLayout.WEST, Box.createHorizontalStrut(5));
		sendEmailPanel.add(BorderLayout.EAST, Box.createHorizontalStrut(5));

		JPanel emailMidPanel = new JPanel(new VerticalLayout(5,3,1));

		JPanel emailControlPanel = new JPanel(new BorderLayout());
		emailControlPanel.add(this.m_errorLabel);
		emailMidPanel.add(emailControlPanel);

		emailControlPanel = new JPanel(new BorderLayout());
		emailControlPanel.add(new JLabel(Messages.MSG_COMPONENT_ENTER_EMAIL_ADDRESSESSEMICOLON_SEPARATED));
		emailMidPanel.add(emailControlPanel);

		emailControlPanel = new JPanel(new BorderLayout());
		emailControlPanel.add(this.m_TextField);
		emailMidPanel.add(emailControlPanel);

		emailMidPanel.add(Box.createVerticalStrut(5));

		emailControlPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		emailControlPanel.add(this.m_buttonSendEmail);
		emailMidPanel.add(emailControlPanel);

		emailMidPanel.add(new JSeparator());

		sendEmailPanel.add(BorderLayout.CENTER,emailMidPanel);

		JPanel inviteUsersPanel = new JPanel(new BorderLayout());
		inviteUsersPanel.add(BorderLayout.WEST, Box.createHorizontalStrut(5));
		inviteUsersPanel.add(BorderLayout.EAST, Box.createHorizontalStrut(5));

		JPanel inviteMidPanel = new JPanel(new VerticalLayout(5,3,1));

		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelPanel.add(new JLabel(Messages.MSG_COMPONENT_SELECT_THE_USERS_TO_INVITE_TO_MONITOR_THE_DEVICE));
		inviteMidPanel.add(labelPanel);

		// The tick state lives in each CheckableUser, so the JList selection plays no part in who
		// is invited.
		JList userList = new JList(m_userListModel);
		userList.setCellRenderer(new UserListRenderer());
		userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		userList.addMouseListener(
				new MouseAdapter()
				{
					public void mouseClicked(MouseEvent e)
					{
						// While the model shows its message row, the item is a String and the
						// click does nothing.
						int index = userList.locationToIndex(e.getPoint());

						Object item = userList.getModel().getElementAt(index);
						if (item instanceof CheckableUser)
						{
							CheckableUser user = (CheckableUser)item;
							user.setSelected(!user.isSelected());

							// Only the toggled cell is repainted, since the flag lives outside the
							// model's events and no change is fired for it.
							Rectangle rect = userList.getCellBounds(index, index);
							userList.repaint(rect);
						}
					}
				}
				);
		JScrollPane scrollpane = new JScrollPane(userList);
		scrollpane.getViewport().setBackground(Color.WHITE);
		scrollpane.getViewport().setPreferredSize(new Dimension(300,250));
		inviteMidPanel.add(scrollpane);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(m_buttonInvite);
		buttonPanel.add(m_buttonCancel);
		inviteMidPanel.add(buttonPanel);

		inviteUsersPanel.add(BorderLayout.CENTER,inviteMidPanel);

		rootPanel.add(codeGenPanel);
		rootPanel.add(sendEmailPanel);
		rootPanel.add(inviteUsersPanel);
		setContentPane(rootPanel);
	}

	public void addUser(int userID, String userName)
	{
		// While the model still shows a message row, the added user is not visible, because
		// getSize keeps reporting 1.
		m_userListModel.addUser(userID, userName);
	}

	public void removeUser(int userID)
	{
		m_userListModel.removeUser(userID);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(m_buttonInvite)) // invite selected
		{
			// While the model shows its message row, element 0 is a String, so the loading, error
			// and no-users states all end in the second no-user dialog.
			if (m_userListModel.getSize() > 0 && m_userListModel.getElementAt(0) instanceof CheckableUser)
			{
				boolean isUserSelected = false;
				// This first pass only checks that at least one box is ticked, so no request is
				// built for an empty selection.
				for (int iUser = 0; iUser < m_userListModel.getSize(); iUser++)
				{
					CheckableUser user = (CheckableUser)m_userListModel.getElementAt(iUser);
					if (user.isSelected())
					{
						isUserSelected = true;
						break;
					}
				}
				if (isUserSelected)
				{
					MonitorDeviceRequest monitorRequest = new MonitorDeviceRequest();
					monitorRequest.setDeviceID(m_device.getDeviceID());
					monitorRequest.setDeviceName(m_device.getDeviceName());
					for (int iUser = 0; iUser < m_userListModel.getSize(); iUser++)
					{
						CheckableUser user = (CheckableUser)m_userListModel.getElementAt(iUser);
						if (user.isSelected())
						{
							// Each ticked user is written into the entry growUserInfo returns.
							UserInfo invitedUser = monitorRequest.growUserInfo();
							invitedUser.setUserID(user.getID());
							invitedUser.setDisplayName(user.getName());
						}
					}

					// The invitation is sent before the code check below, so it goes out even if
					// the later code request fails.
					monitorRequest.send(m_mainFrame.getDataAccess().getDataNetwork());

					if(code_generated)
					{
						m_context.getDeviceManager().getSharingManager().fireDeviceShared(m_device,generatedCode);
					}
					else
					{
						// As in the email path, the reply to this request fires fireDeviceShared
						// on success after the dialog is gone.
						GetRegeratedCode code = new GetRegeratedCode(m_deviceSharingObject, m_device.getDeviceName(),
								m_device.getDeviceID(),m_mainFrame.getDataAccess().getMuser().getID(),false,true);
						(new Thread(code)).start();
					}

					dispose();
				}
				else
					JOptionPane.showMessageDialog(m_mainFrame, 
							Messages.MSG_COMPONENT_NO_USER_SELECTED, Messages.MSG_COMPONENT_DEVICE_MONITORING_2, 
							JOptionPane.INFORMATION_MESSAGE);
			}
			else
				JOptionPane.showMessageDialog(m_mainFrame, 
						Messages.MSG_COMPONENT_NO_USER_SELECTED_2, Messages.MSG_COMPONENT_DEVICE_MONITORING_3, 
						JOptionPane.INFORMATION_MESSAGE);
		}
		else if (e.getSource().equals(m_buttonCancel)) // cancel
		{
			dispose();
		}
	}

	/**
	 * Called on the event thread once the GetRegeratedCode worker has the reply. It re-enables the
	 * button and lets the dialog close again, undoing what was set before the request. A code of
	 * "0" leaves the field blank, but "0" is still stored in generatedCode. Only requests made
	 * with enableSharingPane true fire fireDeviceShared or the error dialog.
	 */
	public void fireGeneratedCodeResponce(String code, boolean checkStatus, boolean enableSharingPane)
	{
		m_buttonGenerateCode.setEnabled(true);

		if(code.equals("0"))
			m_generatedCode.setText("");
		else
			m_generatedCode.setText(code);

		generatedCode = code;
		// checkStatus replaces any earlier value, so a later reply without a code clears
		// code_generated.
		code_generated = checkStatus;

		if(enableSharingPane)
		{
			if(code_generated)
			{
				m_context.getDeviceManager().getSharingManager().fireDeviceShared(m_device,generatedCode);
			}
			else
			{
				DialogUtils.showError("Unable to generate share code. Please try again", m_mainFrame);
			}
		}

		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * Called on the event thread when the worker got no response. code_generated and generatedCode
	 * keep their previous values. The field is cleared, the button is re-enabled and closing is
	 * allowed again.
	 */
	public void fireGeneratedCodeResponce(boolean showErrorMessage)
	{
		// The message dialog is shown before the controls are restored, so the button stays
		// disabled until the message is dismissed.
		JOptionPane.showMessageDialog(m_mainFrame, 
				Messages.MSG_COMPONENT_NO_ACCESS_SERVER_RESPNCE_IN_DUE_TIME, Messages.MSG_COMPONENT_DEVICE_MONITORING_4, 
				JOptionPane.INFORMATION_MESSAGE);
		m_buttonGenerateCode.setEnabled(true);
		m_generatedCode.setText("");
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	protected void initiateGeneratedCode()
	{
		// Check-only request with enableSharing false: the reply fills the field and sets
		// code_generated, but never fires fireDeviceShared or the error dialog.
		m_buttonGenerateCode.setEnabled(false);
		m_generatedCode.setText(Messages.MSG_COMPONENT_REQUESTING_CODE);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// this is passed directly, since m_deviceSharingObject is still null at this point.
		GetRegeratedCode code = new GetRegeratedCode(this, m_device.getDeviceName(),
				m_device.getDeviceID(),m_mainFrame.getDataAccess().getMuser().getID(),true,false);

		(new Thread(code)).start();
	}

	protected void sendMonitorDeviceEmailRequest(String emails)
	{
		MonitorDeviceEmailRequest request = new MonitorDeviceEmailRequest();
		Muser user = m_mainFrame.getDataAccess().getMuser();
		request.setDeviceID(m_device.getDeviceID());
		request.setDeviceName(m_device.getDeviceName());
		// Both invitee fields are filled from the logged-in user's record; the recipients appear
		// only in the email string.
		request.setInviteeID(user.getID());
		request.setInviteeName(user.getFirstName() + " " + user.getLastName());
		request.setEmailAddresses(emails);
		request.send(m_mainFrame.getDataAccess().getDataNetwork());
	}

	/**
	 * One row of the user list: an ID and display name from the server plus a tick flag that
	 * starts false and is toggled by clicks; toString supplies the name the renderer shows.
	 */
	public static class CheckableUser
	{
		private int				m_id = 0;
		private String			m_name = null;
		private boolean			m_isSelected = false;

		public CheckableUser(int userID, String userName)
		{
			m_id = userID;
			m_name = userName;
			m_isSelected = false;
		}

		public void setSelected(boolean b)
		{
			m_isSelected = b;
		}

		public boolean isSelected()
		{
			return m_isSelected;
		}

		public int getID()
		{
			return m_id;
		}

		public String getName()
		{
			return m_name;
		}

		public String toString()
		{
			return m_name;
		}
	}

	/**
	 * Shows either a single message row or the loaded users. While m_message is non-null, getSize
	 * is 1 and getElementAt returns that message for any index. It loads itself on a thread
	 * started from its constructor.
	 */
	class UserListModel extends AbstractListModel implements Runnable
	{
		private DataAccess					m_dataAccess = null;
		private UserInfo[]					m_invalidUsers = null;
		private Vector<CheckableUser>		m_users = new Vector<CheckableUser>();
		private String						m_message = null;

		public UserListModel(DataAccess dataAccess, UserInfo[] invalidUsers)
		{
			m_dataAccess = dataAccess;
			m_message = Messages.MSG_COMPONENT_RETRIEVING_LIST_OF_USERS_PLEASE_WAIT;
			m_invalidUsers = invalidUsers;
			// The thread starts before the dialog's widgets exist; its results are applied only
			// through invokeLater.
			new Thread(this, "DeviceSharing.UserListModel"+ Counter.nextThreadNum() + " Device: " + m_device.getDeviceName()).start();
		}

		public int getSize()
		{
			if (m_message == null)
				return m_users.size();
			else
				return 1;
		}

		public Object getElementAt(int index)
		{
			if (m_message != null)
				return m_message;
			else
				return m_users.get(index);
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			if (columnIndex == 0)
			{
				return Boolean.FALSE;
			}
			return m_users.get(rowIndex);
		}

		protected boolean isInvalidUser(int userID)
		{
			// A null array excludes nobody; otherwise the method scans linearly by user ID.
			if (m_invalidUsers == null)
				return false;

			for (int iUser = 0; iUser < m_invalidUsers.length; iUser++)
			{
				UserInfo user = m_invalidUsers[iUser];
				if (user.getUserID() == userID)
					return true;
			}
			return false;
		}

		protected void addUser(int userID, String userName)
		{
			// Appends the user and signals the new last index; m_message is not cleared here.
			m_users.add(new CheckableUser(userID, userName));
			fireContentsChanged(this, m_users.size() - 1, m_users.size() - 1);
		}

		protected void removeUser(int userID)
		{
			// Removes only the first user with that ID and stops; an unknown ID changes nothing
			// and fires no event.
			for (int iUser = 0; iUser < m_users.size(); iUser++)
			{
				CheckableUser user = m_users.get(iUser);
				if (user.getID() == userID)
				{
					m_users.remove(iUser);
					fireContentsChanged(this, iUser, iUser);
					break;
				}
			}
		}

		public void run()
		{
			LoggedInUsersRequest request = new LoggedInUsersRequest();
			request.setCustomerID(m_dataAccess.getCustomer().getID());
			request.setDeviceID(m_device.getDeviceID());

			// sendSync blocks this worker thread, not the event thread; a null response is treated
			// as failure below.
			final LoggedInUsersResponse response = LoggedInUsersResponse.factory(request.sendSync(m_dataAccess.getDataNetwork()));
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					if (response == null) // error
					{
						// The failure is shown as the single message row, replacing the loading
						// text.
						m_message = Messages.MSG_COMPONENT_COULD_NOT_RETRIEVE_THE_LIST_OF_USERS_PLEASE_TRY_AGAIN;
						fireContentsChanged(UserListModel.this, 0, 0);
					}
					else
					{
						UserInfo[] loggedInUsers = response.getUserInfo();
						for (int iUser = 0; iUser < loggedInUsers.length; iUser++)
						{
							UserInfo loggedInUser = loggedInUsers[iUser];
							// Skips users in the excluded array and the logged-in user, so the
							// current user is not listed from this reply.
							if (!isInvalidUser(loggedInUser.getUserID()) && loggedInUser.getUserID() != m_dataAccess.getMuser().getID())
							{
								m_users.add(new CheckableUser(loggedInUser.getUserID(), loggedInUser.getDisplayName()));
							}
						}

						// If filtering leaves nobody, a message row takes over; otherwise clearing
						// m_message makes getSize return the user count.
						if (m_users.size() == 0)
						{
							m_message = Messages.MSG_COMPONENT_NO_LOGGED_IN_USERS_FOUND_AT_THIS_TIME;
						}
						else
						{
							m_message = null;
						}
						fireContentsChanged(UserListModel.this, 0, m_users.size() );
					}
				}
			});
		}
	}

	/**
	 * One JCheckBox instance paints every user row and is reset on each call; String values get a
	 * fresh red label, which is how the model's message row appears.
	 */
	static class UserListRenderer extends JCheckBox implements ListCellRenderer
	{
		public UserListRenderer()
		{
		}

		public Component getListCellRendererComponent(	JList		list,
				Object 	value,
				int			index,
				boolean 	isSelected,
				boolean 	hasFocus)
		{
			if (value instanceof String)
			{
				JLabel label = new JLabel(value.toString(), JLabel.CENTER);
				label.setForeground(Color.RED);
				label.setFont(list.getFont());
				return label;
			}
			else
			{
				setEnabled(list.isEnabled());
				// The tick comes from the CheckableUser, and the isSelected argument is ignored,
				// so list selection is not drawn.
				setSelected(((CheckableUser)value).isSelected());
				setFont(list.getFont());
				setText(value.toString());
				return this;
			}
		}
	}

	/**
	 * Asks the server for a device's share code and reports the result to the given dialog. The
	 * invitee code is the user ID as a decimal string. isCheckOnly marks a check-only request, and
	 * enableSharing is passed back to decide whether the dialog fires fireDeviceShared.
	 */
	static class GetRegeratedCode implements Runnable
	{
		GenerateMonitorDeviceCodeRequest codeRequest = null;
		GenerateMonitorDeviceCodeResponse codeResponse = null;
		DeviceSharing deviceSharing = null;

		boolean m_enableSharing = false;

		public GetRegeratedCode(DeviceSharing deviceSharing,String deviceName,int deviceId,int inviteeId, boolean isCheckOnly,boolean enableSharing)
		{
			this.deviceSharing = deviceSharing;
			codeRequest = new GenerateMonitorDeviceCodeRequest();
			codeRequest.setDeviceID(deviceId);
			codeRequest.setDeviceName(deviceName);
			codeRequest.setGeneratedCodeCheckOnly(isCheckOnly);
			codeRequest.setInviteeCode(String.valueOf(inviteeId));
			m_enableSharing = enableSharing;
		}
		/**
		 * The reply is handed to the dialog on the event thread.
		 */
		public void run()
		{
			// sendSync blocks this worker thread; the parsed response is also kept in codeResponse
			// for getGeneratedCode.
			codeResponse = GenerateMonitorDeviceCodeResponse.factory(codeRequest.sendSync
					(deviceSharing.m_mainFrame.getDataAccess().getDataNetwork()));

			// Copied to a final local so the runnable on the event thread can read it.
			final GenerateMonitorDeviceCodeResponse response = codeResponse;
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					if(response!=null)
					{
						// m_enableSharing travels with the reply, so each request decides on its
						// own whether sharing fires.
						deviceSharing.fireGeneratedCodeResponce(String.valueOf(response.getDisplayCode()),
								response.getIsCodeGenerated(),m_enableSharing);
					}
					else
					{
						deviceSharing.fireGeneratedCodeResponce(false);
					}
				}
			});
		}

		public String getGeneratedCode()
		{
			// Returns null until run has stored a response, and also when the request got none.
			if(codeResponse!=null)
			{
				return String.valueOf(codeResponse.getDisplayCode());
			}
			else
			{
				return null;
			}
		}
	}
}
