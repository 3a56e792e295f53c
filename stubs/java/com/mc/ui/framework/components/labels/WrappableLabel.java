// Replacement of outside code: a label whose text wraps onto more lines.
package com.mc.ui.framework.components.labels;

import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A non-editable, transparent text area with word wrap, drawn in the label font.
 */
public class WrappableLabel extends JTextArea
{
	private static final long serialVersionUID = 1L;

	public WrappableLabel()
	{
		this("");
	}

	public WrappableLabel(String text)
	{
		super(text);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setBorder(BorderFactory.createEmptyBorder());
		setFont(new JLabel().getFont());
		setForeground(UIManager.getColor("Label.foreground")); // No i18n
	}

	/** The height in pixels of that many lines of text. */
	public int getLineHeight(int lines)
	{
		FontMetrics metrics = getFontMetrics(getFont());
		return metrics.getHeight() * lines;
	}
}
