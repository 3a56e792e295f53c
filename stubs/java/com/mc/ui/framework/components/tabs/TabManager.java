// Replacement of outside code: the tabbed area of an editor: a left component, open tabs, and a default page when none is open.
package com.mc.ui.framework.components.tabs;

import com.mc.ui.framework.Context;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * The panel (getTabbedPanel) holds the left component beside a card area that shows either the
 * tabs or the default component. Tabs are added, opened (added and selected), focused and closed;
 * when the last tab closes the default component shows. The selected tab is kept in the UI state
 * under the manager's id.
 */
public class TabManager
{
	private static final String s_CARD_TABS = "tabs"; // No i18n
	private static final String s_CARD_DEFAULT = "default"; // No i18n

	private final String m_id;
	private final Context m_context;
	private final JPanel m_outerPanel = new JPanel(new BorderLayout());
	private final JSplitPane m_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private final JPanel m_cards = new JPanel(new CardLayout());
	private final JPanel m_defaultHolder = new JPanel(new BorderLayout());
	private final JTabbedPane m_tabbedPane = new JTabbedPane();
	private final List<Tab> m_openTabs = new ArrayList<Tab>();
	private Component m_leftComponent = null;
	private boolean m_isLeftComponentVisible = true;
	private boolean m_isDefaultShown = true;

	public TabManager(String id, Context context)
	{
		m_id = id;
		m_context = context;
		m_cards.add(m_tabbedPane, s_CARD_TABS);
		m_cards.add(m_defaultHolder, s_CARD_DEFAULT);
		m_splitPane.setBorder(null);
		m_splitPane.setContinuousLayout(true);
		m_tabbedPane.addChangeListener(new javax.swing.event.ChangeListener()
		{
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent e)
			{
				Component selected = m_tabbedPane.getSelectedComponent();
				if (selected instanceof Tab && m_context != null)
				{
					m_context.getUIStateTracker().put(m_id + ".selected_tab", ((Tab) selected).getCaption()); // No i18n
				}
			}
		});
		layoutPanel();
		showCard(s_CARD_DEFAULT);
	}

	public String getId()
	{
		return m_id;
	}

	/** The whole tabbed area, to add to an editor. */
	public JPanel getTabbedPanel()
	{
		return m_outerPanel;
	}

	// Left component and default component

	public void setLeftComponent(Component leftComponent)
	{
		m_leftComponent = leftComponent;
		layoutPanel();
	}

	public boolean isLeftComponentVisible()
	{
		return m_isLeftComponentVisible;
	}

	public void setLeftComponentVisible(boolean isVisible)
	{
		m_isLeftComponentVisible = isVisible;
		layoutPanel();
	}

	public void setDefaultComponent(Component defaultComponent)
	{
		m_defaultHolder.removeAll();
		if (defaultComponent != null)
		{
			m_defaultHolder.add(defaultComponent, BorderLayout.CENTER);
		}
		m_defaultHolder.revalidate();
	}

	public void showDefaultComponent()
	{
		showCard(s_CARD_DEFAULT);
	}

	public boolean isDefaultComponentShown()
	{
		return m_isDefaultShown;
	}

	// Tabs

	/** Adds the tab (once); with select, it also becomes the selected tab. */
	public void addTab(Tab tab, boolean select)
	{
		if (!m_openTabs.contains(tab))
		{
			tab.ensureContent();
			m_openTabs.add(tab);
			tab.setTabManager(this);
			m_tabbedPane.addTab(tab.getCaption(), null, tab, tab.getTabComponent().getToolTipText());
			int index = m_tabbedPane.indexOfComponent(tab);
			m_tabbedPane.setTabComponentAt(index, tab.getTabComponent());
		}
		if (select)
		{
			focusTab(tab);
		}
	}

	/** Adds the tab when needed and selects it. */
	public void openTab(Tab tab)
	{
		addTab(tab, true);
	}

	public void focusTab(Tab tab)
	{
		if (!m_openTabs.contains(tab))
		{
			return;
		}
		showCard(s_CARD_TABS);
		m_tabbedPane.setSelectedComponent(tab);
		tab.refreshViews();
	}

	/** Removes the tab, tells it it was closed, and shows the default page when none is left. */
	public void closeTab(Tab tab)
	{
		if (!m_openTabs.remove(tab))
		{
			return;
		}
		m_tabbedPane.remove(tab);
		tab.setTabManager(null);
		tab.handleTabClosed(this);
		if (m_openTabs.isEmpty())
		{
			showCard(s_CARD_DEFAULT);
		}
	}

	public Collection<Tab> getOpenTabs()
	{
		return new ArrayList<Tab>(m_openTabs);
	}

	public Tab getSelectedTab()
	{
		Component selected = m_isDefaultShown ? null : m_tabbedPane.getSelectedComponent();
		return selected instanceof Tab ? (Tab) selected : null;
	}

	private void showCard(String card)
	{
		m_isDefaultShown = s_CARD_DEFAULT.equals(card);
		((CardLayout) m_cards.getLayout()).show(m_cards, card);
		m_cards.revalidate();
		m_cards.repaint();
	}

	private void layoutPanel()
	{
		m_outerPanel.removeAll();
		if (m_leftComponent != null && m_isLeftComponentVisible)
		{
			int divider = m_splitPane.getDividerLocation();
			m_splitPane.setLeftComponent(m_leftComponent);
			m_splitPane.setRightComponent(m_cards);
			if (divider > 0)
			{
				m_splitPane.setDividerLocation(divider);
			}
			m_outerPanel.add(m_splitPane, BorderLayout.CENTER);
		}
		else
		{
			m_splitPane.setRightComponent(null);
			m_outerPanel.add(m_cards, BorderLayout.CENTER);
		}
		m_outerPanel.revalidate();
		m_outerPanel.repaint();
	}
}
