/*
 * Builds the device console's Tools section as a set of tabs, always adding Sharing and adding
 * Send SMS, Applications and Cleanup only when their feature checks pass. The checks are static
 * and read the customer account type that each constructor call stores in a static field. Before
 * any section is built, or when the customer has no account type, the checks fall back to
 * configuration keys that default to true.
 */
package com.mc.device.access.views.console.sections.tools;

import com.mc.common.Config;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.features.applications.views.ApplicationsTab;
import com.mc.device.access.features.cleanup.views.CleanupTab;
import com.mc.device.access.views.console.ConsoleSectionCreationSpec;
import com.mc.device.access.views.console.TabbedDeviceConsoleSection;
import com.mc.obmodel.AccountType;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ToolsConsoleSection extends TabbedDeviceConsoleSection {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all instances, so the customer of the most recently constructed section governs
	 * every later static feature check.
	 */
	private static AccountType customerAccountType;

	public ToolsConsoleSection(final ConsoleSectionCreationSpec spec) {
		super(spec);
		customerAccountType = spec.getContext().getDataAccess().getCustomer().getAccountType();
		if (hasSendSMS()) {
			m_contentPanel.add("Send SMS", createSMSTab());
		}
		if (hasApplications()) {
			m_contentPanel.add("Applications", createApplicationsTab());
		}
		m_contentPanel.add("Sharing", createSharingTab());
		if (hasCleanup()) {
			m_contentPanel.add("Cleanup", createCleanupTab());
		}
		// Runs after every tab is added, in the fixed order Send SMS, Applications, Sharing,
		// Cleanup.
		restoreTabState();
	}

	private Component createCleanupTab() {
		return new CleanupTab(m_device.getModel());
	}
	
	private Component createApplicationsTab() {
		return new ApplicationsTab(m_device.getModel(), m_context);
	}

	private JComponent createSMSTab() {
		return new SendSMSTab(m_device.getModel(), m_context);
	}

	private Component createSharingTab() {
		return m_context.getDeviceManager().getSharingManager().createSharingTab(m_device.getModel());
	}
	
	public static boolean hasCleanup() {
		if (customerAccountType != null) {
			return !customerAccountType.getNoCleanup();
		}
		return Config.get("studio_features.has_cleanup", true);		
	}
	
	/**
	 * Unlike the other checks, this one ignores the account type and reads only configuration.
	 */
	public static boolean hasApplications() {
		return Config.get("studio_features.has_applications", true);
	}
	
	public static boolean hasSendSMS() {
		if (customerAccountType != null) {
			return !customerAccountType.getNoSms();
		}
		return Config.get("studio_features.has_send_sms", true);		
	}
	
	@Override
	public Icon getIcon() {
		return DeviceAccessUIDefines.s_toolsSection32;
	}

	@Override
	public String getSectionID() {
		return "SECTION_TOOLS";
	}
	
	@Override
	public String getTooltip() {
		return "Additional tools to work with the device";
	}
}
