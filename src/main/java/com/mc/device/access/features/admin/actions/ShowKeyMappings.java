/*
 * Opens a key-mapping CalibrationDialog for a device and brings it to the front, keeping one
 * dialog per device model that every instance of this action shares. Enabled only when the device
 * is locked at construction.
 */
package com.mc.device.access.features.admin.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.admin.calibration.CalibrationDialog;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

public class ShowKeyMappings extends DeviceActionBase {

  private static final long serialVersionUID = 1L;
  /**
   * Keyed by DeviceModel, so reuse depends on that type's equals and hashCode; nothing here
   * removes entries.
   */
  private final static Map<DeviceModel, CalibrationDialog> s_dialogs = new HashMap<DeviceModel, CalibrationDialog>();

  public ShowKeyMappings(DeviceModel device, DAStudioContext context) {
    super(Messages.MSG_COMPONENT_KEY_MAPPINGS + "...", device, context);
    setEnabled(m_device.isLocked());
  }

  protected void execute(ActionEvent e) throws Exception {
    CalibrationDialog dialog = null;
    // Lookup and insert share one lock, so two concurrent runs for the same device cannot each
    // create a dialog.
    synchronized (s_dialogs) {
      dialog = s_dialogs.get(m_device);
      if (dialog == null) {
        dialog = new CalibrationDialog(m_device, m_context);
        s_dialogs.put(m_device, dialog);
      }
    }
    dialog.showDialog();
    dialog.requestFocus();
  }
}
