/*
 * Checks that the wait-image library tells a snapshot of the unchanged device screen from one
 * taken after a key press changed it. A provider that always reports the acquired device is shared
 * by the settings controller and both imports, which add one library item each. The first snapshot
 * becomes the base image and the area where the two screens differ becomes a fixed match area. A
 * background comparison update then sets each item's match flag, which is checked against the
 * item's match type.
 */
package com.mc.device.access.features.captures;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.DeviceProvider;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController.MatchType;
import com.mc.device.access.features.captures.wait_image.WaitImageLibraryItemController;
import com.mc.device.access.features.captures.wait_image.actions.ImportImageFromDevice;
import com.mc.device.access.features.captures.wait_image.actions.UpdateImageComparisons;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.device.access.utils.snapshot.ImageSnapshotUtils;
import com.mc.ui.framework.actions.ActionExecutionListener;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The wait-image library: snapshots taken from the device are matched against the base image.
 */
class WaitImageLibraryTest
{
	@Test
	void aSnapshotOfTheSameScreenMatchesTheBaseImageAndOneOfAnotherDoesNot() throws Exception
	{
		// The device is released in the finally block, whatever fails in between.
		final DeviceModel device = ScreenTestSupport.acquire();
		try
		{
			// The provider always reports the device as selected, and addSelectionListener calls
			// the new listener back at once, so the controller sees the device without a selection
			// event.
			DeviceProvider provider = new DeviceProvider()
			{
				public DeviceModel getSelectedDevice()
				{
					return device;
				}

				public boolean isDeviceSelected()
				{
					return true;
				}

				public void addSelectionListener(DeviceSelectionListener listener)
				{
					listener.deviceSelected(device);
				}

				public void removeSelectionListener(DeviceSelectionListener listener)
				{
				}

				public void setDeviceChangeEnabled(boolean changeEnabled)
				{
				}
			};
			// The controller is built on the Swing event thread, and the AtomicReference carries
			// it out of the lambda, which cannot assign a local.
			final AtomicReference<AdvancedWaitImageSettingsController> made = new AtomicReference<AdvancedWaitImageSettingsController>();
			SwingUtilities.invokeAndWait(() -> made.set(new AdvancedWaitImageSettingsController(provider, new Dimension(720, 1480), TestStudio.context())));
			final AdvancedWaitImageSettingsController controller = made.get();
			// Taken before the key press, so it shows the same screen as the first imported item.
			BufferedImage base = ImageSnapshotUtils.takeSnapshot(device);
			new ImportImageFromDevice(provider, controller, MatchType.SHOULD_MATCH, TestStudio.context()).runInBackground();
			// Waiting for the first item before pressing a key makes sure the should-match import
			// captured the unchanged screen.
			TestStudio.waitFor(() -> controller.getChildControllers().size() == 1);
			// the screen changes: the stand-in draws the last input
			device.getDeviceIF().getKeyManager().sendKeyboard('x');
			// Polls until a fresh snapshot differs from the base; the result is the bounding box
			// of the changed pixels.
			final Rectangle changed = TestStudio.waitFor(() -> difference(base, ImageSnapshotUtils.takeSnapshot(device)));
			new ImportImageFromDevice(provider, controller, MatchType.SHOULD_NOT_MATCH, TestStudio.context()).runInBackground();
			TestStudio.waitFor(() -> controller.getChildControllers().size() == 2);

			// as the wait-image step's "Show Options Editor" seeds it: the area the user selected (where the screens differ), at a fixed place
			SwingUtilities.invokeAndWait(() -> {
				// All settings are applied in one event-thread call, so the update below starts
				// only after every one is set.
				controller.setBaseImage(base);
				controller.setMatchArea(changed);
				controller.setIsFixedPosition(true);
				controller.setPixelThreshold(99);
				controller.setAreaThreshold(100);
				controller.setColorThreshold(95);
			});

			UpdateImageComparisons update = new UpdateImageComparisons(controller, TestStudio.context());
			final AtomicBoolean done = new AtomicBoolean();
			// Registered before runInBackground so the completion cannot be missed; a failed run
			// leaves done false.
			update.addActionExecutionListener(new ActionExecutionListener()
			{
				public void executionStarted()
				{
				}

				public void executionCompleted()
				{
					done.set(true);
				}

				public void executionFailed(Throwable t)
				{
				}
			});
			update.runInBackground();
			TestStudio.waitFor(() -> done.get());
			// Each item is checked against its own match type, whatever order the imports finished
			// in.
			for (WaitImageLibraryItemController item : controller.getChildControllers())
			{
				if (item.getMatchType() == MatchType.SHOULD_MATCH)
				{
					assertTrue(item.isMatched(), "the same screen matches");
				}
				else
				{
					assertFalse(item.isMatched(), "another screen does not match");
				}
			}
		}
		finally
		{
			ScreenTestSupport.release(device);
		}
	}

	/** The bounds of the pixels that differ, or null when none do. */
	private static Rectangle difference(BufferedImage a, BufferedImage b)
	{
		// Stays null for identical images, which waitFor treats as not yet.
		Rectangle bounds = null;
		// Only the overlap of the two sizes is compared, row by row; differing pixels at (10,2)
		// and then (3,5) give (10,2,1,1), grown by add to (3,2,8,4).
		for (int y = 0; y < Math.min(a.getHeight(), b.getHeight()); y++)
		{
			for (int x = 0; x < Math.min(a.getWidth(), b.getWidth()); x++)
			{
				if (a.getRGB(x, y) != b.getRGB(x, y))
				{
					if (bounds == null)
					{
						bounds = new Rectangle(x, y, 1, 1);
					}
					else
					{
						bounds.add(new Rectangle(x, y, 1, 1));
					}
				}
			}
		}
		return bounds;
	}
}
