/*
 * Sends a reset request to the device inside a progress dialog: execute creates a TaskBrewReset
 * and runs it in a new ModalProgressDialog. The task sends a ResetDeviceRequest synchronously and
 * retries unsuccessful responses. It writes either a success message naming the device or the
 * device's failure text as the dialog's completion message. Between attaching and detaching itself
 * as a device listener, the task turns each device display text into a progress step.
 */
package com.mc.device.access.features.applications.actions;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.IDeviceStatusEvent;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.DeviceUpdate;
import com.mc.netobjects.ResetDeviceRequest;
import com.mc.netobjects.ResetDeviceResponse;
import com.mc.ui.framework.deprecated.ModalProgressDialog;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeListener;

import org.eclipse.osgi.util.NLS;

/**
 * Resets a Brew device
 *
 */
public class BrewReset extends DeviceActionBase
{
  private static final long  serialVersionUID = 1L;

  private String m_titleDialog    = Messages.MSG_COMPONENT_BREW_DEVICE_RESET;

  /**
   * Replaced on each execute. The task writes its completion message here, so it is assigned
   * before run.
   */
  protected ModalProgressDialog m_progressDialog = null;

  public BrewReset(DeviceModel deviceModel, DeviceAccessContext context)
  {
    super(Messages.MSG_COMPONENT_RESET_DEVICE, deviceModel, context);
  }

  @Override
  protected void execute(ActionEvent event)
  {
    // define what we need to do
    TaskBrewReset task = new TaskBrewReset();

    // run the dialog
    m_progressDialog = new ModalProgressDialog(m_context.getMainFrame(), m_titleDialog,
        Messages.MSG_COMPONENT_RESETTING_BREW_DEVICE, Messages.MSG_COMPONENT_INITIALIZING_BREW_DEVICE_RESET);
    m_progressDialog.addTask(task);

    m_progressDialog.run();
  }

  /**
   * Holds no request data. Its state is the current message, the progress value and one
   * ChangeListener, the last one registered.
   */
  private class TaskBrewReset implements ModalProgressDialog.Task, IDeviceStatusEvent
  {
    protected String       m_message  = null;
    protected int          m_progress = 0;
    protected ChangeListener m_listener = null;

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
      // Up to 6 attempts, 5 s apart. An unsuccessful response retries while cnt > 1, so only the
      // sixth shows the device's failure message. An exception is logged, reported as the completion
      // message and ends the loop.
      int cnt = 6;
      while (cnt > 0)
      {
        boolean shouldRetry = false;
        try
        {
          // Attach to the event callback
          m_device.getDeviceIF().addListener(this);

          // Issue the reset command
          notifyListener(Messages.MSG_COMPONENT_SENDING_RESET_MESSAGE_TO_THE_SERVER);
          ResetDeviceRequest resetBrewDevice = new ResetDeviceRequest();
          // This request sets no comm port, and sendSync is called without a limit argument.
          ResetDeviceResponse response = ResetDeviceResponse.factory(resetBrewDevice.sendSync(m_device.getDeviceIF()));

          // Detach the event callback
          m_device.getDeviceIF().removeListener(this);

          // give feedback to the user
          String message = NLS.bind(Messages.MSG_COMPONENT_BREW_DEVICE_0_RESET_SUCCESSFUL,
              new String[]
              {
                m_device.getDeviceName()
              });
          // Success leaves shouldRetry false, so the loop ends. The success message is built
          // before this check, whether or not it is used.
          if (response.getSuccess())
          {
            m_progressDialog.setCompletionMessage(message);
          }
          else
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
        }
        catch (Exception e)
        {
          // The listener is removed here because the exception may have skipped the normal
          // removal. The exception text becomes the completion message, and no retry follows.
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
          // The pause comes only between attempts. An interruption is swallowed and the next
          // attempt starts at once.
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
      notifyListener(displayText);
    }

    @Override
    public void eventStatusUpdate(DeviceUpdate deviceStatus)
    {
    }

    protected void notifyListener(String status)
    {
      m_message = status;
      // Adds 10 per message, capped at 100, so ten messages reach 100.
      m_progress = Math.min(100, m_progress + 10);
      if (m_listener != null)
      {
        m_listener.stateChanged(null);
      }
    }
  }
}
