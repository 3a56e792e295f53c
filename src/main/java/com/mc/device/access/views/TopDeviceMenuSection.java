/*
 * Supplies the "Device" top menu, whose contents follow the device selected in the context. A
 * selection listener records the selected DeviceController and a package ID taken from the
 * selection's parent. buildMenu then returns that controller's context menu for the package,
 * followed by a measure tool toggle. With nothing selected, it returns disabled placeholder items
 * instead.
 */
package com.mc.device.access.views;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.ruler.actions.ToggleMeasureTool;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.panel.DevicePanel;
import com.mc.device.access.views.device_selector.DeviceSelectorPackagePage;
import com.mc.obmodel.AccountType;
import com.mc.studio.views.menubar.TopMenuSection;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.SelectionListener;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class TopDeviceMenuSection extends TopMenuSection
{
	private final DeviceAccessContext m_context;
	private DeviceController m_selectedController;
	/**
	 * Zero when the selecting parent is neither a package page nor a device panel.
	 */
	private int m_packageID;
	
	TopDeviceMenuSection(final DeviceAccessContext context, final String menuId)
	{
		super("Device", menuId);
		
		m_context = context;
		
		context.addSelectionListener(new SelectionListener()
		{
			public void controllerSelected(Object parent, Controller controller)
			{
				if(controller instanceof DeviceController)
				{
					handleDeviceSelected(parent, (DeviceController)controller);
				}
			}

			public void controllerUnSelected(Object parent, Controller controller)
			{
				// Clears the selection only if the unselected controller is the one being tracked;
				// unselecting some other device leaves the menu unchanged.
				if(controller instanceof DeviceController && controller == m_selectedController)
				{
					handleDeviceSelected(parent, null);
				}
			}

			// Multi-selection is ignored, so the previously tracked device stays in effect.
			public void controllersSelected(Object parent, List<? extends Controller> controller)
			{
			}
		});
	}

	TopDeviceMenuSection(DeviceAccessContext context)
	{
		this(context, "");
	}
	
	@Override
	public JMenu buildMenu()
	{
		// The menu is rebuilt on each call, so it reflects whatever selection is current at that
		// moment.
		if(m_selectedController != null)
		{
			final JMenu result = m_selectedController.buildContextMenu(m_packageID);
			addExtraTools(m_selectedController.getModel(), result);
			return result;
		}
		
		boolean showReportAnIssue = false;
		// "Report an Issue" appears only when an account type exists and does not report no
		// report-an-issue.
		final AccountType customerAccountType = m_context.getDataAccess().getCustomer().getAccountType();
		if(customerAccountType != null)
		{
			showReportAnIssue = !customerAccountType.getNoReportAnIssue();
		}
		
		final JMenu result = new JMenu();
		result.add(createDummyItem("Reserve Device..."));
		
		if(showReportAnIssue)
		{
			result.add(createDummyItem("Report an Issue..."));
		}
		
		result.add(createDummyItem("Device Properties..."));
		
		return result;
	}
	
	private void addExtraTools(DeviceModel deviceModel, JMenu menu)
	{
		menu.addSeparator();
		menu.add(new ToggleMeasureTool(deviceModel, m_context));
	}
	
	private void handleDeviceSelected(Object parent, DeviceController controller)
	{
		m_selectedController = controller;
		m_packageID = findPackageID(parent);
	}
	
	private int findPackageID(Object parent)
	{
		if(parent instanceof DeviceSelectorPackagePage)
		{
			return ((DeviceSelectorPackagePage)parent).getPackageID();
		}
		if(parent instanceof DevicePanel)
		{
			return ((DevicePanel)parent).getPackageID();
		}
		return 0;
	}
	
	private JMenuItem createDummyItem(String itemName)
	{
		return createDummyItem(itemName, null);
	}
	
	/**
	 * Items are disabled: they show what the menu will offer once a device is selected, but cannot
	 * be clicked.
	 */
	private JMenuItem createDummyItem(String itemName, Icon itemIcon)
	{
		final JMenuItem result = new JMenuItem(itemName, itemIcon);
		result.setEnabled(false);
		return result;
	}
}
