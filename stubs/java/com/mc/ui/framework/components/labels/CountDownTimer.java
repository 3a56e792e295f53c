// Replacement of outside code: a label that counts seconds down to zero and then tells its listeners.
package com.mc.ui.framework.components.labels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Shows the time left as m:ss (or plain seconds) and counts down once a second from when it is
 * made. At zero it stops and calls every registered listener once.
 */
public class CountDownTimer extends JLabel
{
	private static final long serialVersionUID = 1L;

	private final boolean m_showMinutes;
	private final Timer m_timer;
	private final List<ActionListener> m_listeners = new CopyOnWriteArrayList<ActionListener>();
	private int m_secondsLeft;

	public CountDownTimer(int seconds, boolean showMinutes)
	{
		m_secondsLeft = seconds;
		m_showMinutes = showMinutes;
		showTime();
		m_timer = new Timer(1000, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				tick();
			}
		});
		m_timer.start();
	}

	public void registerListener(ActionListener listener)
	{
		m_listeners.add(listener);
	}

	public void stop()
	{
		m_timer.stop();
	}

	public int getSecondsLeft()
	{
		return m_secondsLeft;
	}

	private void tick()
	{
		if (m_secondsLeft > 0)
		{
			m_secondsLeft--;
			showTime();
		}
		if (m_secondsLeft == 0)
		{
			m_timer.stop();
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "expired"); // No i18n
			for (ActionListener listener : m_listeners)
			{
				listener.actionPerformed(event);
			}
		}
	}

	private void showTime()
	{
		if (m_showMinutes)
		{
			setText(String.format("%d:%02d", m_secondsLeft / 60, m_secondsLeft % 60)); // No i18n
		}
		else
		{
			setText(String.valueOf(m_secondsLeft));
		}
	}
}
