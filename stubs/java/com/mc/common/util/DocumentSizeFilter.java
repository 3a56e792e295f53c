// Replacement of outside code: a document filter that caps the text's length.
package com.mc.common.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** Keeps a document's text at most a given number of characters long; longer input is cut. */
public class DocumentSizeFilter extends DocumentFilter
{
	private final int m_maxCharacters;

	public DocumentSizeFilter(int maxCharacters)
	{
		m_maxCharacters = maxCharacters;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
	{
		replace(fb, offset, 0, text, attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
	{
		String insert = text == null ? "" : text;
		int room = m_maxCharacters - (fb.getDocument().getLength() - length);
		if (insert.length() > room)
		{
			insert = insert.substring(0, Math.max(0, room));
			beep();
		}
		fb.replace(offset, length, insert, attrs);
	}

	private static void beep()
	{
		try
		{
			Toolkit.getDefaultToolkit().beep();
		}
		catch (RuntimeException | Error e)
		{
			// no sound without a display
		}
	}
}
