/*
 * Shows the capture list at left, at least 170 pixels wide, beside a scrolling detail area driven
 * by a CardLayout that starts on a "No item selected" card. Callers switch the visible card by ID,
 * and each detail panel is added to the layout only the first time its ID is seen.
 */
package com.mc.device.access.features.captures.library.views;

import com.mc.device.access.features.captures.library.ImageLibraryController;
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
 * A panel representing the content of the captures library tab
 */
public class ImageLibraryPanel extends BusyPanel
{
	private static final long serialVersionUID = 1L;

	private static final String PANEL_NOTHING_SELECTED = "nothing_selected";

	private final JPanel m_detailsHome;

	/**
	 * Records which card IDs already live in the details home, so a panel is added at most once
	 * per ID.
	 */
	private final Collection<String> m_availablePanels = new HashSet<String>();

	public ImageLibraryPanel(ImageLibraryController libraryController, JComponent list)
	{
		JLabel nothingSelectedLabel = new JLabel("No item selected");
		ComponentUtils.makeBig(nothingSelectedLabel);

		JPanel nothingSelectedPanel = new JPanel(new MigLayout("fill", "0[center]0", "32[]push"));
		nothingSelectedPanel.setOpaque(false);
		nothingSelectedPanel.add(nothingSelectedLabel, "aligny top");

		m_detailsHome = new JPanel(new CardLayout());
		m_detailsHome.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.lightGray));
		m_detailsHome.add(nothingSelectedPanel, PANEL_NOTHING_SELECTED);

		JScrollPane detailsHomeWrapper = new JScrollPane(m_detailsHome);
		ComponentUtils.removeBorder(detailsHomeWrapper);
		detailsHomeWrapper.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.lightGray));

		list.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		setLayout(new MigLayout("fill", "0[]0[]0", "0[]0"));

		add(list, "wmin 170, growy");
		add(detailsHomeWrapper, "grow");

		setBusy(false);
		setBusyLabel("Loading library...");
	}

	public void setSelectedItem(String panelID, Component panel)
	{
		// Only the first panel given for an ID is kept; later calls with a known ID show that
		// stored card and ignore the panel argument.
		if (!m_availablePanels.contains(panelID))
		{
			m_detailsHome.add(panel, panelID);
			m_availablePanels.add(panelID);
		}

		CardLayout cardLayout = (CardLayout)m_detailsHome.getLayout();
		cardLayout.show(m_detailsHome, panelID);
	}

	public void setNoItemSelected()
	{
		CardLayout cardLayout = (CardLayout)m_detailsHome.getLayout();
		// Returns to the placeholder card without removing any detail panels, so reselecting an
		// item reuses its existing card.
		cardLayout.show(m_detailsHome, PANEL_NOTHING_SELECTED);
	}
}
