/*
 * Wraps a device panel built by a DeviceController in a dockable container that can pop out into
 * its own dialog and back, with localized pop texts and tooltips. When a key is given, the dialog
 * location is stored in the UI state tracker under that key and restored on construction. cleanup
 * cleans the device panel, returns it to its controller, then runs the container's own cleanup.
 */
package com.mc.device.access.views.device;

import com.mc.common.resource.Messages;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.views.device.panel.DevicePanel;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.UIStateTracker;
import com.mc.ui.framework.components.panels.DockablePanel;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JToolBar;

import net.miginfocom.swing.MigLayout;

public class DockableDevicePanel extends DockablePanel {
	private final String m_key;
	private final DeviceController m_device;
	private final Context m_context;
	private final DevicePanel m_devicePanel;

	public DockableDevicePanel(DeviceController device, int packageID, String key, Context context) {
		// context is dereferenced here, before any check, so it must be non-null.
		super(context.getMainFrame());
		if (device == null) {
			throw new IllegalArgumentException("No device specified");
		}
		m_key = key;
		m_context = context;
		m_device = device;
		// The controller creates the panel, and cleanup hands this same panel back to it.
		m_devicePanel = m_device.createDevicePanel(packageID);
		setPopText(Messages.MSG_COMPONENT_POP_OUT, Messages.MSG_COMPONENT_POP_IN);
		setPopTooltips(Messages.MSG_COMPONENT_SHOW_DEVICE_IN_A_SEPARATE_WINDOW,
				Messages.MSG_COMPONENT_SHOW_DEVICE_IN_EDITOR);
		setContent(m_devicePanel);
		// With a key, the dialog reopens at the location saved under key + ".location", or at
		// (0,0) when nothing is stored; a null key disables saving and restoring.
		if (m_key != null) {
			UIStateTracker stateTracker = m_context.getUIStateTracker();
			m_dialog.setLocation(stateTracker.get(key + ".location", new Point(0, 0))); //$NON-NLS-1$
		}
		// Every instance starts in the docked view.
		switchToDockedView();
	}

	public void setDevicePopupProvider(DevicePopupProvider devicePopupProvider) {
		m_devicePanel.setDevicePopupProvider(devicePopupProvider);
	}

	public void setConsolePanelVisible(boolean isVisisble) {
		m_devicePanel.setConsolePanelVisible(isVisisble);
	}

	public Dimension getDeviceImageSize() {
		// Docked, the size comes from the device panel; otherwise a fixed dimension is returned.
		if (m_isDocked) {
			return m_devicePanel.getDeviceImageSize();
		}
		return new Dimension(18, 500);
	}

	/**
	 * @see com.mc.common.util.ComponentSupportsCleanup#cleanup()
	 */
	@Override
	public void cleanup() {
		// The panel is cleaned before being freed by its controller, and the container's cleanup
		// runs last.
		ComponentUtils.cleanup(m_devicePanel);
		m_device.freePanel(m_devicePanel);
		super.cleanup();
	}

	protected JToolBar createToolbar(JButton popButton) {
		// The push gap in the column constraint moves the single pop button to the right edge, and
		// hmin 25 keeps the bar at least 25 pixels high.
		JToolBar toolBar = new ToolbarPanel(new MigLayout("fill, hmin 25", "push[]0", "0[]0")); //$NON-NLS-1$ //$NON-NLS-2$
		toolBar.add(popButton, "gapright 3");
		return toolBar;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mc.ui.framework.components.panels.DockablePanel#handleDockedStateChanged(boolean)
	 */
	@Override
	protected void handleDockedStateChanged(boolean isDocked) {
		super.handleDockedStateChanged(isDocked);
		// Saved when switching back to docked, so the stored location is where the dialog was
		// while popped out.
		if (m_key != null && isDocked) {
			UIStateTracker stateTracker = m_context.getUIStateTracker();
			stateTracker.put(m_key + ".location", m_dialog.getLocation());
		}
	}
}
