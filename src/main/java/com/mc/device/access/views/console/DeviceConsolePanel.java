/*
 * Builds a device's console: a narrow column of section buttons on the left and, beside it, a host
 * panel that shows one section at a time. The constructor creates a shared
 * ConsoleSectionCreationSpec, registers sections through addSection according to what the device
 * model and tool checks report, then picks the starting section. addSection stores each section
 * and its MigLayout constraints by section ID. setSelectedSection swaps the host panel's content
 * and records the choice in the UI state tracker under a key built from the device's MCD, so the
 * choice is restored per device.
 */
package com.mc.device.access.views.console;

import com.mc.common.util.CommonUtils;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.connections.views.ConnectionsSection;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.console.sections.info.DeviceUsageTipsSection;
import com.mc.device.access.views.console.sections.interaction.InteractionConsoleSection;
import com.mc.device.access.views.console.sections.tools.ToolsConsoleSection;
import com.mc.device.access.views.device.panel.DevicePanel;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class DeviceConsolePanel extends JPanel implements ComponentSupportsCleanup {
    private static final long serialVersionUID = 1L;
    /**
     * Prefix for per-device UI state keys. The constructor appends an underscore and the device's
     * MCD, and the ".selected_section" and ".last_isses_cache" suffixes are added later.
     */
    private static final String KEY_SELECTED_SECTION = "device_console.device_";

    private final DeviceAccessContext m_context;
    private final String m_configKey;
    private final JPanel m_sectionPanelBase;
    private final JPanel m_iconsPanel;
    
    /**
     * Both maps are keyed by section ID, so adding a second section with the same ID replaces the
     * first in both maps, while its button still joins the icon column.
     */
    private final Map<String, DeviceConsoleSectionBase> m_sections = new HashMap<>();
    private final Map<String, String> m_sectionConstraints = new HashMap<>();
    private DeviceConsoleSectionBase m_selectedSection;

    public DeviceConsolePanel(DevicePanel devicePanel, DeviceController device, DeviceAccessContext context) {
        if (devicePanel == null) {
            throw new IllegalArgumentException("No device panel specified");
        }
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_context = context;
        m_configKey = KEY_SELECTED_SECTION + "_" + device.getMCD();
        m_sectionPanelBase = new JPanel(new MigLayout("", "0[]0", "0[]0"));
        m_sectionPanelBase.setOpaque(true);
        m_sectionPanelBase.setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);
        m_iconsPanel = new JPanel(new MigLayout("filly", "0[]0", "0[]0"));
        m_iconsPanel.setOpaque(true);
        m_iconsPanel.setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);
        JPanel basePanel = new JPanel(new MigLayout("fill", "0[]0[]push", "0[]push"));
        basePanel.setOpaque(true);
        basePanel.setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);
        // The icon column is fixed at 48 pixels and starts 40 pixels down. The section host takes
        // the next column, and the trailing push keeps both left-aligned.
        basePanel.add(m_iconsPanel, "w 48!, gaptop 40, growy");
        basePanel.add(m_sectionPanelBase, "");
        // One spec is shared by every section, giving each the same console, device panel,
        // controller and context.
        ConsoleSectionCreationSpec creationSpec = new ConsoleSectionCreationSpec(this, devicePanel, device, context);
        
        // Sections are added in this order, which is also their top-to-bottom order in the icon
        // column. Only the interaction section is added unconditionally, which is why it serves as
        // the fallback below.
        if (device.getModel().hasUsageTips()) {
            addSection(new DeviceUsageTipsSection(creationSpec), "w 330:330:430, h 550!");
        }
        
        InteractionConsoleSection interactiveConsoleSection = new InteractionConsoleSection(creationSpec);
        addSection(interactiveConsoleSection, "w 330:330:430, h 550!");
        
        if (hasAnyTools()) {
            addSection(new ToolsConsoleSection(creationSpec), "w 330:330:430, h 550, h 550!");
        }
        // The connections section appears when the device has connection controllers, when
        // ConnectionsSection.shouldDisplay allows it, or in MAM mode when the device reports app
        // activity or monitoring.
        if (hasConnectionsAbility(device) || ConnectionsSection.shouldDisplay(device) || (CommonUtils.isMAMMode() && hasAppActivity(device))) {
            addSection(new ConnectionsSection(creationSpec), "w 330:330:430, h 550!");
        }
        
        // If the saved ID names a section that was not added for this device, setSelectedSection
        // returns false and the interaction section is selected instead.
        String savedSelectedSectionID = retrieveSelectedSectionId(device);
        boolean secionSelected = setSelectedSection(savedSelectedSectionID);
        
        if (!secionSelected) {
            setSelectedSection(interactiveConsoleSection.getSectionID());
        }
        
        setLayout(new BorderLayout());
        setOpaque(true);
        setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);
        add(basePanel, BorderLayout.CENTER);

    }
    
    /**
     * Starts from the stored section ID, which defaults to SECTION_INTERACTION. When the device
     * has usage tips, the hashCode of their text is compared with the hash stored last time, where
     * 0 is read if none was stored. A different value returns SECTION_INFO; an equal value returns
     * the stored ID.
     */
    private String retrieveSelectedSectionId(DeviceController deviceController) {
        DeviceModel deviceModel = deviceController.getModel();
        
        String lastUsedSection = m_context.getUIStateTracker().get(
                m_configKey + ".selected_section", "SECTION_INTERACTION");
        
        if (deviceModel.hasUsageTips()) {
            String hashKey = m_configKey + ".last_isses_cache";
            String knownIssues = deviceModel.retrieveUsageTips();
            long knownIssuesHash = calculateChecksum(knownIssues);
            long lastKnownIssuesHash = m_context.getUIStateTracker().get(hashKey, 0L);
            if (lastKnownIssuesHash != knownIssuesHash) {
                
                // Storing the new hash before returning means the info section is forced only once
                // for each change of tips.
                m_context.getUIStateTracker().put(hashKey, knownIssuesHash);
                
                return "SECTION_INFO";
            }
            else {
                return lastUsedSection;
            }
        }
        else {
            return lastUsedSection;
        }
    }

    private boolean hasAnyTools() {
        return ToolsConsoleSection.hasSendSMS() || ToolsConsoleSection.hasApplications() || ToolsConsoleSection.hasCleanup();
    }

    /**
     * The section's button selects that section when clicked and is docked below earlier buttons
     * in the icon column. The constraints are only kept here; the section itself is added to the
     * host panel when it is selected.
     */
    public void addSection(DeviceConsoleSectionBase sectionPanel, String constraints) {
        if(sectionPanel == null) {
            throw new IllegalArgumentException("No section panel specified");
        }
        DeviceConsoleButton consoleButton = sectionPanel.getConsoleButton();
        consoleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleSectionSelected(sectionPanel);
            }
        });
        m_iconsPanel.add(consoleButton, "gaptop 15, w 60!, dock north,  newline");
        m_sections.put(sectionPanel.getSectionID(), sectionPanel);
        m_sectionConstraints.put(sectionPanel.getSectionID(), constraints);
    }
    
    
    /**
     * handleUnselected runs on the current section before the lookup, so it runs even when the ID
     * is unknown. Only a known ID then changes the host panel, m_selectedSection and the saved ID,
     * and the boolean result tells the caller which case occurred.
     */
    public boolean setSelectedSection(String sectionID) {
        if(m_selectedSection != null) {
            m_selectedSection.handleUnselected();
        }
        String constraints = m_sectionConstraints.get(sectionID);
        DeviceConsoleSectionBase newSelectedSection = m_sections.get(sectionID);
        if(newSelectedSection != null) {
            m_selectedSection = newSelectedSection;
            newSelectedSection.handleSelected();
            m_sectionPanelBase.removeAll();
            m_sectionPanelBase.add(newSelectedSection, constraints);
            m_context.getUIStateTracker().put(m_configKey + ".selected_section", sectionID);
        }
        // Called in both cases so the panel is laid out and repainted after removeAll and add.
        UIThreadUtils.refreshLater(this);
        return newSelectedSection != null;
    }

    /**
     * Each section is passed to ComponentUtils.cleanup. Clearing the maps afterwards means later
     * setSelectedSection calls find no section and return false.
     */
    @Override
    public void cleanup() {
        for(DeviceConsoleSectionBase section : m_sections.values()) {
            ComponentUtils.cleanup(section);
        }
        m_sections.clear();
        m_sectionConstraints.clear();
    }
    
    /**
     * Called from a section button's action listener. The repaint is queued on the event thread
     * after the selection so the console reflects the new state.
     */
    private void handleSectionSelected(DeviceConsoleSectionBase newSelectedSection) {
        if(newSelectedSection != null) {
            setSelectedSection(newSelectedSection.getSectionID());
            m_context.getUIStateTracker().get(m_configKey + ".selected_section", newSelectedSection.getSectionID());
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                repaint();
            }
        });
    }

    /**
     * True when the device reports app activity, monitoring, or both.
     */
    private boolean hasAppActivity(DeviceController device) {
        boolean isAppActivity = device.getModel().getDevice().getAppActivity();
        boolean isMonitoring = device.getModel().getDevice().getMonitoring();
        if (!isAppActivity && !isMonitoring) {
            return false;
        }
        return true;
    }
    
    private boolean hasConnectionsAbility(DeviceController device) {
        return !device.getConnectionControllers().isEmpty();
    }
    
    /**
     * Null tips give 0, the same value the state tracker returns when no hash has been stored.
     */
    private long calculateChecksum(String string) {
        return string != null ? string.hashCode() : 0L;
    }
}
