/*
 * Menu action that opens the dialog for exporting the device's current frame, passing along the
 * display chosen at construction.
 */
package com.mc.device.access.features.history.actions;

import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.history.ExportCurrentFrameDialog;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class ExportCurrentFrame extends DeviceActionBase {

  private static final long serialVersionUID = 1L;
  /**
   * Handed unchanged to ExportCurrentFrameDialog on every run.
   */
  private final int m_displayPriority;

  public ExportCurrentFrame(final DeviceModel device, final DAStudioContext context, final int display, final String title) {
    super(title, device, context);
    m_displayPriority = display;
  }

  @Override
  protected void execute(ActionEvent e) throws Exception {
    new ExportCurrentFrameDialog(m_context.getMainFrame(), m_device.getDeviceIF(), m_displayPriority).setVisible(true);
  }


}
