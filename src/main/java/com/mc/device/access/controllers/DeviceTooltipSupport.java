/*
 * Builds an HTML tooltip giving a device's name and current status, derived from the model's lock
 * state and, for a device that is online but not free, from whether its owner is the logged-in
 * user.
 */
package com.mc.device.access.controllers;

import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;

import org.eclipse.osgi.util.NLS;

/**
 * Encapsulates the tooltip generation logic for devices.
 */
class DeviceTooltipSupport
{
  private final DeviceModel m_model;
  private final DeviceAccessContext m_context;

  DeviceTooltipSupport (DeviceModel model, DeviceAccessContext context)
  {
    m_model = model;
    m_context = context;
  }

  /**
   * Lock state flags are checked in the order locked, lockable, cleaned, online, and the first
   * true one decides. A lockable device reads "is online" only when its bridge connection is
   * ONLINE and "has a problem" otherwise.
   */
  String retrieveTooltip ()
  {
    String deviceStatus;
    if (m_model.isDescriptorLoaded())
    {
      DeviceLockState lockState = m_model.getDeviceLockState();
      if (lockState.isLocked)
      {
        deviceStatus = Messages.MSG_COMPONENT_ACQUIRED_BY_YOU;
      }
      else if (lockState.isLockable)
      {
        if (lockState.connectionState == BridgeConnectionState.ONLINE)
        {
          deviceStatus = "is online";
        }
        else
        {
          deviceStatus = "has a problem";
        }
      }
      else if (lockState.isCleaned)
      {
        deviceStatus = "is being cleaned up";
      }
      else if (lockState.isOnline)
      {
        // Acquired by another user
        if (m_model.getDeviceOwnerUserID() !=
              m_context.getDataAccess().getMuser().getID())
        {
          String otherUser = m_model.getDeviceOwner();
          deviceStatus = NLS.bind("is acquired by {0}", otherUser);
        }
        else
        {
          deviceStatus = Messages.MSG_COMPONENT_ACQUIRED_BY_YOU;
        }
      }
      else
      {
        deviceStatus = "is offline";
      }
    }
    else
    {
      deviceStatus = Messages.MSG_COMPONENT_LOADING_DEVICE;
    }

    // The "<html>" prefix makes Swing render the tooltip as HTML; the text is the device name, a
    // space, then the status, such as the name followed by "is offline".
    return "<html>" + m_model.getDeviceName() + " " +
           deviceStatus;
  }
}
