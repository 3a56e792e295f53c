// Stand-in for the studio program: the studio's common message and question dialogs.
package com.mc.studio;

import com.mc.common.Log;
import com.mc.common.util.BrowserControl;
import com.mc.obmodel.PackageInstance;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Modal dialogs over the studio window, and HTML message components whose links open in the
 * browser.
 */
public class DialogCommon
{
	private static final String PALM_AGREEMENT_TEXT = "<html><p>The Palm devices in this lab run pre-release software.</p>" // No i18n
			+ "<p>By acquiring one you agree to keep everything you see on it confidential.</p>" // No i18n
			+ "<p>Do you agree?</p></html>"; // No i18n

	private final MainFrame m_mainFrame;

	public DialogCommon(MainFrame mainFrame)
	{
		m_mainFrame = mainFrame;
	}

	/**
	 * A read-only HTML view of the message in the label font; its links open in the browser.
	 *
	 * @param opaque false lets the dialog's background show through
	 */
	public static JComponent createHtmlMessageComponent(String message, boolean opaque)
	{
		return createHtmlMessageComponent(message, new JLabel().getFont(), opaque, null);
	}

	/**
	 * A read-only HTML view of the message in the given font. A clicked link opens in the browser,
	 * then the close action, if any, is run (to close the dialog showing the message).
	 */
	public static JComponent createHtmlMessageComponent(String message, Font font, boolean opaque,
			final ActionListener closeAction)
	{
		final JEditorPane pane = new JEditorPane("text/html", message); // No i18n
		pane.setEditable(false);
		pane.setOpaque(opaque);
		pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		if (font != null)
		{
			pane.setFont(font);
		}
		pane.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
				{
					return;
				}
				final String url = e.getURL() != null ? e.getURL().toString() : e.getDescription();
				BrowserControl.displayURL(url);
				if (closeAction != null)
				{
					closeAction.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, url));
				}
			}
		});
		return pane;
	}

	public void errorMessage(String title, String message)
	{
		JOptionPane.showMessageDialog(m_mainFrame, message, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Asks the user to confirm a deletion.
	 *
	 * @return true when the user answers yes
	 */
	public boolean deleteMessage(String message)
	{
		return JOptionPane.showConfirmDialog(m_mainFrame, message, "Confirm Delete", // No i18n
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

	/**
	 * Shows the confidentiality agreement for the lab's Palm devices.
	 *
	 * @return true when the user agrees
	 */
	public boolean questionPalmConfidentialAgreementDialog()
	{
		final Object[] options = { "I Agree", "Decline" }; // No i18n
		return JOptionPane.showOptionDialog(m_mainFrame, PALM_AGREEMENT_TEXT, "Confidentiality Agreement", // No i18n
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]) == 0;
	}

	/**
	 * Asks whether the user wants an alert when a device of the package becomes available, and
	 * keeps the answer in the studio's UI state under "package_alert.&lt;package ID&gt;".
	 */
	public void questionPackageAlertDialog(DAStudioContext context, PackageInstance packageInstance)
	{
		final int answer = JOptionPane.showConfirmDialog(m_mainFrame,
				"Send me an alert when a device of package \"" + packageInstance.getName() + "\" becomes available?", // No i18n
				"Device Alerts", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE); // No i18n
		if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
		{
			return;
		}
		final boolean wantsAlert = answer == JOptionPane.YES_OPTION;
		context.getUIStateTracker().put("package_alert." + packageInstance.getID(), wantsAlert); // No i18n
		Log.info(DialogCommon.class, "Package alert for " + packageInstance.getName() + ": " + wantsAlert); // No i18n
	}
}
