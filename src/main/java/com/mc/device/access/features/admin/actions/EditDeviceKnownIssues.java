/*
 * Lets a user view and edit a device's single known-issue record through a dialog, then saves the
 * edits. execute loads the device through the default context's device manager, fills the dialog
 * from the first known-issue record, shows the dialog and blocks until it is disposed. The
 * selection is written back only when that wait returns true. The write runs in a named data
 * operation that reuses the first record or creates one, stamps the current user and time, and
 * flags the first package-instance device as changed before committing.
 */
package com.mc.device.access.features.admin.actions;

import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.admin.views.EditDeviceKnownIssuesDialog;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceKnownIssue;
import com.mc.obmodel.Muser;
import com.mc.obmodel.PackageInstanceDevice;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.event.ActionEvent;

public class EditDeviceKnownIssues extends DeviceActionBase {

  private static final long serialVersionUID = 1L;

  public EditDeviceKnownIssues(DeviceModel device, DAStudioContext context) {
    super("Edit Known Issues...", device, context);
  }

  protected void execute(ActionEvent e) throws Exception {
    // Runs before loadKnownIssues, which reads the records from m_device.getDevice().
    DeviceAccessContext.getDefaultContext().getDeviceManager().loadDevice(m_device);

    EditDeviceKnownIssuesDialog dialog = new EditDeviceKnownIssuesDialog(m_device.getDeviceName(), m_context);
    loadKnownIssues(dialog);
    dialog.showDialog();
    // Blocks until the dialog asks to be disposed; a false result drops the edits and nothing is
    // written.
    boolean shouldSave = dialog.waitUntilDisposeRequested();
    if (shouldSave) {
      saveKnownIssues(dialog.getSelectedKnownIssues());
    }
  }

  private void loadKnownIssues(EditDeviceKnownIssuesDialog dialog) {
    DeviceKnownIssue[] knownIssues = m_device.getDevice().getDeviceKnownIssues();
    // With no record the dialog keeps its own defaults; with several, only index 0 is shown and an
    // error is logged.
    if (knownIssues.length >= 1) {
      DeviceKnownIssue knownIssue = knownIssues[0];
      dialog.setLastUpdatedMessage(retrieveLastUser(knownIssue), knownIssue.getLastModifiedAt());
      dialog.setKnownIssuesSpec(new EditDeviceKnownIssuesDialog.KnownIssuesSpec(knownIssue.getIsIssuePresent(), knownIssue.getIsGhosted(), knownIssue.getIssueDescription()));
      if (knownIssues.length > 1) {
        Log.error("Data corrupt: more then one known issue for device with ID " + m_device.getDeviceID());
      }
    }
  }

  private String retrieveLastUser(DeviceKnownIssue knownIssue) {
    Muser user = knownIssue.getLastMofifiedByMuser();
    if (user != null) {
      return user.getFirstName() + " " + user.getLastName();
    }
    // Fallback text when the record has no last-modifying user.
    return "unknown user";
  }

  private void saveKnownIssues(final EditDeviceKnownIssuesDialog.KnownIssuesSpec selectedKnownIssues) {
    DataOperation dataOperation = m_context.getDataManager().createDataOperation("update known issue");
    dataOperation.addDataUpdate(new Runnable() {
      @Override
      public void run() {
        Device device = m_device.getDevice();
        DeviceKnownIssue knownIssue;
        DeviceKnownIssue[] knownIssues = m_device.getDevice().getDeviceKnownIssues();
        // Same choice as loadKnownIssues: index 0 is edited, and a new record is created only when
        // the array is empty, so this path never adds a second record.
        if (knownIssues.length >= 1) {
          knownIssue = knownIssues[0];
        } else {
          knownIssue = device.newDeviceKnownIssue();
        }
        knownIssue.setIsIssuePresent(selectedKnownIssues.hasIssues());
        knownIssue.setIsGhosted(selectedKnownIssues.isGhosted());
        knownIssue.setIssueDescription(selectedKnownIssues.getIssueDescription());
        knownIssue.setLastMofifiedByMuser(m_context.getDataAccess().getMuser());
        knownIssue.setLastModifiedAt();
        // mark the first package instance device as changed
        PackageInstanceDevice[] packageInstanceDevices = device.getPackageInstanceDevices();
        // Only index 0 is flagged; a device with no package instance devices gets no flag.
        if (packageInstanceDevices.length > 0) {
          packageInstanceDevices[0].setIsDataChanged(true);
        }
      }
    });
    dataOperation.commit();
  }
}
