// Replacement of outside code: a label whose text the user can select and copy.
package com.mc.ui.framework.components.labels;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * A read-only text field drawn like a label.
 */
public class CopyableLabel extends JTextField
{
	private static final long serialVersionUID = 1L;

	public CopyableLabel()
	{
		setEditable(false);
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder());
	}
}
