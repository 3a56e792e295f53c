/*
 * Builds the device access editor: a tab manager with a device selector on the left and a
 * getting-started web page as its default view, plus a "Device" menu section and status bar audio
 * and diagnostic items. Its change listener is the inherited main frame. Becoming visible or
 * invisible fires editor activated or deactivated events to that listener. Each event carries the
 * menu sections and the two navigation actions. Per-device tabs are managed by a
 * DeviceTabManagerSupport, which is attached to the tab manager and context.
 */
package com.mc.device.access.views;

import com.mc.common.Config;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.actions.ToggleDeviceSelector;
import com.mc.device.access.features.audio.actions.ShowAudioNoiseFloor;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.device.access.features.diagnostics.DiagToolMain;
import com.mc.device.access.features.package_based_billing.actions.ShowBillingCodesAction;
import com.mc.device.access.features.sharing.actions.StartMontioringDevice;
import com.mc.device.access.utils.DeviceTabManagerSupport;
import com.mc.device.access.views.device_selector.AdvanceDeviceSelectorPanel;
import com.mc.device.access.views.device_selector.DeviceSelectorPanel;
import com.mc.device.access.views.statusbar.audio.DCAudioBufferView;
import com.mc.device.access.views.statusbar.audio.DCAudioMeter;
import com.mc.obmodel.AccountType;
import com.mc.studio.listeners.DAStudioEditorChangeListener;
import com.mc.studio.utils.DAUrlBuilder;
import com.mc.studio.views.menubar.TopMenuSection;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.studio.views.statusbar.DCStatusBar;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.panels.HTMLPagePanel;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenu;

public class DeviceAccessEditor extends PanelEditor
{
	private static final long serialVersionUID = 1L;
	
	private static final String PANEL_WELCOME = "WELCOME_PANEL";
	
	protected final DeviceAccessContext m_context;
	/**
	 * Not final so subclasses can supply their own support by overriding createTabManagerSupport.
	 */
	protected DeviceTabManagerSupport m_deviceTabSupport;
	protected final List<Action> m_actions;
	
	protected final TabManager m_tabManager;
	protected final DeviceSelectorPanel m_selectorPanel;
	
	/**
	 * Kept as one instance, unlike the other menu sections, so its tracked device selection
	 * survives between activations.
	 */
	protected final TopMenuSection m_deviceSection;
	
	protected DAStudioEditorChangeListener m_editorChangeListener = null;
	
