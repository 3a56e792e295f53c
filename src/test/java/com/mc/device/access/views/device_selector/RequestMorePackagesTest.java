/*
 * Finds the package selector combo box by its name prefix and checks that its last item is the
 * renderer's other-packages entry. It selects that entry on the event thread, as a pick from the
 * drop-down would, then expects a dialog listing Feature Phones. The package shown before must
 * stay selected. Cancel closes the dialog, and closeDialogs in finally clears one left by a
 * failure.
 */
package com.mc.device.access.views.device_selector;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.utils.PackageInstanceRenderer;
import com.mc.obmodel.PackageInstance;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The package selector's last entry asks the cloud which other packages the customer may request.
 */
class RequestMorePackagesTest
{
	@Test
	void theLastEntryOfThePackageSelectorOffersTheCloudsOtherPackages() throws Exception
	{
		TestStudio.start();
		// Polls until a combo box with that name prefix exists; the null check skips unnamed
		// boxes.
		final JComboBox selector = TestStudio.waitFor(() -> {
			for (JComboBox box : TestStudio.find(JComboBox.class))
				if (box.getName() != null && box.getName().startsWith("packageselectorcombobox"))
					return box;
			return null;
		});
		final Object shown = selector.getSelectedItem();
		assertTrue(shown instanceof PackageInstance);
		// Index of the final item; e.g. 3 when there are four.
		final int last = selector.getItemCount() - 1;
		assertSame(PackageInstanceRenderer.s_otherPackagesItem, selector.getItemAt(last));

		// picked as from the drop-down list: the dialog lists the packages the cloud offers
		SwingUtilities.invokeAndWait(() -> selector.setSelectedIndex(last));
		final JDialog dialog = TestStudio.waitForDialog("Tablets");
		try
		{
			// The dialog's texts are the failure message, so a miss shows what was listed.
			assertTrue(TestStudio.texts(dialog).contains("Feature Phones"), TestStudio.texts(dialog));
			assertSame(shown, selector.getSelectedItem(), "the package shown before stays selected");
			// The dialog is cancelled and the test waits until it no longer shows; the finally
			// block closes it only if the test failed first.
			TestStudio.click(TestStudio.button(dialog, "Cancel"));
			TestStudio.waitFor(() -> !dialog.isShowing());
		}
		finally
		{
			TestStudio.closeDialogs("Request More Packages");
		}
	}
}
