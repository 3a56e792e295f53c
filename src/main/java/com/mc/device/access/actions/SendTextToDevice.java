/*
 * Types text on a device through its key manager, using either the device model's current key mode
 * or one given explicitly. It then tells the server how long the typing takes and blocks for that
 * long.
 */
package com.mc.device.access.actions;

import com.mc.common.ensemble.KeyGeneric;
import com.mc.common.util.StringUtil;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ServerWaitTime;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class SendTextToDevice extends DeviceActionBase {
	private static final long serialVersionUID = 1L;
	
	private static final int DEFAULT_HOLD_TIME = 200;
	private static final int DEFAULT_DELAY_TIME = 200;

	private final String m_text;
	private final String m_keyMode;
	
	public SendTextToDevice(String text,DeviceModel device,DAStudioContext context) {
		this(text,device.getKeyMode(),device,context);
	}
	
	public SendTextToDevice(String text,String keyMode,DeviceModel device,DAStudioContext context) {
		super("Send Text",device,context);
		m_text = text;
		m_keyMode = keyMode;
	}
	
	protected void execute(ActionEvent e) throws Exception {
		// Null or empty text makes the action do nothing.
		if(m_text != null && m_text.length() > 0) {
			String escapedText = escapeText(m_text);
			KeyGeneric keyGeneric = m_device.getDeviceIF().getKeyManager();
			
			// sendString returns the total time in milliseconds the sequence takes with the 200
			// hold and 200 delay values; the server is sent that wait before this thread sleeps
			// for the same time.
			int totalTime = keyGeneric.sendString(escapedText, m_keyMode.toString(), DEFAULT_HOLD_TIME, DEFAULT_DELAY_TIME);
			sendServerWaitTime(totalTime);
			Thread.sleep(totalTime);
		}
	}
	
	@Override
	protected boolean isShowBusy() {
		return false; 
	}

	private void sendServerWaitTime(int milliSecond) {
		ServerWaitTime timer = new ServerWaitTime();
		timer.setWaitTime(milliSecond);
		timer.send(m_device.getDeviceIF());
	}
	
	/**
	 * For example "a[b{c" becomes "a[[b{{c", while blank text yields an empty string.
	 */
	private static String escapeText(String text) {
		if(StringUtil.isBlank(text)) {
			return "";
		}
		// Double the characters KeyGeneric treats as special
		return text.replace("[","[[").replace("{","{{");
	}
}
