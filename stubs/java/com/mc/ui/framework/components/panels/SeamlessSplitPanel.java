// Replacement of outside code: a split pane without borders and with a thin divider.
package com.mc.ui.framework.components.panels;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A split pane whose frame and divider border are not drawn.
 */
public class SeamlessSplitPanel extends JSplitPane
{
	private static final long serialVersionUID = 1L;

	public SeamlessSplitPanel(int orientation)
	{
		super(orientation);
		setBorder(BorderFactory.createEmptyBorder());
		setDividerSize(4);
		setContinuousLayout(true);
		if (getUI() instanceof BasicSplitPaneUI)
		{
			((BasicSplitPaneUI) getUI()).getDivider().setBorder(BorderFactory.createEmptyBorder());
		}
	}
}
