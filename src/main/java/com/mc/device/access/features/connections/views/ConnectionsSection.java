/*
 * Device console section with one tab per connection controller of the device, plus tabs chosen by
 * the device's traits. A BREW tab appears for BREW devices, and an iPhone tab for iPhone, iOS CLI
 * or bridge application platforms. A BREW MP tab is added for that platform, and in MAM mode App
 * Activity and Monitoring tabs appear when the device enables them. The iPhone tab is built
 * eagerly, but its UI is initialised only while it is the selected tab and the console button is
 * selected. That condition is checked on a tab change, on a console button press and on section
 * activation.
 */
package com.mc.device.access.features.connections.views;

import com.mc.common.Log;
import com.mc.common.device_bridge.Platform;
import com.mc.common.device_bridge.PlatformComponentType;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.applications.views.BrewMpTab;
import com.mc.device.access.features.applications.views.BrewTab;
import com.mc.device.access.features.applications.views.IPhoneTab;
import com.mc.device.access.features.applications.views.MonitoringTab;
import com.mc.device.access.features.applications.views.TraceTab;
import com.mc.device.access.features.connections.controllers.VirtualConnectionController;
import com.mc.device.access.views.console.ConsoleSectionCreationSpec;
import com.mc.device.access.views.console.TabbedDeviceConsoleSection;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A page used to control the connection to physical and virtual ports
 * 
 */
public class ConnectionsSection extends TabbedDeviceConsoleSection {
	private static final long serialVersionUID = 1L;

	private IPhoneTab m_iphoneTab;

	/**
	 * constructor
	 * @param spec
	 */
	public ConnectionsSection(ConsoleSectionCreationSpec spec) {
		super(spec);

		// Connection panels are added first, titled by connection type, so they take the leading
		// tab positions.
		for (VirtualConnectionController connectionController : m_device.getConnectionControllers()) {
			m_contentPanel.add(connectionController.createPanel(), connectionController.getConnectionType());
		}
		if (hasBrew(m_device)) {
			m_contentPanel.add(createBrewTab(), Messages.MSG_COMPONENT_BREW);
		}

		if (hasPlatformApps(m_device, Platform.IPHONE.getCode())
				|| hasPlatformApps(m_device, Platform.IOS_CLI.getCode())
				|| hasPlatformApps(m_device, Platform.ENSEMBLE_BRIDGE.getCode())) {
			// The cast is needed because createIPhoneTab returns Component. The typed reference is
			// kept so handleTabChanged can compare against it and call initUI.
			m_iphoneTab = (IPhoneTab)createIPhoneTab();
			m_contentPanel.add(m_iphoneTab, "iPhone");
		}

		if (hasPlatformApps(m_device, Platform.BREWMP.getCode())) {
			m_contentPanel.add(createBrewMpTab(), "BREW MP");
		}

		if (CommonUtils.isMAMMode()) {
			if(m_device.getModel().getDevice().getAppActivity())
				m_contentPanel.add("App Activity", createTraceTab());
			if(m_device.getModel().getDevice().getMonitoring())
				m_contentPanel.add("Monitoring", createMonitoringTab());
		}

		m_contentPanel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent changeEvent) {
				handleTabChanged();
			}
		});

		// The console button's selected state is half of the init condition, so pressing it
		// re-runs the check.
		m_consoleButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				handleTabChanged();
			}
		});
	}

	/** Called when this section is activated. **/
	@Override
	public void handleSelected() {
		super.handleSelected();
		handleTabChanged();
	}

	private void handleTabChanged() {
		// If the iphone tab gets activated, initialize it.
		if (m_contentPanel.getSelectedComponent() == m_iphoneTab && m_consoleButton.isSelected()) {
			// This runs on every qualifying event, not only the first, so repeated calls land on
			// IPhoneTab.
			m_iphoneTab.initUI();
		}
	}

	/**
	 * returns the icon
	 */
	@Override
	public Icon getIcon() {
		return DeviceAccessUIDefines.s_connectionsSection32;
	}

	/**
	 * returns the ID of the section
	 */
	@Override
	public String getSectionID() {
		return "SECTION:CONNECTIONS";
	}

	/**
	 * returns the tooltip
	 */
	@Override
	public String getTooltip() {
		return "Connect device to local computer";
	}

	private Component createBrewTab() {
		BrewTab brewTab = new BrewTab(m_device.getModel(), m_context);
		return brewTab;
	}

	private Component createIPhoneTab() {
		IPhoneTab component = new IPhoneTab(m_device.getModel(), m_context);
		return component;
	}

	private Component createBrewMpTab() {
		BrewMpTab brewMpTab = new BrewMpTab(m_device.getModel(), m_context);
		return brewMpTab;
	}

	private Component createTraceTab() {
		return new TraceTab(m_devicePanel, m_device, m_context);
	}

	private Component createMonitoringTab() {
		return new MonitoringTab(m_device);
	}

	/**
	 * determines if this section should be displayed for the device
	 * @param device
	 * @return true if the device has Brew or supported platform apps
	 */
	public static boolean shouldDisplay(DeviceController device) {
		// Connection controllers and MAM tabs are not considered here, only BREW and the listed
		// application platforms.
		return hasBrew(device) || hasPlatformApps(device, Platform.IPHONE.getCode())
				|| hasPlatformApps(device, Platform.BREWMP.getCode())
				|| hasPlatformApps(device, Platform.IOS_CLI.getCode())
				|| hasPlatformApps(device, Platform.ENSEMBLE_BRIDGE.getCode());
	}

	private static boolean hasBrew(DeviceController device) {
		return device.getModel().getDevice().getIsBrewDevice();
	}


	/**
	 * Compares the device's application platform code with the given one. A missing platform or a
	 * failed lookup leaves the code at 0, so the result is false unless the requested code is
	 * itself 0. A failed lookup is also logged.
	 */
	private static boolean hasPlatformApps(DeviceController device, int appPlatformWIDToMatch) {
		int appPlatformWID = 0;
		try {
			Platform appPlatform = Platform
					.getDevicePlatform(device.getModel().getDevice(), PlatformComponentType.APPLICATION);
			if (appPlatform != null) {
				appPlatformWID = appPlatform.getCode();
			}
		} catch (Exception e) {
			Log.error("Unable to determine if device has app uploader. Assuming it does not", e);
		}
		return appPlatformWID == appPlatformWIDToMatch;
	}
}
