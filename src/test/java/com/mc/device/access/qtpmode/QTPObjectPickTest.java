package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Object Pick step's view finds the iPhone's picker and shows its wheels' values; the values
 * chosen are saved with the step and set on the device's picker when "Debug Edit" plays it back.
 */
class QTPObjectPickTest
{
	@Test
	void valuesPickedOnTheIPhonesPickerAreSetOnItWhenPlayedBack() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.inDebugMode("iPhone 8 (iOS)", (device, tab) -> { // No i18n
			QtpModeSupport.setRecording(true);
			SwingUtilities.invokeAndWait(QtpModeSupport.stepButton(frame, "Object Pick")::doClick); // No i18n
			TestStudio.waitFor(() -> TestStudio.find(frame, DeviceLayoutView.class).stream()
					.filter(view -> view.isShowing() && view.getXml().contains("UIPickerView")).findFirst().orElse(null)); // No i18n
			JComboBox day = wheel(frame, "Friday"); // No i18n
			JComboBox time = wheel(frame, "06:30"); // No i18n
			assertEquals("Monday", day.getSelectedItem()); // No i18n
			SwingUtilities.invokeAndWait(() -> {
				day.setSelectedItem("Friday"); // No i18n
				time.setSelectedItem("06:30"); // No i18n
			});
			RecordedStep step = QtpModeSupport.saveStep(frame);
			assertTrue(step.commandXML.contains("value=\"Friday; 06:30\""), step.toString()); // No i18n
			QtpModeSupport.setRecording(false);

			QtpModeSupport.runRecordedInDebugWindow(tab, step);
			assertTrue(QtpModeSupport.debugResult(result -> result.matches("\\d+: .*")).startsWith("0: ")); // No i18n
			String layout = device.getDeviceIF().getProperty("LAYOUT_XML"); // No i18n
			assertTrue(layout.contains("text=\"Friday\"") && layout.contains("text=\"06:30\""), layout); // No i18n
		});
	}

	/** The showing wheel box of the page that offers the value. */
	private static JComboBox wheel(MainFrameLite frame, String value) throws Exception
	{
		return TestStudio.waitFor(() -> TestStudio.find(frame, JComboBox.class).stream()
				.filter(box -> box.isShowing() && ((javax.swing.DefaultComboBoxModel) box.getModel()).getIndexOf(value) >= 0).findFirst().orElse(null));
	}
}
