/*
 * Opens the device info dialog on a chosen page. Before that, it loads the device and fetches its
 * model information and feature information through data access. A failed lookup is only logged,
 * and the dialog still opens with null for whatever was not fetched. Features flagged as temporary
 * failures are removed before display.
 */
package com.mc.device.access.actions;

import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.info.DeviceInfoDialog;
import com.mc.device.feature.DeviceFeatureInformation;
import com.mc.device.feature.DeviceFeatureManager;
import com.mc.device.feature.DeviceFeatureManagerException;
import com.mc.device.model.DeviceModelInformation;
import com.mc.device.model.DeviceModelManager;
import com.mc.device.model.DeviceModelManagerException;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class ShowDeviceInfo extends DeviceActionBase {

    private static final long serialVersionUID = 1L;

    /**
     * Page shown when the dialog opens; DEFAULT when the two-argument constructor is used.
     */
    private final DeviceInfoDialog.DialogPage m_selectedPage;

    public ShowDeviceInfo(DeviceModel device, DAStudioContext context) {
        this(device, DeviceInfoDialog.DialogPage.DEFAULT, context);
    }

    public ShowDeviceInfo(DeviceModel device, DeviceInfoDialog.DialogPage selectedPage, DAStudioContext context) {
        super("Device Info...", device, context);
        m_selectedPage = selectedPage;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        // Loads the device before the lookups below read its MCD and device ID.
        DeviceAccessContext.getDefaultContext().getDeviceManager().loadDevice(m_device);

        DeviceModelInformation modelInformation = null;
        DeviceFeatureInformation[] featureInformation = null;

        // Model data is fetched by MCD and features by device ID; if the model lookup throws, the
        // feature lookup is skipped and both stay null, while a feature failure alone keeps the
        // model data.
        try {
            int mcd = m_device.getMCD();
            int deviceId = m_device.getDeviceID();
            DeviceModelManager modelManager = new DeviceModelManager(m_context.getDataAccess());
            DeviceFeatureManager featureManager = new DeviceFeatureManager(m_context.getDataAccess());

            modelInformation = modelManager.retrieveDeviceModelInformation(mcd);
            featureInformation = filterTempFailureFeatures(featureManager.retrieveDeviceFeatureInformation(deviceId));
        }
        catch (DeviceModelManagerException ex) {
            Log.error("Unable to retrieve device model information for " + m_device, ex);
        }
        catch (DeviceFeatureManagerException ex) {
            Log.error("Unable to retrieve device feature information for " + m_device, ex);
        }

        DeviceInfoDialog deviceInfoDialog = new DeviceInfoDialog(m_device, null, modelInformation, featureInformation, m_context);
        deviceInfoDialog.setSelectedPage(m_selectedPage);
        deviceInfoDialog.showDialog();
    }

    /**
     * Returns a new array of the entries whose isTempFailure() is false, in their original order;
     * e.g. [A, B(temp), C] becomes [A, C], and an empty input gives an empty array.
     */
    private DeviceFeatureInformation[] filterTempFailureFeatures(DeviceFeatureInformation[] featureInformation) {
        ArrayList<DeviceFeatureInformation> availableDeviceInfo = new ArrayList<DeviceFeatureInformation>();
        for (DeviceFeatureInformation deviceInfo : featureInformation) {
            if (!deviceInfo.isTempFailure())
                availableDeviceInfo.add(deviceInfo);
        }

        featureInformation = availableDeviceInfo.toArray(new DeviceFeatureInformation[0]);
        return featureInformation;
    }
}
