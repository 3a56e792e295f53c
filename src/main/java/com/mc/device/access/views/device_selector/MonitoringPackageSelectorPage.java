package com.mc.device.access.views.device_selector;

import com.mc.device.access.DeviceAccessContext;
import com.mc.obmodel.PackageInstance;
import com.mc.ui.framework.ui_messages.RegularMessagesHome;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;

/**
 * Shows a warning about monitoring customers above the devices available in the package.
 *
 */
public class MonitoringPackageSelectorPage extends DeviceSelectorPage
{
	private static final long serialVersionUID = 1L;
	/**
	 * The wrapped page shows the package's devices; this class only adds the warning above it.
	 */
	private final DeviceSelectorPackagePage m_devicesPage;


	/*************************************************************************************************************
	 * Constructor
	 * 
	 * @param packageInstance The package whose content this page is showing
	 * @param context The context giving access to other things
	 *************************************************************************************************************/
	MonitoringPackageSelectorPage(PackageInstance packageInstance, DeviceAccessContext context)
	{
		//
		// Create components
		//
		RegularMessagesHome messagesHome = new RegularMessagesHome(1);
		messagesHome.addMessage(new RegularMessage(
				"Monitoring customers may have monitors running on devices in this package. Please be careful not to disturb them",
				RegularMessage.Type.WARNING, context));
		m_devicesPage = new DeviceSelectorPackagePage(packageInstance, context);

		//
		// Layout components
		//
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLineBorder(Color.lightGray));
		ComponentUtils.makeWhite(this);
		// The warning goes in the north strip and the device list fills the rest.
		add(messagesHome, BorderLayout.NORTH);
		add(m_devicesPage, BorderLayout.CENTER);
	}


	@Override
	public String getPageID()
	{
		// Reuses the wrapped page's ID, so the card has the same name a plain package page for
		// this package would have.
		return m_devicesPage.getPageID();
	}
}
