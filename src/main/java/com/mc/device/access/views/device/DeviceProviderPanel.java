/*
 * Shows one device at a time inside a busy-capable panel whose content area uses a CardLayout,
 * keeping one DevicePanel per DeviceModel so a device's panel is built once and reused when the
 * device is shown again. showDevice either finds the cached panel or creates one through the
 * device's controller and the package resolver, adds it as a card, and switches to it. A popup
 * provider set here is pushed to every cached panel and to each one created later. cleanup hands
 * every cached panel back to its controller and empties the cache and the card area.
 */
package com.mc.device.access.views.device;

import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.device.access.views.device.panel.DevicePanel;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.CardLayout;
import java.util.HashMap;
import java.util.Map;

public class DeviceProviderPanel extends BusyPanel implements ComponentSupportsCleanup {
	private static final long serialVersionUID = 1L;
	protected final DeviceAccessContext m_context;
	protected final DevicePackageResolver m_packageResolver;
	/**
	 * Lookup relies on DeviceModel equals/hashCode; showDevice and setDevicePopupProvider lock on
	 * this map, and a panel stays cached until cleanup.
	 */
	protected final Map<DeviceModel, DevicePanel> m_loadedDevices = new HashMap<DeviceModel, DevicePanel>();
	protected boolean m_sidePanelVisible = true;
	protected DevicePanel m_currentDevicePanel = null;
	protected DevicePopupProvider m_devicePopupProvider = null;

	/**
	 * Supplies the package ID given to DeviceController.createDevicePanel; it is asked only when a
	 * device's panel is first created, not on later shows.
	 */
	public interface DevicePackageResolver {
		int resolvePackageID(DeviceModel device);
	}

	public DeviceProviderPanel(DevicePackageResolver packageResolver, DeviceAccessContext context) {
		super();
		if (packageResolver == null) {
			throw new IllegalArgumentException("No package resolver specified");
		}
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		m_packageResolver = packageResolver;
		m_context = context;
		setBusyLabel(Messages.MSG_COMPONENT_LOADING_DEVICE);
		setOpaque(true);
		setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);
		// Each device panel becomes a named card, so only the selected one is visible.
		m_contentPanel.setLayout(new CardLayout());
	}

	public void setDevicePopupProvider(DevicePopupProvider devicePopupProvider) {
		// Stored so panels created later by showDevice receive the same provider; a null value is
		// passed on to the panels as it is.
		m_devicePopupProvider = devicePopupProvider;
		synchronized (m_loadedDevices) {
			for (DevicePanel panel : m_loadedDevices.values()) {
				panel.setDevicePopupProvider(devicePopupProvider);
			}
		}
	}

	public void showDevice(DeviceModel deviceModel) {
		if (deviceModel == null) {
			throw new IllegalArgumentException("No device model specified");
		}
		synchronized (m_loadedDevices) {
			if (m_loadedDevices.containsKey(deviceModel)) {
				showDevicePanel(m_loadedDevices.get(deviceModel));
			}
			else {
				DeviceController deviceController = DeviceControllerUtils.retrieveDeviceController(deviceModel);
				DevicePanel devicePanel = deviceController.createDevicePanel(m_packageResolver.resolvePackageID(deviceModel));
				devicePanel.setBorder(null);
				devicePanel.setDevicePopupProvider(m_devicePopupProvider);
				m_loadedDevices.put(deviceModel, devicePanel);
				// The card name is String.valueOf of the panel's own device, and showDevicePanel
				// selects the card by that same string.
				m_contentPanel.add(devicePanel, String.valueOf(devicePanel.getDevice()));
				showDevicePanel(devicePanel);
			}
		}
	}

	/**
	 * Returns null before the first showDevice and again after cleanup.
	 */
	public DeviceModel getDevice() {
		if (m_currentDevicePanel != null) {
			return m_currentDevicePanel.getDevice();
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mc.common.util.ComponentSupportsCleanup#cleanup()
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		for (Map.Entry<DeviceModel, DevicePanel> entry : m_loadedDevices.entrySet()) {
			DeviceModel deviceModel = entry.getKey();
			DevicePanel devicePanel = entry.getValue();
			// Each panel is released through the controller of its own model before its component
			// cleanup runs.
			DeviceController controller = DeviceControllerUtils.retrieveDeviceController(deviceModel);
			controller.freePanel(devicePanel);
			ComponentUtils.cleanup(devicePanel);
		}
		m_loadedDevices.clear();
		// Removes every card so no freed panel stays in the content area.
		m_contentPanel.removeAll();
		m_loadedDevices.clear();
		if (m_currentDevicePanel != null) {
			m_currentDevicePanel = null;
		}
		m_currentDevicePanel = null;
	}

	private void showDevicePanel(DevicePanel devicePanel) {
		m_currentDevicePanel = devicePanel;
		// Clears the busy overlay, which shows the loading label set in the constructor, so the
		// selected card becomes visible.
		setBusy(false);
		CardLayout layout = (CardLayout) m_contentPanel.getLayout();
		layout.show(m_contentPanel, String.valueOf(devicePanel.getDevice()));
		// Schedules a refresh of this panel after the card switch.
		UIThreadUtils.refreshLater(this);
	}

}
