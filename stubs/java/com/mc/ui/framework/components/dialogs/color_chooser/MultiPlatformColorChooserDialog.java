// Replacement of outside code: asks the user for a colour.
package com.mc.ui.framework.components.dialogs.color_chooser;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;

import javax.swing.JColorChooser;

/**
 * A modal colour chooser over the active window.
 */
public final class MultiPlatformColorChooserDialog
{
	private MultiPlatformColorChooserDialog()
	{
	}

	/** The colour the user chose, or null when cancelled. */
	public static Color getColor(Color initialColor)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			return null;
		}
		return JColorChooser.showDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), "Choose a Color", initialColor); // No i18n
	}
}
