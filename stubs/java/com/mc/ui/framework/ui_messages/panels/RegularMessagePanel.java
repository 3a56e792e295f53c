// Replacement of outside code: the panel of a regular UI message: type icon, text, action link and close button.
package com.mc.ui.framework.ui_messages.panels;

import com.mc.ui.framework.components.buttons.CloseButton;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.ui_messages.DefaultMessageBackgroundPainter;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;

import java.awt.Color;
import java.awt.Container;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the message's type icon (m_iconLabel), its text, its action as a link (m_actionLabel) and
 * a close button (m_closeButton) that removes the panel. With closeOnActionExecuted, running the
 * action also removes it.
 */
public class RegularMessagePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	protected final RegularMessage m_message;
	protected final JLabel m_iconLabel = new JLabel();
	protected final JLabel m_textLabel = new JLabel();
	protected final LinkLabel m_actionLabel = new LinkLabel();
	protected final CloseButton m_closeButton = new CloseButton();

	public RegularMessagePanel(RegularMessage message)
	{
		m_message = message;
		m_iconLabel.setIcon(iconFor(message.getType()));
		String time = message.isShowTimestamp() ? "[" + new java.text.SimpleDateFormat("HH:mm:ss").format(message.getTimestamp()) + "] " : ""; // No i18n
		m_textLabel.setText("<html>" + time + message.getMessage() + "</html>"); // No i18n
		if (message.getType() == RegularMessage.Type.ERROR)
		{
			m_textLabel.setForeground(new Color(160, 0, 0));
		}
		if (message.getAction() != null)
		{
			m_actionLabel.setAction(message.getAction());
		}
		m_actionLabel.setVisible(message.getAction() != null);
		m_actionLabel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (m_message.isCloseOnActionExecuted())
				{
					close();
				}
			}
		});
		m_closeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		setLayout(new MigLayout("fillx", "0[left]5[left]11[right]0", "0[]0[]0")); // No i18n
		add(m_iconLabel, "hidemode 1, aligny top"); // No i18n
		add(m_textLabel, "growx, hidemode 1"); // No i18n
		add(m_closeButton, "hidemode 1, wrap"); // No i18n
		add(m_actionLabel, "skip, hidemode 2"); // No i18n
	}

	public RegularMessage getMessage()
	{
		return m_message;
	}

	/** Removes the panel from where it is shown. */
	public void close()
	{
		m_message.setMessageClosed();
		Container parent = getParent();
		if (parent != null)
		{
			parent.remove(this);
			parent.revalidate();
			parent.repaint();
		}
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, DefaultMessageBackgroundPainter.s_topColor, 0, getHeight(), DefaultMessageBackgroundPainter.s_bottomColor));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
		super.paintComponent(g);
	}

	private static javax.swing.Icon iconFor(RegularMessage.Type type)
	{
		switch (type)
		{
		case ERROR:
			return UIManager.getIcon("OptionPane.errorIcon"); // No i18n
		case WARNING:
			return UIManager.getIcon("OptionPane.warningIcon"); // No i18n
		case INFO:
		case SUCCESS:
			return UIManager.getIcon("OptionPane.informationIcon"); // No i18n
		default:
			return null;
		}
	}
}
