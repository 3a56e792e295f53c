// Replacement of outside code: a text field that accepts only a whole number.
package com.mc.ui.framework.components.text_inputs;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * Only digits (and a leading minus sign when negatives are allowed) can be typed, at most
 * maxDigits of them. An empty or unreadable field reads as the lowest allowed value (0, or 1 when
 * it starts from one).
 */
public class IntegerTextField extends JTextField
{
	private static final long serialVersionUID = 1L;

	private final boolean m_allowNegative;
	private int m_maxDigits = 9;
	private boolean m_startFromOne = false;

	public IntegerTextField()
	{
		this(false);
	}

	public IntegerTextField(boolean allowNegative)
	{
		m_allowNegative = allowNegative;
		PlainDocument document = new PlainDocument();
		document.setDocumentFilter(new NumberFilter());
		setDocument(document);
		setColumns(5);
	}

	public IntegerTextField(int value, boolean allowNegative)
	{
		this(allowNegative);
		setIntegerValue(value);
	}

	public void setMaxDigits(int maxDigits)
	{
		m_maxDigits = maxDigits;
	}

	/** With true, values below one are read as one. */
	public void setStartFromOne(boolean startFromOne)
	{
		m_startFromOne = startFromOne;
		if (startFromOne && getIntegerValue() < 1)
		{
			setIntegerValue(1);
		}
	}

	public int getIntegerValue()
	{
		int lowest = m_startFromOne ? 1 : (m_allowNegative ? Integer.MIN_VALUE : 0);
		try
		{
			return Math.max(lowest, Integer.parseInt(getText().trim()));
		}
		catch (NumberFormatException e)
		{
			return m_startFromOne ? 1 : 0;
		}
	}

	public int intValue()
	{
		return getIntegerValue();
	}

	public void setIntegerValue(int value)
	{
		setText(String.valueOf(value));
	}

	private boolean isValidText(String text)
	{
		if (text.length() == 0 || (m_allowNegative && text.equals("-")))
		{
			return true;
		}
		String digits = m_allowNegative && text.startsWith("-") ? text.substring(1) : text;
		if (digits.length() > m_maxDigits)
		{
			return false;
		}
		for (int i = 0; i < digits.length(); i++)
		{
			if (!Character.isDigit(digits.charAt(i)))
			{
				return false;
			}
		}
		return true;
	}

	private final class NumberFilter extends DocumentFilter
	{
		@Override
		public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException
		{
			replace(fb, offset, 0, string, attr);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
		{
			String current = fb.getDocument().getText(0, fb.getDocument().getLength());
			String next = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
			if (isValidText(next))
			{
				fb.replace(offset, length, text, attrs);
			}
		}
	}
}
