// Replacement of outside code: the strip that names the current QTP mode and can stop a running test.
package com.mc.ui.framework.components.panels;

import com.mc.ui.framework.controllers.QTPStopRun;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows whether a step is being edited or recorded. Its Stop button stops the item of the QTP run
 * set with setStopRun. Hidden until a mode starts.
 */
public class QTPModePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JLabel m_modeLabel = new JLabel();
	private final JButton m_stopButton = new JButton("Stop run"); // No i18n
	private volatile QTPStopRun m_stopRun;

	public QTPModePanel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
		add(m_modeLabel);
		add(m_stopButton);
		m_stopButton.setEnabled(false);
		m_stopButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				QTPStopRun stopRun = m_stopRun;
				if (stopRun != null)
				{
					stopRun.stopCurrentRunItem();
				}
			}
		});
		setVisible(false);
	}

	public void setStopRun(QTPStopRun stopRun)
	{
		m_stopRun = stopRun;
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				m_stopButton.setEnabled(m_stopRun != null);
			}
		});
	}

	public String getModeText()
	{
		return m_modeLabel.getText();
	}

	public void editStarted()
	{
		showMode("Editing step", new Color(0xE0ECFF)); // No i18n
	}

	public void recordingStarted()
	{
		showMode("Recording", new Color(0xFFE0E0)); // No i18n
	}

	public void hideModePanel()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				setVisible(false);
			}
		});
	}

	private void showMode(final String mode, final Color background)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				m_modeLabel.setText(mode);
				setBackground(background);
				setVisible(true);
				revalidate();
			}
		});
	}
}
