/*
 * Starts the full studio, shows the record-and-playback editor and checks its device selector:
 * each entry of the first combo box lists its own devices, acquiring a device opens its tab with
 * the Objects List pane, and releasing it brings back the Select Device pane. The helpers read the
 * Swing component tree, and listed returns null until its device appears, so waitFor keeps
 * polling. The finally block releases the device when an assertion fails after the acquire.
 */
package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.PlaybackTestSupport;
import com.mc.device.access.qtp_recordplayback.ui.common.components.editors.QTPRecordPlaybackEditor;
import com.mc.device.access.views.device.tab.DeviceTab;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.panels.HideablePanel;
import com.mc.ui.framework.components.tabs.Tab;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/**
 * The record-and-playback editor, which only the slim window of the QTP add-in shows.
 */
@Order(1) // first, while the editor shows its device selector as at the start
class QTPRecordPlaybackEditorTest
{
	/**
	 * This device is listed only after the combo box's second entry is selected.
	 */
	private static final String DEVICE = "VX8300 (BREW)";

	@Test
	void theEditorListsTheDevicesOpensATabForAnAcquiredDeviceAndGoesBackToTheSelectorOnRelease() throws Exception
	{
		final MainFrame mainFrame = TestStudio.start();
		final QTPRecordPlaybackEditor editor = mainFrame.retrieveEditor(QTPRecordPlaybackEditor.class);
		DeviceModel device = null;
		mainFrame.showEditor(editor.getID());
		try
		{
			// Null until the editor holds a combo box, so waitFor polls for it; the first one
			// found is the selector that is switched below.
			final JComboBox packages = TestStudio.waitFor(() -> PlaybackTestSupport.findIn(editor, JComboBox.class).isEmpty()
					? null : PlaybackTestSupport.findIn(editor, JComboBox.class).get(0));
			// With the starting selection, the list must show Galaxy S10 and also hold iPhone 8.
			assertTrue(listed(editor, "Galaxy S10 (Android)").contains("iPhone 8 (iOS)"));
			// Selection changes go through the event thread; the callable returns null only to fit
			// onEventThread.
			PlaybackTestSupport.onEventThread(() -> {
				packages.setSelectedIndex(1);
				return null;
			});
			assertTrue(listed(editor, DEVICE).contains("Bold 9900 (BlackBerry)"));
			PlaybackTestSupport.onEventThread(() -> {
				// The first entry is selected again before acquiring, so the editor is back in its
				// starting state.
				packages.setSelectedIndex(0);
				return null;
			});
			assertTrue(showingPane(editor, "Select Device"));

			device = PlaybackTestSupport.acquire();
			// The final copy lets the anonymous Callables read the device.
			final DeviceModel acquired = device;
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return tabOf(editor, acquired) != null && showingPane(editor, "Objects List");
				}
			});

			// After release, the tab must close and the selector pane must show again.
			PlaybackTestSupport.release(device);
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return tabOf(editor, acquired) == null && showingPane(editor, "Select Device");
				}
			});
		}
		finally
		{
			PlaybackTestSupport.release(device);
		}
	}

	/** The names of the devices in the editor's showing device list, once it shows the named one. */
	private static Set<String> listed(final QTPRecordPlaybackEditor editor, final String name) throws Exception
	{
		return TestStudio.waitFor(new Callable<Set<String>>()
		{
			// Names are pooled across every JList, but rows are read only while their list is
			// showing, and only DeviceController rows count.
			public Set<String> call()
				{
					Set<String> names = new HashSet<String>();
					for (JList list : PlaybackTestSupport.findIn(editor, JList.class))
					{
						ListModel model = list.getModel();
						for (int i = 0; list.isShowing() && i < model.getSize(); i++)
						{
							if (model.getElementAt(i) instanceof DeviceController)
							{
								names.add(((DeviceController) model.getElementAt(i)).getModel().getDeviceName());
							}
						}
					}
					return names.contains(name) ? names : null;
				}
			});
	}

	private static DeviceTab tabOf(QTPRecordPlaybackEditor editor, DeviceModel device)
	{
		for (Tab tab : editor.getTabManager().getOpenTabs())
		{
			// A tab matches when its caption holds the device name; the first matching DeviceTab
			// is returned and null if there is none, which the release check relies on.
			if (tab instanceof DeviceTab && tab.getCaption() != null && tab.getCaption().contains(device.getDeviceName()))
			{
				return (DeviceTab) tab;
			}
		}
		return null;
	}

	private static boolean showingPane(QTPRecordPlaybackEditor editor, String title)
	{
		// True when any showing HideablePanel has exactly this title.
		for (HideablePanel pane : PlaybackTestSupport.findIn(editor, HideablePanel.class))
		{
			if (pane.isShowing() && title.equals(pane.getTitle()))
			{
				return true;
			}
		}
		return false;
	}
}
