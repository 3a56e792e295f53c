/*
 * Builds a panel with a package drop-down above a CardLayout that holds one device page per
 * package plus a message page for when there are no packages. The constructor restores the last
 * chosen package ID from the UI state tracker, shows that package's card and registers for data
 * network messages. Choosing a package in the drop-down flips the card and stores its ID, while
 * the trailing "other packages" entry runs a request and then reselects the earlier package
 * through m_lastSelectedPackageID. Usage update messages for the current user are passed to every
 * page so each can refresh its usage figures.
 */
package com.mc.device.access.views.device_selector;

import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.actions.RequestMorePackages;
import com.mc.device.access.utils.DevicePackageFilter;
import com.mc.device.access.utils.PackageInstanceRenderer;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.UserUsageUpdate;
import com.mc.obmodel.AccountType;
import com.mc.obmodel.Customer;
import com.mc.obmodel.CustomerUsage;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.obmodel.MuserUsage;
import com.mc.obmodel.PackageInstance;
import com.mc.ui.framework.UIStateTracker;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

/**
 * Panel that lets the user choose a package and shows the devices of the selected package. When no packages are
 * available, a message page is shown instead. Usage updates received from the network refresh the pages.
 */
class DevicesByPackagePanel extends JPanel implements INetMessageEvent
{
	/**
	 * Card name of the no-packages page; createNoPackagesPage uses it as the page ID and
	 * showNoPackagesPage shows the card by it.
	 */
	private static final String		NO_PACKAGES_AVAILABLE				= "NO_PACKAGES_AVAILABLE";
	private static final long		serialVersionUID					= 1L;
	protected static final long		PACKAGE_UPDATE_DELAY				= 360L;
	protected final String			m_propertyPrefix;
	protected final DeviceAccessContext			m_context;
	/**
	 * Holds a page for every package the device manager returned, including restricted packages
	 * that the drop-down leaves out.
	 */
	protected final Map<PackageInstance, DeviceSelectorPage>	m_packagePages;
	protected final JComboBox		m_packageSelector;
	protected final JPanel			m_packagePagePanel;
	/**
	 * ID of the package whose card is shown, or 0 while the no-packages page is shown;
	 * handleOtherPackagesRequested uses it to restore the selection.
	 */
	private int						m_lastSelectedPackageID				= 0;

