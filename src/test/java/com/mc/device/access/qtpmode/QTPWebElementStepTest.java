package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPWebElementPanel;
import com.mc.device.commands.DeviceCommandList;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A Web Element step recorded on the page the Open Browser step opened (the field picked by its
 * name, a value to set) sets that value on the device's page when "Debug Edit" plays it back.
 */
class QTPWebElementStepTest
{
	@Test
	void aWebElementStepPlayedBackInTheDebugWindowSetsTheFieldOnThePage() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.inDebugMode((device, tab) -> {
			try
			{
				DeviceIF deviceIF = device.getDeviceIF();
				QtpModeSupport.runQTPCommands(device.getMCD(), QTPWebPanelTest.OPEN_BROWSER, QtpModeSupport.deviceXML(device));

				QtpModeSupport.setRecording(true);
				SwingUtilities.invokeAndWait(QtpModeSupport.stepButton(frame, "Web Element")::doClick); // No i18n
				QTPWebElementPanel panel = TestStudio.waitFor(() -> TestStudio.find(frame, QTPWebElementPanel.class).stream().filter(QTPWebElementPanel::isShowing).findFirst().orElse(null));
				JComboBox names = (JComboBox) QTPWebPanelTest.field(panel, "m_comboSelectorValue"); // No i18n
				TestStudio.waitFor(() -> ((DefaultComboBoxModel) names.getModel()).getIndexOf("user") >= 0); // No i18n
				JTextField value = (JTextField) QTPWebPanelTest.field(panel, "m_textFieldElementValue"); // No i18n
				SwingUtilities.invokeAndWait(() -> {
					names.setSelectedItem("user"); // No i18n
					value.setText("tess"); // No i18n
				});
				RecordedStep step = QtpModeSupport.saveStep(frame);
				assertEquals("Set", step.commandName, step.toString()); // No i18n
				QtpModeSupport.setRecording(false);
				assertTrue(deviceIF.getProperty("LAYOUT_XML").contains("[User name]"), deviceIF.getProperty("LAYOUT_XML")); // No i18n

				// played back from the debug window, the step fills the field, and the screen shows it
				QtpModeSupport.runRecordedInDebugWindow(tab, step);
				TestStudio.waitFor(() -> deviceIF.getProperty("LAYOUT_XML").contains("[tess]")); // No i18n
				TestStudio.waitFor(() -> "Set user: tess".equals(deviceIF.getCloudDevice().getLastInput())); // No i18n
			}
			finally
			{
				DeviceCommandList.getDeviceCommandList(device.getDeviceIF()).killBrowserWait(new StringBuilder());
			}
		});
	}
}
