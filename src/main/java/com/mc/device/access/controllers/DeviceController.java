package com.mc.device.access.controllers;

import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.common.ensemble.TivoControlManager;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.features.connections.controllers.VirtualConnectionController;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.device.access.views.device.DeviceIcon;
import com.mc.device.access.views.device.DeviceInfoPanel;
import com.mc.device.access.views.device.panel.DefaultDevicePanelFactory;
import com.mc.device.access.views.device.panel.DevicePanel;
import com.mc.device.access.views.device.panel.DevicePanelFactory;
import com.mc.device.access.views.messages.KnownIssuesMessage;
import com.mc.obmodel.DeviceType;
import com.mc.ui.framework.components.labels.BusyLabel;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

/**
 * The controller for the device model. This controller is responsible for
 * laying out the device information, device control, and device icon among
 * other things.
 * 
 */
public class DeviceController implements Controller, DeviceModelEventListener {
	
	// -------------------------------------------------------------------------
	// Private properties
	// -------------------------------------------------------------------------
	
	/** The current device model of this controller instance */
	protected final DeviceModel m_model;
	/** The context of this device */
	protected final DeviceAccessContext m_context;

	// -------------------------------------------------------------------------
	// Supports
	// -------------------------------------------------------------------------
	protected final DeviceIconSupport m_deviceIconsSupport;
	protected final DevicePanelsSupport m_devicePanels;
	protected final DeviceMenuSupport m_deviceMenu;
	protected final DeviceConnectionsSupport m_deviceConnections;

	// -------------------------------------------------------------------------
	// Properties
	// -------------------------------------------------------------------------
	
	/** The flag that indicates whether the device that is hosted by this controller is loaded */
	protected volatile boolean m_isLoaded = false;
	/** The flag that indicates whether the descriptor for the device hosted in this controller is loaded */
	protected volatile boolean m_isDescriptorLoaded = false;
	/** Whether the device hosted here is locked */
	protected volatile boolean m_isDeviceLocked = false;
	
	protected DevicePanel m_devicePanel;

	/** Whether to show the TiVo panel that replaced the video screen panel */
	private boolean m_tivoVisible = false;
	/** The TiVo control manager for the TiVo that is hosted on the device that is managed by this controller here */
	protected TivoControlManager m_tivoControl = null;
	/** Known issues message to be displayed above the device panel */
	private KnownIssuesMessage m_knownIssuesMessage;
	/** The loading dialog for masking device panel */
	protected JDialog loadingDialog;
	/** The busy label for dialog */
	protected BusyLabel label;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	protected DeviceController(DeviceModel deviceModel, DeviceAccessContext context) {
		m_model = deviceModel;
		m_context = context;
		// DeviceMenuSupport and DevicePanelsSupport receive this while the constructor is still
		// running. Fields assigned after them are still null at that point.
		m_deviceMenu = new DeviceMenuSupport(this, m_context);
		m_deviceIconsSupport = new DeviceIconSupport(m_model, m_context);
		m_deviceConnections = new DeviceConnectionsSupport(m_model, context);
		m_devicePanels = new DevicePanelsSupport(this, m_context);
	}

	// -------------------------------------------------------------------------
	// Public methods
	// -------------------------------------------------------------------------
	
	/**
	 * Gets the device icon for this controller.
	 *
	 * @param consumer
	 * 			The GUI component where this device controller is used
	 * @return
	 * 			The device icon for this controller
	 */
	public DeviceIcon getDeviceIcon(JComponent consumer) {
		return m_deviceIconsSupport.getDeviceIcon(consumer);
	}
	
	/**
	 * Gets the device icon for this controller.
	 *
	 * @return
	 * 			The device icon for this controller
	 */
	public DeviceIcon getDeviceIcon() {
		return m_deviceIconsSupport.getDeviceIcon();
	}
	
	/**
	 * Returns the device icon displayed in the device list icon to the left of
	 * individual [PA] (and other such) badges.
	 * 
	 * @return The small device icon
	 */
	public Icon getSmallDeviceIcon() {
		return m_deviceIconsSupport.getSmallDeviceIcon();
	}

