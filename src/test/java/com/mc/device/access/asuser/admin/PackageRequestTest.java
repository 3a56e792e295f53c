package com.mc.device.access.asuser.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.actions.RequestMorePackages;
import com.mc.net.cloud.StandInCloud;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Started as the cloud administrator, who is not the account's administrator: Request More
 * Packages mails the chosen package to the customer's primary contact, which the cloud keeps in
 * its mail log, and the user is told the request was sent.
 */
class PackageRequestTest
{
	@Test
	void aPackageRequestReachesThePrimaryContactAndTheUserIsToldItWasSent() throws Exception
	{
		TestStudio.start();
		AtomicReference<Object> end = TestStudio.start(new RequestMorePackages(TestStudio.context()));
		final JDialog dialog = TestStudio.waitForDialog("Tablets");
		SwingUtilities.invokeAndWait(() -> TestStudio.find(dialog, JCheckBox.class).get(0).doClick());
		TestStudio.clickLater(TestStudio.waitForButton(dialog, "Submit"));
		try
		{
			JDialog sent = TestStudio.waitForDialog("Package request submitted");
			assertEquals("Request Sent", sent.getTitle());
			assertTrue(TestStudio.texts(sent).contains("has been sent to your account administrator."), TestStudio.texts(sent));
			List<String> mails = StandInCloud.getInstance().getMailLog();
			String mail = mails.get(mails.size() - 1);
			assertTrue(mail.contains("from ada.admin@testlab.example to tess.tester@testlab.example: Tablets~6;"), mail);
			TestStudio.click(TestStudio.waitForButton(sent, "Close"));
			TestStudio.end(end);
		}
		finally
		{
			TestStudio.closeDialogs("Package request submitted");
		}
	}
}
