/*
 * Shows a modal warning before a latency-sensitive feature is used, and lets the user run a
 * latency test against the chosen device and see the result graded as good, acceptable or poor.
 * The test button starts a background thread that runs LatencyTestCallable through an executor and
 * waits for its result. That result is handed back to the UI thread, where initContentPanel
 * rebuilds the middle of the dialog for the NO_TEST, START_TEST or TEST_FINISHED state, reusing
 * the same component fields each time. getContinue reports whether the user left the dialog
 * through the continue button.
 */
package com.mc.device.access.features.connections.views;

import com.mc.common.resource.Messages;
import com.mc.device.access.features.connections.tasks.LatencyTestCallable;
import com.mc.device.access.features.diagnostics.DiagDeviceLatencyTestState;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class VportLatencyWarning extends EditInstanceDialog
{	
	private static final String TITLE = Messages.MSG_COMPONENT_WARNING_USING_VUSB_WITH_EXCESSIVE_LATENCY;
	
	private static final String TEXT_TOP1 = Messages.MSG_COMPONENT_VUSB_IS_A_LATENCY_SENSITIVE_FEATURE_IT_IS_RECOMMENDED_THAT_YOUR_TEST_THE_LATENCY_OF_THIS_;
	private static final String TEXT_TOP2 = Messages.MSG_COMPONENT_PROXIMITY_TO_DEVICE_AFFECTS_LATENCY_TO_LOWER_YOUR_NETWORK_LATENCY_TRY_USING_A_DEVICE_THAT;
	private static final String TESTING_LATENCY = Messages.MSG_COMPONENT_TESTING_LATENCY_PLEASE_WAIT;
	private static final String GOOD_LATENCY_STRING = Messages.MSG_COMPONENT_GOOD;
	private static final String ACCEPTABLE_LATENCY_STRING = Messages.MSG_COMPONENT_ACCEPTABLE;
	private static final String POOR_LATENCY_STRING = Messages.MSG_COMPONENT_POOR;
	private static final String TEXT_BOTTOM = Messages.MSG_COMPONENT_IF_LATENCY_IS_A_CONSISTENT_PROBLEM_PLEASE_CONTACT_DEVICEANYWHERE_SUPPORT;
	private static final String DIALOGUE_CAPTION = Messages.MSG_COMPONENT_WARNING_3;	
	private static final String LATENCY_TEST_BUTTON_TEXT = Messages.MSG_COMPONENT_TEST_LATENCY;
	private static final String MAY_TAKE_AWHILE_TEXT = Messages.MSG_COMPONENT_THIS_MAY_TAKE_UP_TO_10_SECONDS;
	private static final String OK_BUTTON_TEXT = Messages.MSG_COMPONENT_CONTINUE;
	private static final String SECONDS_TEXT = Messages.MSG_COMPONENT_SECONDS;
	
	/**
	 * Thresholds in seconds, compared with the converted test result. Below 1.0 is good, below 5.0
	 * is acceptable, and anything else is poor.
	 */
	private static final double GOOD_LATENCY = 1.0;
	private static final double ACCEPTABLE_LATENCY = 5.0;
	private static final double POOR_LATENCY = 5.01;
	
	private static final Icon m_dialogIcon = new ImageIcon(UIDefines.IMG_DEC_WARNING_24);	
	private static final Icon GOOD_LATENCY_ICON = new ImageIcon(UIDefines.URL_BULLET_GREEN_16);	
	private static final Icon ACCEPTABLE_LATENCY_ICON = new ImageIcon(UIDefines.URL_BULLET_YELLOW_16);	
	private static final Icon POOR_LATENCY_ICON = new ImageIcon(UIDefines.URL_BULLET_RED_16);
	
	private JButton m_testLatencyButton;
	private JLabel m_mayTakeAWhileLabel;
	private JLabel m_testingLatency;
	private TinyBusyLabel m_busyLabel;
	private LatencyTestCallable m_latencyTestCallable;
	private Executor m_executor;
	private JTextArea m_textTop1TA;
	private JTextArea m_textTop2TA;
	private JTextArea m_textBottomTA;
	private JLabel m_latencyResultLabel;		
	/**
	 * Set to true only by the OK button listener, so it stays false however else the dialog is
	 * closed.
	 */
	private boolean m_continue;
	
	private DeviceModel m_deviceModel;
	
	/**
	 * Selects which row initContentPanel builds between the two top texts and the bottom text.
	 */
	public enum TEST_STATE
	{
		NO_TEST,
		START_TEST,
		TEST_FINISHED
	}
	
	public VportLatencyWarning(MainFrame mainFrame, DeviceModel deviceModel)
	{
		super(TITLE, true, mainFrame);
		setIcon(m_dialogIcon);
		setCaption(DIALOGUE_CAPTION);
		setHelp("");
					
		m_deviceModel = deviceModel;
		
		m_testLatencyButton = new JButton(LATENCY_TEST_BUTTON_TEXT);
		
		m_mayTakeAWhileLabel = new JLabel(MAY_TAKE_AWHILE_TEXT);
		ComponentUtils.makeBold(m_mayTakeAWhileLabel);
		
		m_testingLatency = new JLabel(TESTING_LATENCY);
		ComponentUtils.makeBold(m_testingLatency);
		
		m_busyLabel = new TinyBusyLabel();
		
		m_textTop1TA = new JTextArea(TEXT_TOP1);
		m_textTop1TA.setLineWrap(true);
		m_textTop1TA.setWrapStyleWord(true);
		
		m_textTop2TA = new JTextArea(TEXT_TOP2);
		m_textTop2TA.setLineWrap(true);
		m_textTop2TA.setWrapStyleWord(true);
		
		m_textBottomTA = new JTextArea(TEXT_BOTTOM);
		m_textBottomTA.setLineWrap(true);
		m_textBottomTA.setWrapStyleWord(true);
		
		m_latencyResultLabel = new JLabel();
		
		m_textTop1TA.setEditable(false);
		m_textTop2TA.setEditable(false);
		m_textBottomTA.setEditable(false);
		
		// Runs one test at a time. testLatency shuts this executor down after each submission and
		// replaces it with a fresh one.
		m_executor = Executors.newSingleThreadExecutor();
		// Built once for this device and reused by every test run; each run wraps it in a new
		// FutureTask.
		m_latencyTestCallable = new LatencyTestCallable(m_deviceModel);
		
		// The initial state shows the test button. The 0L is ignored outside TEST_FINISHED.
		initContentPanel(TEST_STATE.NO_TEST, 0L);
		
		setPreferredSize(new Dimension(400, 320));

		m_okButton.setText(OK_BUTTON_TEXT);
		m_continue = false;
		// The flag is set before handleOK runs, so it is already true by the time the base dialog
		// handles the OK action.
		m_okButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				m_continue = true;
				handleOK();
			}
		});
		
		m_testLatencyButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// The button is removed from the panel in this state and is added back only if
				// the test fails.
				initContentPanel(TEST_STATE.START_TEST, 0L);
				// Run the blocking latency test off the UI thread
				new Thread("ltwarning") 
				{
					public void run() 
					{
						// Runs on the background thread and blocks until the callable finishes or
						// fails.
						final DiagDeviceLatencyTestState latencyResult = testLatency();
						// A failed or interrupted test yields null, and the panel then returns to
						// its initial state so the test can be run again.
						UIThreadUtils.runInUIThread(new Runnable()
						{
							public void run()
							{
								if (latencyResult !=null)
								{
									// The raw sum of upload and download time is passed on; the
									// conversion to seconds happens in initContentPanel.
									initContentPanel(TEST_STATE.TEST_FINISHED, latencyResult.uploadTime + latencyResult.downloadTime);
								}
								else
								{
									initContentPanel(TEST_STATE.NO_TEST, 0L);
								}
							}
						});
					}
				}.start();
			}
		});	
	}

	/**
	 * Rebuilds the content panel from scratch for the given state. latencyResult is read only for
	 * TEST_FINISHED. This runs on the UI thread.
	 */
	private void initContentPanel(TEST_STATE testState, long latencyResult)
	{
		// The same component instances are re-added on every call, so the panel is cleared first
		// to drop the previous state's row, such as the test button or the busy label.
		m_contentPanel.removeAll();
		
		// Four rows: the two top texts, the state row, and the bottom text.
		m_contentPanel.setLayout(new MigLayout("", "[]10[]", "[]10[]10[]10[]"));
		
		m_contentPanel.add(m_textTop1TA, "span, grow");
		m_contentPanel.add(m_textTop2TA, "span, grow");
		
		if (testState == TEST_STATE.NO_TEST)
		{
			m_contentPanel.add(m_testLatencyButton);		
			m_contentPanel.add(m_mayTakeAWhileLabel);
		}	
		else if (testState == TEST_STATE.START_TEST)
		{
			m_busyLabel.setBusy(true);
			m_contentPanel.add(m_testingLatency);
			m_contentPanel.add(m_busyLabel);
		}
		else if (testState == TEST_STATE.TEST_FINISHED)
		{
			// The divisor needs the long suffix because it exceeds the int range. Example: a sum
			// of 25,000,000,000 gives 2.5, and "#.##" prints at most two decimals without trailing
			// zeros, so the label reads "2.5 seconds: acceptable." with the resource strings
			// filled in.
			double latencyInSecs = (double) latencyResult / 10000000000l;
			DecimalFormat resultFormat = new DecimalFormat("#.##");
			String latencyResultString = resultFormat.format(latencyInSecs) + " " + SECONDS_TEXT + ": " ;
			
			Icon icon;
			// Boundaries are exclusive, so exactly 1.0 grades as acceptable and exactly 5.0 as
			// poor.
			if (latencyInSecs < GOOD_LATENCY)
			{
				icon = GOOD_LATENCY_ICON;
				latencyResultString +=  GOOD_LATENCY_STRING;
			}
			else if (latencyInSecs < ACCEPTABLE_LATENCY)
			{
				icon = ACCEPTABLE_LATENCY_ICON;
				latencyResultString +=  ACCEPTABLE_LATENCY_STRING;
			}
			else
			{
				icon = POOR_LATENCY_ICON;
				latencyResultString +=  POOR_LATENCY_STRING;
			}		
			
			m_latencyResultLabel.setIcon(icon);
			latencyResultString +=  ".";
			m_latencyResultLabel.setText(latencyResultString);
			
			m_contentPanel.add(m_latencyResultLabel, "span, grow");
		}
		
		// Pinning the bottom text to cell 0 3 keeps it on the last row whichever state row was
		// added above it.
		m_contentPanel.add(m_textBottomTA, "cell 0 3, span, grow");
		
		// Packing and repainting are queued on the UI thread.
		UIThreadUtils.runInUIThread(new Runnable()
		{
			public void run()
			{
				pack();
				repaint();
			}
		});
	}
	
	private DiagDeviceLatencyTestState testLatency()
	{
		DiagDeviceLatencyTestState result = null;
		
		// Wrapping the callable lets its result, or the exception it threw, be collected through
		// get.
		FutureTask<DiagDeviceLatencyTestState> latencyTestTask = new FutureTask<DiagDeviceLatencyTestState>(m_latencyTestCallable);
		
		m_executor.execute(latencyTestTask);
		// Let the worker thread end once this task is done; the fresh executor starts no thread
		// until it is used.
		((ExecutorService) m_executor).shutdown();
		m_executor = Executors.newSingleThreadExecutor();
		
		try 
		{
			// Blocks the calling thread until the task completes. Any exception, whether thrown by
			// the callable or an interruption, leaves result null.
			result = latencyTestTask.get();
		} 
		catch (Exception e) 
		{	
		}
		
		return result;
	}
	
	/**
	 * Returns true only after the continue button was pressed in this dialog instance.
	 */
	public boolean getContinue()
	{
		return m_continue;
	}
}
