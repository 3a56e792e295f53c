/*
 * Sends an administration message over the device's interface asking for a reload of the device
 * named by its MCD value. The action is enabled only if the device model reports it is locked when
 * the action is built; execute does not check again.
 */
package com.mc.device.access.features.admin.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.EnsembleAdministration;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class ReloadDeviceData extends DeviceActionBase {

  private static final long serialVersionUID = 1L;

  public ReloadDeviceData(DeviceModel device, DAStudioContext context) {
    super(Messages.MSG_COMPONENT_RELOAD_DEVICE_DATA, device, context);
    setEnabled(m_device.isLocked());
  }

  protected void execute(ActionEvent e) throws Exception {
    EnsembleAdministration adminMsg = new EnsembleAdministration();
    adminMsg.setReloadDevice(true);
    adminMsg.setReloadDeviceID(m_device.getMCD());
    adminMsg.send(m_device.getDeviceIF());
  }
}
