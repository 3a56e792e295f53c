/*
 * Opens the multiple key-press mapping panel for a device over the main frame. The action is
 * enabled only when the device is locked and at least one of its key device maps is marked as an
 * independent key; both conditions are evaluated once, in the constructor.
 */
package com.mc.device.access.features.admin.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.dialogs.DeviceMultiplekeyPressMappingPanel;
import com.mc.obmodel.Device;
import com.mc.obmodel.KeyDeviceMap;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class ShowMultipleKeyMappings extends DeviceActionBase {

  private static final long serialVersionUID = 1L;

  public ShowMultipleKeyMappings(DeviceModel device, DAStudioContext context) {
    super(Messages.MSG_COMPONENT_MULTIPLE_KEY_MAPPING, device, context);
    boolean deviceLocked = m_device.isLocked();
    // Safe to call here only because super has already stored m_device, which this check reads.
    boolean supportsMultiMappings = isMultiMappgingsSupported();
    setEnabled(deviceLocked && supportsMultiMappings);
  }

  protected void execute(ActionEvent e) throws Exception {
    DeviceMultiplekeyPressMappingPanel mappingPanel = DeviceMultiplekeyPressMappingPanel.getMappingPanel(m_context.getMainFrame(), m_device.getDeviceIF(), true);
    mappingPanel.setVisible(true);
  }

  /**
   * Stops at the first independent key map, e.g. flags [false, true] return true at index 1; an
   * empty array returns false.
   */
  private boolean isMultiMappgingsSupported() {
    Device device = m_device.getDevice();
    KeyDeviceMap[] deviceMaps = device.getKeyDeviceMaps();
    for (KeyDeviceMap map : deviceMaps) {
      if (map.getIsIndependentKey()) {
        return true;
      }
    }
    return false;
  }

}
