/*
 * Backs the diagnostics device table, with each row reading one DiagDeviceProperties from the
 * shared list. Columns 0 to 8 show identity and the latest test figures, and column 9 holds the
 * latency test state that the renderer turns into a button or busy label. Writing to column 9
 * starts a latency test on a new thread, which blocks on the device's executor, stores formatted
 * results back into the device object and fires cell updates so the table repaints. toString dumps
 * every device as labeled text.
 */
package com.mc.device.access.features.diagnostics;

import com.mc.device.access.features.connections.views.VportLatencyWarning;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class DiagDeviceTableModel extends AbstractTableModel 
{
   /**
    * Column indexes used when firing updates after a test. They must agree with the case numbers
    * in getValueAt and with the order of COLUMN_LABELS.
    */
   public static final int DIAG_DEVICE_TOOL_UPLOAD_SPEED_COL = 5;
   
   public static final int DIAG_DEVICE_TOOL_UPLOAD_LATENCY_COL = 6;
   
   public static final int DIAG_DEVICE_TOOL_DOWNLOAD_SPEED_COL = 7;
   
   public static final int DIAG_DEVICE_TOOL_DOWNLOAD_LATENCY_COL = 8;
   
   public static final int DIAG_DEVICE_TOOL_LATENCY_TEST_COL = 9;

   /**
    * Row and column counts come from the constructor, not from the list, so the row count must not
    * exceed the list size or ArrayList.get throws for the extra rows.
    */
   private final int m_numRows;
   
   private final int m_numCols;
   
   private final ArrayList<DiagDeviceProperties> m_deviceProps;
   
   /**
    * The last label is empty, so the test column has no header text; toString uses only indexes 0
    * to 8.
    */
   private static final String[] COLUMN_LABELS = new String[] { 
                                                   "MCD",
                                                   "Carrier", 
                                                   "Manufacturer",
                                                   "Model",
                                                   "Location",
                                                   "Upload Speed",
                                                   "Upload Latency",
                                                   "Download Speed",
                                                   "Download Latency",
                                                   ""};
   
   private final StringBuilder m_stringRep;
   
   public DiagDeviceTableModel( final int rows, 
                                final int cols, 
                                final ArrayList<DiagDeviceProperties> deviceProps )
   {
      m_numRows = rows;
      m_numCols = cols;
      m_deviceProps = deviceProps;
      
      m_stringRep = new StringBuilder();
   }
   
   @Override
   public int getRowCount() 
   {
      return m_numRows;
   }

   @Override
   public int getColumnCount() 
   {
      return m_numCols;
   }

   @Override
   public Object getValueAt( final int row, final int column ) 
   {
      // Any column outside 0 to 9 returns null. Column 9 goes through the synchronized getter
      // because the worker thread changes it.
      switch ( column )
      {
         case 0:
            return m_deviceProps.get( row ).deviceJumper;
            
         case 1:
            return m_deviceProps.get( row ).carrier;
            
         case 2:
            return m_deviceProps.get( row ).manufacturer;
            
         case 3:
            return m_deviceProps.get( row ).model;
            
         case 4:
            return m_deviceProps.get( row ).location;
            
         case 5:
            return m_deviceProps.get( row ).uploadBandwidth;
            
         case 6:
            return m_deviceProps.get( row ).outboundTime;
            
         case 7:
            return m_deviceProps.get( row ).downloadBandwith;
            
         case 8:
            return m_deviceProps.get( row ).returnTime;
            
         case 9:
            return m_deviceProps.get( row ).getLatencyTestState();
      }
      return null;
   }
   
   @Override
   public void setValueAt( final Object value, final int row, final int col )
   {
      // Only the test column reacts, and the value argument is ignored. isCellEditable returns
      // false, so a caller has to invoke this directly rather than through a cell editor.
      if( col == DIAG_DEVICE_TOOL_LATENCY_TEST_COL )
      {
         // Set before the thread starts, so the repaint fired at the end of this method already
         // shows the busy label.
         m_deviceProps.get( row ).setLatencyTestState( VportLatencyWarning.TEST_STATE.START_TEST );
         
         new Thread( "diagdevlt" ) 
         {
            @Override
            public void run()
            {
               final DiagDeviceLatencyTestState latencyResult = m_deviceProps.get( row ).testLatency();
               
               if( latencyResult != null )
               {
                  // "###.##" keeps at most two decimals, so an upload of 1234.567 becomes "1234.57
                  // kb/s".
                  final DecimalFormat decFormat = new DecimalFormat( "###.##" );
                  
                  // The state goes back to NO_TEST before the figures are written, and all five
                  // cells are fired afterwards, so the button and the new figures repaint in the
                  // same pass.
                  m_deviceProps.get( row ).setLatencyTestState( VportLatencyWarning.TEST_STATE.NO_TEST );
                  m_deviceProps.get( row ).outboundTime = outPutResultString( latencyResult.uploadTime );
                  m_deviceProps.get( row ).uploadBandwidth = decFormat.format( latencyResult.uploadBw ) + " kb/s";
                  m_deviceProps.get( row ).downloadBandwith = decFormat.format( latencyResult.downloadBw ) + " kb/s";
                  m_deviceProps.get( row ).returnTime = outPutResultString( latencyResult.downloadTime );
                  
                  fireTableCellUpdated( row, DIAG_DEVICE_TOOL_UPLOAD_SPEED_COL );
                  fireTableCellUpdated( row, DIAG_DEVICE_TOOL_UPLOAD_LATENCY_COL );
                  fireTableCellUpdated( row, DIAG_DEVICE_TOOL_DOWNLOAD_SPEED_COL );
                  fireTableCellUpdated( row, DIAG_DEVICE_TOOL_DOWNLOAD_LATENCY_COL );
                  fireTableCellUpdated( row, DIAG_DEVICE_TOOL_LATENCY_TEST_COL );
               }
               else
               {
                  // A failed test leaves the figures as they were and puts the button back.
                  m_deviceProps.get( row ).setLatencyTestState( VportLatencyWarning.TEST_STATE.NO_TEST );
                  fireTableCellUpdated( row, DIAG_DEVICE_TOOL_LATENCY_TEST_COL );
               }
            }
         }.start();
      }
      // Fires for whichever column was set; for the test column this repaints the cell at once
      // with the busy label.
      fireTableCellUpdated( row, col );
   }
   
   @Override  
   public String getColumnName( final int column )
   {
      // A column index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
      return COLUMN_LABELS[column];
   }

   @Override
   public boolean isCellEditable( final int rowIndex, final int columnIndex ) 
   {
      return false;
   }
   
   private String outPutResultString( final long time )
   {
      // Divides by 10,000,000,000 and keeps two decimals, so a time of 12,345,678,901 gives
      // 1.2345678901, shown as "1.23s".
      final double timeInSecs = ( double )time / 10000000000L;
      
      final DecimalFormat resultFormat = new DecimalFormat( "#.##" );
      
      return resultFormat.format( timeInSecs ) + "s";
   }
   
   @Override
   public String toString()
   {
      // The shared builder is cleared first so each call starts fresh. The output opens with a
      // newline, separates devices with a blank line and leaves out the test column.
      m_stringRep.setLength( 0 );
      
      m_stringRep.append( '\n' );
      
      for( DiagDeviceProperties device: m_deviceProps )
      {
         m_stringRep.append( COLUMN_LABELS[0] + ": " );
         m_stringRep.append( device.deviceJumper + "\n" );
         
         m_stringRep.append( COLUMN_LABELS[1] + ": " );
         m_stringRep.append( device.carrier + "\n" );
         
         m_stringRep.append( COLUMN_LABELS[2] + ": " );
         m_stringRep.append( device.manufacturer + "\n" );
         
         m_stringRep.append( COLUMN_LABELS[3] + ": " );
         m_stringRep.append( device.model + "\n" );
         
         m_stringRep.append( COLUMN_LABELS[4] + ": " );
         m_stringRep.append( device.location + "\n" );
         
         m_stringRep.append( COLUMN_LABELS[5] + ": " );
         m_stringRep.append( device.uploadBandwidth + "\n" );
         
         m_stringRep.append( COLUMN_LABELS[6] + ": " );
         m_stringRep.append( device.outboundTime + "\n" );
         
         m_stringRep.append( COLUMN_LABELS[7] + ": " );
         m_stringRep.append( device.downloadBandwith + "\n" );
   
         m_stringRep.append( COLUMN_LABELS[8] + ": " );
         m_stringRep.append( device.returnTime + "\n\n" );
      }
      return m_stringRep.toString();
   }
}
