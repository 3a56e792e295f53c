// Replacement of outside code: a text document holding at most a given number of characters.
package com.mc.ui.framework.components.text_inputs;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Inserts are cut so the text never passes the limit.
 */
class LimitedDocument extends PlainDocument
{
	private static final long serialVersionUID = 1L;

	private final int m_maxLength;

	LimitedDocument(int maxLength)
	{
		m_maxLength = maxLength;
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
	{
		if (text == null)
		{
			return;
		}
		int room = m_maxLength - getLength();
		if (room <= 0)
		{
			return;
		}
		super.insertString(offset, text.length() > room ? text.substring(0, room) : text, attributes);
	}
}
