/*
 * Opens the status bar's diagnostic tool through the button with its tooltip, finds the dialog
 * among the open windows and the device table inside it, and checks the acquired device's row
 * before and after a latency test started by a synthetic click on the row's test cell. It then
 * copies everything to the system clipboard, checks the text and closes the dialog with OK;
 * finally the dialog is disposed if still showing and the device is released.
 */
package com.mc.device.access.features.diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.connections.DeviceTestSupport;
import com.mc.device.access.models.DeviceModel;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The diagnostic tool of the status bar: it lists the acquired devices with their latency
 * figures, runs a device's latency test, and copies everything to the clipboard.
 */
class DiagnosticToolTest
{
	/**
	 * String.valueOf turns a null cell into "null" rather than throwing, so comparisons stay
	 * simple.
	 */
	private static String column(DiagDeviceTableModel model, int row, int column)
	{
		return String.valueOf(model.getValueAt(row, column));
	}

	@Test
	void theToolListsTheAcquiredDeviceTestsItsLatencyAndCopiesTheFigures() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquire(DeviceTestSupport.s_DEVICE);
		DiagToolMain dialog = null;
		try
		{
			// The waitFor lambda returns the opener button once found by its tooltip and null
			// until then, and that button becomes the result.
			final JButton open = TestStudio.waitFor(() -> {
				for (JButton button : TestStudio.find(JButton.class))
					if ("Studio Diagnostic Tool".equals(button.getToolTipText()))
						return button;
				return null;
			});
			// the dialog is modal: it is opened from the event thread, as a click does
			SwingUtilities.invokeLater(() -> open.doClick());
			// The dialog is looked up among all windows by type and showing state, since a click
			// opening it gives no reference to it.
			final DiagToolMain shown = TestStudio.waitFor(() -> {
				for (Window window : Window.getWindows())
					if (window instanceof DiagToolMain && window.isShowing())
						return (DiagToolMain) window;
				return null;
			});
			dialog = shown;
			final DiagDevicePropsTable table = TestStudio.waitFor(() -> DeviceTestSupport.inside(shown, DiagDevicePropsTable.class).isEmpty()
					? null : DeviceTestSupport.inside(shown, DiagDevicePropsTable.class).get(0));
			final DiagDeviceTableModel model = (DiagDeviceTableModel) table.getModel();
			int row = -1;
			// The row is found by 5002 in the first column; if it appears twice the last match is
			// used, and -1 means it is not listed.
			for (int i = 0; i < model.getRowCount(); i++)
				if ("5002".equals(column(model, i, 0)))
					row = i;
			assertTrue(row >= 0, "the acquired device is listed");
			assertEquals("Local Test Network", column(model, row, 1), "the device type's carrier");
			assertEquals("Apple", column(model, row, 2));
			assertEquals("iPhone 8", column(model, row, 3));
			assertEquals("", column(model, row, DiagDeviceTableModel.DIAG_DEVICE_TOOL_UPLOAD_SPEED_COL));

			final int deviceRow = row;
			// a click on the row's "Test Latency" cell runs the test
			SwingUtilities.invokeAndWait(() -> {
				Rectangle cell = table.getCellRect(deviceRow, DiagDeviceTableModel.DIAG_DEVICE_TOOL_LATENCY_TEST_COL, false);
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
			});
			// The test has ended once the upload speed ends in " kb/s" and the download latency in
			// "s", and the speed must not begin with "0 ".
			TestStudio.waitFor(() -> column(model, deviceRow, DiagDeviceTableModel.DIAG_DEVICE_TOOL_UPLOAD_SPEED_COL).endsWith(" kb/s")
					&& column(model, deviceRow, DiagDeviceTableModel.DIAG_DEVICE_TOOL_DOWNLOAD_LATENCY_COL).endsWith("s"));
			assertFalse(column(model, deviceRow, DiagDeviceTableModel.DIAG_DEVICE_TOOL_UPLOAD_SPEED_COL).startsWith("0 "),
					"the upload speed of the test's data");

			final AbstractButton copy = DeviceTestSupport.button(shown, "Copy All To Clipboard");
			DeviceTestSupport.click(copy);
			// The clipboard is read right after the click, so the copy must already be done by
			// then; its lines end in a plain newline and the first gives the client IP, the
			// loopback address here.
			String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			assertTrue(copied.contains("MCD: 5002\n") && copied.contains("Model: iPhone 8\n"), copied);
			assertTrue(copied.contains("Upload Speed: " + column(model, deviceRow, DiagDeviceTableModel.DIAG_DEVICE_TOOL_UPLOAD_SPEED_COL)), copied);
			assertTrue(copied.startsWith("Your IP: 127.0.0.1\n"), copied);

			DeviceTestSupport.click(DeviceTestSupport.button(shown, "OK"));
			TestStudio.waitFor(() -> !shown.isShowing());
		}
		finally
		{
			// If the test stops while the dialog is still open, it is disposed later on the event
			// thread so the modal dialog does not stay up for the next test.
			if (dialog != null && dialog.isShowing())
			{
				final DiagToolMain open = dialog;
				SwingUtilities.invokeLater(() -> open.dispose());
			}
			DeviceTestSupport.release(device);
		}
	}
}
