/*
 * Exercises the Billing Codes dialog against the customer and user held by the test context. Tests
 * that change data first call remember, which saves a copy of the customer's codes and the window
 * title. restore runs after every test: it closes showing dialogs and, only when remember ran,
 * puts the codes back, clears the user's last code and resets the title. open fires
 * ShowBillingCodesAction on the event thread and waits for the ActivateBillingCodeDialog. type
 * fills the dialog's name field, and each save is confirmed through AccountTestSupport.answer with
 * the prompt text and button.
 */
package com.mc.device.access.features.package_based_billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.features.applications.AppTestSupport;
import com.mc.device.access.features.package_based_billing.actions.ShowBillingCodesAction;
import com.mc.device.access.features.package_based_billing.dialogs.ActivateBillingCodeDialog;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Customer;
import com.mc.obmodel.CustomerBillingCode;
import com.mc.obmodel.Muser;
import com.mc.studio.MainFrame;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Billing Codes dialog: a new code is made for the customer and becomes the user's code (shown in
 * the window title); choosing "None" clears it; bad names and a held device are refused.
 */
class BillingCodeTest
{
	/**
	 * Codes and title saved by remember; m_codes stays null when the test changed nothing that
	 * needs restoring.
	 */
	private CustomerBillingCode[] m_codes;
	private String m_title;

	@AfterEach
	void restore() throws Exception
	{
		closeDialogs();
		// JUnit builds a new instance for each test by default, so m_codes is null unless this
		// test called remember, as the menu test does not.
		if (m_codes != null)
		{
			customer().setCustomerBillingCodes(m_codes);
			user().setLastCustomerBillingCode(null);
			final MainFrame frame = TestStudio.start();
			SwingUtilities.invokeAndWait(() -> frame.setTitle(m_title));
		}
	}

