/*
 * Checks the Report an Issue action end to end: it fires the action on a held device, types a
 * description into its dialog, presses Report, and then compares the newest report the portal
 * holds with the device and the signed-in user. The finally block closes both dialogs before it
 * releases the device, so a failed assertion leaves nothing open.
 */
package com.mc.device.access.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.cloud.CloudPortal;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Device > Report an Issue (offered by the data's account): the report reaches the portal, which
 * keeps it, and the user is told it was reported.
 */
class ReportDeviceIssueTest
{
	@Test
	void anIssueReportedFromTheDeviceMenuIsKeptByThePortal() throws Exception
	{
		DeviceModel device = TestStudio.acquire("Galaxy S10 (Android)", 1);
		try
		{
			// The action is fired directly with a synthetic event, with no menu involved, and the
			// next line waits for the dialog it opens.
			new ReportDeviceIssue(device, 1, TestStudio.context()).actionPerformed(new ActionEvent(this, 0, "report"));
			final JDialog dialog = TestStudio.waitForDialog("Issue type");
			// invokeAndWait sets the text on the Swing thread and returns only once the text is
			// set, so the Report press sees the typed description.
			SwingUtilities.invokeAndWait(() -> TestStudio.find(dialog, JTextArea.class).get(0).setText("The screen freezes after rotating."));
			TestStudio.clickLater(TestStudio.waitForButton(dialog, "Report"));
			JDialog answer = TestStudio.waitForDialog("Your issue has been reported successfully.");
			// The last report in the portal's list is taken as this test's report, which holds
			// only if no other report arrives between the click and this read.
			JSONObject report = CloudPortal.getInstance().getReports().get(CloudPortal.getInstance().getReports().size() - 1);
			assertEquals("The screen freezes after rotating.", report.getString("issueDescription"));
			assertEquals(device.getMCD(), report.getInt("deviceMcd"));
			assertEquals(TestStudio.context().getDataAccess().getMuser().getEmail(), report.getString("email"));
			TestStudio.click(TestStudio.waitForButton(answer, "OK"));
		}
		finally
		{
			TestStudio.closeDialogs("Your issue has been reported");
			TestStudio.closeDialogs("Issue type");
			TestStudio.release(device);
		}
	}
}