	public DeviceAccessEditor(
		PanelParent parentPanel,
		PanelSelect parentSelection, 
		String editorID)
	{
		super(parentPanel, parentSelection, editorID);
		
		m_context = DeviceAccessContext.getDefaultContext();
		
		m_editorChangeListener = m_mainFrame;

		// Created before m_tabManager is assigned. This works only because the actions read
		// m_tabManager when run, not when built.
		m_actions = createActions();
		
		m_selectorPanel = new AdvanceDeviceSelectorPanel("", m_context);
		
		// Both URLs use the same configured path with a different base host, and both are handed
		// to loadPage.
		final String gettingStartedURL = CommonUtils.getGettingStartedSever() + Config.get("harmony.deviceAccessGettingStartedUrl", "/DA_Studio_Pages/DA_Welcome/da_product_inside.html");
		final String gettingStartedDAURL = CommonUtils.getDAHttpUrl() + Config.get("harmony.deviceAccessGettingStartedUrl", "/DA_Studio_Pages/DA_Welcome/da_product_inside.html");
		
		final HTMLPagePanel gettingStartedPage = HTMLPagePanel.getHTMLPagePanel(m_context);
		gettingStartedPage.setCustomURLBuilder(new DAUrlBuilder(m_context));
		gettingStartedPage.loadPage(gettingStartedURL, gettingStartedDAURL);
		
		m_tabManager = new TabManager("device_access_tabs", m_context);
		m_tabManager.setLeftComponent(m_selectorPanel);
		m_tabManager.setDefaultComponent(gettingStartedPage);
		
		m_deviceSection = new TopDeviceMenuSection(m_context, "0000-active-device");
		
		// Must follow m_tabManager's creation, since the support wraps it and attaches device
		// listeners to it and the context.
		createTabManagerSupport();
		installStatusbarItems();
		
		setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.gray));
		
		setLayout(new BorderLayout());
		add(m_tabManager.getTabbedPanel(), BorderLayout.CENTER);
	}
	
	/**
	 * Overridable hook called from the constructor, so an override runs before any subclass fields
	 * are initialized.
	 */
	protected void createTabManagerSupport()
	{
		m_deviceTabSupport = new DeviceTabManagerSupport(m_tabManager, m_context);
		m_deviceTabSupport.attachDeviceListeners();
	}
	
	public DeviceAccessEditor(PanelParent parentPanel, PanelSelect parentSelection)
	{
		this(parentPanel, parentSelection, "DEVICE_ACCESS");
	}
	
	public DeviceAccessContext getContext()
	{
		return m_context;
	}
	
	public void toggleDeviceSelector(boolean isVisible)
	{
		m_tabManager.setLeftComponentVisible(isVisible);
	}
	
	public boolean isDeviceSelectorShown() {
		return m_tabManager.isLeftComponentVisible();
	}
	
	public void panelInvisible()
	{
		fireEditorDeactivatedEvent();
	}

	public void panelVisible()
	{
		fireEditorActivatedEvent();
	}
	
	public String getButtonText()
	{
		return StaticCustomerModel.isDA() ? "Test Center" : "Test Center";
	}

	public URL getIcon16()
	{
		return DeviceAccessUIDefines.s_deviceAccessURL16;
	}

	public String getIconTooltip()
	{
		return "Remotely access devices";
	}

	public String getMenuText()
	{
		return StaticCustomerModel.isDA() ? "Test Center" : "Test Center";
	}

	/**
	 * Returns a fresh array in list order: "My Devices", then "Getting Started".
	 */
	public Action[] getChildActions()
	{
		return m_actions.toArray(new Action[0]);
	}

	/**
	 * Adds four items to the main frame's status bar in this order: noise floor meter, audio
	 * buffer view, diagnostic tool button, then the error tracker's exception button.
	 */
	private void installStatusbarItems()
	{
		final DCAudioMeter cpaNoiseFloorMeter = new DCAudioMeter(200, 20, 3, 17);
		cpaNoiseFloorMeter.setBorder(DCStatusBar.s_itemBorder);

		final DCAudioBufferView audioBufferView = new DCAudioBufferView();
		audioBufferView.setBorder(DCStatusBar.s_itemBorder); 
		
		// Both views show what the audio manager's workers report.
		final AudioManager audioManager = m_context.getAudioManager();
		cpaNoiseFloorMeter.setAudioManager(audioManager);
		cpaNoiseFloorMeter.setEnabled(true);
		// Each view is given the manager and also registered as a property change listener, so it
		// is updated when the manager's properties change.
		audioManager.addPropertyChangeListener(cpaNoiseFloorMeter);
		audioBufferView.setAudioManager(audioManager);
		audioBufferView.setEnabled(true);
		audioManager.addPropertyChangeListener(audioBufferView);
		
		final DCStatusBar.DCGradientButton diagToolButton = new DCStatusBar.DCGradientButton(
				UIDefines.COLOR_BACKGROUND_GRADIENT1, UIDefines.COLOR_BACKGROUND_GRADIENT2);
		diagToolButton.setOpaque(false);
		// Minimum, preferred and maximum are all the same size, so the status bar layout cannot
		// stretch or shrink the button.
		diagToolButton.setMinimumSize(DCStatusBar.s_BUTTON_SIZE);
		diagToolButton.setPreferredSize(DCStatusBar.s_BUTTON_SIZE);
		diagToolButton.setMaximumSize(DCStatusBar.s_BUTTON_SIZE);
		diagToolButton.setMargin(new Insets(0, 0, 0, 0));
		diagToolButton.setBorder(DCStatusBar.s_itemBorder);
		diagToolButton.setContentAreaFilled(false);
		diagToolButton.setFocusPainted(false);
		diagToolButton.setIcon(new ImageIcon(UIDefines.IMG_DIAG_TOOL));
		diagToolButton.setToolTipText("Studio Diagnostic Tool");
		// DiagToolMain handles the button's clicks and is also given the button itself.
		DiagToolMain diagToolMain = new DiagToolMain(m_mainFrame, diagToolButton);
		diagToolButton.addActionListener(diagToolMain);

		m_mainFrame.getStatusBar().addStatusBarItem(cpaNoiseFloorMeter);
		m_mainFrame.getStatusBar().addStatusBarItem(audioBufferView);
		m_mainFrame.getStatusBar().addStatusBarItem(diagToolButton);
		m_mainFrame.getStatusBar().addStatusBarItem(m_mainFrame.getErrorTracker().getExceptionButton());
	}
	
	
	protected String getDefaultComponent()
	{
		return PANEL_WELCOME;
	}

	/**
	 * Arrays.asList gives a fixed-size list, so m_actions cannot have actions added or removed
	 * later.
	 */
	private List<Action> createActions()
	{
		final Action welcomeAction = new AbstractAction("Getting Started")
		{
			public void actionPerformed(ActionEvent e)
			{
				m_tabManager.showDefaultComponent();
			}
		};

		final Action myDevicesAction = new AbstractAction("My Devices")
		{
			public void actionPerformed(ActionEvent e)
			{
				// Focuses the first tab in the collection's iteration order; with no open tabs the
				// action does nothing.
				final Collection<Tab> openTabs = m_tabManager.getOpenTabs();
				if(!openTabs.isEmpty())
				{
					m_tabManager.focusTab(openTabs.iterator().next());
				}
			}
		};

		return Arrays.asList(myDevicesAction, welcomeAction);
	}
	
	/**
	 * Each create*Menu call builds a new section whose menu is built when buildMenu is invoked.
	 */
	private TopMenuSection createMonitoringMenu()
	{
		return new TopMenuSection("", "0000-monitoring-menu")
		{
			public JMenu buildMenu()
			{
				final JMenu result = new JMenu();
				result.add(new StartMontioringDevice(m_context));
				return result;
			}
		};
	}

	private TopMenuSection createAudioMenu()
	{
		return new TopMenuSection("", "0000-audio-menu")
		{
			public JMenu buildMenu()
			{
				final JMenu result = new JMenu();
				result.add(new ShowAudioNoiseFloor(m_context));
				return result;
			}
		};
	}
	
	private TopMenuSection createBillingCodesMenu()
	{
		return new TopMenuSection("", "0000-billing-codes")
		{
			public JMenu buildMenu()
			{
				final JMenu result = new JMenu();
				result.add(new ShowBillingCodesAction(m_mainFrame));
				return result;
			}
		};
	}

	private TopMenuSection createViewMenu()
	{
		return new TopMenuSection("", "0000-view-menu")
		{
			public JMenu buildMenu()
			{
				final JMenu result = new JMenu();
				// Passes this editor so the action can call toggleDeviceSelector.
				result.add(new ToggleDeviceSelector(DeviceAccessEditor.this));
				return result;
			}
		};
	}

	/**
	 * The device section comes first, followed by fresh view, monitoring and audio sections.
	 */
	protected void fireEditorActivatedEvent()
	{
		final List<TopMenuSection> menus = new ArrayList<TopMenuSection>();
		menus.add(m_deviceSection);
		menus.add(this.createViewMenu());
		menus.add(this.createMonitoringMenu());
		menus.add(this.createAudioMenu());
		
		// Billing codes are shown by default and hidden only when the customer's account type
		// exists and reports no billing codes.
		boolean showBillingCodes = true;
		if(m_context != null)
		{
			final AccountType customerAccountType = m_context.getDataAccess().getCustomer().getAccountType();
			if(customerAccountType != null)
			{
				showBillingCodes = !(customerAccountType.getNoBillingCodes());
			}
		}
		if (showBillingCodes)
		{
			menus.add(this.createBillingCodesMenu());
		}

		m_editorChangeListener.editorActivated(
			new DAStudioEditorChangeListener.EditorActivatedEvent(
				this,
				getID(),
				getName(),
				"",
				menus,
				m_actions,
				null));
	}

	/**
	 * The deactivation list has no device section and always includes a billing codes section,
	 * whatever the account type.
	 */
	protected void fireEditorDeactivatedEvent()
	{
		final List<TopMenuSection> menus = new ArrayList<TopMenuSection>();
		menus.add(this.createViewMenu());
		menus.add(this.createMonitoringMenu());
		menus.add(this.createAudioMenu());
		menus.add(this.createBillingCodesMenu());

		m_editorChangeListener.editorDeactivated(
			new DAStudioEditorChangeListener.EditorDeactivatedEvent(
				this,
				getID(),
				getName(),
				"",
				menus,
				m_actions,
				null));
	}
}
