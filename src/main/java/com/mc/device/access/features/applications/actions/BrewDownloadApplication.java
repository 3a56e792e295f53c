/*
 * Downloads a file from a Brew device and unpacks it into a local directory. execute asks for the
 * file's path on the device, then for a target directory through a shared directory-only
 * JFileChooser. It checks that the directory exists and runs a TaskBrewDownload in a
 * ModalProgressDialog. The task sends a DownloadBrewFile request over the device's comm port,
 * retries failed or missing responses, and treats the returned data as a zip archive whose entries
 * are written below the chosen directory. Outcomes are reported as the progress dialog's
 * completion message, and device display text drives the progress bar while a request is pending.
 */
package com.mc.device.access.features.applications.actions;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.IDeviceStatusEvent;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.BrewDownloadFileResponse;
import com.mc.netobjects.DeviceUpdate;
import com.mc.netobjects.DownloadBrewFile;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.deprecated.ModalProgressDialog;
import com.mc.ui.framework.deprecated.SingleInputDialog;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.event.ChangeListener;

import org.eclipse.osgi.util.NLS;

public class BrewDownloadApplication extends DeviceActionBase
{
  private static final long      serialVersionUID = 1L;
  /**
   * Size in bytes of both the read buffer and the BufferedOutputStream buffer used when extracting
   * entries.
   */
  private static final int TRANSFER_BUFFER = 2048;

  /**
   * Shared by all instances and created lazily, so the chooser's current directory carries over
   * between downloads.
   */
  private static JFileChooser    m_dirChooser     = null;

  private String                 m_titleDialog    = Messages.MSG_COMPONENT_DOWNLOAD_BREW_FILE;

  protected ModalProgressDialog  m_progressDialog = null;

  public BrewDownloadApplication(DeviceModel deviceModel, DeviceAccessContext context)
  {
    super(Messages.MSG_COMPONENT_DOWNLOAD_APPLICATION, deviceModel, context);
  }

  /**
   * Synchronized on the class, so concurrent callers cannot create two choosers.
   */
  private static synchronized JFileChooser getDirChooser()
  {
    if (m_dirChooser == null)
    {
      m_dirChooser = new JFileChooser();
      m_dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      m_dirChooser.setDialogTitle(Messages.MSG_COMPONENT_SELECT_DIRECTORY_TO_DOWNLOAD_FILE);
    }
    return m_dirChooser;
  }

  @Override
  protected void execute(ActionEvent event)
  {
    // Query for the files to download
    SingleInputDialog dialog = new SingleInputDialog(m_context.getMainFrame(), m_titleDialog, new ImageIcon(
        UIDefines.IMG_BREW_DOWNLOAD24),
        Messages.MSG_COMPONENT_PLEASE_ENTER_THE_NAME_OF_THE_COMPLETE_PATH_OF_THE_FILE_TO_DOWNLOAD_EG_DOWNLOADTESTTXT,
        Messages.MSG_COMPONENT_FILE_NAME, Messages.MSG_COMPONENT_NEXT_, Messages.MSG_COMPONENT_CANCEL_33);

    // Get the user's input
    String applicationName = dialog.getTextInput();
    // A null answer ends the action. Cancelling the directory chooser below also ends it, without
    // a message.
    if (applicationName == null)
    {
      return;
    }

    JFileChooser dirChooser = getDirChooser();
    if (dirChooser.showDialog(m_context.getMainFrame(), Messages.MSG_COMPONENT_SELECT_7) == JFileChooser.APPROVE_OPTION)
    {
      // validate the directory exits
      File selectedDir = dirChooser.getSelectedFile();

      // doesDirectoryExist has already reported an invalid directory to the user, so this just
      // returns.
      if (!doesDirectoryExist(selectedDir))
      {
        return;
      }

      // define what we need to do
      TaskBrewDownload task = new TaskBrewDownload(applicationName, selectedDir);

      // run the dialog
      m_progressDialog = new ModalProgressDialog(m_context.getMainFrame(), m_titleDialog,
          Messages.MSG_COMPONENT_DOWNLOADING_BREW_FILE, Messages.MSG_COMPONENT_INITIALIZING_BREW_FILE_DOWNLOAD);
      m_progressDialog.addTask(task);

      m_progressDialog.run();
    }

  }

