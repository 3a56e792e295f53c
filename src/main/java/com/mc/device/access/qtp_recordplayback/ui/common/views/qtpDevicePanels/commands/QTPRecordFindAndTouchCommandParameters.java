/*
 * An immutable bundle of the seven values that the QTPRecordFindAndTouchCommand constructor reads,
 * one getter per value. It carries the touch key code to parse, the frame index to snapshot, the
 * device controller, the access context, the panel wrapper, the hold time and the listener that
 * the command-panel factory will notify. Every field is final and set once in the constructor.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.views.device.panel.TitledDevicePanel;

import java.beans.PropertyChangeListener;

public class QTPRecordFindAndTouchCommandParameters {
   
   private final String m_keyCode;
   private final int m_index; 
   private final DeviceController m_deviceController; 
   private final DeviceAccessContext m_context;
   private final TitledDevicePanel m_devicePanelWrapper;
   private final int m_holdTime; 
   private final PropertyChangeListener m_deviceTab;
   
   /**
    * The two ints are easy to swap: the frame index comes second and the hold time sixth. The
    * constructor does no validation.
    */
   public QTPRecordFindAndTouchCommandParameters(String keyCode, int index, DeviceController m_deviceController, DeviceAccessContext m_context,TitledDevicePanel m_devicePanelWrapper, int m_holdTime,PropertyChangeListener deviceTab)
   {
      this.m_keyCode = keyCode;
      this.m_index = index;
      this.m_deviceController = m_deviceController;
      this.m_context = m_context;
      this.m_devicePanelWrapper = m_devicePanelWrapper;
      this.m_holdTime = m_holdTime;
      this.m_deviceTab = deviceTab;
   }
   
   /**
    * The command parses this string with TouchCommandParser into the touch point and ignores it
    * when parsing yields null.
    */
   public String getKeyCode()
   {
      return this.m_keyCode;
   }
   
   /**
    * The command uses this as the frame ID when taking its snapshot.
    */
   public int getIndex()
   {
      return this.m_index;
   }
   
   public DeviceController getDeviceController()
   {
      return this.m_deviceController;
   }
   
   public DeviceAccessContext getContext()
   {
      return this.m_context;
   }
   
   public TitledDevicePanel getDevicePanelWrapper()
   {
      return this.m_devicePanelWrapper;
   }
   
   public int getHoldTime()
   {
      return this.m_holdTime;
   }
   
   public PropertyChangeListener getDeviceTab()
   {
      return this.m_deviceTab;
   }
}
