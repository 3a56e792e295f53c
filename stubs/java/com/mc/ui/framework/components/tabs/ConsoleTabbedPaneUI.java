// Replacement of outside code: the flat look of the tabs of a console panel.
package com.mc.ui.framework.components.tabs;

import java.awt.Insets;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabs without the content border and with tight insets.
 */
public class ConsoleTabbedPaneUI extends BasicTabbedPaneUI
{
	@Override
	protected Insets getContentBorderInsets(int tabPlacement)
	{
		return new Insets(1, 0, 0, 0);
	}

	@Override
	protected Insets getTabInsets(int tabPlacement, int tabIndex)
	{
		return new Insets(3, 8, 3, 8);
	}
}
