// Replacement of outside code: a text field that takes at most a given number of characters.
package com.mc.ui.framework.components.text_inputs;

import javax.swing.JTextField;

/**
 * Typing or pasting past the limit is cut at the limit.
 */
public class LimitedTextField extends JTextField
{
	private static final long serialVersionUID = 1L;

	public LimitedTextField(int maxLength)
	{
		setDocument(new LimitedDocument(maxLength));
	}
}