	@Test
	void aNewBillingCodeBecomesTheUsersCodeAndNoneClearsIt() throws Exception
	{
		remember();
		final MainFrame frame = TestStudio.start();
		JDialog dialog = open();
		type(dialog, "Project Alpha");
		AccountTestSupport.press(dialog, "Save");
		AccountTestSupport.answer("Are you sure you want to make the change?", "Yes");
		TestStudio.waitFor(() -> user().getLastCustomerBillingCode() != null);
		CustomerBillingCode code = user().getLastCustomerBillingCode();
		assertEquals("Project Alpha", code.getName());
		// Saving adds exactly one code to the customer's array.
		assertEquals(m_codes.length + 1, customer().getCustomerBillingCodes().length);
		assertTrue(code.getDescription().startsWith("Project Alpha - created at "), code.getDescription());
		// Once the code is the user's, the title ends with " - Project Alpha".
		assertTrue(frame.getTitle().endsWith(" - Project Alpha"), frame.getTitle());
		assertFalse(dialog.isShowing());

		// the dialog offers the code again, selected; choosing None clears it and the title
		dialog = open();
		final JComboBox combo = AppTestSupport.all(dialog, JComboBox.class).get(0);
		assertEquals("Project Alpha", ((CustomerBillingCode) combo.getSelectedItem()).getName());
		// the choice shows the code by its name
		final String[] shown = new String[1];
		// The selected item is rendered through the combo's own renderer on the event thread,
		// which checks the text the user actually sees.
		SwingUtilities.invokeAndWait(() -> shown[0] = ((JLabel) combo.getRenderer()
				.getListCellRendererComponent(new JList<Object>(), combo.getSelectedItem(), 1, true, false)).getText());
		assertEquals("Project Alpha", shown[0]);
		// Index 0 is the None entry, and saving it clears the code.
		SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(0));
		AccountTestSupport.press(dialog, "Save");
		AccountTestSupport.answer("Are you sure you want to make the change?", "Yes");
		TestStudio.waitFor(() -> user().getLastCustomerBillingCode() == null);
		// A cleared code is stored as WID -1, and the title returns to the one saved by remember.
		assertEquals(-1, user().getLastCustomerBillingCodeWID());
		assertEquals(m_title, frame.getTitle());
	}

	@Test
	void badNamesAndAHeldDeviceAreRefused() throws Exception
	{
		remember();
		JDialog dialog = open();
		// This name is over 24 characters, so the dialog refuses it with a message.
		type(dialog, "A name far longer than twenty-four letters");
		AccountTestSupport.press(dialog, "Save");
		AccountTestSupport.answer("less than 24 characters", "OK");

		// The code " Beta " is added to the customer directly, and "BETA" is expected to clash
		// with it, so the duplicate check ignores case and surrounding spaces.
		CustomerBillingCode existing = customer().newCustomerBillingCode();
		existing.setName(" Beta ");
		type(dialog, "BETA");
		AccountTestSupport.press(dialog, "Save");
		AccountTestSupport.answer("already exists", "OK");
		assertNull(user().getLastCustomerBillingCode());

		// With a device held, saving is refused and the dialog stays open; the finally block
		// releases the device whatever the assertions do.
		DeviceModel device = AppTestSupport.acquire("iPhone 8 (iOS)", 1);
		try
		{
			type(dialog, "Gamma");
			AccountTestSupport.press(dialog, "Save");
			AccountTestSupport.answer("release the devices before switching", "OK");
			assertNull(user().getLastCustomerBillingCode());
			assertTrue(dialog.isShowing());
		}
		finally
		{
			AppTestSupport.release(device);
		}
	}

	@Test
	void theBillingCodesMenuIsOfferedAndOpensTheDialogWhileBillingStaysUnpaid() throws Exception
	{
		// the stand-in customer's account type offers billing codes
		final MainFrame frame = TestStudio.start();
		// The menu search below relies on an account type that does not turn billing codes off.
		assertFalse(customer().getAccountType().getNoBillingCodes());
		// Flushing pending events lets the menu bar finish building before it is searched.
		TestStudio.flushEvents();
		JMenuItem item = null;
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
		{
			final JMenu menu = frame.getJMenuBar().getMenu(i);
			if (menu != null && "Billing codes".equals(menu.getText()))
			{
				// opening the menu builds its items
				SwingUtilities.invokeAndWait(() -> menu.setSelected(true));
				for (int j = 0; j < menu.getItemCount(); j++)
				{
					if (menu.getItem(j) != null && "Billing Codes...".equals(menu.getItem(j).getText()))
					{
						item = menu.getItem(j);
					}
				}
				SwingUtilities.invokeAndWait(() -> menu.setSelected(false));
			}
		}
		assertNotNull(item, "the Billing codes menu is shown");
		final JMenuItem billingCodes = item;
		// The click is posted, so this thread moves on to wait for the dialog instead of running
		// inside the click.
		SwingUtilities.invokeLater(() -> billingCodes.doClick());
		TestStudio.waitFor(() -> !TestStudio.find(ActivateBillingCodeDialog.class).isEmpty());
		assertFalse(StaticCustomerModel.isBillingPaid());
	}

	private void remember() throws Exception
	{
		TestStudio.start();
		// Cloning keeps the saved entries apart from the array the customer holds, so restore can
		// put back the original ones.
		m_codes = customer().getCustomerBillingCodes().clone();
		m_title = TestStudio.start().getTitle();
	}

	private static Customer customer()
	{
		return TestStudio.context().getDataAccess().getCustomer();
	}

	private static Muser user()
	{
		return TestStudio.context().getDataAccess().getMuser();
	}

	/** Opens the dialog as the Billing Codes menu item does. */
	private static JDialog open() throws Exception
	{
		final MainFrame frame = TestStudio.start();
		SwingUtilities.invokeAndWait(() -> new ShowBillingCodesAction(frame).actionPerformed(new ActionEvent(frame, 0, "billing")));
		return TestStudio.waitFor(() -> TestStudio.find(ActivateBillingCodeDialog.class).isEmpty() ? null
				: TestStudio.find(ActivateBillingCodeDialog.class).get(0));
	}

	private static void type(JDialog dialog, final String name) throws Exception
	{
		// The name field is the first text field that is not inside a JComboBox, which excludes
		// the combo's own editor field.
		final JTextField field = AppTestSupport.all(dialog, JTextField.class).stream()
				.filter(f -> SwingUtilities.getAncestorOfClass(JComboBox.class, f) == null).findFirst().get();
		SwingUtilities.invokeAndWait(() -> field.setText(name));
	}

	/**
	 * Disposes every showing JDialog on the event thread, including prompts left open by a failed
	 * test.
	 */
	private static void closeDialogs() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isShowing())
				{
					window.dispose();
				}
			}
		});
	}
}