  /**
   * Returns true for an existing directory. Otherwise shows an error over the main frame, titled
   * with the dialog title, and returns false.
   */
  protected boolean doesDirectoryExist(File selectedDir)
  {
    // check for valid directory
    if (selectedDir.isDirectory() && selectedDir.exists())
    {
      return true;
    }

    // report the invalid directory
    DialogUtils.showError(m_titleDialog,
        Messages.MSG_COMPONENT_THE_SELECTED_DIRECTORY_DOES_NOT_EXIST_PLEASE_CHECK_THE_DIRECTORY_AND_TRY_AGAIN,
        m_context.getMainFrame());
    return false;
  }

  private class TaskBrewDownload implements ModalProgressDialog.Task, IDeviceStatusEvent
  {
    protected String       m_applicationName = null;
    protected File         m_selectedDir     = null;
    protected String       m_message         = null;
    protected int          m_progress        = 0;
    protected ChangeListener m_listener        = null;

    public TaskBrewDownload(String applicationName, File selectedDir)
    {
      m_applicationName = applicationName;
      m_selectedDir = selectedDir;
    }

    @Override
    public String getMessage()
    {
      return m_message;
    }

    @Override
    public int getPercentComplete()
    {
      return m_progress;
    }

    @Override
    public void addChangeListener(ChangeListener l)
    {
      m_listener = l;
    }

    @Override
    public void run()
    {
      // Up to 6 attempts, 5 s apart. A failed or null response retries while cnt is above 1, so
      // only the sixth attempt reports its failure. A successful response ends the loop even when
      // it carries no data.
      int cnt = 6;
      while (cnt > 0)
      {
        boolean shouldRetry = false;
        try
        {
          // Do the actual download
          DownloadBrewFile downloadApplicationRequest = new DownloadBrewFile();
          downloadApplicationRequest.setFileName(m_applicationName);
          downloadApplicationRequest.setCommPort(m_device.getDevice().getDeviceComm());
          // No status message is posted before sending, so progress advances only on device
          // display events. The request waits with a limit of 600.
          m_device.getDeviceIF().addListener(this);

          BrewDownloadFileResponse response = BrewDownloadFileResponse.factory(downloadApplicationRequest.sendSync(
              m_device.getDeviceIF(), 600));

          m_device.getDeviceIF().removeListener(this);

          String message = NLS.bind(Messages.MSG_COMPONENT_FILE_0_WAS_DOWNLOADED_SUCCESSFULLY,
              new String[]
              {
                m_applicationName
              });
          // Used when a successful response carries no data. The catch block builds the same text
          // again for any exception.
          String message1 = NLS.bind(Messages.MSG_COMPONENT_FAILED_TO_DOWNLOAD_BREW_APPLICATION_0, new String[]
          {
            m_applicationName
          });
          if (response != null && response.getSuccess())
          {
            // The payload is read as a zip archive. A null buffer is reported as a failed
            // download, without a retry.
            byte[] applicationData = response.getApplicationData().getDataBuffer();
            if (applicationData != null)
            {
              // An IOException from extraction is caught below: it is logged, the failure
              // message is set, and there is no retry.
              uncompressApplicationData(applicationData, m_selectedDir);
              m_progressDialog.setCompletionMessage(message);
            }
            else
            {
              m_progressDialog.setCompletionMessage(message1);
            }
          }
          else if (response != null)
          {
            if (cnt > 1)
            {
              shouldRetry = true;
            }
            else
            {
              m_progressDialog.setCompletionMessage(response.getFailureMessage());
            }
          }
          else
          {
            if (cnt > 1)
            {
              shouldRetry = true;
            }
            else
            {
              m_progressDialog
                  .setCompletionMessage(Messages.MSG_COMPONENT_DEVICE_NOT_ACCESSIBLE_PLEASE_TRY_AGAIN_IF_PROBLEM_PERSISTS_PLEASE_REPORT_IT_TO_THE_ADMI_2);
            }
          }
        }
        catch (Exception e)
        {
          // Any exception ends the loop with the failure message, including one from extraction
          // after a successful response. The listener is removed here because the normal removal
          // may have been skipped.
          Log.error(e);
          e.printStackTrace();
          m_progressDialog.setCompletionMessage(NLS.bind(Messages.MSG_COMPONENT_FAILED_TO_DOWNLOAD_BREW_APPLICATION_0,
              new String[]
              {
                m_applicationName
              }));
          m_device.getDeviceIF().removeListener(this);
        }
        if (!shouldRetry)
        {
          break;
        }
        cnt--;
        try
        {
          Thread.sleep(5000);
        }
        catch (Exception ex)
        {
        }
      }

    }

