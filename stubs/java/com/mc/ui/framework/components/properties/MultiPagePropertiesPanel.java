// Replacement of outside code: a panel that shows property pages as tabs.
package com.mc.ui.framework.components.properties;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * One tab per added page, titled with the page name.
 */
public class MultiPagePropertiesPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JTabbedPane m_tabs = new JTabbedPane();

	public MultiPagePropertiesPanel()
	{
		super(new BorderLayout());
		add(m_tabs, BorderLayout.CENTER);
	}

	public void addPage(PropertyPage page)
	{
		m_tabs.addTab(page.getPageName(), null, page, page.getPageTooltip());
	}

	public void switchToPage(PropertyPage page)
	{
		if (m_tabs.indexOfComponent(page) >= 0)
		{
			m_tabs.setSelectedComponent(page);
		}
	}

	public PropertyPage getSelectedPage()
	{
		return (PropertyPage) m_tabs.getSelectedComponent();
	}
}
