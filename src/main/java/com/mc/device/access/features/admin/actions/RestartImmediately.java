/*
 * Sends an administration message with the immediate-restart flag set over the device's interface.
 * The action is enabled only if the device is locked when the action is built; the lock state is
 * not checked again in execute.
 */
package com.mc.device.access.features.admin.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.EnsembleAdministration;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class RestartImmediately extends DeviceActionBase {

  private static final long serialVersionUID = 1L;

  public RestartImmediately(DeviceModel device, DAStudioContext context) {
    super(Messages.MSG_COMPONENT_RESTART_IMMEDIATELY, device, context);
    setEnabled(m_device.isLocked());
  }

  protected void execute(ActionEvent e) throws Exception {
    EnsembleAdministration adminMsg = new EnsembleAdministration();
    adminMsg.setImmediateRestart(true);
    adminMsg.send(m_device.getDeviceIF());
  }
}
