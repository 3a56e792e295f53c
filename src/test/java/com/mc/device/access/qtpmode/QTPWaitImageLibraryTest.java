package com.mc.device.access.qtpmode;

import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAdvancedWaitImageSettingsTab;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.studio.MainFrameLite;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Wait Image step's "Show Options Editor..." opens its image library, where a snapshot of the
 * device goes into a group and "Match Images" compares it with the step's snapshot.
 */
class QTPWaitImageLibraryTest
{
	@Test
	void aSnapshotOfTheSameScreenPutInShouldNotMatchIsCountedAnError() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.onTab((device, tab) -> {
			QtpModeSupport.image(device);
			QtpModeSupport.setRecording(true);
			SwingUtilities.invokeAndWait(QtpModeSupport.stepButton(frame, Messages.MSG_COMPONENT_WAIT_IMAGE_2)::doClick);
			SwingUtilities.invokeAndWait(QtpModeSupport.enabledButton(frame, "Take Snapshot")::doClick); // No i18n
			TestStudio.waitFor(() -> TestStudio.find(frame, SelectablePhoneSnapshot.class).stream()
					.anyMatch(snapshot -> snapshot.isShowing() && snapshot.isImageLoaded()));
			SwingUtilities.invokeAndWait(QtpModeSupport.enabledButton(frame, "Show Options Editor...")::doClick); // No i18n

			QTPAdvancedWaitImageSettingsTab library = TestStudio.waitFor(() -> TestStudio.find(frame, QTPAdvancedWaitImageSettingsTab.class).stream()
					.filter(QTPAdvancedWaitImageSettingsTab::isShowing).findFirst().orElse(null));
			// the groups' snapshot buttons: Should Match, then Should Not Match
			List<AbstractButton> snapshots = TestStudio.waitFor(() -> {
				List<AbstractButton> buttons = TestStudio.find(library, AbstractButton.class).stream()
						.filter(button -> "Take Snapshot".equals(button.getToolTipText()) && button.isEnabled()).toList(); // No i18n
				return buttons.size() == 2 ? buttons : null;
			});
			SwingUtilities.invokeAndWait(snapshots.get(1)::doClick);
			TestStudio.waitFor(() -> TestStudio.find(library, JLabel.class).stream().anyMatch(label -> label.isShowing() && "1 error".equals(label.getText()))); // No i18n
			// closed from its header, as the user does
			SwingUtilities.invokeAndWait(TestStudio.find(library.getTabComponent(), AbstractButton.class).get(0)::doClick);
		});
	}
}
