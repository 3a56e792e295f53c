package com.mc.device.access.views.device.list;

import com.mc.device.access.TestStudio;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.views.device.DeviceInfoPanel;
import com.mc.device.access.views.device.info.DeviceInfoDialog;
import com.mc.ui.framework.components.labels.LinkLabel;

import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The "Known issues..." link in a device's row of the selector opens the device's information. */
class KnownIssuesLinkTest
{
	@Test
	void aClickOnTheKnownIssuesLinkOfARowOpensTheDeviceInformation() throws Exception
	{
		final String name = "Galaxy S10 (Android)";
		TestStudio.device(name);
		// the row of the device whose drawn link is showing, with the link's place in the list
		final Rectangle link = new Rectangle();
		final JList<?>[] list = new JList<?>[1];
		TestStudio.waitFor(() -> {
			SwingUtilities.invokeAndWait(() -> list[0] = findLink(name, link));
			return list[0];
		});
		TestStudio.clickAt(list[0], (int) link.getCenterX(), (int) link.getCenterY());
		final Window dialog = TestStudio.waitFor(() -> {
			for (Window window : Window.getWindows())
			{
				if (window instanceof DeviceInfoDialog && window.isShowing())
				{
					return window;
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	/** The list whose row of the device shows the link, with the link's place in the list set; or null. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static JList<?> findLink(String name, Rectangle link)
	{
		for (JList found : TestStudio.find(JList.class))
		{
			for (int i = 0; "DeviceList".equals(found.getName()) && i < found.getModel().getSize(); i++)
			{
				Object value = found.getModel().getElementAt(i);
				if (value instanceof DeviceController && name.equals(((DeviceController) value).getModel().getDeviceName()))
				{
					((DeviceController) value).startLoadingDevice();
					Rectangle cell = found.getCellBounds(i, i);
					DeviceInfoPanel row = (DeviceInfoPanel) found.getCellRenderer().getListCellRendererComponent(found, value, i, false, false);
					LinkLabel label = TestStudio.find(row, LinkLabel.class).get(0);
					if (label.isVisible() && label.getWidth() > 0 && found.getVisibleRect().contains(cell))
					{
						link.setBounds(SwingUtilities.convertRectangle(label.getParent(), label.getBounds(), row));
						link.translate(cell.x, cell.y);
						return found;
					}
					found.repaint();
				}
			}
		}
		return null;
	}
}
