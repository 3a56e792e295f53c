/*
 * Base for every console section: a SwingX panel built from a ConsoleSectionCreationSpec. It owns
 * its selection button, paints its frame with DeviceConsoleSectionPainter and follows the device
 * model. Subclasses supply the icon, tooltip and section ID. DeviceConsolePanel calls
 * handleSelected and handleUnselected to toggle the button, and cleanup to remove the model
 * listener added during construction.
 */
package com.mc.device.access.views.console;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;
import com.mc.device.access.views.device.panel.DevicePanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Insets;

import javax.swing.Icon;

import org.jdesktop.swingx.JXPanel;

public abstract class DeviceConsoleSectionBase extends JXPanel implements ComponentSupportsCleanup {
    private static final long serialVersionUID = 1L;
    protected final DeviceController m_device;
    protected final DeviceAccessContext m_context;
    protected final DeviceConsolePanel m_consolePanel;
    protected final DevicePanel m_devicePanel;
    protected final DeviceConsoleButton m_consoleButton;
    
    private DeviceModelEventListener m_deviceStateListener = null;
    
    protected DeviceConsoleSectionBase(ConsoleSectionCreationSpec spec) {
        if (spec == null) {
            throw new IllegalArgumentException("No spec specified");
        }
        m_consolePanel = spec.getConsolePanel();
        m_devicePanel = spec.getDevicePanel();
        m_device = spec.getDevice();
        m_context = spec.getContext();
        // getIcon and getTooltip are abstract and called from this constructor, so subclass
        // implementations run before the subclass's own fields are initialised and must not rely
        // on them.
        m_consoleButton = new DeviceConsoleButton(getIcon());
        m_consoleButton.setToolTipText(getTooltip());
        setBackgroundPainter(new DeviceConsoleSectionPainter());
        // The listener is attached and the read-only state applied here, so a new section reflects
        // the device's current state before any update event arrives.
        attachDeviceStateListener();
        updatePanelEnabledState();
    }

    public DeviceConsoleButton getConsoleButton() {
        return m_consoleButton;
    }
    
    public abstract Icon getIcon();
    
    public abstract String getTooltip();

    public abstract String getSectionID();
    
    @Override
    public Insets getInsets() {
        // 10 pixels top and bottom, 11 on the sides. The painter likewise reserves 11 pixels of
        // width and starts the frame at x = 10, leaving a left strip where the selected button
        // joins it.
        return new Insets(10, 11, 10, 11);
    }

    @Override
    public void cleanup() {
        detachDeviceStateListener();
    }
    
    /**
     * Only the button's selected flag changes; the button and DeviceConsoleSectionPainter both
     * read that flag when they paint.
     */
    public void handleSelected() {
        m_consoleButton.setSelected(true);
    }
    
    public void handleUnselected() {
        m_consoleButton.setSelected(false);
    }

    protected void attachDeviceStateListener() {
        // The listener is kept in a field so detachDeviceStateListener removes the same instance
        // that was added.
        m_deviceStateListener = new DeviceModelEventListenerAdapter() {
            @Override
            public void deviceInformationUpdated() {
                updatePanelEnabledState();
            }
        };
        m_device.getModel().addDeviceEventListener(m_deviceStateListener);
    }

    protected void detachDeviceStateListener() {
        m_device.getModel().removeDeviceEventListener(m_deviceStateListener);
    }

    protected void updatePanelEnabledState() {
	    // The section is read-only unless the device is loaded and its model is locked. The flag
	    // is computed on the calling thread and applied through runInUIThread, so the Swing change
	    // happens on the UI thread whichever thread triggered the update.
	    boolean readOnly = !m_device.isLoaded()|| !m_device.getModel().isLocked();
	    UIThreadUtils.runInUIThread(new Runnable() {
	        public void run() {
	            ComponentUtils.setReadOnly(DeviceConsoleSectionBase.this, readOnly);
	        }
	    });
	}
    
}
