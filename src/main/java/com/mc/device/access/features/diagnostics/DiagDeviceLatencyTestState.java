/*
 * Immutable result of one latency test, holding two times, two bandwidth figures and the test
 * state. All fields are public final and set once in the constructor. The table model turns the
 * times and bandwidths into display strings for a device row.
 */
package com.mc.device.access.features.diagnostics;

import com.mc.device.access.features.connections.views.VportLatencyWarning;

public class DiagDeviceLatencyTestState
{
   public final long uploadTime, downloadTime;
   
   public final double uploadBw, downloadBw;
   
   public final VportLatencyWarning.TEST_STATE latencyTestState;
   
   public DiagDeviceLatencyTestState( final long uploadTime, 
                                      final long downloadTime, 
                                      final double uploadBw, 
                                      final double downloadBw, 
                                      final VportLatencyWarning.TEST_STATE latencyTestState )
   {
      super();
      
      this.uploadTime = uploadTime;
      this.downloadTime = downloadTime;
      this.uploadBw = uploadBw;
      this.downloadBw = downloadBw;
      this.latencyTestState = latencyTestState;
   }
}
