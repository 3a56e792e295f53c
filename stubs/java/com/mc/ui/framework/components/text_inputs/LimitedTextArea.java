// Replacement of outside code: a text area that takes at most a given number of characters.
package com.mc.ui.framework.components.text_inputs;

import javax.swing.JTextArea;

/**
 * Typing or pasting past the limit is cut at the limit.
 */
public class LimitedTextArea extends JTextArea
{
	private static final long serialVersionUID = 1L;

	public LimitedTextArea(int maxLength)
	{
		setDocument(new LimitedDocument(maxLength));
	}
}
