package com.mc.device.access.features.connections.views;

import com.mc.device.access.features.connections.controllers.VirtualConnectionController;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.BusyActionStateListener;
import com.mc.ui.framework.utils.ComponentUtils;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
* A panel used to describe a virtual connection, show an error message if there is one, and
* initiate the connection.
*/
class DescriptionPanel extends JPanel
{
   private static final long serialVersionUID = 1L;

   private final ReadOnlyHTMLLabel m_errorPane;
   private final ReadOnlyHTMLLabel m_descriptionPane;

   /**
    * Create a new description panel to manage the specified connection
    * 
    * @param controller
    *           The controller that is managing the connection
    */
   DescriptionPanel(VirtualConnectionController controller, DAStudioContext context)
   {
      // Shows the latency test panel by default.
      this(controller, context, true);
   }

   DescriptionPanel(VirtualConnectionController controller, DAStudioContext context, boolean shouldShowLatency)
   {
      // Fails fast on null, since the controller supplies the device, the start action and the
      // caption used below.
      if (controller == null)
      {
         throw new IllegalArgumentException("No controller specified");
      }
      m_errorPane = new ReadOnlyHTMLLabel();
      m_descriptionPane = new ReadOnlyHTMLLabel();
      ComponentUtils.makeWhite(m_errorPane);
      ComponentUtils.makeWhite(m_descriptionPane);
      // Built only when shown. It stays null otherwise and is added further down under the same
      // flag.
      LatencyPanel latencyPanel = 
            shouldShowLatency ? 
                  new LatencyPanel("Virtual Connection is a latency sensitive feature. It is recommended that you test the latency of this device before proceeding.", controller.getDevice(), context) : 
                  null;

      BackgroundActionBase startAction = controller.createStartConnectionAction();

      JButton nextButton = new JButton(startAction);
      nextButton.setText("Connect"); //$NON-NLS-1$
      TinyBusyLabel busyLabel = new TinyBusyLabel();
      busyLabel.setVisible(false);


      // Ties the busy label and the Connect button to the start action's execution state.
      startAction.addActionExecutionListener(new BusyActionStateListener(busyLabel, nextButton, true));

      String captionText = controller.getDescriptionPanelCaption();
      // Falls back to a fixed caption when the controller gives none.
      if (captionText == null)
      {
         captionText = "Virtual Connection"; //$NON-NLS-1$
      }
      JLabel captionLabel = new JLabel(captionText);
      ComponentUtils.makeBig(captionLabel);
      ComponentUtils.makeBold(captionLabel);

      JPanel buttonPanel = new JPanel(new MigLayout("fillx", "0[]push[]0", "0[]0")); //$NON-NLS-1$ //$NON-NLS-2$
      ComponentUtils.makeWhite(buttonPanel);
      buttonPanel.add(busyLabel);
      buttonPanel.add(nextButton, "wmin button"); //$NON-NLS-1$

      // Five rows: caption, error, latency, description and buttons. Without the latency panel
      // only four of them are filled.
      setLayout(new MigLayout("fillx", "10[left]10", "10[]10[]4[]4[]4[]10")); //$NON-NLS-1$ //$NON-NLS-2$
      ComponentUtils.makeWhite(this);

      add(captionLabel, "wrap"); //$NON-NLS-1$
      // hidemode 2 gives a hidden component zero size and zero gaps, so a cleared error leaves no
      // blank row.
      add(m_errorPane, "wrap, gap 5, hidemode 2"); // Row 2 //$NON-NLS-1$
      if (shouldShowLatency)
         add(latencyPanel, "wrap, gap 5");   // Row 3               //$NON-NLS-1$
      add(m_descriptionPane, "wrap, gap 5, hidemode 2"); // Row 4 //$NON-NLS-1$
      add(buttonPanel, "growx, gap 5"); // Row 5 //$NON-NLS-1$
   }

   /**
    * Set a warning/error message that will be displayed in the message panel
    * 
    * @param error
    *           The error to display
    */
   void setError(String error)
   {
      // A null error hides the pane. The markup below is still replaced.
      m_errorPane.setVisible(error != null);
      m_errorPane.setHTML("<html><div style=\"color:red; font-family:sans-serif; font-size:12\">" + error + "</div>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   }

   /**
    * Describe what the connection will do
    * 
    * @param description
    *           The description text
    */
   void setDescription(String description)
   {
      m_descriptionPane.setHTML("<html><div style=\"font-family:serif; font-size:12\">" + description + "</div>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   }
}
