/*
 * Tests how the device list on one package's page of the device selector reacts to the advanced
 * device filter dialog and to a change in the package's devices. Each filter test opens the dialog
 * through the button whose tool tip is s_TITLE. It picks combo box items by feature name, operator
 * value or plain string, applies the filter, then polls the list until the expected devices are
 * included. In finally it applies an empty row and closes leftover dialogs, so later tests see the
 * full list. The third test edits the package model in place and restores its devices and version
 * afterwards.
 */
package com.mc.device.access.views.device_selector;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.list.DeviceListPane;
import com.mc.obmodel.DeviceFeature;
import com.mc.obmodel.PackageInstance;
import com.mc.obmodel.PackageInstanceDevice;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AdvancedDeviceFilterTest
{
	/**
	 * Tool tip of the button that opens the filter dialog, and the title passed to closeDialogs
	 * after each test.
	 */
	private static final String s_TITLE = "Advanced Device Filter";

	@Test
	void filteringAPackagePageByOperatingSystemListsOnlyItsMatchingDevices() throws Exception
	{
		final DeviceModel bold = TestStudio.device("Bold 9900 (BlackBerry)");
		final DeviceModel galaxy = TestStudio.device("Galaxy S10 (Android)");
		final DeviceModel brew = TestStudio.device("VX8300 (BREW)");
		final DeviceSelectorPackagePage page = smartphonesClassicPage();
		final DeviceListPane list = AccountTestSupport.all(page, DeviceListPane.class).get(0);
		// Before any filter all three devices are on the page, so a device missing later is due to
		// the filter.
		assertTrue(list.includes(bold) && list.includes(galaxy) && list.includes(brew));
		try
		{
			// One row: feature Operating System equal to BlackBerry_7.x, which only the Bold
			// should pass.
			filter(page, "Operating System", "=", "BlackBerry_7.x");
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return list.includes(bold) && !list.includes(galaxy) && !list.includes(brew);
				}
			});

			// Android from version 10 on: only the Galaxy S10
			filter(page, "Operating System", ">=", "Android_10.x");
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return !list.includes(bold) && list.includes(galaxy) && !list.includes(brew);
				}

				// The three flags are joined without separators, in the order Bold, Galaxy,
				// VX8300; e.g. truetruefalse when the Bold and the Galaxy are both listed.
				public String toString()
				{
					return "only the Galaxy listed; Bold, Galaxy, VX8300 listed: " + list.includes(bold) + list.includes(galaxy) + list.includes(brew);
				}
			});
		}
		finally
		{
			// an incomplete row drops the feature filter
			filter(page, null, null, null);
			// Closes any filter dialog still open, such as one left by a failed step.
			AccountTestSupport.closeDialogs(s_TITLE);
		}
		// Lies outside finally, so a failure of this check cannot hide an earlier one.
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return list.includes(bold) && list.includes(galaxy) && list.includes(brew);
			}
		});
	}

	@Test
	void typedFilterLogicJoinsTwoRowsWithOr() throws Exception
	{
		final DeviceModel bold = TestStudio.device("Bold 9900 (BlackBerry)");
		final DeviceModel galaxy = TestStudio.device("Galaxy S10 (Android)");
		final DeviceModel brew = TestStudio.device("VX8300 (BREW)");
		final DeviceSelectorPackagePage page = smartphonesClassicPage();
		final DeviceListPane list = AccountTestSupport.all(page, DeviceListPane.class).get(0);
		try
		{
			// Clicked later so that this thread is free to wait for the dialog the click opens.
			for (AbstractButton button : AccountTestSupport.all(page, AbstractButton.class))
				if (s_TITLE.equals(button.getToolTipText()))
					TestStudio.clickLater(button);
			final JDialog dialog = AccountTestSupport.waitForDialog("Filter by Device Feature");
			// All edits run in one invokeAndWait on the event thread, so both rows and the logic
			// text are set before Apply Filter is pressed.
			SwingUtilities.invokeAndWait(() -> {
				for (AbstractButton button : AccountTestSupport.all(dialog, AbstractButton.class))
					if ("Add Row".equals(button.getToolTipText()))
						button.doClick();
				// With Add Row done, the first six combo boxes are taken in order as feature,
				// operator and value of row 1, then of row 2, matching the six entries of row;
				// this relies on the dialog listing its boxes in that order.
				List<JComboBox> boxes = AccountTestSupport.all(dialog, JComboBox.class);
				String[] row = { "Operating System", "=", "BlackBerry_7.x", "Operating System", ">=", "Android_10.x" };
				for (int i = 0; i < row.length; i++)
					for (int j = 0; j < boxes.get(i).getItemCount(); j++)
					{
						Object item = boxes.get(i).getItemAt(j);
						// Each item is compared by what it names: a DeviceFeature by its name, a
						// Filter by its value, anything else as it is; e.g. box 1 gets the Filter
						// whose value is "=".
						if (row[i].equals(item instanceof DeviceFeature ? ((DeviceFeature) item).getName()
								: item instanceof com.mc.device.Filter ? ((com.mc.device.Filter) item).getValue() : item))
							boxes.get(i).setSelectedIndex(j);
					}
				AccountTestSupport.button(dialog, "Add Filter Logic...").doClick();
				// The logic refers to rows by number, so 1 OR 2 passes a device that matches
				// either row: the Bold and the Galaxy, but not the VX8300.
				AccountTestSupport.all(dialog, JTextField.class).get(0).setText("1 OR 2");
			});
			AccountTestSupport.press(dialog, "Apply Filter");
			TestStudio.waitFor(() -> list.includes(bold) && list.includes(galaxy) && !list.includes(brew));
		}
		finally
		{
			filter(page, null, null, null);
			AccountTestSupport.closeDialogs(s_TITLE);
		}
	}

	@Test
	void aDeviceThatThePackageGainsOnTheServerJoinsItsPage() throws Exception
	{
		final DeviceModel iphone = TestStudio.device("iPhone 8 (iOS)");
		final DeviceSelectorPackagePage page = smartphonesClassicPage();
		final DeviceListPane list = AccountTestSupport.all(page, DeviceListPane.class).get(0);
		assertFalse(list.includes(iphone));
		// Object 2 is the package that the page shows (getPackageID() == 2). Its device array and
		// server version are saved so that finally can put them back.
		final PackageInstance smartphones = (PackageInstance) TestStudio.context().getDataAccess().findObject(PackageInstance.class, 2);
		final PackageInstanceDevice[] devices = smartphones.getPackageInstanceDevices();
		final int version = smartphones.getLastServerVersion();
		try
		{
			// the server adds the iPhone 8 to the package, which raises the package's version
			PackageInstanceDevice added = new PackageInstanceDevice();
			added.setID(299);
			added.setPackageInstanceID(2);
			added.setDeviceID(iphone.getDeviceID());
			// copyOf makes a new array with one more slot, leaving the saved array unchanged for
			// the restore.
			PackageInstanceDevice[] gained = Arrays.copyOf(devices, devices.length + 1);
			gained[devices.length] = added;
			smartphones.setPackageInstanceDevices(gained);
			smartphones.setLastServerVersion(version + 1);
			// Checked without waitFor, so the page must take in the device by the time
			// setLastServerVersion returns.
			assertTrue(list.includes(iphone));
		}
		finally
		{
			// Both the devices and the version go back to their saved values.
			smartphones.setPackageInstanceDevices(devices);
			smartphones.setLastServerVersion(version);
		}
	}

	/** The device selector's page of the package Smartphones Classic (ID 2), once it shows. */
	private static DeviceSelectorPackagePage smartphonesClassicPage() throws Exception
	{
		return TestStudio.waitFor(new Callable<DeviceSelectorPackagePage>()
		{
			public DeviceSelectorPackagePage call()
			{
				// Searches every window, not only the main frame, and returns null to keep waiting
				// until a page for package 2 exists.
				for (Window window : Window.getWindows())
				{
					for (DeviceSelectorPackagePage page : AccountTestSupport.all(window, DeviceSelectorPackagePage.class))
					{
						if (page.getPackageID() == 2)
						{
							return page;
						}
					}
				}
				return null;
			}
		});
	}

	/** Opens the page's advanced filter, fills its row (or empties it) and applies it. */
	private static void filter(DeviceSelectorPackagePage page, final String feature, final String operator, final String value) throws Exception
	{
		for (final AbstractButton button : AccountTestSupport.all(page, AbstractButton.class))
		{
			if (s_TITLE.equals(button.getToolTipText()))
			{
				// The click is queued on the event thread so this thread can go on to wait for the
				// dialog it opens.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						button.doClick();
					}
				});
			}
		}
		final JDialog dialog = AccountTestSupport.waitForDialog("Filter by Device Feature");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// First pass: a box whose first item is a DeviceFeature is a feature box. It is
				// cleared to -1 and then set to the item named feature, so a null feature leaves
				// it empty. If several items match, the last one wins.
				for (JComboBox box : AccountTestSupport.all(dialog, JComboBox.class))
				{
					if (box.getItemCount() > 0 && box.getItemAt(0) instanceof DeviceFeature)
					{
						box.setSelectedIndex(-1);
						for (int i = 0; feature != null && i < box.getItemCount(); i++)
						{
							if (feature.equals(((DeviceFeature) box.getItemAt(i)).getName()))
							{
								box.setSelectedIndex(i);
							}
						}
					}
				}
				// Runs after the feature pass, so the other boxes are searched with the feature
				// already set. A Filter whose value equals operator, or a String equal to value,
				// is selected; e.g. ">=" and "Android_10.x". With null for both, nothing matches,
				// since equals(null) is false.
				for (JComboBox box : AccountTestSupport.all(dialog, JComboBox.class))
				{
					for (int i = 0; i < box.getItemCount(); i++)
					{
						Object item = box.getItemAt(i);
						if (item instanceof com.mc.device.Filter && ((com.mc.device.Filter) item).getValue().equals(operator)
								|| item instanceof String && item.equals(value))
						{
							box.setSelectedIndex(i);
						}
					}
				}
			}
		});
		AccountTestSupport.press(dialog, "Apply Filter");
		// Returns only once the dialog no longer shows.
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !dialog.isShowing();
			}
		});
	}
}