    /**
     * Reads each zip entry in turn. It creates directories for directory entries and for the
     * parents of file entries, and copies file data in TRANSFER_BUFFER chunks. FileOutputStream
     * overwrites an existing file of the same name.
     */
    private void uncompressApplicationData(byte[] applicationData, File applicationDir) throws IOException
    {
      // retrieve compressed data
      ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(applicationData));
      ZipEntry zipEntry = null;

      // The canonical base path gets a trailing separator so the prefix test below matches only
      // paths inside the directory. For example, with base /tmp/out, the path /tmp/output/x does
      // not start with /tmp/out/.
      String baseDirPath = applicationDir.getCanonicalPath();
      if (!baseDirPath.endsWith(File.separator))
      {
        baseDirPath = baseDirPath + File.separator;
      }

      // write each entry to a file below the target directory
      try
      {
      while ((zipEntry = zipInputStream.getNextEntry()) != null)
      {
        byte[] data = new byte[TRANSFER_BUFFER];
        File outputFile = new File(applicationDir.getAbsolutePath() + File.separator + zipEntry.getName());
        // skip entries that would be written outside the target directory
        if (!outputFile.getCanonicalPath().startsWith(baseDirPath))
        {
          continue;
        }
        if (zipEntry.isDirectory())
        {
          outputFile.mkdirs();
          continue;
        }
        outputFile.getParentFile().mkdirs();
        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, TRANSFER_BUFFER);

        try
        {
          int count = 0;
          // Each read returns -1 at the end of the current entry, not of the whole archive, so the
          // loop copies exactly one entry.
          while ((count = zipInputStream.read(data, 0, TRANSFER_BUFFER)) != -1)
          {
            bufferedOutputStream.write(data, 0, count);
          }

          bufferedOutputStream.flush();
        }
        finally
        {
          // Closing the buffered stream also closes the FileOutputStream beneath it, even if
          // copying fails.
          bufferedOutputStream.close();
        }
      }
      }
      finally
      {
        // The archive stream is closed whether extraction finishes or an IOException propagates to
        // run.
        zipInputStream.close();
      }
    }

    @Override
    public void eventDeviceLockUpdate(DeviceIF deviceIF, boolean primaryLock, boolean testLock, boolean monitorLock,
        boolean fromWaitQueue, boolean isRecording)
    {
    }

    @Override
    public void eventDeviceDisplay(String displayText)
    {
      notifyListener(displayText);
    }

    @Override
    public void eventStatusUpdate(DeviceUpdate deviceStatus)
    {
    }

    /**
     * Adds 5 per message, capped at 100; the listener receives a null ChangeEvent.
     */
    protected void notifyListener(String status)
    {
      m_message = status;
      m_progress = Math.min(100, m_progress + 5);
      if (m_listener != null)
      {
        m_listener.stateChanged(null);
      }
    }
  }
}
