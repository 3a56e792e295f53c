// Replacement of outside code: a flat tool bar button whose text sits on a chosen side of its icon.
package com.mc.ui.framework.components.buttons;

import javax.swing.SwingConstants;

/**
 * A flat button for tool bars. The alignment says where the text goes relative to the icon.
 */
public class ToolbarButton extends FlatButton
{
	private static final long serialVersionUID = 1L;

	/** Where the text sits relative to the icon. */
	public enum ButtonAlign
	{
		TOP, LEFT, RIGHT, CENTER
	}

	public ToolbarButton(ButtonAlign align)
	{
		this(align, "");
	}

	public ToolbarButton(ButtonAlign align, String text)
	{
		super(text);
		switch (align)
		{
		case TOP:
			setVerticalTextPosition(SwingConstants.BOTTOM);
			setHorizontalTextPosition(SwingConstants.CENTER);
			break;
		case LEFT:
			setHorizontalTextPosition(SwingConstants.RIGHT);
			setHorizontalAlignment(SwingConstants.LEFT);
			break;
		case RIGHT:
			setHorizontalTextPosition(SwingConstants.LEFT);
			setHorizontalAlignment(SwingConstants.RIGHT);
			break;
		default:
			setHorizontalTextPosition(SwingConstants.RIGHT);
			setHorizontalAlignment(SwingConstants.CENTER);
			break;
		}
	}
}
