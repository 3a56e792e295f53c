package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Hardware step of a device with an accelerometer (the Galaxy S10) offers its rotations; the
 * one picked is recorded, and played back through "Debug Edit" it turns the device.
 */
class QTPHardwareStepTest
{
	@Test
	void aRotationPickedInTheHardwareStepIsRecordedAndTurnsTheDeviceInTheDebugWindow() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.inDebugMode((device, tab) -> {
			try
			{
				QtpModeSupport.setRecording(true);
				AbstractButton hardware = QtpModeSupport.stepButton(frame, Messages.MSG_COMPONENT_HARDWARE);
				SwingUtilities.invokeAndWait(hardware::doClick);
				AbstractButton left = TestStudio.waitFor(() -> TestStudio.find(frame, AbstractButton.class).stream()
						.filter(button -> "Rotate left".equals(button.getText()) && button.isShowing()).findFirst().orElse(null)); // No i18n
				SwingUtilities.invokeAndWait(left::doClick);
				final RecordedStep step = QtpModeSupport.saveStep(frame);
				assertEquals("Orientation", step.commandName, step.toString()); // No i18n
				assertTrue(step.commandXML.contains("[TurnLeft]"), step.commandXML); // No i18n
				QtpModeSupport.setRecording(false);

				// played back from the debug window, the step turns the device
				DeviceIF deviceIF = device.getDeviceIF();
				QtpModeSupport.runRecordedInDebugWindow(tab, step);
				TestStudio.waitFor(() -> deviceIF.getOrientationState() == Orientation.CLOSED_LEFT.getNetID());
			}
			finally
			{
				if (device.isLocked())
				{
					// the device is left upright, as the other tests expect
					QtpModeSupport.runQTPCommands(device.getMCD(), "<command name=\"Orientation\"><parameter name=\"orientation\" type=\"String\" value=\"[TurnVertical]\"/></command>", // No i18n
							QtpModeSupport.deviceXML(device));
					DeviceIF deviceIF = device.getDeviceIF();
					TestStudio.waitFor(() -> deviceIF.getOrientationState() == Orientation.CLOSED_VERTICAL.getNetID());
				}
			}
		});
	}
}
