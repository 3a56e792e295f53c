// Stand-in for the studio program: the "Report an Issue" menu action.
package com.mc.studio.views.menubar.actions;

import com.mc.studio.MainFrame;
import com.mc.studio.views.dialogs.ReportIssueEmailDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the issue report dialog over the studio window.
 */
public class ReportIssue extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private final MainFrame m_mainFrame;

	public ReportIssue(MainFrame mainFrame)
	{
		super("Report an Issue..."); // No i18n
		m_mainFrame = mainFrame;
	}

	public void actionPerformed(ActionEvent e)
	{
		final ReportIssueEmailDialog dialog = new ReportIssueEmailDialog();
		dialog.setLocationRelativeTo(m_mainFrame);
		dialog.showDialog();
	}
}
