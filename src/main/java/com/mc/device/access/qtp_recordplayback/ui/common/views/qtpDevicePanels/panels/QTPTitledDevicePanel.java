/*
 * Builds a titled device panel whose title row and content area are laid out for record/playback
 * use, and lets the content switch between a device selector and per-device panels. The
 * constructor clears the inherited title row and refills it in a fixed order. That order is the
 * info field, an optional wiki button, a debug button in QTP debug mode, then an optional popout
 * button. It shows the given device panel and records it in devicePanelHashMaps under its device.
 * showDeviceSelectorPanel replaces the content with a selector and reacts to its selections by
 * looking up that map.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.device.access.DeviceProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPAddPlaybackDebugFileHelperButton;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.device.access.views.device.panel.DevicePanel;
import com.mc.device.access.views.device.panel.TitledDevicePanel;
import com.mc.device.access.views.device_selector.DeviceSelectorPanel;
import com.mc.studio.DAStudioContext;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Keeps one DevicePanel per DeviceModel so a selection can bring back a panel without rebuilding
 * it.
 */
public class QTPTitledDevicePanel extends TitledDevicePanel {

    private final DeviceController deviceController;

    private DeviceSelectorPanel deviceSelectorPanel;
    protected HashMap<DeviceModel, DevicePanel> devicePanelHashMaps;

    public QTPTitledDevicePanel(DevicePanel devicePanel, final DeviceController device, JComponent popoutButton,
                                JComponent deviceWikiButton,
                                PropertyChangeListener deviceTab) {
        // initialize base class
        super(devicePanel, device, popoutButton, deviceWikiButton);
        devicePanelHashMaps =  new HashMap<DeviceModel, DevicePanel>();
        this.deviceController = device;
        // remove all components and set layout
        m_titlePanel.removeAll();
        // Five leading cells, then a push gap that takes spare width, then a right-aligned cell
        // with an 11-pixel trailing gap; rows get 5 pixels above and below.
        String layoutLeft = "[][][][][]";
        String layoutMiddle = "push";
        String layoutRight = "[right]11";
        String layoutRow = "5[]5";
        m_titlePanel.setLayout(new MigLayout("fillx", layoutLeft + layoutMiddle + layoutRight, layoutRow));

        // add default components
        m_titlePanel.add(m_phoneInfoField, "");
	    if (deviceWikiButton != null) m_titlePanel.add(deviceWikiButton, "");
        // Added between the wiki and popout buttons so those keep their places in the row.
        if (DAStudioContext.getDefaultContext().isQTPDebugMode()) {
            addQTPDebugButtons(deviceTab);
        }
	   if (popoutButton != null) m_titlePanel.add(popoutButton, "wmin button, aligny center, alignx right");
        
        // put device panel
        m_contentPanel.setLayout(new BorderLayout());
        m_contentPanel.add(devicePanel, BorderLayout.CENTER);
	// Seeds the map so that selecting this device again in a selector restores this same panel.
	devicePanelHashMaps.put(devicePanel.getDevice(), devicePanel);

    }

    /**
     * The panel must be a DeviceSelectorPanel, since the cast below throws ClassCastException
     * otherwise; each call registers one more selection listener on it.
     */
    public void showDeviceSelectorPanel(final JPanel panel) {
        m_contentPanel.removeAll();
        m_contentPanel.add(panel, BorderLayout.CENTER);
        deviceSelectorPanel = (DeviceSelectorPanel) panel;
        // Re-lays out the content area after its child was replaced.
        validate();

        deviceSelectorPanel.addDeviceSelectionListener(new DeviceProvider.DeviceSelectionListener() {

            @Override
            public void deviceSelected(DeviceModel device) {
                // A device that already has a panel gets it back in place of the selector.
                if(devicePanelHashMaps.containsKey(device)){
                    m_contentPanel.removeAll();
                    m_contentPanel.add(devicePanelHashMaps.get(device), BorderLayout.CENTER);
                    revalidate();
                    repaint();
                }
                else if (device.isLocked()) {
    				
    				// The listener removes itself first, so later selections in this selector no
    				// longer reach this panel.
    				deviceSelectorPanel.removeDeviceSelectionListener(this);
    				int packageInstanceID = device.getDevice().getPackageInstanceDevices()[0].getPackageInstanceID();
    	            int mcd = device.getMCD();
					DeviceController controller = DeviceControllerUtils.retrieveDeviceController(mcd);
					controller.getContext().fireShowDeviceEvent(mcd, packageInstanceID);
    			}
    			
            }

            @Override
            public void deviceActionRequested(DeviceModel device) {
            }
        });
    }

    /**
     * Adds the debug button to the next free title-row cell, handing it the listener passed to the
     * constructor.
     */
    protected void addQTPDebugButtons(PropertyChangeListener deviceTabHandler) {
        QTPAddPlaybackDebugFileHelperButton deviceTab = new QTPAddPlaybackDebugFileHelperButton(
                "Debug Edit", true,
                deviceTabHandler);
        m_titlePanel.add(deviceTab, "");
    }
}
