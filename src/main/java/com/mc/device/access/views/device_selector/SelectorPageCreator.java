package com.mc.device.access.views.device_selector;

import com.mc.device.access.DeviceAccessContext;
import com.mc.obmodel.PackageInstance;

/**
 * Used to create pages (DeviceSelectorPage) to add to the CardLayout used to show different selector page for each
 * package
 *
 */
class SelectorPageCreator
{
	private final DeviceAccessContext							m_context;
	private final ValidatedPackagePagesCreator m_validatedPackagePagesCreator;


	/*************************************************************************************************************
	 * Constructor
	 * 
	 * @param context The provider of required data
	 *************************************************************************************************************/
	SelectorPageCreator(DeviceAccessContext context)
	{
		//
		// Check args
		//
		if(context == null) throw new IllegalArgumentException("No context specified");

		//
		// Initialize
		//
		m_context = context;
		// One ValidatedPackagePagesCreator serves every page this creator makes.
		m_validatedPackagePagesCreator = new ValidatedPackagePagesCreator(m_context);
	}


	/*************************************************************************************************************
	 * Creates the page to show for this package
	 * 
	 * @param packageInstance The package (must not be null)
	 * @return The page
	 *************************************************************************************************************/
	public DeviceSelectorPage createPage(PackageInstance packageInstance)
	{
		//
		// Check args
		//
		if(packageInstance == null) throw new IllegalArgumentException("No package instance specified");

		//
		// Decide on the page type
		//
		if(m_validatedPackagePagesCreator.isValidated(packageInstance))
		{
			// This check comes first, so a validated package gets this page even when its category
			// is 1.
			return m_validatedPackagePagesCreator.createPage(packageInstance);
		}

		// Category 1: monitoring package
		else if(packageInstance.getPackageInstanceCategory() == 1)
		{
			return new MonitoringPackageSelectorPage(packageInstance, m_context);
		}

		//
		// The normal case
		//
		else
		{
			// Every other category gets the plain device list.
			return new DeviceSelectorPackagePage(packageInstance, m_context);
		}
	}
}
