/*
 * Base for console sections whose content is a JTabbedPane filling the panel, and that remember
 * the selected tab per device and section in the shared UI state tracker. Subclasses add their
 * tabs to m_contentPanel and then call restoreTabState, which selects the saved tab and saves
 * later changes.
 */
package com.mc.device.access.views.console;

import com.mc.ui.framework.UIStateTracker;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//===========================================================================
public abstract class TabbedDeviceConsoleSection extends DeviceConsoleSectionBase
{
	//-----------------------------------------------------------------------
	private static final long serialVersionUID = 1L;

	protected static final String KEY_SELECTED_TAB = "";
	
	//-----------------------------------------------------------------------
	protected final UIStateTracker m_stateTracker;
	protected final String m_trackerKey;
	protected final JTabbedPane m_contentPanel;

	//-----------------------------------------------------------------------
	protected TabbedDeviceConsoleSection(ConsoleSectionCreationSpec spec)
	{
		super(spec);
		
		m_stateTracker = m_context.getUIStateTracker();
		// The key is unique per device and section: for example, an MCD of 7 and section ID
		// "Tools" give device_console.device_7.tools, and the tab index is stored under that key
		// plus ".tabIndex".
		m_trackerKey = "device_console.device_" + m_device.getMCD() + "." + getSectionID().toLowerCase();
		
		m_contentPanel = new JTabbedPane();
		m_contentPanel.setUI(new ConsoleSectionTabbedPaneUI());
		
		setLayout(new BorderLayout());
		add(m_contentPanel, BorderLayout.CENTER);
	}
	
	//-----------------------------------------------------------------------
	@Override
	public Insets getInsets()
	{
		return new Insets(10, 11, 10, 1);
	}

	//-----------------------------------------------------------------------
	protected void restoreTabState()
	{
		// Call once, after the tabs are added, since the tab count is read here. A saved index not
		// below the count, such as 3 with two tabs, falls back to 0. The listener is attached only
		// after this selection, and each extra call adds another listener.
		final int tabIndex = m_stateTracker.get(m_trackerKey + ".tabIndex", 0);
		m_contentPanel.setSelectedIndex(tabIndex < m_contentPanel.getTabCount() ? tabIndex : 0);

		m_contentPanel.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				m_stateTracker.put(m_trackerKey + ".tabIndex", m_contentPanel.getSelectedIndex());
			}
		});
	}
}
