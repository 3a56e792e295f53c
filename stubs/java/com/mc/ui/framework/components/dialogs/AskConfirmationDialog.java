// Replacement of outside code: a dialog that asks the user a question and gives the OK / Cancel answer.
package com.mc.ui.framework.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A question in bold, a message and an optional help line, a free panel (m_content) for
 * subclasses, and OK / Cancel buttons whose captions can be changed.
 */
public class AskConfirmationDialog extends DialogBase
{
	private static final long serialVersionUID = 1L;

	protected final JPanel m_content = new JPanel();
	protected final JButton m_okButton = new JButton("OK"); // No i18n
	protected final JButton m_cancelButton = new JButton("Cancel"); // No i18n

	private final JLabel m_questionLabel = new JLabel();
	private final JLabel m_messageLabel = new JLabel();
	private final JLabel m_helpLabel = new JLabel();

	public AskConfirmationDialog(String title, Frame owner)
	{
		super(owner, title, false);
		m_questionLabel.setFont(m_questionLabel.getFont().deriveFont(Font.BOLD));
		m_helpLabel.setForeground(Color.GRAY);
		m_questionLabel.setVisible(false);
		m_messageLabel.setVisible(false);
		m_helpLabel.setVisible(false);

		JPanel body = new JPanel();
		body.setLayout(new BoxLayout(body, BoxLayout.Y_AXIS));
		body.setBorder(BorderFactory.createEmptyBorder(11, 11, 7, 11));
		body.add(m_questionLabel);
		body.add(m_messageLabel);
		body.add(m_content);
		body.add(m_helpLabel);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(m_okButton);
		buttons.add(m_cancelButton);

		getContentPane().add(body, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(m_okButton);

		m_okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				closeDialog(true);
			}
		});
		m_cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleCloseRequested();
			}
		});
	}

	/** A confirmation dialog with the title, over the frame. */
	public static AskConfirmationDialog createMessageDialog(String title, Frame owner)
	{
		return new AskConfirmationDialog(title, owner);
	}

	public void setQuestion(String question)
	{
		setLabel(m_questionLabel, question);
	}

	public void setMessage(String message)
	{
		setLabel(m_messageLabel, message);
	}

	/** A help line under the content; null hides it. */
	public void setHelp(String help)
	{
		setLabel(m_helpLabel, help);
	}

	public void setOKCaption(String caption)
	{
		m_okButton.setText(caption);
	}

	public void setCancelCaption(String caption)
	{
		m_cancelButton.setText(caption);
	}

	private static void setLabel(JLabel label, String text)
	{
		boolean show = text != null && text.length() > 0;
		label.setText(show && !text.startsWith("<html>") ? "<html>" + text + "</html>" : text); // No i18n
		label.setVisible(show);
	}
}
