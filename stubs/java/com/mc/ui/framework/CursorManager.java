// Replacement of outside code: sets and resets the mouse cursor of a window, now or after a delay.
package com.mc.ui.framework;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Cursor of one component (usually the main frame). A delayed cursor shows only if no reset came
 * before the delay ran out.
 */
public class CursorManager
{
	private final Component m_component;
	private Timer m_delayTimer;

	public CursorManager(Component component)
	{
		m_component = component;
	}

	public void setCursor(final Cursor cursor)
	{
		runOnUI(new Runnable()
		{
			@Override
			public void run()
			{
				stopTimer();
				if (m_component != null)
				{
					m_component.setCursor(cursor);
				}
			}
		});
	}

	public void setCursorDelayed(final Cursor cursor, final int delayMs)
	{
		runOnUI(new Runnable()
		{
			@Override
			public void run()
			{
				stopTimer();
				m_delayTimer = new Timer(delayMs, new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						if (m_component != null)
						{
							m_component.setCursor(cursor);
						}
					}
				});
				m_delayTimer.setRepeats(false);
				m_delayTimer.start();
			}
		});
	}

	/** Back to the default cursor; a pending delayed cursor is dropped. */
	public void resetCusor()
	{
		setCursor(Cursor.getDefaultCursor());
	}

	private void stopTimer()
	{
		if (m_delayTimer != null)
		{
			m_delayTimer.stop();
			m_delayTimer = null;
		}
	}

	private static void runOnUI(Runnable runnable)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
		}
		else
		{
			SwingUtilities.invokeLater(runnable);
		}
	}
}
