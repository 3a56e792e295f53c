// Stand-in for the studio program: keeps the errors that plug-ins report and shows them on demand.
package com.mc.studio;

import com.mc.common.Log;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Each reported error is logged and kept. The exception button on the status bar shows how many
 * there are; clicking it lists them.
 */
public class ErrorTracker
{
	private final List<String> m_reports = new ArrayList<String>();
	private final JButton m_exceptionButton = new JButton();

	ErrorTracker()
	{
		m_exceptionButton.setFocusPainted(false);
		m_exceptionButton.setToolTipText("Errors reported by the studio"); // No i18n
		m_exceptionButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showReports((Component) e.getSource());
			}
		});
		updateButton();
	}

	/**
	 * Keeps and logs an error. The cause may be null.
	 */
	void reportException(String message, Throwable cause)
	{
		final StringWriter text = new StringWriter();
		text.append(message == null ? "" : message);
		if (cause != null)
		{
			text.append('\n');
			cause.printStackTrace(new PrintWriter(text));
			Log.error(message, cause);
		}
		else
		{
			Log.error(message);
		}
		synchronized (m_reports)
		{
			m_reports.add(text.toString());
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				updateButton();
			}
		});
	}

	/**
	 * The status bar button that shows the count of errors and lists them.
	 */
	public JComponent getExceptionButton()
	{
		return m_exceptionButton;
	}

	private int getReportCount()
	{
		synchronized (m_reports)
		{
			return m_reports.size();
		}
	}

	private void updateButton()
	{
		final int count = getReportCount();
		m_exceptionButton.setText(count == 0 ? "No errors" : count + (count == 1 ? " error" : " errors")); // No i18n
		m_exceptionButton.setEnabled(count > 0);
	}

	private void showReports(Component parent)
	{
		final StringBuilder all = new StringBuilder();
		synchronized (m_reports)
		{
			for (String report : m_reports)
			{
				all.append(report).append("\n\n");
			}
		}
		final JTextArea area = new JTextArea(all.toString(), 20, 70);
		area.setEditable(false);
		JOptionPane.showMessageDialog(parent, new JScrollPane(area), "Errors", JOptionPane.ERROR_MESSAGE); // No i18n
	}
}
