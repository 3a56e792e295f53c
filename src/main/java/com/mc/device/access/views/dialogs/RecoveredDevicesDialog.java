/*
 * Shows a modal dialog that lists devices recovered from an earlier session and lets the user
 * choose, per device, whether to release or retain it. Callers add one row per device with
 * addDevice, can ask interestedIn whether a device ID is listed, and can call refreshView to
 * re-read names and icons. They then call removeAllDevices to collect each choice, keyed by the
 * device's conflict info. Every access to the row set is synchronized on m_devicesPanels, so these
 * calls may come from threads other than the UI thread. The cancel button is hidden and
 * handleEscapePressed is empty.
 */
package com.mc.device.access.views.dialogs;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.controllers.DeviceController;
import com.mc.netobjects.ConflictDeviceListResponce;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class RecoveredDevicesDialog extends EditInstanceDialog
{
	private static final long serialVersionUID = 1L;

	public static enum RetainOptions
	{
		RETAIN,
		RELEASE
	}

	/**
	 * Holds the rows and also serves as the lock for every method that touches them. Because it is
	 * a HashSet, iteration does not follow the order in which rows were added.
	 */
	protected final Collection<DeviceOptionsPanel> m_devicesPanels = new HashSet< DeviceOptionsPanel >();

	/**
	 * Read by addDevice as each row is built. RELEASE preselects Release, and any other value
	 * preselects Retain.
	 */
	protected RetainOptions m_defaultPanelOption = RetainOptions.RETAIN;

	protected final JPanel m_recoveredDevicesPanel;
	protected final JScrollPane m_recoveredDevicesPanelWrapper;

	public RecoveredDevicesDialog()
	{
		super(Messages.MSG_COMPONENT_RECOVERED_DEVICES);

		JLabel infoMessage = new JLabel( "<html>Some devices have been recovered from your previous session. " +
		                                 "<br>Would you like to retain these devices?</html>" );
		m_recoveredDevicesPanel = new JPanel( new MigLayout( "fill", "11[]11", "0[]0" ) );
		ComponentUtils.makeWhite(m_recoveredDevicesPanel);

		m_recoveredDevicesPanelWrapper = new JScrollPane(m_recoveredDevicesPanel);

		// Hidden so the dialog offers no cancel path, only Continue.
		m_cancelButton.setVisible(false);

		m_okButton.setText(Messages.MSG_COMPONENT_CONTINUE);
		m_okButton.setToolTipText("Recover selected devices");

		m_contentPanel.setPreferredSize( new Dimension( 440, 200 ) );
		m_contentPanel.setLayout( new MigLayout( "fill", "11[]11", "10[]5[]10" ) );
		m_contentPanel.add( infoMessage, "wrap" );
		m_contentPanel.add( m_recoveredDevicesPanelWrapper, "gap 18, grow" );

		setCaption(Messages.MSG_COMPONENT_RECOVERED_DEVICES);
		setIcon(DeviceAccessUIDefines.s_deviceIcon24);
		setHelp(null);

		setModal(true);
		// The caller, not the OK action, decides when the dialog goes away.
		setDisposeOnOK(false);
		setResizable(true);
	}

	public void addDevice(DeviceController device, ConflictDeviceListResponce deviceInfo)
	{
		synchronized(m_devicesPanels)
		{
			// Icon loading starts before the row is built. The row takes whatever icon
			// getDeviceIcon returns at that moment, and refreshView re-reads it later.
			device.startLoadingDeviceIcon(true);
			DeviceOptionsPanel optionsPanel = new DeviceOptionsPanel( device, deviceInfo, m_defaultPanelOption );
			// "dock north" stacks each new row under the previous ones, in the order they are
			// added.
			m_recoveredDevicesPanel.add( optionsPanel, "newline, dock north, gap 5 5 7 7" );
			m_devicesPanels.add( optionsPanel );
		}
	}

	/**
	 * Linearly scans the rows and compares against each device model's ID. Returns false when no
	 * rows exist.
	 */
	public boolean interestedIn(int deviceID)
	{
		synchronized(m_devicesPanels)
		{
			for (DeviceOptionsPanel panel : m_devicesPanels)
			{
				if (deviceID == panel.m_device.getModel().getDeviceID())
					return true;
			}
		}
		return false;
	}

	public void refreshView()
	{
		synchronized(m_devicesPanels)
		{
			for (DeviceOptionsPanel panel : m_devicesPanels)
			{
				panel.refreshPanel();
			}
		}
	}

	/**
	 * Builds a map of conflict info to the chosen option, then empties the set. A second call
	 * returns an empty map. Rows whose infos are equal collapse into one entry, and the last one
	 * iterated wins. The row components stay inside m_recoveredDevicesPanel.
	 */
	public Map<ConflictDeviceListResponce, RetainOptions> removeAllDevices()
	{
		synchronized(m_devicesPanels)
		{
			Map<ConflictDeviceListResponce, RetainOptions> result = new HashMap<ConflictDeviceListResponce, RetainOptions>();
			for (DeviceOptionsPanel panel : m_devicesPanels)
			{
				result.put( panel.getDeviceInfo(), panel.getRetainOption() );
			}
			m_devicesPanels.clear();
			return result;
		}
	}

	@Override
	public void showDialog()
	{
		// Set before the UI-thread work is queued, so it already reads true before the window
		// appears.
		m_dialogVisible = true;

		UIThreadUtils.runInUIThread(new Runnable()
		{
			public void run()
			{
				// Packing first gives centerInScreen the final size. The default button lets Enter
				// trigger Continue.
				pack();
				centerInScreen();
				getRootPane().setDefaultButton(m_okButton);
				m_okButton.requestFocusInWindow();
				setVisible(true);
			}
		});
	}

	protected void handleEscapePressed()
	{
	}

	/**********************************************************************************************
	 * Nested DeviceOptionsPanel
	 **********************************************************************************************/
	static class DeviceOptionsPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private final DeviceController m_device;
		private final ConflictDeviceListResponce m_deviceInfo;
		private final JLabel m_iconLabel;
		private final JLabel m_nameLabel;

		private final JRadioButton m_retainButton;
		private final JRadioButton m_releaseButton;

		/**
		 * A device is required. deviceInfo is stored unchecked and may be null.
		 */
		DeviceOptionsPanel(DeviceController device, ConflictDeviceListResponce deviceInfo, RetainOptions defaultOption)
		{
			if ( device == null )
				throw new IllegalArgumentException("No device specified");

			m_device = device;
			m_deviceInfo = deviceInfo;

			Icon deviceIcon = m_device.getDeviceIcon(this);
			m_iconLabel = new JLabel( deviceIcon );

			m_nameLabel = new JLabel( m_device.getName() );
			m_nameLabel.setFont( m_nameLabel.getFont().deriveFont(13f) );

			m_releaseButton = new JRadioButton(Messages.MSG_COMPONENT_RELEASE);
			ComponentUtils.makeWhite(m_releaseButton);

			m_retainButton = new JRadioButton(Messages.MSG_COMPONENT_RETAIN);
			ComponentUtils.makeWhite(m_retainButton);

			ButtonGroup group = new ButtonGroup();
			group.add( m_releaseButton );
			group.add( m_retainButton );
			// The group keeps exactly one of the two buttons selected. A null defaultOption
			// selects Retain.
			group.setSelected( ( defaultOption == RetainOptions.RELEASE ) ? m_releaseButton.getModel() :
			                   m_retainButton.getModel(), true );

			ComponentUtils.makeWhite(this);
			setLayout( new MigLayout( "fill", "0[]7[]push", "0[]7[]7[]0" ) );

			// The icon spans all three rows. "skip" pushes each radio button into the second
			// column, under the name.
			add( m_iconLabel, "spany 3, wmin 50" );
			add( m_nameLabel, "wrap, align left" );
			add( m_releaseButton, "skip, gap 9, wrap" );
			add( m_retainButton, "skip, gap 9, wrap" );
		}

		void refreshPanel()
		{
			m_nameLabel.setText( m_device.getName() );
			m_iconLabel.setIcon( m_device.getDeviceIcon() );
		}

		RetainOptions getRetainOption()
		{
			// Any state other than Retain selected reads as RELEASE.
			return ( m_retainButton.isSelected() ? RetainOptions.RETAIN : RetainOptions.RELEASE );
		}

		ConflictDeviceListResponce getDeviceInfo()
		{
			return m_deviceInfo;
		}
	}
}
