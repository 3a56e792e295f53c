// Replacement of outside code: a small undecorated window that shows help next to a component, like a large tooltip.
package com.mc.ui.framework.components.dialogs.tooltip;

import com.mc.ui.framework.components.buttons.CloseButton;
import com.mc.ui.framework.components.labels.LinkLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A title bar (m_titleLabel, a close button) above a content panel (m_contentPanel). It closes
 * with its button, and, in AUTOCLOSE_ON mode or when the close timer runs, a few seconds after
 * the mouse leaves it.
 */
public class TooltipDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	private static final int s_CLOSE_DELAY_MS = 3000;

	/** Whether the window closes by itself after the mouse leaves it. */
	public enum DialogCloseMode
	{
		AUTOCLOSE_ON, AUTOCLOSE_OFF
	}

	protected final JLabel m_titleLabel = new JLabel();
	protected final JPanel m_contentPanel = new JPanel(new BorderLayout());

	private final JLabel m_indicator = new JLabel("\u25B2"); // No i18n
	private final Timer m_closeTimer;
	private DialogCloseMode m_closeMode = DialogCloseMode.AUTOCLOSE_ON;

	public TooltipDialog(Frame owner)
	{
		super(owner, false);
		m_closeTimer = createTimer();
		init();
	}

	public TooltipDialog(Dialog owner)
	{
		super(owner, false);
		m_closeTimer = createTimer();
		init();
	}

	private Timer createTimer()
	{
		Timer timer = new Timer(s_CLOSE_DELAY_MS, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		timer.setRepeats(false);
		return timer;
	}

	private void init()
	{
		setUndecorated(true);
		m_titleLabel.setFont(m_titleLabel.getFont().deriveFont(Font.BOLD));
		CloseButton closeButton = new CloseButton();
		closeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel titleBar = new JPanel(new BorderLayout(4, 0));
		titleBar.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 4));
		titleBar.add(m_indicator, BorderLayout.WEST);
		titleBar.add(m_titleLabel, BorderLayout.CENTER);
		titleBar.add(closeButton, BorderLayout.EAST);
		JPanel root = new JPanel(new BorderLayout());
		root.setBorder(BorderFactory.createLineBorder(new Color(150, 150, 150)));
		root.add(titleBar, BorderLayout.NORTH);
		root.add(m_contentPanel, BorderLayout.CENTER);
		setContentPane(root);
		MouseAdapter hover = new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				m_closeTimer.stop();
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				if (m_closeMode == DialogCloseMode.AUTOCLOSE_ON)
				{
					m_closeTimer.restart();
				}
			}
		};
		root.addMouseListener(hover);
	}

	@Override
	public void setTitle(String title)
	{
		super.setTitle(title);
		m_titleLabel.setText(title);
	}

	public void setTooltipCloseMode(DialogCloseMode closeMode)
	{
		m_closeMode = closeMode;
	}

	/** Starts the timer that closes the window unless the mouse comes over it. */
	public void initCloseTimer()
	{
		m_closeTimer.restart();
	}

	public void hideToolTipIndicator()
	{
		m_indicator.setVisible(false);
	}

	public void setContent(JPanel content)
	{
		m_contentPanel.removeAll();
		m_contentPanel.add(content, BorderLayout.CENTER);
		pack();
	}

	/** A link that runs the action and then closes the window. */
	protected JComponent wrapAction(final Action action)
	{
		LinkLabel link = new LinkLabel(action);
		link.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		return link;
	}

	/** Shows the window just below the component. */
	public void showDialog(Component anchor)
	{
		pack();
		Point location = anchor.getLocationOnScreen();
		showDialog(location.x, location.y + anchor.getHeight());
	}

	/** Shows the window with its top left corner at the screen point. */
	public void showDialog(int x, int y)
	{
		pack();
		setLocation(x, y);
		setVisible(true);
	}

	@Override
	public void dispose()
	{
		m_closeTimer.stop();
		super.dispose();
	}
}
