/*
 * Builds the Swing popup menu of commands for one device. Entries are picked from the device
 * model's lock, monitoring and wait state, from the device descriptor's capabilities, and from the
 * customer's account settings and feature flags. buildDeviceMenu is the entry point; it calls
 * private helpers that each build one submenu (zoom, orientation, export) or answer one yes/no
 * question about whether an entry applies. Every call builds a fresh menu, so checkbox states
 * reflect the device at build time and the menu must be rebuilt to show later changes. The model,
 * controller, context and admin menu provider are fixed at construction and shared by every build.
 */
package com.mc.device.access.controllers;

import com.mc.common.device_bridge.Orientation;
import com.mc.common.device_bridge.Platform;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.AlertDeviceOnline;
import com.mc.device.access.actions.PasteFromClipboard;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.actions.ReportDeviceIssue;
import com.mc.device.access.actions.ReserveDevice;
import com.mc.device.access.actions.RestartDevice;
import com.mc.device.access.actions.RestartObjectService;
import com.mc.device.access.actions.SetCustomDeviceZoom;
import com.mc.device.access.actions.SetDeviceOrientation;
import com.mc.device.access.actions.SetDeviceZoom;
import com.mc.device.access.actions.ShowDeviceInfo;
import com.mc.device.access.actions.StopWaitingForDevice;
import com.mc.device.access.actions.ToggleTivoControl;
import com.mc.device.access.actions.WaitForDevice;
import com.mc.device.access.actions.WakeUpDevice;
import com.mc.device.access.features.admin.DeviceAdminMenuProvider;
import com.mc.device.access.features.history.actions.ExportCurrentFrame;
import com.mc.device.access.features.history.actions.ExportFrameFromHistory;
import com.mc.device.access.features.history.actions.ExportVideoFromHistory;
import com.mc.device.access.features.history.actions.UploadFramesFromHistory;
import com.mc.device.access.features.sharing.actions.StopMontioringDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.AccountType;
import com.mc.obmodel.Device;
import com.mc.obmodel.DevicePlatform;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Encapsulates the support for the device menu in a separate class.
 */
class DeviceMenuSupport
{
  /**
   * Model of the device whose commands are listed; it is taken from the controller, so menu
   * actions and the controller act on the same model object.
   */
  private final DeviceModel               m_device;
  private final DeviceController          m_deviceController;
  private final DeviceAccessContext       m_context;
  private final DeviceAdminMenuProvider   m_adminMenuProvider;

  /**
   * The admin menu provider is created once here and is asked again on every menu build whether it
   * has anything to show.
   */
  DeviceMenuSupport (
      DeviceController deviceController, DeviceAccessContext context)
  {
    m_device = deviceController.getModel();
    m_context = context;
    m_deviceController = deviceController;
    m_adminMenuProvider = new DeviceAdminMenuProvider(m_device, context);
  }

