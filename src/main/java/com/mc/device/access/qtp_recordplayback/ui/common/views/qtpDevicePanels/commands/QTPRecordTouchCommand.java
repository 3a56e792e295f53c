/*
 * Records a device touch as a SendTouch command: a command DataNode gets the hold time and, when
 * given, the touch coordinates, and a translator is built for the device from it. The QTP
 * conversion and recording are handed to the background task manager, and the translator is
 * returned to the caller.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.IQTPXMLTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPDevice;
import com.mc.studio.QTPRecordingSupport;

import java.awt.Point;

public class QTPRecordTouchCommand extends QTPRecordSendKeyCommand {
	
	public IQTPXMLTranslator doRecordCommand(int holdTime, Point point) {
		DataNode touchSendKeys = new DataNode("command");
		touchSendKeys.setName("SendTouch");
		touchSendKeys.putInt("HoldTime", holdTime);
		
		// A null point leaves out the x and y keys, so only HoldTime is recorded.
		if (point != null) {
			touchSendKeys.putInt("x", point.x);
			touchSendKeys.putInt("y", point.y);
		}
		
		final IQTPXMLTranslator translator = QTPDevice.qtpXMLTranslatorFactory(m_mcd, m_deviceName, touchSendKeys);
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String objectXML = translator.convertToQTP("DAImage", true);
				String commandXML = translator.getMethodParameters("SendTouch");
				QTPRecordingSupport.recordNewQTPCommand(m_mcd, commandXML, objectXML, "SendTouch", touchSendKeys, "");
			}
		};
		m_context.getBackgroundTaskManager().executeQueuedTask("Record Touch Command", runnable);
		return translator;
	}
	
}
