// Replacement of outside code: a clickable, link-styled label that runs an action.
package com.mc.ui.framework.components.labels;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Blue, underlined on hover, hand cursor. A click tells the action listeners and performs the
 * action, whose name and enabled state the label follows.
 */
public class LinkLabel extends JLabel
{
	private static final long serialVersionUID = 1L;
	private static final Color s_linkColor = new Color(0, 90, 200);

	private final List<ActionListener> m_listeners = new CopyOnWriteArrayList<ActionListener>();
	private Action m_action;
	private String m_plainText = "";
	private boolean m_isHover = false;
	private boolean m_isLinkEnabled = true;

	private final PropertyChangeListener m_actionListener = new PropertyChangeListener()
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			updateFromAction();
		}
	};

	public LinkLabel()
	{
		this("");
	}

	public LinkLabel(String text)
	{
		setForeground(s_linkColor);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setText(text);
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				processMouseClicked(e);
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
				m_isHover = true;
				showText();
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				m_isHover = false;
				showText();
			}
		});
	}

	public LinkLabel(Action action)
	{
		this("");
		setAction(action);
	}

	@Override
	public void setText(String text)
	{
		m_plainText = text == null ? "" : text;
		showText();
	}

	@Override
	public String getText()
	{
		return m_plainText;
	}

	private void showText()
	{
		if (m_isHover && isEnabled() && m_isLinkEnabled && m_plainText.length() > 0)
		{
			super.setText("<html><u>" + m_plainText + "</u></html>"); // No i18n
		}
		else
		{
			super.setText(m_plainText);
		}
	}

	public void setAction(Action action)
	{
		if (m_action != null)
		{
			m_action.removePropertyChangeListener(m_actionListener);
		}
		m_action = action;
		if (action != null)
		{
			action.addPropertyChangeListener(m_actionListener);
		}
		updateFromAction();
	}

	public Action getAction()
	{
		return m_action;
	}

	private void updateFromAction()
	{
		if (m_action == null)
		{
			return;
		}
		Object name = m_action.getValue(Action.NAME);
		setText(name == null ? "" : name.toString());
		Object icon = m_action.getValue(Action.SMALL_ICON);
		if (icon instanceof Icon)
		{
			setIcon((Icon) icon);
		}
		setEnabled(m_action.isEnabled());
	}

	/** With false the text shows as plain text in the label colour and clicks do nothing. */
	public void setLinkEnabled(boolean isLinkEnabled)
	{
		m_isLinkEnabled = isLinkEnabled;
		setForeground(isLinkEnabled ? s_linkColor : javax.swing.UIManager.getColor("Label.foreground")); // No i18n
		setCursor(Cursor.getPredefinedCursor(isLinkEnabled ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
		showText();
	}

	public void addActionListener(ActionListener listener)
	{
		m_listeners.add(listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		m_listeners.remove(listener);
	}

	/** Handles a click on the link, also when another component passes its own click on. */
	public void processMouseClicked(MouseEvent e)
	{
		if (!isEnabled() || !m_isLinkEnabled)
		{
			return;
		}
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_plainText, e.getWhen(), e.getModifiersEx());
		for (ActionListener listener : m_listeners)
		{
			listener.actionPerformed(event);
		}
		if (m_action != null && m_action.isEnabled())
		{
			m_action.actionPerformed(event);
		}
	}
}
