package com.mc.device.access.features.simcard;

import com.mc.common.ensemble.DeviceIF;
import com.mc.netobjects.KeyData;
import com.mc.netobjects.PressKeys;
import com.mc.netobjects.SendCommand;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.deprecated.ModalProgressDialog;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

/**
 * This class opens up a modal progress dialog and, as its task, powers up the device and then
 * if applicable automates the GPRS settings.
 * 
 */
public class ResetDevice implements Runnable, ModalProgressDialog.Task{

	protected ModalProgressDialog m_progressDialog = null;
    
	private String m_titleDialog="Resetting the Device";
	
	/**
	 * Sets the reference to the ModalProgressDialog object used to display this dialog.
	 * @param progressDialog the ModalProgressDialog object to be managed by this dialog.
	 */
	public void setProgressDialog( ModalProgressDialog progressDialog ){ m_progressDialog = progressDialog; }
	
	private DeviceIF		m_deviceIF;
	MainFrame	 m_mainFrame;
	String 			m_message;
	int				 m_progress = 0;
	ChangeListener		m_listener;
	boolean			 m_powerUpPhone; 
	boolean			 m_navGPRS; 
	private boolean	 m_powerUpFailed;

	/**
	 * @param mainFrame parent frame for the dialogs
	 * @param deviceIf device to work on
	 * @param powerup whether the device should be powered up
	 * @param navGPRS whether to offer navigation to the GPRS settings
	 */
	public ResetDevice(MainFrame mainFrame, DeviceIF deviceIf, boolean powerup, boolean navGPRS) {
		m_deviceIF		= deviceIf;
		m_mainFrame 	= mainFrame;
		m_message		= "Reseting the Device";
		m_powerUpPhone	= powerup;
		m_navGPRS		= navGPRS;
	}

	
	/**
	 * Creates the modal progress dialog and runs this task in it.
	 */
	public void start() {
			// A new dialog is created on every start, replacing any set through setProgressDialog.
			m_progressDialog = new ModalProgressDialog(m_mainFrame, m_titleDialog, "Acquire SIM & Power Up Device", "Acquiring SIM Card...");

		m_progressDialog.addTask(this);
		// The dialog runs this task on its own thread, which calls run() below.
		m_progressDialog.run();
	}

