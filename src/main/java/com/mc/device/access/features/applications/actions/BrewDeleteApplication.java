/*
 * Deletes a named Brew application from the device. execute asks for the name in a
 * SingleInputDialog, then hands a TaskBrewDelete to a ModalProgressDialog that runs it. The task
 * sends a DeleteBrewApplication request synchronously over the device's comm port, retries on
 * failure, and writes the outcome to the progress dialog as its completion message. While a
 * request is in flight, the task listens for device display events and turns each one into a
 * progress message.
 */
package com.mc.device.access.features.applications.actions;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.IDeviceStatusEvent;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.BrewOperationResponse;
import com.mc.netobjects.DeleteBrewApplication;
import com.mc.netobjects.DeviceUpdate;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.deprecated.ModalProgressDialog;
import com.mc.ui.framework.deprecated.SingleInputDialog;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeListener;

import org.eclipse.osgi.util.NLS;

public class BrewDeleteApplication extends DeviceActionBase
{
  private static final long serialVersionUID = 1L;

  private String     m_titleDialog    = Messages.MSG_COMPONENT_DELETE_BREW_APPLICATION;

  /**
   * Each execute creates a new one. The inner task reads it to set the completion message, so it
   * must be assigned before run is called.
   */
  protected ModalProgressDialog m_progressDialog = null;

  public BrewDeleteApplication(DeviceModel deviceModel, DeviceAccessContext context)
  {
    super(Messages.MSG_COMPONENT_DELETE_APPLICATION, deviceModel, context);
  }

  @Override
  protected void execute(ActionEvent event)
  {
    // Query for the application to delete
    SingleInputDialog dialog = new SingleInputDialog(m_context.getMainFrame(), m_titleDialog, new ImageIcon(
        UIDefines.IMG_BREW_DELETE24),
        Messages.MSG_COMPONENT_PLEASE_ENTER_THE_NAME_OF_THE_APPLICATION_TO_REMOVE__THE_DEVICE_MAY_NEED_TO_BE_POWER_CYCLE,
        Messages.MSG_COMPONENT_APPLICATION_NAME, Messages.MSG_COMPONENT_DELETE_4, Messages.MSG_COMPONENT_CANCEL_32);

    // Get the user's input
    String applicationName = dialog.getTextInput();
    // A null input ends the action before any progress dialog or request is created.
    if (applicationName == null)
    {
      return ;
    }

    // define what we need to do
    TaskBrewDelete task = new TaskBrewDelete(applicationName);

    // run the dialog
    m_progressDialog = new ModalProgressDialog(m_context.getMainFrame(), m_titleDialog,
        Messages.MSG_COMPONENT_DELETING_BREW_APPLICATION,
        Messages.MSG_COMPONENT_INITIALIZING_BREW_APPLICATION_DELETE);
    m_progressDialog.addTask(task);

    m_progressDialog.run();
  }

  /**
   * Progress state for the dialog. notifyListener updates m_message and m_progress and tells the
   * single registered ChangeListener; a later addChangeListener replaces the earlier one.
   */
  private class TaskBrewDelete implements ModalProgressDialog.Task, IDeviceStatusEvent
  {
    protected String       m_applicationName = null;
    protected String       m_message         = null;
    protected int          m_progress        = 0;
    protected ChangeListener m_listener        = null;

    public TaskBrewDelete(String applicationName)
    {
      m_applicationName = applicationName;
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
      // Up to 6 attempts, 5 s apart. A failed or missing response retries while cnt > 1, so only
      // the sixth reports its failure. An exception is logged, reported as the completion message
      // and ends the loop.
      int cnt = 6;
      while (cnt > 0)
      {
        boolean shouldRetry = false;
        try
        {
          // The listener is attached on each attempt and detached after the response, or in the
          // catch block if anything throws, so display events arrive while a request is
          // outstanding.
          m_device.getDeviceIF().addListener(this);

          notifyListener(Messages.MSG_COMPONENT_SENDING_DELETE_APPLICATION_MESSAGE_TO_THE_SERVER);
          // Do the actual delete
          DeleteBrewApplication deleteApplicationRequest = new DeleteBrewApplication();

          deleteApplicationRequest.setCommPort(m_device.getDevice().getDeviceComm());
          deleteApplicationRequest.setApplicationName(m_applicationName);
          // sendSync is given a limit of 300 and its raw result is parsed by
          // BrewOperationResponse.factory. A null result is handled below as the device not being
          // accessible.
          BrewOperationResponse response = BrewOperationResponse.factory(deleteApplicationRequest.sendSync(m_device
              .getDeviceIF(), 300));

          m_device.getDeviceIF().removeListener(this);

          String mesesage = NLS
              .bind(
                  Messages.MSG_COMPONENT_DEVICE_REPORTED_0_WAS_DELETED_SUCCESSFULLY__THE_DELETION_CAN_BE_VERIFIED_BY_LISTING_T,
                  new String[]
                  {
                    m_applicationName
                  });
          // Success sets the message and leaves shouldRetry false, so the loop ends after this
          // attempt.
          if (response != null && response.getSuccess())
          {
            m_progressDialog.setCompletionMessage(mesesage);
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
                  .setCompletionMessage(Messages.MSG_COMPONENT_DEVICE_NOT_ACCESSIBLE_PLEASE_TRY_AGAIN_IF_PROBLEM_PERSISTS_PLEASE_REPORT_IT_TO_THE_ADMI);
            }
          }
        }
        catch (Exception e)
        {
          m_device.getDeviceIF().removeListener(this);
          Log.error(e);
          e.printStackTrace();
          m_progressDialog.setCompletionMessage(e.toString());
        }
        if (!shouldRetry)
        {
          break;
        }
        cnt--;
        try
        {
          // The 5 s pause comes only between attempts, after cnt is lowered. An interrupt during
          // it is ignored and the next attempt starts.
          Thread.sleep(5000);
        }
        catch (Exception ex)
        {
        }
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
      // Each device display text becomes the progress message and advances the bar by 5.
      notifyListener(displayText);
    }

    @Override
    public void eventStatusUpdate(DeviceUpdate deviceStatus)
    {
    }

    /**
     * Each message adds 5 to progress, capped at 100, so twenty messages reach 100. The
     * listener gets a null ChangeEvent.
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
