package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.tab.QTPDeviceTab;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class QTPDeviceTabRecordingTest
{
	@Test
	void keysAndTouchesOnTheAcquiredDeviceBecomeRecordedSteps() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		DeviceModel device = null;
		try
		{
			device = QtpModeSupport.acquire();
			QTPDeviceTab tab = QtpModeSupport.tab(device);
			System.out.println("tab " + tab + " mode " + frame.getQtpModePanel().getModeText());
			QtpModeSupport.setRecording(true);
			int before = QTPRecordingSupport.getRecordedSteps().size();
			device.getDeviceIF().getKeyManager().sendKeyDownAndUpFromMask(2, null);
			RecordedStep step = QtpModeSupport.stepAfter(before);
			System.out.println("step " + step);
			DeviceImage image = QtpModeSupport.image(tab, device);
			Rectangle screen = image.getScreenRectangle();
			QtpModeSupport.click(image, screen.x + screen.width / 2, screen.y + screen.height / 2);
			step = QtpModeSupport.stepAfter(before + 1);
			System.out.println("step " + step);
		}
		finally
		{
			QtpModeSupport.release(device);
		}
	}
}
