/*
 * Gathers host facts for the diagnostics view in static initializers and exposes them as
 * ready-made Swing labels: screen size, total physical memory, CPU description and operating
 * system. Static fields initialize in textual order, so os must stay above CPU_VALUE_LABEL, whose
 * initializer calls getCPUInfo. init bolds the caption labels, and getIpInfo fills the IP and
 * location value labels from a network request, setting ipInfoInitialized only when a response
 * arrives.
 */
package com.mc.device.access.features.diagnostics;

import com.mc.common.Log;
import com.mc.netobjects.IpLocationRequest;
import com.mc.netobjects.IpLocationResponse;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.utils.ComponentUtils;
import com.sun.management.OperatingSystemMXBean;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

import javax.swing.JLabel;

public final class DiagDeviceSysInfo 
{
   private static final Dimension screenRes = Toolkit.getDefaultToolkit().getScreenSize();
   
   private static final OperatingSystemMXBean mxbean = (com.sun.management.OperatingSystemMXBean) ManagementFactory
			.getOperatingSystemMXBean();
   
   /**
    * Integer division by 1073741824 (2^30) truncates, so 17,179,869,184 bytes shows as "16GB" and
    * anything below one gigabyte shows as "0GB".
    */
   private static final long totalMem = mxbean.getTotalPhysicalMemorySize() / 1073741824;
   
   private static final String os = System.getProperty( "os.name" ) + " " + System.getProperty( "sun.os.patch.level" );
   
   private static final String WINDOWS_PROCESSORS_STRING_BEGIN = "Processor(s):";
   
   private static final String WINDOWS_PROCESSORS_STRING_END = "BIOS Version:";
   
   public static final JLabel IP_LABEL = new JLabel( "Your IP: " );
   
   public static boolean ipInfoInitialized;

   public static JLabel IP_VALUE_LABEL = new JLabel();
   
   public static final JLabel LOCATION_LABEL = new JLabel( "Location: " );
   
   public static JLabel LOCATION_VALUE_LABEL = new JLabel();
   
   public static final JLabel SCREEN_RES_LABEL = new JLabel( "Screen Resolution: " );
   
   public static final JLabel SCREEN_RES_VALUE_LABEL = new JLabel(Integer.toString( screenRes.width ) + "x" + 
                                                            Integer.toString( screenRes.height ) + "px" );
   
   public static final JLabel RAM_LABEL = new JLabel( "JVM RAM: " );
   
   public static final JLabel RAM_VALUE_LABEL = new JLabel(Long.toString( totalMem ) + "GB" );
   
   public static final JLabel CPU_LABEL = new JLabel( "CPU: " );
   
   public static final JLabel CPU_VALUE_LABEL = new JLabel( getCPUInfo() );
   
   public static final JLabel OS_LABEL = new JLabel( "OS: " );
   
   public static final JLabel OS_VALUE_LABEL = new JLabel( os );
   
   private static boolean m_initialized;
   
   public static void init()
   {
      // The guard makes repeated calls harmless, and only the four caption labels are bolded; the
      // IP and location captions stay as created.
      if( !m_initialized )
      {
         ComponentUtils.makeBold( SCREEN_RES_LABEL );
         ComponentUtils.makeBold( RAM_LABEL );
         ComponentUtils.makeBold( CPU_LABEL );
         ComponentUtils.makeBold( OS_LABEL );
         
         m_initialized = true;
      }
   }
   
   private static String getCPUInfo()
   {
      // A lowercased name starting with "window" sends the host to systeminfo parsing, and any
      // other system gets only the os.arch property.
      if( os.toLowerCase().startsWith( "window" ) )
      {
         return getCPUInfoForWindows();
      }
      
      return System.getProperty( "os.arch" );
   }
   
   /**
    * Runs systeminfo and scans its output. The first non-empty line starting with "Processor(s):"
    * opens the block, and each following non-empty line, up to one starting with "BIOS Version:",
    * replaces the kept line and adds one to the count. So two processor lines yield the text of
    * the second one followed by " x 2".
    */
   private static String getCPUInfoForWindows()
   {
      String processorInfoString = "";
      
      boolean  beginStringFound = false, 
               startCopying = false;
      
      int numProcessors = 0;
      
      final String[] cmd = new String[1];

      cmd[0] = "systeminfo";

      try
      {
         final Runtime run = Runtime.getRuntime();
         final Process pr = run.exec(cmd);
             
         final BufferedReader in = new BufferedReader(new InputStreamReader(pr.getInputStream()));
         
         String inputLine = in.readLine();
          
         while ( inputLine != null ) 
         {
            if ( inputLine.length() > 0 )
            {
               if ( !beginStringFound && inputLine.startsWith(WINDOWS_PROCESSORS_STRING_BEGIN) )
               {
                  beginStringFound = true;
                  
                  startCopying = true;
               }
               else if ( startCopying && !inputLine.startsWith(WINDOWS_PROCESSORS_STRING_END) )
               {
                  processorInfoString = inputLine;
                  
                  ++numProcessors;
               }
               else if( inputLine.startsWith(WINDOWS_PROCESSORS_STRING_END) )
               {
                  break;
               }
            }
            
            inputLine = in.readLine();
         }
         
         in.close();
         
         // Stays empty when the header was never found, and in that case the empty string is
         // logged and returned unchanged.
         if( processorInfoString.length() > 0 )
         {
            processorInfoString = processorInfoString.trim();
            // Drop the leading processor index, e.g. "[01]:"
            processorInfoString = processorInfoString.substring( 5 );

            processorInfoString += " x " + Integer.toString( numProcessors );
         }
         Log.info( processorInfoString );
         
         return processorInfoString;
      }
      catch( final Exception e )
      {
      }
      // Reached only after an exception, which is swallowed here. Whatever was collected before
      // the exception is returned, and that can be an empty string.
      Log.info( "Failed to execute command: " + cmd[0] );
      
      return processorInfoString;
   }
   
   public static void getIpInfo( final MainFrame mainFrame )
   {
      final IpLocationRequest req = new IpLocationRequest();
      // sendSync blocks this thread until it returns. A null response leaves the labels and the
      // flag untouched, so a later call can try again.
      final IpLocationResponse response = IpLocationResponse.factory(req.sendSync(mainFrame.getDataAccess().getDataNetwork(), 30));
      if (response != null) 
      {
         IP_VALUE_LABEL.setText(response.getip());
         LOCATION_VALUE_LABEL.setText(response.getcity()+", "+response.getcountry());
         ipInfoInitialized = true;
      }
   }
}
