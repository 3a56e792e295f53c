/*
 * Hooks device access into the studio's feature manager. initialize sets up the shared
 * DeviceAccessInitializer, then initializes the device model manager with the resulting context
 * and starts loading recently used devices, in that order because both need the context.
 * uninitialize delegates to the initializer, and createEditor returns a DeviceAccessEditor.
 */
package com.mc.device.access;

import com.mc.device.access.views.DeviceAccessEditor;
import com.mc.studio.MainFrame;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.features.manager.FeatureProvider;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

public class DeviceAccessFeatureProvider implements FeatureProvider {


	public void initialize(MainFrame mainFrame) throws FeatureException {
		DeviceAccessInitializer deviceAccessInitializer = DeviceAccessInitializer.getInstance();
		deviceAccessInitializer.initialize(mainFrame);
		
		// getContext throws unless the initializer completed successfully.
		DeviceAccessContext context = deviceAccessInitializer.getContext();
		context.getDeviceManager().initialize(context);

		RecentlyUsedDevicesLoader recentlyUsedDevicesLoader = new RecentlyUsedDevicesLoader(context);
		recentlyUsedDevicesLoader.startLoadingRecentlyUsedDevices();
		
	}

	public void uninitialize() {
		DeviceAccessInitializer deviceAccessInitializer = DeviceAccessInitializer.getInstance();
		deviceAccessInitializer.uninitialize();
	}

	public PanelEditor createEditor(PanelParent parentPanel,
			PanelSelect parentSelection) throws FeatureException {
		return new DeviceAccessEditor(parentPanel, parentSelection);
	}

}
