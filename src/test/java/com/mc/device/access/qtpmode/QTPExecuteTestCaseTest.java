/*
 * Drives the Execute Test Case step page through Swing calls on the event thread and checks what
 * it records. The first test, in debug mode, saves before any project is chosen and expects a
 * validation message with the recorded-step count unchanged. It then picks the project and a test
 * case, saves, and plays the recorded step back in the debug window, expecting a result that
 * starts with "0: ". The second test selects the last test case twice and checks that its
 * parameter table keeps the same row count. Both tests wait for the background project read, and
 * both reuse QTPExecuteActionTest's combo lookup and selection helpers.
 */
package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.TestStudio;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Execute Test Case step asks for a project before it saves, and records the test case picked
 * from the workspace's project with the parameter values given; "Debug Edit" runs it on the device.
 */
class QTPExecuteTestCaseTest
{
	@Test
	void aTestCaseIsRecordedOnlyOnceAProjectAndTestCaseArePickedAndPlaysBack() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		// The published projects are read in the background, and the project combo looked up below
		// must list this one, so the test waits for it before opening the page.
		TestStudio.waitFor(() -> DeviceAccessContext.getDefaultContext().getProjectInformationHelper().getPublishedProjects().containsValue("SignInTests")); // No i18n
		QtpModeSupport.inDebugMode((device, tab) -> {
			QtpModeSupport.setRecording(true);
			AbstractButton executeTestCase = QtpModeSupport.stepButton(frame, Messages.MSG_COMPONENT_EXECUTE_TEST_CASE);
			SwingUtilities.invokeAndWait(executeTestCase::doClick);
			// combo returns null until a showing combo box lists the project, and the combo box
			// that waitFor returns is kept for the selection made later.
			JComboBox projects = TestStudio.waitFor(() -> QTPExecuteActionTest.combo(frame, "SignInTests")); // No i18n

			// saved with no project picked, the page asks for one and nothing is recorded
			int before = QTPRecordingSupport.getRecordedSteps().size();
			// Save is pressed while no project is picked, and the count taken just before lets the
			// assertion below show that the refused save added no step.
			SwingUtilities.invokeAndWait(QtpModeSupport.enabledButtonNow(frame, "Save")::doClick); // No i18n
			// The refusal is seen only as a showing text area whose text is exactly this message,
			// so any change to its wording breaks the wait.
			TestStudio.waitFor(() -> TestStudio.find(frame, JTextArea.class).stream().anyMatch(area -> area.isShowing() && "A project must be selected.".equals(area.getText()))); // No i18n
			assertEquals(before, QTPRecordingSupport.getRecordedSteps().size());

			SwingUtilities.invokeAndWait(() -> QTPExecuteActionTest.select(projects, "SignInTests")); // No i18n
			// The test case list is found by its prompt item from Messages, and it is looked up
			// only after the project has been selected.
			JComboBox testCases = TestStudio.waitFor(() -> QTPExecuteActionTest.combo(frame, Messages.MSG_COMPONENT_SELECT_A_TEST_CASE));
			SwingUtilities.invokeAndWait(() -> {
				// Every item whose text ends with the name is selected in turn, so the last match
				// wins; if nothing matches, the selection stays where it was.
				for (int i = 0; i < testCases.getItemCount(); i++)
				{
					if (String.valueOf(testCases.getItemAt(i)).endsWith("SignInTest")) // No i18n
					{
						testCases.setSelectedIndex(i);
					}
				}
			});
			SwingUtilities.invokeAndWait(QtpModeSupport.enabledButtonNow(frame, "Save")::doClick); // No i18n
			// The count taken before the refused save still marks where the new step lands,
			// because that save added nothing.
			RecordedStep step = QtpModeSupport.stepAfter(before);
			assertEquals("KDATestCase", step.commandName, step.toString()); // No i18n
			// The chosen test case appears by value in the object XML, and the parameter value
			// taken from the project appears in the command XML.
			assertTrue(step.objectXML.contains("Value=\"SignInTest\"") && step.commandXML.contains("tess"), step.toString()); // No i18n
			QtpModeSupport.setRecording(false);
			QtpModeSupport.runRecordedInDebugWindow(tab, step);
			String shown = QtpModeSupport.debugResult(text -> text.contains(": ")); // No i18n
			assertTrue(shown.startsWith("0: "), shown); // SUCCESS
		});
	}

	@Test
	void aTestCasePickedAgainShowsItsParametersOnce() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		TestStudio.waitFor(() -> DeviceAccessContext.getDefaultContext().getProjectInformationHelper().getPublishedProjects().containsValue("SignInTests")); // No i18n
		// onTab is used instead of inDebugMode because this test never plays a step back.
		QtpModeSupport.onTab((device, tab) -> {
			QtpModeSupport.setRecording(true);
			SwingUtilities.invokeAndWait(QtpModeSupport.stepButton(frame, Messages.MSG_COMPONENT_EXECUTE_TEST_CASE)::doClick);
			JComboBox projects = TestStudio.waitFor(() -> QTPExecuteActionTest.combo(frame, "SignInTests")); // No i18n
			SwingUtilities.invokeAndWait(() -> QTPExecuteActionTest.select(projects, "SignInTests")); // No i18n
			JComboBox testCases = TestStudio.waitFor(() -> QTPExecuteActionTest.combo(frame, Messages.MSG_COMPONENT_SELECT_A_TEST_CASE));
			// The index is taken once, so both selections use the same item; with 3 items it is 2.
			int last = testCases.getItemCount() - 1;
			SwingUtilities.invokeAndWait(() -> testCases.setSelectedIndex(last));
			// The first showing table that has at least one row is taken as the parameter table.
			JTable parameters = TestStudio.waitFor(() -> TestStudio.find(frame, JTable.class).stream().filter(table -> table.isShowing() && table.getRowCount() > 0).findFirst().orElse(null));
			int rows = parameters.getRowCount();
			// Swing's JComboBox fires its action event again even when the same item is chosen, so
			// a listener that appended rows would double them; 2 rows must stay 2.
			SwingUtilities.invokeAndWait(() -> testCases.setSelectedIndex(last));
			// invokeAndWait has returned, so the handlers of the reselection have run before the
			// rows are counted.
			assertEquals(rows, parameters.getRowCount());
			QtpModeSupport.setRecording(false);
		});
	}
}