	DevicesByPackagePanel(String propertyPrefix, DeviceAccessContext context)
	{
		// Check args
		if(context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}

		// Initialize
		m_context = context;
		m_propertyPrefix = propertyPrefix;

		// Create components
		Collection<PackageInstance> packages = m_context.getDeviceManager().getPackages();
		UIStateTracker stateTracker = m_context.getUIStateTracker();
		// With the stored default of 0, findPackage finds no match unless a package has ID 0, so
		// it returns the first package; it returns null when there are no packages.
		PackageInstance selectedPackage = findPackage(stateTracker.get(m_propertyPrefix + "selected_package_id", 0), packages);
		DefaultComboBoxModel packageModel = createPackageSelectorModel(packages);
		m_packageSelector = new JComboBox(packageModel);
		m_packageSelector.setName("packageselectorcombobox_8ce6d919-0044-4c72-b43c-9511bf9ea8d4");
		m_packageSelector.setRenderer(new PackageInstanceRenderer());
		// The listener is attached only after this call, so the initial selection does not run any
		// handler.
		m_packageSelector.setSelectedItem(selectedPackage);
		// If the stored package is not in the drop-down (for example a restricted one), the combo
		// keeps its current selection, so the selection is read back to keep the card and combo in
		// step.
		if(m_packageSelector.getSelectedItem() instanceof PackageInstance)
		{
			selectedPackage = (PackageInstance)m_packageSelector.getSelectedItem();
		}
		m_packageSelector.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Update the UI
				Object selectedItem = m_packageSelector.getSelectedItem();
				if(selectedItem instanceof PackageInstance)
				{
					PackageInstance packageInstance = (PackageInstance)selectedItem;
					if(m_packagePages.containsKey(packageInstance))
					{
						handlePackageSelected(packageInstance);
					}
				}
				else if(selectedItem == PackageInstanceRenderer.s_otherPackagesItem)
				{
					// The "other packages" entry is not a package, so it starts a request instead
					// of switching cards.
					handleOtherPackagesRequested();
				}
				else
				{
					// Any other item, including a null selection, is passed on as null, which only
					// logs an error.
					handlePackageSelected(null);
				}
			}
		});
		m_packagePages = createPackagePanels(packages);
		m_packagePagePanel = new JPanel(new CardLayout());
		for (DeviceSelectorPage page : m_packagePages.values())
		{
			// Each card is named by its page ID, which is the name handlePackageSelected later
			// uses to show it.
			m_packagePagePanel.add(page, page.getPageID());
		}
		MessageSelectorPage noPackagesPage = createNoPackagesPage();
		m_packagePagePanel.add(noPackagesPage, noPackagesPage.getPageID());

		// Layout components
		setLayout(new MigLayout("fill", "0[265::]0 ", "0[]7[]0"));
		ComponentUtils.makeWhite(this);
		// With hidemode 2 the hidden selector takes no space, so the message page fills the panel
		// when there are no packages.
		add(m_packageSelector, "growx, hidemode 2, wrap");
		add(m_packagePagePanel, "grow,  wrap");
		
		// Select the stored package
		if(!packages.isEmpty())
		{
			// Shows the chosen card first and then refreshes all pages once, so they show current
			// data before any usage message arrives.
			handlePackageSelected(selectedPackage);
			refreshPages();
		}
		else
		{
			m_packageSelector.setVisible(false);
			showNoPackagesPage();
		}

		// Register for notifications
		context.getDataAccess().getDataNetwork().addMessageListener(this);
	}

	/**
	 * Add a device selection listener to be notified when a device is selected
	 * 
	 * @param deviceSelectionListener The listener
	 */
	public void addDeviceSelectionListener(DeviceProvider.DeviceSelectionListener deviceSelectionListener)
	{
		// Only pages that are DeviceSelectorPackagePage instances receive the listener; wrapper
		// pages such as MonitoringPackageSelectorPage extend DeviceSelectorPage instead.
		for (DeviceSelectorPage page : m_packagePages.values())
		{
			if(page instanceof DeviceSelectorPackagePage)
			{
				((DeviceSelectorPackagePage)page).addDeviceSelectionListener(deviceSelectionListener);
			}
		}
	}

	/**
	 * Remove a device selection listener
	 * 
	 * @param deviceSelectionListener The listener
	 */
	public void removeDeviceSelectionListener(DeviceProvider.DeviceSelectionListener deviceSelectionListener)
	{
		for (DeviceSelectorPage page : m_packagePages.values())
		{
			if(page instanceof DeviceSelectorPackagePage)
			{
				((DeviceSelectorPackagePage)page).removeDeviceSelectionListener(deviceSelectionListener);
			}
		}
	}

	// Sets the DevicePopupProvider
	void setDevicePopupProvider(DevicePopupProvider popupProvider)
	{
		for (DeviceSelectorPage page : m_packagePages.values())
		{
			if(page instanceof DeviceSelectorPackagePage)
			{
				((DeviceSelectorPackagePage)page).setDevicePopupProvider(popupProvider);
			}
		}
	}

	/*************************************************************************************************************
	 * Creates the page displayed when no packages are available
	 *************************************************************************************************************/
	private MessageSelectorPage createNoPackagesPage()
	{
		MessageSelectorPage result = new MessageSelectorPage(NO_PACKAGES_AVAILABLE, m_context);
		result.setMessage("<html><head/><body><font size='3' face='Tahoma'><p>No packages available. <br>" +
				"Use My DeviceAnywhere to <br>adjust package restrictions</p></font></body></html>");
		return result;
	}

	/*************************************************************************************************************
	 * Creates package selector drop-down
	 *************************************************************************************************************/
	private DefaultComboBoxModel createPackageSelectorModel(Collection<PackageInstance> packages)
	{
		DefaultComboBoxModel result = new DefaultComboBoxModel();
		for (Iterator it = packages.iterator(); it.hasNext();)
		{
			PackageInstance pi = (PackageInstance)it.next();
			// Restricted packages are left out of the drop-down, but createPackagePanels still
			// builds a page for them.
			if(!DevicePackageFilter.isRestrictedPackage(pi))
			{
				result.addElement(pi);
			}
		}
		// The last entry asks for more packages (see handleOtherPackagesRequested).
		result.addElement(PackageInstanceRenderer.s_otherPackagesItem);
		return result;
	}

	/*************************************************************************************************************
	 * Creates a panel for each package that can be shown if the user selects that package
	 *************************************************************************************************************/
	private Map<PackageInstance, DeviceSelectorPage> createPackagePanels(Collection<PackageInstance> packages)
	{
		// A HashMap gives no order, so cards are added to the panel in no set package order.
		Map<PackageInstance, DeviceSelectorPage> result = new HashMap<PackageInstance, DeviceSelectorPage>();
		SelectorPageCreator pageCreator = new SelectorPageCreator(m_context);
		for (Iterator it = packages.iterator(); it.hasNext();)
		{
			PackageInstance packageInstance = (PackageInstance)it.next();
			// SelectorPageCreator picks the page type for each package: a validated page, a
			// monitoring page for category 1, or a plain device page.
			result.put(packageInstance, pageCreator.createPage(packageInstance));
		}
		return result;
	}

	/*************************************************************************************************************
	 * Handles selection of a package in the package selector by showing the page for the selected package
	 *************************************************************************************************************/
	private void handlePackageSelected(PackageInstance selectedItem)
	{
		// A null selection stores 0, so the next panel built with this prefix falls back to the
		// first package.
		m_context.getUIStateTracker().put(m_propertyPrefix + "selected_package_id",
				selectedItem != null ? selectedItem.getID() : 0);
		if(selectedItem != null)
		{
			DeviceSelectorPage page = m_packagePages.get(selectedItem);
			CardLayout cardLayout = (CardLayout)m_packagePagePanel.getLayout();
			cardLayout.show(m_packagePagePanel, page.getPageID());
			// The ID is recorded only after the card is shown, so a failed lookup leaves the
			// previous ID in place.
			m_lastSelectedPackageID = selectedItem.getID();
		}
		else
		{
			Log.error("Programming error: no package selected");
		}
	}

	private void showNoPackagesPage()
	{
		CardLayout cardLayout = (CardLayout)m_packagePagePanel.getLayout();
		cardLayout.show(m_packagePagePanel, NO_PACKAGES_AVAILABLE);
		m_lastSelectedPackageID = 0;
	}

	/*************************************************************************************************************
	 * Handles a request for more packages, then restores the previously selected package
	 *************************************************************************************************************/
	private void handleOtherPackagesRequested()
	{
		// Runs the RequestMorePackages action at once, with this panel as the event source and
		// "add" as the command.
		new RequestMorePackages(m_context).actionPerformed(new ActionEvent(this, 0, "add"));

		// The combo still shows the "other packages" entry, so the last real package is looked up
		// again; if its ID is 0 or gone, findPackage falls back to the first key of the page map.
		PackageInstance selectedPackage = findPackage(m_lastSelectedPackageID, m_packagePages.keySet());
		// Changing the selection fires the combo's listener, which already calls
		// handlePackageSelected, so the next call repeats it with the same package.
		m_packageSelector.setSelectedItem(selectedPackage);
		handlePackageSelected(selectedPackage);
	}

	private void refreshPages()
	{
		for(DeviceSelectorPage page: m_packagePages.values())
		{
			page.refreshPage();
		}
	}

	public void netMessageCompleteEvent(NetSession netSession, NetMessage netMessage)
	{
		// A null result means the message is not a usage update, and the message is then ignored.
		UserUsageUpdate userUsageUpdate = UserUsageUpdate.factory(netMessage);

		if(userUsageUpdate != null)
		{
			MuserUsage[] muserUsages = getMuserUsagesToRefresh(userUsageUpdate.getUserUsageID());

			for(MuserUsage muserUsage : muserUsages)
			{
				if(muserUsage != null)
				{
					// Only usages belonging to the logged-in user trigger a refresh.
					if(muserUsage.getMuserID() == m_context.getDataAccess().getMuser().getID())
					{
						CustomerUsage usage = muserUsage.getCustomerUsage();
						if(usage != null)
						{
							PackageInstance packageInstance = usage.getPackageInstance();

							if(packageInstance != null)
							{
								for(DeviceSelectorPage page: m_packagePages.values())
								{
									// Every page gets the package ID and the four usage totals in
									// seconds, so each page can tell whether the update is for its
									// own package.
									page.refreshPage(packageInstance.getID(),
											userUsageUpdate.getUserCurrentDailyUsageInSeconds(),
											userUsageUpdate.getCustomerCurrentDailyUsageInSeconds(),
											userUsageUpdate.getUserCurrentUsageInSeconds(),
											userUsageUpdate.getCustomerCurrentUsageInSeconds());
								}
							}
						}
					}
				}
			}
		}
	}

	private MuserUsage[] getMuserUsagesToRefresh(int userUsageID)
	{
		DataAccess dataAccess = m_context.getDataAccess();

		// An unknown usage ID leaves this empty array, so the caller refreshes nothing.
		MuserUsage[] muserUsages = new MuserUsage[0];
		MuserUsage muserUsage = (MuserUsage) dataAccess.findObject(MuserUsage.class, userUsageID);

		if(muserUsage != null)
		{
			Muser user = muserUsage.getMuser();
			Customer customer = user.getCustomer();
			AccountType accountType = customer.getAccountType();
			// trimToEmpty makes a null name never match and lets " Project-Based " match; for such
			// accounts every tracked MuserUsage is refreshed, not only the one named in the
			// message.
			if(accountType != null && "Project-Based".equals(StringUtils.trimToEmpty(accountType.getName())))
			{
				muserUsages = (MuserUsage[]) dataAccess.getTrackingObjects(MuserUsage.class);
			}
			else
			{
				muserUsages = new MuserUsage[]{muserUsage};
			}
		}

		return muserUsages;
	}

	/*************************************************************************************************************
	 * Returns the package instance with the specified ID, or any other package, if that one is not available
	 * (null if there are no packages at all)
	 *************************************************************************************************************/
	private static PackageInstance findPackage(int id, Collection<PackageInstance> availablePackages)
	{
		// A linear scan that returns the first package with the ID; for example, with packages of
		// IDs 5 and 9, ID 9 returns that package and ID 3 returns whichever package the collection
		// yields first.
		for (Iterator it = availablePackages.iterator(); it.hasNext();)
		{
			PackageInstance packageInstance = (PackageInstance)it.next();
			if(packageInstance.getID() == id)
			{
				return packageInstance;
			}
		}
		return availablePackages.isEmpty() ? null : availablePackages.iterator().next();
	}
}
