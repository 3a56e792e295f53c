/*
 * Console section that gives a device Keyboard, Hardware and Audio & Video tabs, built on the spec
 * passed to the tabbed base section.
 */
package com.mc.device.access.views.console.sections.interaction;

import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.views.console.ConsoleSectionCreationSpec;
import com.mc.device.access.views.console.TabbedDeviceConsoleSection;

import java.awt.Component;

import javax.swing.Icon;

public class InteractionConsoleSection extends TabbedDeviceConsoleSection {
    private static final long serialVersionUID = 1L;
	public static final String SECTION_ID = "SECTION_INTERACTION";

	public InteractionConsoleSection(ConsoleSectionCreationSpec spec) {
		super(spec);
		
		// The hardware tab is built first so hasWidgets can decide whether to add it; a device
		// with no hardware controls gets only the keyboard and audio-video tabs.
		HardwareTab hardwareTab = createHardwareTab();
		m_contentPanel.add("Keyboard", createKeyboardTab());
		if (hardwareTab.hasWidgets())
			m_contentPanel.add("Hardware", hardwareTab);
		m_contentPanel.add("Audio & Video", createAVTab());
		// Runs after all tabs are in place, so the stored tab state is applied to the final set of
		// tabs.
		restoreTabState();
	}

	@Override
	public Icon getIcon() {
		return DeviceAccessUIDefines.s_interactionSection32;
	}

	@Override
	public String getSectionID() {
		return SECTION_ID;
	}

	@Override
	public String getTooltip() {
		return "Control device hardware and software";
	}
	
	private Component createKeyboardTab() {
		return new KeyboardTab(m_devicePanel, m_device, m_context);
	}
	
	private HardwareTab createHardwareTab() {
		return new HardwareTab(m_device, m_context);
	}

	private Component createAVTab() {
		return new AudioVideoTab(m_device, m_context);
	}
}
