// Replacement of outside code: a list row drawn as a panel with selection colours.
package com.mc.ui.framework.components.lists;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A panel row for lists of rich items; setSelected paints it selected or not.
 */
public class ListItemPanelBase extends JPanel
{
	private static final long serialVersionUID = 1L;

	public ListItemPanelBase()
	{
		setOpaque(true);
		setSelected(false, true);
	}

	public void setSelected(boolean isSelected, boolean isEnabled)
	{
		paintSelection(this, isSelected, isEnabled);
	}

	static void paintSelection(JComponent row, boolean isSelected, boolean isEnabled)
	{
		Color background = isSelected ? UIManager.getColor("List.selectionBackground") : Color.WHITE; // No i18n
		row.setBackground(isSelected && !isEnabled ? new Color(220, 220, 220) : background);
	}
}
