/*
 * Shows or hides the video history panel of a device controller, with the label naming the
 * direction. The no-flag constructor inverts the visibility seen at construction. execute only
 * applies the stored flag, so running it twice sets the same state twice.
 */
package com.mc.device.access.actions;

import com.mc.device.access.controllers.DeviceController;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class ToggleTivoControl extends DeviceActionBase {

    private static final long serialVersionUID = 1L;

    /**
     * Kept because the base class receives only the model, while visibility is set on the
     * controller.
     */
    private final DeviceController m_deviceController;
    private final boolean m_showTivoControl;

    public ToggleTivoControl(DeviceController device, DAStudioContext context) {
        this(!device.isTivoVisible(), device, context);
    }

    public ToggleTivoControl(boolean showTivoControl, DeviceController device, DAStudioContext context) {
        super(createActionName(showTivoControl), device.getModel(), context);
        m_deviceController = device;
        m_showTivoControl = showTivoControl;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        m_deviceController.setTivoVisible(m_showTivoControl);
    }

    private static String createActionName(boolean showControl) {
        return showControl ? "Show Video History" : "Hide Video History";
    }
}
