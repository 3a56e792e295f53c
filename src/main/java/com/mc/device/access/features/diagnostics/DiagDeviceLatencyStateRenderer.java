/*
 * Draws the latency test column of the diagnostics device table, choosing for each row between a
 * busy "Testing..." label and a "Test Latency" button. The choice reads the row's test state from
 * the shared device list, not from the cell value, so the table model must keep START_TEST set for
 * exactly as long as a test runs.
 */
package com.mc.device.access.features.diagnostics;

import com.mc.device.access.features.connections.views.VportLatencyWarning;
import com.mc.ui.framework.components.labels.TinyBusyLabel;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DiagDeviceLatencyStateRenderer extends DefaultTableCellRenderer 
{
   /**
    * Both components are static, so every renderer instance and every row paints with the same two
    * objects, and each constructor call sets the busy flag and text on this one shared label.
    */
   private static final TinyBusyLabel LATENCY_TEST_STARTED_LABEL = new TinyBusyLabel();
   
   private static final JButton LATENCY_TEST_BUTTON = new JButton("Test Latency");
   
   private ArrayList<DiagDeviceProperties> m_deviceProps;
   
   public DiagDeviceLatencyStateRenderer( final ArrayList<DiagDeviceProperties> deviceProps )
   {
      m_deviceProps = deviceProps;
      
      LATENCY_TEST_STARTED_LABEL.setBusy( true );
      LATENCY_TEST_STARTED_LABEL.setText( "Testing..." );
   }
   
   @Override
   public Component getTableCellRendererComponent(	final JTable table, 
                                                   final Object value, 
                                                   final boolean isSelected, 
                                                   final boolean hasFocus, 
                                                   final int row, 
                                                   final int column )
   {
      if ( m_deviceProps.get( row ).getLatencyTestState() == VportLatencyWarning.TEST_STATE.START_TEST )
      {
         return LATENCY_TEST_STARTED_LABEL;
      }
      return LATENCY_TEST_BUTTON;
   }
}