  /**
   * Requests a menu with device commands to be executed relative to the device
   * as part of a package, associated with the specified package instance.
   *
   * @param packageID command menu should execute relative to this package
   */
  JMenu buildDeviceMenu (int packageID)
  {
    // The menu stays empty when the device descriptor has not loaded yet, so callers can receive a
    // menu with no items.
    JMenu result = new JMenu();
    boolean showReserveDevice = false;

    if (m_device.isDescriptorLoaded())
    {
      // Stays null when there is no context; the alert and report-issue checks below then fall
      // back to showing their entry.
      AccountType customerAccountType = null;
      if (m_context != null)
      {
        customerAccountType =
            m_context.getDataAccess().getCustomer().getAccountType();
      }
      // The branches are tried in priority order: held by this user, monitored, free to acquire,
      // already waited for, waitable, and finally not online. Only the first matching state adds
      // its commands.
      if (m_device.isLocked())
      {
        /*
         * Current user has acquired device context.
         */
        result.add(new ReleaseDevice(m_device, m_context));
        result.addSeparator();
        if (isVideoQualitySupported())
        {
          result.add(createZoomMenu());
        }
        JMenu controlMenu = createControlMenu();
        if (controlMenu != null)
        {
          result.add(controlMenu);
        }
        result.add(createExportMenu());
        
        result.add(new ToggleTivoControl(m_deviceController, m_context));
        
        result.addSeparator();
        result.add(new PasteFromClipboard(m_device, m_context));

        if (showWakeUpMenu())
        {
          result.add(new WakeUpDevice(m_device, m_context));
        }

        if (showRestartDevice())
        {
          result.add(new RestartDevice(m_device, m_context));
        }

        if (showRestartObjectService())
        {
          result.add(new RestartObjectService(m_device, m_context));
        }

        // For the held, monitored and acquirable states, reservation is deferred until after the
        // admin menu. The waiting branches add it inline and leave this flag false, so
        // ReserveDevice appears at most once.
        showReserveDevice = true;
      }
      else
      {
        if (m_device.isMonitored())
        {
          /*
           * Current user don't have control, but the device is shared with him.
           */
          result.add(new StopMontioringDevice(true, m_device, m_context));
          showReserveDevice = true;
        }
        else
        {
          if (m_device.isLockable())
          {
            /*
             * No user is controlling the device, show the acquire menu.
             */
            result.add(new AcquireDevice(m_device, packageID, m_context));
            showReserveDevice = true;
          }
          else
          {
            if (m_device.isWaitedFor())
            {
              result.add(new StopWaitingForDevice(m_device, m_context));
              if (isReservationSupported())
              {
                result.add(new ReserveDevice(m_device, packageID, m_context));
              }
            }
            else
            {
              if (m_device.isWaitable())
              {
                result.add(new WaitForDevice(m_device, packageID, m_context));
                if (isReservationSupported())
                {
                  result.add(new ReserveDevice(m_device, packageID, m_context));
                }
              }
              else
              {
                // Reached when the device can be neither acquired nor waited for. The alert entry
                // is offered only when the device is not being cleaned, not online,
                // StaticCustomerModel.isDA() holds, and the account has not turned alerts off.
                if (!m_device.getDeviceLockState().isCleaned &&
                    !m_device.getDeviceLockState().isOnline &&
                    StaticCustomerModel.isDA())
                {
                  boolean showDeviceAlert = true;
                  if(customerAccountType != null)
                  {
                    showDeviceAlert = !customerAccountType.getNoDeviceAlerts();
                  }
                  if(showDeviceAlert)
                  {
                    result.add(new AlertDeviceOnline(m_device, m_context));
                  }
                }
              }
            }
          }
        }
      }

      // Admin functions

      if (m_adminMenuProvider.isShowAdminMenu())
      {
        result.add(m_adminMenuProvider.createMenu());
      }

      // Guards the separator so the menu does not start with one. For example, a device that is
      // not online, has alerts disabled and has no admin menu has zero components here and gets no
      // separator.
      if (result.getMenuComponentCount() > 0)
      {
        result.addSeparator();
      }

      if (showReserveDevice && isReservationSupported())
      {
        result.add(new ReserveDevice(m_device, packageID, m_context));
      }

      // Report an issue
      boolean showReportIssue = true;
      // The account flag is inverted: getNoReportAnIssue returning true hides the entry, and
      // without an account type the entry is shown.
      if(customerAccountType != null)
      {
        showReportIssue = !customerAccountType.getNoReportAnIssue();
      }
      if(showReportIssue)
      {
        result.add(new ReportDeviceIssue(m_device, packageID, m_context));
      }
      
      // Show Device Info
      result.add(new ShowDeviceInfo(m_device, m_context));
    }

    return result;
  }

  /**
   * Determines if video quality controls should be presented for this device.
   */
  private boolean isVideoQualitySupported ()
  {
    // Asks the device interface's video quality manager; the zoom submenu is added to a held
    // device's menu only when this returns true.
    return m_device.getDeviceIF().getVideoQualityManager()
        .isVideoQualitySupported();
  }

