// Replacement of outside code: a button without border that shows its frame only under the mouse.
package com.mc.ui.framework.components.buttons;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A flat button: no border or background until the mouse is over it.
 */
public class FlatButton extends JButton
{
	private static final long serialVersionUID = 1L;

	public FlatButton(String text)
	{
		super(text);
		init();
	}

	public FlatButton(Icon icon)
	{
		super(icon);
		init();
	}

	private void init()
	{
		setFocusPainted(false);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setRolloverEnabled(true);
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				if (isEnabled())
				{
					setBorderPainted(true);
				}
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				setBorderPainted(false);
			}
		});
	}
}