	/**
	 * Returns the device icon displayed in the device list icon to the left of
	 * individual [PA] (and other such) badges.
	 * 
	 * @param consumer
	 * 			The UI component that will consume this small device icon
	 * @return The small device icon
	 */
	public Icon getSmallDeviceIcon(JComponent consumer) {
		return m_deviceIconsSupport.getSmallDeviceIcon(consumer);
	}

	/**
	 * Gets name of this device. If the user has the MC super or support role,
	 * or MAM mode is on, the MCD is attached to the device name.
	 * 
	 * @return The name of this device
	 */
	public String getName() {
		// The MCD prefix needs the descriptor, so privileged users see the loading message in
		// place of the name until it loads. For example, MCD 42 and name "Lab A" give "[42] Lab
		// A".
		if (StaticCustomerModel.isRoleMCSuperUser() 
				|| StaticCustomerModel.isRoleSupportUser()
				|| CommonUtils.isMAMMode()) {
			if (m_model.isDescriptorLoaded()) {
				return "[" + m_model.getMCD() + "] " + m_model.getDeviceName();
			}
			else {
				return Messages.MSG_COMPONENT_LOADING;
			}
		} 
		else {
			return m_model.getDeviceName();
		}
	}

	/**
	 * Update all device views
	 */
	public void refreshViews() {
		// Update icons
		m_deviceIconsSupport.refreshSmallIcon();

		// Update device panels
		m_devicePanels.refreshAll();
	}