  /**
   * Simultaneous-display devices get one submenu per export kind, holding a primary entry built
   * with 100 and a secondary entry built with 50. Other devices get flat entries, all built with
   * 100. A separator always divides current-frame export from the history-based exports.
   */
  private JMenu createExportMenu ()
  {
    JMenu result = new JMenu("Export Frames");
    
    if(m_device.getDevice().getIsSimulDisplay())
    {
      JMenu subMenu = new JMenu("Current frame");
      subMenu.add(new ExportCurrentFrame(m_device, m_context, 100, "Primary Display"));
      subMenu.add(new ExportCurrentFrame(m_device, m_context, 50, "Secondary Display"));
      result.add(subMenu);
    }
    else
    {
      result.add(new ExportCurrentFrame(m_device, m_context, 100, "Current frame"));
    }

    result.addSeparator();
    
    if(m_device.getDevice().getIsSimulDisplay())
    {
      JMenu subMenu = new JMenu("Frames from history...");
      subMenu.add(new ExportFrameFromHistory(
          m_device, m_context, 100, "Primary Display"));
      subMenu.add(new ExportFrameFromHistory(m_device, m_context, 50, "Secondary Display"));
      result.add(subMenu);
      
      subMenu = new JMenu("Video from history...");
      subMenu.add(new ExportVideoFromHistory(m_device, m_context, 100, "Primary Display"));
      subMenu.add(new ExportVideoFromHistory(m_device, m_context, 50, "Secondary Display"));
      result.add(subMenu);
      
      subMenu = new JMenu("Upload frames...");
      subMenu.add(new UploadFramesFromHistory(m_device, m_context, 100, "Primary Display"));
      subMenu.add(new UploadFramesFromHistory(m_device, m_context, 50, "Secondary Display"));
      result.add(subMenu);
    }
    else
    {
      result.add(
          new ExportFrameFromHistory(m_device, m_context, 100,
          "Frames from history..."));
      result.add(new ExportVideoFromHistory(m_device, m_context, 100,
                                            "Video from history..."));
      result.add(
          new UploadFramesFromHistory(m_device, m_context, 100,
          "Upload frames..."));
    }

    return result;
  }

  private JMenu createZoomMenu ()
  {
    // Levels run from 10 down to 1, so the highest level is listed first; each item is built by
    // createZoomMenuItem, which sets its check mark.
    JMenu result = new JMenu("Zoom");
    result.add(createZoomMenuItem(10));
    result.add(createZoomMenuItem(9));
    result.add(createZoomMenuItem(8));
    result.add(createZoomMenuItem(7));
    result.add(createZoomMenuItem(6));
    result.add(createZoomMenuItem(5));
    result.add(createZoomMenuItem(4));
    result.add(createZoomMenuItem(3));
    result.add(createZoomMenuItem(2));
    result.add(createZoomMenuItem(1));
    return result;
  }

  /**
   * Returns null when the device has neither flip control nor an accelerometer; buildDeviceMenu
   * checks for null before adding.
   */
  private JMenu createControlMenu ()
  {
    boolean hasFlip = m_device.getDevice().getIsFlipControl();
    boolean hasAccelerometer = m_device.getDevice().getIsAccelerometer();
    boolean hasDownOrientation = m_device.getDevice().getSupportsDownOrientation();

    if (!hasFlip && !hasAccelerometer)
    {
      return null;
    }

    JMenu result = new JMenu("Orientation");
    // Flip only: the menu is renamed "Flip State" and offers open and closed. Flip with
    // accelerometer: open plus the vertical, left and right closed positions. Accelerometer only:
    // the three closed positions without open. In the last two cases a down position is added when
    // the descriptor supports it, giving at most five items.
    if (hasFlip && !hasAccelerometer)
    {
      result.setText("Flip State");
      result.add(createOrientationMenuItem(Orientation.OPEN, "Flip Open"));
      result.add(createOrientationMenuItem(
          Orientation.CLOSED_VERTICAL, "Flip Closed"));
    }
    else
    {
      if (hasFlip && hasAccelerometer)
      {
        result.add(createOrientationMenuItem(Orientation.OPEN, "Flip Open"));
        result.add(createOrientationMenuItem(Orientation.CLOSED_VERTICAL,
                                             Messages.MSG_COMPONENT_VERTICAL));
        result.add(createOrientationMenuItem(Orientation.CLOSED_LEFT,
                                             Messages.MSG_COMPONENT_LEFT));
        result.add(createOrientationMenuItem(Orientation.CLOSED_RIGHT,
                                             Messages.MSG_COMPONENT_RIGHT));
        if (hasDownOrientation)
        {
          result.add(createOrientationMenuItem(Orientation.CLOSED_DOWN, Messages.MSG_COMPONENT_DOWN));
        }
      }
      else
      {
        if (!hasFlip && hasAccelerometer)
        {
          result.add(createOrientationMenuItem(Orientation.CLOSED_VERTICAL, Messages.MSG_COMPONENT_VERTICAL));
          result.add(createOrientationMenuItem(Orientation.CLOSED_LEFT, Messages.MSG_COMPONENT_LEFT));
          result.add(createOrientationMenuItem(Orientation.CLOSED_RIGHT, Messages.MSG_COMPONENT_RIGHT));
          if (hasDownOrientation)
          {
            result.add(createOrientationMenuItem(Orientation.CLOSED_DOWN, Messages.MSG_COMPONENT_DOWN));
          }
        }
      }
    }

    return result;
  }

