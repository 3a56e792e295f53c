/*
 * Asks whether to wait for a busy device and how, as a non-modal dialog. The acquire-immediately
 * box starts checked and keeps the notification panel hidden; unchecking it shows the claim-time
 * note, the email checkbox and the email field, then repacks the dialog. The email field is
 * enabled only while its checkbox is selected. getWaitForOptions copies the widgets' state at call
 * time into a DeviceWaitOptions.
 */
package com.mc.device.access.views.dialogs;

import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.features.acquisition.callback.DeviceWaitOptions;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class WaitForDeviceDialog extends AskConfirmationDialog
{
	private static final long serialVersionUID = 1L;

	private JCheckBox m_acquireImmediately;
	private JCheckBox m_notifyViaEmail;
	private JTextField m_emailField;
	
	public WaitForDeviceDialog(DeviceModel deviceModel, String defaultEmail, Frame parent) 
	{
		super("Wait for Device", parent); //$NON-NLS-1$
		
		// setup dialog
		setCaptionIcon(DeviceAccessUIDefines.s_deviceIcon24);
		setCaptionMessage("Wait for " + deviceModel.getDeviceName());  //$NON-NLS-1$
		setModal(false);
		
		// The claim window is a fixed 3 bound into the text, not read from the device model.
		JLabel claimIntervalLabel = new JLabel(NLS.bind("<html>You will have {0} minutes to claim the device once it is available.", Integer.valueOf(3)));
		m_notifyViaEmail = new JCheckBox("Notify me when device is available");
		m_notifyViaEmail.setSelected(false);
		// The listener uses m_emailField, which is assigned just below; this works because the
		// listener runs only on clicks after construction.
		m_notifyViaEmail.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event) 
			{
				m_emailField.setEnabled(m_notifyViaEmail.isSelected());
			}
		});
		m_emailField = new JTextField();
		m_emailField.setEnabled(false);
		m_emailField.setText(defaultEmail);

		final JPanel notificationOptionsPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]5[]0")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Hidden at start to match m_acquireImmediately being selected; with hidemode 2 where the
		// panel is added, it takes no space while hidden.
		notificationOptionsPanel.setVisible(false);
		notificationOptionsPanel.add(claimIntervalLabel, "wrap"); //$NON-NLS-1$
		notificationOptionsPanel.add(m_notifyViaEmail, "wrap"); //$NON-NLS-1$
		notificationOptionsPanel.add(m_emailField, "gap 16, growx, wrap"); //$NON-NLS-1$

		m_okButton.setText("Wait");
		m_okButton.setToolTipText("Wait until device is available");
		
		m_acquireImmediately = new JCheckBox("Acquire immediately when available");
		m_acquireImmediately.setSelected(true);
		m_acquireImmediately.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event) 
			{
				notificationOptionsPanel.setVisible(!m_acquireImmediately.isSelected());
				WaitForDeviceDialog.this.pack();
			}
		});

		m_content.setLayout(new MigLayout("fill", "0[]0", "0[]7[]0")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		m_content.add(m_acquireImmediately, "wrap"); //$NON-NLS-1$
		m_content.add(notificationOptionsPanel, "gap 16, hidemode 2"); //$NON-NLS-1$
	}	
	
	public DeviceWaitOptions getWaitForOptions(int packageID) 
	{
		// The email text is passed even when notification is off and the field is disabled;
		// packageID is passed through unchanged.
		return new DeviceWaitOptions(
			packageID, 
			m_acquireImmediately.isSelected(), 
			m_notifyViaEmail.isSelected(), 
			m_emailField.getText());
	}
}
