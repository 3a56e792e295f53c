package com.mc.device.access.views;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mc.device.access.TestStudio;
import com.mc.ui.framework.components.panels.HTMLPagePanel;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * The page the device access editor shows while no device is open: the getting-started page of
 * the portal, which lists the packages of the signed-in user's customer and no other's.
 */
class GettingStartedPageTest
{
	@Test
	void theGettingStartedPageListsThePackagesOfTheUsersCustomerOnly() throws Exception
	{
		final HTMLPagePanel page = TestStudio.find(TestStudio.start(), HTMLPagePanel.class).get(0);
		final JEditorPane pane = TestStudio.find(page, JEditorPane.class).get(0);
		String text = TestStudio.waitFor(() -> {
			Document document = pane.getDocument();
			String shown = document.getText(0, document.getLength());
			return shown.contains("Smartphones Classic") ? shown : null;
		});
		assertFalse(text.contains("Partner Phones"), text);
	}
}
