package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.tabs.PopOutTab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Pop-out tab showing the advanced wait image settings next to the match library.
 */
public class QTPAdvancedWaitImageSettingsTab extends PopOutTab {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiate a new instance of the advanced settings page, showing the views of the given
     * controller.
     */
    public QTPAdvancedWaitImageSettingsTab(AdvancedWaitImageSettingsController controller, DAStudioContext context) {
        super(Context.getDefaultContext().getMainFrame(), CommonUIDefines.s_commandWaitImage16, "Advanced Wait Image Settings", "Advanced Wait Image Settings", true);

        // The controller must be non-null. Its two views are placed directly into the layout
        // below.
        JPanel settingsPanel = controller.getView();
        Component libraryComponent = controller.getLibraryView();

        // Create titles.
        JLabel settingsLabel = new JLabel("Base Reference Image");
        ComponentUtils.makeBig(settingsLabel);
        JLabel libraryLabel = new JLabel("Match Library");
        ComponentUtils.makeBig(libraryLabel);

        // Create the main panel for content.
        JPanel mainPanel = new JPanel(new MigLayout("fill", "9[]9[]9", "9[]5[]9"));
        mainPanel.add(settingsLabel, "");
        mainPanel.add(libraryLabel, "split 2, width 175!");
        mainPanel.add(ComponentUtils.makeBig(new JLabel("Comparing Base to Selected Library Image")), "wrap");
        mainPanel.add(settingsPanel, "growy");
        mainPanel.add(libraryComponent, "grow");

        // Add the content to our root frame, which is a border layout.  We also set the base dialog
        // size.
        m_contentPanel.setLayout(new BorderLayout());
        m_contentPanel.add(mainPanel, BorderLayout.CENTER);
        this.setPreferredSize(new Dimension(1025, 700));
    }

    /** {@inheritDoc} */
    @Override
    protected void initTabContent() {
        super.initTabContent();
    }

    /** {@inheritDoc} */
    @Override
    protected void handleTabClosed(TabManager tabManager) {
        super.handleTabClosed(tabManager);
    }

}
