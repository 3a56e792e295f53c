// Replacement of outside code: a panel that can cover its content with a busy indicator or an error.
package com.mc.ui.framework.components.panels;

import com.mc.common.util.ComponentSupportsBusy;
import com.mc.common.util.ComponentSupportsCleanup;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.LayoutManager;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.mc.ui.framework.components.labels.LinkLabel;

/**
 * Children, layout and removal go to the content panel (m_contentPanel), as with a frame's
 * content pane. While busy, the content is covered by a veil with a turning indicator and the busy
 * text. With an error message set, the content is replaced by the message in red and, when an
 * error action is set, a link that runs it.
 */
public class BusyPanel extends JPanel implements ComponentSupportsBusy, ComponentSupportsCleanup
{
	private static final long serialVersionUID = 1L;
	private static final int s_TICKS = 12;

	protected final JPanel m_contentPanel = new JPanel();

	private final JPanel m_errorPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 20));
	private final JLabel m_errorLabel = new JLabel();
	private final LinkLabel m_errorLink = new LinkLabel();
	private final boolean m_isInitialized;
	private final boolean m_isOpaqueVeil;
	private final Timer m_timer;
	private volatile boolean m_isBusy = false;
	private String m_busyLabel = "";
	private int m_step = 0;

	public BusyPanel()
	{
		this(false);
	}

	/**
	 * @param isOpaqueVeil true to hide the content fully while busy, false to let it show through
	 */
	public BusyPanel(boolean isOpaqueVeil)
	{
		super(new BorderLayout());
		m_isOpaqueVeil = isOpaqueVeil;
		m_contentPanel.setOpaque(false);
		m_errorPanel.setOpaque(false);
		m_errorLabel.setForeground(new Color(180, 0, 0));
		m_errorPanel.add(m_errorLabel);
		m_errorPanel.add(m_errorLink);
		m_errorLink.setVisible(false);
		super.addImpl(m_contentPanel, BorderLayout.CENTER, -1);
		m_isInitialized = true;
		m_timer = new Timer(90, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_step = (m_step + 1) % s_TICKS;
				repaint();
			}
		});
	}

	@Override
	public boolean isBusy()
	{
		return m_isBusy;
	}

	/**
	 * Busy or not, the panel is at work on its content again: an error shown gives way to it.
	 * This and the other setters may be called from any thread: the panel changes on the Swing
	 * thread, in the order of the calls.
	 */
	@Override
	public void setBusy(final boolean isBusy)
	{
		m_isBusy = isBusy;
		runOnUI(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_errorPanel.getParent() == BusyPanel.this)
				{
					showErrorMessage(null);
				}
				if (m_isBusy)
				{
					m_timer.start();
				}
				else
				{
					m_timer.stop();
				}
				repaint();
			}
		});
	}

	public void setBusyLabel(final String label)
	{
		runOnUI(new Runnable()
		{
			@Override
			public void run()
			{
				m_busyLabel = label == null ? "" : label;
				repaint();
			}
		});
	}

	/** Shows the message instead of the content; null shows the content again. */
	public void setErrorMessage(final String message)
	{
		runOnUI(new Runnable()
		{
			@Override
			public void run()
			{
				showErrorMessage(message);
			}
		});
	}

	private void showErrorMessage(String message)
	{
		boolean showError = message != null && message.length() > 0;
		m_errorLabel.setText(showError ? message : "");
		super.remove(showError ? m_contentPanel : m_errorPanel);
		super.addImpl(showError ? m_errorPanel : m_contentPanel, BorderLayout.CENTER, -1);
		revalidate();
		repaint();
	}

	/** An action offered as a link under the error message; null offers none. */
	public void setErrorAction(final Action action)
	{
		runOnUI(new Runnable()
		{
			@Override
			public void run()
			{
				m_errorLink.setAction(action);
				m_errorLink.setVisible(action != null);
			}
		});
	}

	/** Runs now on the Swing thread, else later on it. */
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

	@Override
	protected void addImpl(Component component, Object constraints, int index)
	{
		if (m_isInitialized)
		{
			m_contentPanel.add(component, constraints, index);
		}
		else
		{
			super.addImpl(component, constraints, index);
		}
	}

	@Override
	public void setLayout(LayoutManager layout)
	{
		if (m_isInitialized)
		{
			m_contentPanel.setLayout(layout);
		}
		else
		{
			super.setLayout(layout);
		}
	}

	@Override
	public void removeAll()
	{
		if (m_isInitialized)
		{
			m_contentPanel.removeAll();
		}
		else
		{
			super.removeAll();
		}
	}

	@Override
	public void remove(Component component)
	{
		if (m_isInitialized && component.getParent() == m_contentPanel)
		{
			m_contentPanel.remove(component);
		}
		else
		{
			super.remove(component);
		}
	}

	@Override
	public void cleanup()
	{
		m_timer.stop();
	}

	@Override
	protected void paintChildren(Graphics g)
	{
		super.paintChildren(g);
		if (m_isBusy)
		{
			paintBusy((Graphics2D) g.create());
		}
	}

	private void paintBusy(Graphics2D g2)
	{
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(m_isOpaqueVeil ? getBackground() : new Color(255, 255, 255, 190));
		g2.fillRect(0, 0, getWidth(), getHeight());
		int radius = 12;
		FontMetrics metrics = g2.getFontMetrics(getFont());
		int textWidth = metrics.stringWidth(m_busyLabel);
		int totalWidth = radius * 2 + (textWidth > 0 ? 8 + textWidth : 0);
		int cx = (getWidth() - totalWidth) / 2 + radius;
		int cy = getHeight() / 2;
		g2.setStroke(new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		for (int i = 0; i < s_TICKS; i++)
		{
			int age = (m_step - i + s_TICKS) % s_TICKS;
			int grey = Math.min(220, 50 + age * 15);
			g2.setColor(new Color(grey, grey, grey));
			double angle = 2 * Math.PI * i / s_TICKS;
			g2.drawLine(cx + (int) (radius / 2.0 * Math.cos(angle)), cy + (int) (radius / 2.0 * Math.sin(angle)),
					cx + (int) (radius * Math.cos(angle)), cy + (int) (radius * Math.sin(angle)));
		}
		if (textWidth > 0)
		{
			g2.setColor(Color.DARK_GRAY);
			g2.setFont(getFont());
			g2.drawString(m_busyLabel, cx + radius + 8, cy + metrics.getAscent() / 2 - 1);
		}
		g2.dispose();
	}
}
