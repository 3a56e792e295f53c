/*
 * Sends a user-written SMS through the data network. It is addressed with the phone number and
 * device ID read from the device when the action is built, so later changes to the device are not
 * picked up.
 */
package com.mc.device.access.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.SendSMS;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

/**
 * Sends a SMS text message specified by the user.
 */
public class SendSms extends DeviceActionBase {
	private static final long serialVersionUID = 1L;

	public static final int MAX_SMS_LENGTH = 160;

	private final String m_smsText;
	private final String m_phoneNumber;
	private final String m_deviceId;
	
	public SendSms(String smsText,DeviceModel device,DAStudioContext context) {
		super("Send SMS",device,context);
		
		// Null text and text over 160 characters are rejected before any field is set; exactly 160
		// is allowed, while 161 fails with "SMS text too long (161 > 160)".
		if (smsText == null) 
			throw new IllegalArgumentException("No sms text specified");
		else if (smsText.length() > MAX_SMS_LENGTH) 
			throw new IllegalArgumentException("SMS text too long (" + smsText.length() + " > " + MAX_SMS_LENGTH + ")");
		
		m_smsText = smsText;
		m_phoneNumber = device.getDeviceIF().getDevice().getPhoneNumber();
		m_deviceId = String.valueOf(device.getDeviceID());
	}
	
	@Override
	public void execute(ActionEvent e) throws Exception {
		SendSMS sendSMS = new SendSMS();
		sendSMS.setTextMessage(m_smsText);
		sendSMS.setPhoneNumber(m_phoneNumber);
		sendSMS.setDeviceId(m_deviceId);
		sendSMS.send(m_context.getDataAccess().getDataNetwork());
	}
	
	@Override
	protected boolean isShowBusy() {
		return false; // No wait needed...
	}
}
