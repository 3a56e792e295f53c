/*
 * Lets the user run a latency test on a device and shows the outcome beside the test button. The
 * button runs a TestLatency action, and an inner listener on that action switches which label is
 * visible: the busy indicator while the test runs, a graded result with its time in seconds on
 * success, or the error message on failure.
 */
package com.mc.device.access.features.connections.views;

import com.mc.common.resource.Messages;
import com.mc.device.access.features.connections.actions.TestLatency;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

/**
* A panel that tests a device and reports what its latency really is
*/
public class LatencyPanel extends JPanel
{
   private static final long serialVersionUID = 1L;

   private static final Border s_border = BorderFactory.createLineBorder(Color.lightGray);
   /**
    * Shared formatter for the latency time: at most two decimals, and no trailing zeros. For
    * example, 1.234 becomes "1.23" and 2.0 becomes "2".
    */
   private static final DecimalFormat s_format = new DecimalFormat("####.##"); //$NON-NLS-1$

   private final JLabel m_resultLabel;
   private final JLabel m_errorLabel;
   private final TinyBusyLabel m_busyLabel;
   private final JButton m_testButton;

   public LatencyPanel(String caption, DeviceModel device, DAStudioContext context)
   {
      // The action does the testing; this panel only reacts to its execution events.
      TestLatency latencyAction = new TestLatency(device, context);
      JComponent captionComponent = new ReadOnlyHTMLLabel(caption);
      ComponentUtils.makeWhite(captionComponent);

      JPanel wrapper = new JPanel(new BorderLayout());
      wrapper.add(captionComponent, BorderLayout.CENTER);

      m_busyLabel = new TinyBusyLabel();
      m_busyLabel.setText("Testing..."); //$NON-NLS-1$
      m_busyLabel.setVisible(false);
      m_resultLabel =new JLabel();
      m_resultLabel.setVisible(false);
      ComponentUtils.makeBold(m_resultLabel);

      m_errorLabel = new JLabel();
      m_errorLabel.setForeground(Color.red.darker());
      m_errorLabel.setVisible(false);

      m_testButton = new RoundRectButton();
      m_testButton.setAction(latencyAction);
      m_testButton.setToolTipText("Start latency test"); //$NON-NLS-1$
      latencyAction.addActionExecutionListener(new ActionStateListener(latencyAction));

      JPanel testPanel = new JPanel(new MigLayout("fillx", "0[]5[]0[]0[]push", "0[]3")); //$NON-NLS-1$ //$NON-NLS-2$
      ComponentUtils.makeWhite(testPanel);
      testPanel.add(m_testButton, "wmin button, shrink"); //$NON-NLS-1$
      // hidemode 2 gives hidden labels zero size, so whichever label is visible sits directly
      // after the button.
      testPanel.add(m_busyLabel, "hidemode 2"); //$NON-NLS-1$
      testPanel.add(m_resultLabel, "hidemode 2"); //$NON-NLS-1$
      testPanel.add(m_errorLabel, "hidemode 2"); //$NON-NLS-1$

      setLayout(new MigLayout("fillx", "5[]5", "5[]5[]5"));

      setBorder(s_border);
      ComponentUtils.makeWhite(this);
      add(wrapper, "gap 5, growx, wrap");
      add(testPanel, "gap 5, alignx left");
   }

   /**
    * Holds the action so it can read the latency grade and time once the test has finished.
    */
   private class ActionStateListener implements ActionExecutionListener
   {
      private final TestLatency m_action;

      private ActionStateListener(TestLatency action)
      {
         m_action = action;
      }

      /**
       * Shows the result label with an icon and text chosen by the grade: FAST is green "good",
       * MEDIUM is yellow "acceptable", and any other result, null included, is orange "poor". The
       * formatted seconds are appended to each, for example "… (1.5 seconds)".
       */
      @Override
      public void executionCompleted()
      {
         m_busyLabel.setVisible(false);
         m_busyLabel.setBusy(false);
         m_errorLabel.setVisible(false);
         m_resultLabel.setVisible(true);
         m_testButton.setEnabled(true);
         TestLatency.LatencyResult result = m_action.getLatencyResult();

         String secs = " (" + s_format.format(m_action.getLatencySeconds()) + //$NON-NLS-1$
               " " + Messages.MSG_COMPONENT_SECONDS + ")"; //$NON-NLS-1$ //$NON-NLS-2$
         if (result == TestLatency.LatencyResult.FAST)
         {
            m_resultLabel.setIcon(CommonUIDefines.s_circleGreen16);
            m_resultLabel.setText(Messages.MSG_COMPONENT_GOOD + secs);
         }
         else if (result == TestLatency.LatencyResult.MEDIUM)
         {
            m_resultLabel.setIcon(CommonUIDefines.s_circleYellow16);
            m_resultLabel.setText(Messages.MSG_COMPONENT_ACCEPTABLE + secs);
         }
         else
         {
            m_resultLabel.setIcon(CommonUIDefines.s_circleOrange16);
            m_resultLabel.setText(Messages.MSG_COMPONENT_POOR + secs);
         }
      }

      /**
       * Shows the throwable's message in the error label and enables the button again so the test
       * can be retried.
       */
      @Override
      public void executionFailed(Throwable th)
      {
         m_busyLabel.setVisible(false);
         m_resultLabel.setVisible(false);
         m_busyLabel.setBusy(false);
         m_testButton.setEnabled(true);
         m_errorLabel.setVisible(true);
         m_errorLabel.setText(th.getMessage());
      }

      /**
       * Disables the button while the test runs and clears any earlier result or error.
       */
      @Override
      public void executionStarted()
      {
         m_busyLabel.setVisible(true);
         m_busyLabel.setBusy(true);
         m_errorLabel.setVisible(false);
         m_resultLabel.setVisible(false);
         m_testButton.setEnabled(false);
      }
   }

}
