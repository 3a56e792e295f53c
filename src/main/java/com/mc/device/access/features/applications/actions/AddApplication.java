/*
 * Lets the user add an application to a device through a NewApplicationDialog that stays open
 * across attempts. execute waits on the dialog and first removes any installed application with
 * the same name, type and version through the ApplicationManager. It then uploads the chosen files
 * either as a temporary application tied to this device or as a regular one. The anonymous
 * ApplicationListener, informComplete and waitUntilComplete share m_appRemoved under this object's
 * monitor, so a removal notice can pass to the thread that waits for it. Once the loop ends, the
 * dialog is disposed on the UI thread.
 */
package com.mc.device.access.features.applications.actions;

import com.mc.common.Log;
import com.mc.common.device_bridge.BridgeErrorMessage;
import com.mc.common.device_bridge.Platform;
import com.mc.common.device_bridge.PlatformComponentType;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.applications.ApplicationListener;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.device.access.features.applications.views.NewApplicationDialog;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.ui.framework.utils.DialogUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class AddApplication extends DeviceActionBase
{
  private static final long serialVersionUID = 1L;

  private final ApplicationManager m_applicationManager;
  
  private final ApplicationListener m_listener;
  
  /**
   * Last application reported as removed, compared by identity. informComplete sets it, and
   * waitUntilComplete clears it when it matches.
   */
  private ApplicationDescriptor m_appRemoved = null;

  public AddApplication(DeviceModel device, DeviceAccessContext context)
  {
    super(Messages.MSG_COMPONENT_ADD_APPLICATION + "...", device, context); //$NON-NLS-1$
    m_applicationManager = context.getApplicationManager();
    // Reacts only to removals, which it forwards to informComplete. execute registers it only
    // while a removal is in progress.
    m_listener = new ApplicationListener()
    {
      @Override
      public void applicationAdded(ApplicationDescriptor application)
      {
      }

      @Override
      public void applicationRemoved(ApplicationDescriptor application)
      {
        informComplete(application);
      }

      @Override
      public void applicationsLoaded(Collection<ApplicationDescriptor> applications)
      {
      }

      @Override
      public void applicationsCantBeLoaded(BridgeErrorMessage errorMessage)
      {
      }
    };
  }

  /**
   * If the given descriptor is the same object already reported as removed, clears m_appRemoved
   * and returns at once. Otherwise waits up to 1,800,000 ms (30 minutes) for any notifyAll and
   * returns without checking again; an interrupt also ends the wait silently.
   */
  private synchronized void waitUntilComplete(ApplicationDescriptor application)
  {
    if (m_appRemoved == application)
    {
      m_appRemoved = null;
      return;
    }
    try
    {
      wait (1800000L);
    }
    catch (InterruptedException e)
    {
    }
  }

  /**
   * Records the removed descriptor and wakes every thread waiting on this object's monitor.
   */
  private synchronized void informComplete(ApplicationDescriptor application)
  {
    m_appRemoved = application;
    notifyAll();
  }

  @Override
  protected void execute(ActionEvent e) throws Exception
  {
    final NewApplicationDialog newApplicationDialog = new NewApplicationDialog(Platform.getDevicePlatform(m_device
        .getDevice(), PlatformComponentType.APPLICATION));
    // Keeps the dialog alive after OK, so it can be shown again when the input has no files.
    newApplicationDialog.setDisposeOnOK(false);
    newApplicationDialog.showDialog();

    boolean applicationUploaded = false;
    boolean okClicked = true;
    // Only an OK with an empty file list repeats the loop. A finished upload and a failed one both
    // set applicationUploaded, and Cancel makes okClicked false.
    while (okClicked && !applicationUploaded)
    {
      okClicked = newApplicationDialog.waitUntilDisposeRequested();
      if (okClicked && newApplicationDialog.getFiles() != null && newApplicationDialog.getFiles().size() > 0)
      {

        UIThreadUtils.runInUIThread(new Runnable()
        {
          @Override
          public void run()
          {
            newApplicationDialog.setBusyLabel("Adding application..."); //$NON-NLS-1$
            newApplicationDialog.setBusy(true);
          }
        });
        try
        {
          // remove an existing application with the same name, type and version
          ApplicationDescriptor appToRemove = null;
          // Only the first descriptor that matches all three fields is removed. The dialog's type
          // object is compared through its toString against the descriptor's type string.
          for (ApplicationDescriptor app: m_applicationManager.getApplications())
          {
            if (app.getApplicationName().equals(newApplicationDialog.getSelectedName()) &&
                app.getApplicationType().equals(newApplicationDialog.getApplicationType().toString()) &&
                app.getApplicationVersion().equals(newApplicationDialog.getVersion()))
            {
              appToRemove = app;
              break;
            }
          }
          if (appToRemove != null)
          {
            // The finally block removes the listener, so it does not stay registered after this
            // pass, even if removal throws.
            m_applicationManager.addApplicationListener(m_listener);
            try
            {
              m_applicationManager.removeApplication(appToRemove);
              // mark the removal as complete so the wait below does not block
              informComplete(appToRemove);
              waitUntilComplete(appToRemove);
            }
            finally
            {
              m_applicationManager.removeApplicationListener(m_listener);
            }
          }
          
          // Temporary uploads are bound to m_device; regular uploads take no device argument.
          if (newApplicationDialog.isTemporary())
          {
            m_applicationManager.uploadTemporaryApplication(m_device, newApplicationDialog.getSelectedName(),
                newApplicationDialog.getApplicationType(), newApplicationDialog.getFiles(), newApplicationDialog
                    .getVersion(), newApplicationDialog.isSign(), newApplicationDialog.isEnable());
          }
          else
          {
            m_applicationManager.uploadApplication(newApplicationDialog.getSelectedName(), newApplicationDialog
                .getApplicationType(), newApplicationDialog.getFiles(), newApplicationDialog.getVersion(),
                newApplicationDialog.isSign(), newApplicationDialog.isEnable());
          }
          applicationUploaded = true;
        }
        catch (Exception ex)
        {
          Log.error("Unable to add application", ex); //$NON-NLS-1$
          // The failure is shown over the dialog, and the loop still ends, so the user is not
          // offered a retry.
          DialogUtils.showError("Unable to add a new application: " + ex.getMessage(), newApplicationDialog); //$NON-NLS-1$
          applicationUploaded = true;
        }
        UIThreadUtils.runInUIThread(new Runnable()
        {
          @Override
          public void run()
          {
            newApplicationDialog.setBusy(false);
          }
        });
      }
      else
      {
        // an OK without files: the error, then the dialog again; Cancel just ends
        if (okClicked && newApplicationDialog.getFiles() != null && newApplicationDialog.getFiles().size() <= 0)
        {
          DialogUtils.showError("Unable to add a new application: . " + Messages.MSG_COMPONENT_NO_FILE_NAME_SPECIIFED, //$NON-NLS-1$
              newApplicationDialog);
        }
      }
    }
    // Disposal runs on the UI thread however the loop ended.
    UIThreadUtils.runInUIThread(new Runnable()
    {
      @Override
      public void run()
      {
        newApplicationDialog.dispose();
      }
    });
  }

  /**
   * Returns false; during an upload the dialog shows its own busy label through setBusy instead.
   */
  @Override
  protected boolean isShowBusy()
  {
    return false;
  }
}
