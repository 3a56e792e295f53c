// Replacement of outside code: a list row drawn as a label with selection colours.
package com.mc.ui.framework.components.lists;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A label row for a list renderer; setSelected paints it selected or not, grey when disabled.
 */
public class ListItemLabelBase extends JLabel
{
	private static final long serialVersionUID = 1L;

	public ListItemLabelBase()
	{
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
		setSelected(false, true);
	}

	public void setSelected(boolean isSelected, boolean isEnabled)
	{
		ListItemPanelBase.paintSelection(this, isSelected, isEnabled);
		setForeground(!isEnabled ? Color.GRAY : isSelected ? UIManager.getColor("List.selectionForeground") : UIManager.getColor("List.foreground")); // No i18n
	}
}
