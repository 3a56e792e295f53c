// Replacement of outside code: one tab of a TabManager: its content panel and its header (icon, caption, close button).
package com.mc.ui.framework.components.tabs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import com.mc.ui.framework.components.buttons.CloseButton;

/**
 * The content of a tab. Its header (getTabComponent) shows the icon and caption and, when the tab
 * is closable, a close button that asks the tab manager to close it. The content is built by
 * initTabContent the first time the tab is opened.
 */
public class Tab extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final TabComponent m_tabComponent;
	private final boolean m_isClosable;
	private TabManager m_tabManager = null;
	private boolean m_isContentInitialized = false;

	/** The header of a tab. */
	public class TabComponent extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private final JLabel m_captionLabel = new JLabel();
		private String m_tooltip;

		TabComponent(String caption, String tooltip, Icon icon)
		{
			super(new FlowLayout(FlowLayout.LEFT, 3, 0));
			setOpaque(false);
			m_captionLabel.setText(caption);
			m_captionLabel.setIcon(icon);
			m_tooltip = tooltip;
			add(m_captionLabel);
			if (m_isClosable)
			{
				CloseButton closeButton = new CloseButton();
				closeButton.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						requestClose();
					}
				});
				add(closeButton);
			}
		}

		public void setCaption(String caption)
		{
			m_captionLabel.setText(caption);
		}

		public String getCaption()
		{
			return m_captionLabel.getText();
		}

		public void setIcon(Icon icon)
		{
			m_captionLabel.setIcon(icon);
		}

		/**
		 * The tabbed pane shows the tooltip: one set on the header or its caption would make them
		 * take the mouse clicks that select the tab.
		 */
		@Override
		public void setToolTipText(String text)
		{
			m_tooltip = text;
			JTabbedPane pane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, this);
			if (pane != null && pane.indexOfTabComponent(this) >= 0)
			{
				pane.setToolTipTextAt(pane.indexOfTabComponent(this), text);
			}
		}

		@Override
		public String getToolTipText()
		{
			return m_tooltip;
		}
	}

	public Tab(Icon icon, String caption, String tooltip, boolean isClosable)
	{
		super(new BorderLayout());
		m_isClosable = isClosable;
		m_tabComponent = new TabComponent(caption, tooltip, icon);
	}

	public TabComponent getTabComponent()
	{
		return m_tabComponent;
	}

	public String getCaption()
	{
		return m_tabComponent.getCaption();
	}

	public void setIcon(Icon icon)
	{
		m_tabComponent.setIcon(icon);
	}

	public boolean isClosable()
	{
		return m_isClosable;
	}

	/** The manager showing this tab, or null when it is not open. */
	public TabManager getTabManager()
	{
		return m_tabManager;
	}

	void setTabManager(TabManager tabManager)
	{
		m_tabManager = tabManager;
	}

	void ensureContent()
	{
		if (!m_isContentInitialized)
		{
			m_isContentInitialized = true;
			initTabContent();
		}
	}

	/** Builds the content; called once, when the tab is first opened. */
	protected void initTabContent()
	{
	}

	/** Whether the tab may close now (asked when the user closes it). */
	protected boolean canCloseTab()
	{
		return true;
	}

	/** Called after the tab was removed from the manager. */
	protected void handleTabClosed(TabManager tabManager)
	{
	}

	/** Brings what the tab shows up to date. */
	public void refreshViews()
	{
		revalidate();
		repaint();
	}

	private void requestClose()
	{
		if (m_tabManager != null && canCloseTab())
		{
			m_tabManager.closeTab(this);
		}
	}
}
