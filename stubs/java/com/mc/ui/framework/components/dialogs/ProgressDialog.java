// Replacement of outside code: a dialog that shows a task's progress and can cancel it.
package com.mc.ui.framework.components.dialogs;

import com.mc.common.util.concurrency.CancellableTask;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shows a caption, a hint line and a progress bar. The listener from getProgressListener moves
 * the bar and closes the dialog when the task completes, fails (after showing the error) or is
 * cancelled. Cancel cancels the task set with setTask.
 */
public class ProgressDialog extends DialogBase
{
	private static final long serialVersionUID = 1L;

	private final JProgressBar m_progressBar = new JProgressBar(0, 100);
	private final JLabel m_hintLabel = new JLabel(" ");
	private final JButton m_cancelButton = new JButton("Cancel"); // No i18n
	private volatile CancellableTask m_task = null;

	private final ProgressListener m_progressListener = new ProgressListener()
	{
		@Override
		public void notifyProgress(final int percent)
		{
			UIThreadUtils.runInUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					m_progressBar.setIndeterminate(false);
					m_progressBar.setValue(percent);
				}
			});
		}

		@Override
		public void notifyCompleted()
		{
			finish(null);
		}

		@Override
		public void notifyCanceled()
		{
			finish(null);
		}

		@Override
		public void notifyError(String message)
		{
			finish(message);
		}
	};

	public ProgressDialog(String title, String caption, boolean isIndeterminate, Frame owner)
	{
		super(owner, title, false);
		setCaptionMessage(caption);
		m_progressBar.setIndeterminate(isIndeterminate);
		m_progressBar.setStringPainted(!isIndeterminate);
		JPanel body = new JPanel(new BorderLayout(0, 6));
		body.setBorder(BorderFactory.createEmptyBorder(11, 11, 4, 11));
		body.add(m_hintLabel, BorderLayout.NORTH);
		body.add(m_progressBar, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(m_cancelButton);
		getContentPane().add(body, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		m_cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleCloseRequested();
			}
		});
		setSize(380, 150);
	}

	public ProgressListener getProgressListener()
	{
		return m_progressListener;
	}

	public void setTask(CancellableTask task)
	{
		m_task = task;
	}

	public void setHint(final String hint)
	{
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_hintLabel.setText(hint == null || hint.length() == 0 ? " " : hint);
			}
		});
	}

	/** Closing the window or Cancel cancels the task. */
	@Override
	protected void handleCloseRequested()
	{
		CancellableTask task = m_task;
		if (task != null && !task.isCancelled())
		{
			task.cancel();
		}
		super.handleCloseRequested();
	}

	private void finish(final String error)
	{
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (error != null && isShowing())
				{
					JOptionPane.showMessageDialog(ProgressDialog.this, error, getTitle(), JOptionPane.ERROR_MESSAGE);
				}
				closeDialog(error == null);
			}
		});
	}
}
