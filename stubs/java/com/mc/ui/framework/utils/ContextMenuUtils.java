// Replacement of outside code: turns a menu into a pop-up (context) menu.
package com.mc.ui.framework.utils;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Context menu helpers.
 */
public final class ContextMenuUtils
{
	private ContextMenuUtils()
	{
	}

	/** A pop-up menu holding the items of the menu (they move to the pop-up). */
	public static JPopupMenu toPopupMenu(JMenu menu)
	{
		if (menu == null)
		{
			return null;
		}
		JPopupMenu popup = new JPopupMenu(menu.getText());
		for (Component item : menu.getMenuComponents())
		{
			popup.add(item);
		}
		return popup;
	}
}