  private JMenuItem createZoomMenuItem (int imageZoomSetting)
  {
    // Read separately for each item, so every zoom item compares against the zoom level current
    // when that item is built.
    int actualZoom =
        m_device.getDeviceIF().getVideoQualityManager().getZoom();
    JMenuItem menuItem =
        new JCheckBoxMenuItem(
            new SetDeviceZoom(imageZoomSetting, m_deviceController, m_context));

    // When the current zoom is between 1 and 10, exactly one of the ten items is checked; for any
    // other value, none is.
    menuItem.setSelected(actualZoom == imageZoomSetting);
    return menuItem;
  }

  /**
   * Creates a menu item to display the 'Custom ...' entry in the zoom sub-menu.
   * @param shouldBeSelected if <code>true</code> then the menu item should
   *        appear checked, and unchecked otherwise, this property should depend
   *        on level of zoom set on the device.
   */
  @SuppressWarnings("unused")
  private JMenuItem createCustomZoomMenuItem (boolean shouldBeSelected)
  {
    JMenuItem menuItem =
        new JCheckBoxMenuItem(
            new SetCustomDeviceZoom(m_deviceController, m_context));
    menuItem.setSelected(shouldBeSelected);
    return menuItem;
  }

  /**
   * Creates a check box menu item setting the specified orientation, checked
   * when the device is currently in that orientation.
   */
  private JMenuItem createOrientationMenuItem (Orientation orientation,
                                               String caption)
  {
    // The caption is applied with setText after the action is attached, so the item's visible text
    // is the caption argument.
    JMenuItem menuItem =
        new JCheckBoxMenuItem(
            new SetDeviceOrientation(orientation, m_device, m_context));
    // The item is checked when the orientation's network ID equals the orientation state reported
    // by the device interface.
    menuItem.setSelected(orientation.getNetID() ==
                         m_device.getDeviceIF().getOrientationState());
    menuItem.setText(caption);
    return menuItem;
  }

  private boolean isReservationSupported ()
  {
    // True only when the reservation feature is available and the customer type is neither 203 nor
    // 205; every other customer type passes.
    return (m_context.getFeatureManager().isFeatureAvailable(DAFeature.RESERVATION)) && 
                    ( m_context.getDataAccess().getCustomer()
                            .getCustomerType() != 203 && 
                   m_context.getDataAccess().getCustomer()
                    .getCustomerType() != 205 );
  }

  /**
   * Decides if the Wake Up menu item should be shown.
   *
   * @return <code>true</code> if the Wake up menu item should be shown, or
   *         <code>false</code> otherwise.
   */
  private boolean showWakeUpMenu ()
  {
    // The key manager reports wake-up support; when this is false, the Wake Up entry is left out
    // of the held-device section.
    return m_device.getDeviceIF().getKeyManager().getSupportsWakeUp();
  }

  /**
   * Decides if the Restart Device menu item should be shown.
   *
   * @return <code>true</code> if the device has wall or battery control, or
   *         <code>false</code> otherwise.
   */
  private boolean showRestartDevice ()
  {
    Device device = m_device.getDevice();
    // Either form of power control is enough to offer a restart.
    return device.getIsWallControl() || device.getIsBatteryControl();
  }

  /**
   * True only when the device lists exactly one platform and that platform's application platform
   * WID equals the ENSEMBLE_BRIDGE code. A device with no platforms, or with two or more, gets
   * false even if one of them matches.
   */
  private boolean showRestartObjectService ()
  {
    Device device = m_device.getDevice();
    DevicePlatform[] platforms = device.getDevicePlatforms();
    return (platforms.length == 1 && platforms[0].getApplicationPlatformWID() ==
            Platform.ENSEMBLE_BRIDGE.getCode());
  }
}
