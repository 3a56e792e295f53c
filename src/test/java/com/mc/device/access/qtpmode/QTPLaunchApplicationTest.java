/*
 * Opens the Launch Application step page on the device tab while recording. It waits for a showing
 * application list that holds the Settings entry, selects that entry on the event thread and
 * saves. It then checks that the recorded LaunchApplication step carries the application id, not
 * the label shown in the list.
 */
package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.ComboBoxAppList;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Launch Application step lists the device's instrumentable applications, and records the id
 * of the one picked.
 */
class QTPLaunchApplicationTest
{
	@Test
	void anApplicationOfTheDevicesListIsPickedAndRecordedByItsId() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.onTab((device, tab) -> {
			QtpModeSupport.setRecording(true);
			AbstractButton launch = QtpModeSupport.stepButton(frame, "Launch Application"); // No i18n
			SwingUtilities.invokeAndWait(launch::doClick);
			// index returns -1 until the entry appears, so the filter both waits for the list to
			// fill and skips lists that are not showing.
			ComboBoxAppList apps = TestStudio.waitFor(() -> TestStudio.find(frame, ComboBoxAppList.class).stream()
					.filter(list -> list.isShowing() && index(list, "Settings") >= 0).findFirst().orElse(null)); // No i18n
			SwingUtilities.invokeAndWait(() -> apps.setSelectedIndex(index(apps, "Settings"))); // No i18n

			RecordedStep step = QtpModeSupport.saveStep(frame);
			assertEquals("LaunchApplication", step.commandName, step.toString()); // No i18n
			assertTrue(step.commandXML.contains("value=\"com.android.settings\""), step.commandXML); // No i18n
		});
	}

	/**
	 * Scans the items in order, comparing the String.valueOf text of each with the given item, and
	 * returns the index of the first match or -1 if none matches; "Settings" at position 3 gives
	 * 3.
	 */
	private static int index(ComboBoxAppList list, String item)
	{
		for (int i = 0; i < list.getItemCount(); i++)
		{
			if (item.equals(String.valueOf(list.getItemAt(i))))
			{
				return i;
			}
		}
		return -1;
	}
}
