/*
 * Lets the user pick frames from a device's recorded history and writes them as PNG files. execute
 * computes a frame range that ends at the current frame and starts about five minutes back, never
 * before the first stored frame. It then opens the selection dialog, which receives a callback
 * that routes the chosen frames to exportFrames. exportFrames calls saveFrame for each frame;
 * failures are logged per file and reported once in an error dialog.
 */
package com.mc.device.access.features.history.actions;

import com.mc.common.Log;
import com.mc.common.ensemble.FrameData;
import com.mc.common.ensemble.PhoneHistoryManager;
import com.mc.common.resource.Messages;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.history.ExportFrameFromHistoryDialog;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

public class ExportFrameFromHistory extends DeviceActionBase {

  private static final long serialVersionUID = 1L;

  private static final int s_historyLimit = 5;

  /**
   * Field initializers run after the superclass constructor, so m_device is read here only once
   * super(...) has returned.
   */
  private final PhoneHistoryManager m_phoneHistoryManager = PhoneHistoryManager.getInstance(m_device.getDeviceIF());

  private final int m_displayPriority;

  public ExportFrameFromHistory(final DeviceModel device, final DAStudioContext context, final int display, final String title) {
    super(title, device, context);
    m_displayPriority = display;

  }

  @Override
  protected void execute(final ActionEvent e) throws Exception {

    int endFrame = m_phoneHistoryManager.getCurrentFrameId(m_displayPriority);
    int startFrame = calculateStartFrame(endFrame, m_displayPriority);

    ExportFrameFromHistoryDialog.FrameExportCallback exportFrameCallback = new ExportFrameFromHistoryDialog.FrameExportCallback() {
      @Override
      public void exportFrames(final List<FrameData> frameToExport, File exportLocation) {
        ExportFrameFromHistory.this.exportFrames(frameToExport, exportLocation);
      }
    };

    // The dialog receives the computed range and the callback; exporting happens only when the
    // callback is invoked.
    ExportFrameFromHistoryDialog exportFrameDialog = new ExportFrameFromHistoryDialog(startFrame, endFrame,
        exportFrameCallback, m_device.getDeviceIF(), m_context.getMainFrame(), m_displayPriority);

    exportFrameDialog.showDialog();
  }

  private void exportFrames(final List<FrameData> frameToExport, final File exportLocation) {

    // An empty selection writes nothing and shows no error.
    if (!frameToExport.isEmpty()) {
      // A single frame treats exportLocation as a file path and appends .png, e.g. /tmp/shot
      // becomes /tmp/shot.png. Several frames treat it as a directory and are named Frame-1.png,
      // Frame-2.png and so on, in list order.
      if (frameToExport.size() == 1) {
        File outputFile = new File(exportLocation.getPath() + ".png");
        boolean success = saveFrame(frameToExport.get(0), outputFile, "png");
        if (!success) {
          DialogUtils.showError(Messages.MSG_COMPONENT_UNABLE_TO_EXPORT_FRAME_TO + outputFile.getAbsolutePath(), m_context.getMainFrame());
        }
      }
      else {
        boolean success = true;
        int count = 1;
        for (FrameData frameData : frameToExport) {
          File outputFile = new File(exportLocation, "Frame-" + (count++) + ".png");
          // The &= keeps looping after a failure, so every frame is attempted and one error
          // message covers all of them.
          success &= saveFrame(frameData, outputFile, "png");
        }
        if (!success) {
          DialogUtils.showError("Failed to export some frames to " + exportLocation.getAbsolutePath(), m_context.getMainFrame());
        }
      }
    }
  }

  private boolean saveFrame(final FrameData frameData, final File outputFile, final String format){
    FileOutputStream outputStream = null;
    try {
      // An existing file is reused; opening a FileOutputStream on it truncates it before the image
      // is written.
      if(!outputFile.exists()){
        boolean success = outputFile.createNewFile();
        if(!success){
          Log.error("Unable to create file " + outputFile);
          return false;
        }
      }

      outputStream = new FileOutputStream(outputFile);
      //noinspection ConstantConditions
      ImageIO.write(frameData.getImage().getBufferedImage(), "png", outputStream);

      Log.debug3("ActionExportFrame", "Frame " + frameData.getFrameID() + " written to file: \"" + outputFile.getAbsolutePath() + "\"");
      return true;
    }
    catch (IOException e) {
      Log.error("Unable to save frame with id " + frameData.getFrameID() + " to file: \"" +outputFile.getAbsolutePath() +"\"", e);
      return false;
    }
    finally {
      try {
        if (outputStream != null) {
          outputStream.close();
        }
      }
      catch (IOException e) {
        Log.error("Unable to close stream for file: \"" +outputFile.getAbsolutePath() +"\"", e);
      }
    }
  }

  /**
   * Calculates the first frame that can be exported given the history limit.
   */
  private int calculateStartFrame(final int endFrame, final int displayPriority) {

    //
    // convert miliseconds to hundredths of a sec
    //
    long historyInterval = Math.min(300000L, 600000L);  // 5 mins
    // 300000 ms divided by 10 gives an offset of 30000 hundredths of a second.
    int frameOffset = Math.round(historyInterval / 10f);
    // When the current frame id is 30000 or less, 100 is used instead; e.g. an end of 45000 gives
    // 15000, and an end of 20000 gives 100.
    int frameMinutesAgo = endFrame > frameOffset ? endFrame - frameOffset : 100;
    // The result never precedes the first frame still held in history, e.g. 15000 against a first
    // id of 20000 yields 20000.
    return Math.max(frameMinutesAgo, m_phoneHistoryManager.getFirstFrameId(displayPriority));
  }

}