	/**
	 * Starts mask layer over the device panel
	 */
	public void maskDevicePanel() {		
		// Dispose any earlier mask so that only one dialog exists at a time.
		if (loadingDialog != null) {
			loadingDialog.dispose();
		}
		// The dialog is modal, so setVisible(true) below does not return until the dialog is
		// hidden, normally by showDevicePanel.
		loadingDialog = new JDialog(DeviceAccessContext.getDefaultContext().getMainFrame(), true);
		label = new BusyLabel();
		label.setBusy(true);
		label.setText("Recording");
		loadingDialog.getContentPane().setLayout(new MigLayout("", "[][]"));
		((JPanel)loadingDialog.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2));
		loadingDialog.getContentPane().add(label, "gapx 50");
		loadingDialog.setSize(200, 50);
		loadingDialog.setLocationRelativeTo(DeviceAccessContext.getDefaultContext().getMainFrame());
		// Must run before the dialog becomes displayable. Swing allows setOpacity below 1 only on
		// an undecorated window.
		loadingDialog.setUndecorated(true);
		loadingDialog.setOpacity((float) 0.95);
		loadingDialog.setVisible(true);
	}

	/**
	 * removes mask layer over th device panel
	 */
	public void showDevicePanel() {
		// Requires an earlier maskDevicePanel, which sets loadingDialog and label. Hiding the
		// dialog releases the blocked setVisible(true). Cleanup and dispose are deferred to the
		// event thread.
		loadingDialog.setVisible(false);
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				label.cleanup();
				loadingDialog.dispose();
			}
		});
	}
	
	/**
	 * Refresh all device panel in supported type.
	 */
	public void refreshDevicePanels() {
		m_devicePanels.refreshDevicePanels();
	}
	
	/**
	 * Gets the device model for this device controller host.
	 *
	 * @return
	 * 			The device model for this controller host
	 */
	public DeviceModel getModel() {
		return m_model;
	}
	
	/**
	 * Returns the MCD / device ID.
	 * 
	 * @return The MCD / device ID.
	 */
	public int getMCD() {
		return m_model.getMCD();
	}
	
	/**
	 * Gets the collection of the connection controllers.
	 *
	 * @return
	 * 			The collection of the connection controllers
	 */
	public Collection<VirtualConnectionController> getConnectionControllers() {
		return m_deviceConnections.getConnectionControllers();
	}
	
	/**
	 * Sets whether TiVo should be visible, replacing the video panel.
	 * 
	 * @param isVisible Whether to show TiVo panel
	 */
	public void setTivoVisible(boolean isVisible) {
		m_tivoVisible = isVisible;
		// Hiding TiVo resumes the video, but only if getTivoControl has already created the
		// manager. This never creates it.
		if (!isVisible && m_tivoControl != null) {
			m_tivoControl.playVideo();
		}
		m_devicePanels.refreshDevicePanels();
	}
	
	/**
	 * Determines whether TiVo should be shown in this device's panel.
	 * 
	 * @return Whether TiVo should be displayed in place of the video screen
	 */
	public boolean isTivoVisible() {
		return m_tivoVisible;
	}

	// DeviceInfoPanel information
	
	/**
	 * Gets the device info panel for this controller host.
	 *
	 * @return
	 * 			The device info panel for this controller host
	 */
	public DeviceInfoPanel getDeviceInfoPanel(JComponent parent) {
		return m_devicePanels.getDeviceInfoPanel(parent);
	}

	/**
	 * Adds a new panel consumer.
	 *
	 * @param parent
	 * 			The new panel consumer of the device info panel
	 */
	public void addDeviceInfoPanelConsumer(JComponent parent) {
		m_devicePanels.addDeviceInfoPanelConsumer(parent);
	}

	/**
	 * Creates the device panel.
	 *
	 * @return
	 * 			The device panel
	 */
	public DevicePanel createDevicePanel(int packageID) {
		// Only this overload records the panel used by getDeviceScreenRectangle. The factory
		// overload leaves that panel unchanged.
		m_devicePanel = createDevicePanel(new DefaultDevicePanelFactory(),
				packageID);
		return m_devicePanel;
	}

	/**
	 * Gets the device panel screen rectangle. If there is no active device panel, null is returned.
	 *
	 * @return
	 * 			The device panel screen
	 */
	public Rectangle getDeviceScreenRectangle() {
		if(m_devicePanel != null) {
			return m_devicePanel.getScreenCoordinates();
		}
		else {
			return null;
		}
	}
	
	/**
	 * Creates the device panel.
	 *
	 * @param packageID
	 * 			The requestor package ID for which the device panel is requested
	 * @return
	 * 			The device panel
	 */
	public DevicePanel createDevicePanel(DevicePanelFactory facory, int packageID) {
		return m_devicePanels.createDevicePanel(facory, packageID);
	}
	
	/**
	 * Clears the device panel.
	 *
	 */
	public void freePanel(DevicePanel devicePanel) {
		// Identity check: the tracked panel is cleared only if it is the one being freed. Every
		// panel is still passed to freeChild.
		if(this.m_devicePanel == devicePanel) {
			this.m_devicePanel = null;
		}
		m_devicePanels.freeChild(devicePanel);
	}	
	
	/**
	 * Gets whether this device is loaded or not.
	 *
	 * @return
	 *			 The flag that is true if loaded, and false if not loaded
	 */
	public boolean isLoaded() {
		return m_model.isLoaded();
	}
	
	// Tooltip information

	/**
	 * Returns whether the device has a known issue which may be displayed
	 * 
	 * @return Whether the device has any issues to show
	 */
	public boolean hasKnownIssues() {
		// Reports false until the descriptor is loaded, even while the bridge is disconnected. A
		// DISCONNECTED or ERROR bridge state counts as an issue even without known-issue text.
		if (m_model.isDescriptorLoaded()) {
			boolean hasKnownIssues = m_model.hasKnownIssues();
			DeviceLockState lockState = m_model.getDeviceLockState();
			boolean hasDeviceProblem = lockState.connectionState == BridgeConnectionState.DISCONNECTED || lockState.connectionState == BridgeConnectionState.ERROR;
			return hasKnownIssues || hasDeviceProblem;
		}
		else {
			return false;
		}
		
	}
	
	// Menu data

	/**
	 * Build device menu for the controller host
	 * @param packageID
	 * 			The package ID of the requestor for which context menu for the device should be built
	 * @return
	 * 			The device menu panel
	 */
	public JMenu buildContextMenu(int packageID) {
		return m_deviceMenu.buildDeviceMenu(packageID);
	}

	// Maintenance

	/**
	 * Unloads all panels and resources of this controller.
	 *
	 */
	public void unloadDevice() {
		m_devicePanels.unloadPanels();
	}

	/**
	 * Starts loading the device icon.
	 *
	 */
	public void startLoadingDeviceIcon() {
		startLoadingDeviceIcon(false);
	}

	/**
	 * Starts loading the device icon.
	 *
	 * @param forceLoading 
	 * 			Whether to load even when the icon loading queue is full
	 */
	public void startLoadingDeviceIcon(boolean forceLoading) {
		// Icon loading is skipped while the descriptor is missing, and nothing here queues a
		// retry.
		if (m_model.isDescriptorLoaded()) {
			m_deviceIconsSupport.startLoadingDeviceIcon(forceLoading);
		}
	}

	/**
	 * Loads device into memory if it's not loaded already.
	 */
	public void startLoadingDevice() {
		if (m_model.isDescriptorLoaded()) {
			// Both flags are captured now. The queued runnable acts on the state at call time, not
			// at run time.
			final boolean deviceLoaded = m_model.isLoaded();
			// An unloaded device counts as having an unloaded type, so the type is fetched after
			// the device.
			final boolean deviceTypeLoaded = deviceLoaded && m_model.getDeviceType().getIsLoaded();
			
			if (!deviceLoaded || !deviceTypeLoaded) {
				DataOperation dataOperation = 
					m_context.getDataManager().createDataOperation("backload device type");
				dataOperation.setOpenTransaction(false);
				dataOperation.addDataUpdate(new Runnable() {
					
					public void run() {
						// Load the new device descriptor
						if (!deviceLoaded) {
							m_context.getDeviceManager().loadDevice(m_model);
						}
						
						// Rechecks isLoaded, because loadDevice may leave the device unloaded. The
						// type ID is read from the loaded device.
						if (!deviceTypeLoaded && m_model.isLoaded()) {
							// Load the device type on background
							m_context.getDataAccess().loadCollection(DeviceType.class, m_model.getDevice().getDeviceTypeID());
						}
					}
				});
				dataOperation.commit();
			}
		}
	}

	/**
	 * Opens a tab on this controller.
	 *
	 * @param packageID
	 * 			The package ID
	 * @param tabManager
	 * 			The tab manager for managing the tabs on this controller
	 */
	public void openTab(int packageID, TabManager tabManager) {
		m_devicePanels.openTab(packageID, tabManager);
	}

	/**
	 * Closes a tab on this controller.
	 *
	 * @param tabManager
	 * 			The tab manager for managing the tabs on this controller
	 */
	public void closeTab(TabManager tabManager) {
		m_devicePanels.closeTab(tabManager);
	}
	
	/**
	 * Gets the device tooltip
	 *
	 * @return
	 * 		The device tooltip
	 */
	public String getTooltip() {
		DeviceTooltipSupport tooltipSupport = new DeviceTooltipSupport(m_model, m_context);
		return tooltipSupport.retrieveTooltip();
	}

	/**
	 * Gets the information text displayed about the device
	 *
	 * @return The information text
	 */
	public String getInfoText() {
		if (isLoaded()) {
			// Null means no info text is shown once the device is loaded.
			return null;
		}
		else {
			return Messages.MSG_COMPONENT_LOADING;
		}
	}

	/**
	 * Gets the TiVo control manager for the device hosted in this controller.
	 * 
	 * @return The TiVo control manager
	 */
	public TivoControlManager getTivoControl() {
		// Created lazily on first request. A null result is fetched again on every later call.
		if (this.m_tivoControl == null) {
			this.m_tivoControl = this.m_model.getDeviceIF().getTivoControlManager();
		}
		
		return this.m_tivoControl;
	}
	
	/**
	 * Set device message to appear above device panel, unless panel is closed (in the case of {@link KnownIssuesMessage}).
	 * @param message  Message to be set above device panel in a subclass of {@link UIMessage}.
	 */
	public void setDeviceMessage(UIMessage message) {
		m_devicePanels.setDeviceMessage(message);
	}
	
	/**
	 * Returns the context in which this device controller operates
	 * 
	 * @return The context in which this device controller operates
	 */
	public DeviceAccessContext getContext() {
		return m_context;
	}

	// -------------------------------------------------------------------------
	// Implemented interface methods
	// -------------------------------------------------------------------------

	public void deviceInformationUpdated() {
		// m_isLoaded holds the previous state, so connections load only on the not-loaded to
		// loaded transition. Repeated updates while loaded do not append duplicates.
		if (!m_isLoaded) {
			if (m_model.isLoaded()) {
				m_deviceConnections.loadSupportedConnections();
			}
		}
		m_isLoaded = m_model.isLoaded();
		m_isDescriptorLoaded = m_model.isDescriptorLoaded();
		// Clears any current message, including a known-issues or lost-connection message.
		setDeviceMessage(null);
		refreshViews();
	}
	
	public void deviceLockUpdated(DeviceLockState lockState) {
		if (lockState.isLocked) {
			if (m_model.hasKnownIssues()) {
				// Rebuilt only when the issue text changes. A message the user closed stays closed
				// while its text is the same.
				if (m_knownIssuesMessage == null || !m_knownIssuesMessage.getMessage().equals(m_model.getKnownIssues())) {
					m_knownIssuesMessage = new KnownIssuesMessage(m_model.getKnownIssues(), m_model, m_context);
					m_knownIssuesMessage.setShowTimestamp(false);
				}
				if (!m_knownIssuesMessage.isMessageClosed()) {
					setDeviceMessage(m_knownIssuesMessage);
				}
			}
		} else {
			// TiVo is hidden on every unlocked event, not only on a transition.
			setTivoVisible(false);
			// m_isDeviceLocked still holds the previous state here, so this runs only on a
			// locked-to-unlocked change. It must be read before line 715 overwrites it.
			if(m_isDeviceLocked) {
				handleDeviceJustUnlocked();
				if (m_knownIssuesMessage!=null){
					// Resets the closed state so that the next lock shows the known issues again.
					m_knownIssuesMessage.clearCloseState();
				}
			}
		}
		
		// Recorded after both branches so that the transition checks above see the old value.
		m_isDeviceLocked = lockState.isLocked;
		refreshViews();
	}
	
	public void deviceHardwareUpdated(DeviceHardwareState hardwareState) {
		m_devicePanels.refreshDevicePanels();
	}
	
	public void deviceConfigurationUpdated() {
		m_devicePanels.refreshDevicePanels();
	}

	public void deviceConnectionUpdated(DeviceModelManager.DeviceConnectionState newConnectionState) {
		if (newConnectionState == DeviceModelManager.DeviceConnectionState.DISCONNECTED) {
			// The error code is a fixed string bound into {0}.
			String errorMessage = NLS.bind(
					"Connection to ensemble server was lost. Device is no longer operational. Error code: {0}",
					"cant_connect_to_ensemble");
			setDeviceMessage(new RegularMessage(errorMessage, RegularMessage.Type.ERROR, m_context));
		}
		else {
			// Any state other than DISCONNECTED clears the message, including a known-issues
			// message.
			setDeviceMessage(null);
		}
	}
	
	// -------------------------------------------------------------------------
	// Overridden Object methods
	// -------------------------------------------------------------------------
	
	@Override
	public String toString() {
		return "[Controller: " + m_model + "]";
	}
	
	// -------------------------------------------------------------------------
	// Privates
	// -------------------------------------------------------------------------

	DeviceIconSupport getDeviceIconSupport() {
		return m_deviceIconsSupport;
	}

	/**
	 * Runs only on a locked-to-unlocked transition and stops every supported connection without
	 * waiting.
	 */
	protected void handleDeviceJustUnlocked() {
		m_deviceConnections.disconnectAll();
	}

	// -------------------------------------------------------------------------
	// Factory methods
	// -------------------------------------------------------------------------
	
	/**
	 * Creates a device controller for the given device model.
	 *
	 * @param device
	 * 			The device model for this controller
	 * @param context
	 * 			The context to use for this controller
	 * @return
	 * 			The created device controller for the given device model
	 */
	public static DeviceController create(DeviceModel device, DeviceAccessContext context) {
		// Both arguments are required. A null fails here, before any listener is registered.
		if(device == null) {
			throw new IllegalArgumentException("No device model specified");
		}
		
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		
		DeviceController deviceController = new DeviceController(device, context);
		
		// The listener is registered before the initial sync below. The sync then brings the
		// controller up to date with a model that may already be loaded.
		device.addDeviceEventListener(deviceController);
		
		deviceController.deviceInformationUpdated();
		
		return deviceController;
	}

}
