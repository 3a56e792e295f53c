package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Split view with the item list on the left and a card panel on the right. The card panel shows
 * the selected item's details or a "No item selected" card.
 */
public class QTPImageLibraryPanel extends BusyPanel {

    private static final long serialVersionUID = 1L;

    // Internal card names for our details layout
    private static final String PANEL_NOTHING_SELECTED = "nothing_selected";

    private final JPanel m_detailsHome;

    /**
     * IDs already added as cards, so each ID is added to the card layout once.
     */
    private final Collection<String> m_availablePanels = new HashSet<>();

    public QTPImageLibraryPanel(JComponent list) {
        // Create "nothing selected" label and panel
        JLabel nothingSelectedLabel = new JLabel("No item selected");
        ComponentUtils.makeBig(nothingSelectedLabel);
        //  We're putting the label in a panel so we can align it top-center
        JPanel nothingSelectedPanel = new JPanel(new MigLayout("fill", "0[center]0", "32[]push"));
        nothingSelectedPanel.setOpaque(false);
        nothingSelectedPanel.add(nothingSelectedLabel, "aligny top");

        // Create the home panel which will house the result panels or nothing selected
        m_detailsHome = new JPanel(new CardLayout());
        m_detailsHome.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.lightGray));
        m_detailsHome.add(nothingSelectedPanel, PANEL_NOTHING_SELECTED);

        // Create the scrollpane that houses the home elements
        JScrollPane detailsHomeWrapper = new JScrollPane(m_detailsHome);
        ComponentUtils.removeBorder(detailsHomeWrapper);
        detailsHomeWrapper.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.lightGray));

        // Add border to the elements list
        list.setBorder(BorderFactory.createLineBorder(Color.lightGray));

        // Layout the elements in the main panel
        setLayout(new MigLayout("fill", "0[]0[]0", "0[]0"));
        add(list, "wmin 170, growy");
        add(detailsHomeWrapper, "grow");

        // Starts idle. The label is shown whenever setBusy(true) is called later.
        setBusy(false);
        setBusyLabel("Loading library...");
    }

    /**
     * Only the first panel given for an ID is added. Later calls with that ID show the first panel
     * and ignore the one passed.
     */
    public void setSelectedItem(String panelID, Component panel) {
        // If first time we see the panel, attach it to the internal card layout
        if (!m_availablePanels.contains(panelID)) {
            m_detailsHome.add(panel, panelID);
            m_availablePanels.add(panelID);
        }
        // Show the appropriate panel
        CardLayout cardLayout = (CardLayout)m_detailsHome.getLayout();
        cardLayout.show(m_detailsHome, panelID);
    }

    public void setNoItemSelected() {
        CardLayout cardLayout = (CardLayout)m_detailsHome.getLayout();
        cardLayout.show(m_detailsHome, PANEL_NOTHING_SELECTED);
    }

}
