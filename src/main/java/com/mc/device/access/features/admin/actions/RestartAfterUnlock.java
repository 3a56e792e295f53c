/*
 * Sends an administration message with the delayed-restart flag set over the device's interface.
 * The action is enabled only if the device is locked when the action is built; execute sends
 * without checking that state again.
 */
package com.mc.device.access.features.admin.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.EnsembleAdministration;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class RestartAfterUnlock extends DeviceActionBase {

  private static final long serialVersionUID = 1L;

  public RestartAfterUnlock(DeviceModel device, DAStudioContext context) {
    super(Messages.MSG_COMPONENT_RESTART_AFTER_UNLOCK, device, context);
    setEnabled(m_device.isLocked());
  }

  protected void execute(ActionEvent e) throws Exception {
    EnsembleAdministration adminMsg = new EnsembleAdministration();
    adminMsg.setDelayedRestart(true);
    adminMsg.send(m_device.getDeviceIF());
  }
}
