/*
 * Exports a span of a device's frame history as a video file. execute first loads the history into
 * a FrameBox behind a progress dialog, and the completion callback opens the export dialog. That
 * dialog gets a callback that estimates output size and, on confirmation, calls exportVideo.
 * exportVideo runs the capture as a background task: the device produces a zip archive, its first
 * entry is copied to the chosen destination, and progress, completion or errors go to the progress
 * dialog's listener.
 */
package com.mc.device.access.features.history.actions;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.helper.VideoHelper;
import com.mc.common.Log;
import com.mc.common.audio.util.AudioUtil;
import com.mc.common.ensemble.PhoneHistoryManager;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.CancellableTask;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.history.ExportVideoFromHistoryDialog;
import com.mc.device.access.features.history.FrameBox;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Device;
import com.mc.ui.framework.components.dialogs.ProgressDialog;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ExportVideoFromHistory extends DeviceActionBase {

  private static final long serialVersionUID = 1L;

  /**
   * Passed to FrameBox as its frames-per-box count.
   */
  private static final int FRAMES_PER_BOX = 4;

  /**
   * Multipliers applied to the uncompressed size estimate in calculateVideoSize.
   */
  protected static final double FLV_COMPRESSION_RATE = 0.8d;
  protected static final double MPEG_COMPRESSION_RATE = 0.005d;

  private final PhoneHistoryManager m_phoneHistoryManager;
  private final int m_displayPriority;

  public ExportVideoFromHistory(final DeviceModel device, final DeviceAccessContext context, final int display, final String title) {
    super(title, device, context);
    m_phoneHistoryManager = PhoneHistoryManager.getInstance(device.getDeviceIF());
    m_displayPriority = display;
  }

  @Override
  protected void execute(final ActionEvent e) throws Exception {

    ProgressDialog progressDialog = new ProgressDialog(Messages.MSG_COMPONENT_LOADING_2, Messages.MSG_COMPONENT_LOADING_FRAME_HISTORY_2, false,
        m_context.getMainFrame());
    ProgressListener progressListener = progressDialog.getProgressListener();
    final FrameBox frameBox = new FrameBox(m_phoneHistoryManager.getFirstFrameId(m_displayPriority), m_phoneHistoryManager.getCurrentFrameId(m_displayPriority),
        FRAMES_PER_BOX, FrameBox.SelectionMode.FRAME_INTERVAL, m_device.getDeviceIF(), m_displayPriority);
    Runnable onExpandCompleteCallback = new Runnable() {
      @Override
      public void run() {
        showVideoHistoryDialog(frameBox);
      }
    };
    // A null task is treated as too little history and shown as an error; otherwise the progress
    // dialog is bound to the task so it can track it.
    CancellableTask task = frameBox.expandView(progressListener , onExpandCompleteCallback);

    if (task != null) {
      progressDialog.setTask(task);
      progressDialog.centerInScreen();
      progressDialog.showDialog();
    }
    else {
      DialogUtils.showError(Messages.MSG_COMPONENT_DEVICE_DOESNT_HAVE_ENOUGH_FRAMES_IN_HISTORY_PLEASE_TRY_AGAIN_LATER, m_context.getMainFrame());
    }

  }

  private void showVideoHistoryDialog(final FrameBox frameBox) {
    ExportVideoFromHistoryDialog.VideoExportCallback callback = new ExportVideoFromHistoryDialog.VideoExportCallback() {
      @Override
      public void exportVideo(final int firstFrameId, final int lastFrameId, final File destinationFile,
                              final ExportVideoFromHistoryDialog.VideoSettings videoSettings) {
        ExportVideoFromHistory.this.exportVideo(firstFrameId, lastFrameId, destinationFile, videoSettings);
      }

      @Override
      public long calculateVideoSize(int firstFrameId, int lastFrameId, ExportVideoFromHistoryDialog.VideoSettings videoSettings) {
        Device device = m_device.getDevice();
        //
        // frame ids count hundredths of a second; the range is converted to a frame count at the chosen rate
        //
        long frameCount = Math.round(((double) (lastFrameId - firstFrameId) / 100) * videoSettings.getFramesPerSecond()) + 1;
        // The estimate assumes 3 bytes per pixel. E.g. ids 1000 to 3000 at 10 fps give 20 s × 10 +
        // 1 = 201 frames, and a 320x480 screen gives 460800 bytes per frame, so FLV estimates 0.8
        // × 201 × 460800 = 74096640 bytes.
        long oneFrameSize = 3 * device.getDeviceType().getScreenWidth() * device.getDeviceType().getScreenHeight();
        if(videoSettings.getVideoType() == VideoHelper.VideoType.FLV){
          return Math.round(FLV_COMPRESSION_RATE * frameCount * oneFrameSize);
        }
        else if(videoSettings.getVideoType() == VideoHelper.VideoType.MPEG){
          return Math.round(MPEG_COMPRESSION_RATE * frameCount * oneFrameSize);
        }
        //
        // assume no compression for other video types
        //
        else{
          return frameCount * oneFrameSize;
        }
      }
    };
    ExportVideoFromHistoryDialog exportVideoDialog = new ExportVideoFromHistoryDialog(frameBox, m_context, callback);
    // Audio support is determined from the device and set before the dialog is shown.
    exportVideoDialog.setAudioSupported(AudioUtil.isAudioSupported(m_device.getDevice()));
    exportVideoDialog.showDialog();
  }

  public void exportVideo(final int firstFrameId, final int lastFrameId, final File destinationFile,
                          final ExportVideoFromHistoryDialog.VideoSettings videoSettings) {

    final ProgressDialog progressDialog = new ProgressDialog(Messages.MSG_COMPONENT_CREATING_MOVIE, Messages.MSG_COMPONENT_CREATING_MOVIE_2, false,
        m_context.getMainFrame());
    progressDialog.centerInScreen();
    // The progress dialog is shown before the task is queued; the task then reports into that
    // dialog's listener.
    progressDialog.showDialog();

    m_context.getBackgroundTaskManager().executeTask("export movie", new Runnable() {
      @Override
      public void run() {
        ProgressListener progressListener = progressDialog.getProgressListener();
        progressListener.notifyProgress(1);

        // Sets up the global context on the worker thread before the helper and capture call that
        // follow.
        GlobalContext.initContext(m_context.getDataAccess(), m_device.getDeviceIF().getEnsembleManager());
        VideoHelper videoHelper = new VideoHelper(videoSettings.getFramesPerSecond(), videoSettings.getVideoType());
        videoHelper.setIncludeAudio(videoSettings.isIncludeAudio());
        videoHelper.setProgressListener(progressListener);
        videoHelper.setWaitForUpload(true);
        // The secondary-display flag is true only when the display priority equals 50.
        videoHelper.setSecondaryDisplay(m_displayPriority == 50);
        try {
          com.mc.api.device.Device device = com.mc.api.device.Device.get(m_device.getMCD());
          File videoArchive = device.captureVideoToFile(firstFrameId, lastFrameId, videoHelper);

          // A null or missing archive is reported through the listener as an error code, not as an
          // exception.
          if( videoArchive != null && videoArchive.exists() ) {
            extractedCapturedArchive(videoArchive, destinationFile);
            progressListener.notifyCompleted();
          }
          else {
            // no captured archive is available
            progressListener.notifyError("cant_download_video");
          }
        }
        catch (Throwable e){
          // Catching Throwable keeps any failure, runtime errors included, from escaping the
          // background task; the message goes to the listener and the stack trace to the log.
          progressListener.notifyError(e.getMessage());
          Log.error("Unable to generate video", e);
        }
      }

      private void extractedCapturedArchive(File videoArchive, File destinationFile) throws IOException {
        // An existing destination is deleted first; a failed delete is only logged, and extraction
        // continues.
        if (destinationFile.exists()){
          boolean fileDeleted = destinationFile.delete();
          if(!fileDeleted){
            Log.error("Unable to delete video file: " + destinationFile.getAbsolutePath());
          }
        }
        ZipFile zipFile = new ZipFile(videoArchive);
        try {
          Enumeration<? extends ZipEntry> entries = zipFile.entries();
          // Only the first zip entry is extracted; an empty archive writes nothing, returns
          // normally and is still reported as completed.
          if (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            Log.debug2("ExportVideoFromHistory", "Extracting \"" + entry.getName() + "\" from " + destinationFile.getName());
            boolean fileCreated = destinationFile.createNewFile();
            if(!fileCreated){
              Log.error("Unable to create video file: " + destinationFile.getAbsolutePath());
            }
            FileOutputStream outputStream = new FileOutputStream(destinationFile);
            InputStream zipStream = null;
            try {
              zipStream = zipFile.getInputStream(entry);
              byte[] buffer = new byte[128 * 1024];
              int length = 0;
              // read returns -1 at the end of the entry, which ends the loop; each chunk of up to
              // 128 KB is written as soon as it is read.
              while ((length = zipStream.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, length);
              }
            }
            finally {
              // The output stream is closed before the entry stream, and the zip file is closed in
              // the outer finally even if copying throws.
              outputStream.close();
              if (zipStream != null) {
                zipStream.close();
              }
            }
          }
        }
        finally {
          zipFile.close();
        }
      }
    });

  }

}
