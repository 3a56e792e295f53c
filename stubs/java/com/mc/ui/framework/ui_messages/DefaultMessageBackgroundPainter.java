// Replacement of outside code: the gradient colours behind UI messages.
package com.mc.ui.framework.ui_messages;

import java.awt.Color;

/**
 * Top and bottom colours of the message background gradient.
 */
public final class DefaultMessageBackgroundPainter
{
	public static final Color s_topColor = new Color(255, 252, 222);
	public static final Color s_bottomColor = new Color(250, 238, 180);

	private DefaultMessageBackgroundPainter()
	{
	}
}
