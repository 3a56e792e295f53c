/*
 * Draws each JList cell with the DeviceInfoPanel owned by that entry's DeviceController. It starts
 * loading the device icon only while the list is on screen, and it marks the panel as selected or
 * not.
 */
package com.mc.device.access.views.device.list;

import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.device.access.views.device.DeviceInfoPanel;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class DeviceInfoRenderer
	implements ListCellRenderer
{
	private static final long serialVersionUID = 1L;

	public DeviceInfoRenderer()
	{
	}

	@Override
	public Component getListCellRendererComponent(JList list,
												  Object value,
												  int index,
												  boolean isSelected,
												  boolean cellHasFocus)
	{
		final DeviceController deviceController = findDeviceController(value);
		final DeviceInfoPanel panel = retrievePanel(deviceController, list);
		
		if(list.isShowing())
		{
			deviceController.startLoadingDeviceIcon();
		}

		panel.setSelected(isSelected);
		
		return panel;
	}

	private DeviceController findDeviceController(Object value)
	{
		// Both controllers and models are accepted; any other value, null included, throws
		// IllegalStateException.
		if(value instanceof DeviceController)
			return (DeviceController) value;
		
		if(value instanceof DeviceModel)
			return DeviceControllerUtils.retrieveDeviceController((DeviceModel) value);
		
		throw new IllegalStateException("Provided value is of unknown type: " + value);
	}

	/**
	 * Overriding this changes which panel each cell shows.
	 */
	protected DeviceInfoPanel retrievePanel(DeviceController deviceController, JList comp)
	{
		return deviceController.getDeviceInfoPanel(comp);
	}
}
