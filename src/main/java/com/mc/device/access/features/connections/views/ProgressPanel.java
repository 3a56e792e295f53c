package com.mc.device.access.features.connections.views;

import com.mc.ui.framework.utils.ComponentUtils;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

/**
* A panel used to show the progress of a virtual connection startup.
*/
class ProgressPanel extends JPanel
{
   private static final long serialVersionUID = 1L;

   /**
    * The range is 0 to 100, so progress values are read as percentages.
    */
   private final JProgressBar m_progressBar = new JProgressBar(0, 100);
   private final JLabel m_progressLabel = new JLabel();

   /**
    * Create a new progress panel
    */
   public ProgressPanel()
   {
      JLabel captionLabel = new JLabel("Establishing Connection"); //$NON-NLS-1$
      ComponentUtils.makeBig(captionLabel);
      ComponentUtils.makeBold(captionLabel);

      // Three rows: caption, message and bar.
      setLayout(new MigLayout("fillx", "10[left]10", "10[]10[]4[]10")); //$NON-NLS-1$ //$NON-NLS-2$
      ComponentUtils.makeWhite(this);
      add(captionLabel, "wrap"); //$NON-NLS-1$
      add(m_progressLabel, "wrap, gap 5");  //$NON-NLS-1$
      add(m_progressBar, "wrap, growx, gap 10");  //$NON-NLS-1$
   }

   /**
    * Set the progress and describe it.
    * 
    * @param progressMessage
    *           The message to display
    * @param progress
    *           The progress to display in the progress bar
    */
   void setProgress(String progressMessage, int progress)
   {
      m_progressLabel.setText(progressMessage);
      // The bar's model clamps out-of-range values, so -5 shows as 0 and 150 as 100.
      m_progressBar.setValue(progress);
   }
}
