// Stand-in for the studio program: a panel of the studio window that knows the window.
package com.mc.studio.views.sidebar.panels;

import com.mc.studio.MainFrame;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel inside the studio's main frame: the area that holds the editors, or a panel a plug-in
 * builds there.
 */
public class PanelParent extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final MainFrame m_mainFrame;

	public PanelParent(MainFrame mainFrame, LayoutManager layout)
	{
		super(layout);
		m_mainFrame = mainFrame;
	}

	public MainFrame getMainFrame()
	{
		return m_mainFrame;
	}
}
