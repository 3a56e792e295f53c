/*
 * Drives the running studio through TestStudio to check three things about a device's tab: closing
 * it through its close button and a confirmation dialog, selecting it by a click on its caption
 * label, and drawing the lock image in its icon. Each test acquires its devices first and releases
 * them in a finally block, so a failed assertion still frees them. The tab helper polls until the
 * tab for a device name exists and sits in a tab manager. The painted helper records which images
 * an icon draws onto an off-screen graphics.
 */
package com.mc.device.access.views.device.tab;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.buttons.CloseButton;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DebugGraphics;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The tab of an opened device: its close button asks and releases the device, and a click on its
 * caption brings it to the front.
 */
class DeviceTabTest
{
	/**
	 * Polls through TestStudio.waitFor, returning null to keep waiting, until a tab whose caption
	 * ends with the given text is found; a tab whose tab manager is null is passed over.
	 */
	private static DeviceTab tab(String caption) throws Exception
	{
		return TestStudio.waitFor(() -> {
			for (DeviceTab tab : TestStudio.find(TestStudio.start(), DeviceTab.class))
			{
				if (tab.getCaption().endsWith(caption) && tab.getTabManager() != null)
				{
					return tab;
				}
			}
			return null;
		});
	}

	/** A hung event thread would hang every later test: it fails instead. */
	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void theCloseButtonOfAnAcquiredDeviceAsksThenReleasesItAndClosesTheTab() throws Exception
	{
		DeviceModel device = TestStudio.acquire("iPhone 8 (iOS)", 1);
		try
		{
			final DeviceTab tab = tab(device.getDeviceName());
			// The close button is clicked later rather than awaited, so the test can go on to find
			// the confirmation dialog it opens and answer it.
			TestStudio.clickLater(TestStudio.find(tab.getTabComponent(), CloseButton.class).get(0));
			TestStudio.click(TestStudio.waitForButton(TestStudio.waitForDialog("Are you sure you want to release " + device.getDeviceName()), "Release"));
			// Both must hold: the device is no longer locked and the tab has left its tab manager.
			TestStudio.waitFor(() -> !device.isLocked() && tab.getTabManager() == null);
		}
		finally
		{
			// Closes the dialog if the test failed before answering it; release then runs either
			// way.
			TestStudio.closeDialogs("Are you sure you want to release");
			TestStudio.release(device);
		}
	}

	@Test
	void aClickOnTheCaptionOfATabSelectsIt() throws Exception
	{
		DeviceModel first = TestStudio.acquire("iPhone 8 (iOS)", 1);
		DeviceModel second = null;
		try
		{
			final DeviceTab firstTab = tab(first.getDeviceName());
			second = TestStudio.acquire("Galaxy S10 (Android)", 1);
			final DeviceTab secondTab = tab(second.getDeviceName());
			// Acquiring the second device selects its tab, so the first tab is known to be
			// unselected before the click.
			TestStudio.waitFor(() -> secondTab.getTabManager().getSelectedTab() == secondTab);

			// The caption is the first JLabel of the tab component, clicked at its centre once it
			// shows; e.g. a label 80 by 16 pixels is clicked at 40, 8.
			final JLabel caption = TestStudio.find(firstTab.getTabComponent(), JLabel.class).get(0);
			TestStudio.waitFor(caption::isShowing);
			TestStudio.clickAt(caption, caption.getWidth() / 2, caption.getHeight() / 2);
			assertSame(firstTab, firstTab.getTabManager().getSelectedTab());
		}
		finally
		{
			TestStudio.release(first);
			// second is still null here if its acquisition threw.
			TestStudio.release(second);
		}
	}

	@Test
	void theIconOfTheTabOfAnAcquiredDeviceShowsTheLock() throws Exception
	{
		DeviceModel device = TestStudio.acquire("iPhone 8 (iOS)", 1);
		try
		{
			final Icon icon = TestStudio.find(tab(device.getDeviceName()).getTabComponent(), JLabel.class).get(0).getIcon();
			final Image lock = new ImageIcon(UIDefines.IMG_LOCK8).getImage();
			// Polls, and painted runs anew on each try. contains finds the lock only if the icon
			// draws the very Image object loaded here, since Image does not compare content.
			TestStudio.waitFor(() -> painted(icon).contains(lock));
		}
		finally
		{
			TestStudio.release(device);
		}
	}

	/** The images that the icon draws when it is painted. */
	private static List<Image> painted(Icon icon)
	{
		final List<Image> drawn = new ArrayList<Image>();
		// Each image passed to the four-argument drawImage is recorded before it is drawn onto a
		// 16 by 16 ARGB image; images drawn through other drawImage overloads are not recorded.
		Graphics graphics = new DebugGraphics(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB).getGraphics())
		{
			@Override
			public boolean drawImage(Image image, int x, int y, ImageObserver observer)
			{
				drawn.add(image);
				return super.drawImage(image, x, y, observer);
			}
		};
		// A null component is passed and the icon paints at the origin.
		icon.paintIcon(null, graphics, 0, 0);
		return drawn;
	}
}
