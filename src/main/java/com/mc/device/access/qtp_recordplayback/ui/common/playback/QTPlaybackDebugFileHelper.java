package com.mc.device.access.qtp_recordplayback.ui.common.playback;

import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Plays back one QTP step kept in a debug file, without QTP: the device ID, the object
 * description and the method call, as QTP would send them. The window edits the file (shown, it
 * offers the step recorded last); a test run reads it and runs the step through the playback
 * interpreter, and the result is shown and passed to the device tab as a
 * {@value #RESULT_PROPERTY} property change.
 */
public class QTPlaybackDebugFileHelper extends JFrame
{
	private static final long serialVersionUID = 1L;

	public static final String RESULT_PROPERTY = "QTP_DEBUG_RESULT"; // No i18n

	private static final String ROOT = "QTPDebugStep"; // No i18n
	private static final String MCD = "MCD"; // No i18n
	private static final String OBJECT = "Object"; // No i18n
	private static final String COMMAND = "Command"; // No i18n

	private static QTPlaybackDebugFileHelper s_instance;

	private final File m_file;
	private final JTextField m_mcdField = new JTextField(8);
	private final JTextArea m_objectArea = new JTextArea(10, 60);
	private final JTextArea m_commandArea = new JTextArea(5, 60);
	private final JLabel m_resultLabel = new JLabel(" ");
	private PropertyChangeListener m_deviceTab;
	/** How many of the steps QTP recorded were there when the window was last shown. */
	private int m_stepsShown = 0;

	private QTPlaybackDebugFileHelper(File file)
	{
		super("QTP Playback Debug"); // No i18n
		m_file = file;
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		JPanel mcdPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mcdPanel.add(new JLabel("Device ID (MCD):")); // No i18n
		mcdPanel.add(m_mcdField);

		JPanel xmlPanel = new JPanel(new GridLayout(2, 1));
		xmlPanel.add(titled("Object description", m_objectArea)); // No i18n
		xmlPanel.add(titled("Method call", m_commandArea)); // No i18n

		JButton saveButton = new JButton("Save"); // No i18n
		saveButton.addActionListener(e -> saveFile());
		JButton runButton = new JButton("Run"); // No i18n
		runButton.addActionListener(e -> testRunCommand());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(m_resultLabel);
		buttonPanel.add(saveButton);
		buttonPanel.add(runButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mcdPanel, BorderLayout.NORTH);
		getContentPane().add(xmlPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		pack();
		loadFile();
	}

	private static JPanel titled(String title, JTextArea area)
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(title), BorderLayout.NORTH);
		panel.add(new JScrollPane(area), BorderLayout.CENTER);
		return panel;
	}

	/** @return the one helper, on the debug file "qtp_playback_debug.xml" in the user's home. */
	public static synchronized QTPlaybackDebugFileHelper getInstance()
	{
		if (s_instance == null)
		{
			s_instance = new QTPlaybackDebugFileHelper(new File(System.getProperty("user.home"), "qtp_playback_debug.xml")); // No i18n
		}
		return s_instance;
	}

	/** Sets the device tab told of the results. */
	public void setDeviceTab(PropertyChangeListener deviceTab)
	{
		m_deviceTab = deviceTab;
	}

	/**
	 * Shows the window with the file's step, or hides it. A step QTP recorded since the window was
	 * last shown comes instead: the newest one.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			loadFile();
			List<RecordedStep> steps = QTPRecordingSupport.getRecordedSteps();
			if (steps.size() > m_stepsShown)
			{
				RecordedStep step = steps.get(steps.size() - 1);
				m_mcdField.setText(String.valueOf(step.mcd));
				m_objectArea.setText(step.objectXML);
				m_commandArea.setText(step.commandXML);
				m_stepsShown = steps.size();
			}
		}
		super.setVisible(visible);
	}

	/**
	 * Runs the step: the one in the window when it is shown (saved to the file first), else the
	 * one in the file. The step runs on a background thread.
	 */
	public void testRunCommand()
	{
		if (isVisible())
		{
			saveFile();
		}
		else
		{
			loadFile();
		}
		final String commandXML = m_commandArea.getText();
		final String objectXML = m_objectArea.getText();
		final int mcd;
		try
		{
			mcd = Integer.parseInt(m_mcdField.getText().trim());
		}
		catch (NumberFormatException e)
		{
			showResult("No device ID in " + m_file); // No i18n
			return;
		}
		if (commandXML.trim().isEmpty() || objectXML.trim().isEmpty())
		{
			showResult("No step in " + m_file); // No i18n
			return;
		}
		m_resultLabel.setText("Running..."); // No i18n
		Thread thread = new Thread(() -> {
			QTPExecutionResult result = QTPTestCaseInterpreter.runQTPCommands(mcd, commandXML, objectXML);
			final String text = result == null ? "No result" : result.getResult() + ": " + result.getResultString(); // No i18n
			Log.info(QTPlaybackDebugFileHelper.class, "Debug step result " + text); // No i18n
			SwingUtilities.invokeLater(() -> {
				showResult(text);
				if (m_deviceTab != null)
				{
					m_deviceTab.propertyChange(new PropertyChangeEvent(this, RESULT_PROPERTY, null, result));
				}
			});
		}, "QTP debug step"); // No i18n
		thread.setDaemon(true);
		thread.start();
	}

	private void showResult(String text)
	{
		m_resultLabel.setText(text);
	}

	/** Reads the step of the debug file into the fields; a missing file leaves them empty. */
	private void loadFile()
	{
		if (!m_file.isFile())
		{
			return;
		}
		try
		{
			DataNode step = DataNode.fromXML(new String(Files.readAllBytes(m_file.toPath()), StandardCharsets.UTF_8));
			if (step == null)
			{
				showResult("Cannot read " + m_file); // No i18n
				return;
			}
			m_mcdField.setText(step.get(MCD) == null ? "" : step.get(MCD));
			m_objectArea.setText(step.get(OBJECT) == null ? "" : step.get(OBJECT));
			m_commandArea.setText(step.get(COMMAND) == null ? "" : step.get(COMMAND));
		}
		catch (IOException e)
		{
			Log.error(e);
			showResult("Cannot read " + m_file); // No i18n
		}
	}

	/** Writes the fields to the debug file. */
	private void saveFile()
	{
		DataNode step = new DataNode(ROOT);
		step.put(MCD, m_mcdField.getText().trim());
		step.addChild(new DataNode(OBJECT, m_objectArea.getText()));
		step.addChild(new DataNode(COMMAND, m_commandArea.getText()));
		try
		{
			Files.write(m_file.toPath(), step.toXML().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			Log.error(e);
			showResult("Cannot write " + m_file); // No i18n
		}
	}
}
