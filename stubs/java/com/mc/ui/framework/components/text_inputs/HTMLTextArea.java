// Replacement of outside code: an editable area for rich (HTML) text.
package com.mc.ui.framework.components.text_inputs;

import javax.swing.JEditorPane;

/**
 * Edits HTML: the user types formatted text; getText gives the HTML.
 */
public class HTMLTextArea extends JEditorPane
{
	private static final long serialVersionUID = 1L;

	public HTMLTextArea()
	{
		super("text/html", ""); // No i18n
		setEditable(true);
	}
}
