// Stand-in for the studio program: the dialog that writes a support email about an issue.
package com.mc.studio.views.dialogs;

import com.mc.common.Config;
import com.mc.common.Log;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Lets the user describe an issue and hands it to the desktop's mail program, addressed to the
 * support address (setting "studio.supportEmail"). Where the desktop has no mail program, the
 * text is put on the clipboard instead.
 */
public class ReportIssueEmailDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private final JTextField m_subjectField = new JTextField("Studio issue", 30); // No i18n
	private final JTextArea m_descriptionArea = new JTextArea(8, 30);

	public ReportIssueEmailDialog()
	{
		super(null, "Report an Issue", ModalityType.APPLICATION_MODAL); // No i18n

		final JPanel fields = new JPanel(new BorderLayout(5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fields.add(m_subjectField, BorderLayout.NORTH);
		m_descriptionArea.setLineWrap(true);
		m_descriptionArea.setWrapStyleWord(true);
		fields.add(new JScrollPane(m_descriptionArea), BorderLayout.CENTER);
		fields.add(new JLabel("To: " + getSupportAddress()), BorderLayout.SOUTH); // No i18n

		final JButton sendButton = new JButton("Send"); // No i18n
		sendButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				send();
			}
		});
		final JButton cancelButton = new JButton("Cancel"); // No i18n
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(sendButton);
		buttons.add(cancelButton);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
	}

	public void showDialog()
	{
		setVisible(true);
	}

	private static String getSupportAddress()
	{
		return Config.get("studio.supportEmail", "support@vendor.example"); // No i18n
	}

	private void send()
	{
		final String subject = m_subjectField.getText();
		final String body = m_descriptionArea.getText();
		try
		{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL))
			{
				Desktop.getDesktop().mail(new URI("mailto:" + getSupportAddress() // No i18n
						+ "?subject=" + encode(subject) + "&body=" + encode(body))); // No i18n
			}
			else
			{
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
						new StringSelection(subject + "\n\n" + body), null);
				JOptionPane.showMessageDialog(this, "No mail program is set up. The issue was copied to the clipboard; please send it to "
						+ getSupportAddress() + ".", "Report an Issue", JOptionPane.INFORMATION_MESSAGE); // No i18n
			}
			dispose();
		}
		catch (Exception e)
		{
			Log.error(ReportIssueEmailDialog.class, e);
			JOptionPane.showMessageDialog(this, "Unable to send the issue: " + e.getMessage(), "Report an Issue", // No i18n
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private static String encode(String text)
	{
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
