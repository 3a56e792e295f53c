// Replacement of outside code: a dialog that shows a message with a Close button.
package com.mc.ui.framework.components.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a message under its caption until the user closes it.
 */
public class ViewMessageDialog extends DialogBase
{
	private static final long serialVersionUID = 1L;

	private final JLabel m_messageLabel = new JLabel();

	public ViewMessageDialog(String title, Frame owner)
	{
		super(owner, title, true);
		m_messageLabel.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
		JButton closeButton = new JButton("Close"); // No i18n
		closeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				closeDialog(true);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton);
		getContentPane().add(m_messageLabel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(closeButton);
	}

	/** A message dialog with the title, over the frame. */
	public static ViewMessageDialog createMessageDialog(String title, Frame owner)
	{
		return new ViewMessageDialog(title, owner);
	}

	public void setMessage(String message)
	{
		m_messageLabel.setText(message == null || message.startsWith("<html>") ? message : "<html>" + message + "</html>"); // No i18n
	}

	public String getMessage()
	{
		return m_messageLabel.getText();
	}
}
