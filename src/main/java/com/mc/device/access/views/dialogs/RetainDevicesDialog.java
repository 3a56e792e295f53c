/*
 * Shows an exit prompt listing devices that are still acquired, one options panel per device, so
 * the user can choose for each whether it is released or retained. Callers build the dialog, call
 * addDevice once per device and, after the user answers, call getDevices to read every panel's
 * current choice keyed by its device info. Both methods share the panel set m_devicesPanels and
 * lock on it, so devices can be added from one thread while another reads the choices.
 */
package com.mc.device.access.views.dialogs;

import com.mc.device.access.controllers.DeviceController;
import com.mc.netobjects.ConflictDeviceListResponce;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class RetainDevicesDialog extends EditInstanceDialog
{
	private static final long serialVersionUID = 1L;

	protected final JPanel m_recoveredDevicesPanel; 			// panel with device options panels
	protected final JScrollPane m_recoveredDevicesPanelWrapper; // scroll panel that wraps device options panel
	/**
	 * Holds the same panels that are laid out in m_recoveredDevicesPanel, so getDevices can read
	 * the choices without walking the Swing hierarchy; as a HashSet it keeps no order.
	 */
	protected final Collection<RecoveredDevicesDialog.DeviceOptionsPanel> m_devicesPanels = new HashSet<RecoveredDevicesDialog.DeviceOptionsPanel>(); 	// collection of devices options panels
	
	public RetainDevicesDialog(DAStudioContext context)
	{
		super("Exit Mobile Testing Enterprise Studio", true, context.getMainFrame()); //$NON-NLS-1$

		// create info message...
		ReadOnlyHTMLLabel infoMessage = new ReadOnlyHTMLLabel(context);
		infoMessage.setBackground(null);
		infoMessage.setText("Some devices are still acquired. They will be released unless you choose to retain them (retained devices remain acquired for 30 minutes)."); //$NON-NLS-1$
		
		// create list of recovered devices panels
		m_recoveredDevicesPanel = new JPanel(new MigLayout("fill", "11[]11", "0[]0")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ComponentUtils.makeWhite(m_recoveredDevicesPanel);
		m_recoveredDevicesPanelWrapper = new JScrollPane(m_recoveredDevicesPanel);

		// update static components as needed
		setCaption("Exit Mobile Testing Enterprise Studio?"); //$NON-NLS-1$
		// The base dialog's own content is dropped and replaced by the message stacked above the
		// scroll pane, which takes the remaining space.
		m_contentPanel.removeAll();
		m_contentPanel.setLayout(new MigLayout("fill", "18[]0", "0[]5[]0")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		m_contentPanel.add(infoMessage, "wrap");
		m_contentPanel.add(m_recoveredDevicesPanelWrapper, "grow"); //$NON-NLS-1$
		m_okButton.setText("Continue");
		m_okButton.setToolTipText("Save device state and exit Mobile Testing Enterprise Studio");
		
		// pack our dialog
		setPreferredSize(new Dimension(450, 300));
		pack();
	}
	
	/**
	 * Each call adds a new panel preset to RELEASE, docked north on a new row, so panels stack top
	 * to bottom in call order.
	 */
	public void addDevice(DeviceController device, ConflictDeviceListResponce deviceInfo) 
	{
		synchronized (m_devicesPanels)
		{
			// 1) start loading device icon
			device.startLoadingDeviceIcon(true);
			
			// 2) add device options to the dialog
			RecoveredDevicesDialog.DeviceOptionsPanel optionsPanel = new RecoveredDevicesDialog.DeviceOptionsPanel(device, deviceInfo, RecoveredDevicesDialog.RetainOptions.RELEASE);
			m_recoveredDevicesPanel.add(optionsPanel, "newline, dock north, gap 5 5 7 7"); //$NON-NLS-1$
			m_devicesPanels.add(optionsPanel);
		}
	}

	/**
	 * Returns a fresh map from device info to each panel's choice at the time of the call; with no
	 * devices it is empty, and panels with equal device info collapse to one entry.
	 */
	public Map<ConflictDeviceListResponce, RecoveredDevicesDialog.RetainOptions> getDevices() 
	{
		synchronized (m_devicesPanels)
		{
			Map<ConflictDeviceListResponce, RecoveredDevicesDialog.RetainOptions> result = new HashMap<ConflictDeviceListResponce, RecoveredDevicesDialog.RetainOptions>();
			for (RecoveredDevicesDialog.DeviceOptionsPanel panel : m_devicesPanels)
			{
				result.put(panel.getDeviceInfo(), panel.getRetainOption());
			}
			return result;
		}
	}

	public void setCancelEnabled(boolean enabled) {
		m_cancelButton.setEnabled(enabled);
	}
}
