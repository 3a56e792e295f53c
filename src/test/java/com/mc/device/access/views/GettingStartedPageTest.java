package com.mc.device.access.views;

import com.mc.device.access.TestStudio;
import com.mc.ui.framework.components.panels.HTMLPagePanel;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * The page the device access editor shows while no device is open: the getting-started page of
 * the portal, or the local page when the portal's page can't be loaded, never an empty pane.
 */
class GettingStartedPageTest
{
	@Test
	void theGettingStartedPageShowsAPage() throws Exception
	{
		final HTMLPagePanel page = TestStudio.find(TestStudio.start(), HTMLPagePanel.class).get(0);
		final JEditorPane pane = TestStudio.find(page, JEditorPane.class).get(0);
		TestStudio.waitFor(() -> {
			Document document = pane.getDocument();
			return document.getText(0, document.getLength()).trim().length() > 0;
		});
	}
}