	/* 
	 * This method will be called by the progress dialog on a separate thread to perform the work that it 
	 * must while displaying progress to the user.  This method should not call this.run() directly but
	 * rather should be called (indirectly) with one of the dialog.run() methods.
	 * @see java.lang.Runnable#run()
	 */
	public void run(){
		
		if (m_powerUpPhone) {
			m_message = "Powering up the Device";
			m_progress = 10;
			// addChangeListener must have been called before run, because every progress update
			// calls the listener with a null event.
			m_listener.stateChanged(null);
			powerUpDevice( m_deviceIF );
			m_message = m_powerUpFailed ? "Power up failed" : "Power up complete";  m_progress = 99; m_listener.stateChanged(null);
		}
	
		if ( m_navGPRS) {
			// check if this phone has a GPRS marked script
			boolean scriptAvailable = m_deviceIF.checkMarkedScriptAvailable(1);
			if ( scriptAvailable ) {
				
				int ret = JOptionPane.showConfirmDialog(m_mainFrame ,
						"This is a SIM unlocked device.  In order to access Internet or other\r\n" +
						"data services, you will need to select the correct GPRS settings for the selected\r\n" +
						"service provider.  Would you like to navigate to the GPRS settings menu now?",	"GPRS Network Settings",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				
				if (ret == JOptionPane.YES_OPTION) {
					m_message = "Navigate to GPRS ..."; m_progress = 0;
					m_listener.stateChanged(null);

					m_deviceIF.startMarkedScript(1, null );
					while( m_deviceIF.checkMarkedScriptRunning(1)  ) {
						try {
							Thread.sleep(1000);
							// Progress rises by 4 per one-second poll while it is at most 95.
							// Starting from 0 it stops at 96 after 24 polls, however long the
							// script runs.
							m_progress=m_progress<=95?m_progress=m_progress+4:m_progress;
							m_message = "Navigating to GPRS setting ...";
							m_listener.stateChanged(null);
						}
						catch( Exception ex ) {
						}
					}

					m_progress = 99; m_listener.stateChanged(null );
					if ( m_deviceIF.checkMarkedScriptSuccess(1) ) {
						setMessage("Please select the GPRS profile for this network before continuing.");
						JOptionPane.showMessageDialog(m_mainFrame, m_message);
					}
					else {
						m_message = "The GPRS settings automation script failed!\r\n" +
								"Please manually select the GPRS profile for this network before continuing.";
						JOptionPane.showMessageDialog(m_mainFrame, m_message);
					}
				} else {
					// Declining the prompt discards the marked script.
					m_deviceIF.discardMarkedScript(1);
				}
			}
		}
	}// run()

	
	/**
	 * Same power-up sequence as DeviceUtil.powerUpDevice, but it reports each step through the
	 * progress listener.
	 */
	public void powerUpDevice(DeviceIF deviceIf  ) {
		float increment;
		m_powerUpFailed = false;
		
		try {
			setMessage("Waiting for the phone to detect power...");
			if ( deviceIf.getDevice().getBattconnectToPowerpressInMilliseconds() != 0 )
				Thread.sleep(deviceIf.getDevice().getBattconnectToPowerpressInMilliseconds());
			else
				Thread.sleep(5000);
		}
		catch (Exception ex) {
		}

		m_progress = 20;setMessage("Pressing the Power key...");
		PressKeys pressKeys = new PressKeys();
		KeyData keyData = pressKeys.growKeyData();
		keyData.setVKeyCode("Power");
		if ( deviceIf.getDevice().getPowerpressInMilliseconds() != 0 )
			keyData.setHoldTime( deviceIf.getDevice().getPowerpressInMilliseconds());
		else
			keyData.setHoldTime( 5000 );
		keyData.setDelayTime(100);
		deviceIf.sendPressKeys( pressKeys );

		try {
			if ( deviceIf.getDevice().getPowerpressToSendresetInMilliseconds() != 0 )
				Thread.sleep( deviceIf.getDevice().getPowerpressToSendresetInMilliseconds());
			else
				Thread.sleep(3000 );
		
			m_progress = 30; setMessage("Waiting for device to initialize...");
			SendCommand sendCommand = new SendCommand();
			sendCommand.setCode(183); // hex B7 : reset command
			sendCommand.send( deviceIf );

			// loop for specified milliseconds, update status bar every second
			// up to 95 percent
			int waitTime = deviceIf.getDevice().getSendresetToPowerupInMilliseconds();
			// A wait below 1000 ms, including zero, becomes 15000 ms.
			if (waitTime < 1000) waitTime=15000;
			// Integer division happens before the float conversion. For 15000 ms, 70/15 gives 4.
			// For 20000 ms, 70/20 gives 3. Above 70000 ms the increment is 0 and the bar does not
			// move.
			increment = 70/(waitTime/1000);
			// The loop stops once 1000 ms or less remains, and that rest is slept after the jump
			// to 99. For example, 15500 ms gives 15 loops and a final 500 ms.
			while( waitTime > 1000 ) {
				// Keeps the bar below 95 until the final jump to 99.
				if (m_progress + (int)increment < 95) {
					m_progress += (int)increment;
					m_listener.stateChanged(null);
				}
				Thread.sleep(1000);
				waitTime-=1000;
			}

			m_progress = 99; m_listener.stateChanged(null );
			Thread.sleep(waitTime);
		}
		catch (Exception ex) {
			m_powerUpFailed = true;
		}
	}

	/**
	 * Sets the overall progress status message.
	 * @param msg A string representing the name of the current step in the progress.
	 */
	public void setMessage( String msg ){ m_message = msg; m_listener.stateChanged(null); }

	/**
	 * Gets the overall progress status message.
	 * @return A string presenting the name of the current step in the progress.
	 */
	public String getMessage(){ return( m_message ); }

	public int getPercentComplete(){ return( m_progress ); }

	/**
	 * Only one listener is kept, and a later call replaces the earlier one.
	 */
	public void addChangeListener( ChangeListener l ) { m_listener = l; }

}
