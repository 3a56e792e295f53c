// Replacement of outside code: a fixed (not floatable) tool bar laid out by the given layout.
package com.mc.ui.framework.components.panels;

import java.awt.LayoutManager;

import javax.swing.JToolBar;

/**
 * A tool bar that stays in place, without the rollover frame, laid out by its layout manager.
 */
public class ToolbarPanel extends JToolBar
{
	private static final long serialVersionUID = 1L;

	public ToolbarPanel(LayoutManager layout)
	{
		setFloatable(false);
		setRollover(true);
		setOpaque(false);
		setLayout(layout);
	}
}
