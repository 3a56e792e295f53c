// Replacement of outside code: a modal dialog that runs tasks one after another and shows their progress.
package com.mc.ui.framework.deprecated;

import com.mc.common.Log;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * run() shows the dialog and runs the added tasks in order on a worker thread; each task's
 * message and percentage are shown as it reports them. When all are done the completion message
 * (if set) is shown and the Close button is enabled. run() returns when the dialog is closed.
 */
public class ModalProgressDialog
{
	/** A step of the work: it runs, and reports a message and a percentage to its listener. */
	public interface Task extends Runnable
	{
		String getMessage();

		int getPercentComplete();

		void addChangeListener(ChangeListener listener);
	}

	private final Frame m_owner;
	private final String m_title;
	private final String m_caption;
	private final String m_initialMessage;
	private final List<Task> m_tasks = new ArrayList<Task>();
	private volatile String m_completionMessage = null;

	public ModalProgressDialog(Frame owner, String title, String caption, String initialMessage)
	{
		m_owner = owner;
		m_title = title;
		m_caption = caption;
		m_initialMessage = initialMessage;
	}

	public void addTask(Task task)
	{
		m_tasks.add(task);
	}

	public void setCompletionMessage(String message)
	{
		m_completionMessage = message;
	}

	public void run()
	{
		if (GraphicsEnvironment.isHeadless())
		{
			runTasks(null, null);
			return;
		}
		final JDialog dialog = new JDialog(m_owner, m_title, true);
		final JLabel messageLabel = new JLabel(m_initialMessage);
		final JProgressBar progressBar = new JProgressBar(0, 100);
		final JButton closeButton = new JButton("Close"); // No i18n
		closeButton.setEnabled(false);
		closeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dialog.dispose();
			}
		});
		JPanel body = new JPanel(new BorderLayout(0, 6));
		body.setBorder(BorderFactory.createEmptyBorder(11, 11, 4, 11));
		body.add(new JLabel(m_caption), BorderLayout.NORTH);
		body.add(messageLabel, BorderLayout.CENTER);
		body.add(progressBar, BorderLayout.SOUTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton);
		dialog.getContentPane().add(body, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.setSize(420, 170);
		dialog.setLocationRelativeTo(m_owner);

		Thread worker = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				runTasks(messageLabel, progressBar);
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						if (m_completionMessage != null)
						{
							messageLabel.setText(m_completionMessage);
						}
						progressBar.setValue(100);
						closeButton.setEnabled(true);
					}
				});
			}
		}, m_title);
		worker.setDaemon(true);
		worker.start();
		showModal(dialog);
	}

	private void runTasks(final JLabel messageLabel, final JProgressBar progressBar)
	{
		for (final Task task : m_tasks)
		{
			task.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					if (messageLabel == null)
					{
						return;
					}
					final String message = task.getMessage();
					final int percent = task.getPercentComplete();
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							if (message != null)
							{
								messageLabel.setText(message);
							}
							progressBar.setValue(percent);
						}
					});
				}
			});
			try
			{
				task.run();
			}
			catch (RuntimeException e)
			{
				Log.error("Progress task failed", e); // No i18n
				m_completionMessage = e.getMessage();
			}
		}
	}

	private static void showModal(final JDialog dialog)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			dialog.setVisible(true);
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				@Override
				public void run()
				{
					dialog.setVisible(true);
				}
			});
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			Log.error(e);
		}
	}
}
