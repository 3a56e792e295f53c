// Replacement of outside code: a small label that shows a turning busy indicator while busy.
package com.mc.ui.framework.components.labels;

import com.mc.common.util.ComponentSupportsBusy;
import com.mc.common.util.ComponentSupportsCleanup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * While busy, the label's icon is a spinner; otherwise it shows the icon set by setIcon (or none).
 */
public class TinyBusyLabel extends JLabel implements ComponentSupportsBusy, ComponentSupportsCleanup
{
	private static final long serialVersionUID = 1L;

	private final SpinnerIcon m_spinner;
	private final Timer m_timer;
	private Icon m_idleIcon = null;
	private boolean m_isBusy = false;

	public TinyBusyLabel()
	{
		this(12);
	}

	protected TinyBusyLabel(int spinnerSize)
	{
		m_spinner = new SpinnerIcon(spinnerSize);
		m_timer = new Timer(100, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_spinner.step();
				repaint();
			}
		});
	}

	@Override
	public boolean isBusy()
	{
		return m_isBusy;
	}

	@Override
	public void setBusy(boolean isBusy)
	{
		m_isBusy = isBusy;
		if (isBusy)
		{
			super.setIcon(m_spinner);
			m_timer.start();
		}
		else
		{
			m_timer.stop();
			super.setIcon(m_idleIcon);
		}
		repaint();
	}

	/** The icon shown while not busy. */
	@Override
	public void setIcon(Icon icon)
	{
		m_idleIcon = icon;
		if (!m_isBusy)
		{
			super.setIcon(icon);
		}
	}

	public void clearIcon()
	{
		setIcon(null);
	}

	@Override
	public void cleanup()
	{
		m_timer.stop();
	}
}
