/*
 * Groups key presses during QTP recording. The first key after an idle period starts a one-second
 * timer. Keys that arrive before the timer fires are appended to it. When the timer fires, the
 * collected keys are recorded as one SendKeys command on a queued background task.
 * setMcdAndDeviceName must run before recordSendKeyCommand, because that method reads the context.
 * The batch state is read and written under this object's monitor, and each batch gets its own
 * Timer.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.DataNode;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.IQTPXMLTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPDevice;
import com.mc.script.commands.element.SendKeys;
import com.mc.studio.QTPRecordingSupport;
import com.mc.ui.framework.Context;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

public class QTPRecordSendKeyCommand {

   String keyCodes;
   String keyMode;
   int currentDelay;
   long lastTimeStamp = 0;
   Timer timer;
   TimerTask timerTask;
   /**
    * True while a batch timer is pending. It is set when the timer is scheduled and cleared by the
    * timer task under the lock.
    */
   boolean isRunning = false;

   protected int m_mcd;
   protected int m_holdTime;
   protected String m_deviceName;
   protected Context m_context;
   protected DeviceController m_deviceController;

   public void setMcdAndDeviceName(Context context, int mcd, String devicename,DeviceController deviceController) {
      m_context = context;
      m_deviceController = deviceController;
      m_mcd = mcd;
      m_deviceName = devicename;
   }

   public void setHoldTime(int holdtime) {
      m_holdTime = holdtime;
   }

   public synchronized String getKeyCodes() {
      return this.keyCodes;
   }

   /**
    * Cancels any pending batch. Keys collected so far are dropped and never recorded.
    */
   public void cancelTimer() {
      if (timer != null) {
         timer.cancel();
         timer.purge();
      }
      if (timerTask != null) {
         timerTask.cancel();
      }
   }

   public synchronized void recordSendKeyCommand(final String keyCodes, final int delayTime, final String mode) {
      // When recording is off, nothing is queued or recorded.
      if (!m_context.isQTPRecordingOn())
         return;

      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            // These are overwritten for every key, so a batch is recorded with the mode and delay
            // of its last key.
            keyMode = mode;
            currentDelay = delayTime;

            long newTimeStamp = System.nanoTime();
            if (lastTimeStamp > 0) {
               // After the first key, the delay is the number of milliseconds since the previous
               // key, measured on the event thread.
               currentDelay = (int) ((newTimeStamp - lastTimeStamp) / 1000000);
            }

            lastTimeStamp = newTimeStamp;

            // Caps the measured gap at the caller's delay. For example, keys 250 ms apart with
            // delayTime 100 record a delay of 100.
            if (currentDelay > delayTime) {
               currentDelay = delayTime;
            }

            synchronized (QTPRecordSendKeyCommand.this) {
            // The first key of a batch replaces keyCodes rather than appending to it.
            if (isRunning == false) {
               QTPRecordSendKeyCommand.this.keyCodes = keyCodes;
               // A non-daemon timer thread is used only for this batch. The task cancels it after
               // recording.
               final Timer batchTimer = new Timer("KeyPressTimer", false);
               timer = batchTimer;

               timerTask = new TimerTask() {
                  public void run() {
                     String tempKeyCodes;
                     String tempKeyMode;
                     int tempHoldTime;
                     int tempCurrentDelay;
                     // Cleared together with the copy, so the next key starts a new batch and
                     // replaces keyCodes.
                     synchronized (QTPRecordSendKeyCommand.this) {
                        tempKeyCodes = getKeyCodes();
                        tempKeyMode = keyMode;
                        tempHoldTime = m_holdTime;
                        tempCurrentDelay = currentDelay;
                        isRunning = false;
                     }

                     // Recording runs outside the lock, so a new key can start the next batch
                     // meanwhile.
                     doRecordCommand(tempKeyCodes, tempKeyMode, tempHoldTime, tempCurrentDelay);

                     batchTimer.cancel();
                     batchTimer.purge();
                  }
               };
               // The window runs from the first key and later keys do not extend it. For example,
               // keys at 0, 400 and 900 ms form one batch, and a key at 1100 ms starts a new one
               // once the task has cleared isRunning.
               timer.schedule(timerTask, 1000);
               isRunning = true;
            }
            else {
               // Keys are concatenated with no separator.
               QTPRecordSendKeyCommand.this.keyCodes = QTPRecordSendKeyCommand.this.keyCodes + keyCodes;
            }
            }
         }
      });
   }

   protected IQTPXMLTranslator doRecordCommand(String tempKeyCodes, String tempKeyMode, int tempHoldTime, int tempCurrentDelay) {
      final SendKeys sendKeyCommand = new SendKeys(null, false);

      sendKeyCommand.setVkeyString(tempKeyCodes);
      sendKeyCommand.setKeyMode(tempKeyMode);
      sendKeyCommand.setHoldTime(tempHoldTime);
      sendKeyCommand.setDelayTime(tempCurrentDelay);

      final DataNode dataNode = sendKeyCommand.toDataNode(true);
      // The factory picks a translator for this MCD, device name and node.
      final IQTPXMLTranslator translator = QTPDevice.qtpXMLTranslatorFactory(m_mcd, m_deviceName, dataNode);

      Runnable r = new Runnable() {
         @Override
         public void run() {
            // The object is always named "DAImage", and the method parameters are keyed by the
            // SendKeys simple name.
            String objectXML = translator.convertToQTP("DAImage", true);
            // method parameters
            String commandXML = translator.getMethodParameters(SendKeys.class.getSimpleName());
            QTPRecordingSupport.recordNewQTPCommand(m_mcd, commandXML, objectXML, SendKeys.class.getSimpleName(), dataNode, "");
         }
      };
      
      // The recording is queued only when a context is present. The translator is returned either
      // way.
      if(m_context != null)
         m_context.getBackgroundTaskManager().executeQueuedTask("Record Send Keys", r);
      
      return translator;

   }

}
