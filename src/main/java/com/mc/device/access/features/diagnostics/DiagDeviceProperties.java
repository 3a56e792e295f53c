/*
 * Holds one device row for the diagnostics table and runs that device's latency test. The identity
 * fields are fixed at construction, while the four result strings start empty and are overwritten
 * by the table model after a test. The test state is read by the renderer and written by the
 * model's worker thread, so it goes through synchronized accessors. Each instance owns a
 * one-thread executor and one callable, which it reuses for every test.
 */
package com.mc.device.access.features.diagnostics;

import com.mc.common.Log;
import com.mc.device.access.features.connections.tasks.LatencyTestCallable;
import com.mc.device.access.features.connections.views.VportLatencyWarning;
import com.mc.device.access.models.DeviceModel;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DiagDeviceProperties 
{
   public final int deviceJumper;
   
   public final String carrier, manufacturer, model, location;
   
   public String outboundTime, returnTime, uploadBandwidth, downloadBandwith;
   
   private VportLatencyWarning.TEST_STATE latencyTestState;
   
   private DeviceModel m_deviceModel;
   
   private LatencyTestCallable m_latencyTestCallable;
   
   private Executor m_executor;
   
   public synchronized VportLatencyWarning.TEST_STATE getLatencyTestState() 
   {
      return latencyTestState;
   }

   public synchronized void setLatencyTestState( final VportLatencyWarning.TEST_STATE latencyTestState ) 
   {
      this.latencyTestState = latencyTestState;
   }

   public DiagDeviceProperties( final int deviceJumper, 
                                final String carrier, 
                                final String manufacturer, 
                                final String model, 
                                final String location, 
                                final DeviceModel deviceModel )
   {
      super();
      
      this.deviceJumper = deviceJumper;
      this.carrier = carrier;
      this.manufacturer = manufacturer;
      this.model = model;
      this.location = location;
      
      this.outboundTime = "";
      this.returnTime = "";
      this.uploadBandwidth = "";
      this.downloadBandwith = "";
      
      latencyTestState = VportLatencyWarning.TEST_STATE.NO_TEST;
      
      m_deviceModel = deviceModel;
      // With one core thread, one maximum thread and an unbounded queue, tests for this device run
      // one at a time in submission order. allowCoreThreadTimeOut lets the idle thread end after
      // 60 seconds, so an unused row keeps no thread alive.
      final ThreadPoolExecutor executor = new ThreadPoolExecutor( 1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>() );
      executor.allowCoreThreadTimeOut( true );
      m_executor = executor;
      m_latencyTestCallable = new LatencyTestCallable( m_deviceModel );
   }
   
   /**
    * Blocks the caller until the test finishes, so it must not run on the event thread. It returns
    * null on failure: an interrupt restores the thread's interrupt flag, and any other exception,
    * including the callable's own failure wrapped by get, is logged.
    */
   public DiagDeviceLatencyTestState testLatency()
   {
      DiagDeviceLatencyTestState result = null;
      final FutureTask<DiagDeviceLatencyTestState> latencyTestTask = new FutureTask<>( m_latencyTestCallable );
      
      m_executor.execute( latencyTestTask );
      
      try 
      {
         result = latencyTestTask.get();
      }
      catch( final InterruptedException e )
      {
         Thread.currentThread().interrupt();
      }
      catch( final Exception e )
      {
         Log.error( "Latency test failed", e );
      }
      
      return result;
   }
}
