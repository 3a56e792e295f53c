/*
 * Dialog over the main frame holding one CalibrationPanel for a device, built from its model
 * object and interface and placed in the centre of a border layout. The title joins the device
 * name and the key-mappings label with ": ".
 */
package com.mc.device.access.features.admin.calibration;

import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class CalibrationDialog extends DialogBase {

  private static final long serialVersionUID = 1L;

  public CalibrationDialog(DeviceModel device, DAStudioContext context) {
    super(context.getMainFrame(), device.getDeviceName() + ": " + Messages.MSG_COMPONENT_KEY_MAPPINGS, false);

    CalibrationPanel calibrationPanel = new CalibrationPanel(context.getMainFrame(), device.getDevice(), device.getDeviceIF());
    setLayout(new BorderLayout());
    add(calibrationPanel, BorderLayout.CENTER);
    setPreferredSize(new Dimension(350, 750));
  }
}
