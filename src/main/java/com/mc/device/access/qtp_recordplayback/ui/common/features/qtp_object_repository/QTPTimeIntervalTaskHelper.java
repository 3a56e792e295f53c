/*
 * Runs a client's callback on a background scheduler, either repeatedly with a fixed delay (the
 * four-argument constructor) or once after a delay (the static factory). Every helper shares one
 * static single-thread scheduler, and each new helper shuts down the previous one with
 * shutdownNow, so tasks of older helpers stop. The client's doTimerIntervalTask runs on that
 * thread, and a run counter goes up after each successful call. stopTask queues a cancellation on
 * the same scheduler and then tells the client it is done.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import com.mc.common.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class QTPTimeIntervalTaskHelper
{
    
   // shared by all helpers; creating a new helper shuts down the previous scheduler
   protected static ScheduledExecutorService scheduler; 
   protected Runnable m_taskToRun;
   private ScheduledFuture<?> m_scheduledFuture;
   private IQTPTimeIntervalTask m_client;
   private String m_nameForThread;
   private int m_timerIntervalTaskCount;
   
   public QTPTimeIntervalTaskHelper(){
       if (scheduler != null)
        {
          // shutdownNow interrupts any running task and drops queued ones belonging to earlier
          // helpers.
          scheduler.shutdownNow();
          scheduler = null;
        }
       scheduler = Executors.newScheduledThreadPool(1);
       
   }
   public QTPTimeIntervalTaskHelper(IQTPTimeIntervalTask client, String nameForThread, int initialDelay, int delay){
       // The name and client must be set before scheduling, because the task reads them on the
       // scheduler thread.
       m_nameForThread = nameForThread;
       m_client = client;
       
       if (scheduler != null)
       {
         scheduler.shutdownNow();
         scheduler = null;
       }

       scheduler = Executors.newScheduledThreadPool(1);
       
       startIntervalTask(initialDelay, delay, nameForThread);
       
   }
   private void startIntervalTask(int initialDelay, int delay, final String nameForThread){
	   
       m_taskToRun = new Runnable()      
       {
           public void run()
           {
        	   Thread.currentThread().setName(nameForThread);
        	   m_client.doTimerIntervalTask();
        	   // Goes up only when the callback returns normally; if it throws, the count stays
        	   // the same.
        	   m_timerIntervalTaskCount++;
           
           }
       };
       // Fixed delay means each start comes delay ms after the previous run ends; with
       // initialDelay 0 and delay 500 and a 100 ms callback, runs start near 0, 600 and 1200 ms.
       // By ScheduledExecutorService rules, a run that throws stops all later runs.
       m_scheduledFuture = scheduler.scheduleWithFixedDelay(m_taskToRun, initialDelay, delay,
                   TimeUnit.MILLISECONDS);      
       
   }
   public static  QTPTimeIntervalTaskHelper startOneTimeTaskAfterDelay(IQTPTimeIntervalTask client, String nameForThread, int delay){
	   
       // The no-argument constructor replaces the shared scheduler; the name and client are then
       // set before startOneTimeTask, since the task reads them when it runs.
       QTPTimeIntervalTaskHelper qtpTimeIntervalTaskHelper = new QTPTimeIntervalTaskHelper();
       qtpTimeIntervalTaskHelper.m_nameForThread = nameForThread;
       qtpTimeIntervalTaskHelper.m_client = client;
       qtpTimeIntervalTaskHelper.startOneTimeTask(delay);
       return qtpTimeIntervalTaskHelper;
   }

   private void startOneTimeTask(int initialDelay) {
	   
       m_taskToRun = new Runnable()      
       {
           public void run()
           {
        	   Thread.currentThread().setName(m_nameForThread);
        	   m_client.doTimerIntervalTask();
        	   m_timerIntervalTaskCount++;
           
           }
       };
       // Runs once after initialDelay milliseconds; the count becomes 1 only if that run returns
       // normally.
       m_scheduledFuture = scheduler.schedule(m_taskToRun, initialDelay,
                   TimeUnit.MILLISECONDS);      
	
   }
   public void stopTask(){
	   
	   // Cancellation is queued as a zero-delay task on the same single thread, so it starts only
	   // after any callback already running has finished. It then cancels the future and calls the
	   // client's done hook.
	   scheduler.schedule(new Runnable(){
		   
		   public void run() {
			   Log.info("Cancelling thread: " + m_nameForThread);
			   m_scheduledFuture.cancel(true);
			   m_client.timeIntervalTaskIsDone();
		   }
		   
	   }, 0, TimeUnit.SECONDS)	;  
	   
   }
   public int getTimerIntervalTaskCount(){
	   return m_timerIntervalTaskCount;
   }    

}
