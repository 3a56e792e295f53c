// Replacement of outside code: a modal dialog that asks for one line of text.
package com.mc.ui.framework.deprecated;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Shows the message and a text field with the given label, and OK / Cancel buttons with the given
 * captions.
 */
public class SingleInputDialog
{
	private final Frame m_owner;
	private final String m_title;
	private final Icon m_icon;
	private final String m_message;
	private final String m_inputLabel;
	private final String m_okCaption;
	private final String m_cancelCaption;

	public SingleInputDialog(Frame owner, String title, Icon icon, String message, String inputLabel, String okCaption, String cancelCaption)
	{
		m_owner = owner;
		m_title = title;
		m_icon = icon;
		m_message = message;
		m_inputLabel = inputLabel;
		m_okCaption = okCaption;
		m_cancelCaption = cancelCaption;
	}

	/** Shows the dialog; the text typed, or null when the user cancelled. */
	public String getTextInput()
	{
		if (GraphicsEnvironment.isHeadless())
		{
			return null;
		}
		final javax.swing.JTextField field = new javax.swing.JTextField(20);
		Object[] content = { m_message, m_inputLabel, field };
		final int[] choice = new int[1];
		Runnable show = new Runnable()
		{
			@Override
			public void run()
			{
				choice[0] = JOptionPane.showOptionDialog(m_owner, content, m_title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
						m_icon, new Object[] { m_okCaption, m_cancelCaption }, m_okCaption);
			}
		};
		try
		{
			if (javax.swing.SwingUtilities.isEventDispatchThread())
			{
				show.run();
			}
			else
			{
				javax.swing.SwingUtilities.invokeAndWait(show);
			}
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return null;
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			throw new RuntimeException(e.getCause());
		}
		return choice[0] == 0 ? field.getText() : null;
	}
}
