package com.mc.device.access.views.device.info;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain text document that holds at most a given number of characters: typed or pasted text
 * beyond that is cut off.
 */
public class RestrictLengthPlainDocument extends PlainDocument
{
	private static final long serialVersionUID = 1L;

	private final int m_maxLength;

	public RestrictLengthPlainDocument(int maxLength)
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
