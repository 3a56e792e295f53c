package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.qtp_recordplayback.ui.common.features.browser_commands.QTPOpenBrowserPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository.QTPObjectRepositoryItem;
import com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository.QTPObjectRepositoryNode;
import com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository.QTPObjectRepositoryTree;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPRecordingModePanel;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.commands.DeviceCommandList;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * After Stop Recording, the Objects List shows the recorded objects under the one device: the
 * objects of two touched texts, and the page of the web steps with their two elements, each object
 * with its own description (an element tapped again after the page changed stays one object). An
 * object edited there (scroll direction Down, Save) keeps its text and its device, and the other
 * object stays as it was.
 */
class QTPObjectsListTest
{
	@Test
	void theObjectsListShowsTheRecordedPathsUnderTheDeviceAndAnEditKeepsTheRest() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.onTab((device, tab) -> {
			try
			{
				// object based, taps on "Messages" and "Phone" of the home screen (y 570-660 and 460-550 of 1480)
				QtpModeSupport.setRecording(true);
				DeviceImage image = QtpModeSupport.image(device);
				Rectangle screen = image.getScreenRectangle();
				int before = QTPRecordingSupport.getRecordedSteps().size();
				QtpModeSupport.click(image, screen.x + screen.width / 2, screen.y + 615 * screen.height / 1480);
				QtpModeSupport.stepAfter(before);
				QtpModeSupport.click(image, screen.x + screen.width / 2, screen.y + 505 * screen.height / 1480);
				QtpModeSupport.stepAfter(before + 1);

				// an Open Browser step, whose description is the device alone, played back
				SwingUtilities.invokeAndWait(QtpModeSupport.stepButton(frame, "Open Browser")::doClick); // No i18n
				// the URL field, on the panel's tab
				JTextField url = TestStudio.waitFor(() -> TestStudio.find(frame, QTPOpenBrowserPanel.class).stream().filter(QTPOpenBrowserPanel::isShowing)
						.map(panel -> TestStudio.find(TestStudio.find(panel, JTabbedPane.class).get(0), JTextField.class).get(0)).findFirst().orElse(null));
				SwingUtilities.invokeAndWait(() -> url.setText("testsite.local")); // No i18n
				RecordedStep open = QtpModeSupport.saveStep(frame);
				QtpModeSupport.runQTPCommands(device.getMCD(), open.commandXML, open.objectXML);

				// recording web based (restarted: a change of mode takes the tab off the device's input), taps
				// on the page's Sign in button (its fifth row) and user field (its second) are web steps
				QtpModeSupport.startRecording(frame, QTPRecordingModePanel.WEB_BASED);
				TestStudio.waitFor(() -> device.getDeviceIF().getProperty("LAYOUT_XML").contains("Sign in")); // No i18n
				before = QTPRecordingSupport.getRecordedSteps().size();
				QtpModeSupport.click(image, screen.x + screen.width / 2, screen.y + (240 + 4 * 110 + 45) * screen.height / 1480);
				QtpModeSupport.stepAfter(before);
				QtpModeSupport.click(image, screen.x + screen.width / 2, screen.y + (240 + 110 + 45) * screen.height / 1480);
				QtpModeSupport.stepAfter(before + 1);
				// "a" typed into the field changes the page; Sign in tapped again on it is the same element
				SwingUtilities.invokeAndWait(() -> ScreenTestSupport.key(image, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'a'));
				QtpModeSupport.stepAfter(before + 2);
				QtpModeSupport.click(image, screen.x + screen.width / 2, screen.y + (240 + 4 * 110 + 45) * screen.height / 1480);
				QtpModeSupport.stepAfter(before + 3);
				QtpModeSupport.stopRecording();

				// the Objects List: the one device, holding the object and the page with its element
				QTPObjectRepositoryTree tree = TestStudio.waitFor(() -> TestStudio.find(frame, QTPObjectRepositoryTree.class).stream().filter(QTPObjectRepositoryTree::isShowing).findFirst().orElse(null));
				TreeNode root = (TreeNode) tree.getModel().getRoot();
				QTPObjectRepositoryNode galaxy = TestStudio.waitFor(() -> {
					List<QTPObjectRepositoryNode> devices = children((QTPObjectRepositoryNode) root, "KDADevice"); // No i18n
					devices.removeIf(node -> node.getName().equals("iPhone 8 (iOS)")); // QTPObjectPickTest's, when it ran first // No i18n
					return devices.size() == 1 ? devices.get(0) : null;
				});
				assertEquals(device.getDeviceName(), galaxy.getName());
				// each recorded object stays, with its own description
				QTPObjectRepositoryNode object = withDescription(children(galaxy, "KDAObject"), "Value=\"Messages\""); // No i18n
				QTPObjectRepositoryNode phone = withDescription(children(galaxy, "KDAObject"), "Value=\"Phone\""); // No i18n
				List<QTPObjectRepositoryNode> pageObjects = children(children(galaxy, "KDAWebPage").get(0), "KDAWebLink"); // No i18n
				withDescription(pageObjects, "Value=\"user\""); // No i18n
				withDescription(pageObjects, "Value=\"signIn\""); // No i18n
				assertEquals(2, pageObjects.size(), pageObjects.stream().map(QTPObjectsListTest::description).collect(Collectors.toList()).toString());

				// the object edited there: scroll direction Down, saved
				SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(new Object[] { root, galaxy, object })));
				JComboBox direction = TestStudio.waitFor(() -> TestStudio.find(frame, JComboBox.class).stream()
						.filter(combo -> combo.isShowing() && combo.getItemCount() > 0 && combo.getItemAt(0) == OnDeviceScroll.ScrollDirection.NONE).findFirst().orElse(null));
				SwingUtilities.invokeAndWait(() -> direction.setSelectedItem(OnDeviceScroll.ScrollDirection.DOWN));
				SwingUtilities.invokeAndWait(QtpModeSupport.enabledButton(frame, "Save")::doClick); // No i18n
				String path = ((QTPObjectRepositoryItem) object).constructChildPath();
				String edited = TestStudio.waitFor(() -> {
					String xml = QTPRecordingSupport.getQTPObject(path);
					return xml.contains("Name=\"ScrollDirection\" Value=\"1\"") ? xml : null; // No i18n
				});
				assertTrue(edited.startsWith("<Element Name=\"" + device.getDeviceName() + "\" Type=\"KDADevice\">"), edited); // No i18n
				assertTrue(edited.contains("Name=\"TextToClick\" Value=\"Messages\"") && edited.contains("Name=\"UseDescription\""), edited); // No i18n
				String other = description(phone);
				assertTrue(!other.contains("Name=\"ScrollDirection\" Value=\"1\""), other); // No i18n
			}
			finally
			{
				DeviceCommandList.getDeviceCommandList(device.getDeviceIF()).killBrowserWait(new StringBuilder());
			}
		});
	}

	/** The description of a child of the device or of its page, as the program reads it. */
	private static String description(QTPObjectRepositoryNode node)
	{
		return QTPRecordingSupport.getQTPObject(((QTPObjectRepositoryItem) node).constructChildPath());
	}

	/** The node whose description holds the text. */
	private static QTPObjectRepositoryNode withDescription(List<QTPObjectRepositoryNode> nodes, String text)
	{
		return nodes.stream().filter(node -> String.valueOf(description(node)).contains(text)).findFirst()
				.orElseThrow(() -> new AssertionError(text + " in none of " + nodes.stream().map(QTPObjectsListTest::description).collect(Collectors.toList()))); // No i18n
	}

	/** The children of that type, as the tree reads them. */
	private static List<QTPObjectRepositoryNode> children(QTPObjectRepositoryNode node, String type)
	{
		return IntStream.range(0, node.getChildCount()).mapToObj(i -> (QTPObjectRepositoryNode) node.getChildAt(i)).filter(child -> type.equals(child.type())).collect(Collectors.toList());
	}
}
