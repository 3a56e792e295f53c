// Replacement of outside code: a title shown in a text field that can be selected and, when allowed, edited.
package com.mc.ui.framework.components.labels;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * A text field for a title; when it loses focus the text is scrolled back to its start.
 */
public class TitleTextFieldEditor extends JTextField
{
	private static final long serialVersionUID = 1L;

	public TitleTextFieldEditor(String title)
	{
		super(title);
		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				setCaretPosition(0);
			}
		});
	}
}
