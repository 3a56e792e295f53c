/*
 * A non-modal dialog with no owner that shows the audio noise floor in dB and lets the user
 * recompute it. The constructor stores the AudioManager and the configured value, builds the
 * buttons and label, then lays out and displays the window, so creating an instance is enough to
 * show it. The calculate button runs AudioManager.calculateNoiseFloor() on a SwingWorker and puts
 * the new AudioUtil.getNoiseFloorDB() value into the label. Close hides and disposes of the
 * window.
 */
package com.mc.device.access.features.audio.ui.dialog;

import com.mc.common.audio.util.AudioUtil;
import com.mc.common.resource.Messages;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DCNoiseFloorDialog extends DialogBase implements ActionListener
{
	private static final Border s_BORDER = new EmptyBorder(10, 10, 10, 10);
	
	protected AudioManager m_audioManager;
	protected JButton m_buttonCalcNoiseFloor;
	protected JButton m_buttonClose;
	protected JLabel m_noiseFloorLabel;
	
	/**
	 * A positive value is converted with AudioUtil.calculateDB for display. Zero or a negative
	 * value, such as the -1 default, shows the current global noise floor instead.
	 */
	private int m_configuredNoiseFloor;
	
	public DCNoiseFloorDialog(AudioManager audioManager, int configuredNoiseFloor) 
	{
		super((Frame)null, "Audio Noise Floor", false);
		m_audioManager = audioManager;
		m_configuredNoiseFloor = configuredNoiseFloor;
		// initVariables must run first, because initWindow adds the buttons and label that it
		// creates.
		initVariables();
		initWindow();
	}

	private void initVariables()
	{
		m_buttonCalcNoiseFloor = new JButton(Messages.MSG_COMPONENT_SET_NOISE_FLOOR_3);
		m_buttonCalcNoiseFloor.addActionListener(this);
		
		m_buttonClose = new JButton(Messages.MSG_COMPONENT_CLOSE_6);
		m_buttonClose.addActionListener(this);
		
		if (m_configuredNoiseFloor > 0)
		{
		    m_noiseFloorLabel = new JLabel(String.valueOf(AudioUtil.calculateDB(m_configuredNoiseFloor)) + " db");
		}
		else
		{
		    m_noiseFloorLabel = new JLabel(String.valueOf(AudioUtil.getNoiseFloorDB()) + " db");
		}
	}

	private void initWindow()
	{
		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(s_BORDER);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		
		JTextArea msgArea = new JTextArea(10, 30);
		msgArea.setEditable(false);
		msgArea.setLineWrap(true);
        msgArea.setWrapStyleWord(true);
        msgArea.setCaretPosition(0);
        msgArea.setText(Messages.MSG_COMPONENT_TO_SAVE_NETWORK_BANDWIDTH_A_BASE_NOISE_FLOOR_IS_CALCULATED_PREVENTING_UNWANTED_AUDIO_FROM_);
        
        JScrollPane msgPane = new JScrollPane(msgArea, 
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        TitledBorder border = new TitledBorder(Messages.MSG_COMPONENT_INFO);
        border.setTitleColor(Color.BLACK);
        msgPane.setBorder(border);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(m_buttonCalcNoiseFloor);
		buttonPanel.add(m_buttonClose);
		
		JPanel infoPanel = new JPanel();
		infoPanel.add(new JLabel(Messages.MSG_COMPONENT_CURRENT_NOISE_FLOOR_DBFS));
		infoPanel.add(m_noiseFloorLabel);
		
		contentPanel.add(msgPane);
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(new JSeparator());
		contentPanel.add(infoPanel);
		contentPanel.add(new JSeparator());
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(buttonPanel);
		
		setContentPane(contentPanel);
		setResizable(false);
		// pack sizes the non-resizable window to its contents before it is centered. setVisible
		// returns at once because the dialog is not modal.
		pack();
		centerInScreen();
		setVisible(true);
	}

	@Override
    public void actionPerformed(ActionEvent e)
    {
		// The dialog listens to its own two buttons and tells them apart by event source.
		if (e.getSource() == m_buttonClose)
		{
			setVisible(false);
			dispose();
		}
		else if (e.getSource() == m_buttonCalcNoiseFloor)
		{
			// Disabling the button stops a second calculation from starting while one is still
			// running.
			m_buttonCalcNoiseFloor.setEnabled(false);
			SwingWorker<String, Object> worker = new SwingWorker<String, Object>()
			{
				
				@Override
				protected String doInBackground() throws Exception
                {
					// This runs off the event dispatch thread, so a slow calculation does not
					// freeze the window.
					m_audioManager.calculateNoiseFloor();
					return String.valueOf(AudioUtil.getNoiseFloorDB());
				}
				
				@Override
				protected void done()
				{
					// done() runs on the event dispatch thread, where Swing components may be
					// changed. get() rethrows any failure from doInBackground wrapped in an
					// ExecutionException.
					String noiseFloor;
					try
                    {
                        noiseFloor = get();
                        m_noiseFloorLabel.setText(noiseFloor);
                        // The button is re-enabled after get() succeeds. If it throws, the
                        // trace is printed and the button is re-enabled in the catch block.
                        m_buttonCalcNoiseFloor.setEnabled(true);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        m_buttonCalcNoiseFloor.setEnabled(true);
                    }
				}
			};
			
			worker.execute();
		}
    }
	
	
}
