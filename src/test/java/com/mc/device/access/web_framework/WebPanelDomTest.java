package com.mc.device.access.web_framework;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.PlaybackTestSupport;
import com.mc.device.access.qtp_recordplayback.ui.common.components.editors.QTPRecordPlaybackEditor;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPWebClickPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPWebTabPanel;
import com.mc.device.access.views.DeviceAccessEditor;
import com.mc.studio.MainFrame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/**
 * The web panel of a web step loads the DOM of the page open on the device from the web test agent
 * and lists the page's elements.
 */
class WebPanelDomTest
{
	private static final String PAGE = "<html><head><title>Sign in</title></head><body>"
			+ "<form><input id=\"user\" name=\"user\" type=\"text\"/>"
			+ "<input id=\"password\" name=\"password\" type=\"password\"/>"
			+ "<button id=\"signIn\" name=\"signIn\">Sign in</button></form></body></html>";

	@Test
	void theWebTouchPanelLoadsThePagesDomFromTheAgent() throws Exception
	{
		final MainFrame mainFrame = TestStudio.start();
		DeviceModel device = null;
		QTPWebTabPanel panel = null;
		mainFrame.showEditor(mainFrame.retrieveEditor(QTPRecordPlaybackEditor.class).getID());
		try (LoopbackWebAgent agent = LoopbackWebAgent.serving(PAGE))
		{
			device = PlaybackTestSupport.acquire("Galaxy S10 (Android)", 1);
			device.getDevice().setHtml5ConfigState(1);
			final DeviceController controller = TestStudio.context().retreiveController(device);
			panel = PlaybackTestSupport.onEventThread(() -> new QTPCommandPanelFactory(controller, TestStudio.context()).createQTPWebClickPanel());
			final QTPWebClickPanel webPanel = PlaybackTestSupport.findIn(panel, QTPWebClickPanel.class).get(0);
			TestStudio.waitFor(() -> webPanel.isReady() && webPanel.getDomString() != null);

			assertTrue(agent.getRequests().contains("GET /" + device.getMCD() + "/dom"), agent.getRequests().toString());
			assertTrue(webPanel.getDomString().contains("signIn"), webPanel.getDomString());
			// the elements of the page, by name, to pick the step's element from
			List<String> names = TestStudio.waitFor(() -> {
				for (JComboBox combo : PlaybackTestSupport.findIn(webPanel, JComboBox.class))
				{
					List<String> items = new ArrayList<String>();
					for (int i = 0; i < combo.getItemCount(); i++)
					{
						items.add(String.valueOf(combo.getItemAt(i)));
					}
					if (items.contains("signIn"))
					{
						return items;
					}
				}
				return null;
			});
			assertTrue(names.containsAll(List.of("user", "password", "signIn")), names.toString());
		}
		finally
		{
			if (device != null)
			{
				device.getDevice().setHtml5ConfigState(0);
			}
			if (panel != null)
			{
				final QTPWebTabPanel shown = panel;
				PlaybackTestSupport.onEventThread(() -> {
					shown.cleanup();
					return null;
				});
			}
			PlaybackTestSupport.release(device);
			mainFrame.showEditor(mainFrame.retrieveEditor(DeviceAccessEditor.class).getID());
		}
	}
}
