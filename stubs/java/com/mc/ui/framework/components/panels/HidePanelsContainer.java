// Replacement of outside code: shows one or two hideable panels, split top and bottom, per named mode.
package com.mc.ui.framework.components.panels;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Each mode (e.g. "Edit", "Record") names a top and an optional bottom panel. Changing the mode
 * shows its panels in the outer panel (split when there are two); hiding both empties it until
 * initializeComponents shows the current mode again.
 */
public class HidePanelsContainer
{
	private static final String s_CARD_PANES = "panes"; // No i18n
	private static final String s_CARD_EMPTY = "empty"; // No i18n

	private final Map<String, HideablePanel[]> m_paneStates = new HashMap<String, HideablePanel[]>();
	private final JPanel m_outerPanel = new JPanel(new CardLayout());
	private final JPanel m_panesHolder = new JPanel(new BorderLayout());
	private final JSplitPane m_splitPane = new SeamlessSplitPanel(JSplitPane.VERTICAL_SPLIT);
	private String m_currentType = null;

	public HidePanelsContainer()
	{
		m_splitPane.setResizeWeight(0.5);
		m_outerPanel.add(m_panesHolder, s_CARD_PANES);
		m_outerPanel.add(new JPanel(), s_CARD_EMPTY);
	}

	/** Declares the modes; each starts with no panels. */
	public void createPaneStateMap(String[] types)
	{
		for (String type : types)
		{
			m_paneStates.put(type, new HideablePanel[2]);
		}
	}

	public JPanel getOuterPanel()
	{
		return m_outerPanel;
	}

	public String getCurrentType()
	{
		return m_currentType;
	}

	/** Switches to the mode, showing top above bottom (or top alone when bottom is null). */
	public void changeSplitPaneType(String type, HideablePanel top, HideablePanel bottom)
	{
		HideablePanel[] panes = m_paneStates.get(type);
		if (panes == null)
		{
			throw new IllegalArgumentException("Unknown pane type: " + type); // No i18n
		}
		panes[0] = top;
		panes[1] = bottom;
		m_currentType = type;
		showPanes(top, bottom);
		((CardLayout) m_outerPanel.getLayout()).show(m_outerPanel, s_CARD_PANES);
	}

	/** Switches to the mode with no panel shown. */
	public void changeSplitPaneTypeHideBothPanes(String type)
	{
		if (!m_paneStates.containsKey(type))
		{
			throw new IllegalArgumentException("Unknown pane type: " + type); // No i18n
		}
		m_currentType = type;
		((CardLayout) m_outerPanel.getLayout()).show(m_outerPanel, s_CARD_EMPTY);
		m_outerPanel.revalidate();
	}

	/** Shows the panels again, as the current mode last had them. */
	public void initializeComponents()
	{
		HideablePanel[] panes = m_currentType != null ? m_paneStates.get(m_currentType) : null;
		if (panes != null && panes[0] != null)
		{
			showPanes(panes[0], panes[1]);
		}
		((CardLayout) m_outerPanel.getLayout()).show(m_outerPanel, s_CARD_PANES);
		m_outerPanel.revalidate();
	}

	private void showPanes(HideablePanel top, HideablePanel bottom)
	{
		m_panesHolder.removeAll();
		m_splitPane.setTopComponent(null);
		m_splitPane.setBottomComponent(null);
		if (top != null && bottom != null)
		{
			m_splitPane.setTopComponent(top);
			m_splitPane.setBottomComponent(bottom);
			m_panesHolder.add(m_splitPane, BorderLayout.CENTER);
		}
		else if (top != null || bottom != null)
		{
			m_panesHolder.add(top != null ? top : bottom, BorderLayout.CENTER);
		}
		m_panesHolder.revalidate();
		m_panesHolder.repaint();
	}
}
