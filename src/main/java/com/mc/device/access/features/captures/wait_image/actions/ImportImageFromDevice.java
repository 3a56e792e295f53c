/*
 * Takes a snapshot from the currently selected device and adds it to one match-type group of the
 * wait-image library, then compares it against the base image in the background. The action
 * follows device selection through a listener so it is enabled only while a locked device is
 * selected. With no device provider it stays disabled and execute does nothing.
 */
package com.mc.device.access.features.captures.wait_image.actions;

import com.mc.device.access.DeviceProvider;
import com.mc.device.access.DeviceProvider.DeviceSelectionListener;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController.MatchType;
import com.mc.device.access.features.captures.wait_image.WaitImageLibraryItemController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.snapshot.ImageSnapshotUtils;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

public class ImportImageFromDevice extends BackgroundActionBase {
    
    private static final long serialVersionUID = 1L;
    private final DeviceProvider m_deviceProvider;
    private final AdvancedWaitImageSettingsController m_controller;
    /**
     * Match-type group that every snapshot taken by this action is added to.
     */
    private final MatchType m_destination;

    public ImportImageFromDevice(DeviceProvider deviceProvider, AdvancedWaitImageSettingsController controller,
                                 MatchType destination, Context context) {
        super("", context);
        // The action has an empty title, so it shows only this icon and the "Take Snapshot"
        // tooltip.
        putValue(SMALL_ICON, CommonUIDefines.s_takeSnapshotBlack16);
        putValue(SHORT_DESCRIPTION, "Take Snapshot");
        m_deviceProvider = deviceProvider;
        m_controller = controller;
        m_destination = destination;
        
        if (m_deviceProvider != null) {
            m_deviceProvider.addSelectionListener(new DeviceSelectionListener() {
                @Override
                public void deviceActionRequested(DeviceModel device) {
                    // Ignore
                }

                @Override
                public void deviceSelected(DeviceModel device) {
                    // A null selection or an unlocked device disables the action; selecting a
                    // locked device enables it again.
                    setEnabled((device != null) && device.isLocked());
                }
            });
        } else {
            // Without a provider there is never a device to snapshot, so the action is disabled
            // for good.
            setEnabled(false);
        }
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        if (m_deviceProvider != null) {
            DeviceModel device = m_deviceProvider.getSelectedDevice();
            // The selection can change between enabling and running, so the locked-device check is
            // repeated here; if it fails, the action does nothing.
            if ((device != null) && device.isLocked()) {
                StringBuffer imageID = new StringBuffer();
                BufferedImage image = ImageSnapshotUtils.takeSnapshot(device, true, imageID, true);
                // A null library item marks this as a fresh image rather than one already stored
                // in the library.
                WaitImageLibraryItemController item = new WaitImageLibraryItemController(image, null, m_destination, (DAStudioContext) m_context);
                m_controller.addLibraryItem(item);
                new UpdateImageComparisons(item, m_controller, m_context).runInBackground();
            }
        }
    }

}
