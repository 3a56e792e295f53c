package com.mc.device.access.features.sharing.views;

import com.mc.common.resource.Messages;
import com.mc.netobjects.DeviceSharingRequest;
import com.mc.netobjects.UserInfo;
import com.mc.obmodel.Muser;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.deprecated.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DeviceMonitoringRequestOptionPanel extends JDialog implements ActionListener
{
	/**
	 * Data members
	 * 
	 */
	protected MainFrame m_mainFrame = null;
	private JTextField m_txtCode = null;
	private JButton m_btnOk = null;
	private JButton m_btnCancel = null;
	private final String m_txtMessage = Messages.MSG_COMPONENT_TYPE_CODE;
	
	
	/**
	 * Constructor
	 * 
	 * @param p_mainFrame the main frame the dialog belongs to
	 */
	public DeviceMonitoringRequestOptionPanel(MainFrame p_mainFrame)
	{
		m_mainFrame = p_mainFrame;
		
		// initWindow adds the field and buttons, so they must be created here first.
		initVariables();
		initWindow();

	}
	
	public String getCode()
	{
		return m_txtCode.getText();
	}
	
	
	/**
	 * Initialize all required variables
	 *
	 */
	protected void initVariables()
	{
		m_txtCode = new JTextField();
		m_txtCode.setText(m_txtMessage);
		m_txtCode.setSize(20, 100);
		m_txtCode.setToolTipText(Messages.MSG_COMPONENT_WRITE_CODE_RECEIVED_VIA_EMAIL);
		//Clear the placeholder message when the user starts entering the code, and restore it when the field is left empty
		m_txtCode.addFocusListener(new FocusListener()
		{
			// The placeholder is real field text, so it must be cleared on focus, or it would be
			// sent as the code.
			public void focusGained(FocusEvent e)
			{
					//remove the message if the user wants to enter the message
					if(m_txtCode.getText().equals(m_txtMessage))
					{
						m_txtCode.setText("");
					}
			}
	
			// Refilling an empty field on focus loss means getCode returns the placeholder until
			// the user types something.
			public void focusLost(FocusEvent e)
			{
				//Set the message back to default behaviour
				if ("".equals(m_txtCode.getText()))
					m_txtCode.setText(m_txtMessage);
			}
		});
		
		m_btnOk = new JButton(Messages.MSG_COMPONENT_SEND);
		m_btnOk.addActionListener(this);
		m_btnOk.setToolTipText(Messages.MSG_COMPONENT_SEND_REQUEST);
		m_btnCancel = new JButton(Messages.MSG_COMPONENT_CANCEL_12);
		m_btnCancel.addActionListener(this);
		m_btnCancel.setToolTipText(Messages.MSG_COMPONENT_CANCEL_REQUEST);
		
		// Gives both buttons the same width. Both buttons must already exist at this point.
		m_btnOk.setPreferredSize(m_btnCancel.getPreferredSize());
	}
	
	
	/**
	 * Function to initialize the layout of the dialog box
	 *
	 */
	protected void initWindow()
	{
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The size is fixed and the dialog cannot be resized, so the layout must fit 350x130.
		setSize(350, 130);
		setResizable(false);
		setLocationRelativeTo(m_mainFrame);
		
		setTitle(Messages.MSG_COMPONENT_VIEW_SHARED_DEVICE_2);
		JPanel rootPanel = new JPanel(new BorderLayout());
		
		rootPanel.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
		rootPanel.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		
		JPanel midPanel = new JPanel(new VerticalLayout(5, 3, 1));
		
		// Input label
		midPanel.add(Box.createVerticalStrut(5));
		JPanel mainpanel = new JPanel(new BorderLayout(300,300));
		mainpanel.add(new JLabel(Messages.MSG_COMPONENT_ENTER_SHARED_DEVICE_CODE_BELOW));
		midPanel.add(mainpanel);
		
		// Add the code input field
		mainpanel = new JPanel(new BorderLayout(300,300));
		mainpanel.add(m_txtCode);
		midPanel.add(mainpanel);
		
		// Button Panel
		midPanel.add(Box.createVerticalStrut(5));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(m_btnOk);
		buttonPanel.add(m_btnCancel);
		
		midPanel.add(buttonPanel);
		
		
		rootPanel.add(midPanel, BorderLayout.CENTER);
		setContentPane(rootPanel);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource().equals(m_btnOk))
		{
			// An invalid code keeps the dialog open and shows a message. The dialog is disposed
			// only after the request has been sent.
			if (validateCode())
			{
				//Create the request
				DeviceSharingRequest request = new DeviceSharingRequest();
				request.setEmailCode(m_txtCode.getText());
				request.setisCodeEntered(true);
				
				//Add the user who sends the request
				UserInfo userInfo = new UserInfo();
				Muser user = m_mainFrame.getDataAccess().getMuser();
				userInfo.setDisplayName(user.getFirstName() + " " + user.getLastName());
				userInfo.setUserID(user.getID());
				// The host name field is filled with the remote IP address reported by the data
				// network.
				userInfo.setHostname(m_mainFrame.getDataAccess().getDataNetwork().getRemoteIPAddress());
				request.setUserInfo(userInfo);
				
				request.send(m_mainFrame.getDataAccess().getDataNetwork());
				dispose();
			}
			else
			{
				JOptionPane.showMessageDialog(m_mainFrame, Messages.MSG_COMPONENT_ENTERED_CODE_IS_NOT_VALID, 
						Messages.MSG_COMPONENT_VIEW_SHARED_DEVICE_3, JOptionPane.INFORMATION_MESSAGE);
			}
		}
		else if(e.getSource().equals(m_btnCancel))
		{
			dispose();
		}
	}
	
	
	/**
	 * Checks that the entered code is a valid integer.
	 * 
	 * @return true if the code is numeric
	 */
	private boolean validateCode()
	{
		try
		{
			String strCode = m_txtCode.getText();
			Integer.parseInt(strCode);
			return true;
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
	}

}
