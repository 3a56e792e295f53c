package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.api.webtest.enums.ElementSelectors;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTP_RETURN_CODE;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPRecordingModePanel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPWebClickPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPWebPanel;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.commands.DeviceCommandList;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * On the page the device's browser opened with an Open Browser step, a tap while recording
 * web-based becomes a click step, and the web panel of a Web Touch step lists the page's elements
 * from the web test agent, evaluates a CSS selector and an XPath there and inspects elements (the
 * device highlights them until Inspect Off); with no page open the panel does not wait for one: it
 * gets an empty page, which Copy DOM copies.
 */
class QTPWebPanelTest
{
	static final String OPEN_BROWSER = "<command name=\"OpenBrowser\"><parameter name=\"URL\" type=\"String\" value=\"testsite.local\"/>" // No i18n
			+ "<parameter name=\"CloseAllBrowserSessions\" type=\"Boolean\" value=\"false\"/><parameter name=\"ClearCache\" type=\"Boolean\" value=\"false\"/></command>"; // No i18n

	@Test
	void theWebPanelWorksOnThePageTheOpenBrowserStepOpened() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.onTab((device, tab) -> {
			try
			{
				DeviceIF deviceIF = device.getDeviceIF();
				QTPExecutionResult opened = QtpModeSupport.runQTPCommands(device.getMCD(), OPEN_BROWSER, QtpModeSupport.deviceXML(device));
				assertEquals(QTP_RETURN_CODE.SUCCESS.getValue(), opened.getResult(), opened.getResultString());

				// recording web-based, a tap on the page's Sign in button becomes a click step on it
				QtpModeSupport.startRecording(frame, QTPRecordingModePanel.WEB_BASED);
				int before = QTPRecordingSupport.getRecordedSteps().size();
				DeviceImage image = QtpModeSupport.image(device);
				Rectangle screen = image.getScreenRectangle();
				// the fifth row of the page (the button), as the device lays it out
				QtpModeSupport.click(image, screen.x + screen.width / 2, screen.y + (240 + 4 * 110 + 45) * screen.height / 1480);
				RecordedStep step = QtpModeSupport.stepAfter(before);
				assertEquals("Click", step.commandName, step.toString()); // No i18n
				assertTrue(step.objectXML.contains("signIn"), step.objectXML); // No i18n
				QtpModeSupport.pickRecordingMode(frame, QTPRecordingModePanel.OBJECT_BASED);
				QtpModeSupport.setRecording(false);

				// the Web Touch step's panel lists the page's elements
				QTPWebClickPanel panel = openWebTouch(frame);
				TestStudio.waitFor(() -> panel.isReady() && panel.getDomString() != null && panel.getDomString().contains("signIn")); // No i18n

				// a CSS selector evaluated on the page lists the element it finds
				JComboBox selectors = TestStudio.find(panel, JComboBox.class).stream().filter(combo -> combo.getItemCount() > 0 && combo.getItemAt(0) instanceof ElementSelectors).findFirst().get();
				JTextField value = (JTextField) field(panel, "m_textFieldElementSelectorValue"); // No i18n
				SwingUtilities.invokeAndWait(() -> {
					selectors.setSelectedItem(ElementSelectors.CSS);
					value.setText("form > button"); // No i18n
					TestStudio.button(panel, "Evaluate").doClick(); // No i18n
				});
				listsOnly(panel, "signIn"); // No i18n

				// so does an XPath typed on the same page
				SwingUtilities.invokeAndWait(() -> {
					selectors.setSelectedItem(ElementSelectors.XPATH);
					value.setText("//input[@name='user']"); // No i18n
				});
				listsOnly(panel, "user"); // No i18n

				// inspecting the element picked by name highlights it on the device's screen
				JComboBox names = (JComboBox) field(panel, "m_comboSelectorValue"); // No i18n
				SwingUtilities.invokeAndWait(() -> selectors.setSelectedItem(ElementSelectors.NAME));
				TestStudio.waitFor(() -> ((javax.swing.DefaultComboBoxModel) names.getModel()).getIndexOf("user") >= 0); // No i18n
				SwingUtilities.invokeAndWait(() -> {
					names.setSelectedItem("user"); // No i18n
					TestStudio.button(panel, "Inspect On").doClick(); // No i18n
				});
				TestStudio.waitFor(() -> deviceIF.getProperty("LAYOUT_XML").contains("&gt; [User name]")); // No i18n
				// Inspect Off takes the mark off the screen
				SwingUtilities.invokeAndWait(() -> TestStudio.button(panel, "Inspect Off").doClick()); // No i18n
				TestStudio.waitFor(() -> !deviceIF.getProperty("LAYOUT_XML").contains("&gt; ")); // No i18n
			}
			finally
			{
				DeviceCommandList.getDeviceCommandList(device.getDeviceIF()).killBrowserWait(new StringBuilder());
			}
		});
	}

	@Test
	void theWebPanelAnswersAtOnceWhenNoPageIsOpen() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.onTab((device, tab) -> {
			DeviceCommandList.getDeviceCommandList(device.getDeviceIF()).killBrowserWait(new StringBuilder());
			QTPWebClickPanel panel = openWebTouch(frame);
			// well within the 30 s the panel waits for a DOM (waitFor gives up after 10 s): an empty page
			TestStudio.waitFor(panel::isReady);
			assertEquals("<html><head></head><body></body></html>", panel.getDomString()); // No i18n
			// which the DOM Tree's Copy DOM puts on the clipboard
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(new StringSelection(""), null);
			SwingUtilities.invokeAndWait(TestStudio.button(panel, "DOM Tree")::doClick); // No i18n
			JDialog dom = TestStudio.waitForDialog("Copy DOM"); // No i18n
			SwingUtilities.invokeAndWait(TestStudio.button(dom, "Copy DOM")::doClick); // No i18n
			String copied = (String) clipboard.getData(DataFlavor.stringFlavor);
			TestStudio.closeDialogs("Copy DOM"); // No i18n
			assertTrue(copied.startsWith("<html>") && copied.contains("<body></body>"), copied); // No i18n
		});
	}

	@Test
	void turningTheFilterOffAgainDropsTheAttributeFilterPickedBefore() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.onTab((device, tab) -> {
			DeviceCommandList.getDeviceCommandList(device.getDeviceIF()).killBrowserWait(new StringBuilder());
			QTPWebClickPanel panel = openWebTouch(frame);
			TestStudio.waitFor(panel::isReady);
			AbstractButton filter = (AbstractButton) field(panel, "m_checkBoxNoFilter"); // No i18n
			AbstractButton attribute = (AbstractButton) field(panel, "m_radioButtonAttr"); // No i18n
			// the user turns the filter on, picks the attribute filter, then turns the filter off
			SwingUtilities.invokeAndWait(filter::doClick);
			SwingUtilities.invokeAndWait(attribute::doClick);
			assertTrue(attribute.isSelected());
			SwingUtilities.invokeAndWait(filter::doClick);
			assertFalse(attribute.isSelected());
		});
	}

	/** Starts recording and opens the Web Touch step's panel from its step button. */
	private static QTPWebClickPanel openWebTouch(MainFrameLite frame) throws Exception
	{
		QtpModeSupport.setRecording(true);
		AbstractButton webTouch = QtpModeSupport.stepButton(frame, "Web Touch"); // No i18n
		SwingUtilities.invokeAndWait(webTouch::doClick);
		return TestStudio.waitFor(() -> TestStudio.find(frame, QTPWebClickPanel.class).stream().filter(QTPWebClickPanel::isShowing).findFirst().orElse(null));
	}

	/** Waits until the panel's element list holds just the element with that id. */
	private static void listsOnly(QTPWebPanel panel, String id) throws Exception
	{
		TestStudio.waitFor(() -> TestStudio.find(panel, JList.class).stream().anyMatch(list -> list.getModel().getSize() == 1
				&& list.getModel().getElementAt(0) instanceof Element && id.equals(((Element) list.getModel().getElementAt(0)).getAttribute("id")))); // No i18n
	}

	static Object field(Object owner, String name) throws Exception
	{
		Field field = QTPWebPanel.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
