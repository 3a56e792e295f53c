/*
 * Extends the by-package device selector with a second card, built by the feature manager, and a
 * "Group devices by" row of two radio buttons that switch between the cards. The constructor
 * rearranges the layout the base class set up: it removes the content panel, installs a new
 * layout, adds the radio row and then adds the content panel back underneath it.
 */
package com.mc.device.access.views.device_selector;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.studio.DAStudioContext;
import com.mc.studio.features.manager.FeatureManager;
import com.mc.studio.features.manager.PanelProviderType;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class AdvanceDeviceSelectorPanel extends BasicDeviceSelectorPanel {

    protected static final String PAGE_DEVICES_BY_PROJECT = "PAGE_DEVICES_BY_PROJECT";

    /**
     * May be null; in that case no card is added under PAGE_DEVICES_BY_PROJECT, and
     * CardLayout.show ignores that name, so the Projects button changes nothing.
     */
    private final JPanel m_devicesByProjectPanel;

    /**
     * Constructor
     *
     * @param propertyPrefix
     * @param context
     */
    public AdvanceDeviceSelectorPanel(String propertyPrefix, final DeviceAccessContext context) {
        super(propertyPrefix, context);

        m_devicesByProjectPanel = createDevicesByProjectPanel(context);
        if (m_devicesByProjectPanel != null) {
            m_contentPanel.add(m_devicesByProjectPanel, PAGE_DEVICES_BY_PROJECT);
        }

        final JRadioButton packagesButton = new JRadioButton("Packages");
        packagesButton.setBackground(Color.white);
        // Starts selected to match the by-package card, which the base constructor already shows.
        packagesButton.setSelected(true);
        packagesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showPage(PAGE_DEVICES_BY_PACKAGE);
            }
        });
        final JRadioButton projectsButton = new JRadioButton(Messages.MSG_COMPONENT_PROJECTS);
        projectsButton.setBackground(Color.white);

        projectsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showPage(PAGE_DEVICES_BY_PROJECT);
            }
        });

        // The group keeps exactly one of the two buttons selected, so the selection always matches
        // the card that was last shown.
        final ButtonGroup group = new ButtonGroup();
        group.add(packagesButton);
        group.add(projectsButton);

        final JLabel showLabel = new JLabel("Group devices by:");

        // Columns for the label and the two buttons, then a push gap that keeps them to the left.
        final JPanel topPanel = new JPanel(new MigLayout("fillx", "0[center]5[left]7[left]push", "0[]0"));
        ComponentUtils.makeWhite(topPanel);

        topPanel.add(showLabel, "");
        topPanel.add(packagesButton, "");
        topPanel.add(projectsButton, "");

        // The content panel is taken out before the layout is replaced and added back afterwards,
        // so it lands in the second row, below the radio row.
        remove(m_contentPanel);
        setLayout(new MigLayout("fill", "5[]5", "11[]7[]11"));

        add(topPanel, "wrap");
        add(m_contentPanel, "grow");
    }

    protected JPanel createDevicesByProjectPanel(DAStudioContext context) {
        final FeatureManager featureManager = context.getMainFrame().getFeatureManager();
        // The constructor checks the returned panel for null before adding it as a card.
        return featureManager.createPanel(PanelProviderType.DEVICES_BY_PACKAGE_PANEL, context);
    }

}
