package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.TestStudio;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Execute Action step lists the projects of the user's workspace (the stand-in account's
 * sample project) and their actions with their parameters, and records the action picked, by the
 * class where it lies; "Debug Edit" runs it on the device.
 */
class QTPExecuteActionTest
{
	@Test
	void anActionOfTheWorkspacesProjectIsPickedRecordedWithItsParametersAndPlayedBack() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		// the workspace's projects are read in the background when the program starts
		TestStudio.waitFor(() -> DeviceAccessContext.getDefaultContext().getProjectInformationHelper().getPublishedProjects().containsValue("SignInTests")); // No i18n
		QtpModeSupport.inDebugMode((device, tab) -> {
			QtpModeSupport.setRecording(true);
			AbstractButton executeAction = QtpModeSupport.stepButton(frame, Messages.MSG_COMPONENT_EXECUTE_ACTION);
			SwingUtilities.invokeAndWait(executeAction::doClick);

			JComboBox projects = TestStudio.waitFor(() -> combo(frame, "SignInTests")); // No i18n
			SwingUtilities.invokeAndWait(() -> select(projects, "SignInTests")); // No i18n
			JComboBox actions = TestStudio.waitFor(() -> combo(frame, "SignIn")); // No i18n
			SwingUtilities.invokeAndWait(() -> select(actions, "SignIn")); // No i18n
			JTable parameters = TestStudio.waitFor(() -> TestStudio.find(frame, JTable.class).stream().filter(table -> table.getRowCount() == 2).findFirst().orElse(null));
			Map<Object, Object> values = new HashMap<Object, Object>();
			for (int row = 0; row < parameters.getRowCount(); row++)
			{
				values.put(parameters.getValueAt(row, 0), parameters.getValueAt(row, 1));
			}
			assertEquals(Map.of("user", "tess", "password", "secret"), values); // No i18n

			RecordedStep step = QtpModeSupport.saveStep(frame);
			assertEquals("KDAAction", step.commandName, step.toString()); // No i18n
			assertTrue(step.commandXML.contains("tess") && step.commandXML.contains("secret"), step.commandXML); // No i18n
			assertTrue(step.objectXML.contains("Value=\"actions.SignIn\""), step.objectXML); // No i18n
			QtpModeSupport.setRecording(false);

			// the project's compiled action types the user and the password on the device
			int typed = device.getDeviceIF().getSentTexts().size();
			QtpModeSupport.runRecordedInDebugWindow(tab, step);
			String shown = QtpModeSupport.debugResult(text -> text.contains(": ")); // No i18n
			assertTrue(shown.startsWith("0: "), shown); // SUCCESS
			List<String> texts = device.getDeviceIF().getSentTexts();
			assertEquals("tesssecret", String.join("", texts.subList(typed, texts.size()))); // No i18n
		});
	}

	/** The shown combo box with an item whose text is that. */
	static JComboBox combo(MainFrameLite frame, String item)
	{
		for (JComboBox combo : TestStudio.find(frame, JComboBox.class))
		{
			for (int i = 0; combo.isShowing() && i < combo.getItemCount(); i++)
			{
				if (item.equals(String.valueOf(combo.getItemAt(i))))
				{
					return combo;
				}
			}
		}
		return null;
	}

	static void select(JComboBox combo, String item)
	{
		for (int i = 0; i < combo.getItemCount(); i++)
		{
			if (item.equals(String.valueOf(combo.getItemAt(i))))
			{
				combo.setSelectedIndex(i);
			}
		}
	}
}
